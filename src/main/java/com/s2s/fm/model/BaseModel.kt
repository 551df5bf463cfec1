/*
 * Gives subclassing models the application's API client and user session, each looked up lazily on
 * first access and cached afterwards.
 */
package com.s2s.fm.model

import com.s2s.fm.DefaultS2SApplication
import com.s2s.fm.communication.UserSession
import com.s2s.fm.networkclient.S2SAPIContract

abstract class BaseModel {
    open val s2sAPI: S2SAPIContract by lazy {
        DefaultS2SApplication.getInstance().mS2SAPI()
    }

    open val session: UserSession by lazy {
        DefaultS2SApplication.getInstance().userSession
    }
}
