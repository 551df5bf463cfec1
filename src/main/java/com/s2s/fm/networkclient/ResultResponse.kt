/*
 * Empty class with no members, constructor parameters or explicit supertype.
 */
package com.s2s.fm.networkclient

class ResultResponse
