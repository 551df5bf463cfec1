package com.s2s.fm.repository

/**
 * A Service Locator for the [GeneralMatchEditRepository].
 */
object ServiceLocator {

    private val lock = Any()

    @Volatile
    var tasksRepository: GeneralMatchEditRepository? = null
}
