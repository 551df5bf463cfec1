package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Class for work with concrete Goalkeeper object (goalkeeper part of Durationsums) from json object. No value of it is read, so
 * every key is ignored.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Goalkeeper implements Serializable {

    public Goalkeeper() {
    }
}
