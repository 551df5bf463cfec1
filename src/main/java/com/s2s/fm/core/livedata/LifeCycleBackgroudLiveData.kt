/*
 * Shared singleton MutableLiveData of Boolean that any code can set or observe.
 */
package com.s2s.fm.core.livedata

import androidx.lifecycle.MutableLiveData

object LifeCycleBackgroudLiveData : MutableLiveData<Boolean>()
