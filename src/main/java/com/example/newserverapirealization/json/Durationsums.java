/*
 * Groups duration sums read from JSON: a Player object, a Goalkeeper object and a total kept as a
 * string. Jackson fills the fields and skips unknown keys.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class for work with concrete Durationsums object from json object
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Durationsums implements Serializable {

    @JsonProperty("player")
    private Player mPlayer;

    @JsonProperty("goalkeeper")
    private Goalkeeper mGoalkeeper;

    /**
     * The total is read as its own key and is not computed here from the player and goalkeeper
     * parts. The three values can therefore disagree whenever the JSON does.
     */
    @JsonProperty("total")
    private String mTotal;

    public Durationsums() {
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public void setPlayer(Player player) {
        mPlayer = player;
    }

    public Goalkeeper getGoalkeeper() {
        return mGoalkeeper;
    }

    public void setGoalkeeper(Goalkeeper goalkeeper) {
        mGoalkeeper = goalkeeper;
    }

    public String getTotal() {
        return mTotal;
    }

    public void setTotal(String total) {
        mTotal = total;
    }
}
