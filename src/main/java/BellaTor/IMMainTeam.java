/*
 * Holds two arrays of team entities that Gson reads from the "my_teams" and "all_teams" keys. The
 * object is Serializable, so it can travel in an Intent or a Bundle.
 */
package BellaTor;

import com.google.gson.annotations.SerializedName;
import com.s2s.fm.entity.BellaTor;

import java.io.Serializable;

public class IMMainTeam implements Serializable {
    private static final long serialVersionUID = 8199733049593451096L;

    @SerializedName("my_teams")
    private final BellaTor[] mMyMainTeams;

    @SerializedName("all_teams")
    private final BellaTor[] mAllTeams;

    /**
     * The constructor takes all teams first and then the user's own, which is the opposite order
     * to IMTeam.
     */
    public IMMainTeam(BellaTor[] mAllTeams, BellaTor[] mMyMainTeams) {
        this.mAllTeams = mAllTeams;
        this.mMyMainTeams = mMyMainTeams;
    }

    public BellaTor[] getmMyMainTeams() {
        return mMyMainTeams;
    }

    public BellaTor[] getmAllTeams() {
        return mAllTeams;
    }
}
