/*
 * Holds the C2D_MESSAGE permission name string for this package.
 */
package com.selsania.sams.elite.main.ap;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.selsania.sams.elite.main.ap.permission.C2D_MESSAGE";
    }
}
