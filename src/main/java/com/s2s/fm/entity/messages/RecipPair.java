package com.s2s.fm.entity.messages;

import java.io.Serializable;

/**
 * A recipient group of a message: its group id and the label shown for it. Two pairs with the same
 * id and label are equal, so a HashSet of checked groups finds them again.
 */
public class RecipPair implements Serializable {

    private static final long serialVersionUID = 4187716215317405021L;
    private final Integer first;
    private final String second;

    public RecipPair(Integer first, String second) {
        this.first = first;
        this.second = second;
    }

    public Integer getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecipPair)) {
            return false;
        }
        RecipPair other = (RecipPair) o;
        return (first == null ? other.first == null : first.equals(other.first))
                && (second == null ? other.second == null : second.equals(other.second));
    }

    @Override
    public int hashCode() {
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }
}
