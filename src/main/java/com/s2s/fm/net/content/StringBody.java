/*
 * Text form-field body whose UTF-8 bytes are fixed at construction, so writeTo and
 * getContentLength give the same count.
 */
package com.s2s.fm.net.content;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A text/plain form field, sent in UTF-8.
 */
public class StringBody extends AbstractContentBody {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final byte[] content;

    public StringBody(final String text) {
        super("text/plain");
        if (text == null) {
            throw new IllegalArgumentException("Text may not be null");
        }
        // The length counts UTF-8 bytes, not characters: "é" counts as 2.
        this.content = text.getBytes(UTF_8);
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        out.write(content);
    }

    /**
     * With no file name, the part's Content-Disposition carries only the field name.
     */
    public String getFilename() {
        return null;
    }

    public String getCharset() {
        return UTF_8.name();
    }

    public String getTransferEncoding() {
        return "8bit";
    }

    public long getContentLength() {
        return content.length;
    }
}
