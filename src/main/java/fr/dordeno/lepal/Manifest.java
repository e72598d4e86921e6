package fr.dordeno.lepal;

/**
 * Must match the permission the app manifest declares for GCM delivery.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission required to receive GCMs.
         */
        public static final String C2D_MESSAGE="fr.dordeno.lepalbeta.permission.C2D_MESSAGE";
    }
}
