package com.zalnero;

/**
 * Tells MyHelper whether a trip is running, so it keeps posting the trip notification while the
 * app is in the background.
 */
public interface MyHelperInterface {
    boolean isTripRunning();
}
