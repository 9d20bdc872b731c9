/*
 * Fetches every subscription from subscription/all, reusing the parent subscription request for
 * its setup, and turns each entry in the reply into an EMSubscription.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class LorvotorGetAllSubscriptionRequest extends LorvotorGetSubscriptionRequest
{
	public LorvotorGetAllSubscriptionRequest(boolean forceRefresh,
			RequestSuccessBlock success, RequestErrorBlock error)
	{
		super(forceRefresh, success, error);
	}

	/**
	 * A null reply gives null, not an empty list. An empty "subscriptions" array gives an empty
	 * list, and each element is converted in its original order.
	 */
	@Override
	public Object processJSONResponse(CPJSONObject json) {
		if (json == null)
			return null;

		ArrayList<EMSubscription> result = new ArrayList<EMSubscription>();
		ArrayList<Object> filters = json.resolveListForKey("subscriptions");
		for (int i = 0; i < filters.size(); i++) {
			CPJSONObject filterJSONObject = CPJSONObject.createFromJSONObject(filters.get(i));
			result.add(new EMSubscription(filterJSONObject));
		}

		return result;
	}	


	@Override
	public String resolveAction() {
		return "subscription/all";
	}
}
