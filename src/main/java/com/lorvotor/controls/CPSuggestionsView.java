/*
 * Shows suggestions grouped under clickable headers, laid out as wrapping rows of chips below an
 * optional caption label. addSuggestion stores a group's header text and item list in parallel
 * lists and adds a header view for it. Clicking a header toggles that group as the selected one,
 * hides the other headers, and fills a shared pool of item views with the group's items. When
 * exactly one group exists its header is hidden and its items are always shown, through
 * getSelectedItemIndexResolved. calculateHeightForWidth and sizeChanged walk the same flow layout,
 * so any change to spacing or wrapping must be made in both.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPSuggestionsView extends CPViewBase
{
	/**
	 * -1 means no group is selected; otherwise it is an index into _suggestionHeaders and
	 * _suggestionItems.
	 */
	private int _selectedItemIndex = -1;
	private ObjectBlock _onClickBlock;
	/**
	 * Called with true after a header click changes the selection, and skipped when null.
	 */
	public ExecutionBoolBlock onSizeDirtied;
	int _marginX = getCurrentTheme().getPadding15();
	int _marginY = getCurrentTheme().getPadding10();
	
	StringForObjectBlock _getTextBlock;
	ObjectForObjectBlock _getIconBlock;
	CPLabel _header;
	/**
	 * _suggestionHeaders and _suggestionItems are parallel: entry n of each belongs to group n,
	 * and each _suggestionItems entry is that group's ArrayList of raw items.
	 */
	ArrayList _suggestionHeaders;
	ArrayList _suggestionItems;
	ArrayList /*<CPSuggestionItemView>*/ _suggestionHeaderViews;
	/**
	 * A single pool of item views shared by all groups; showItemViews resizes it to the shown
	 * group's item count, and view i always shows item i.
	 */
	ArrayList /*<CPSuggestionItemView>*/ _suggestionItemViews;
	
	public CPSuggestionsView(String contextId, StringForObjectBlock getTextBlock, ObjectForObjectBlock getIconBlock)
	{
		super(contextId);
		this._getTextBlock = getTextBlock;
		this._getIconBlock = getIconBlock;
		
		// configure header label
		_header = new CPLabel(contextId);
		_header.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getBoldFont());
		_header.setTextColor(getCurrentTheme().getForegroundColorWithAlpha(getCurrentTheme().getDisabledOpacity()).getNative());
		_header.setTextWrapping(true);
		_header.setIsHidden(true);
		this.addView(_header);
		
		_suggestionHeaders = new ArrayList();
		_suggestionItems = new ArrayList();
		_suggestionHeaderViews = new ArrayList();
		_suggestionItemViews = new ArrayList();
	}

	public int setMarginX(int value) 
	{ 
		this._marginX = value;
		return value;
	}
	public int getMarginX() { return _marginX;}
	
	public int setMarginY(int value) 
	{ 
		this._marginY = value;
		return value;
	}
	public int getMarginY() { return _marginY;}
	
	public void setHeaderText(String value)
	{
		_header.setText(value);
		// Hides the caption when the text is null or empty, so it adds no height in the layout
		// passes.
		_header.setIsHidden(CPStringUtility.isNullOrEmpty(_header.getTextValue()));
	}
	
	public void addItemClickHandler(ObjectBlock onClickBlock)
	{
		_onClickBlock = onClickBlock;
	}
	
	private int getSelectedItemIndexResolved()
	{
		// With a single group its items are shown without any header click, so index 0 is used
		// even while _selectedItemIndex is -1.
		if (this.getIsShowingFirstHeaderItemsOnly())
		{
			return 0;
		}
		return _selectedItemIndex;
	}
	
	private void onItemClick(int i)
	{
		// Item view i was created for position i, so it maps to item i of whichever group's list
		// is shown now.
		ArrayList items = (ArrayList)_suggestionItems.get(getSelectedItemIndexResolved());
		Object target = items.get(i);
		_onClickBlock.invoke(target);
	}
	public void clearSuggestions()
	{
		// Leaves the caption's hidden state unchanged; update recomputes it from the group count
		// and the caption text.
		_selectedItemIndex = -1;
		_suggestionHeaders.clear();
		_suggestionItems.clear();
		
		for (int i = 0; i < _suggestionHeaderViews.size(); i++)
		{
			removeView((CPSuggestionItemView)_suggestionHeaderViews.get(i));
		}
		
		_suggestionHeaderViews.clear();
	
		for (int i = 0; i < _suggestionItemViews.size(); i++)
		{
			removeView((CPSuggestionItemView)_suggestionItemViews.get(i));
		}
		_suggestionItemViews.clear();
	}
	
	public int getSuggestionCount()
	{
		return _suggestionHeaders.size();
	}
	
	public void addSuggestion(final PathIcon icon, String headerText, ArrayList itemList)
	{
		_suggestionHeaders.add(headerText);
		_suggestionItems.add(itemList);
	
		// Captured by the click handler so each header reports its own group index, which stays
		// valid until clearSuggestions empties the lists.
		final int itemIndex = _suggestionHeaders.size() - 1;
	
		// create header
		final CPSuggestionItemView si = new CPSuggestionItemView(this.getContextId(),true);
		si.setIcon(icon);
		si.getTextLabel().setText(headerText);
		
		si.addClickHandler(new PointExecutionBlock(){
			public void invoke(int x,int y)
			{
				onHeaderViewClicked(itemIndex);
			}		
		});  
		this.addView(si);
		this._suggestionHeaderViews.add(si);
	}
	
	/**
	 * Refreshes the caption's visibility and, when exactly one group exists, fills the item views,
	 * since that group's header is hidden and its items show without a click.
	 */
	public void update()
	{
		if (_suggestionHeaders.size() == 0)
		{
			// if you have no items you just hide header
			_header.setIsHidden(true);
		}
		else
		{
			_header.setIsHidden(CPStringUtility.isNullOrEmpty(_header.getTextValue()));
	
			if (_suggestionHeaders.size() == 1)
			{
				showItemViews(0);
			}
		}
	}
	
	private void onHeaderViewClicked(final int headerItemIndex)
	{
		// A click on the already selected header collapses it; a click on any other header selects
		// that group.
		boolean isAlreadySelected = _selectedItemIndex == headerItemIndex;
	
		// find out if the item is one that is selected or deselected
		if (isAlreadySelected)
		{
			// Collapsing clears the selection and re-enables every header that the earlier
			// selection disabled.
			setSelectedIndex(-1);
	
			for (int i = 0; i < _suggestionHeaderViews.size(); i++)
			{
				CPSuggestionItemView v = (CPSuggestionItemView)_suggestionHeaderViews.get(i);
				v.enable();
			}
			
		}
		else
		{
			// loop through header items and disable any but selected one
			for (int i = 0; i < _suggestionHeaderViews.size(); i++)
			{
				CPSuggestionItemView v = (CPSuggestionItemView)_suggestionHeaderViews.get(i);
				if (i != headerItemIndex)
				{
					v.disable();
				}
			}
	
			// show item views then animate
			this.showItemViews(headerItemIndex);
	
			// Runs while _selectedItemIndex still holds the old value, so this pass sees the
			// previous selection; the animated pass below runs after setSelectedIndex.
			this.triggerSizeChanged();
	
			// set the new selected index
			this.setSelectedIndex(headerItemIndex);
		}
	
		// update visual state of header that was just touched
		CPSuggestionItemView v = (CPSuggestionItemView)_suggestionHeaderViews.get(headerItemIndex);
		if (isAlreadySelected)
		{
			// Rotation 0 with the item background marks the header as collapsed; rotation 90 with
			// the app background marks it as expanded.
			v.getDropDownIcon().setRotation(0, true);
			v.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		}
		else
		{
			v.getDropDownIcon().setRotation(90, true);
			v.setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());
		}
	
		// animate change in layout
		this.animate(getCurrentTheme().getVisualizeAnimationDuration(), new ExecutionBlock(){

			public void invoke()
			{
				// Lays out again within the theme's animation duration, so the positions and
				// opacities that sizeChanged sets change animated.
				triggerSizeChanged();
			}			
		    	
		},null);
	
		if (onSizeDirtied != null)
		{
			onSizeDirtied.invoke(true);
		}
	}
	
	private CPSuggestionItemView createItemView(final int index)
	{
		CPSuggestionItemView v = new CPSuggestionItemView(getContextId(),false);
	
		v.addClickHandler(new PointExecutionBlock(){

			public void invoke(int x, int y)
			{
				onItemClick(index);
			}
			
		});
		return v;  
	}
	
	private void showItemViews(int headerIndex)
	{
		// ArrayList.get throws if headerIndex is outside the range of _suggestionItems.
		ArrayList currentList = (ArrayList)_suggestionItems.get(headerIndex);
		
		// Grows the pool first, and each new view gets its position as its click index; for
		// example, with 2 views and 5 items, views 2, 3 and 4 are added.
		while (_suggestionItemViews.size() < currentList.size())
		{
			CPSuggestionItemView v = this.createItemView(_suggestionItemViews.size());
			_suggestionItemViews.add(v);
			this.addView(v);
		}
	
		for (int i = 0; i < currentList.size(); i++)
		{
			Object currentItem = currentList.get(i);
			CPSuggestionItemView v = (CPSuggestionItemView)_suggestionItemViews.get(i);
	
			String itemText;
	
			// first allow the delegate the opportunity to provide text
			if (_getTextBlock != null)
			{
				// When a text block is given, it replaces toString for every item.
				itemText = _getTextBlock.invoke(currentItem);
			}
			else
			{
				itemText = currentItem.toString();
			}
	
			// apply text
			v.getTextLabel().setText(itemText);
	
			// Without an icon block, reused views keep whatever icon they had before.
			if (_getIconBlock != null)
			{
				PathIcon icon = (PathIcon)_getIconBlock.invoke(currentItem);
				v.setIcon(icon);
			}
		}
	
		if (currentList.size() < _suggestionItemViews.size())
		{
			int desiredCount = currentList.size();
			while (_suggestionItemViews.size() > desiredCount)
			{
				// Always removes at desiredCount, so trailing views go one at a time; for example,
				// 5 views and 3 items removes index 3 twice.
				int targetIndex = desiredCount; 
	
				removeView((CPSuggestionItemView)_suggestionItemViews.get(targetIndex));
				_suggestionItemViews.remove(targetIndex);
			}
		}
	}
	
	private void setSelectedIndex(int index)
	{
		_selectedItemIndex = index;
	}
	
    /**
     * Measures the same flow layout as sizeChanged without placing anything: visible headers
     * first, then the item views when a group resolves as selected, each wrapping when it would
     * pass contentWidth. Returns 0 when nothing has height, otherwise the content height plus
     * marginY above and below.
     */
    public int calculateHeightForWidth(int width)
    {
		int marginX = _marginX;
		int marginY = _marginY;
	
		int currentY = 0;
	
		// we need to consider if we are truly constrained in size
		int contentWidth = Math.max(0, width - marginX * 2);
	
		int xItemMargin = getCurrentTheme().getPadding5();
		int yItemMargin = getCurrentTheme().getPadding5();
	
		// the header section of the view
		if (_header.getIsHidden() == false)
		{
			_header.calculateSizeToFit(contentWidth);
	
			currentY += _header.getCalculatedHeight() + getCurrentTheme().getPadding10();
		}
	
		int x = 0;
		int rowHeight = 0;
	
		for (int i = 0; i < _suggestionHeaderViews.size(); i++)
		{
			if (isHeaderHidden(i))
			{
				continue;
			}
	
			CPSuggestionItemView v = (CPSuggestionItemView)_suggestionHeaderViews.get(i);
			v.calculateSizeToFit(contentWidth);
			
			int actualWidth = v.getCalculatedWidth();
			int actualHeight = v.getCalculatedHeight();
	
			// Wraps only if the row already holds a view, so a view wider than contentWidth still
			// gets a row of its own. With contentWidth 270, item margin 5 and three headers 100
			// wide, x goes 0, 105, 210, and the third header wraps because 210 + 100 > 270.
			if (x > 0 && (x + actualWidth) > contentWidth)
			{
				// row done, next row
				currentY += (rowHeight + yItemMargin);
				rowHeight = 0;
				x = 0;
			}
	
			if (actualHeight > rowHeight)
			{
				rowHeight = actualHeight;
			}
	
			x += (actualWidth + xItemMargin);
		}
	
		// Closes the last header row so the item views start on a fresh row.
		if (rowHeight > 0)
		{
			currentY += (rowHeight + yItemMargin);
			rowHeight = 0;
			x = 0;
		}
	
		int selectedIndex = this.getSelectedItemIndexResolved();
		if (selectedIndex >= 0)
		{
			// Counts the whole pool, which showItemViews sized to the shown group.
			for (int i = 0; i < _suggestionItemViews.size(); i++)
			{
				CPSuggestionItemView v = (CPSuggestionItemView)_suggestionItemViews.get(i);
				v.calculateSizeToFit(contentWidth);
				
				int actualWidth = v.getCalculatedWidth();
				int actualHeight = v.getCalculatedHeight();
	
				if (x > 0 && (x + actualWidth) > contentWidth)
				{
					// row done, next row
					currentY += (rowHeight + yItemMargin);
					rowHeight = 0;
					x = 0;
				}
	
				if (actualHeight > rowHeight)
				{
					rowHeight = actualHeight;
				}
	
				x += (actualWidth + xItemMargin);
			}
			if (rowHeight > 0)
			{
				currentY += (rowHeight + yItemMargin);
			}
		}
		// Each row added a trailing yItemMargin, so the last one is dropped here, clamped at 0.
		currentY = Math.max(0, currentY - yItemMargin);
		if (currentY == 0)
		{
			return 0;
		}
	
		// For example, content height 80 with _marginY 10 gives 100.
		int desiredHeight = currentY + marginY * 2;
		
		return desiredHeight;
    }
    
	private boolean getIsShowingFirstHeaderItemsOnly()
	{
		// if there is only one item we show the item all the time
		return _suggestionHeaders.size() == 1;
	}
	
	/**
	 * With one group, every header is hidden. Otherwise all headers are visible while nothing is
	 * selected, and only the selected one stays visible once a group is selected.
	 */
	private boolean isHeaderHidden(int index)
	{
		if (this.getIsShowingFirstHeaderItemsOnly() == false)
		{
			int selectedIndex = _selectedItemIndex;
	
			if (selectedIndex < 0 || index == selectedIndex)
			{
				return false;
			}
		}
	
		return true;
	}
	
	/**
	 * Places views with the same wrapping as calculateHeightForWidth, but in absolute coordinates
	 * starting at the margins, so the wrap tests subtract marginX from x.
	 */
	public void sizeChanged(int width,int height)
	{
		super.sizeChanged(width, height);
	
		int marginX = _marginX;
		int marginY = _marginY;
	
		int currentY = marginY;
	
		// we need to consider if we are truly constrained in size
		int contentWidth = Math.max(0, width - marginX * 2);
	
		final int xItemMargin = getCurrentTheme().getPadding5();
		final int yItemMargin = getCurrentTheme().getPadding5();
	
		// the header section of the view
		if (_header.getIsHidden() == false)
		{
			int h = _header.getCalculatedHeight();
			this.measureView(_header, marginX, currentY, contentWidth, h, 1.0);
			currentY += h + getCurrentTheme().getPadding10();
		}
	
		int x = marginX;
		int rowHeight = 0;
	
		for (int i = 0; i < _suggestionHeaderViews.size(); i++)
		{
			CPSuggestionItemView v = (CPSuggestionItemView)_suggestionHeaderViews.get(i);
			v.calculateSizeToFit(contentWidth);
			int actualWidth = v.getCalculatedWidth();
			int actualHeight = v.getCalculatedHeight();
	
			if (this.isHeaderHidden(i))
			{
				// Hidden headers keep their size but get opacity 0 and do not advance x, so the
				// next visible view sits over them.
				this.measureView(v, x, currentY, actualWidth, actualHeight, 0.0);
				continue;
			}
	
			if (x > marginX && (x - marginX + actualWidth) > contentWidth)
			{
				// row done, next row
				currentY += (rowHeight + yItemMargin);
				rowHeight = 0;
				x = marginX;
			}
	
			if (actualHeight > rowHeight)
			{
				rowHeight = actualHeight;
			}
	
			this.measureView(v, x, currentY, actualWidth, actualHeight, 1.0);
			x += (actualWidth + xItemMargin);
		}
	
		if (rowHeight > 0)
		{
			currentY += (rowHeight + yItemMargin);
			rowHeight = 0;
			x = marginX;
		}
	
		int selectedIndex = this.getSelectedItemIndexResolved();
		double opacity = 0;
		int xOffset = 0;
		if (selectedIndex >= 0)
		{
			opacity = 1.0;
		}
		else
		{
			// With no group shown, item views stay laid out one full width to the right at opacity
			// 0 instead of being removed.
			xOffset = width;
		}
		for (int i = 0; i < _suggestionItemViews.size(); i++)
		{
			CPSuggestionItemView v = (CPSuggestionItemView)_suggestionItemViews.get(i);
			v.calculateSizeToFit(contentWidth);
			int actualWidth = v.getCalculatedWidth();
			int actualHeight = v.getCalculatedHeight();
	
			if (x > marginX && (x - marginX + actualWidth) > contentWidth)
			{
				// row done, next row
				currentY += (rowHeight + yItemMargin);
				x = marginX;
				rowHeight = 0;
			}
	
			if (actualHeight > rowHeight)
			{
				rowHeight = actualHeight;
			}
	
			// xOffset and opacity apply to every item view alike, so the pool appears or
			// disappears as a whole.
			this.measureView(v, x + xOffset, currentY, actualWidth, actualHeight, opacity);
			x += (actualWidth + xItemMargin);
		}
	}
}
