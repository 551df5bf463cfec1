/*
 * Holds a response's status code and message, fixed at construction, together with a header map
 * and a body entity that are filled in afterwards through addHeader and setEntity.
 */
package com.s2s.fm.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Status, headers and body entity of a response read by DefaultHttpRequestExecutor.
 */
public class DefaultHttpResponse implements HttpResponse {
	private final int responseCode;
	private final String responseMessage;
	/**
	 * Keys match exactly, case included, and adding a key again keeps only its last value.
	 */
	private final Map<String, String> headers = new HashMap<String, String>();
	/**
	 * Stays null until setEntity is called.
	 */
	private HttpEntity entity;

	public DefaultHttpResponse(int responseCode, String responseMessage) {
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
	}

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public String getResponseMessage() {
		return responseMessage;
	}

	@Override
	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	@Override
	public HttpEntity getEntity() {
		return entity;
	}

	@Override
	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	@Override
	public String getHeader(String key) {
		return headers.get(key);
	}

	/**
	 * Returns the map itself, so changes made through the returned map show in getHeader.
	 */
	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}
}
