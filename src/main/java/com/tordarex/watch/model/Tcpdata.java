/*
 * Records one data payload for a device, with its direction text and creation time; fields are
 * package-private.
 */
package com.tordarex.watch.model;

public class Tcpdata {
    String id;
    Device device;
    String data;
    String direction;
    java.util.Date created_at;
}
