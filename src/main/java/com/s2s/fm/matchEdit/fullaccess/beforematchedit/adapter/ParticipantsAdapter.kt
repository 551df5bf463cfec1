package com.s2s.fm.matchEdit.fullaccess.beforematchedit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.s2s.fm.R
import com.s2s.fm.entity.User
import com.s2s.fm.ui.members.ParticipiationClickListener

import java.util.ArrayList

class ParticipantsAdapter(val listener: ParticipiationClickListener,
                          val layout: Int = R.layout.match_team_item,
                          val context: Context) : BaseAdapter() {

    /**
     * Only assigning a new list refreshes the rows. Changing the current list in place sends no
     * notification.
     */
    var userList: List<User> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): Any {
        return userList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return userList.size
    }

    /**
     * A fresh row is inflated on every call and convertView is not used. The UserViewHolder is
     * built on the new view, binds the position's user and is not kept afterwards.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(layout, parent, false)
        UserViewHolder(view, listener, context, false).bind(userList[position])
        return view
    }
}
