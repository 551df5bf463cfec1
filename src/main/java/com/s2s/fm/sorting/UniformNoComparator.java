/*
 * Orders users by uniform number parsed from its text, ascending, with an empty number counted as
 * 0 so it sorts first.
 */
package com.s2s.fm.sorting;

import com.s2s.fm.entity.User;

import java.util.Comparator;

public class UniformNoComparator implements Comparator<User>
{
    public int compare(User left, User right) {

        final int leftUniform;
        final int rightUniform;

        if (left.getUniformNumber().isEmpty()) {
            leftUniform = 0;
        } else {
            // Parsing compares the values as numbers, so "7" comes before "10", unlike string
            // order. Non-numeric text makes Integer.parseInt throw NumberFormatException.
            leftUniform = Integer.parseInt(left.getUniformNumber());
        }

        if (right.getUniformNumber().isEmpty()) {
            rightUniform = 0;
        } else {
            rightUniform = Integer.parseInt(right.getUniformNumber());
        }

        return Integer.compare(leftUniform, rightUniform);
    }
}
