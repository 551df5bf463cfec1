/*
 * Orders users alphabetically by first name, comparing lower-cased forms so letter case does not
 * change the order.
 */
package com.s2s.fm.sorting;

import com.s2s.fm.entity.User;

import java.util.Comparator;

public class FirstNameComparator implements Comparator<User>
{
    public int compare(User left, User right) {
        return left.getFirstName().toLowerCase().compareTo(right.getFirstName().toLowerCase());
    }
}
