package com.lorvotor.controls;

/**
 * A slider cell with buttons at each end that move the value by one step within its range.
 */
public class CPPopupSliderViewCell extends CPPopupListViewCellBase
{
    //region Fields
    
    CPSlider _slider;
    
    public CPPopupSliderViewCell( String reuseIdentifier )
    {
        super( reuseIdentifier );
        
        _slider = new CPSlider( false );
        
        this.addView( _slider );
        
        // The + / - buttons move the slider by one step
        _maxIconView = ThemeManager.theme().createNavBarButton( null, null, new PointExecutionBlock()
        {
            public void invoke( int arg1, int arg2 )
            {
                _slider.value = Math.min( _slider.maxValue, _slider.value + _step );
                
                updateSlider();
            }
        } );
        _maxIconView.setSupportsRapidClicks( true );
        this.addView( _maxIconView );

        _minIconView = ThemeManager.theme().createNavBarButton( null, null, new PointExecutionBlock()
        {
            public void invoke( int arg1, int arg2 )
            {
                _slider.value = Math.max( _slider.minValue, _slider.value - _step );
                
                updateSlider();
            }
        } );
        _minIconView.setSupportsRapidClicks( true );
        this.addView( _minIconView );
    }
    
    /**
     * Re-runs the slider's sizing at its unchanged size after a button moves the value. The item's
     * action then receives the new value.
     */
    private void updateSlider()
    {
        _slider.sizeChanged( _slider.getCurrentWidth(), _slider.getCurrentHeight() );
        
        // Call value changed after a button press
        if ( _slider.valueChanged != null )
        {
            _slider.valueChanged.invoke( _slider.value );
        }
    }
    
    double _step;
    CPIconButton _maxIconView;
    CPIconButton _minIconView;
    
    protected void processItem( CPPopupListItemBase item )
    {
        super.processItem( item );
        
        // Every item bound to this cell must be a CPPopupSliderItem, or the cast throws
        // ClassCastException.
        CPPopupSliderItem sliderItem = (CPPopupSliderItem)item;
        
        // Set options for slider
        _slider.minValue = (float)sliderItem.minValue;
        _slider.maxValue = (float)sliderItem.maxValue;
        _slider.value = (float)sliderItem.itemValue;
        _step = (float)sliderItem.stepInterval;
        
        // Set icons for ends
        _maxIconView.setIcon( sliderItem.maxIcon );
        _minIconView.setIcon( sliderItem.minIcon );
        
        // Slider changes are reported through the item's action.
        _slider.valueChanged = item.action;
    }
    
    public void sizeChanged( int width, int height )
    {
        super.sizeChanged( width, height );
        
        int offset = 0;
        int buttonWidth = 0;
        
        // If we have an icon layout the buttons accordingly
        if ( _minIconView.getIconView().hasIcon )
        {
            int availableWidth = _minIconView.getCalculatedHeight();
            buttonWidth = availableWidth;
            
            // Offset the icons by half the remaining vertical space
            offset = (int)( ( height - availableWidth ) / 2.0 );
            
            // Center the item in the middle of our cell and use it as the desired height and width
            final int top = ( height / 2 ) - ( buttonWidth / 2 );
            this.measureView( _minIconView, offset, top, buttonWidth, buttonWidth );
            this.measureView( _maxIconView, width - offset - buttonWidth, top, buttonWidth, buttonWidth );
        }
        
        // Inset the slider between the buttons
        this.measureView( _slider, buttonWidth + offset * 2, 0, width - ( buttonWidth * 2 + offset * 4 ), height );
    }

    protected boolean handlesUIInteraction()
    {
        return false;
    }
}
