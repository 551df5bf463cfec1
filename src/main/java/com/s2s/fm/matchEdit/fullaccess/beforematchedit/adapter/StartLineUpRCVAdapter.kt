/*
 * Feeds a list of users to a RecyclerView as start line-up rows. Each row is inflated from layout
 * and wrapped in a StartLineUpViewHolder that receives both listeners, and onBindViewHolder hands
 * the holder the user at that position.
 */
package com.s2s.fm.matchEdit.fullaccess.beforematchedit.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.s2s.fm.R
import com.s2s.fm.entity.User
import com.s2s.fm.testdemo.adapter.ExampleAdapter

import java.util.ArrayList

class StartLineUpRCVAdapter(val userClickedListner: ExampleAdapter.UserClicked,
                            val updateUserPositionListner: ExampleAdapter.UpdateUserPosition,
                            val layout: Int = R.layout.start_line_up_item) :
        RecyclerView.Adapter<StartLineUpViewHolder>() {

    /**
     * Assigning a new list redraws every row at once through notifyDataSetChanged; the setter
     * stores the given list as it is, without copying it.
     */
    var userList: List<User> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StartLineUpViewHolder =
            StartLineUpViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false),
                    userClickedListner,
                    updateUserPositionListner, parent.context)

    override fun getItemCount(): Int = userList.size

    override fun onBindViewHolder(holder: StartLineUpViewHolder, position: Int) {
        holder.bind(userList[position])
    }
}
