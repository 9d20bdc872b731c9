package com.lorvotor.mobile.controls;

/**
 * Class that represents the visual display of a funnel chart.
 */
class FunnelChartVisualData {

	//#region Members

	private RectData _viewport;
	private double _opacity;
	private boolean _isInverted;
	private ColorData _backgroundColor;
	private ColorData _borderBrush;
	private ColorData _foregroundColor;
	private double _dipScalingRatio;
	private IList _selectedItems;
	private FunnelSliceVisualDataList _slices;
	private String _name;

	//#endregion
	
	//#region Constructor

	public FunnelChartVisualData() {
		// Starts with ratio 1.0 and an empty slice list, which scaleByViewport and
		// scaleFromDevicePixels rely on being non-null.
		setDipScalingRatio(1.0);
		setSlices(new FunnelSliceVisualDataList());
    }

	//#endregion
	
	//#region Slices

	/**
	 * Gets or sets the slices shown in the funnel chart.
	 */
	public FunnelSliceVisualDataList setSlices(FunnelSliceVisualDataList value) {
		// Returns the value so the assignment can be used as an expression, as the other setters
		// here do.
		this._slices = value;
		return value;
    }
    public FunnelSliceVisualDataList getSlices() {
            return this._slices;
    }

	//#endregion

	//#region Name

	/**
	 * Gets or sets the name of the funnel chart.
	 */
	public String setName(String value) {
		this._name = value;
		return value;
	}
	public String getName() {
		return this._name;
	}

	//#endregion

	//#region Viewport

	/**
	 * Gets or sets a <see cref="RectData"/> describing the viewport of the funnel chart.
	 */
	public RectData setViewport(RectData value) {
		this._viewport = value;
		return value;
	}
	public RectData getViewport() {
		return this._viewport;
	}

	//#endregion

	//#region IsInverted

	/**
	 * Gets or sets a boolean indicating whether the chart is inverted.
	 */
	public boolean setIsInverted(boolean value) {
		this._isInverted = value;
		return value;
	}
	public boolean getIsInverted() {
		return this._isInverted;
	}

	//#endregion

	//#region BackgroundColor

	/**
	 * Gets or sets the background to use.
	 */
	public ColorData setBackgroundColor(ColorData value) {
		this._backgroundColor = value;
		return value;
	}
	public ColorData getBackgroundColor() {
		return this._backgroundColor;
	}

	//#endregion

	//#region ForegroundColor

	/**
	 * Gets or sets the foreground to use.
	 */
	public ColorData setForegroundColor(ColorData value) {
		this._foregroundColor = value;
		return value;
	}
	public ColorData getForegroundColor() {
		return this._foregroundColor;
	}

	//#endregion

	//#region Opacity

	/**
	 * Gets or sets the opacity the chart will be rendered with.
	 */
	public double setOpacity(double value) {
		this._opacity = value;
		return value;
	}
	public double getOpacity() {
		return this._opacity;
	}

	//#endregion

	//#region BorderBrush

	/**
	 * Gets or sets the border brush to use.
	 */
	public ColorData setBorderBrush(ColorData value) {
		this._borderBrush = value;
		return value;
	}
	public ColorData getBorderBrush() {
		return this._borderBrush;
	}

	//#endregion

	//#region SelectedItems

	/**
	 * Gets or sets the selected items list.
	 */
	public IList setSelectedItems(IList value) {
		this._selectedItems = value;
		return value;
	}
	public IList getSelectedItems() {
		return this._selectedItems;
	}

	//#endregion

	//#region DipScalingRatio

	/**
	 * Gets or sets the reference pixels to device independent pixels (DIP) ratio.
	 */
	public double setDipScalingRatio(double value) {
		this._dipScalingRatio = value;
		return value;
	}
	public double getDipScalingRatio() {
		return this._dipScalingRatio;
	}

	//#endregion

	//#region Public

	/**
	 * Scales the data in this FunnelChartVisualData by the Viewport rectangle.
	 */
	public void scaleByViewport() {
		// Both the slice list and the viewport must be non-null; every slice is scaled against the
		// same viewport.
		IEnumerator__1<FunnelSliceVisualData> tempVar = getSlices().getEnumerator();
		while (tempVar.moveNext()) {
			tempVar.getCurrent().scaleByViewport(getViewport());
		}
	}

	/**
	 * Scales the data in this FunnelChartVisualData by the given pixel scaling options.
	 */
	public void scaleFromDevicePixels(VisualDataPixelScalingOptions options) {
		// Scale top level properties.
		setViewport(getViewport().fromPixelUnits());
		// Scale the slices.
		IEnumerator__1<FunnelSliceVisualData> tempVar2 = getSlices().getEnumerator();
		// options reaches only the slices; the viewport is converted by fromPixelUnits alone.
		while (tempVar2.moveNext()) {
			tempVar2.getCurrent().scaleFromDevicePixels(options);
		}
	}

	/**
	 * Returns JavaScript code that creates an equivalent object.
	 * 
	 * @return JavaScript string representation of this object.
	 */
	public String serialize() {
		IGStringBuilder sb = new IGStringBuilder();
		// Builds a JavaScript object literal; the viewport must be set, while a null name is
		// written as an empty string.
		sb.appendLine("{");

		if (getName() != null) {
			sb.appendLine(StringHelper.add(StringHelper.add("name: \"", getName().replace("\\", "\\\\").replace("\"", "\\\"")), "\", "));
		} else {
			sb.appendLine("name: \"\", ");
		}

		// The slices key is left out entirely when the list is null or empty.
		if (getSlices() != null && getSlices().getCount() > 0) {
			sb.appendLine("slices: [");
			for (int i = 0; i < getSlices().getCount(); i++) {
				// Reads inner directly; valid indexes run from 0 to getCount() - 1.
				sb.append(getSlices().inner[i].serialize());
				// The separator goes between slices only, so no comma follows the last one.
				if (i < getSlices().getCount() - 1) {
					sb.appendLine(", ");
				}
			}
			sb.appendLine("],");
		}

		sb.appendLine("viewport: {");
		sb.append(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("left: ", getViewport().getLeft()), ", top: "), getViewport().getTop()), ", width: "), getViewport().getWidth()), ", height: "), getViewport().getHeight()));
		sb.appendLine("},");

		// This is the last member, so it has no trailing comma; anything added after it needs one.
		sb.append(StringHelper.add("dipScalingRatio: ", NumberUtil.doubleToString(getDipScalingRatio())));

		sb.appendLine("}");
		return sb.toString();
	}

	//#endregion
}
