package com.lorvotor.mobile.controls;

/**
 * Plain holder for one callout's position, margins and visuals. Each setter returns the value it
 * stores.
 */
class CalloutVisualData {

	private RectangleVisualData _background;

	/**
	 * The background rectangle for the CalloutVisual.
	 */
	public RectangleVisualData setBackground(RectangleVisualData value) {
		_background = value;
		return value;
	}

	public RectangleVisualData getBackground() {
		return _background;
	}

	private LabelAppearanceData _text;

	/**
	 * Defines the text visual data for this instance.
	 */
	public LabelAppearanceData setText(LabelAppearanceData value) {
		_text = value;
		return value;
	}

	public LabelAppearanceData getText() {
		return _text;
	}

	private LineVisualData _line;

	/**
	 * Defines the LineVisualData for this instance.
	 */
	public LineVisualData setLine(LineVisualData value) {
		_line = value;
		return value;
	}

	public LineVisualData getLine() {
		return _line;
	}

	private double _left;

	/**
	 * Gets or sets the position of the visual data on the left of the parent
	 * Model.
	 */
	public double setLeft(double value) {
		_left = value;
		return value;
	}

	public double getLeft() {
		return _left;
	}

	private double _top;

	/**
	 * Gets or sets the top of the CalloutVisualData.
	 */
	public double setTop(double value) {
		_top = value;
		return value;
	}

	public double getTop() {
		return _top;
	}

	private double _marginLeft;

	/**
	 * Gets or sets the _marginLeft of the Callout.
	 */
	public double setMarginLeft(double value) {
		_marginLeft = value;
		return value;
	}

	public double getMarginLeft() {
		return _marginLeft;
	}

	private double _marginTop;

	/**
	 * Gets or sets the _marginTop of the Callout.
	 */
	public double setMarginTop(double value) {
		_marginTop = value;
		return value;
	}

	public double getMarginTop() {
		return _marginTop;
	}

	/**
	 * Serializes the CalloutVisualData to a string.
	 */
	public String serialize() {
		// Writes one "name: value" entry per line between braces. Every entry except the last ends
		// with a comma. Background, text and line must be non-null, because serialize() is called
		// on each of them.
		IGStringBuilder builder = new IGStringBuilder();
		builder.appendLine("{");
		builder.appendLine(StringHelper.add(StringHelper.add("left: ", NumberUtil.doubleToString(getLeft())), ","));
		builder.appendLine(StringHelper.add(StringHelper.add("top: ", NumberUtil.doubleToString(getTop())), ","));
		builder.appendLine(StringHelper.add(StringHelper.add("marginLeft: ", NumberUtil.doubleToString(getMarginLeft())), ","));
		builder.appendLine(StringHelper.add(StringHelper.add("marginTop: ", NumberUtil.doubleToString(getMarginTop())), ","));
		builder.appendLine(StringHelper.add(StringHelper.add("background: ", getBackground().serialize()), ","));
		builder.appendLine(StringHelper.add(StringHelper.add("text: ", getText().serialize()), ","));
		builder.appendLine(StringHelper.add("line: ", getLine().serialize()));
		builder.appendLine("}");
		return builder.toString();
	}

	/**
	 * Turns pixel values into fractions of the viewport. Left and top are positions, so the
	 * viewport origin is subtracted before dividing. Margins are lengths, so they are only
	 * divided. For example, left 150 with viewport left 100 and width 200 becomes 0.25. Text is
	 * not rescaled. Background and line must be non-null.
	 */
	public void scaleByViewport(RectData viewport) {
		this.setLeft((this.getLeft() - viewport.getLeft()) / viewport.getWidth());
		this.setTop((this.getTop() - viewport.getTop()) / viewport.getHeight());
		this.setMarginLeft(this.getMarginLeft() / viewport.getWidth());
		this.setMarginTop(this.getMarginTop() / viewport.getHeight());
		this.getBackground().scaleByViewport(viewport);
		this.getLine().scaleByViewport(viewport);
	}

	public void scaleFromDevicePixels(VisualDataPixelScalingOptions options) {
		// only the line is rescaled
		if (this.getLine() != null) {
			this.getLine().scaleFromDevicePixels(options);
		}
	}
}
