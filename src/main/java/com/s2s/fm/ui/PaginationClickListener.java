/*
 * Callback that receives the index of a clicked page.
 */
package com.s2s.fm.ui;

public interface PaginationClickListener {
    public void onPageIndexClick(int pageIndex);
}
