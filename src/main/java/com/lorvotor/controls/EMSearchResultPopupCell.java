/*
 * Shows one search result as a document card view inside a popup list cell, and forwards focus
 * changes and clicks to that card. The card is built once, on the first setItem, and kept when the
 * cell is given later items.
 */
package com.lorvotor.controls;

/**
 * Popup list view cell for search results
 */
public class EMSearchResultPopupCell extends CPPopupListViewCellBase {
	
	/**
	 * Stays null until the first setItem call, so focus, click and size calls made before then
	 * have no card to reach.
	 */
	EMCardViewBase _cardView;
	
	/**
	 * @hide
	 */
	public EMSearchResultPopupCell(String reuseIdentifier) {
		super(reuseIdentifier);
		
		setIsFocusable(true);
		enable();
	}
	
	/**
	 * @hide
	 */
	@Override
	public void onSelected() {
		super.onSelected();
	}
	
	/**
	 * @hide
	 */
	@Override
	public void elementGotFocus() {
		_cardView.elementGotFocus();
	}

	/**
	 * @hide
	 */
	@Override
	public void elementLostFocus() {
		_cardView.elementLostFocus();
	}
	
	/**
	 * @hide
	 */
	@Override
	public void triggerClick() {
		super.triggerClick();
		
		_cardView.triggerClick();
	}
	
	/**
	 * @hide
	 */
	@Override
	public void setItem(CPPopupListItemBase item) {
		
		var itemToSet = (EMSearchResultPopupItem)item;
		
		// Only the first item builds the card; a reused cell keeps the card view made for that
		// first item, while setData below takes the new item.
		if (_cardView == null) {
			_cardView = itemToSet.card.createCardView(ThemeManager.theme().getPopupListSizingGuide().getName());
			_cardView.setData(itemToSet.card);
			_cardView.setIsFocusable(true);
			_cardView.enable();
			
			_cardView.addClickHandler(new PointExecutionBlock() {
				public void invoke(int x, int y) {
					// The handler reads the cell's current item when the click happens, not the
					// item passed in here, so it follows cell reuse.
					if (getPopupItem() != null) {
						var currentItem = (EMSearchResultPopupItem)getPopupItem();
						currentItem.action.invoke(currentItem.getDocument());
					}
				}
			});
			
			addView(_cardView);
		}
		
		setData(itemToSet);
		super.setItem(item);
	}

	/**
	 * @hide
	 */
	@Override
	protected void processItem(CPPopupListItemBase item) {
		super.processItem(item);
	}
	
	/**
	 * @hide
	 */
	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		measureView(_cardView, 0, 0, width, height);
	}
	
}
