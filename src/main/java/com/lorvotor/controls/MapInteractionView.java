/*
 * Map overlay with a reset-zoom button on top and a split zoom-in/zoom-out button below; each
 * button runs the action passed to the constructor when clicked. The view's size comes from the
 * reset button's size. sizeChanged lays out the buttons to match, and updateStates enables or
 * disables buttons from flags supplied by the caller.
 */
package com.lorvotor.controls;

public class MapInteractionView extends CPViewBase
{
	int _calcHeight;
	int _calcWidth;
	boolean _sizeCalculated = false;
    
    private ExecutionBlock _resetZoomAction;
    private ExecutionBlock _zoomInAction;
    private ExecutionBlock _zoomOutAction;
    private CPIconButton _resetButton;
    private CPIconButton _zoomInButton;
    private CPIconButton _zoomOutButton;
    private MapSplitButton _zoomButton;

    public MapInteractionView(ExecutionBlock resetZoomAction, ExecutionBlock zoomInAction, ExecutionBlock zoomOutAction)
    {
    	_resetZoomAction = resetZoomAction;
    	_zoomInAction = zoomInAction;
    	_zoomOutAction = zoomOutAction;

    	// Only the reset button gets a divider-colored border; the two zoom buttons are grouped in
    	// a MapSplitButton instead.
    	_resetButton = createButton(EMIcons.icons().getFitZoomIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.resetZoom), _resetZoomAction);
    	_resetButton.setBorderColor(ThemeManager.theme().getDividerColorOverMain().getNative());
    	_resetButton.setBorderWidth(2);
    	addView(_resetButton);

    	_zoomInButton = createButton(EMIcons.icons().getPlusIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoomIn), _zoomInAction);
    	_zoomOutButton = createButton(EMIcons.icons().getMinusIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoomOut), _zoomOutAction);

    	_zoomButton = new MapSplitButton(_zoomInButton, _zoomOutButton);
    	addView(_zoomButton);
    }
    
    /**
     * Builds a themed icon button with full resting opacity and rapid clicks enabled; the click
     * handler is attached only when the action is non-null.
     */
    private CPIconButton createButton(PathIcon icon, String tooltip, final ExecutionBlock action)
    {
        final ButtonCapture capture = new ButtonCapture();
        capture.action = action;
    	
    	CPIconButton button = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        button.setRestOpacity(1.0);
        button.setColor(ThemeManager.theme().getForegroundColor().getNative());
        button.setIcon(icon);
        button.setOverrideBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        button.setTooltip(tooltip, null);
        button.setOverrideHoverColor(ThemeManager.theme().getItemBackgroundColor());
        button.setSupportsRapidClicks(true);

        if (capture.action != null)
        {
            button.addClickHandler(new PointExecutionBlock()
            {
            	public void invoke(int x, int y) 
                {
                	if (capture.action != null)
                    {
                        capture.action.invoke();
                    }
                }
            });
        }
        return button;
    }
    
    /**
     * The buttons are square, so the reset button's height is used as the width. The height covers
     * three buttons plus one padding gap: with a 32-pixel button and padding 5, the view is 32
     * wide and 101 high.
     */
    public void calculateSize()
    {
    	_calcWidth = _resetButton.getCalculatedHeight();
    	_calcHeight = (_calcWidth * 3) + ThemeManager.theme().getPadding5();
    }

	@Override
	public int getCalculatedHeight() 
	{
		if (!_sizeCalculated) {
			calculateSize();
		}

		return _calcHeight;
	}

	@Override
	public int getCalculatedWidth() 
	{
		if (!_sizeCalculated) {
			calculateSize();
		}

		return _calcWidth;
	}
    
	/**
	 * Places the reset button as a square at the top, and the split button, two buttons tall, one
	 * padding gap below it, matching calculateSize.
	 */
	public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        int padding5 = ThemeManager.theme().getPadding5();
        int buttonHeight = _resetButton.getCalculatedWidth();
        
        measureView(_resetButton, 0, 0, buttonHeight, buttonHeight);
        measureView(_zoomButton, 0, buttonHeight + padding5, buttonHeight, buttonHeight * 2);
    }
    
    /**
     * canZoom affects only the zoom-out button; the zoom-in button keeps its current state.
     */
    public void updateStates(boolean canReset, boolean canZoom)
    {
    	if (canReset) {
    		_resetButton.enable();
    	} else {
    		_resetButton.disable();
    	}

    	if (canZoom) {
    		_zoomOutButton.enable();
    	} else {
    		_zoomOutButton.disable();
    	}
    }

	/**
	 * Holder that lets the click handler reach the action.
	 */
	class ButtonCapture{
		public ExecutionBlock action;
	}
}
