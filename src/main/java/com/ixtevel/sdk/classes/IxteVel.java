package com.ixtevel.sdk.classes;

/**
 * The SDK's process-wide state; debug mode turns Logger's output on.
 */
public class IxteVel {

    /**
     * Created once, at class load. Debug mode starts off.
     */
    private static final IxteVel instance = new IxteVel();

    private boolean debugMode = false;

    private IxteVel() {
    }

    public static IxteVel getInstance() {
        return instance;
    }

    public boolean isInDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
