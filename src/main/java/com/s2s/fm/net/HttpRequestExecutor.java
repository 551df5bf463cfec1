/*
 * Sends a request to the given host and returns the response.
 */
package com.s2s.fm.net;

import java.io.IOException;

public interface HttpRequestExecutor {
	HttpResponse executeRequest(HttpHost host, HttpRequest request) throws IOException;
}
