/*
 * Collects named parts and writes them as multipart/form-data. Each part opens with "--" and the
 * boundary, then its header fields, a blank line, its body and CRLF, and the closing
 * "--boundary--" line ends the whole body. One private write routine both sends the body and, with
 * bodies skipped, counts the framing bytes for getContentLength, so the two stay in step. Parts go
 * out in the order addPart was called.
 */
package com.s2s.fm.net;

import com.s2s.fm.net.content.ContentBody;
import com.s2s.fm.net.content.HttpMultipartMode;

import org.apache.james.mime4j.message.SingleBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A multipart/form-data request body. In BROWSER_COMPATIBLE mode each part carries only its
 * Content-Disposition; in STRICT mode also its Content-Type and Content-Transfer-Encoding.
 */
public class MultipartEntity implements HttpEntity {

	private static final byte[] CRLF = {'\r', '\n'};
	private static final byte[] DASHES = {'-', '-'};
	private static final char[] BOUNDARY_CHARS =
			"-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final HttpMultipartMode mode;
	private final String boundary;
	private final Charset charset;
	/**
	 * Parallel lists: the name at an index belongs to the body at the same index, and addPart
	 * keeps the two lists the same size.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<ContentBody> bodies = new ArrayList<ContentBody>();

	public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
		// A null mode falls back to STRICT and a null boundary to a random one. A null charset
		// means header text is encoded as US-ASCII and no charset is added to the Content-Type.
		this.mode = mode != null ? mode : HttpMultipartMode.STRICT;
		this.boundary = boundary != null ? boundary : generateBoundary();
		this.charset = charset;
	}

	public MultipartEntity(HttpMultipartMode mode) {
		this(mode, null, null);
	}

	public void addPart(String name, ContentBody body) {
		names.add(name);
		bodies.add(body);
	}

	@Override
	public String getContentType() {
		String type = "multipart/form-data; boundary=" + boundary;
		if (charset != null) {
			type += "; charset=" + charset.name();
		}
		return type;
	}

	/**
	 * The exact number of bytes that writeTo sends.
	 */
	@Override
	public long getContentLength() {
		// Counts by running the framing through a stream that only tallies bytes, then adds each
		// body's own reported length; for example, one StringBody of "hi" adds 2 to the framing
		// count.
		final long[] count = new long[1];
		OutputStream counter = new OutputStream() {
			@Override
			public void write(int b) {
				count[0]++;
			}

			@Override
			public void write(byte[] b, int off, int len) {
				count[0] += len;
			}
		};
		try {
			write(counter, false);
		} catch (IOException e) {
			// A failure while counting reports -1, an unknown length.
			return -1;
		}
		long length = count[0];
		for (ContentBody body : bodies) {
			length += body.getContentLength();
		}
		return length;
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		write(outputStream, true);
	}

	@Override
	public InputStream getContent() {
		throw new UnsupportedOperationException("Multipart form entity does not implement #getContent()");
	}

	private void write(OutputStream out, boolean withBodies) throws IOException {
		final byte[] boundaryBytes = encode(boundary);
		for (int i = 0; i < bodies.size(); i++) {
			ContentBody body = bodies.get(i);
			out.write(DASHES);
			out.write(boundaryBytes);
			out.write(CRLF);
			// The name and file name are put inside the quotes as given, with no escaping.
			String disposition = "form-data; name=\"" + names.get(i) + "\"";
			if (body.getFilename() != null) {
				disposition += "; filename=\"" + body.getFilename() + "\"";
			}
			writeField(out, new MinimalField("Content-Disposition", disposition));
			if (mode == HttpMultipartMode.STRICT) {
				String type = body.getMimeType();
				if (body.getCharset() != null) {
					type += "; charset=" + body.getCharset();
				}
				writeField(out, new MinimalField("Content-Type", type));
				writeField(out, new MinimalField("Content-Transfer-Encoding", body.getTransferEncoding()));
			}
			// The blank line ends the part's header fields; the body follows it.
			out.write(CRLF);
			if (withBodies) {
				((SingleBody) body).writeTo(out);
			}
			// This CRLF ends the body, before the next boundary line or the closing delimiter.
			out.write(CRLF);
		}
		// The closing delimiter is "--", the boundary and "--", then CRLF.
		out.write(DASHES);
		out.write(boundaryBytes);
		out.write(DASHES);
		out.write(CRLF);
	}

	private void writeField(OutputStream out, MinimalField field) throws IOException {
		out.write(encode(field.toString()));
		out.write(CRLF);
	}

	private byte[] encode(String text) {
		return text.getBytes(charset != null ? charset : Charset.forName("US-ASCII"));
	}

	private static String generateBoundary() {
		StringBuilder buffer = new StringBuilder();
		Random rand = new Random();
		// Gives 30 to 40 characters, since nextInt(11) returns 0 to 10, each drawn from the 64
		// characters of BOUNDARY_CHARS.
		int count = rand.nextInt(11) + 30;
		for (int i = 0; i < count; i++) {
			buffer.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
		}
		return buffer.toString();
	}
}
