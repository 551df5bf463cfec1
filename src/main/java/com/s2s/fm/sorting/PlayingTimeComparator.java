/*
 * Orders users by minutes played, smallest first, reading the value from each user's participation
 * record.
 */
package com.s2s.fm.sorting;

import com.s2s.fm.entity.User;

import java.util.Comparator;

public class PlayingTimeComparator implements Comparator<User>
{
    public int compare(User left, User right) {

        final int leftPlayedTime;
        final int rightPlayedTime;

        if (left.getParticipation().getMinPlayed() == 0) {
            leftPlayedTime = 0;
        } else {
            leftPlayedTime = left.getParticipation().getMinPlayed();
        }

        if (right.getParticipation().getMinPlayed() == 0) {
            rightPlayedTime = 0;
        } else {
            rightPlayedTime = right.getParticipation().getMinPlayed();
        }

        // Integer.compare gives the sign without subtracting, so 45 against 90 returns a negative
        // value and the 45-minute user comes first.
        return Integer.compare(leftPlayedTime, rightPlayedTime);
    }
}
