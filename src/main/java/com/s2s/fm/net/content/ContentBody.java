package com.s2s.fm.net.content;

import org.apache.james.mime4j.descriptor.ContentDescriptor;
import org.apache.james.mime4j.message.Body;

/**
 * A MIME {@link Body} that also describes its content and carries a file name.
 */
public interface ContentBody extends Body, ContentDescriptor {

    /**
     * Name of the file this body carries.
     */
    String getFilename();

}
