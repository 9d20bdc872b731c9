package com.lorvotor.reportplus.datalayer.engine.eventtracker;

import com.lorvotor.reportplus.datalayer.IEventTrackerService;

/**
 * Event tracker service that does not track anything.
 */
public class SkipEventTrackerService implements IEventTrackerService
{
	/**
	 * Every event is discarded, so this can be used wherever a tracker is required.
	 */
	public void registerEventWithCategory(String eventName,String category, String label)
    {
        //do nothing
    }
}
