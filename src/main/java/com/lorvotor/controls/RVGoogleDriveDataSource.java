package com.lorvotor.controls;

/**
 * Reveal Google Drive Data Source.
 */
public class RVGoogleDriveDataSource extends RVDashboardDataSource
{
}
