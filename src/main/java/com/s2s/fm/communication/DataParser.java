/*
 * Turns a raw response string into ResponseData typed by the given Type.
 */
package com.s2s.fm.communication;

import com.s2s.fm.entity.ResponseData;

import java.lang.reflect.Type;

public interface DataParser {
	
	<T> ResponseData<T> parse(final String response, final Type toType);
}
