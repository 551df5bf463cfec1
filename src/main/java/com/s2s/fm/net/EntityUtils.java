package com.s2s.fm.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.james.mime4j.util.CharsetUtil;

/**
 * Static helpers for dealing with {@link HttpEntity}s.
 */
public class EntityUtils {

    private EntityUtils() {
    }

    /**
     * The default content charset of an {@link HttpEntity} in case none is set explicitly.
     */
    public static final String DEFAULT_CONTENT_CHARSET = "ISO-8859-1";
    /**
     * The HTTP header name used to specify the Content-Type.
     */
    public static final String CONTENT_TYPE = "Content-Type";
    /**
     * The name that identifies the ISO-Latin-1 Character Set.
     */
    public static final String ISO_8859_1 = "ISO-8859-1";
    /**
     * The MIME content type used to send plain text.
     */
    public static final String PLAIN_TEXT_TYPE = "text/plain";
    /**
     * The prefix used in the Content-Type header Parameters to indicate the 
     * Charset of the content that exists in the HTTP Request or Response Body.
     */
    public static final String CHARSET_PARAM = "charset=";

    /**
     * The UTF-8 character set.
     */
    public static final Charset UTF_8_CHARSET = CharsetUtil.getCharset("utf-8");

    /**
     * Get the content of an {@link HttpRequest} or {@link HttpResponse} as a 
     * {@link String}, decoded as ISO-8859-1.
     *
     * @param entity  the {@link HttpEntity} to read.
     * @return the content of the {@link HttpRequest} or {@link HttpResponse} as {@link String}.
     * @throws IOException if an error occurs reading the input stream
     * @throws UnsupportedEncodingException if the charset is 
     * 	not supported by the VM.
     * @throws IllegalArgumentException if entity is <code>null</code>
     */
    public static String toString(final HttpEntity entity)
            throws UnsupportedEncodingException, IOException {
        // A null entity is a caller error. A null content stream gives an empty string.
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        final InputStream instream = entity.getContent();
        if (instream == null) {
            return "";
        }
        // The Content-Type charset is ignored, and the body is always decoded as ISO-8859-1.
        final String charset = DEFAULT_CONTENT_CHARSET;
        final Reader reader = new InputStreamReader(instream, charset);
        final StringBuilder buffer = new StringBuilder();
        try {
            // Reads 1024 chars at a time until the end of the stream. Closing the reader in
            // finally also closes the entity's stream.
            final char[] tmp = new char[1024];
            int l;
            while ((l = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } finally {
            reader.close();
        }
        return buffer.toString();
    }

}
