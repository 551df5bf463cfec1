/*
 * Describes one team node as a Gson model with an id, a name and nested "subteams" of the same
 * type, so a list of these forms a tree. Beside the parsed data it carries client-side state that
 * callers set through setters: a selection flag, a parent id and a sub-child flag.
 */
package BellaTor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class IMTeamGroupList implements Serializable {
    private static final long serialVersionUID = 8199733049593451018L;

    @SerializedName("id")
    private final String mTeamId;

    @SerializedName("name")
    private final String mTeamName;

    public boolean isIsSubTeam() {
        return true;
    }

    @SerializedName("subteams")
    private IMTeamGroupList[] mSubList;
    /**
     * Selection state held by the client. It is false until setSelected is called and is never
     * filled by the constructor.
     */
    private boolean isSelected = false;

    private String mParentId;

    /**
     * False until setmSubChild is called, because the constructor never sets it.
     */
    private boolean mSubChild;

    public IMTeamGroupList(String mTeamId, String mTeamName, boolean isSubTeam, IMTeamGroupList[] mSubList) {
        this.mTeamId = mTeamId;
        this.mTeamName = mTeamName;
        this.mSubList = mSubList;
    }

    public String getmTeamId() {
        return mTeamId;
    }

    public String getmTeamName() {
        return mTeamName;
    }



    /**
     * Can be null, because the constructor stores whatever array it receives, so code that walks
     * the tree should check before iterating.
     */
    public IMTeamGroupList[] getmSubList() {
        return mSubList;
    }

    /**
     * Null until setmParentId is called.
     */
    public String getmParentId() {
        return mParentId;
    }

    public boolean ismSubChild() {
        return mSubChild;
    }

    public void setmParentId(String mParentId) {
        this.mParentId = mParentId;
    }

    public void setmSubChild(boolean mSubChild) {
        this.mSubChild = mSubChild;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // Arrays.toString calls toString on each subteam, so the output recurses through the whole
        // subtree, and a null mSubList prints as "null".
        return "IMTeamGroupList{" +
                "mTeamId='" + mTeamId + '\'' +
                ", mTeamName='" + mTeamName + '\'' +

                ", mSubList=" + Arrays.toString(mSubList) +
                ", isSelected=" + isSelected +
                ", mParentId=" + mParentId +
                ", mSubChild=" + mSubChild +
                '}';
    }
}
