/*
 * Describes one attachment as received in JSON: its ids, type, address, extension, name, size and
 * a download link, all kept as strings. Only the size is converted into a number, and only when it
 * is read.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Enclosure implements Serializable {

    private static final long serialVersionUID = -7778544998050170252L;

    @SerializedName("enclosure_id")
    private final String enclosure_id;

    @SerializedName("type")
    private final String type;

    @SerializedName("url")
    private final String url;

    @SerializedName("extension")
    private final String extension;

    @SerializedName("size")
    private final String size;

    @SerializedName("file_id")
    private final String file_id;

    @SerializedName("name")
    private final String name;

    /**
     * Filled from the JSON key "download_link_free", so the field name and the key differ.
     */
    @SerializedName("download_link_free")
    private final String download_link;

    public Enclosure(String enclosure_id,
                     String type,
                     String url,
                     String extension,
                     String size,
                     String file_id,
                     String name,
                     String download_link) {
        this.enclosure_id = enclosure_id;
        this.type = type;
        this.url = url;
        this.extension = extension;
        this.size = size;
        this.file_id = file_id;
        this.name = name;
        this.download_link = download_link;
    }

    public String getDownload_link() {
        return download_link;
    }

    public String getName() {
        return name;
    }

    public String getEnclosure_id() {
        return enclosure_id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Returns 0 when the size is null or empty. Otherwise the text must be a decimal long: "2048"
     * gives 2048, and any other text makes Long.parseLong throw NumberFormatException.
     */
    public long getSize() {
        if (size == null) return 0;
        return size.length() > 0 ? Long.parseLong(size) : 0;
    }

    public String getFile_id() {
        return file_id;
    }
}
