/*
 * Adds nothing to EpracticesObject; the distinct type lets Epractices bind the key 3 array
 * separately.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Object3 extends EpracticesObject implements Serializable {

    public Object3()
    {
        super();
    }

}
