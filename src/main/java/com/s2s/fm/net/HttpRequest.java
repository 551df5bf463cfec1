package com.s2s.fm.net;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request for a URI relative to the host, with headers. Each concrete type hands itself to the
 * processor overload for its type.
 */
public abstract class HttpRequest implements HttpMessage {
	private final String uri;
	private final Map<String, String> headers = new HashMap<String, String>();

	public HttpRequest(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	@Override
	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	@Override
	public String getHeader(String key) {
		return headers.get(key);
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	abstract HttpResponse execute(HttpHost host, HttpRequestProcessor requestExecutor) throws IOException;

	abstract String getMethod();
}
