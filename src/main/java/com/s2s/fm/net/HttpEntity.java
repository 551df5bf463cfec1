/*
 * A message body that is written to a stream for requests and read as an InputStream from
 * responses.
 */
package com.s2s.fm.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpEntity {
	void writeTo(OutputStream outputStream) throws IOException;
	String getContentType();
	long getContentLength();
	InputStream getContent();
}
