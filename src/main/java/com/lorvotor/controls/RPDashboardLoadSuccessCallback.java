/*
 * Single-method callback with no arguments and no result.
 */
package com.lorvotor.controls;

public interface RPDashboardLoadSuccessCallback {
    public void invoke();
}
