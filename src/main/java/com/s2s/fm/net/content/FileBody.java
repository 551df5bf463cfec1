/*
 * Form-field body read from a file on disk. The part is labelled with the file's own name and
 * binary transfer encoding, has no charset, and its length is the file size at the moment it is
 * asked.
 */
package com.s2s.fm.net.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file form field, sent under the file's own name.
 */
public class FileBody extends AbstractContentBody {

    private final File file;

    public FileBody(final File file, final String mimeType) {
        super(mimeType);
        // A null file is rejected here, so every later call can use the file without a check.
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * Opens a new stream on each call; the caller must close it.
     */
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        // Each write opens the file again, so the body can be written more than once, and the
        // stream is closed even when copying fails.
        final InputStream in = getInputStream();
        try {
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    public String getFilename() {
        return file.getName();
    }

    public String getCharset() {
        return null;
    }

    public String getTransferEncoding() {
        return "binary";
    }

    /**
     * Read from the file system on each call; File.length returns 0 for a file that does not
     * exist.
     */
    public long getContentLength() {
        return file.length();
    }
}
