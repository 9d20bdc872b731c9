/*
 * A popup content view that lists time tracking recents in a grid grouped into sections, beneath a
 * header with a clear-all link. The constructor loads the recents from the time tracking manager
 * into a single-column data source helper that groups on "GroupByKey", then registers the view as
 * a time tracking delegate; unload drops that registration. When recents change, the view reloads
 * its data and either closes the popup, if the list is now empty, or refreshes the grid and
 * resizes the popup. Starting a timer closes or pops the popup, and clearing closes it. Every
 * close and resize goes through the popup id stored by setPopupId.
 */
package com.lorvotor.controls;

/**
 * A view that displays a list of recents that are currently being tracked.
 */
public class EMTimeTrackingRecentsView extends CPViewBase implements CPPopupViewDelegate, EMTimeTrackingDelegate
{
	/* REQUIRED INTERFACES */
	private String _popupId;
	/**
	 * Returns the value it was given.
	 */
	public String setPopupId(String newValue)
	{
		this._popupId = newValue;

		return newValue;
	}
	public String getPopupId()
	{
		return this._popupId;
	}


	/* LOCAL VARIABLES */
	int _titleSize;
	CPLabel _headerLabel;
	CPIconLabelButton _clearButton;

	String _cellSizingGuide;
	CPGridView _grid;
	// the grid view model
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	
	// callback for monitoring the time tracking manager
	String _ttRefId;


	/* INITIALIZATION */
	public EMTimeTrackingRecentsView(String contextId)
	{
		super(contextId);

		this.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());

		// Height of the title band; sizeChanged and getCalculatedHeight both add it after
		// padding5.
		this._titleSize = this.getCurrentTheme().getSmallHitSize();

