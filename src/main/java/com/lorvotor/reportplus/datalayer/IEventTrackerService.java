/*
 * Contract for recording one event given as category, action and label strings.
 */
package com.lorvotor.reportplus.datalayer;

public interface IEventTrackerService
{
	void registerEventWithCategory(String category, String action, String label);
}
