/*
 * Edits a match's line-up before kick-off. The Match comes from the fragment arguments and is
 * captured by the lazily built view model on first access. onViewCreated filters users, binds an
 * "in" and an "out" StartLineUpAdapter plus a RecyclerView member list, registers observers, then
 * posts the match's player users. Position changes from either adapter go through the view model,
 * after which both adapters are rebound to its lists and the new position is passed on as strings.
 */
package com.s2s.fm.matchEdit.fullaccess.beforematchedit

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.s2s.fm.R
import com.s2s.fm.StartLineUpAdapter
import com.s2s.fm.core.platform.BaseFragment
import com.s2s.fm.databinding.FragmentBeforeMatchLayoutBinding
import com.s2s.fm.entity.Match
import com.s2s.fm.entity.MatchState
import com.s2s.fm.entity.Participation
import com.s2s.fm.entity.User
import com.s2s.fm.matchEdit.fullaccess.beforematchedit.adapter.UserMemberArrayAdapter
import com.s2s.fm.ui.SettingsManager
import com.s2s.fm.ui.view.LinearAdapterView


/**
 * A simple [Fragment] subclass.
 * Use the [BeforeMatchFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class BeforeMatchFragment : BaseFragment.BaseViewBindingFragment<BeforeMatchViewModel, FragmentBeforeMatchLayoutBinding>(), LinearAdapterView.OnItemClickListener<User>,StartLineUpAdapter.UpdateUserPosition, StartLineUpAdapter.UserClicked  {

    /**
     * Called by StartLineUpAdapter when a player's position changes. A null user skips the
     * view-model reordering, but the adapters are still rebound and the position update is still
     * sent.
     */
    override fun updateUserPosition(userId: Int, playerPosition: Int, usersList: MutableList<User>?, mIsSubsituted: Boolean, user: User?) {

        if(user!=null){
            viewModel.handleUdateUserPosition(mIsSubsituted,user)
        }
        // Both adapters are reassigned and refreshed because the call above may change either
        // list.
        inBaseAdapter.userList = viewModel.inUsersList
        outBaseAdapter.userList = viewModel.outUserList
        inBaseAdapter.notifyDataSetChanged()
        outBaseAdapter.notifyDataSetChanged()
        viewModel.updatePlayerPosition(match?.id.toString(),playerPosition.toString(),userId.toString())
    }
    private lateinit var inBaseAdapter: StartLineUpAdapter
    private lateinit var outBaseAdapter: StartLineUpAdapter
    private lateinit var adapter: UserMemberArrayAdapter

    /**
     * Only a non-null user opens the position popup.
     */
    override fun userClicked(userId: Int, playerPosition: Int, usersList: MutableList<User>?, user: User?) {
        Log.i("MIS",""+user)
        if(user!=null){
            viewModel.showPositionPopup(requireContext(),user)
        }
    }

    /**
     * Returns the lazy mViewModel, so the first read of this property builds it.
     */
    override val fragmentViewModel: BeforeMatchViewModel
        get() = mViewModel
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @param match The match whose line-up the fragment edits.
         * @return A new instance of fragment BeforeMatchFragment.
         */
        @JvmStatic
        fun newInstance(match: Match?) =
            BeforeMatchFragment().apply {
                // The match is stored as a Serializable under ARG_MATCH and read back in
                // onCreateView.
                arguments = Bundle().apply {
                    putSerializable(ARG_MATCH, match)
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_before_match_layout
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // This must run before anything reads viewModel. mViewModel's lazy initializer captures
        // match at first access, and an earlier access would build it with a null match.
        arguments?.let {
            match = it.getSerializable(ARG_MATCH) as Match?
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }
    override fun onViewCreated( view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The filtering runs first so that initLinearAdapterViews binds the view model's in and
        // out lists after they are prepared.
        viewModel.fliterUsers();
        initLinearAdapterViews()
        initObserver()
        // postValue delivers on the main thread after this method returns, reaching the observer
        // registered in initObserver. A match without participants posts an empty list.
        viewModel.setPlayers.postValue(match?.participants?.playerUsers?.toMutableList() ?: mutableListOf())
    }

    private var param1: String? = null
    private var param2: String? = null
    private var match: Match? = null

    /**
     * Lazy, so activity is read on first use, once the fragment is attached.
     */
    private val settingsManager: SettingsManager by lazy {
        SettingsManager(activity)
    }
    private val mViewModel: BeforeMatchViewModel by lazy {
        BeforeMatchViewModel(BeforeMatchModel(), match,settingsManager,context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }
    /**
     * Both line-up adapters take the view model's lists directly and use the NOT_STARTED state.
     * This fragment acts as both their position listener and their click listener.
     */
    private fun initLinearAdapterViews() {
            inBaseAdapter = StartLineUpAdapter(activity,viewModel.inUsersList,this,this,MatchState.NOT_STARTED)
            binding.startLineUpListIn.adapter = inBaseAdapter
            inBaseAdapter.notifyDataSetChanged()

            outBaseAdapter =
            StartLineUpAdapter(activity,viewModel.outUserList,this,this,MatchState.NOT_STARTED)
            binding.startLineUpOut.adapter = outBaseAdapter
            outBaseAdapter.notifyDataSetChanged()
        adapter = UserMemberArrayAdapter(mViewModel)
        binding.userMemberRecyclerView.adapter = adapter
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.userMemberRecyclerView.layoutManager = linearLayoutManager
    }

    private fun initObserver() {
        // Members not marked present go to the member list
        viewModel.setPlayers.observe(viewLifecycleOwner) {
            // For example, players with presentType Y, N and null give a member list of two, the N
            // and null players.
            val filterUserList=ArrayList<User>()
            it.forEach { user ->
                    if(user.participation.presentType != Participation.PresentType.Y)
                        filterUserList.add(user)
                }
                adapter.userList = filterUserList.toMutableList()
                println("Jordan" + adapter.userList.size)
        }
        // Only the "in" list is rebound when a participant is added. The "out" adapter keeps its
        // current list.
        viewModel.participantAdd.observe(viewLifecycleOwner) {
            inBaseAdapter.userList = viewModel.inUsersList
            inBaseAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Item clicks are only logged.
     */
    override fun onItemClick(adapterView: LinearAdapterView<User>?, view: View?, position: Int) {
        Log.i("MIS",""+position)
    }
}
