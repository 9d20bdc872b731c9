/*
 * Draws the header of one group section in a linked-document view: the group's title, an optional
 * count and an optional custom header view. It also lets the section be dragged for reordering.
 * dataSet reads the group key from the cell's data and resolves the provider from the stored id.
 * When the provider uses total aggregates it shows the group's total as a count, and it hands the
 * key to updateCell for subclasses. It sets opacity 0 while this section is the one being dragged.
 * dragStarted and dragFinished set and clear the provider's current dragging id, which dataSet
 * compares against. textLabelAreaChanged lays out either the header view or the count beside the
 * title.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLinkedDocumentProviderGroupBySectionHeaderCell extends CPGridViewItemExpandableCell 
{	
	private String _providerId;	
	CPLabel _countLabel;
	double _countOpacity;
	
	public EMLinkedDocumentProviderGroupBySectionHeaderCell(String itemStyle, String identifier, ExecutionBlock refreshBlock)
	{
		super(itemStyle, identifier);
		
		_refreshBlock = refreshBlock;
		
		// Headers are not expandable by default; switchToTableStyling turns expansion on.
		setIsExpandable(false);
		
		setUseChevronIconForTreeType(true);
		
		setExpansionType(CPGridViewItemExpandableType.TREE);
		
		_countLabel = new CPLabel();
		_countLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		getContentContainer().addView(_countLabel);
		
		setDefaultBackground();
	}

	public EMLinkedDocumentProviderGroupBySectionHeaderCell(String contextId, String itemStyle, String identifier, ExecutionBlock refreshBlock)
	{
		this(itemStyle, identifier, refreshBlock);
		_contextId = contextId;
	}	
	
	protected void switchToTableStyling()
	{
		// Table styling makes the header expand and collapse its own section, flat, in the medium
		// H4 font with a separator and no background highlights.
		autoExpandCollapseSection = true;
		setCornerRadius(0);
		setIsExpandable(true);
		setFont(ThemeManager.theme().getMediumFont());
		setOverrideFontSize(ThemeManager.theme().getFontSizeH4());
		setHasSeparator(true);
		setDisableBackgroundHighlights(true);
	}
	
	public boolean getSupportsShowingHierachy()
	{
		return false;
	}
	
	protected int getOffset()
	{
		// getSupportsShowingHierachy returns false in this class, so the offset is 0 unless a
		// subclass overrides it.
		if (getSupportsShowingHierachy())
		{
			return getExpansionIndicator().getHInset();
		}
		
		return 0;
	}
	
	@Override
	protected void layoutIndentContentArea(int sectionWidth, CPItemLayoutGuide guide)
	{
		if (getSupportsShowingHierachy())
		{
			getExpansionIndicator().changeSizingGuide(CPTheme.buttonGuideStyleSmall);
			
			int height = getExpansionIndicator().getSizingGuide().getSize();
										
			// Centers the indicator vertically at the right edge: a cell height of 40 and an
			// indicator of 24 give y = 20 - 12 = 8.
			int y = (getCurrentHeight() / 2) - (height / 2);
			
			getContentContainer().measureView(getExpansionIndicator(), sectionWidth - getOffset(), y, height, height, 1);		
		}
		else
		{
			getExpansionIndicator().changeSizingGuide(getSizingGuide().getButtonStyleName());
			
			super.layoutIndentContentArea(sectionWidth, guide);
		}		
	}
	
	/**
	 * Stores the id and returns it.
	 */
	public String setProviderId(String id)
	{
		_providerId = id;
		
		return _providerId;
	}
	
	public String getProviderId()
	{
		return _providerId;
	}
	
	/**
	 * Resolved again on every call from the stored id; the callers in this class check the result
	 * for null.
	 */
	protected EMLinkedDocumentProvider getProvider()
	{
		return EMLinkedDocumentProvider.resolveProvider(getProviderId());
	}
	
	ExecutionBlock _refreshBlock;
	
	protected String getGroupByType()
	{
		EMLinkedDocumentProvider provider = getProvider();
		
		if (provider != null)
		{
			EMLinkedDocumentProviderUserState userState = provider.getUserState();
			
			if (userState != null)
			{
				return userState.getGroupBy();
			}
		}
		
		// Falls back to KEY_NONE when there is no provider or no user state.
		return EMLinkedDocumentProviderUserState.KEY_NONE;
	}

	protected void setDefaultBackground()
	{
		setBackgroundColor(ThemeManager.theme().getItemHeaderColor().getNative());
		resetInteractionColor();

		setColor(ThemeManager.theme().getForegroundColor());
		setRestOpacity(ThemeManager.theme().getRestOpacity());
	}
	
	protected boolean fillItems(ArrayList items)
	{
		return false;
	}
	
	/**
	 * A plain header shows only its title; subclasses update theirs from the group key.
	 */
	protected void updateCell(String key, String groupByType)
	{
	}

	private boolean _compactListMode;

	/**
	 * Set on a header of a compact list so that its menu offers no grouping.
	 */
	public boolean disableGroupingInCompactMode;

	/**
	 * Styles the header for a compact list: flat, with the secondary font size.
	 */
	public void switchToCompactListMode()
	{
		_compactListMode = true;
		setCornerRadius(0);
		setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
	}
	
	public ArrayList getOverflowItems()
	{
		return resolvePopupItems();
	}	
	
	@Override
	protected boolean getSupportsFlatSide()
	{
		return true;
	}
	
	@Override
	protected boolean getSupportsReordering()
	{
		return false;
	}
	
	@Override
	public boolean getHasCenterContentArea()
	{
		return true;
	}
	
	@Override
	protected ArrayList resolvePopupItems()
	{
		ArrayList itemDescs = new ArrayList();
		
		// Grouping items are left out only when both compact mode and disableGroupingInCompactMode
		// are set; a compact list alone still gets fillItems' items.
		if (!(_compactListMode && disableGroupingInCompactMode))
			fillItems(itemDescs);
		
		return itemDescs;
	}
	
	@Override
	protected int getIndentContentSize()
	{
		if (getSupportsShowingHierachy())
		{
			return getExpansionIndicator().getSizingGuide().getSize();
		}
		
		return super.getIndentContentSize();
	}
	
	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
	{
		int edgePadding = 0;

		if (getSupportsShowingHierachy())
		{
			edgePadding = getExpansionIndicator().getIconEdgePadding();
		}

		// The x offset loses the icon edge padding, while the width is enlarged by the same amount.
		super.layoutCenterContentArea(x - edgePadding, width + edgePadding, height, guide);
	}	
	
	CPView _headerView;

	/**
	 * A view shown in place of the title (such as a pill or a rating), or null.
	 */
	public CPView getHeaderView()
	{
		return _headerView;
	}

	public void createHeaderView(CPView view)
	{
		// Replacing a header view detaches the previous one first, so only one stays in the
		// container.
		if (_headerView != null)
		{
			getContentContainer().removeView(_headerView);
		}
		_headerView = view;
		getContentContainer().addView(view);
	}

	/**
	 * Shows the header view for the group being bound, in place of the title.
	 */
	public void resetHeaderView()
	{
		// Assumes createHeaderView has set a view; dataSet hides it again on each bind.
		_headerView.setIsHidden(false);
		getTextLabel().setText(null);
		triggerSizeChanged();
	}

	/**
	 * The cursor over the header view: the drag cursor when the section can be dragged.
	 */
	public CPCursors getGetHeaderCursor()
	{
		return getDraggable() ? CPCursors.GRAB : CPCursors.DEFAULT;
	}

	public void setColorAndTitle(CPThemeColor color, String title)
	{
		if (color != null)
		{
			setColor(color);
		}
		getTextLabel().setText(title);
	}

	/**
	 * Shows the text under the title; null clears it. The label is made on first use.
	 */
	public void setSubTitle(String subTitle)
	{
		// A null subtitle with no label created yet does nothing, so clearing never creates the
		// label.
		if (subTitle != null || _subTextLabel != null)
		{
			getSubTextLabel().setText(subTitle);
		}
	}

	/**
	 * Titles the section with the member of the group id (a stored member value).
	 */
	public void setMemberId(String groupId)
	{
		EMMember member = EMMember.memberForStorageValue(getContextId(), groupId);
		getTextLabel().setText(member != null ? member.getName() : null);
	}

	@Override
	protected int textLabelAreaChanged(int left, int top, int width, int height)
	{
		// A visible header view is capped at the area width, centered vertically, and its width is
		// returned as the width used.
		if (_headerView != null && !_headerView.getIsHidden())
		{
			_headerView.calculateSizeToFit();
			int headerWidth = Math.min(width, _headerView.getCalculatedWidth());
			int headerHeight = _headerView.getCalculatedHeight();
			getContentContainer().measureView(_headerView, left, top + (height - headerHeight) / 2, headerWidth, headerHeight, 1.0);
			return headerWidth;
		}
		if (!_countLabel.getIsHidden())
		{
			int labelWidth = getTextLabel().getCalculatedWidth();
			int labelHeight = getTextLabel().getCalculatedHeight();
			
			int subTextWidth = CPStringUtility.isNullOrEmpty(getSubTextLabel().getText()) ? 0 : getSubTextLabel().getCalculatedWidth();	
			
			int padding = ThemeManager.theme().getPadding10();
			
			_countLabel.calculateSizeToFit();
			
			int countWidth = _countLabel.getCalculatedWidth();
			int countHeight = _countLabel.getCalculatedHeight();
			
			// The title is shortened so that the count fits: width 200, title 180, padding 10 and
			// count 30 give a title of 160 and the count at left + 170.
			if (labelWidth + padding + countWidth > width)
			{
				labelWidth = width - (padding + countWidth);
			}	
			
					
			getContentContainer().measureView(_countLabel, left + labelWidth + padding, getCurrentLabelTop() + (labelHeight - countHeight)/ 2, countWidth, countHeight, _countOpacity);
							
			// Reports the wider of the subtitle and the possibly shortened title.
			return Math.max(subTextWidth, labelWidth);
		}
		
		// With neither a header view nor a count, the whole area width is used.
		return width;
	}
	
	protected void refresh()
	{
		if (_refreshBlock != null)
		{
			_refreshBlock.invoke();
		}
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		// The subtitle and any header view from the previous data are cleared before the new group
		// is applied.
		getSubTextLabel().setText(null);
		if (_headerView != null)
		{
			_headerView.setIsHidden(true);
		}
		
		String key = (String) getData();			
		String groupByType = getGroupByType();
		// The count is dimmed on every bind; subclasses can raise it with setCountOpacityToRest
		// during updateCell.
		_countOpacity = ThemeManager.theme().getDisabledOpacity();
		
		EMLinkedDocumentProvider provider = getProvider();
		
		if (provider != null)
		{
			boolean showCount = provider.getUseTotalAggregateToCalculateDisplayHeight();			
			
			if (showCount)
			{
				_countLabel.setIsHidden(false);
				// The count is the provider's total aggregate for this group key.
				long count = provider.resolveAggregateValueForGroup(key, EMLinkedDocumentProvider.DOCUMENT_GROUP_TOTAL_AGGREGATE);												
				_countLabel.setText(Long.toString(count));
			}
			else
			{
				_countLabel.setIsHidden(true);
			}
		}
		else
		{
			_countLabel.setIsHidden(true);
		}
		
		// updateCell runs after the count is set up, so subclasses see the count's final
		// visibility.
		updateCell(key, groupByType);
				
		_countLabel.setTextColor(getForegroundColor().getNative());
		
		if (provider != null)
		{
			// The header of the section being dragged is drawn fully transparent; every other
			// header gets opacity 1.
			if (CPStringUtility.areStringsEqual(key, provider.getCurrentDraggingId()))
			{					
				updateFrameOpacity(0);
			}
			else
			{
				updateFrameOpacity(1);
			}	
		}		
	}
	
	protected void setCountOpacityToRest()
	{
		_countOpacity = ThemeManager.theme().getRestOpacity();
	}
	
	@Override
	public Object resolveDropContent(String key)
	{
		String sectionKey = (String) getData();	
		
		return getProvider().resolveSectionDropContentForKey(sectionKey, key);	
	}
	
	@Override
	public double getResolveDraggingViewOpacity()
	{
		return ThemeManager.theme().getDraggingOpacity();
	}
	
	@Override
	public double getDragOpacity()
	{
		return 0.0;
	}
	
	@Override
	protected boolean getCanDraggingCellAnimateAfterFinishedDragging()
	{
		return false;
	}	
	
	@Override
	protected boolean getHideCellWhileDraggingOutsideDraggableView()
	{
		return true;
	}		
	
	@Override
	protected boolean getDraggable()
	{
		EMLinkedDocumentProvider provider = getProvider();
		
		if (provider != null)
		{
			String key = (String)getData();
			
			// The provider must allow dragging this section key, and the user state's view type
			// must not be Kanban.
			if (provider.canDragSection(key))
			{
				EMLinkedDocumentProviderUserState userState = provider.getUserState();

				// the Kanban Swim lanes should not be draggable in Kanban mode
				return !userState.getViewType().equals(EMLinkedDocumentProviderUserState.VIEWTYPE_KANBAN); 
			}
		}	
		
		return false;
	}
	
	@Override
	protected void dragStarted(ExecutionBlock completedBlock)
	{
		super.dragStarted(completedBlock);
		
		String key = (String)getData();
		EMLinkedDocumentProvider provider = getProvider();
		// Records the dragged section's key on the provider and rebinds the row, so dataSet sees
		// it and makes this header transparent.
		provider.setCurrentDraggingId(key);
		
		this.refreshRowData();		
	}
	
	@Override
	protected void dragFinished(boolean panelStillOpen)
	{
		super.dragFinished(panelStillOpen);
		
		// Clearing the id lets the next bind restore opacity 1.
		getProvider().setCurrentDraggingId(null);	
	}
	
	@Override
	protected ArrayList getDropRegistryKeys()
	{
		// Adds the provider's section drop key, when present, and any extra section keys to the
		// base keys so that this header can take section drops.
		ArrayList keys = super.getDropRegistryKeys();
		
		EMLinkedDocumentProvider provider = getProvider();
		
		if (provider != null)
		{
			String dropKey = provider.getDropSectionKey();
			
			if (dropKey != null)
			{
				keys.add(dropKey);
			}
			
			provider.addAdditionalSectionDropKeys(keys);
		}
		
		return keys;
	}
}
