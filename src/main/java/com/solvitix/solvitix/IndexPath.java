/*
 * Holds an immutable position made of a section and a row. Equality and hashing use both fields,
 * and ordering sorts by section first, then by row. INVALID marks the absence of a position with
 * -1 in both fields.
 */
package com.solvitix.solvitix;

public class IndexPath implements Comparable<IndexPath> {
    public static final IndexPath INVALID = new IndexPath(-1, -1);

    public final int section;
    public final int row;

    public IndexPath(int section, int row) {
        this.section = section;
        this.row = row;
    }

    @Override
    public String toString() {
        return "{ section:" + section + ", row:" + row + " }";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof IndexPath)) return false;
        IndexPath otherPath = (IndexPath) other;
        return section == otherPath.section && row == otherPath.row;
    }

    @Override
    public int hashCode() {
        return (section * 10000000 + row);
    }

    @Override
    public int compareTo(IndexPath another) {
        if (this.section == another.section) {
            // Rows are compared only when the sections match. Example: {1,2} against {1,5} gives
            // -3, so {1,2} sorts first.
            return this.row - another.row;
        } else {
            return this.section - another.section;
        }
    }
}
