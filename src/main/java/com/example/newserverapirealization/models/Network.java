/*
 * Serializable value object for a network entry with an id, title, logo URL and news count;
 * DataLoadingManager parses sponsors.json into a list of this type.
 */
package com.example.newserverapirealization.models;

import java.io.Serializable;

/**
 * All four fields are primitives or strings, so an instance can be written with Java serialization
 * without extra handling.
 */
public class Network implements Serializable {

    private int mID;
    private String mTitle;
    private String mLogoURL;
    private int mNewsCount;

    /**
     * The constructor stores the values as given; the setters can change each of them later.
     */
    public Network(int id, String title, String logoURL, int newsCount) {
        mID = id;
        mTitle = title;
        mLogoURL = logoURL;
        mNewsCount = newsCount;
    }

    public int getId() {
        return mID;
    }

    public String getLogoURL() {
        return mLogoURL;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getNewsCount() {
        return mNewsCount;
    }

    public void setId(int id) {
        mID = id;
    }

    public void setLogoURL(String logoURL) {
        mLogoURL = logoURL;
    }

    public void setNewsCount(int newsCount) {
        mNewsCount = newsCount;
    }
}
