package com.lorvotor.controls;

/**
 * Reveal Google Search Console Data Source.
 */
public class RVGoogleSearchConsoleDataSource extends RVDashboardDataSource
{
}
