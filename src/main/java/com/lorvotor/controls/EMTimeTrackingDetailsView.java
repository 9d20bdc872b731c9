/*
 * Shows a time-tracking field's details for one linked document inside a content popup: a scroll
 * view that holds a header, an optional manual-entry form and a list of time logs. Child views
 * report changes through the blocks passed in the constructor. Add, update and remove hand the
 * entry and the document to the field, then docUpdated refreshes the header and log list and fires
 * the caller's updatedBlock. Adding or removing also resizes the open popup, which does nothing
 * until setPopupId has stored an id. show is the entry point that builds the view and opens the
 * popup.
 */
package com.lorvotor.controls;

public class EMTimeTrackingDetailsView extends CPViewBase implements CPPopupViewDelegate 
{
	private String _popupId;
	
	EMDocumentFieldButtonMode _mode;
	EMDocumentTimeTrackingField _field;
	EMLinkedDocument _doc;
	/**
	 * Caller's hook, fired after every change to the document's time entries and cleared by
	 * unload.
	 */
	ExecutionBlock _updatedBlock;
	CPScrollView _scrollView;
	/**
	 * Single child of the scroll view; sizeChanged stacks the header, manual entry and logs inside
	 * it.
	 */
	CPViewBase _contentView;
	EMTimeTrackingDetailsViewHeader _header;
	EMTimeTrackingManualEntryView _manualEntryView;
	EMTimeTrackingTimeLogsView _logsView;
	
	public EMTimeTrackingDetailsView(String contextId, EMDocumentTimeTrackingField field, EMLinkedDocument doc, boolean supportsManualEntry, EMDocumentFieldButtonMode mode, ExecutionBlock updatedBlock) //ctor
	{
		super(contextId);
		
		_mode = EMDocumentFieldButtonMode.__DEFAULT;
		
		_mode = mode;
		
		_field = field;
		_doc = doc;
		_updatedBlock = updatedBlock;
		
		_scrollView = new CPScrollView(contextId);
		_scrollView.setPinchGestureEnabled(false);
		this.addView(_scrollView);
		_contentView = new CPViewBase(contextId);
		_scrollView.addView(_contentView);

		_header = new EMTimeTrackingDetailsViewHeader(this.getContextId());
		_contentView.addView(_header);
		
		// Without manual entry support _manualEntryView stays null, and both the height and the
		// layout code skip it.
		if (supportsManualEntry)
		{
			_manualEntryView = new EMTimeTrackingManualEntryView(this.getContextId(),
				new ObjectBlock()
				{
					public void invoke(Object entry)
					{
						EMTimeTrackingDetailsView.this.addNewLogEntry((EMTimeTrackingLogEntry)entry);
					}
				}
			);
			
			_contentView.addView(_manualEntryView);
		}
		
		// The logs view gets three hooks, in this order: an entry was edited, its own size changed
		// (which resizes the popup), and an entry was removed.
		_logsView = new EMTimeTrackingTimeLogsView(this.getContextId(), supportsManualEntry, mode,
			new ObjectBlock()
			{
				public void invoke(Object entry)
				{
					EMTimeTrackingDetailsView.this.logEntryUpdated((EMTimeTrackingLogEntry)entry);
				}
			},
			new ExecutionBlock()
			{
				public void invoke()
				{
					EMTimeTrackingDetailsView.this.updatePopupSize();
				}
			},
			new ObjectBlock()
			{
				public void invoke(Object entry)
				{
					EMTimeTrackingDetailsView.this.removeLogEntry((EMTimeTrackingLogEntry)entry);
				}
			}
		);
		_contentView.addView(_logsView);
		
		// Fills the header and logs from the field before the view is first laid out.
		this.updateUI();
	}
	private void removeLogEntry(EMTimeTrackingLogEntry logEntry)
	{
		_field.removeTimeEntry(_doc, logEntry);
		this.docUpdated();
		this.updatePopupSize();
	}
	private void logEntryUpdated(EMTimeTrackingLogEntry logEntry)
	{
		_field.updateTimeEntry(_doc, logEntry);
		this.docUpdated();
	}
	private void updateUI()
	{
		_header.updateUI(_field, _doc);
		_logsView.updateUI(_field, _doc);
	}
	
