/*
 * A selectable popup-list entry for one star rating: it holds a value and a star count, sizes
 * itself from the rating widget's dimensions, and on click passes its value to the supplied
 * callback.
 */
package com.lorvotor.controls;

class EMRatingsPopupItem extends CPPopupListItemBase {
	public EMRatingsPopupItem(String contextId, int value, int numberOfStars, boolean isSelected, final LongBlock callback) {
		super(contextId, null, null);
		_callback = callback;
		_numberOfStars = numberOfStars;
		_value = value;
		this.setIsSelected(isSelected);
		// The click action first forwards the value and then returns true. A null callback makes
		// the click do nothing.
		this.action = new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object arg1) {
				itemClicked();
				return true;
			}
		};
	}
	LongBlock _callback;
	int _value;
	int _numberOfStars;
	
	private void itemClicked() {
		if (_callback != null) {
			_callback.invoke(_value);
		}
	}
	
	@Override
	public CPPopupListViewCellBase createNewCell(String recyclingIdentifier) {
		return new EMRatingsPopupCell(this.getContextId(), recyclingIdentifier);
	}
	
	@Override
	public void calculateSizeToFit(CPLabel labelSizingHelper) {
		// Width grows with the star count, while the height depends only on the context.
		this.calculatedWidth = CPRating.getRatingsWidth(getContextId(), this.getNumberOfStars());
		this.calculatedHeight = CPRating.getRatingsHeight(getContextId());
	}
	
	public int getValue() {
		return _value;
	}
	
	public int getNumberOfStars() {
		return _numberOfStars;
	}
	
	public String getCellIdentifier() { 
		return "rating"; 
	}

}
