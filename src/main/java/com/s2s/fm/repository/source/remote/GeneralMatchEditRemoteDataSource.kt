/*
 * Declares a singleton data source with no members, typed as BaseDataSource.
 */
package com.s2s.fm.repository.source.remote

import com.s2s.fm.repository.source.BaseDataSource

object GeneralMatchEditRemoteDataSource: BaseDataSource
