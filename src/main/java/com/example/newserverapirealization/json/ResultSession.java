/*
 * Builds a typed session record from a parsed JSON object held as a string-keyed map. The
 * constructor copies the text fields by direct cast. It turns each nested object (options,
 * duration sums, the two practice groups, the event and the responsible user) into its own type
 * with a local Jackson ObjectMapper, and converts the enclosure entries one by one. Everything is
 * then read and replaced through plain getters and setters, and unknown JSON keys are ignored.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultSession implements Serializable {
    @JsonProperty("id")
    private String mID;
    @JsonProperty("user_id")
    private String mUserId;
    @JsonProperty("name")
    private String mName;
    @JsonProperty("duration")
    private String mDuration;
    @JsonProperty("open_comments")
    private String mOpenComments;
    @JsonProperty("hidden_comments")
    private String mHiddenComments;
    @JsonProperty("devplan_comments")
    private String mDevplanComments;
    /**
     * The JSON key is players_can_register_global, plural, while the neighbouring key
     * player_can_register is singular; both are read exactly as spelled.
     */
    @JsonProperty("players_can_register_global")
    private String mPlayerCanRegisterGlobal;
    @JsonProperty("player_can_register")
    private String mPlayerCanRegister;
    @JsonProperty("player_can_see_registrations")
    private String mPlayerCanSeeRegistrations;
    @JsonProperty("options")
    private Options mOptions;
    @JsonProperty("durationsums")
    private Durationsums mDurationsums;
    @JsonProperty("antpractices")
    private Antpractices mAntpractices;
    @JsonProperty("epractices")
    private Epractices mEpractices;
    @JsonProperty("event")
    private Event mEvent;
    @JsonProperty("responsible_user")
    private ResponsibleUser mResponsibleUser;
    /**
     * Declared as an ArrayList of Enclosures, a different element type from the Enclosure used by
     * the plan classes, so the two lists are not interchangeable.
     */
    @JsonProperty("enclosures")
    private ArrayList<Enclosures> mEnclosures;

    /**
     * Jackson gives the whole JSON object to this constructor as a map, so the field annotations
     * only name keys and the reading is done here. Text flags such as player_can_register are kept
     * as given, and any that arrive as numbers or booleans throw ClassCastException at the cast.
     */
    @JsonCreator
    public ResultSession(Map<String, Object> map) {
        ObjectMapper mapper = new ObjectMapper();
        mID = (String) map.get("id");
        mUserId = (String) map.get("user_id");
        mName = (String) map.get("name");
        // Duration is kept as text, so a numeric JSON duration such as 90 fails the cast rather
        // than becoming "90".
        mDuration = (String) map.get("duration");
        mOpenComments = (String) map.get("open_comments");
        mHiddenComments = (String) map.get("hidden_comments");
        mDevplanComments = (String) map.get("devplan_comments");
        mPlayerCanRegisterGlobal = (String) map.get("players_can_register_global");
        mPlayerCanRegister = (String) map.get("player_can_register");
        mPlayerCanSeeRegistrations = (String) map.get("player_can_see_registrations");
        // convertValue returns null for a missing or null key, so each of these six nested objects
        // can be null and callers must check before use.
        mOptions = mapper.convertValue(map.get("options"), Options.class);
        mDurationsums = mapper.convertValue(map.get("durationsums"), Durationsums.class);
        mAntpractices = mapper.convertValue(map.get("antpractices"), Antpractices.class);
        mEpractices = mapper.convertValue(map.get("epractices"), Epractices.class);
        mEvent = mapper.convertValue(map.get("event"), Event.class);
        mResponsibleUser = mapper.convertValue(map.get("responsible_user"), ResponsibleUser.class);;
        // Starts empty so getEnclosures does not return null after construction, even when the key
        // is absent.
        mEnclosures = new ArrayList<>();
        // Only a JSON array is converted; an object, a string or a missing key leaves the list
        // empty, and each array element keeps its position.
        if(map.get("enclosures") instanceof ArrayList) {
            for (Object o : (ArrayList<Object>) map.get("enclosures")) {
                mEnclosures.add(mapper.convertValue(o, Enclosures.class));
            }
        }
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getOpenComments() {
        return mOpenComments;
    }

    public void setOpenComments(String mOpenComments) {
        this.mOpenComments = mOpenComments;
    }

    public String getHiddenComments() {
        return mHiddenComments;
    }

    public void setHiddenComments(String mHiddenComments) {
        this.mHiddenComments = mHiddenComments;
    }

    public String getDevplanComments() {
        return mDevplanComments;
    }

    public void setDevplanComments(String mDevplanComments) {
        this.mDevplanComments = mDevplanComments;
    }

    public String getPlayerCanRegisterGlobal() {
        return mPlayerCanRegisterGlobal;
    }

    public void setPlayerCanRegisterGlobal(String mPlayerCanRegisterGlobal) {
        this.mPlayerCanRegisterGlobal = mPlayerCanRegisterGlobal;
    }

    public String getPlayerCanRegister() {
        return mPlayerCanRegister;
    }

    public void setPlayerCanRegister(String mPlayerCanRegister) {
        this.mPlayerCanRegister = mPlayerCanRegister;
    }

    public String getPlayerCanSeeRegistrations() {
        return mPlayerCanSeeRegistrations;
    }

    public void setPlayerCanSeeRegistrations(String mPlayerCanSeeRegistrations) {
        this.mPlayerCanSeeRegistrations = mPlayerCanSeeRegistrations;
    }

    public Options getOptions() {
        return mOptions;
    }

    public void setOptions(Options mOptions) {
        this.mOptions = mOptions;
    }

    public Durationsums getDurationsums() {
        return mDurationsums;
    }

    public void setDurationsums(Durationsums mDurationsums) {
        this.mDurationsums = mDurationsums;
    }

    public Antpractices getAntpractices() {
        return mAntpractices;
    }

    public void setAntpractices(Antpractices mAntpractices) {
        this.mAntpractices = mAntpractices;
    }

    public Epractices getEpractices() {
        return mEpractices;
    }

    public void setEpractices(Epractices mEpractices) {
        this.mEpractices = mEpractices;
    }

    public Event getEvent() {
        return mEvent;
    }

    public void setEvent(Event mEvent) {
        this.mEvent = mEvent;
    }

    public ResponsibleUser getResponsibleUser() {
        return mResponsibleUser;
    }

    public void setResponsibleUser(ResponsibleUser mResponsibleUser) {
        this.mResponsibleUser = mResponsibleUser;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this session.
     */
    public ArrayList<Enclosures> getEnclosures() {
        return mEnclosures;
    }

    public void setEnclosures(ArrayList<Enclosures> mEnclosures) {
        this.mEnclosures = mEnclosures;
    }
}
