/*
 * A POST request that carries an entity as its body. execute dispatches to the processor's POST
 * overload, which sets the entity's content type and length and then writes it. toString shows the
 * URI's hash code, not its text.
 */
package com.s2s.fm.net;

import java.io.IOException;

public final class HttpPost extends HttpRequest {
	private final HttpEntity entity;
	private static final String METHOD = "POST";
	
	public HttpPost(String uri, HttpEntity entity) {
		super(uri);
		this.entity = entity;
	}

	public HttpEntity getEntity() {
		return entity;
	}

	@Override
	HttpResponse execute(HttpHost host, HttpRequestProcessor requestExecutor) throws IOException {
		return requestExecutor.process(host, this);
	}

	@Override
	public String toString() {
		return "HttpPost [entity=" + entity + ", getUri()=" + getUri().hashCode() + ", getHeaders()=" + getHeaders() + "]";
	}

	@Override
	String getMethod() {
		return METHOD;
	}
}
