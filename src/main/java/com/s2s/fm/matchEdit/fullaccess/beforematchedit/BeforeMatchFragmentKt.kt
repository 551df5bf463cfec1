/*
 * Bundle keys shared by newInstance and the fragment's argument reads.
 */
package com.s2s.fm.matchEdit.fullaccess.beforematchedit

internal const val ARG_PARAM1 = "param1"

internal const val ARG_PARAM2 = "param2"

internal const val ARG_MATCH = "matchObj"
