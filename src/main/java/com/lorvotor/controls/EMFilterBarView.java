/*
 * Shows a one-row, horizontally scrolling description of an EMFilter, optionally followed by a
 * save-as button. setFilter removes and unloads the previous description views, asks the filter
 * for its flattened item tree and lets that tree fill a list of description views, which go into a
 * clipped container inside the scroll view. sizeChanged lays those views out left to right, each
 * centred vertically. It sizes the scroll view to the content, but no wider than the width left
 * after the margins and the save button, and places the button just after the scroll view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMFilterBarView extends CPViewBase
{
	// ------------------------------------------------------------------------
	// refreshAction
	// ------------------------------------------------------------------------

	ExecutionBlock _refreshAction;




	// ------------------------------------------------------------------------
	// saveFilterButton
	// ------------------------------------------------------------------------

	ObjectBlock _saveAsAction;
	/**
	 * Null unless the constructor got both a save title and an action; saveAsClicked is reached
	 * only from this button's click, so _saveAsAction is set whenever it runs.
	 */
	CPIconLabelButton _saveAsButton;




	// ------------------------------------------------------------------------
	// Container
	// ------------------------------------------------------------------------

	CPScrollView _scrollView;
	CPView _container;



	
	// ------------------------------------------------------------------------
	// filter
	// ------------------------------------------------------------------------

	EMFilter _filter;
	/**
	 * Description views now in _container, in display order; null when there is no filter or the
	 * filter has no items.
	 */
	ArrayList _filterElements;



	
	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------

	public EMFilterBarView(ExecutionBlock refresh, String saveTitle, ObjectBlock saveAsAction)
	{
		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

		_refreshAction = refresh;
		
		_scrollView = new CPScrollView();
		_scrollView.setPinchGestureEnabled(false);
		_scrollView.setAlwaysBounceVertical(false);
		addView(_scrollView);
		
		_container = new CPView();
		_container.setClipToBounds(true);
		_scrollView.addView(_container);

		// Without both a title and an action no save button exists, and the bar shows only the
		// description.
		if (saveTitle != null && saveAsAction != null)
		{
			_saveAsAction = saveAsAction;
			
			_saveAsButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD_LINK);
			_saveAsButton.setText(saveTitle);
			
			_saveAsButton.addClickHandler(new PointExecutionBlock()
			{
				@Override
				public void invoke(int x, int y)
				{
					saveAsClicked();
				}
			});

			addView(_saveAsButton);
		}
	}
	
	public void setSaveButtonVisibility(boolean visible)
	{
		if (_saveAsButton != null)
		{
			_saveAsButton.setIsHidden(!visible);
		}
	}

	private void saveAsClicked()
	{
		_saveAsAction.invoke(_saveAsButton);
	}
	
	// ------------------------------------------------------------------------
	// Filter loading
	// ------------------------------------------------------------------------
	
	public void setFilter(EMFilter filter)
	{
		_filter = filter;
		
		// Old views are removed and unloaded even when the new filter is null, so passing null
		// empties the bar.
		cleanUp();
		
		if (_filter != null)
		{
			// Items are grouped by group id and logical operator into one tree; the result is null
			// when the filter has no items, which leaves the bar empty.
			EMFilterItemBase flatItems = _filter.flattenedItems();

			if (flatItems != null)
			{
				_filterElements = new ArrayList();

				CPButtonLayoutGuide guide = ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleExtraTinyMouseOnly);
				// The root item fills _filterElements with its description views, and sizeChanged
				// places them in this list order.
				flatItems.addToDescription(0, guide, _filterElements);

				for (int i = 0; i < _filterElements.size(); i++)
				{
					CPViewBase view = (CPViewBase)_filterElements.get(i);
					_container.addView(view);
				}

				// Asks for a new layout so sizeChanged measures and places the new views.
				triggerSizeChanged();
			}
		}
	}
	
	private void cleanUp()
	{
		if (_filterElements != null)
		{
			for (int i = 0; i < _filterElements.size(); i++)
			{
				CPViewBase view = (CPViewBase)_filterElements.get(i);
				
				_container.removeView(view);
				
				// Each view is unloaded after removal, so views from an earlier filter are never
				// shown again.
				view.unload();
			}
			
			_filterElements = null;
		}
	}

	// ------------------------------------------------------------------------
	// hideDescription
	// ------------------------------------------------------------------------

	private boolean _hideDescription;
	
	/**
	 * Read only in sizeChanged, which hides the container; setting it does not trigger a layout by
	 * itself.
	 */
	public boolean setHideDescription(boolean value)
	{
		_hideDescription = value;
		return value;
	}

	public boolean getHideDescription()
	{
		return _hideDescription;
	}
	
	// ------------------------------------------------------------------------
	// hasFilter
	// ------------------------------------------------------------------------
	
	public boolean getHasFilter()
	{
		// True after setFilter with a non-null filter, even when that filter has no items to show.
		return _filter != null;
	}
	
	// ------------------------------------------------------------------------
	// Event Handlers
	// ------------------------------------------------------------------------

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int hmargin = ThemeManager.theme().getPadding10();
		
		// Example: with a width of 400 and a padding of 10, 380 remains for the scroll view and
		// the save button together.
		int availableWidth = width - (2 * hmargin);
		
		int saveButtonWidth = 0;
		
		// A hidden save button takes no width, so the description can use the whole row.
		if (_saveAsButton != null && !_saveAsButton.getIsHidden())
		{
			_saveAsButton.calculateSizeToFit();
			saveButtonWidth = _saveAsButton.getCalculatedWidth();
		}
		
		int maxScrollViewWidth = availableWidth - saveButtonWidth;
		
		// First layout the container view so that we know how big we really want the scroll view to be. If the container view is smaller than the max scroll view width, the scroll view will take up the width of the container, otherwise it will take up the max available width...
		
		int containerContentWidth = 0;

		_container.setIsHidden(getHideDescription());
		
		if (_filterElements != null)
		{
			int x = 0;

			for (int i = 0; i < _filterElements.size(); i++)
			{
				CPViewBase view = (CPViewBase)_filterElements.get(i);
				
				view.calculateSizeToFit();
				
				int elementWidth = view.getCalculatedWidth();
				int elementHeight = view.getCalculatedHeight();
				
				// Centres each element vertically: with a height of 44 and an element 20 high, its
				// top is 22 - 10 = 12.
				_container.measureView(view, x, (height / 2) - (elementHeight / 2), elementWidth, elementHeight, 1.0);
				
				x += elementWidth;
			}
			
			containerContentWidth = x;
		}
		
		int scrollViewWidth;
		
		// Example: content 150 wide with 300 available gives a 150-wide scroll view, so the save
		// button sits right after the text; content 500 wide is capped at 300 and scrolls.
		if (containerContentWidth < maxScrollViewWidth)
		{
			scrollViewWidth = containerContentWidth;
		}
		else
		{
			scrollViewWidth = maxScrollViewWidth;
		}

		measureView(_scrollView, hmargin, 0, scrollViewWidth, height);
		
		// Let the scroll view know the full width used by its content so it can scroll when the content is wider than the scroll view...
		_scrollView.setContentSize(Math.max(containerContentWidth, scrollViewWidth), height);
		
		if (saveButtonWidth > 0)
		{
			int h = _saveAsButton.getCalculatedHeight();
			// The button starts where the scroll view ends, not at the right edge of the bar.
			measureView(_saveAsButton, hmargin + scrollViewWidth, (height / 2) - (h / 2), saveButtonWidth, h, 1.0);
		}
	}
	
	// ------------------------------------------------------------------------
	// calculateHeight
	// ------------------------------------------------------------------------

	public int calculateHeight(int width)
	{
		// The height is the same for any width and any number of description views.
		return ThemeManager.theme().getSmallHitSize();
	}

	// ------------------------------------------------------------------------
	// Memory
	// ------------------------------------------------------------------------
	
	@Override
	public void unload()
	{
		super.unload();	
		
		// Description views are unloaded together with the bar.
		cleanUp();
	}
}
