/*
 * Holds a token with its app, type and alias flag; only mCreatedAt is public, the other fields
 * have no accessors.
 */
package com.tordarex.watch.model;

public class Devicetoken {

    private String token;
    private String app;
    private boolean is_enable_aliase;
    private String token_type;
    private String created_at;
    public long mCreatedAt;

}
