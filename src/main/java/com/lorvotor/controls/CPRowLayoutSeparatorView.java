/*
 * A draggable divider with a clear background and a rounded bar centred in it. The cursor shows
 * the drag direction: up and down for a row separator, left and right otherwise. disable shows the
 * default cursor and enable shows the resize cursor again.
 */
package com.lorvotor.controls;

public class CPRowLayoutSeparatorView extends CPViewBase
{

	CPView _sep;
	boolean _isRowSep;
	int _sepSize;

	public CPRowLayoutSeparatorView(String contextId, boolean isRowSep)
	{
		super(contextId);

		_isRowSep = isRowSep;

		// The bar's length along the divider is fixed, whatever the view's size.
		_sepSize = NativeUIUtility.utility().densify(30);

		this.setBackgroundColor(CPTheme.clearColor().getNative());

		_sep = new CPView(this.getContextId());
		_sep.setBackgroundColor(this.getCurrentTheme().getForegroundColor().getNative());
		this.addView(_sep);

		updateCursors();
	}

	@Override
	protected boolean handlesUIInteraction()
	{
		return true;
	}

	@Override
	public void disable()
	{
		super.disable();

		this.setCursor(CPCursors.DEFAULT);
	}

	@Override
	public void enable()
	{
		super.enable();

		updateCursors();
	}

	private void updateCursors()
	{
		if (!_isRowSep)
		{
			this.setCursor(CPCursors.RESIZE_LEFT_RIGHT);
		}
		else
		{
			this.setCursor(CPCursors.RESIZE_TOP_BOTTOM);
		}
	}

	/**
	 * The bar's thickness is the smaller of the theme's 3-padding and the view's cross size minus
	 * that padding; with a padding of 3 and a height of 5 it is min(3, 2) = 2, with a radius of 1.
	 * A row separator lays the bar out horizontally and a column separator vertically.
	 */
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		if (_isRowSep)
		{
			int sizeToEnsurePadding = this.getCurrentTheme().getPadding3();
			int sizeToEnsure = Math.min(sizeToEnsurePadding, height - this.getCurrentTheme().getPadding3());
			_sep.setCornerRadius((double)sizeToEnsure / 2);
			this.measureView(_sep, width / 2 - _sepSize / 2, (height / 2) - sizeToEnsure / 2, _sepSize, sizeToEnsure, 1);
		}
		else
		{
			int sizeToEnsurePadding = this.getCurrentTheme().getPadding3();
			int sizeToEnsure = Math.min(sizeToEnsurePadding, width - this.getCurrentTheme().getPadding3());
			_sep.setCornerRadius((double)sizeToEnsure / 2);
			this.measureView(_sep, (width / 2) - sizeToEnsure / 2, height / 2 - _sepSize / 2, sizeToEnsure, _sepSize, 1);
		}
	}
}
