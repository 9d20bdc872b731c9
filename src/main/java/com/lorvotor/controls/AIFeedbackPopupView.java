/*
 * Shows the feedback items for one chat message in a grid and sends the edited items back to the
 * server when Done is pressed. The constructor builds the Cancel/Done footer and the grid, shows
 * progress and starts a get request. On success, initialize fills _currentItems for display and
 * also builds _copyOfItems from cloned JSON, which haveItemsChanged compares against. While edits
 * exist, canPopupClose keeps the popup open and asks whether to save or discard. Saving runs the
 * same path as Done; discarding force-closes the popup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class AIFeedbackPopupView extends CPViewBase implements CPPopupViewDelegate, CPPopupCloseDelegate
{
	/**
	 * Snapshot of the items as loaded, built from cloned JSON. It is only assigned in initialize
	 * and is never refreshed after a save.
	 */
	private ArrayList _copyOfItems;
	/**
	 * Items bound to the grid. This stays null until the get request succeeds, and
	 * doneButtonPressed relies on that to skip saving.
	 */
	private ArrayList _currentItems;
	private String _feedbackId;
	/**
	 * Created on first use and reused to measure every row, so its data is overwritten on each
	 * measurement.
	 */
	AIFeedbackItemCell _measureCell;
	private String _popupId;
	private LorvotorChatSummaryRequest _setRequest;
	private String _chatId;
	private String _messageId;
	private CPButtonAreaView _footer;
	private CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	
	private CPGridView _grid;
	private LorvotorChatSummaryRequest _getRequest;

	@Override
	public String setPopupId(String popupId)
	{
		_popupId = popupId;
		return _popupId;
	}
	@Override
	public String getPopupId()
	{
		return _popupId;
	}

	public AIFeedbackPopupView(String contextId, String chatId, String messageId) 
	{
		super(contextId);
		_chatId = chatId;
		_messageId = messageId;
		_footer = new CPButtonAreaView(contextId);
		// Cancel goes through the popup manager's regular closePopup. A successful save or a
		// discard uses forceClosePopup instead.
		_footer.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), new PointExecutionBlock() {
			@Override public void invoke(int p, int q) {
				AIFeedbackPopupView.this.close(true);
			}}, CPIconButtonStyle.BORDERED); 
		_footer.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), new PointExecutionBlock() {
			@Override public void invoke(int p, int q) {
				AIFeedbackPopupView.this.doneButtonPressed();
		}}, CPIconButtonStyle.ACCENT);
		this.addView(_footer);
	
		
		
		CPGridViewColumnDefinition defn = new CPGridViewColumnDefinition(this.getContextId(), null, new CreateNewCellBlock() {
			@Override public CPGridViewCellBase invoke(String reuseIdentifier) {
				return AIFeedbackPopupView.this.createCell(reuseIdentifier);
		}});
		
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(defn);
		// Each row's height is measured from its item at the popup's current width.
		_dsh.rowHeightListener = new CPGridViewRowHeightBlock() {
			@Override public int invoke(int row, int section) {
				return AIFeedbackPopupView.this.resolveRowHeight(row, section, AIFeedbackPopupView.this.getCurrentWidth());
		}};
		
		_grid = new CPGridView(contextId);
		_grid.headerHeight = 0;
		_grid.rowHeight = NativeUIUtility.utility().densify(110);
		_grid.ignoreLastRowSeparator = true;
		// Rows are spaced by a theme padding, and no separator follows the last row.
		_grid.rowSeparatorHeight = getCurrentTheme().getPadding20();
		_grid.setScrollBarVisiblitity(false, true);
		
		this.addView(_grid);
		
		_grid.setDataSource(_dsh);
		
		//show progress
		ProgressHelper.showProgress(this);
		
		// The success callback casts the response to CPJSONObject and hands it to initialize. On
		// failure, onLoadError only hides the progress indicator.
		_getRequest = new LorvotorChatSummaryRequest(getContextId(), LorvotorChatSummaryRequest.typeGetFeedbackInfo, chatId, messageId, 0, new RequestSuccessBlock() {
			@Override
			public void invoke(RequestBase request, Object response) {
				AIFeedbackPopupView.this.initialize((CPJSONObject)response);
			}}, new RequestErrorBlock() {
			@Override
			public void invoke(RequestBase request, CloudError error) {
				AIFeedbackPopupView.this.onLoadError(error);
			}});
		
		// The request is kept in a field so that cleanupAfterPopupCloses can cancel it.
		_getRequest.execute();
	}

	
	private int resolveRowHeight(int row, int section, int currentWidth) 
	{
		// The data source helper has a single field, so every row is looked up at column 0.
		CPCellPath ip = new CPCellPath(row, section, 0);
		AIFeedbackItem item = (AIFeedbackItem)_dsh.resolveDataObjectForRow(ip);
		if (_measureCell == null)
		{
			_measureCell = new AIFeedbackItemCell(getContextId(), "x");
		}
		_measureCell.setData(item);
		return _measureCell.calculateCellHeight(currentWidth);
	}
	private void doneButtonPressed() 
	{
		// Nothing has loaded yet, because the get request is pending or failed. Done then does
		// nothing and the popup stays open.
		if (_currentItems == null)
		{
			return;
		}
		LorvotorChatSummaryRequest set = new LorvotorChatSummaryRequest(getContextId(), LorvotorChatSummaryRequest.typeSetMessageFeedback, _chatId, _messageId, 0, new RequestSuccessBlock() {
			@Override
			public void invoke(RequestBase request, Object response) {
				AIFeedbackPopupView.this.onUpdateSucceeded();
			}}, new RequestErrorBlock() {
			@Override
			public void invoke(RequestBase request, CloudError error) {
				AIFeedbackPopupView.this.onUpdateError(error);
			}});
		// The payload is the loaded feedbackId plus each current item's JSON in grid order.
		// provideResponse attaches it to the request before execute is called.
		CPJSONObject newData = new CPJSONObject();
		newData.setValueForKey("feedbackId", _feedbackId);
		ArrayList itemList = new ArrayList();
		for (int i = 0; i < _currentItems.size(); i++)
		{
			AIFeedbackItem item = (AIFeedbackItem)_currentItems.get(i);
			itemList.add(item.getJSONObject());
		}
		newData.setValueForKey("feedbackItems", itemList);
		set.provideResponse(newData);
		_setRequest = set;
		ProgressHelper.showProgress(this);
		_setRequest.execute();
	}
	private void onUpdateSucceeded() 
	{
		ProgressHelper.hideProgress(this, false);
		// _copyOfItems still holds the pre-save values, so haveItemsChanged would still report
		// changes. The popup is therefore closed with forceClosePopup.
		this.forceClosePopup();
	}
	private void onUpdateError(CloudError error) 
	{
		// The popup stays open with the user's edits intact, so Done can be pressed again.
		ProgressHelper.hideProgress(this, true);
	}
	private void close(boolean animated) 
	{
		CPPopupManager.manager(getContextId()).closePopup(getPopupId(), animated);
	}
	private CPGridViewCellBase createCell(String reuseIdentifier) 
	{
		AIFeedbackItemCell cell = new AIFeedbackItemCell(getContextId(), reuseIdentifier);
		
		return cell;
	}


	private void onLoadError(CloudError error) 
	{
		ProgressHelper.hideProgress(this, true);
	}
	private void initialize(CPJSONObject payload) 
	{
		String feedbackId = payload.resolveStringForKey("feedbackId");
		ArrayList feedbackItems = payload.resolveListForKey("feedbackItems");
		ArrayList currentItems = new ArrayList();
		ArrayList copyOfItems = new ArrayList();
		// The fields are set before the loop fills the lists. A missing or empty feedbackItems
		// list still leaves _currentItems non-null but empty, and Done would then send an empty
		// list.
		_feedbackId = feedbackId;
		_currentItems = currentItems;
		_copyOfItems = copyOfItems;
		
		
		if (feedbackItems != null && feedbackItems.size() > 0)
		{
			for (int i = 0; i < feedbackItems.size(); i++)
			{
				CPJSONObject itemDict = CPJSONObject.createFromJSONObject(feedbackItems.get(i));
				
				AIFeedbackItem item = new AIFeedbackItem(itemDict);
				currentItems.add(item);
				
				// The copy gets its own cloned JSON object, so it shares no JSON with the item
				// shown in the grid.
				itemDict = itemDict.cloneJSON();
				AIFeedbackItem copyItem = new AIFeedbackItem(itemDict);
				copyOfItems.add(copyItem);
			}

		}
	
		// The data is handed to the helper, its cached data is invalidated, and the grid is
		// reloaded so rows and their heights are recomputed.
		_dsh.setData(currentItems);
		_dsh.invalidateData();
		_grid.reloadData();
		
		ProgressHelper.hideProgress(this, true);
	}
	public boolean haveItemsChanged() 
	{
		// A null list counts as zero items, so before loading, both counts are 0 and nothing has
		// changed.
		int copyCount = (_copyOfItems != null ? _copyOfItems.size() : 0);
		int currentCount = (_currentItems != null ? _currentItems.size() : 0);
		if (copyCount != currentCount)
		{
			return true;
		}
		if (copyCount > 0)
		{
			for (int i = 0; i < copyCount; i++)
			{
				AIFeedbackItem copyItem = (AIFeedbackItem)_copyOfItems.get(i);
				AIFeedbackItem currentItem = (AIFeedbackItem)_currentItems.get(i);
				// Items are compared pairwise by position. A null text and an empty text count as
				// equal, so null versus "" is not a change. Ratings are compared with !=.
				if (!CPStringUtility.areStringsEqualTreatNullsAndEmptyAsEquals(copyItem.getFeedbackText(), currentItem.getFeedbackText()))
				{
					return true;
				}
				if (copyItem.getRating() != currentItem.getRating())
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void popupFinishedShowing() 
	{
				
	}
	@Override
	public void cleanupAfterPopupCloses() 
	{
		// Cancels the load request and drops the reference to it.
		if (_getRequest != null)
		{
			_getRequest.cancel();
			_getRequest = null;
		}

	}
	private void forceClosePopup()
	{
		CPPopupManager.manager(this.getContextId()).forceClosePopup(this.getPopupId(), true);
	}
	@Override
	public boolean canPopupClose(String popupId) 
	{
		// Returning false keeps the popup open while the question is shown. Save runs
		// doneButtonPressed, which force-closes only after the save succeeds. Discard force-closes
		// at once. The third block does nothing, so the popup stays open.
		if (haveItemsChanged())
		{
			//show alert dialog
			CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesDetected),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.save),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard),
					getCurrentTheme().getAccentColor().getNative( ),null, 
			new ObjectBlock() {
					@Override public void invoke(Object value) {
						AIFeedbackPopupView.this.doneButtonPressed();
					}
				}, new ObjectBlock() {
					@Override public void invoke(Object value) {
						AIFeedbackPopupView.this.forceClosePopup();
				}}, new ObjectBlock() {				
					@Override public void invoke(Object value) 
					{
					}});
			return false;
		}
		return true;
	}
	@Override
	public int getCalculatedHeight()
	{
		CPTheme theme = getCurrentTheme();
		return theme.getMediumDialogHeight();
	}
	@Override
	public void sizeChanged(int width, int height) 
	{
		super.sizeChanged(width, height);
		int h = _footer.getCalculatedHeight(width);
		
		// The footer takes its calculated height at the bottom and the grid fills the rest,
		// clamped at 0. For example, a height of 400 with a 60-high footer puts the grid at 0..340
		// and the footer at 340.
		int innerHeight = height - h;
		
		measureView(_grid, 0, 0, width, Math.max(0, innerHeight));
		measureView(_footer, 0, innerHeight, width, h);
		
	}
	@Override
	public void popupClosing() 
	{
		
	}
}
