/*
 * Exposes one custom permission name as a string constant inside a nested permission class.
 */
package com.valtatix;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.valtatix.permission.JPUSH_MESSAGE";
    }
}
