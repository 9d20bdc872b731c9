package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.IEventTrackerService;

/**
 * Contains code for client/Interaction tracking and reporting with Google Analytics.
 */
@SuppressWarnings("static-method")
public class GAEventTrackerService implements IEventTrackerService
{
	/**
	 * Constructor.
	 */
	public GAEventTrackerService()
	{
		
	}
	
	/**
	 * Registers an event with Category and label.
	 */
	@Override
	public void registerEventWithCategory(final String category
									    , final String action
									    , final String label)
	{
		// Embedded SDK use records no analytics events.
		if (SdkUtility.isEmbedded())
		{
			return;
		}
		
		// The Google Analytics call is posted to the main thread; the parameters are final so the
		// block can capture them.
		NativeRPUIUtility.executeOnMainThread(new DataLayerBlock()
		{
			@Override
			public void invoke()
			{
				GoogleAnalyticsHelper.sharedInstance().registerEventWithCategory(category, action, label);
			}
		});
	}
}
