/*
 * Wraps a body stream with a content type and a length. writeTo copies the stream out in 4096-byte
 * chunks and then closes it.
 */
package com.s2s.fm.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An entity whose body is read from a stream, such as a response body. The stream may be null.
 */
public class InputStreamEntity implements HttpEntity {
	private final InputStream content;
	private final String contentType;
	/**
	 * Kept as the caller gives it; nothing here checks it against the stream.
	 */
	private final long length;

	public InputStreamEntity(InputStream content, String contentType, long length) {
		this.content = content;
		this.contentType = contentType;
		this.length = length;
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		// With no stream, nothing is written and no error is raised.
		if (content == null) {
			return;
		}
		final byte[] buffer = new byte[4096];
		int read;
		try {
			while ((read = content.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		} finally {
			// Closed even when a read or write fails, so a second writeTo, or a reader of
			// getContent, gets an already closed stream.
			content.close();
		}
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public long getContentLength() {
		return length;
	}

	@Override
	public InputStream getContent() {
		return content;
	}
}
