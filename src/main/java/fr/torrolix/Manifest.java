package fr.torrolix;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the app-specific permission name used for cloud-to-device messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "fr.torrolix.universal.permission.C2D_MESSAGE";
    }
}
