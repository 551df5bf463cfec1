/*
 * General click callback that carries no arguments.
 */
package com.s2s.fm.listner;

public interface GenericListnner {
    void OnClickedListner();
}
