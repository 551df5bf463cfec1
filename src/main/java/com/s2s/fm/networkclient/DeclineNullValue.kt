/*
 * Marker annotation with no members, retained at runtime for reflection.
 */
package com.s2s.fm.networkclient

@Retention(AnnotationRetention.RUNTIME)
annotation class DeclineNullValue
