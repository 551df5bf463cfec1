/*
 * Header access shared by requests and responses, with one value per header name.
 */
package com.s2s.fm.net;

import java.util.Map;

interface HttpMessage {
	void addHeader(String key, String value);
	String getHeader(String key);
	Map<String, String> getHeaders();
}
