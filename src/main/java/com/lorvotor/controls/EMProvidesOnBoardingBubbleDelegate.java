/*
 * Defines an interface for views that supply onboarding info by id and register an onboarding
 * bubble. It also receives hooks before and after an onboarding popup is shown, each given both
 * info objects and a completion block.
 */
package com.lorvotor.controls;

/** @hide */
 interface EMProvidesOnBoardingBubbleDelegate
    {
    	EMOnBoardingInfo provideOnboardingInfo(String onboardingId);
    	void registerOnboardingBubble();
    	void beforeShowOnboardingPopup(EMOnBoardingInfo onboardingInfo, EMOnBoardingInfo focusViewOnboardingInfo, ExecutionBlock completion);
		void afterShowOnboardingPopup(EMOnBoardingInfo onboardingInfo, EMOnBoardingInfo focusViewOnboardingInfo, ExecutionBlock completion);
    	
    };
