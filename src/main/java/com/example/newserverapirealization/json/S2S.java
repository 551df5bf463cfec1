/*
 * Empty Jackson target: any JSON object maps to it and every key is ignored.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class S2S implements Serializable {
}
