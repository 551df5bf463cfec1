/*
 * Callback contract that hands one Enclosure to whichever object registered it.
 */
package com.example.newserverapirealization.listner;

import com.example.newserverapirealization.json.Enclosure;

public interface DownloadListner {


    void getEnclosure(Enclosure enclosure);
}
