package com.tordarex.watch.model;

/**
 * Both fields are private with no accessors, so this class alone can read them.
 */
public class Lastlocation {

    private String type;
    private double[] coordinates;
}
