/*
 * Builds and runs a popup that shows popup list items in a column list, optionally with a header
 * and footer. The constructor stores the items and limits and decides whether every item shows the
 * radial indicator. resolveContentView builds the list view. calculateContentSize measures each
 * item to set the row height and content width, and the content size getters cap these by the
 * given maxima. Keyboard focus goes to the list when the focus manager registers and after
 * updateItems, and cleanUp unloads the list and then each item.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPPopupListManager extends CPLocalPopupManager {

	
	//region	Initializers
	public CPPopupListManager(	CPViewBase parentView, 
			CPViewBase sourceView, 
			boolean isFullscreenPopup,
			ExecutionBlock action,
			int numberOfColumns, ArrayList items, CPPopupPosition preferredPosition,
			boolean hasDismissOverlay,		
			String title, int maxHeight, int maxWidth) {
		
		// A non-null title becomes a header, both header right values are passed as -1, and no
		// footer is used.
		this(	parentView, sourceView, isFullscreenPopup, action,
				numberOfColumns, items, 
				preferredPosition, hasDismissOverlay, maxHeight, maxWidth,
				title != null ? new CPPopupHeader(title) : null, -1, -1
				, null);
		
	}
	
	public CPPopupListManager(	CPViewBase parentView, 
			CPViewBase sourceView, 
			boolean isFullscreenPopup,
			ExecutionBlock action,
			int numberOfColumns, ArrayList items, 
			CPPopupPosition preferredPosition,
			boolean hasDismissOverlay, 
			int maxHeight, int maxWidth, 
			CPPopupHeader inputHeader_, int headerRightVerticalAdjustment, int headerRightElementSize
			, CPPopupFooter inputFooter_) {
		
		super(parentView, sourceView, 
				isFullscreenPopup, action, 
				preferredPosition, hasDismissOverlay, inputHeader_, headerRightVerticalAdjustment, headerRightElementSize, inputFooter_);

  		_contentHeight = maxHeight;
  		_contentWidth = maxWidth;
  		
  		_numberOfColumns = numberOfColumns;
  		
  		_items = items;
  		_header = inputHeader_;
  		_footer = inputFooter_;
  		
  		boolean doesOneOfTheItemsHaveAutoSelectionMode = false;
  		
  		// Looks for a selected RADIAL item, stopping at the first item that already shows the
  		// indicator. A match found before that stop makes every item show it. For example, items
  		// [selected, plain] both get the indicator, while [already showing, selected] is left
  		// unchanged.
  		for (int i=0; i < _items.size(); i++) {
  			CPPopupListItemBase item = (CPPopupListItemBase)_items.get(i);
  			
  			if (item.alwaysShowRadialSelectionIndicator) {
  				break;
  			}
  			
  			if (	item.isSelected && 
  					item.selectionMode == CPPopupListItemSelectionMode.RADIAL) {
  				
  				doesOneOfTheItemsHaveAutoSelectionMode = true;
  				
  			}
  		}

  		
  		if (doesOneOfTheItemsHaveAutoSelectionMode) {
  			for (int i=0; i < _items.size(); i++) {
				CPPopupListItemBase item2 = (CPPopupListItemBase)_items.get(i);
				item2.alwaysShowRadialSelectionIndicator = true;
			}
  			
  		}
	}
	//endregion

	//region Properties
	CPPopupListView _listView;
	
	public CPPopupListView getListView() {
		return _listView; 
	}
	
	private boolean _canOptionKeyClosePopup;
	//! @private 
	public boolean setCanOptionKeyClosePopup(boolean value) { return _canOptionKeyClosePopup = value; }
	//! @private 
	public boolean getCanOptionKeyClosePopup() { return _canOptionKeyClosePopup; }
	//endregion
	
	//region Methods 
	@Override
	public boolean getAcceptsInput() {
		return false;
	}
			   
	int _contentHeight, _contentWidth;	
	int _numberOfColumns;
	
	ArrayList _items;
	
	/**
	 * Width and height found by the last calculateContentSize, read by the content size getters.
	 */
	int _lw, _lh;
	
	CPPopupHeader _header;
	
	CPPopupFooter _footer;
	
	public int numberOfItems() { return this._items.size(); }
	//endregion
	
	//region	Methods
	protected CPPopupContentContainerView createContentContainer() {
		return new CPPopupListContainerView();
	}
	
	protected CPViewBase resolveContentView(CPPopupContainerView container) {
		_listView = new CPPopupListView(_numberOfColumns);
		
		_listView.setScrollbarsAlwaysVisible(false,true);
		
		_listView.setData(container, _items);
		return _listView;
	}
	
	public void updateItems(ArrayList data) {
		this._items = data;
				
		// Before the list view exists, the new items are only stored and are picked up when the
		// content view is built.
		if (_listView != null) {	
			
			// The new items are measured first, so rowHeight and the content width are updated
			// before the list takes the data.
			calculateContentSize();
			
			_listView.replaceData(data);
			
			invalidateBounds();
			
			givePopupKeyboardFocus();
		}
	}
	
	private void givePopupKeyboardFocus() {
		CPKeyboardEventManager.getCurrentFocusManager().setCurrentActiveElement(_listView, false);
	}
	
	@Override
	protected void calculateContentSize() {


		CPLabel measureLabel = new CPLabel();

		// The measuring label is attached to the list only for the loop and is removed before the
		// list sizes itself.
		_listView.addView(measureLabel);

		int lw = 0;
		int lw2 = 0;
		int lw3 = 0;
		int lh = 0;

		int n = _items.size();

		for (int i = 0; i < n; i++) {
			CPPopupListItemBase item = (CPPopupListItemBase) _items.get(i);

			item.calculateSizeToFit(measureLabel);

			// Each width is compared with the widest non-stretching item so far, so a stretching
			// item counts as at least that wide. For example, after a 120 plain item, a 90
			// stretching item counts as 120.
			int itemWidth = Math.max(lw2, item.calculatedWidth);

			if (item.shouldStretch) {
				lw3 = Math.max(lw3, itemWidth);
			} else {
				lw2 = Math.max(lw2, itemWidth);
			}

			lh = Math.max(lh, item.calculatedHeight);
		}

		// let's set the the list row height to the highest value measured among
		// the elements;
		if (lh > 0)
			_listView.rowHeight = lh;

		// With no measured plain width, a column is one row height wide.
		if (lw2 == 0)
			lw2 = _listView.rowHeight;

		int colWidth = lw2 * _numberOfColumns;

		// Stretching items matter only when wider than all the columns together. For example, 2
		// columns of 100 and a 250 stretching item give 250.
		lw = Math.max(lw3, colWidth);

		_lw = lw;

		_listView.removeView(measureLabel);

		// The list measures its own height only after rowHeight is set above.
		_listView.calculateSizeToFit();

		_lh = _listView.getCalculatedHeight();
	}
	
	protected int getContentHeight() {
		// A positive maximum caps the measured height, and zero or less means no cap.
		return _contentHeight <= 0 ? _lh : Math.min(_lh, _contentHeight);
	}
	
	//region Methods
	protected int getContentWidth() {
		// A positive maximum width replaces the measured width outright, even when it is larger.
		return _contentWidth <= 0 ? _lw : _contentWidth;
	}
	//endregion	
	
	@Override
	public void focusManagerRegistered() {
		super.focusManagerRegistered();
		
		// The list is added as a focusable element held through a weak object. Registration needs
		// a focus manager, but focus is given to the list either way.
		this.focusElements.add(new FocusableElement(new CPWeakObject(_listView)));

		if (focusManager != null) {
			
			focusManager.registerFocusableElements( focusElements, getPopupSectionId() );
		}

		givePopupKeyboardFocus();
	}
	//endregion	
	
	@Override
	public ArrayList getSupportedKeyCommands() {

		ArrayList keyCommands = super.getSupportedKeyCommands();


		// The flag is read each time the commands are requested, so the Option key closes the
		// popup only while the flag is set.
		if (this.getCanOptionKeyClosePopup()) {
			keyCommands.add
			(
				new CPKeyCommand(CPKeyCombo.getOption(), 
					new CPKeyboardCommandBlock() {
						@Override
						public void invoke(CPKeyCombo keyCombo) {
							closePopup(true);
						}
					}
				)
			);
		}

		return keyCommands;
	}
	
	public void cleanUp() {
		super.cleanUp();
		
		// The null checks allow cleanup before the list view exists or with no item list.
		if ( _listView != null )
			_listView.unload();

		// Items release what they registered for, e.g. document callbacks.
		for (int i = 0; _items != null && i < _items.size(); i++)
			((CPPopupListItemBase)_items.get(i)).unload();
	}

    CPPopupViewDelegate _customViewDelegate;

    /**
     * A view outside the list (for example the text box the list drops down from) that hears the
     * list popup's lifecycle.
     */
    public void registerCustomViewDelegate(CPPopupViewDelegate delegate) {
        _customViewDelegate = delegate;
    }

    @Override
    protected CPPopupViewDelegate getViewDelegate() {
        // A registered delegate takes the place of the base delegate; registering null brings the
        // base one back.
        return _customViewDelegate != null ? _customViewDelegate : super.getViewDelegate();
    }
}
