package com.lorvotor.controls;

/**
 * Timeline tooltip card built on the overview card with the "tooltip" style. When a click callback
 * is given, it adds a link-style "view details" indicator that hands this tooltip to the callback;
 * without a callback, _showCardLink stays null. calculateSizeToFit caches a height measured at the
 * theme's maximum tooltip width and the card's own width, and the getters return those cached
 * values. It hides the check column and turns off the past-due header.
 */
public class SPEvoTasksTimelineTooltip extends SPEvoTasksOverviewCard {

	
	public String toolTipId;
	
    public SPEvoTasksTimelineTooltip(String styleName, final ObjectBlock showCardClicked) {
        
        super(styleName, "tooltip");
        
        setOverflowIsHidden(true);
        
        // The link exists only when a callback is given, so _showCardLink can be null.
        if (showCardClicked != null) {
            
            _showCardLink = new CPIconLabelButton(getReadOnlyButtonSizingGuide(), CPIconButtonStyle.LINK);
            _showCardLink.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewDetails));
            _showCardLink.setOverrideLabelColor(ThemeManager.theme().getAccentColor());
            // These settings pin the link at full opacity so it does not dim or react to
            // interaction.
            _showCardLink.setRestOpacity(1.0);
            _showCardLink.setOverrideLabelOpacity(1.0);
            _showCardLink.setSupportsInteractionOpacity(false);
            _showCardLink.setStateValue(1.0);
            _showCardLink.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    // The callback receives the tooltip itself, not the click point, so it can
                    // read toolTipId or other state.
                    showCardClicked.invoke(SPEvoTasksTimelineTooltip.this);
                }});
            
            addIndicator(_showCardLink);
        }
    }

    public SPEvoTasksTimelineTooltip(String contextId, String styleName, ObjectBlock showCardClicked) {
        this(styleName, showCardClicked);
        // _contextId is assigned after the other constructor finishes, so it is unset while the
        // base class is being constructed.
        _contextId = contextId;
    }
    
    public void calculateSizeToFit() {
    	
    	super.calculateSizeToFit();
    	// This replaces whatever size the base pass produced, measuring the height as if wrapped
    	// at the theme's maximum tooltip width.
    	_calcH = calculateCellHeight(ThemeManager.theme().getMaxTooltipWidth());
    	_calcW = getCalculatedCellWidth();
    }
    
    public int getCalculatedHeight() {
    	return _calcH;
    }
    
    
    public int getCalculatedWidth() {
    	return _calcW;
    }
    
    int _calcW;
    int _calcH;
    CPIconLabelButton _showCardLink;

    @Override
    protected boolean isColumnVisible(SPEvoTasksProvider provider, String columnName) {        
        
        // Every column except KEY_CHECK is shown. columnName must be non-null because equals is
        // called on it.
        return !  columnName.equals(SPEvoTasksViewUserState.KEY_CHECK);
        
    } 
    
    @Override
    protected boolean getIsPastDueHeaderSupported() {
    	
    	return false;
    }
}
