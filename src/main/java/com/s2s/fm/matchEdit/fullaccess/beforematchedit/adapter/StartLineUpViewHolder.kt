/*
 * Binds one User into a start line-up row: the name line, the profile photo, a position label and
 * an in/out state button. bind runs its steps in a fixed order. Both status setters write the same
 * label and button, so the one called last decides what shows. A click on the state button builds
 * a copy of the bound user for the opposite state and hands it to the position listener, with the
 * new position number and the list item type; the holder keeps the latest choice in mIsSubsituted.
 */
package com.s2s.fm.matchEdit.fullaccess.beforematchedit.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.s2s.fm.R
import com.s2s.fm.S2SApplication
import com.s2s.fm.entity.User
import com.s2s.fm.testdemo.adapter.ExampleAdapter
import com.s2s.fm.testdemo.adapter.ViewHolder
import com.s2s.fm.testdemo.impl.ListItem

import kotlin.jvm.internal.Ref

class StartLineUpViewHolder(val view: View,
                            val userClickedListner: ExampleAdapter.UserClicked?,
                            val updateUserPositionListner: ExampleAdapter.UpdateUserPosition?,
                            val context: Context) : ViewHolder(view) {

    /**
     * Each click writes this just before the listener is called and passes it along as the
     * substitution flag; every click on this holder shares it.
     */
    private var mIsSubsituted = false

    var nameTextView = view.findViewById<TextView>(R.id.start_line_up_name)
    var middleBodyRl = view.findViewById<RelativeLayout>(R.id.rl_body)
    var positionTextView = view.findViewById<TextView>(R.id.start_line_up_player_position)
    var timePlayedTextView = view.findViewById<TextView>(R.id.start_line_up_time_played)
    var photoImageView = view.findViewById<ImageView>(R.id.start_line_up_player_img)
    var stateButton = view.findViewById<Button>(R.id.start_line_up_player_state)

    /**
     * Read once per holder. A position label is playerPositions[memberNo - 1], so the array needs
     * an entry for every memberNo that reaches the label, up to index 16 for NOT_PLAYING.
     */
    private val playerPositions: Array<out String> = context.resources.getStringArray(R.array.player_postitions_wheel)

    private val SUBSTITUDE = 16
    private val NOT_PLAYING = 17

    /**
     * Casts the item to User, so any other ListItem type fails with a ClassCastException.
     */
    override fun bindType(item: ListItem) {
        bind(item as User)
    }

    fun bind(user: User) {
        nameTextView?.text = buildTitle(user)
        loadProfileImage(user)
        handleStatusClick(user)
        setUserStatus(user)
        setStatusOfPlaying(user)
    }

    /**
     * SUBSTITUDE (16) and NOT_PLAYING (17) count as out: for 16 the label becomes
     * playerPositions[15] followed by ", " and the out background is used. Any other number counts
     * as in. For 0 the in background is still set, but the label keeps its previous text, and
     * index -1 is never read.
     */
    private fun setStatusOfPlaying(user: User) {
        when {
            (user.memberNo != NOT_PLAYING && user.memberNo != SUBSTITUDE) -> {
                stateButton?.setBackgroundResource(R.drawable.player_in_selector)
                if (user.memberNo != 0)
                    positionTextView?.text = playerPositions[user.memberNo - 1]
            }
            else -> {
                positionTextView?.text = "${playerPositions[user.memberNo - 1]}, "
                stateButton?.setBackgroundResource(R.drawable.player_out_selector)
            }
        }
    }

    /**
     * Passing null throws at the non-null assertion. For firstName "Ann", lastName "Lee" and
     * uniformNumber "7" the result is "Ann Lee (7)". A null or empty uniform number leaves out the
     * bracket, and a guest player gets the guest string in brackets with a space before and after.
     */
    fun buildTitle(user: User?): String {
        val builder = StringBuilder()
        builder.append(user!!.firstName)
        builder.append(" ")
        builder.append(user.lastName)
        if (user.uniformNumber != null && user.uniformNumber.length > 0) {
            builder.append(" (")
            builder.append(user.uniformNumber)
            builder.append(")")
        }
        if (user.is_guest_player) {
            builder.append(" (" + context.getString(R.string.guest) + ") ")
        }
        return builder.toString()
    }

    /**
     * Uses the same in/out split as setStatusOfPlaying but sets the background as a Drawable from
     * ContextCompat. bind calls this first, so setStatusOfPlaying then writes the label and button
     * again.
     */
    private fun setUserStatus(user: User) {
        when {
            (user.memberNo != NOT_PLAYING && user.memberNo != SUBSTITUDE) -> {
                stateButton?.background = ContextCompat.getDrawable(context, R.drawable.player_in_selector)
                if (user.memberNo != 0)
                    positionTextView?.text = playerPositions[user.memberNo - 1]
            }
            else -> {
                positionTextView?.text = "${playerPositions[user.memberNo - 1]}, "
                stateButton?.background = ContextCompat.getDrawable(context, R.drawable.player_out_selector)
            }
        }
    }

    private fun handleStatusClick(user: User) {
        // A mutable int box, made fresh on each bind, that lets the anonymous listener store the
        // list item type and read it back for the callback.
        val listItemType = Ref.IntRef()

        // Toggles the player between substitute and start line-up and reports the copy with the new member number
        stateButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val positionNo: Int
                var userNewTemp: User

                // Only memberNo 16 moves in: the copy gets 0 where the other branch passes
                // SUBSTITUDE, and positionNo is 0. Every other number, including 17 and any
                // playing position, is reported as SUBSTITUDE with TYPE_E. The user compared here
                // is the one captured when bind ran, so repeated clicks before a rebind give the
                // same result.
                if (user.memberNo == SUBSTITUDE) {
                    listItemType.element = ListItem.TYPE_F
                    mIsSubsituted = true;
                    userNewTemp = User(user.id, user.countryCode, user.pictureId,
                            user.userName, 0, user.club,
                            user.firstEmail, user.secondEmail,
                            user.firstName, user.lastName,
                            user.firstAddress, user.secondAddress,
                            user.zipcode, user.regionId, user.city,
                            user.state, user.mobileNumber,
                            user.workNumber, user.homeNumber,
                            user.skypeName, user.birthday, user.gender,
                            user.privacy, user.firstParentName,
                            user.firstParentEmail, user.firstParentMobileNumber,
                            user.secondParentName, user.secondParentEmail,
                            user.secondParentMobileNumber, user.country,
                            user.county, user.school, user.uniformNumber,
                            user.associationId, user.pictureFilename,
                            user.birthday_f, user.extras,
                            user.participation, null, user.preferred_foot,
                            user.other_information, "",0);
                    userNewTemp.setListItemType(ListItem.TYPE_F);
                    positionNo = 0;
                } else {
                    mIsSubsituted = false
                    listItemType.element = ListItem.TYPE_E
                    userNewTemp = User(user.id, user.countryCode,
                            user.pictureId, user.userName, SUBSTITUDE,
                            user.club, user.firstEmail,
                            user.secondEmail, user.firstName,
                            user.lastName, user.firstAddress,
                            user.secondAddress, user.zipcode,
                            user.regionId, user.city, user.state,
                            user.mobileNumber, user.workNumber,
                            user.homeNumber, user.skypeName,
                            user.birthday, user.gender, user.privacy,
                            user.firstParentName, user.firstParentEmail,
                            user.firstParentMobileNumber,
                            user.secondParentName,
                            user.secondParentEmail,
                            user.secondParentMobileNumber,
                            user.country, user.county, user.school,
                            user.uniformNumber, user.associationId,
                            user.pictureFilename, user.birthday_f,
                            user.extras, user.participation, null,
                            user.preferred_foot, user.other_information, "",0);
                    userNewTemp.setListItemType(ListItem.TYPE_E);
                    positionNo = SUBSTITUDE;
                }

                // The original user's id is passed, and the third argument is always null.
                updateUserPositionListner?.updateUserPosition(user.id, positionNo, null,
                        mIsSubsituted, userNewTemp, listItemType.element)
            }
        })
    }

    /**
     * The picture URL is the session's images path joined directly with pictureFilename. The
     * placeholder bitmap is set on the application-wide fetcher just before loadImage and cleared
     * right after, so it is not left in place for later loads.
     */
    private fun loadProfileImage(member: User) {
        val app: S2SApplication = context.applicationContext as S2SApplication
        val images = app.userSession.pathes.images
        app.imageFether.setmLoadingBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.photo_small))
        app.imageFether.loadImage(images + member.pictureFilename, photoImageView)
        app.imageFether.setmLoadingBitmap(null)
    }

}
