/*
 * Tracks which board pin actions (copy, move, create discussion from pin) have had their
 * onboarding shown, and decides when those bubbles appear. setup ties three stored property keys
 * to three analytics actions, and reset clears the same three keys. resolveFromUserState finds
 * this category in the user's scorecard, creating and registering one if it is missing.
 * handleGoogleAnalyticsEvent marks an action's onboarding as shown once the action is seen.
 * checkOnboardingForProvider gathers the bubbles that are due for a linked document and hands them
 * to the onboarding manager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
Tracks which board pin actions the user has performed and decides when the
matching onboarding bubbles are shown.
*/ 
class SPEvoBoardsScorecard extends EMScorecardCategoryBase 
{ 
	public SPEvoBoardsScorecard()
	{
		super();
	}
		
	public SPEvoBoardsScorecard(CPJSONObject backingStore)
	{
		super(backingStore);
	}
	
	@Override
	protected void setup()
	{
		super.setup();
		
		// Each call pairs a short stored key with the analytics action that drives it; reset must
		// clear these same three keys to undo them.
		registerScorecardPropertyForOnboardingKey(SPEvoBoardsScorecard.hasCopiedPin_Key, EMGoogleAnalyticsConstants.actionCopiedPin);
		registerScorecardPropertyForOnboardingKey(SPEvoBoardsScorecard.hasMovedPin_Key, EMGoogleAnalyticsConstants.actionMovedPin);
		registerScorecardPropertyForOnboardingKey(SPEvoBoardsScorecard.hasCreatedDiscussionFromPin_Key, EMGoogleAnalyticsConstants.actionCreateDiscussionFromPin);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore)
	{
		return new SPEvoBoardsScorecard(backingStore);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		// Unlike the store-backed overload, this instance starts empty and only gets the given
		// identifier.
		SPEvoBoardsScorecard scorecardCategory = new SPEvoBoardsScorecard();
		
		scorecardCategory.setIdentifier(id);
		
		return scorecardCategory;
	}
	
	/**
	 * Returns null only when no scorecard resolves; otherwise the first call creates and registers
	 * the category, so later calls get the same registered object back.
	 */
	public static SPEvoBoardsScorecard resolveFromUserState()
	{
		SPEvoBoardsScorecard retVal = null;
		
		EMScorecard scorecard = EMScorecard.resolveScorecard();
		
		if (scorecard != null)
		{
			retVal = (SPEvoBoardsScorecard)scorecard.resolveChildTrackingObject(SPEvoBoardsScorecard.categoryType);
			
			if (retVal == null)
			{
				retVal = new SPEvoBoardsScorecard();
				
				scorecard.registerCategory(SPEvoBoardsScorecard.categoryType, retVal);
			}
		}
			
		return retVal;
	}
	
