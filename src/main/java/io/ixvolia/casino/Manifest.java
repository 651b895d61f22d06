/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package io.ixvolia.casino;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="io.ixvolia.casino.permission.C2D_MESSAGE";
    }
}
