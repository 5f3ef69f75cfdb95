/*
 * Pairs a user and a device with a time window, a data type string and a raw untyped data list.
 */
package com.tordarex.watch.model;

import java.util.List;

public class Persondata {

    String id;
    Person user;
    Device device;
    java.util.Date time_begin;
    java.util.Date time_end;
    String datatype;
    java.util.Date created_at;
    List data;
}
