/*
 * A received message with a status code, status text and an attachable body entity.
 */
package com.s2s.fm.net;

public interface HttpResponse extends HttpMessage {
	int getResponseCode();
	String getResponseMessage();
	void setEntity(HttpEntity entity);
	HttpEntity getEntity();
}
