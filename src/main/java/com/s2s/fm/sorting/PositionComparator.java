/*
 * Orders users by member number, ascending, counting a member number of 0 as 24.
 */
package com.s2s.fm.sorting;

import com.s2s.fm.entity.User;

import java.util.Comparator;

public class PositionComparator implements Comparator<User>
{
    public int compare(User left, User right) {

        final int leftMember;
        final int rightMember;

        if (left.getMemberNo() == 0) {
            leftMember = 24;
        } else {
            leftMember = left.getMemberNo();
        }

        if (right.getMemberNo() == 0) {
            rightMember = 24;
        } else {
            rightMember = right.getMemberNo();
        }

        // Example: member 5 against an unnumbered user gives 5 - 24 = -19, so 5 sorts first. An
        // unnumbered user ties with member 24.
        return leftMember - rightMember;
    }
}
