package com.lorvotor.controls;

/**
 * Lists the AI chat conversations from the user's chat discussion and reports which chat is picked
 * through a callback. A draft registration with the chat manager adds or removes one top row for
 * the current draft, and unload drops that registration. The selected id held here only comes from
 * setChatId and is used to mark matching cells as selected. When the list is visible, not in small
 * mode and has nothing selected, the first row is reported as the selection after loading, on
 * empty-state changes or on visibility changes.
 */
public class EMEmilyChatDiscussionAreaView extends EMDiscussionsAreaView
{
	boolean _isChatAreaVisible;
	boolean _isSmallMode;

	String _selectedChatId;

	ExecutionBlock _loadingStateChanged;
	StringBlock _chatSelectedBlock;

	String _draftRegId;

	public EMEmilyChatDiscussionAreaView(String contextId, StringBlock chatSelectedBlock, ExecutionBlock loadingStateChanged, ObjectBlock emptyStateAddAction)
	{
		// pass in null as the entityId
		super(null, EMUserFileManager.getUserFile(contextId).getEmilyChatDiscussionId(), emptyStateAddAction);

		_loadingStateChanged = loadingStateChanged;
		_chatSelectedBlock = chatSelectedBlock;

		// The registration id is kept so unload can unregister; without that, draft changes would
		// still reach this view after it is unloaded.
		_draftRegId = EMChatManager.manager(getContextId()).registerForDraftAddedOrRemoved(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				draftChanged();
			}
		});
	}

	private void draftChanged()
	{
		// With a draft, one injected top row is shown whose cell data is the new-chat id; without
		// one, the injected rows are removed and the selection is reported as null.
		EMChat draft = EMChatManager.manager(getContextId()).getCurrentEmilyDraft();

		if (draft != null)
		{
			injectTopRows(1, new CreateCellBlock()
			{
				@Override
				public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath gridPath)
				{
					return createDraftCell(gridView, gridPath);
				}
			});
		}
		else
		{
			injectTopRows(0, null);
			chatSelected(null);
		}
		
		updateUI();
	}

	private CPGridViewCellBase createDraftCell(CPGridView gridView, CPCellPath path)
	{
		CPGridViewCellBase cell = gridView.dequeueReusableCellWithIdentifier("draft");
		if (cell == null)
		{
			cell = createCell("draft");
		}
		
		// Setting the delegate makes cellDataSet run for the draft cell, so it is marked selected
		// when the selected id equals the new-chat id.
		cell.setupCellDelegate = this;
		
		cell.setData(EMChatManager.newEmilyChatId);
		
		return cell;
	}

	@Override
	protected int getRowHeight()
	{
		return getCurrentTheme().getLargeHitSize();
	}

	@Override
	protected int getRowSpacing() { return 0; }

	@Override
	protected int resolvePadding(int defaultPadding) { return 0; }

	@Override
	protected CPGridViewCellBase createCell(String reuseIdentifier)
	{
		EMEmilyChatDiscussionEmilyChatCell cell = new EMEmilyChatDiscussionEmilyChatCell(getContextId(), reuseIdentifier, EMUserFileManager.getUserFile(getContextId()).getEmilyChatDiscussionId());
		cell.setChatSelectedBlock(new StringBlock()
		{
			@Override
			public void invoke(String topicId)
			{
				chatSelected(topicId);
			}
		});
		cell.registerDeleteNotification(new StringBlock()
		{
			@Override
			public void invoke(String topic)
			{
				topicDeleted(topic);
			}
		});
		return cell;
	}

	public void setChatId(String chatId)
	{
		_selectedChatId = chatId;
		
		getGridView().updateData(true);
	}

	public void setSmallMode(boolean smallMode)
	{
		_isSmallMode = smallMode;
		ensureSelection(true);
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{
		super.cellDataSet(cell);
		// A null selected id only matches a cell whose data is null.
		cell.setSelectedState(CPStringUtility.areStringsEqual(_selectedChatId, (String)cell.getData()));
	}

	private void topicDeleted(String chatId)
	{
		// Only deleting the currently selected chat clears the selection; other deletions leave it
		// alone.
		if (CPStringUtility.areStringsEqual(_selectedChatId, chatId))
		{
			chatSelected(null);
		}
	}

	/**
	 * This only reports the id through the callback and does not change _selectedChatId.
	 */
	private void chatSelected(String chatId)
	{
		if (_chatSelectedBlock != null)
			_chatSelectedBlock.invoke(chatId);
	}

	@Override
	protected void emptyStateChanged()
	{
		super.emptyStateChanged();

		if (_loadingStateChanged != null)
			_loadingStateChanged.invoke();

		ensureSelection(_isChatAreaVisible);
	}

	@Override
	protected void discussionLoaded()
	{
		ensureSelection(_isChatAreaVisible);
	}

	public void setChatIsVisible(boolean isVisible)
	{
		_isChatAreaVisible = isVisible;
		ensureSelection(_isChatAreaVisible);
	}

	private void ensureSelection(boolean isVisible)
	{
		// All four conditions must hold, so small mode or a hidden list never auto-selects, and an
		// existing selection is never replaced.
		if (getHasChats() && isVisible && !_isSmallMode && _selectedChatId == null)
		{
			CPGridViewCellBase firstCell = getGridView().cellAtPath(new CPCellPath(0, 0, 0));
			if (firstCell != null)
				chatSelected((String)firstCell.getData());
			else
			{
				// try to grab the data anyways
				chatSelected((String)getGridView().getDataSource().resolveDataObjectForRow(new CPCellPath(0, 0, 0)));
			}
		}
	}

	@Override
	public void unload()
	{
		super.unload();
		
		// unregister from draft notifications
		if (_draftRegId != null)
		{
			EMChatManager.manager(getContextId()).unregisterDraftNotification(_draftRegId);
			_draftRegId = null;
		}
	}

	@Override
	protected void createEmptyStateView(EMProgresssAndEmptyStateView emptyStateView, ObjectBlock navigationDelegate)
	{
		emptyStateView.showEmptyState(EMIcons.icons().getAIIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIChatEmptyStateTitle),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIChatEmptyStateSubtitle));

		emptyStateView.setIconMaxSize(NativeUIUtility.utility().densify(120));
	}
}
