package com.tordetec.AHLA;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name is prefixed with the application ID, com.tordetec.AHLA.
         */
        public static final String MAPS_RECEIVE="com.tordetec.AHLA.permission.MAPS_RECEIVE";
    }
}
