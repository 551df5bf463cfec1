/*
 * Orders users by first name using String.compareTo, which is case-sensitive. First names must be
 * non-null.
 */
package com.s2s.fm.entity;

import java.util.Comparator;

public class UserNameComparator implements Comparator<User> {

    @Override
    public int compare(final User firstUser, final User secondUser) {
        return firstUser.getFirstName().compareTo(secondUser.getFirstName());
    }
}
