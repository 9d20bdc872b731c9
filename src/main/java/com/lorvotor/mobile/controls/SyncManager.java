/*
 * Moves charts between SyncLink objects based on the channel in their SyncSettings.
 * suspendSyncChannel detaches a ready chart from its current channel. ensureSyncChannel moves a
 * chart onto the settings channel unless it is already there. Both go through changeSyncChannel.
 * With an empty new channel, that method gives the chart a fresh link that is not in the registry
 * and clears its channel. Otherwise it releases any old link and takes the shared link for the new
 * name from SyncLinkManager.
 */
package com.lorvotor.mobile.controls;

class SyncManager {
    public static void suspendSyncChannel(SeriesViewer chart)
    {
        SyncSettings settings = SyncManager.getSyncSettings(chart);
        if (settings == null) return;
        if (!chart.getIsSyncReady()) return;
        // Suspends only when the chart is still on the channel its settings name, so a chart
        // already moved elsewhere is left alone.
        if (StringHelper.areNotEqual(chart.getSyncChannel(), settings.getSyncChannel())) return;
        changeSyncChannel(chart, chart.getSyncChannel(), null);
    }

    public static void ensureSyncChannel(SeriesViewer chart)
    {
        SyncSettings settings = SyncManager.getSyncSettings(chart);
        if (settings == null) return;
        if (chart.getIsSyncReady() && StringHelper.areEqual(chart.getSyncChannel(), settings.getSyncChannel())) return;
        changeSyncChannel(chart,
            chart.getIsSyncReady() ? chart.getSyncChannel() : null,
            settings.getSyncChannel());
    }

    public static void changeSyncChannel(SeriesViewer chart, String oldChannel, String newChannel)
    {
        if (chart != null)
        {
            if (StringHelper.isNullOrEmpty(newChannel))
            {
                SyncLink oldSyncLink = chart.getActualSyncLink();
                chart.setActualSyncLink(null);
                // The chart gets a new SyncLink that never goes through the registry, so it is
                // linked to no other chart.
                chart.setActualSyncLink(new SyncLink());

                // only release it if a link is available
                if (oldSyncLink != null)
                {
                    SyncLinkManager.instance().releaseLink(oldSyncLink);
                }
                chart.setSyncChannel(null);
            }
            else
            {
                if (!StringHelper.isNullOrEmpty(oldChannel))
                {
                    SyncLink oldSyncLink = chart.getActualSyncLink();
                    chart.setActualSyncLink(null);
                    if (oldSyncLink != null)
                    {
                        SyncLinkManager.instance().releaseLink(oldSyncLink);
                    }
                }
                // getLink creates and registers the link if this channel has not been used yet.
                chart.setActualSyncLink(SyncLinkManager.instance().getLink(newChannel));
                chart.setSyncChannel(newChannel);
            }
        }
    }

	public static void setSyncSettings(DependencyObject sender,
			SyncSettings value) {
		((SeriesViewer)sender).setSyncSettings(value);
		
	}

	/**
	 * Both accessors cast sender to SeriesViewer and throw ClassCastException for any other
	 * DependencyObject.
	 */
	public static SyncSettings getSyncSettings(DependencyObject sender) {
		return ((SeriesViewer)sender).getSyncSettings();
	}
}
