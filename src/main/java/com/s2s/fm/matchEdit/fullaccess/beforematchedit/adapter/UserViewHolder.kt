package com.s2s.fm.matchEdit.fullaccess.beforematchedit.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.s2s.fm.R
import com.s2s.fm.S2SApplication
import com.s2s.fm.entity.Participation
import com.s2s.fm.entity.User
import com.s2s.fm.testdemo.adapter.ViewHolder
import com.s2s.fm.testdemo.impl.ListItem
import com.s2s.fm.ui.members.ParticipiationClickListener

/**
 * Row holder for one User; the uniform number appears in the title only when
 * mShowMemberUniformNumber is true.
 */
class UserViewHolder(
    val view: View,
    val listener: ParticipiationClickListener?,
    val context: Context,
    val mShowMemberUniformNumber: Boolean
) : ViewHolder(view) {

    /**
     * These views are nullable and every use goes through ?., so a layout lacking one of these ids
     * still binds without crashing.
     */
    val tvMemberName: TextView? = view.findViewById(R.id.memberName)
    val tvMemberDescription: TextView? = view.findViewById(R.id.memberDescription)
    val ivMemberPhoto: ImageView? = view.findViewById(R.id.memberImg)
    val ivMemberStatus: ImageView? = view.findViewById(R.id.memberStatus)

    /**
     * Only User items may reach this holder; any other ListItem makes the cast throw
     * ClassCastException.
     */
    override fun bindType(item: ListItem) {
        bind(item as User)
    }

    fun bind(user: User) {
        tvMemberName?.text = buildTitle(user)
        loadProfileImage(user)
        // Both flags are fixed to true here, so bound rows always show the colored icon for the
        // participation state.
        handlePlayerParticipation(user, true,true)
        setupOnClickActions(user)
    }

    private fun setupOnClickActions(user: User) {
        // Each bind replaces the listener left by the previous user on this recycled view;
        // adapterPosition is read at click time, not bind time.
        ivMemberStatus?.setOnClickListener {
            listener?.onParticipiationClick(it, user,adapterPosition)
        }

    }


    /**
     * builds title of a list item with first and last name, the uniform number
     * (if enabled and present) and a guest mark for guest players
     *
     * @param user - User instance to be used
     *
     * @return String
     */
    fun buildTitle(user: User?): String {
        val title = StringBuilder()
        // A null user throws NullPointerException here even though the parameter type allows null.
        title.append(user!!.firstName)
        title.append(" ")
        title.append(user.lastName)

        // An empty uniform number is treated like null, so no "()" is appended; e.g. "First Last"
        // with number "7" gives "First Last (7)".
        if (mShowMemberUniformNumber && user.uniformNumber != null && user.uniformNumber.isNotEmpty()) {
            title.append(" (").append(user.uniformNumber).append(")")
        }

        if (user.is_guest_player) {
            title.append(" (" + context.getString(R.string.guest) + ") ")
        }

        return title.toString()
    }

    /**
     * load user's profile image into ivMemberPhoto
     * @param member User whose picture is loaded
     */
    fun loadProfileImage(member: User) {
        val application = context.applicationContext as S2SApplication
        val path: String = application.userSession.pathes.images
        //load thumb image
        application.imageFether.setmLoadingBitmap(
            BitmapFactory.decodeResource(
                context.resources,
                R.drawable.photo_small
            )
        )
        // Plain concatenation, with no separator inserted between the images path and the file
        // name.
        application.imageFether.loadImage(path + member.pictureFilename, ivMemberPhoto)
        // The placeholder is set only around this one load and then reset to null, because the
        // fetcher is shared through the application.
        application.imageFether.setmLoadingBitmap(null)
    }

    /**
     * Depending on mCanset parameter, applies colored icon or non colored one to ivMemberStatus
     * Icons are assigned according to member participation (YES\NO\NOT ANSWERED or dash)
     *
     * @param member User
     * @param mCanset boolean
     * @param mUserCanSeePlayersStatus boolean, if false the disabled question icon is shown
     */
    private fun handlePlayerParticipation(member: User?, mCanset: Boolean,mUserCanSeePlayersStatus : Boolean) {
        // A null member or a hidden status both fall back to the disabled question icon.
        if (member != null) {
            if (mUserCanSeePlayersStatus) {
                val participation = member.participation
                // A presentType matching none of the four branches leaves the previous icon, which
                // on a recycled row belongs to another user.
                if (participation.presentType === Participation.PresentType.Y) {
                    ivMemberStatus?.setImageDrawable(ContextCompat.getDrawable(context, if (mCanset) R.drawable.ic_yes_default else R.drawable.ic_yes_disabled))
                } else if (participation.presentType === Participation.PresentType.N) {
                    ivMemberStatus?.setImageDrawable(ContextCompat.getDrawable(context, if (mCanset) R.drawable.ic_no_default else R.drawable.ic_no_disabled))
                } else if (participation.presentType === Participation.PresentType.NA) {
                    ivMemberStatus?.setImageDrawable(
                        ContextCompat.getDrawable(context,
                            if (mCanset)
                                R.drawable.question_mark_selector
                            else
                                R.drawable.ic_que_disabled)
                    )
                } else if (participation.presentType === Participation.PresentType.dash) {
                    ivMemberStatus?.setImageDrawable(ContextCompat.getDrawable(context, if (mCanset) R.drawable.ic_minus_default else R.drawable.ic_minus_disabled))
                }
            }else{
                ivMemberStatus?.setImageDrawable(ContextCompat.getDrawable(context,  R.drawable.ic_que_disabled))
            }

        }else{
            ivMemberStatus?.setImageDrawable(ContextCompat.getDrawable(context,  R.drawable.ic_que_disabled))
        }
    }
}
