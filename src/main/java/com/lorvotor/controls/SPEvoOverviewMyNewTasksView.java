/*
 * A tab view listing tasks that are assigned to the current user and not yet read by them,
 * reporting to its owner whether any exist. setup creates a task display view whose callbacks
 * drive the progress indicator and the empty state. dataSet points that view at this overview and
 * applies the filter. The empty-state overrides forward false or true to the block given to the
 * constructor, while cleanup, sizeChanged and unload are passed on to the display view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoOverviewMyNewTasksView extends SPEvoOverviewWidgetTabView
{

	public SPEvoOverviewMyNewTasksView(ExecutionBoolBlock hasNewTasksBlock)
	{
		_hasNewTasksBlock = hasNewTasksBlock;
	}

	@Override
	public String getGoogleAnalyticsLabel()
	{
		return EMGoogleAnalyticsConstants.labelNewTasks;
	}

	ExecutionBoolBlock _hasNewTasksBlock;

	@Override
	public void setup()
	{
		super.setup();

		// The first block shows progress, the second shows the empty state and the third hides
		// both; SPEvoTasksDisplayView decides when each one runs.
		_displayView = new SPEvoTasksDisplayView(new ExecutionBlock()
		{
			public void invoke()
			{
				showProgress();
			}
		}, new ExecutionBlock()
		{
			public void invoke()
			{
				showEmptyState();
			}
		}, new ExecutionBlock()
		{
			public void invoke()
			{
				hideEmptyState();
				hideProgress();
			}
		});

		getContentContainer().addView(_displayView);
	}

	@Override
	protected void showEmptyState()
	{
		super.showEmptyState();

		// Tells the owner there are no new tasks; hideEmptyState reports true instead.
		_hasNewTasksBlock.invoke(false);
	}

	@Override
	protected void hideEmptyState()
	{
		super.hideEmptyState();

		_hasNewTasksBlock.invoke(true);
	}

	@Override
	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myNewTasks);
	}

	@Override
	protected PathIcon getEmptyStateIcon()
	{
		return EMIcons.icons().getEmptyNoTasksIcon();
	}

	@Override
	protected String getEmptyStateTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTasks);
	}

	@Override
	protected String getEmptyStateMessage()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noNewTasks);
	}

	/**
	 * Needs setup to have run first, since _displayView is created there.
	 */
	protected void dataSet()
	{
		super.dataSet();

		_displayView.setup(null, DocumentLink.documentTypeOverview, this.getOverviewId());

		applyFilter();
	}

	SPEvoTasksDisplayView _displayView;

	/**
	 * Builds one not-read filter for the current user and wraps it in a task filter whose group id
	 * is that user id converted to an assign-to id, so only the user's assigned, unread tasks
	 * pass.
	 */
	private void applyFilter()
	{
		ArrayList filters = new ArrayList();

		String userId = EMUserFileManager.getUserFile().getIdentifier();

		SPEvoTaskFilterItemNotRead notReadFilter = new SPEvoTaskFilterItemNotRead();

		notReadFilter.setMemberId(userId);
		filters.add(notReadFilter);

		String typeId = userId;
		typeId = EMTaskGroupManager.convertMemberIdToAssignToId(typeId);

		SPEvoTaskFilter filter = new SPEvoTaskFilter();

		filter.setTaskGroupId(typeId);
		filter.updateItems(filters);

		_displayView.setFilter(filter);
	}

	protected void cleanup()
	{
		super.cleanup();

		_displayView.cleanup();
	}

	public void sizeChanged(int minX, int minY)
	{
		super.sizeChanged(minX, minY);

		this.getContentContainer().measureView(_displayView, 0, 0, minX, minY, 1F);
	}

	public void unload()
	{
		super.unload();

		_displayView.unload();
	}

	@Override
	public String getLookupId()
	{
		return "mytasks";
	}

	@Override
	protected boolean getSupportsGrid()
	{
		return false;
	}

}
