/*
 * Mutable draft of a news article to be added. Title and lead text are fixed at construction,
 * while the body, club-article flag, team ids, all-teams flag and image path are filled in
 * afterwards through setters.
 */
package com.s2s.fm.entity;

import java.util.List;

public class AddNewsEntity {

    private final String title;
    private final String leadText;
    /**
     * Body, team list and image path stay null until their setters run; both flags default to
     * false.
     */
    private String body;
    private boolean isClubArticle;
    private List<Integer> teams;
    private boolean isAllTeams;
    private String imagePath;


    public AddNewsEntity(String title, String leadText) {
        this.title = title;
        this.leadText = leadText;
    }


    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isClubArticle() {
        return isClubArticle;
    }

    public void setClubArticle(boolean isClubArticle) {
        this.isClubArticle = isClubArticle;
    }

    /**
     * Returns the same list object that setTeams stored, not a copy, so later changes to that list
     * show up here.
     */
    public List<Integer> getTeams() {
        return teams;
    }

    public void setTeams(List<Integer> teams) {
        this.teams = teams;
    }

    public boolean isAllTeams() {
        return isAllTeams;
    }

    public void setAllTeams(boolean isAllTeams) {
        this.isAllTeams = isAllTeams;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getLeadText() {
        return leadText;
    }

}
