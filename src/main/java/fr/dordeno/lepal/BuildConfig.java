package fr.dordeno.lepal;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
