/*
 * A base for MIME content bodies that stores a MIME type and splits it at the first slash into
 * media type and subtype, e.g. image/png gives image and png. It keeps a settable parent entity
 * and reports no content type parameters. dispose does nothing.
 */
package com.s2s.fm.net.content;

import java.util.Collections;
import java.util.Map;

import org.apache.james.mime4j.message.Entity;
import org.apache.james.mime4j.message.SingleBody;

public abstract class AbstractContentBody extends SingleBody implements ContentBody {

    private final String mimeType;
    private final String mediaType;
    private final String subType;

    private Entity parent = null;

    public AbstractContentBody(final String mimeType) {
        super();
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }
        this.mimeType = mimeType;
        int i = mimeType.indexOf('/');
        // Without a slash, e.g. text, the whole string becomes the media type and the subtype is
        // null.
        if (i != -1) {
            this.mediaType = mimeType.substring(0, i);
            this.subType = mimeType.substring(i + 1);
        } else {
            this.mediaType = mimeType;
            this.subType = null;
        }
    }

    public Entity getParent() {
        return this.parent;
    }

    public void setParent(final Entity parent) {
        this.parent = parent;
    }

    public void dispose() {
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public String getSubType() {
        return this.subType;
    }

    public Map<String, String> getContentTypeParameters() {
        return Collections.emptyMap();
    }

}
