/*
 * Single-method callback receiving an error description string.
 */
package com.lorvotor.controls;

public interface RPDashboardLoadErrorCallback {
    public void invoke(String errorDescription);
}