	public void notifyOfUpdate()
	{
		if (_updatedBlock != null)
		{
			_updatedBlock.invoke();
		}
	}
	private void addNewLogEntry(EMTimeTrackingLogEntry logEntry)
	{
		_field.addTimeEntry(_doc, logEntry);
		this.docUpdated();
		this.updatePopupSize();
	}
	/**
	 * Shared tail of every entry change: the header and logs are re-read from the field before the
	 * caller is notified.
	 */
	private void docUpdated()
	{
		this.updateUI();
		this.notifyOfUpdate();
	}
	
	/**
	 * Returns the id that CPPopupManager.showContentPopup gives for the opened popup.
	 */
	public static String show(CPViewBase view, CPViewBase anchor, EMDocumentTimeTrackingField field, EMLinkedDocument doc, boolean supportsManualEntry, EMDocumentFieldButtonMode mode, ExecutionBlock updatedBlock)
	{
		String contextId = view.getContextId();
		EMTimeTrackingDetailsView trackingView = new EMTimeTrackingDetailsView(contextId, field, doc, supportsManualEntry, mode, updatedBlock);
		
		EMTimeTrackingDetailsView newView = trackingView;
		String popupId = CPPopupManager.showContentPopup(view, anchor, newView, -1, -1, CPPopupPosition.AUTO, null, null);
		return popupId;
	}
	
	public int getCalculatedWidth()
	{
		return this.getCurrentTheme().getSmallDialogWidth();
	}
	/**
	 * Sum of the stacked children's heights, in the same order that sizeChanged places them.
	 */
	public int getCalculatedHeight()
	{
		int height = _header.getCalculatedHeight();
		
		if (_manualEntryView != null)
		{
			height += _manualEntryView.getCalculatedHeight();
		}
		height += _logsView.getCalculatedHeight();
		
		return height;
	}
	
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		// Children are stacked from the top at full width, each at its own calculated height.
		int top = 0;
		
		int headerHeight = _header.getCalculatedHeight();
		_contentView.measureView(_header, 0, top, newWidth, headerHeight, 1.0);
		top += headerHeight;
		
		if (_manualEntryView != null)
		{
			int manualEntryHeight = _manualEntryView.getCalculatedHeight();
			_contentView.measureView(_manualEntryView, 0, top, newWidth, manualEntryHeight, 1.0);
			top += manualEntryHeight;
		}
		
		
		int tableHeight = _logsView.getCalculatedHeight();
		_contentView.measureView(_logsView, 0, top, newWidth, tableHeight, 1.0);
		
		int contentHeight = top + tableHeight;
		
		// Content height is at least the viewport height, so a short list still fills it; with a
		// 400 high viewport and 650 of content, 250 can be scrolled.
		_scrollView.setContentSize(newWidth, Math.max(newHeight, contentHeight));
		this.measureView(_scrollView, 0, 0, newWidth, newHeight, 1.0);
		
	}
	/**
	 * Does nothing until a popup id is set and a manager is found for it.
	 */
	private void updatePopupSize()
	{
		if (this.getPopupId() != null)
		{
			CPLocalPopupManager popupMgr = ((CPLocalPopupManager)(CPPopupManager.manager(this.getContextId()).getPopupManagerById
				(
				this.getPopupId()	
				)));
			
			if (popupMgr != null)
			{
				// The popup is locked at its current position and its bounds are invalidated
				// quietly; the content is then laid out again at the manager's current content
				// height, and the popup animates to its new bounds.
				popupMgr.setLockPopupPositionToLastCurrentPosition(true);
				popupMgr.quietlyInvalidateBounds();
				
				this.sizeChanged(this.getCurrentWidth(), popupMgr.getCurrentContentHeight());
				popupMgr.animateInvalidateBounds();
			}
		}
	}
	public String setPopupId(String value)
	{
		_popupId = value;
		return value;
	}
	public String getPopupId()
	{
		return _popupId;
	}
	public void popupFinishedShowing()
	{
	}
	
	public void popupClosing()
	{
	}
	
	public void cleanupAfterPopupCloses()
	{
	}
	/**
	 * Drops the field, document and block references; notifyOfUpdate checks the block for null, so
	 * a late call does nothing.
	 */
	public void unload()
	{
		super.unload();
		_header.unload();
		if (_manualEntryView != null)
		{
			_manualEntryView.unload();
		}
		
		_field = null;
		_doc = null;
		_updatedBlock = null;
	}
}
