/*
 * A MIME header field with a fixed name and value. getRaw builds the raw bytes on its first call
 * by encoding the text "name: value". It then caches them, so later calls return the same
 * sequence.
 */
package com.s2s.fm.net;

import org.apache.james.mime4j.parser.Field;
import org.apache.james.mime4j.util.ByteSequence;
import org.apache.james.mime4j.util.ContentUtil;

public class MinimalField implements Field{

    private final String name;
    private final String value;
    private ByteSequence raw;

    MinimalField(final String name, final String value) {
        this.name = name;
        this.value = value;
        this.raw = null;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getBody() {
        return this.value;
    }

    @Override
    public ByteSequence getRaw() {
        if (raw == null) {
            raw = ContentUtil.encode(toString());
        }
        return raw;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
