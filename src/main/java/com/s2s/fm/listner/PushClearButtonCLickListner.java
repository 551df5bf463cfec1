/*
 * Callback with no arguments, fired on a yes-button click.
 */
package com.s2s.fm.listner;

public interface PushClearButtonCLickListner {
    void onYesButtonClickListner();
}
