package com.s2s.fm.entity;

/**
 * Implementers report which IMList kind they are.
 */
public interface IMListType {
	
	/**
	 * Gets the data type.
	 */
	public IMList getImList();
	
}
