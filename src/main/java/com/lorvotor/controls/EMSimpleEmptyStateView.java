/*
 * Shows an empty-state panel with a centered square icon, a single-line clipped title under it and
 * a wrapping message under that. setup creates the three child views and reads spacing from the
 * theme. update sets the content and icon size, then asks for a new layout. sizeChanged stacks the
 * views top to bottom. calculateSizeToFit adds up the same stack at a fixed width, and the getters
 * return that result.
 */
package com.lorvotor.controls;

public class EMSimpleEmptyStateView 
	extends CPGridViewCellBase {

	//region Members

	int _labelPadding;
	int _titleLabelPadding;
	PathIconView _icon;
	int _iconSize;
	CPOverflowLabel _titleLabel;
	CPOverflowLabel _messageLabel;
	int _iconLabelSpacing;
	int _restrictedWidth;
	/**
	 * Height stored by calculateSizeToFit and returned by getCalculatedHeight; it stays 0 until
	 * that method runs.
	 */
	int _ch;
	/** Below 0 the theme's rest opacity is used. */
	double _labelOpacity = -1;

	//endregion

	//region Constructor

	public EMSimpleEmptyStateView(PathIcon icon, String title, String message) {

		super("x");
		this.update(icon, title, message);
	}

	public EMSimpleEmptyStateView(String key) {

		super(key);
	}

	//endregion

	//region Methods

	public void setup() {

		super.setup();

		// Fixed content width used for size-to-fit and reported as the calculated width, whatever
		// width the view is actually given.
		this._restrictedWidth = NativeUIUtility.utility().densify(226);
		this._iconLabelSpacing = ThemeManager.theme().getPadding10();
		this._labelPadding = ThemeManager.theme().getPadding10();
		this._titleLabelPadding = ThemeManager.theme().getPadding5();

		this._icon = new PathIconView();
		_icon.outlineOnly = false;
		this._icon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
		this.addView(_icon);

		// titleLabel
		this._titleLabel = new CPOverflowLabel();
		_titleLabel.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getMediumFont());
		this._titleLabel.setTextWrapping(false);
		this._titleLabel.setTextClipping(true);
		this._titleLabel.setTextAlignment(17);
		this.addView(_titleLabel);

		this._messageLabel = new CPOverflowLabel();
		_messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		this._messageLabel.setTextWrapping(true);
		this._messageLabel.setTextClipping(false);
		this._messageLabel.setTextAlignment(17);
		this.addView(_messageLabel);
	}

	public void setColor(CPThemeColor color) {

		_icon.setIconColor(color.getNative());
		_titleLabel.setTextColor(color.getNative());
		_messageLabel.setTextColor(color.getNative());
	}

	public void update(PathIcon icon, String title, String message) {

		// Default icon side is 128 density-scaled units.
		this.update(icon, title, message, NativeUIUtility.utility().densify(128));
	}

	public void update(PathIcon icon, String title, String message, int iconSize) {

		this._icon.setIcon(icon);
		this._iconSize = iconSize;
		_titleLabel.setText(title);
		_messageLabel.setText(message);
		// Icon size and text both change the layout, so a new size pass is needed for sizeChanged
		// to place the views again.
		this.triggerSizeChanged();
	}

	public void sizeChanged(int width, int height) {

		super.sizeChanged(width, height);

		int y = 0;
		// Centers the icon horizontally, e.g. width 300 and icon 128 gives x = 150 - 64 = 86.
		int iconX = (width / 2) - (this._iconSize / 2);
		this.measureView(this._icon, iconX, y, this._iconSize, this._iconSize, 1.0);
		y += this._iconSize + this._iconLabelSpacing;

		// Labels are inset by _labelPadding on each side, and their heights are measured at this
		// width so the message wraps to fit it.
		int labelWidth = width - (2 * this._labelPadding);
		int titleHeight = this._titleLabel.calculateSize(labelWidth);
		// While _labelOpacity is negative (default -1), the theme's rest opacity is used instead.
		this.measureView(this._titleLabel, this._labelPadding, y, labelWidth, titleHeight, _labelOpacity >= 0 ? _labelOpacity : ThemeManager.theme().getRestOpacity());
		y += titleHeight + this._titleLabelPadding;

		int messageHeight = this._messageLabel.calculateSize(labelWidth);
		this.measureView(this._messageLabel, this._labelPadding, y, labelWidth, messageHeight, _labelOpacity >= 0 ? _labelOpacity : ThemeManager.theme().getRestOpacity());
	}

	public void calculateSizeToFit() {

		super.calculateSizeToFit();

		// Measures at _restrictedWidth, not the live width, so this height matches the layout only
		// when the view is given that width.
		int labelWidth = this._restrictedWidth - (2 * this._labelPadding);
		int messageHeight = this._messageLabel.calculateSize(labelWidth);
		int titleHeight = this._titleLabel.calculateSize(labelWidth);
		// Same sum as the stack in sizeChanged, e.g. icon 128 + spacing 10 + title 20 + padding 5
		// + message 40 = 203.
		this._ch = this._iconSize + this._iconLabelSpacing + titleHeight + this._titleLabelPadding + messageHeight;
	}

	public int getCalculatedHeight() {

		return this._ch;
	}

	public int getCalculatedWidth() {

		return this._restrictedWidth;
	}

	//endregion
}
