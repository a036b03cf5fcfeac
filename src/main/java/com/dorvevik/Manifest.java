/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.dorvevik;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dorvevik.permission.C2D_MESSAGE";
    }
}
