/*
 * Holds the app package's C2D_MESSAGE permission name as a string constant.
 */
package der.welrenex_v1;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "der.welrenex_v1.permission.C2D_MESSAGE";
    }
}
