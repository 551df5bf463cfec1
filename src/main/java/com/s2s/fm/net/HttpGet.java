/*
 * A GET request whose execute dispatches to the processor's GET overload, which connects with the
 * copied headers, sends no body and wraps the reply.
 */
package com.s2s.fm.net;

import java.io.IOException;

public final class HttpGet extends HttpRequest {
	private static final String METHOD = "GET";
	
	public HttpGet(String uri) {
		super(uri);
	}
	
	@Override
	HttpResponse execute(HttpHost host, HttpRequestProcessor requestExecutor) throws IOException {
		return requestExecutor.process(host, this);
	}

	@Override
	public String toString() {
		return "HttpGet [getUri()=" + getUri() + ", getHeaders()=" + getHeaders() + "]";
	}

	@Override
	String getMethod() {
		return METHOD;
	}
}
