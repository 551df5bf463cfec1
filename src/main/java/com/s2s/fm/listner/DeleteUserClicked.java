/*
 * Callback with no arguments, fired when a delete button is clicked.
 */
package com.s2s.fm.listner;

public interface DeleteUserClicked {
	void onDeleteBtnClickListner();
}
