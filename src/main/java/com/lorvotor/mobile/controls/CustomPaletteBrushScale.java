package com.lorvotor.mobile.controls;

class CustomPaletteBrushScale extends BrushScale
{
	//region BrushSelectionMode property;
	public static final String BrushSelectionModePropertyName = "BrushSelectionMode";
	/**
	 * Defaults to SELECT. Changes are forwarded as property-changed notifications carrying the old
	 * and new values.
	 */
	public static  DependencyProperty brushSelectionModeProperty
	= DependencyProperty.register(BrushSelectionModePropertyName, BrushSelectionMode.class, CustomPaletteBrushScale.class, new PropertyMetadata(BrushSelectionMode.SELECT, new PropertyChangedCallback() { public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {((CustomPaletteBrushScale)d).raisePropertyChanged(BrushSelectionModePropertyName, e.getOldValue(), e.getNewValue());}}));
	
	public BrushSelectionMode setBrushSelectionMode( BrushSelectionMode value) {
		setValue (brushSelectionModeProperty, value);
		return value;
	}
	public BrushSelectionMode getBrushSelectionMode() {
		return (BrushSelectionMode)getValue(brushSelectionModeProperty);
	}

	//endregion

	public CustomPaletteBrushScale() {
	}

	/**
	 * Returns null when there are no brushes. In SELECT mode brushes repeat by index: with 3
	 * brushes, index 4 picks brush 1.
	 */
	public Brush getBrush(int itemIndex, int itemsCount)
	{
		if (getBrushes() == null || getBrushes().getCount() == 0) // will also check brushes is null
		{
			return null;
		}

		// The other mode maps the item's position within itemsCount onto the range of brush
		// indexes.
		if (getBrushSelectionMode() == BrushSelectionMode.SELECT)
		{
			// always select according to the itemIndex index
			return super.getBrush(itemIndex % getBrushes().getCount());
		}
		else
		{
			// interpolate using the item index compared to itemsCount
			return getInterpolatedBrush(BubbleSeries.getLinearSize(0.0, itemsCount - 1.0, 0.0, getBrushes().getCount() - 1.0, itemIndex));
		}
	}

	public boolean getIsReady()
	{
		// return true while we have at least 1 item in the Brushes collection
		return getBrushes() != null && getBrushes().getCount() > 0;
	}



	Object _createExternal() { return new IgaCustomPaletteBrushScale(); }

}
