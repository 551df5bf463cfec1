/*
 * Shows a list of users in a RecyclerView as match team rows. Each row is a UserViewHolder built
 * with the participation listener, the parent's context and false, and binding passes it the user
 * at that position. Setting userList replaces the list and redraws every row.
 */
package com.s2s.fm.matchEdit.fullaccess.beforematchedit.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.s2s.fm.R
import com.s2s.fm.entity.User
import com.s2s.fm.ui.members.ParticipiationClickListener

import java.util.ArrayList

class UserMemberArrayAdapter(val listener: ParticipiationClickListener,
                             val layout: Int = R.layout.match_team_item) : RecyclerView.Adapter<UserViewHolder>() {

    var userList: List<User> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder =
            UserViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false),
                    listener, parent.context, false)

    override fun getItemCount(): Int = userList.size

    override fun onBindViewHolder(viewHolder: UserViewHolder, position: Int) {
        viewHolder.bind(userList[position])
    }
}
