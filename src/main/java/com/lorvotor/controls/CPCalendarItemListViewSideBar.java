/*
 * Side panel with a localized title and a close button in a header strip, and an undated
 * calendar-item list filling the area below. The close button runs the block passed to the
 * constructor and is hidden when that block is null. sizeChanged lays the header out first and
 * gives the list whatever height remains.
 */
package com.lorvotor.controls;

public class CPCalendarItemListViewSideBar extends CPView
{
	ExecutionBlock _closeBlock;
	
    CPLabel _titleLabel;
    CPIconButton _closeButton;
    CPCalendarItemNoDateListView _displayView;
    
    public CPCalendarItemNoDateListView getDisplayView() {
		return _displayView;
	}

    public CPCalendarItemListViewSideBar(String contextId, ExecutionBlock closeBlock)
    {
        super(contextId);

        getCurrentTheme();
        _closeBlock = closeBlock;


        setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());

        _titleLabel = new CPLabel(getContextId());
        _titleLabel.setTextClipping(true);
        _titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.unscheduledItems));
        _titleLabel.setFont(getCurrentTheme().getFontSizeH4(), getCurrentTheme().getBoldFont());
        _titleLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
        addView(_titleLabel);

        _closeButton = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _closeButton.setIcon(EMIcons.icons().getCloseIcon());
        _closeButton.addClickHandler(new  PointExecutionBlock() {@Override public void invoke(int x, int y) { close(); } } );
        // With no close block there is nothing to run, so the button is hidden.
        _closeButton.setIsHidden(closeBlock == null);
        addView(_closeButton);
        
        
        // The three state blocks are empty, so the loading, empty and ready changes of the list
        // have no visible effect here.
        _displayView = new CPCalendarItemNoDateListView(getContextId(), 
        		new ExecutionBlock() { @Override  public void invoke() {  } },
        		new ExecutionBlock() { @Override  public void invoke() {  } },
        		new ExecutionBlock() { @Override  public void invoke() {  } }
        		);
        addView(_displayView);
    }



    private void close()
    {
        ExecutionBlock block = _closeBlock;
        if (block != null)
            block.invoke();
    }

    public void cellClicked(CPGridViewCellBase cell)
    {
    }

    @Override
	public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // The theme's small hit size is used as the header height; the button and title are
        // centred vertically in it.
        int titleTopMargin = getCurrentTheme().getSmallHitSize();
        int padding = getCurrentTheme().getPadding10();

        _closeButton.calculateSizeToFit();
        int width1 = _closeButton.getCalculatedHeight();
        // The button is square, sized by its calculated height, and set at the right edge; for
        // example width 300, button 40 and header 48 give x 260 and y 4.
        measureView(_closeButton, width - width1, (titleTopMargin / 2 ) - (width1 / 2), width1, width1, 1.0);

        
        // The title may use only the width left beside the button.
        _titleLabel.calculateSizeToFit(width - width1);
        measureView(_titleLabel, padding, (titleTopMargin / 2 ) - (_titleLabel.getCalculatedHeight() / 2), _titleLabel.getCalculatedWidth(), _titleLabel.getCalculatedHeight());

        
        // Clamped so a view shorter than the header gives the list zero height, not a negative
        // one.
        int height1 = Math.max(0, height - titleTopMargin);
        measureView(_displayView, 0, titleTopMargin, width, height1);
    }
    
    @Override
    public void unload() {
    	super.unload();
    	
    	// The list is unloaded explicitly, which also unregisters its provider.
    	_displayView.unload();
    }
}
