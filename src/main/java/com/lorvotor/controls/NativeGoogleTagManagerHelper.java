/*
 * Sends two Firebase Analytics events, one for a call-to-action click and one for a reached goal.
 * Each event carries a bundle of its non-null string parameters plus the current environment name.
 * The product is first turned into a label by GoogleTagManagerHelper.
 */
package com.lorvotor.controls;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NativeGoogleTagManagerHelper
{
    public static void trackCTAClick(String ctaAction, String product, String ctaClickUrl, String ctaClickText)
    {
	FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(UIApplication.getAppContext());
	String productLabel = GoogleTagManagerHelper.getProductPlusLabel(product);
	Bundle bundle = new Bundle();
	// Null arguments are left out of the bundle rather than sent as empty values, while the
	// environment is always added.
	if(ctaAction != null)
	{
	    bundle.putString("xd_ctaAction", ctaAction);
	}
	if(productLabel != null)
	{
	    bundle.putString("xd_ctaLabel", productLabel);
	}
	if(ctaClickUrl != null)
	{
	    bundle.putString("xd_ctaClickUrl", ctaClickUrl);
	}
	if(ctaClickText != null)
	{
	    bundle.putString("xd_ctaClickText", ctaClickText);
	}
	bundle.putString("environment", GoogleTagManagerHelper.getEnvironment());
	firebaseAnalytics.logEvent("trackCTA_XD", bundle);
    }

    public static void trackGoal(String goalType, String product)
    {
	FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(UIApplication.getAppContext());
	String productLabel = GoogleTagManagerHelper.getProductPlusLabel(product);
	Bundle bundle = new Bundle();
	if(goalType != null)
	{
	    bundle.putString("goalType", goalType);
	}
	if(productLabel != null)
	{
	    bundle.putString("goalLabel", productLabel);
	}
	bundle.putString("environment", GoogleTagManagerHelper.getEnvironment());
	firebaseAnalytics.logEvent("trackGoal", bundle);
    }

}
