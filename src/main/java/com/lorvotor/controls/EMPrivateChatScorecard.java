/*
 * Tracks private chat usage in the user's scorecard: a visit count, plus flags for whether the
 * dock and add-member onboarding tips were shown. resolveFromUserState finds the instance under
 * categoryType, and creates and registers one when it is missing. In handleGoogleAnalyticsEvent,
 * the base class gets the first chance at each event. Open-chat then increments the visit count,
 * and the onboarding actions mark their tip as shown. checkOnboarding shows a bubble only when
 * contextual guides are enabled and the tip was not shown before. reset clears both onboarding
 * flags.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMPrivateChatScorecard extends EMScorecardCategoryBase {
	
	/**
	 * Short property names used in the backing store. Changing them loses previously stored
	 * values.
	 */
	private static String visitedCountKey = "vc";
	private static String hasDockedKey = "hd";
	private static String hasAddedMemberKey = "ham";

	public static String categoryType = EMGoogleAnalyticsConstants.categoryChats;
	
	public EMPrivateChatScorecard() {
		
		super();
	}
	
	public EMPrivateChatScorecard(CPJSONObject backingStore) {
		
		super(backingStore);
	}
	
	protected void setup() {
		super.setup();
		
		// Ties each stored flag to its analytics action, so these two actions count as onboarding
		// actions.
		this.registerScorecardPropertyForOnboardingKey(hasDockedKey, EMGoogleAnalyticsConstants.actionDockPrivateChat);
		this.registerScorecardPropertyForOnboardingKey(hasAddedMemberKey, EMGoogleAnalyticsConstants.actionAddPrivateChatMember);
	}
	
	/**
	 * Factory the base class uses to rebuild a scorecard from stored JSON.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore) {
		
		return new EMPrivateChatScorecard(backingStore);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String uniqueIdentifier) {
		
		EMPrivateChatScorecard component = new EMPrivateChatScorecard();
		component.setIdentifier(uniqueIdentifier);
		
		return component;	
	}
	
	public static EMPrivateChatScorecard resolveFromUserState() {
		
		EMScorecard scorecard = EMScorecard.resolveScorecard();
		if (scorecard != null) {
			// The cast assumes that the child stored under categoryType is always this class.
			EMPrivateChatScorecard component = (EMPrivateChatScorecard)scorecard.resolveChildTrackingObject(EMPrivateChatScorecard.categoryType);
			if (component == null) {
				component = new EMPrivateChatScorecard();
				scorecard.registerCategory(EMPrivateChatScorecard.categoryType, component);
			}
			
			return component;
		}
		
		return null;
	}
	
	public EMOnBoardingInfo createOnboardingInfo(String onboardingKey) {

		CPViewBase onboardingView = EMOnBoardingManager.manager().onboardingViewForKey(onboardingKey);
		
		// Any other key leaves text null, and info is still created with no text.
		String text = null;
		
		if (CPStringUtility.areStringsEqual(onboardingKey, EMGoogleAnalyticsConstants.actionDockPrivateChat)) {
			
			text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingChatDock);
		}
		else if (CPStringUtility.areStringsEqual(onboardingKey, EMGoogleAnalyticsConstants.actionAddPrivateChatMember)) {
			
			text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingChatAddMember);
		}
		
		return EMOnBoardingManager.manager().createOnboardingInfo(onboardingView, null, text, onboardingKey);
	}
	
	/**
	 * The actions this category receives. The dock action is both listed here and registered for
	 * onboarding.
	 */
	protected ArrayList getGoogleAnalyticsActions() {
		
		ArrayList actions = new ArrayList();
		
		actions.add(EMGoogleAnalyticsConstants.actionAddPrivateChatMember);
		actions.add(EMGoogleAnalyticsConstants.actionOpenPrivateChat);
		actions.add(EMGoogleAnalyticsConstants.actionDockPrivateChat);
		
		return actions;
	}
	
	public boolean handleGoogleAnalyticsEvent(String action) {
		
		// Base handling wins, and its result is returned unchanged.
		boolean handled = super.handleGoogleAnalyticsEvent(action);
		if (handled) {
			return handled;
		}
		
		if (CPStringUtility.areStringsEqual(action, EMGoogleAnalyticsConstants.actionOpenPrivateChat)) {
			this.incrementIntegerProperty(EMPrivateChatScorecard.visitedCountKey);
			handled = true;
		}
		else if ((handled = this.supportsOnboarding(action))) {
			
			this.markOnboardingAsShown(action);
		}
		
		return handled;
	}
	
	public int setVisitedCount(int count) {
		
		this.updateIntValue(EMPrivateChatScorecard.visitedCountKey, count);
		
		return count;
	}
	
	public int getVisitedCount() {
		return this.resolveIntegerForKey(EMPrivateChatScorecard.visitedCountKey);
	}
	
	public static void checkOnboarding(String onboardingKey) {
		
		if (!EMFeaturesUtility.isFeatureEnabled(EMFeaturesUtility.contextualGuides)) {
			return;
		}
		
		// Reads the chat manager's scorecard instead of resolveFromUserState, so no new scorecard
		// is created here.
		EMPrivateChatScorecard scorecard = (EMPrivateChatScorecard)EMChatManager.manager().getCategoryScorecard();
		if (scorecard != null)
		{
			// The info is built before the shown check, so the view lookup runs even when no
			// bubble follows.
			EMOnBoardingInfo onboardingInfo = scorecard.createOnboardingInfo(onboardingKey);
			
			if (!scorecard.didShowOnboarding(onboardingKey) && onboardingInfo != null)
			{
				EMOnBoardingManager.manager().showBubbleWithInfo(onboardingInfo);
			}
		}
	}
	
	public static void reset() {
		
		EMPrivateChatScorecard scorecard = EMPrivateChatScorecard.resolveFromUserState();
		if (scorecard == null) {
			return;
		}
		scorecard.resetOnboardingProperty(EMPrivateChatScorecard.hasAddedMemberKey);
		scorecard.resetOnboardingProperty(EMPrivateChatScorecard.hasDockedKey);
	}
}
