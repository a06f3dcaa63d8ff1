package com.bralevo;

/**
 * Stand-in for the push module: no push SDK is part of the app, so uploading the push token does
 * nothing.
 */
public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private final Push push = new Push();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public Push getPush() {
        return push;
    }

    public static class Push {
        /** No push service: nothing to upload. */
        public void uploadPushToken() {
        }
    }
}
