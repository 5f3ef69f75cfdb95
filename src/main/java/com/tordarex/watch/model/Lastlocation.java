package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A GeoJSON point: type is private with no accessor; mCoordinates holds longitude then latitude.
 */
public class Lastlocation implements Serializable {

    private String type;
    @SerializedName("coordinates")
    public List<String> mCoordinates;
}
