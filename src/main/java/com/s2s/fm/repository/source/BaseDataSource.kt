/*
 * Marker interface with no members, implemented by the remote data source object.
 */
package com.s2s.fm.repository.source

interface BaseDataSource
