/*
 * Holds two arrays of IMTeamGroupList trees that Gson maps from the keys "all" and "own". It is
 * Serializable and has no setters.
 */
package BellaTor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IMTeam implements Serializable {
    private static final long serialVersionUID = 8199733049593451096L;

    @SerializedName("all")
    private final IMTeamGroupList[] mAllTeams;

    @SerializedName("own")
    private final IMTeamGroupList[] mMyTeams;

    /**
     * The constructor takes the user's own teams first and then all teams, which is the opposite
     * order to IMMainTeam.
     */
    public IMTeam(IMTeamGroupList[] mMyTeams, IMTeamGroupList[] mAllTeams) {
        this.mAllTeams = mAllTeams;
        this.mMyTeams = mMyTeams;
    }

    public IMTeamGroupList[] getmMyTeams() {
        return mMyTeams;
    }

    public IMTeamGroupList[] getmAllTeams() {
        return mAllTeams;
    }
}
