/*
 * Lists the chats of the user's private chat discussion as grid rows and reports the chosen chat
 * id through the selection block. A draft registration made in the constructor keeps one extra top
 * row for the current draft while it exists. When the draft goes away, that row is removed and a
 * null selection is reported. The selected id drives the cell highlight. ensureSelection picks the
 * first row automatically when chats are loaded, the chat is visible, the view is not in small
 * mode and nothing is selected yet.
 */
package com.lorvotor.controls;

public class EMPrivateChatDiscussionAreaView extends EMDiscussionsAreaView {

	String _selectedChatId;
	ExecutionBlock _loadingStateChanged;
	StringBlock _chatSelectedBlock;
	String _draftRegId;
	boolean _isSmallMode;
	/**
	 * When set, cells show only their title and hide the overflow control.
	 */
	boolean _showChatListOnly;
	
	public EMPrivateChatDiscussionAreaView(StringBlock chatSelected, ExecutionBlock loadingStateChanged, ObjectBlock emptyStateAddAction, boolean chatListOnly) {
		super(null, EMUserFileManager.getUserFile().getPrivateChatDiscussionId(), emptyStateAddAction);
		_showChatListOnly = chatListOnly;
		_loadingStateChanged = loadingStateChanged;
		_chatSelectedBlock = chatSelected;
		// The id is kept so unload can unregister; unload sets it to null afterwards.
		_draftRegId = EMChatManager.manager().registerForDraftAddedOrRemoved(new ExecutionBlock() {
			
			@Override
			public void invoke() {
				draftChanged();
			}
		});
	}
	
	private void draftChanged() {
		if (EMChatManager.manager().getCurrentDraft() != null) {
			// Exactly one row is injected above the chats, built by createDraftCell.
			injectTopRows(1, new CreateCellBlock() {
				
				@Override
				public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath path) {
					return createDraftCell(gridView, path);
				}
			});
		}
		else {
			injectTopRows(0, null);
			// With the draft gone, a null selection is reported so the owner leaves the draft.
			chatSelected(null);
		}
		updateUI();
	}
	
	private CPGridViewCellBase createDraftCell(CPGridView gridview, CPCellPath path) {
		// A separate reuse identifier keeps draft cells in their own pool. On a miss, the same
		// cell class as chat rows is built, and its data is the current draft.
		String reuse = "draft";
		CPGridViewCellBase cell = gridview.dequeueReusableCellWithIdentifier(reuse);
		if (cell == null) {
			cell = createCell(reuse);
		}
		cell.setupCellDelegate = this;
		cell.setData(EMChatManager.manager().getCurrentDraft());
		return cell;
	}
	
	@Override
	protected int getRowHeight() {
		return ThemeManager.theme().getLargeHitSize();
	}
	
	@Override
	protected CPGridViewCellBase createCell(String reuseIdentifier) {
		// Each cell reports clicks and deletions back through the blocks set below.
		EMPrivateChatDiscussionPrivateChatCell cell = new EMPrivateChatDiscussionPrivateChatCell(reuseIdentifier, EMUserFileManager.getUserFile().getPrivateChatDiscussionId());
		cell.setChatSelectedBlock(new StringBlock() {
			
			@Override
			public void invoke(String value) {
				chatSelected(value);
			}
		});
		cell.registerDeleteNotification(new StringBlock() {
			
			@Override
			public void invoke(String value) {
				topicDeleted(value);
			}
		});
		if (_showChatListOnly) {
			cell.setShowTitleOnly(true);
			cell.setOverflowVisiblity(false);
		}
		return cell;
	}
	
	public void setChatId(String chatId) {
		_selectedChatId = chatId;
		// Reloading makes cellDataSet reapply the highlight to every visible cell.
		getGridView().updateData(true);
	}

	public void setSmallMode(boolean value) {
		_isSmallMode = value;
		// Switching out of small mode may auto-select the first chat.
		ensureSelection(true);
	}
	
	@Override
	public void cellDataSet(CPGridViewCellBase cell) {
		super.cellDataSet(cell);
		
		// The cell's data is compared as a chat id string; a null selection highlights only cells
		// whose data is also null.
		boolean selected = CPStringUtility.areStringsEqual(_selectedChatId, (String)cell.getData());
		cell.setSelectedState(selected);
	}
	
	private void topicDeleted(String value) {
		// Only deleting the selected chat clears the selection; other deletions are ignored.
		if (CPStringUtility.areStringsEqual(_selectedChatId, value)) {
			chatSelected(null);
		}
	}
	
	private void chatSelected(String chatId) {
		if (_chatSelectedBlock != null) {
			_chatSelectedBlock.invoke(chatId);
		}
	}
	
	@Override
	protected void emptyStateChanged() {
		super.emptyStateChanged();
		
		if (_loadingStateChanged != null) {
			_loadingStateChanged.invoke();
		}
		ensureSelection(EMPrivateChatView.getIsChatVisibile());
	}
	
	@Override
	protected void discussionLoaded() {
		ensureSelection(EMPrivateChatView.getIsChatVisibile());
	}
	
	private void ensureSelection(boolean markRead) {
		// Row 0 is read from its cell when that cell exists, otherwise from the data source.
		// Example: with three chats loaded, the chat visible, small mode off and no selection, the
		// id in row 0 is reported.
		if (getHasChats() && markRead && _isSmallMode == false && _selectedChatId == null) {
			//select first row
			CPCellPath path = new CPCellPath(0, 0, 0);
			CPGridViewCellBase item = getGridView().cellAtPath(path);
			if (item != null) {
				chatSelected((String)item.getData());
			}
			else {
				chatSelected((String)getGridView().getDataSource().resolveDataObjectForRow(path));
			}
		}
	}
	
	@Override
	public void unload() {
		super.unload();
		if (_draftRegId != null) {
			EMChatManager.manager().unregisterDraftNotification(_draftRegId);
			_draftRegId = null;
		}
	}
	
	@Override
	protected void createEmptyStateView(EMProgresssAndEmptyStateView emptyView, ObjectBlock actionBlock) {
		emptyView.addAction(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startAConvo), actionBlock);
		emptyView.showEmptyState(EMIcons.icons().getEmptyStateChatIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.privateChatEmptyStateTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.privateChatEmptyStateSubtitle));
	}
	
	@Override
	protected int getRowSpacing() {
		// Rows touch with no spacing, and resolvePadding below removes the edge padding too.
		return 0;
	}
	
	@Override
	protected int resolvePadding(int edge) {
		return 0;
	}
}
