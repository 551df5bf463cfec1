/*
 * Mutable row model for a library list, holding an integer id, a name, a count, a category Type
 * and two description strings. Every value is stored exactly as given to the constructor or
 * setters.
 */
package com.example.newserverapirealization.models;

public class LibraryListItem {
    private int mID;
    private String mName;
    private int mCount;
    private Type mType;
    private String description;
    /**
     * Kept as a separate string next to description; neither getter converts one into the other.
     */
    private String description_decode;


    public LibraryListItem(int ID, String name, int count, Type type, String description, String description_decode) {

        this.mID = ID;
        this.mName = name;
        this.mCount = count;
        this.mType = type;
        this.description = description;
        this.description_decode = description_decode;


    }

    public int getID() {
        return mID;
    }

    public void setID(int ID) {
        this.mID = ID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription_decode() {
        return description_decode;
    }

    public void setDescription_decode(String description_decode) {
        this.description_decode = description_decode;
    }

    /**
     * Four categories a library row can belong to; the class itself never branches on them.
     */
    public enum Type {
        PRACTICE, READMADE_SESSIONS, OTHER_RESOURCES, S2S_INFO
    }
}
