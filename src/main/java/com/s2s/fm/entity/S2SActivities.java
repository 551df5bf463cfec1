/*
 * Wraps an array of one S2SActivity subtype; getNext returns that same array and toString prints
 * it element by element.
 */
package com.s2s.fm.entity;

import java.util.Arrays;

public class S2SActivities<T extends S2SActivity> {

	private final T[] next;
	
	public S2SActivities(final T[] next) {
		super();
		this.next = next;
	}

	public T[] getNext() {
		return next;
	}

	@Override
	public String toString() {
		return "Activities [next=" + Arrays.toString(next) + "]";
	}

}
