/*
 * Base for these screen view models: it gives each one an error channel, created on first use, and
 * a yes/no QuickAction that is built only when initQuickAction is called.
 */
package com.s2s.fm.viewmodel

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.meural.meural.core.platform.ActionLiveData
import com.s2s.fm.R
import com.s2s.fm.ui.quickaction.ActionItem
import com.s2s.fm.ui.quickaction.QuickAction

abstract class BaseViewModel : ViewModel(){
    val showError by lazy { ActionLiveData<String>() }

    //quick action

    lateinit var quickAction: QuickAction

    /**
     * Call this before reading quickAction, since the lateinit field throws until it is set; each
     * call replaces the previous instance. Items are added as yes (id 1), then a separator item
     * (id -1, empty title) when isShow is true or a hideDescVisiblity call when it is not, then no
     * (id 0).
     */
    open fun initQuickAction(isShow : Boolean, context: Context){
        quickAction = QuickAction(context, 0)

        val yesItem = ActionItem(1,  context.getString(R.string.yes), ContextCompat.getDrawable(context, R.drawable.yes_selector))
        quickAction.addActionItem(yesItem)

        if(isShow) {
            val horizonLineItem = ActionItem(-1, "", ContextCompat.getDrawable(context, R.drawable.minus_selector))
            quickAction.addActionItem(horizonLineItem)
        }else{
            quickAction.hideDescVisiblity()
        }




        val noItem = ActionItem(0,  context.getString(R.string.no), ContextCompat.getDrawable(context, R.drawable.no_selector))
        quickAction.addActionItem(noItem)

    }



}
