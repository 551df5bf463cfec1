/*
 * View model for a pre-match screen that splits a match's present players into two sorted lists by
 * member number and lets the user switch a member's presence from a quick-action popup. Each
 * status change goes to the model. On success it updates inUsersList locally, posts the user
 * through participantAdd, refetches the match info, replaces match and republishes the players
 * through setPlayers. The match, inUsersList and outUserList fields are shared state that these
 * methods reassign rather than mutate in place.
 */
package com.s2s.fm.matchEdit.fullaccess.beforematchedit

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.util.Log
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.meural.meural.core.platform.ActionLiveData
import com.s2s.fm.R
import com.s2s.fm.entity.Match
import com.s2s.fm.entity.MatchInfoRequestResult
import com.s2s.fm.entity.Participation
import com.s2s.fm.entity.User
import com.s2s.fm.ui.SettingsManager
import com.s2s.fm.ui.members.ParticipiationClickListener
import com.s2s.fm.viewmodel.BaseViewModel

import java.util.Collections

import kotlinx.coroutines.launch

import ru.gildor.coroutines.retrofit.Result

class BeforeMatchViewModel(
    val model: BeforeMatchModel,
    var match: Match?,
    val settingsManager: SettingsManager,
    val activity: Context?
) : BaseViewModel(), ParticipiationClickListener {
    /**
     * Set only after a successful getMatchInfo call, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var matchInfo: MatchInfoRequestResult
    /**
     * Index of the last item clicked in showPositionPopup's dialog.
     */
    var playerPosition: Int = 0;
    var setPlayers: ActionLiveData<List<User>> = ActionLiveData()
    var view: ActionLiveData<User> = ActionLiveData()
    /**
     * Present players whose memberNo is neither 16 nor 17, kept sorted by the settings comparator.
     */
    var inUsersList: List<User> = ArrayList<User>()
    /**
     * Present players whose memberNo is 16 or 17.
     */
    var outUserList: List<User> = ArrayList<User>()
    /**
     * Posted after every successful status change, whether the user was added or removed.
     */
    var participantAdd: ActionLiveData<User> = ActionLiveData()

    private val playerPositionsItems = arrayOf<String>()
    /**
     * The first access runs loadUsers, which posts to setPlayers, not to this LiveData.
     */
    private val users: MutableLiveData<List<User>> by lazy {
        MutableLiveData<List<User>>().also {
            loadUsers()
        }
    }

    private fun loadUsers() {
        // postValue allows calls from coroutines. A null match or participants posts null, and
        // toMutableList hands observers a copy.
        setPlayers.postValue(this.match?.participants?.playerUsers?.toMutableList())
    }

    /**
     * Returns an array one longer than the input with "-" at index 0, so ["GK","DF"] becomes
     * ["-","GK","DF"].
     */
    protected fun prepareWheelItems(playerPositions: Array<String>): Array<String?> {
        val wheelItems = arrayOfNulls<String>(playerPositions.size + 1)
        wheelItems[0] = "-"
        var i: Int
        var j: Int = 0
        i = 1
        while (j < playerPositions.size) {
            wheelItems[i++] = playerPositions[j]
            j++
        }
        return wheelItems
    }

    /**
     * Plus or minus builds a new list, and minus drops only the first equal element. distinctBy
     * keeps the first entry per id, so adding a user already listed leaves one copy, which is then
     * sorted in place.
     */
    fun addDeletePlayerUsers(user: User, add: Boolean) {
        if (add) {
            inUsersList += user
        } else {
            inUsersList -= user
        }
        val comparator = settingsManager.createSortingComparator()
        inUsersList = inUsersList.distinctBy {
            it.id
        }
        Collections.sort(inUsersList, comparator)
    }

    /**
     * Rebuilds both lists from match. A present member with memberNo 16 goes out, a present member
     * with memberNo 5 goes in, and a member whose presence is dash goes to neither.
     */
    fun fliterUsers() {
        inUsersList = ArrayList();
        outUserList = ArrayList();
        val comparator = settingsManager.createSortingComparator()
        inUsersList = match?.participants?.playerUsers?.filter {
            it.memberNo != 16 && it.memberNo != 17 &&
                    it.participation.presentType == Participation.PresentType.Y
        } ?: ArrayList()
        outUserList = match?.participants?.playerUsers?.filter {
            it.memberNo in 16 until 18 &&
                    it.participation.presentType == Participation.PresentType.Y
        } ?: ArrayList()
        Collections.sort(outUserList, comparator)
        Collections.sort(inUsersList, comparator)
    }

    /**
     * The quick action is initialised only when activity is non-null, but the chooser is shown in
     * either case.
     */
    override fun onParticipiationClick(view: View, member: User, position: Int) {
        activity?.let {
            initQuickAction(true, it)
        }
        showPartChooser(
            view, member, position
        )
    }


    private fun showPartChooser(view: View, member: User, position: Int) {
        quickAction.setOnActionItemClickListener { _, pos, actionId ->
            when (actionId) {
                // Action id 1 marks the member present; any other id sets the dash
                // status. Both send checked "1" and reason 0.
                1 -> {
                    val participationStatus = match?.participants?.playerUsers?.get(
                        match?.participants?.playerUsers!!.indexOf(member)
                    )?.participation?.presentType
                    setMatchParticipationStatus(match?.id.toString(), member, Participation.PresentType.Y.toString(), "1",0)
                }
                else -> {
                    // This branch looks the member up by the clicked position, unlike the first
                    // branch, which searches by equality.
                    val participationStatus =
                        match?.participants?.playerUsers?.get(position)?.participation?.presentType

                    setMatchParticipationStatus(
                        match?.id.toString(),
                        member,
                        Participation.PresentType.dash.toString(),"1",0
                    )
                }
            }
        }
        // Anchors the popup on the row's memberStatus view. 16 dp becomes pixels through the
        // system density, e.g. 32 px at density 2.0.
        quickAction.show(
            view.findViewById(R.id.memberStatus),
            16 * Resources.getSystem().displayMetrics.density,
        )
    }


    /**
     * True puts the user into inUsersList, false into outUserList, before the filters below
     * re-check membership.
     */
    fun handleUdateUserPosition(mIsSubsituted: Boolean, user: User) {
        if (mIsSubsituted) {
            outUserList.filterTo(outUserList.toMutableList()) {
                it.id == user.id
            }
            inUsersList += user
        } else {
            inUsersList.filterTo(inUsersList.toMutableList()) {
                it.id == user.id
            }
            outUserList += user

        }

        // These filters decide where a user finally lands. A user with memberNo 16 added to
        // inUsersList is dropped here, and a user not marked Y leaves both lists.
        inUsersList = inUsersList.filter {
            it.memberNo != 16 && it.memberNo != 17
                    && it.participation.presentType == Participation.PresentType.Y
        }
        outUserList = outUserList.filter {
            it.memberNo in 16 until 18 &&
                    it.participation.presentType == Participation.PresentType.Y
        }

        val comparator = settingsManager.createSortingComparator()
        Collections.sort(outUserList, comparator)
        Collections.sort(inUsersList, comparator)

    }

    /**
     * On success, loadUsers republishes the current match, which is not refetched here.
     */
    fun updatePlayerPosition(matchId: String, position_id: String, user_id: String) {
        viewModelScope.launch {
            val result = model.updatePlayerPosition(matchId, position_id, user_id)
            if (result is Result.Ok) {
                loadUsers()
            }
        }
    }

    /**
     * present "Y" adds the user to inUsersList, and any other value removes them. In both branches
     * a second coroutine then reloads the match. On Error or Exception it only logs, so the local
     * list keeps the change already made.
     */
    fun setMatchParticipationStatus(matchId: String, user: User, present: String, checked: String, reason_id: Int) {
        viewModelScope.launch {
            val result = model.setMatchParticipationStatus(matchId, user.id.toString(), present, checked, reason_id)
            if (result is Result.Ok) {
                // showPartChooser passes PresentType.Y.toString() here, so this must match that
                // string.
                if (present == "Y") {
                    addDeletePlayerUsers(user, true)
                    participantAdd.postValue(user)
                    viewModelScope.launch {
                        val result = model.getMatchInfo(matchId)
                        if (result is Result.Ok) {
                            matchInfo =
                                result.value.result
                            // Replacing match lets the next loadUsers or fliterUsers read the
                            // refreshed participants.
                            match = matchInfo.match

                            Log.i("Tobin",""+matchInfo.match)
                            loadUsers()

                        } else if (result is Result.Error) {
                            Log.i("Tobin","Test")
                        } else { // (result is Result.Exception)

                            Log.i("Tobin",""+model.getMatchInfo(matchId))

                        }
                    }
                } else {
                    addDeletePlayerUsers(user, false)
                    participantAdd.postValue(user)
                    viewModelScope.launch {
                        val result = model.getMatchInfo(matchId)
                        if (result is Result.Ok) {
                            matchInfo =
                                result.value.result
                            match = matchInfo.match

                            Log.i("Tobin",""+matchInfo.match)
                            loadUsers()

                        } else if (result is Result.Error) {
                            Log.i("Tobin","Test")
                        } else { // (result is Result.Exception)

                            Log.i("Tobin",""+model.getMatchInfo(matchId))

                        }
                    }
                }
            }
        }
    }

    /**
     * The chosen index is only stored in playerPosition; no request is sent from here.
     */
    fun showPositionPopup(context: Context, user: User) {
        val builder = AlertDialog.Builder(context).apply {
            setTitle(context.getString(R.string.define_lineup))
                .setItems(playerPositionsItems, DialogInterface.OnClickListener { dialog, which ->
                    playerPosition = which
                    dialog.dismiss()

                })

        }
        builder.create().
        show()
    }
}
