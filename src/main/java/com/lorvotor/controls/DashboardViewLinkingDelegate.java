/*
 * Single callback asking the host to close the currently open dashboard link.
 */
package com.lorvotor.controls;

public interface DashboardViewLinkingDelegate
{
    public void closeCurrentDashboardLink();
}
