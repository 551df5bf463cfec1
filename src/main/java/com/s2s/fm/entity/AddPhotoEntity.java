/*
 * Mutable description of a photo to be added. Caption, event type and event id are fixed at
 * construction; the club-article flag, team ids, all-teams flag and image path are set afterwards
 * through setters.
 */
package com.s2s.fm.entity;

import java.util.List;

public class AddPhotoEntity {

    private final String pictureCaption;
    private final EventTypes eventType;
    private final int eventId;
    /**
     * Both flags start false and imagePath starts null until the setters run.
     */
    private boolean isClubArticle;
    /**
     * Null until setTeams runs; the given list is kept by reference, not copied.
     */
    private List<Integer> teams;
    private boolean isAllTeams;
    private String imagePath;

    /**
     * The title argument becomes the picture caption.
     */
    public AddPhotoEntity(String title, EventTypes eventType, int eventId) {
        this.pictureCaption = title;
        this.eventType = eventType;
        this.eventId = eventId;
    }


    public String getPictureCaption() {
        return pictureCaption;
    }


    public boolean isClubArticle() {
        return isClubArticle;
    }

    public List<Integer> getTeams() {
        return teams;
    }

    public boolean isAllTeams() {
        return isAllTeams;
    }

    public String getImagePath() {
        return imagePath;
    }

    public EventTypes getEventType() {
        return eventType;
    }

    public int getEventId() {
        return eventId;
    }

    public void setClubArticle(boolean isClubArticle) {
        this.isClubArticle = isClubArticle;
    }

    public void setTeams(List<Integer> teams) {
        this.teams = teams;
    }

    public void setAllTeams(boolean isAllTeams) {
        this.isAllTeams = isAllTeams;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
