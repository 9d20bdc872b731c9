/*
 * Single callback that registered subscription listeners receive on changes.
 */
package com.lorvotor.controls;

interface EMSubscriptionManagerDelegate {
	void subscriptionUpdated();
}
