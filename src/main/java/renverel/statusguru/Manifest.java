/*
 * Holds the custom push-message permission name as one string constant.
 */
package renverel.statusguru;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "renverel.statusguru.permission.C2D_MESSAGE";
    }
}
