/*
 * Pairs an EpracticesObject with the section it belongs to and an integer duration sum, as a
 * mutable holder. The constructor takes all three values and each has a getter and setter with no
 * validation.
 */
package com.example.newserverapirealization.models;

import com.example.newserverapirealization.json.EpracticesObject;

public class EpracticeModel {
    private EpracticeType mEpracticeType;
    private EpracticesObject mEpracticesObject;
    /**
     * Stored exactly as passed in; the class does not compute or check this sum.
     */
    private int mDurationSum;

    public EpracticeModel(EpracticesObject epracticesObject, EpracticeType epracticeType, int durationSum) {
        this.mEpracticesObject = epracticesObject;
        this.mEpracticeType = epracticeType;
        this.mDurationSum = durationSum;
    }

    public EpracticesObject getEpracticesObject() {
        return mEpracticesObject;
    }

    public void setEpracticesObject(EpracticesObject epracticesObject) {
        this.mEpracticesObject = epracticesObject;
    }

    public EpracticeType getEpracticeType() {
        return mEpracticeType;
    }

    public void setEpracticeType(EpracticeType epracticeType) {
        this.mEpracticeType = epracticeType;
    }

    public int getDurationSum() {
        return mDurationSum;
    }

    public void setDurationSum(int durationSum) {
        this.mDurationSum = durationSum;
    }

    /**
     * The three sections an entry can be grouped under: warm-up, main part and final part.
     */
    public enum EpracticeType {
        WARM_UP, MAIN_PART, FINAL_PART
    }
}
