/*
 * Row type codes shared by list items and the adapter's view types.
 */
package com.s2s.fm.testdemo.impl;

public interface ListItem {
    int TYPE_A = 1;
    int TYPE_B = 2;
    int TYPE_C = 3;
    int TYPE_D = 4;
    int TYPE_E =5;
    int TYPE_F =6;

    int getListItemType();
}
