/*
 * Holds a JSON object whose keys "1", "2" and "3" each carry an array, which Jackson reads into
 * lists of Object1, Object2 and Object3. A key absent from the JSON leaves its list null. Any
 * other key is skipped because unknown properties are ignored.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Epractices implements Serializable {

    @JsonProperty("1")
    private List<Object1> mObject1s;

    @JsonProperty("2")
    private List<Object2> mObject2s;

    @JsonProperty("3")
    private List<Object3> mObject3s;

    public List<Object1> getObject1s() {
        return mObject1s;
    }

    public void setObject1s(List<Object1> object1s) {
        mObject1s = object1s;
    }

    public List<Object2> getObject2s() {
        return mObject2s;
    }

    public void setObject2s(List<Object2> object2s) {
        mObject2s = object2s;
    }

    public List<Object3> getObject3s() {
        return mObject3s;
    }

    public void setObject3s(List<Object3> object3s) {
        mObject3s = object3s;
    }
}
