/*
 * Serializable type with no fields, so instances carry no data.
 */
package com.s2s.fm.entity;

import java.io.Serializable;

public class MessageUserList implements Serializable{

	private static final long serialVersionUID = 1724877704216851115L;

	public MessageUserList() {
		super();
	}

}
