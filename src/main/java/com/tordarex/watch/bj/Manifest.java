package com.tordarex.watch.bj;

public final class Manifest {

    public static final class permission {
        /**
         * Permission name tied to this app's package, used for JPush message broadcasts.
         */
        public static final String JPUSH_MESSAGE = "com.tordarex.watch.bj.permission.JPUSH_MESSAGE";
    }
}
