package com.lorvotor.controls;

/**
 * Told when a property registered through ActivityTrackingBackingStore.registerPropertyCallback
 * changes.
 */
interface ActivityTrackingPropertyDelegate
{
	public void propertyUpdated(ActivityTrackingBackingStore backingStore, String propertyId);
}