		this._headerLabel = new CPLabel(this.getContextId());
		this._headerLabel.setTextClipping(true);
		this._headerLabel.setFont(this.getCurrentTheme().getFontSizeH3(), this.getCurrentTheme().getBoldFont());
		this._headerLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeTrackingRecentsTitle));
		this.addView(this._headerLabel);

		this._clearButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD_LINK);
		this._clearButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearAll));
		this._clearButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { clearRecents(); }});
		this.addView(this._clearButton);
		
		
		// make the table
		this._cellSizingGuide = CPTheme.itemGuideStyleLarge;

		this._grid = new CPGridView(this.getContextId());
		this._grid.rowSpacing = this.getCurrentTheme().getDisplayAreaPadding();
		// The row height comes from the same large item guide the recents cells are built with.
		this._grid.rowHeight = this.getCurrentTheme().resolveItemGuide(this._cellSizingGuide).getHeight();
		this._grid.headerHeight = 0;
		this._grid.rowSeparatorHeight = 0;
		this._grid.sectionHeaderHeight = this.getCurrentTheme().getPadding20();
		this._grid.columnSpacing = this.getCurrentTheme().getDisplayAreaPadding();
		this.addView(this._grid);

		// define the grid structure
		CPGridViewColumnDefinition colName = new CPGridViewColumnDefinition(this.getContextId(), null, new CreateNewCellBlock() { public CPGridViewCellBase invoke(String cellIdentifier) { return createCell(cellIdentifier); }});


		// Sections are formed from each item's "GroupByKey" value, and each section's header cell
		// comes from createSectionHeaderCell.
		this._dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(colName);
		this._dsh.sectionKey = "GroupByKey";
		this._dsh.sectionHeaderCellGenerator = new CreateCellBlock() { public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath cellPath) { return createSectionHeaderCell(cellPath); }};

		// get the latest data
		this.getLatestData();
		// The data is loaded before the source is attached, so the grid's first read already sees
		// the rows.
		this._grid.setDataSource(this._dsh);



		// attach our delegates
		EMTimeTrackingManager ttManager = EMTimeTrackingManager.manager(this.getContextId());
		// The ref id is kept so unload can unregister this delegate.
		this._ttRefId = ttManager.registerTimeTrackingCallback(this);
	}
	
	private CPGridViewCellBase createSectionHeaderCell(CPCellPath cellPath)
	{
		// Header cells are reused under the identifier "sh"; styling is applied only to new cells,
		// but the text is set on every call.
		CPGridViewItemSectionHeaderCell cell = (CPGridViewItemSectionHeaderCell)this._grid.dequeueReusableCellWithIdentifier("sh");
		if (cell == null)
		{
			cell = new CPGridViewItemSectionHeaderCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "sh", true);
			cell.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
			cell.setCornerRadius(0d);
			cell.setRestOpacity(this.getCurrentTheme().getDisabledOpacity());
			cell.setOverrideFontSize(this.getCurrentTheme().getFontSizeSecondary());
			cell.setFont(this.getCurrentTheme().getRegularFont());
		}

		String key = this._dsh.resolveSectionKey(cellPath.sectionIndex);		
		String header = null;
		// Keys are matched against the today and yesterday constants; any other key, including
		// null, gets the "older" label.
		if (CPStringUtility.areStringsEqual(key, EMTimeTrackingRunningInfo.groupByToday))
		{
			header = NativeEMLocalizeUtil.localize(EMLocalizationKeys.today);
		}
		else if (CPStringUtility.areStringsEqual(key, EMTimeTrackingRunningInfo.groupByYesterday))
		{
			header = NativeEMLocalizeUtil.localize(EMLocalizationKeys.yesterday);
		}
		else
		{
			header = NativeEMLocalizeUtil.localize(EMLocalizationKeys.older);				
		}
		
		cell.getTextLabel().setText(header);

		return cell;
	}
	
	private void getLatestData()
	{
		EMTimeTrackingManager ttManager = EMTimeTrackingManager.manager(this.getContextId());

		this._dsh.setData(ttManager.resolveTimeTrackingRecents());
	}

	private CPGridViewCellBase createCell(String cellIdentifier)
	{
		// Each cell closes the whole popup after previewing a document.
		EMTimeTrackingRecentsCell cell = new EMTimeTrackingRecentsCell(this.getContextId(), this._cellSizingGuide, cellIdentifier, new ExecutionBlock() { public void invoke() { closePopup(true); }});
		return cell;
	}

	private void closeOrPopPopup(boolean animated)
	{
		CPPopupManagerBase popupMgr = CPPopupManager.manager(this.getContextId()).getPopupManagerById(this.getPopupId());
		// Only a local popup manager supports closeOrPop; with any other manager, or none, nothing
		// happens.
		if ((popupMgr != null) && (popupMgr instanceof CPLocalPopupManager))
		{
			((CPLocalPopupManager)popupMgr).closeOrPop(animated);
		}
	}

	private void closePopup(boolean animated)
	{
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), animated);
	}

	private void clearRecents()
	{
		EMTimeTrackingManager ttManager = EMTimeTrackingManager.manager(this.getContextId());
		ttManager.clearTimeTrackingRecents();
	}


	/* OVERRIDES */
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		int textPadding = this.getCurrentTheme().getPadding5();
		int padding = this.getCurrentTheme().getDisplayAreaPadding();
		
		this._clearButton.calculateSizeToFit();
		int buttonWidth = this._clearButton.getCalculatedWidth();
		int buttonHeight = this._clearButton.getCalculatedHeight();
		// The clear button is right-aligned with padding5 and centred in the title band: for
		// textPadding 5, titleSize 40 and buttonHeight 20, y = 5 + 20 - 10 = 15.
		int buttonX = width - (this.getCurrentTheme().getPadding5() + buttonWidth);
		this.measureView(this._clearButton, buttonX, textPadding + (this._titleSize / 2) - (buttonHeight / 2), buttonWidth, buttonHeight, 1d);
		
		this._headerLabel.calculateSizeToFit();
		int headerHeight = this._headerLabel.getCalculatedHeight();
		// The header runs from the display padding up to padding5 short of the clear button.
		int headerWidth = buttonX - this.getCurrentTheme().getPadding5() - padding;
		this.measureView(this._headerLabel, padding, textPadding + ((this._titleSize / 2) - (headerHeight / 2)), headerWidth, headerHeight, 1d);

		// The grid fills everything below the title band.
		this.measureView(this._grid, 0, textPadding + this._titleSize, width, height - (textPadding + this._titleSize), 1d);
	}

	@Override
	public int getCalculatedWidth()
	{
		return this.getCurrentTheme().getSmallDialogWidth();
	}

	@Override
	public int getCalculatedHeight()
	{
		int height = this.getCurrentTheme().getPadding5() + this._titleSize;
		
		if (this._dsh.getData() != null)
		{
			int itemCount = this._dsh.getData().size();
			// Rows plus itemCount + 2 row spacings: for 3 items, rowHeight 60 and rowSpacing 10,
			// this adds 180 + 50 = 230.
			height += (this._grid.rowHeight * itemCount) + ((itemCount + 2) * this._grid.rowSpacing);
			
			int sectionCount = this._dsh.getNumberOfSectionsInGrid();
			// Section header height is counted only when there are two or more sections; a single
			// section adds nothing.
			if (sectionCount > 1)
			{
				height += sectionCount * this._grid.sectionHeaderHeight;
			}
		}

		return height;
	}


	private void updatePopupSize()
	{
		if (this.getPopupId() != null)
		{
			CPLocalPopupManager localPopupMgr = (CPLocalPopupManager)CPPopupManager.manager(this.getContextId()).getPopupManagerById(this.getPopupId());

			if (localPopupMgr != null)
			{
				// The bounds are invalidated quietly, the view is laid out at the popup's current
				// content height, and then the popup animates to its new bounds.
				localPopupMgr.quietlyInvalidateBounds();
				this.sizeChanged(this.getCurrentWidth(), localPopupMgr.getCurrentContentHeight());
				localPopupMgr.animateInvalidateBounds();
			}
		}
	}

	@Override
	public void unload()
	{
		super.unload();

		// unhook event
		this._grid.unload();

		// detach the delegate
		if (this._ttRefId != null)
		{
			EMTimeTrackingManager ttManager = EMTimeTrackingManager.manager(this.getContextId());
			ttManager.unregisterTimeTrackingCallback(this._ttRefId);
			// Nulling the ref id stops a second unload from unregistering again.
			this._ttRefId = null;
		}
	}
	

	/* DELEGATES */
	public void cleanupAfterPopupCloses() { }
	public void popupClosing() { }
	public void popupFinishedShowing() { }

	public void timeTrackingTimerStarted()
	{
		// A timer started from a row's play button closes this popup, or pops it if the popup
		// manager is local.
		this.closeOrPopPopup(true);
	}

	public void timeTrackingTimerStopped() { }
	
	public void timeTrackingCleared()
	{
		this.closePopup(true);		
	}

	public void timeTrackingRecentsChanged()
	{
		this.getLatestData();
		// getLatestData has just replaced the data, so this size is the new item count.
		if (this._dsh.getData().size() == 0)
		{
			// close popup the recents if you are removing the last item
			this.closePopup(true);
		}
		else
		{
			// Invalidate the helper and refresh the grid before resizing, so the popup height
			// uses the new item count.
			this._dsh.invalidateData();
			this._grid.updateData(true);
			
			this.updatePopupSize();
		}
	}
}
