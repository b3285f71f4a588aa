/*
 * Holds two mutable ints, tag and poition, with a getter and setter for each.
 */
package com.lanvitia.Bean;

public class MultipleService {

    int tag,poition;

    /**
     * Sets only tag; poition keeps Java's default of 0 until setPoition runs.
     */
    public MultipleService(int tag) {
        this.tag = tag;

    }

    public MultipleService(int tag, int poition) {
        this.tag = tag;
        this.poition = poition;

    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getPoition() {
        return poition;
    }

    public void setPoition(int poition) {
        this.poition = poition;
    }
}