	/**
	 * Any action other than the three matched here leaves message null, but an info is still built
	 * from the view the manager returns for that key.
	 */
	public EMOnBoardingInfo createOnboardingInfo(String actionKey)
	{
		EMOnBoardingInfo retInfo = null;
		
		CPViewBase view = EMOnBoardingManager.manager().onboardingViewForKey(actionKey);
		String message = null;
	
		if (CPStringUtility.areStringsEqual(actionKey, EMGoogleAnalyticsConstants.actionCopiedPin))
		{
			message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingContentCopyMovePins);
		}
		else if (CPStringUtility.areStringsEqual(actionKey, EMGoogleAnalyticsConstants.actionMovedPin))
		{
			message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingContentDragPins);
		}
		else if (CPStringUtility.areStringsEqual(actionKey, EMGoogleAnalyticsConstants.actionCreateDiscussionFromPin))
		{
			message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingContentCreateFromPin);
		}
		
		retInfo = EMOnBoardingManager.manager().createOnboardingInfo(view, null, message, actionKey);
		
		return retInfo;
	}
	
	/**
	 * Four actions are listed here, one more than setup registers for onboarding, and
	 * createOnboardingInfo has no message for that extra one.
	 */
	protected ArrayList getGoogleAnalyticsActions()
	{
		ArrayList retVal = new ArrayList();
		
		retVal.add(EMGoogleAnalyticsConstants.actionCopiedPin);
		retVal.add(EMGoogleAnalyticsConstants.actionMovedPin);
		retVal.add(EMGoogleAnalyticsConstants.actionAddContentGroup);
		retVal.add(EMGoogleAnalyticsConstants.actionCreateDiscussionFromPin);
		
		return retVal;
	}
	
	/**
	 * The base class gets the event first and its true result wins; otherwise the action counts as
	 * handled only if it supports onboarding, and then it is marked shown.
	 */
	public boolean handleGoogleAnalyticsEvent(String action)
	{
		boolean retVal = super.handleGoogleAnalyticsEvent(action);
		
		if (retVal)
		{
			return retVal;
		}
		
		
		retVal = supportsOnboarding(action);
		
		if (retVal)
		{
			this.markOnboardingAsShown(action);
		}
		
		return retVal;
	}
	
	public void checkOnboardingForProvider(String linkedDocumentId)
	{
		// With the contextual guides feature off, no bubbles are collected or shown.
		if (!EMFeaturesUtility.isFeatureEnabled(EMFeaturesUtility.contextualGuides))
			return;
	
		EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(linkedDocumentId);
		
		if (provider != null)
		{
			ArrayList results = new ArrayList();
			ArrayList groupingIds = provider.getGroupingInfo().getGroupByIds();
			
			if (groupingIds != null)
			{
				EMGeneralScorecard generalScorecard = EMGeneralScorecard.resolveFromUserState();
				
				// Rows are summed over every group id into a long, so the provider counts as
				// non-empty if any one group has a row.
				long totalRows = 0;
				
				for (int i = 0; i < groupingIds.size(); i++)
				{
					totalRows+= provider.totalNumberOfRowsInGroup((String)groupingIds.get(i));	
				}
		
				if (totalRows > 0)
				{
					// Both checks read the same visit count, so the thresholds stack: at 5 visits
					// the copy and move bubbles are candidates, and from 6 the create-discussion
					// bubble joins them.
					if (generalScorecard.getContentViewVisitedCount() >= SPEvoBoardsScorecard.numberOfVisitsToShowCopyPinsBubble)
					{
						// resolveOnboardingInfo can return null, and only non-null infos are
						// added.
						EMOnBoardingInfo info = this.resolveOnboardingInfo(EMGoogleAnalyticsConstants.actionCopiedPin);
						
						if (info != null)
						{
							results.add(info);
						}
						
						info = this.resolveOnboardingInfo(EMGoogleAnalyticsConstants.actionMovedPin);
						
						if (info != null)
						{
							results.add(info);
						}	
					}
				
					if (generalScorecard.getContentViewVisitedCount() >= SPEvoBoardsScorecard.numberOfVisitsToShowProductivityFlowsBubble)
					{
						EMOnBoardingInfo info = this.resolveOnboardingInfo(EMGoogleAnalyticsConstants.actionCreateDiscussionFromPin);
						
						if (info != null)
						{
							results.add(info);
						}
					}
				}
			}
			
			// This runs whenever a provider resolves, even when no grouping ids or no rows left
			// the list empty.
			EMOnBoardingManager.manager().showBubblesWithInfoList(results);
		}
	}
	
	/**
	 * Does nothing when resolveFromUserState returns null.
	 */
	public static void reset()
	{
		SPEvoBoardsScorecard scorecard = SPEvoBoardsScorecard.resolveFromUserState();
	
		if (scorecard == null)
			return;
	
		scorecard.resetOnboardingProperty(SPEvoBoardsScorecard.hasCopiedPin_Key);
		scorecard.resetOnboardingProperty(SPEvoBoardsScorecard.hasMovedPin_Key);
		scorecard.resetOnboardingProperty(SPEvoBoardsScorecard.hasCreatedDiscussionFromPin_Key);
	}
	
	/**
	 * These short strings are the names under which the three onboarding flags are stored.
	 */
	private static String hasCopiedPin_Key = "hcp";
	private static String hasMovedPin_Key = "hmp";
	private static String hasCreatedDiscussionFromPin_Key = "hcdfp";
	
	/**
	 * Visit-count thresholds compared against the general scorecard's content view count; they are
	 * public and static, so changing them affects every instance.
	 */
	public static int numberOfVisitsToShowCopyPinsBubble = 5;
	public static int numberOfVisitsToShowProductivityFlowsBubble = 6;
	
	public static String categoryType = EMGoogleAnalyticsConstants.categoryBoards;
}
