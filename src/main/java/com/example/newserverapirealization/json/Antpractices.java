package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Class for work with concrete Antpractices object ("antpractices" of ResultSession) from json object. No value of it is read, so
 * every key is ignored.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Antpractices implements Serializable {

    public Antpractices() {
    }
}
