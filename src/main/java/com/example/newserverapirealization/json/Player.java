package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Class for work with concrete Player object (player part of Durationsums) from json object. No value of it is read, so
 * every key is ignored.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Player implements Serializable {

    public Player() {
    }
}
