/*
 * Immutable, Gson-mapped set of six match situation counts, each a Situation pairing the own
 * team's number with the opponent's. Both classes define value equality: Situations compares its
 * six members one by one, treating two nulls as equal, and Situation compares its two ints, so
 * hashCode agrees with equals in each. yellowCars is filled from the yellow_cards key.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Situations implements Serializable {

    private static final long serialVersionUID = 3221797450602060133L;
    @SerializedName("yellow_cards")
    private final Situation yellowCars;

    @SerializedName("red_cards")
    private final Situation redCards;

    @SerializedName("corners")
    private final Situation corners;

    @SerializedName("free_kicks")
    private final Situation freeKicks;

    @SerializedName("penalties")
    private final Situation penalties;

    @SerializedName("shots_on_goal")
    private final Situation shotsOnGoal;

    public Situations(final Situation yellowCars, final Situation redCards,
                      final Situation corners, final Situation freeKicks,
                      final Situation penalties, final Situation shotsOnGoal) {
        super();
        this.yellowCars = yellowCars;
        this.redCards = redCards;
        this.corners = corners;
        this.freeKicks = freeKicks;
        this.penalties = penalties;
        this.shotsOnGoal = shotsOnGoal;
    }

    @Override
    public String toString() {
        return "Situations [yellowCars=" + yellowCars + ", redCards="
                + redCards + ", corners=" + corners + ", freeKicks="
                + freeKicks + ", penalties=" + penalties + ", shotsOnGoal="
                + shotsOnGoal + "]";
    }

    /**
     * Folds corners, freeKicks, penalties, redCards, shotsOnGoal, yellowCars in that order as
     * result = 31 * result + h, with 0 for null; all six null gives 31^6 = 887503681.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((corners == null) ? 0 : corners.hashCode());
        result = prime * result
                + ((freeKicks == null) ? 0 : freeKicks.hashCode());
        result = prime * result
                + ((penalties == null) ? 0 : penalties.hashCode());
        result = prime * result
                + ((redCards == null) ? 0 : redCards.hashCode());
        result = prime * result
                + ((shotsOnGoal == null) ? 0 : shotsOnGoal.hashCode());
        result = prime * result
                + ((yellowCars == null) ? 0 : yellowCars.hashCode());
        return result;
    }

    public Situation getYellowCars() {
        return yellowCars;
    }

    public Situation getRedCards() {
        return redCards;
    }

    public Situation getCorners() {
        return corners;
    }

    public Situation getFreeKicks() {
        return freeKicks;
    }

    public Situation getPenalties() {
        return penalties;
    }

    public Situation getShotsOnGoal() {
        return shotsOnGoal;
    }

    /**
     * Checks the exact class instead of instanceof, so no other class ever compares equal; each
     * member must be null on both sides or equal by Situation.equals, and the first mismatch
     * returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        Situations other = (Situations) obj;

        if (corners == null) {
            if (other.corners != null)
                return false;
        } else if (!corners.equals(other.corners))
            return false;

        if (freeKicks == null) {
            if (other.freeKicks != null)
                return false;
        } else if (!freeKicks.equals(other.freeKicks))
            return false;

        if (penalties == null) {
            if (other.penalties != null)
                return false;
        } else if (!penalties.equals(other.penalties))
            return false;

        if (redCards == null) {
            if (other.redCards != null)
                return false;
        } else if (!redCards.equals(other.redCards))
            return false;

        if (shotsOnGoal == null) {
            if (other.shotsOnGoal != null)
                return false;
        } else if (!shotsOnGoal.equals(other.shotsOnGoal))
            return false;

        // The last member's outcome is the overall answer, since every earlier member has already
        // matched.
        if (yellowCars == null) {
            return other.yellowCars == null;
        } else return yellowCars.equals(other.yellowCars);
    }

    /**
     * One situation count split into an own-team value and an opponent value.
     */
    public static final class Situation implements Serializable {

        private static final long serialVersionUID = -1522510753687903497L;

        private final int own;
        private final int opponent;

        public Situation(int own, int opponent) {
            super();
            this.own = own;
            this.opponent = opponent;
        }

        /**
         * Mixes opponent first, then own: Situation(2, 1) gives 31 * 32 + 2 = 994 while
         * Situation(1, 2) gives 31 * 33 + 1 = 1024, so swapped values hash differently.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + opponent;
            result = prime * result + own;
            return result;
        }

        /**
         * Equal only for the same class with identical own and opponent counts.
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;

            Situation other = (Situation) obj;
            if (opponent != other.opponent)
                return false;
            return own == other.own;
        }

        @Override
        public String toString() {
            return "Situation [own=" + own + ", opponent=" + opponent + "]";
        }

        public int getOwn() {
            return own;
        }

        public int getOpponent() {
            return opponent;
        }
    }
}
