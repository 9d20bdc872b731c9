/*
 * Callback receiving a destination dashboard id and its input stream.
 */
package com.lorvotor.controls;

import java.io.InputStream;

public interface RPDashboardLinkingCallback {
    public void invoke(String destinationDashboardId, InputStream destinationDashboardStream);
}
