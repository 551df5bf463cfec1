/*
 * Wraps the entry access that Gson reads from the "access" JSON field; it is set once, in the
 * constructor.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

public class AccessibleRequestResult {
    @SerializedName("access")
    protected final EntryAccess access;

    public AccessibleRequestResult(EntryAccess access) {
        this.access = access;
    }

    public EntryAccess getAccess() {
        return access;
    }
}
