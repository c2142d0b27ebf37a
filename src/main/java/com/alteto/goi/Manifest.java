/*
 * Holds a permission name string inside a nested permission class.
 */
package com.alteto.goi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "";
    }
}
