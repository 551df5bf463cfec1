/*
 * Callback that passes a single Enclosure to its implementer.
 */
package com.s2s.fm.listner;

import com.s2s.fm.entity.Enclosure;

public interface DownloadListner {
	void getEnclosure(Enclosure enclosure);
}
