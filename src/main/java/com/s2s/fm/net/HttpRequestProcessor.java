/*
 * Callback target for requests: each request type calls the overload for its own class.
 */
package com.s2s.fm.net;

import java.io.IOException;

interface HttpRequestProcessor {
	HttpResponse process(HttpHost host, HttpGet request) throws IOException;
	HttpResponse process(HttpHost host, HttpPost request) throws IOException;
}
