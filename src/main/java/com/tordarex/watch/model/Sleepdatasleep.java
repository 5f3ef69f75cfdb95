/*
 * Holds two String sleep values, turn_over and state, with plain getters and setters; nothing is
 * parsed or checked, so callers interpret both.
 */
package com.tordarex.watch.model;

public class Sleepdatasleep {

    private String turn_over;
    private String state;

    public String getTurn_over() {
        return turn_over;
    }

    public void setTurn_over(String turn_over) {
        this.turn_over = turn_over;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
