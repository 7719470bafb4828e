/*
 * Defines the package-specific permission name for cloud-to-device messaging.
 */
package com.syberix.fishcrushhero;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.syberix.fishcrushhero.permission.C2D_MESSAGE";
    }
}
