/*
 * Describes one media item tied to a user and a device: integer id, type, destination and length,
 * a file reference, a time window and a creation time, all package-private.
 */
package com.tordarex.watch.model;

public class Mediadata {
    String id;
    int media_id;
    int media_type;
    int media_dest;
    int media_length;
    Person user;
    Device device;
    String media_file;
    java.util.Date time_begin;
    java.util.Date time_end;
    String data_type;
    java.util.Date created_at;
}
