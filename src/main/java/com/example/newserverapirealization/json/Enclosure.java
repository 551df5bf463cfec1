/*
 * Models one enclosure from JSON, with fields named exactly like their snake_case keys. Because of
 * this, each getter such as getEnclosure_id lines up with its field under a single Jackson
 * property. Jackson creates the object through the empty constructor, fills the fields and ignores
 * unknown keys. Every value is a string except size, which is a long. toString lists every field
 * in declaration order.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Enclosure model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Enclosure implements Serializable {
    /**
     * id, enclosure_id and file_id are three separate keys kept as given; none is derived from
     * another.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("enclosure_id")
    private String enclosure_id;

    @JsonProperty("event_id")
    private String event_id;

    /**
     * is_copy arrives as a string, not a boolean, so callers must compare its text themselves.
     */
    @JsonProperty("is_copy")
    private String is_copy;

    /**
     * order_no is text, so sorting on it as a string places "10" ahead of "2".
     */
    @JsonProperty("order_no")
    private String order_no;

    @JsonProperty("event_type")
    private String event_type;

    @JsonProperty("type")
    private String type;

    @JsonProperty("url")
    private String url;

    @JsonProperty("extension")
    private String extension;

    @JsonProperty("name")
    private String name;

    /**
     * This is the only numeric field, and Jackson reads a JSON number into it. An absent key
     * leaves it at 0, which callers cannot tell apart from a real size of 0.
     */
    @JsonProperty("size")
    private long size;

    @JsonProperty("file_id")
    private String file_id;

    @JsonProperty("download_link")
    private String download_link;

    @JsonProperty("download_link_free")
    private String download_link_free;

    public Enclosure() {
    }

    public String getEnclosure_id() {
        return enclosure_id;
    }

    public void setEnclosure_id(String enclosure_id) {
        this.enclosure_id = enclosure_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getDownload_link() {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getIs_copy() {
        return is_copy;
    }

    public void setIs_copy(String is_copy) {
        this.is_copy = is_copy;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getDownload_link_free() {
        return download_link_free;
    }

    public void setDownload_link_free(String download_link_free) {
        this.download_link_free = download_link_free;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes and size prints bare. A null field prints as
        // 'null' inside the quotes, so a blank object yields id='null' and size=0.
        return "Enclosure{" +
            "id='" + id + '\'' +
            ", enclosure_id='" + enclosure_id + '\'' +
            ", event_id='" + event_id + '\'' +
            ", is_copy='" + is_copy + '\'' +
            ", order_no='" + order_no + '\'' +
            ", event_type='" + event_type + '\'' +
            ", type='" + type + '\'' +
            ", url='" + url + '\'' +
            ", extension='" + extension + '\'' +
            ", name='" + name + '\'' +
            ", size=" + size +
            ", file_id='" + file_id + '\'' +
            ", download_link='" + download_link + '\'' +
            ", download_link_free='" + download_link_free + '\'' +
            '}';
    }
}
