package com.lorvotor.controls;

import android.content.res.Resources;

import com.lorvotor.mobilechart.NativeUtility;

/**
 * Simple helper class used to implemented the NativeChartControlBase as IXPlatExternalControl and IXPlatTextMeasureEngine. 
 */
class XPlatControlHelper implements IXPlatExternalControl, IXPlatTextMeasureEngine
{
	private float _density = 1f;
	private CPLabel _measureLabel;
	private VisualModelPanel _panel;
	private String _contextId;
	public String getContextId()
	{
		return _contextId;
	}

	private PointExecutionBlock _setContentSize;
	/**
	 * Create a new XPlatControlHelper.
	 * @param contextId
	 * @param panel 
	 * @param setContentSize 
	 */
	public XPlatControlHelper(String contextId, VisualModelPanel panel, PointExecutionBlock setContentSize)
	{
		_contextId = contextId;
		_setContentSize = setContentSize;

		_panel = panel;

		// Display density scales measured font heights. For example, a height of 10 at density 2.0
		// becomes 20.
		_density = Resources.getSystem().getDisplayMetrics().density;
		// Hidden label used only for measuring text widths.
		_measureLabel = new CPLabel(getContextId() );
		_measureLabel.setIsHidden(true);
		_measureLabel.setTextClipping(true);
		_panel.addView(_measureLabel);
	}

	/**
	 * Create a timer to be used by the xplattyping library.
	 * @param interval The time interval before the timer expires.
	 * @param timerBlock The block to execute when timer expires.
	 */
	public IXPlatTimer createTimer(int interval, ExecutionBlock timerBlock)
	{
		return new XPlatTimer(getContextId(), interval, timerBlock);
	}

	/**
	 * Called whenever the control size changes for any reason.
	 * @param width 
	 * @param height 
	 */
	public void onContentSizeChanged(double width, double height)
	{
		// Fractions are truncated, so a width of 10.9 is passed on as 10.
		_setContentSize.invoke((int)width, (int)height);
	}

	/**
	 * Called when the cursor should be changed. 
	 * @param actionType The cursor being changed to.
	 */
	public void changeCursor(final ControlCursorType actionType)
	{
		// MOVE and CLICKABLE share the clickable cursor, and any other type falls back to DEFAULT,
		// so this initial value is always replaced.
		CPCursors cursor = CPCursors.__DEFAULT;

		switch (actionType)
		{
			case  MOVE:
				cursor = CPCursors.CLICKABLE;
				break;
			case  RESIZE_HORZ:
				cursor = CPCursors.RESIZE_LEFT_RIGHT;
				break;
			case  CLICKABLE:
				cursor = CPCursors.CLICKABLE;
				break;
			default:
				cursor = CPCursors.DEFAULT;
				break;
		}

		_panel.setCursor(cursor);
	}

	/**
	 * Method for measuring the height of a sample string with the specified font information. 
	 * @param fontInfo The font information for measuring the text.
	 */
	public double getFontHeight(XPlatFontInfo fontInfo)
	{
		// "Wj" spans a capital and a descender. The result is scaled by density and rounded up, so
		// 14.2 at density 1.5 gives 21.3, which becomes 22.
		return Math.ceil(NativeUtility.utility().measureText("Wj", fontInfo.getFontFamily(), fontInfo.getFontSize() ).height * _density);
	}

	/**
	 * Method for measuring the width of a string with the specified font information. 
	 * @param text The text to measure.
	 * @param fontInfo The font information for measuring the text.
	 */
	public double getTextWidth(String text, XPlatFontInfo fontInfo)
	{
		// One shared label is reconfigured on every call, so measurements must not overlap.
		_measureLabel.setFont(fontInfo.getFontSize(), fontInfo.getFontFamily() );
		_measureLabel.setText(text);
		_measureLabel.calculateSizeToFit();
		// Rounded up to whole units; for example, 40.2 becomes 41.
		return Math.ceil(_measureLabel.getCalculatedWidth());
	}

}
