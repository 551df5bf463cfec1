/*
 * Bundles the display settings for a main screen: top bar text, an optional image, header and info
 * texts, visibility flags, and lists of Document and Enclosure items. The constructor guarantees
 * both lists are non-null, while the setters store whatever they receive.
 */
package com.example.newserverapirealization.models;

import com.example.newserverapirealization.json.Enclosure;

import java.util.ArrayList;

public class MainActivityParams {
    private String mTopbarText;
    private String mImageUrl;
    private boolean mShowImage;
    private String mHeaderText;
    private String mInfoMessage;
    private boolean mShowInfoIcon;
    private boolean mShowSponsorsBar;
    /**
     * Both lists are held by reference, so changes the caller makes to the passed list later are
     * visible through the getters.
     */
    private ArrayList<Document> mDocuments;
    private ArrayList<Enclosure> mEnclosure;

    /**
     * The second parameter shares the field's name, which is why it is assigned through this.
     */
    public MainActivityParams(String topbarText,
                              String mImageUrl,
                              boolean showImage,
                              String headerText,
                              String infoMessage,
                              boolean showInfoIcon,
                              boolean showSponsorsBar,
                              ArrayList<Document> documents,
                              ArrayList<Enclosure> enclosures) {
        this.mTopbarText = topbarText;
        this.mImageUrl = mImageUrl;
        this.mShowImage = showImage;
        this.mHeaderText = headerText;
        this.mInfoMessage = infoMessage;
        this.mShowInfoIcon = showInfoIcon;
        this.mShowSponsorsBar = showSponsorsBar;
        // A null list is replaced with a new empty ArrayList, so right after construction
        // getDocuments and getmEnclosure never return null.
        if (documents == null) {
            mDocuments = new ArrayList<>();

        } else {
            mDocuments = documents;
        }

        if (enclosures == null) {
            mEnclosure = new ArrayList<>();

        } else {
            mEnclosure = enclosures;
        }
    }

    public ArrayList<Enclosure> getmEnclosure() {
        return mEnclosure;
    }

    /**
     * Unlike the constructor, this setter does not replace null, so passing null makes
     * getmEnclosure return null.
     */
    public void setmEnclosure(ArrayList<Enclosure> mEnclosure) {
        this.mEnclosure = mEnclosure;
    }

    public String getTopbarText() {
        return mTopbarText;
    }

    public void setTopbarText(String topbarText) {
        this.mTopbarText = topbarText;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public boolean isShowImage() {
        return mShowImage;
    }

    public void setShowImage(boolean showImage) {
        this.mShowImage = showImage;
    }

    public String getHeaderText() {
        return mHeaderText;
    }

    public void setHeaderText(String headerText) {
        this.mHeaderText = headerText;
    }

    public String getInfoMessage() {
        return mInfoMessage;
    }

    public void setInfoMessage(String infoMessage) {
        this.mInfoMessage = infoMessage;
    }

    public boolean isShowInfoIcon() {
        return mShowInfoIcon;
    }

    public void setShowInfoIcon(boolean showInfoIcon) {
        this.mShowInfoIcon = showInfoIcon;
    }

    public boolean isShowSponsorsBar() {
        return mShowSponsorsBar;
    }

    public void setShowSponsorsBar(boolean showSponsorsBar) {
        this.mShowSponsorsBar = showSponsorsBar;
    }

    public ArrayList<Document> getDocuments() {
        return mDocuments;
    }

    /**
     * Stores the list as given with no null check, so setDocuments(null) undoes the constructor's
     * guarantee.
     */
    public void setDocuments(ArrayList<Document> documents) {
        this.mDocuments = documents;
    }
}
