/*
 * Marker interface with no members, shared as a common repository supertype.
 */
package com.s2s.fm.repository

interface BaseRepository
