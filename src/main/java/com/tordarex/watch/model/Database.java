/*
 * Groups a user, a device, a begin/end time window and a data type; fields are package-private
 * with no accessors.
 */
package com.tordarex.watch.model;

public class Database {

    String id;
    Person user;
    Device device;
    java.util.Date time_begin;
    java.util.Date time_end;
    String data_type;
    java.util.Date created_at;
}
