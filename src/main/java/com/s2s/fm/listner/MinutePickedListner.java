package com.s2s.fm.listner;

/**
 * Delivers a picked time: hour as text, minute and seconds as ints.
 */
public interface MinutePickedListner {
    void setAccurateMintue(String hour, int minute, int seconds);
}
