/*
 * Callback that hands a single User to its implementer.
 */
package com.s2s.fm.listner;

import com.s2s.fm.entity.User;

public interface PlayerOut {
	void playerOut(User user);

}
