/*
 * Serializable generic server reply carrying a success message and an id, both final and set once.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BaseResponse implements Serializable {

    private static final long serialVersionUID = -4599649934317179218L;

    /**
     * Read from the JSON key "success_msg", not "message".
     */
    @SerializedName("success_msg")
    private final String message;
    @SerializedName("id")
    private final int id;

    public BaseResponse(String message, int id) {
        this.message = message;
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "message='" + message + '\'' +
                ", id=" + id +
                '}';
    }

    public int getId() {
        return id;
    }
}
