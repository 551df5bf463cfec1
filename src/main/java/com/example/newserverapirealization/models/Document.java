package com.example.newserverapirealization.models;

import java.io.Serializable;

/**
 * A downloadable document of a plan or session: the file name it is saved under, the full
 * download url and the title shown in the documents list. Serializable, because lists of it are
 * passed in intent extras.
 */
public class Document implements Serializable {

    private String mName;
    private String mUrl;
    private String mTitle;

    public Document(String name, String url, String title) {
        mName = name;
        mUrl = url;
        mTitle = title;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }
}
