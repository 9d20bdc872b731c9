/*
 * Wraps the AI chat in a single-modal navigation entry titled with the app's AI name, passing "ai"
 * and a view item built with the same context and standalone flag.
 */
package com.lorvotor.controls;

class EMEmilyChatNavigationItem extends EMSingleModalNavigationItem
{
	public EMEmilyChatNavigationItem(String contextId, boolean standaloneView)
	{
		super(null, 
				CPStringUtility.updateStringWithParams(
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFriendlyName),
						EMUtility.appInfo(contextId).getAIName()), 
						"ai",
				new EMEmilyChatNavigationViewItem(contextId, standaloneView));
	}
}
