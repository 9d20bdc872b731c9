/*
 * Tasks overview widget that adds two tabs after the base tabs: upcoming tasks and my new tasks.
 * The my new tasks tab reports through a callback whether new tasks exist, and that value shows or
 * hides a soft notification on the header at tab index 1.
 */
package com.lorvotor.controls;

public class SPEvoOverviewTasksWidgetView extends SPEvoOverviewTabbedWidgetViewBase
{
	public SPEvoOverviewTasksWidgetView(String id)
	{
		super(id);
	}
	
	public static String typeName = "Tasks";

	@Override 
	public String getLookupId() {
		return typeName; 
	}
	
	@Override
	public String getGoogleAnalyticsLabel() { return EMGoogleAnalyticsConstants.labelTasks;   }
	
	@Override
	protected void addTabs()
	{
		super.addTabs();
		
		addTab(new SPEvoOverviewUpcomingTasksView("x"));
		addTab(new SPEvoOverviewMyNewTasksView(new ExecutionBoolBlock() {

			@Override
			public void invoke(boolean value)
			{
				hasNewTasks(value);
			}
			
		}));
	}
	
	private void hasNewTasks(boolean value)
	{
		// Index 1 is taken to be the new-tasks header. If the header is null, no update is made.
		CPIconLabelButton newTasksLabelButton = getTabbedView().getTabHeaderViewForIndex(1);
		if (newTasksLabelButton != null)
		{
			if (value)
			{
				newTasksLabelButton.showSoftNotification();
			}
			else
			{
				newTasksLabelButton.hideSoftNotofication();
			}

			getTabbedView().triggerSizeChanged();
		}
	}
}
