/*
 * Holds the options for adding a note: a Role value, the allowed types grouped by scope, the
 * participation option strings and the responsible coaches. Every field is final and set by the
 * constructor or by Gson. The getters hand back the stored arrays and objects directly, without
 * copying them.
 */
package com.s2s.fm.entity.addnote;

import com.google.gson.annotations.SerializedName;
import com.s2s.fm.entity.Role;

import java.io.Serializable;

public class AddNoteEntity implements Serializable {
    private static final long serialVersionUID = -6119472761341568760L;
    @SerializedName("role")
    private final Role mRole;
    @SerializedName("allowed_types")
    private final AllowTypes allowed_types;
    @SerializedName("participation_options")
    private final String[] participation_options;
    /**
     * Parsed element by element from the responsible_coaches JSON list; this stays null if the key
     * is absent.
     */
    @SerializedName("responsible_coaches")
    private final ResponsibleCoaches[] responsible_coaches;

    public AddNoteEntity(Role mRole, AllowTypes allowed_types, String[] participation_options, ResponsibleCoaches[] responsible_coaches) {
        this.mRole = mRole;
        this.allowed_types = allowed_types;
        this.participation_options = participation_options;
        this.responsible_coaches = responsible_coaches;
    }

    public Role getmRole() {
        return mRole;
    }

    public AllowTypes getAllowed_types() {
        return allowed_types;
    }

    public String[] getParticipation_options() {
        return participation_options;
    }

    public ResponsibleCoaches[] getResponsible_coaches() {
        return responsible_coaches;
    }
}
