/*
 * Mutable, serializable record of one practice: its own id, skill and sub-skill ids and names,
 * duration, player and goalkeeper values, and free-text comments. Unlike the add-training
 * entities, it carries no Gson key annotations, its fields are package-private, and every field
 * has a setter, so callers can edit it after construction. getmTitle builds a display title from
 * the two names.
 */
package com.s2s.fm.entity.addtraining;

import java.io.Serializable;

public class PracticeEntity implements Serializable {
    int practice_id;
    int skill_id;
    int sub_skill_id;
    String skill_name;
    String sub_skill_name;
    int duration;
    int for_player;
    int for_goalkeeper;
    String comments;
    private static final long serialVersionUID = -3058480569539358876L;


    /**
     * Parameter order differs from field order: the three ids, then duration, for_player,
     * for_goalkeeper and comments, with the two names last. The six int parameters sit side by
     * side, so swapped arguments still compile.
     */
    public PracticeEntity(int practice_id, int skill_id, int sub_skill_id, int duration, int for_player,
                          int for_goalkeeper, String comments, String skill_name, String sub_skill_name) {
        this.practice_id = practice_id;
        this.skill_id = skill_id;
        this.duration = duration;
        this.for_player = for_player;
        this.for_goalkeeper = for_goalkeeper;
        this.comments = comments;
        this.sub_skill_id = sub_skill_id;
        this.skill_name = skill_name;
        this.sub_skill_name = sub_skill_name;

    }

    /**
     * Joins the names with " - ", so "Passing" and "Short" give "Passing - Short". A null name
     * appears as the text "null".
     */
    public String getmTitle ( ) {
        return skill_name + " - " + sub_skill_name;
    }

    public int getSub_skill_id ( ) {
        return sub_skill_id;
    }

    public String getSkill_name ( ) {
        return skill_name;
    }

    public String getSub_skill_name ( ) {
        return sub_skill_name;
    }

    public int getPractice_id ( ) {
        return practice_id;
    }

    public int getSkill_id ( ) {
        return skill_id;
    }

    public int getDuration ( ) {
        return duration;
    }

    public int getFor_player ( ) {
        return for_player;
    }

    public int getFor_goalkeeper ( ) {
        return for_goalkeeper;
    }

    public String getComments ( ) {
        return comments;
    }

    public void setPractice_id(int practice_id) {
        this.practice_id = practice_id;
    }

    public void setSkill_id(int skill_id) {
        this.skill_id = skill_id;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFor_player(int for_player) {
        this.for_player = for_player;
    }

    public void setFor_goalkeeper(int for_goalkeeper) {
        this.for_goalkeeper = for_goalkeeper;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setSub_skill_id(int sub_skill_id) {
        this.sub_skill_id = sub_skill_id;
    }

    public void setSkill_name(String skill_name) {
        this.skill_name = skill_name;
    }

    public void setSub_skill_name(String sub_skill_name) {
        this.sub_skill_name = sub_skill_name;
    }
}
