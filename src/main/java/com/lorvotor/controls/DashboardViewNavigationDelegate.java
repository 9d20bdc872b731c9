/*
 * Single callback asking the host to refresh its URL.
 */
package com.lorvotor.controls;

public interface DashboardViewNavigationDelegate
{
    public void updateUrl();
}
