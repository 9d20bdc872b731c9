/*
 * Ties an AI description to its owning dashboard or widget, keeping the given description as
 * originalDescription and a clone as currentDescription.
 */
package com.lorvotor.controls;

public class AITrainingInfoDataItem
{
	public DashboardDocument dashboard;
	public String header;
	public Object owner;
	
	
	public AIDescriptionInfo originalDescription;
	public AIDescriptionInfo currentDescription;
	
	
	public AITrainingInfoDataItem(DashboardDocument dashboard, AIDescriptionInfo item)
	{
		this.owner = dashboard;
		this.originalDescription = item;
		// The item must be non-null. The dashboard cell's editor writes into this clone.
		this.currentDescription = (AIDescriptionInfo)item.cloneObject(false);
	}
	public AITrainingInfoDataItem(WidgetDocument widget, AIDescriptionInfo item)
	{
		this.owner = widget;
		this.originalDescription = item;
		this.currentDescription = (AIDescriptionInfo)item.cloneObject(false);
	}
}
