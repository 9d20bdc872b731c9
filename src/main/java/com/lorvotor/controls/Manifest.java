/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.lorvotor.controls;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lorvotor.slingshot.permission.C2D_MESSAGE";
    }
}
