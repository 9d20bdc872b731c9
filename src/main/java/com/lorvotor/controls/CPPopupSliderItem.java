/*
 * List item that describes a slider with a range, a current value, a step size and optional end
 * icons. It creates a CPPopupSliderViewCell for display under the identifier "slider" and computes
 * its own size to fit.
 */
package com.lorvotor.controls;

public class CPPopupSliderItem extends CPPopupListItemBase
{
    //region Fields
    
    public double minValue;
    public double maxValue;
    public double itemValue;
    /**
     * The slider cell copies this as the amount its plus and minus buttons move the value.
     */
    public double stepInterval;

    public PathIcon maxIcon;
    public PathIcon minIcon;

    //endregion
    
    //region Constructor

    public CPPopupSliderItem( double minValue, double maxValue, double itemValue, double stepSize, Object tag, PathIcon maxIcon, PathIcon minIcon, CancellableObjectBlock action )
    {
        super( tag, action );
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.itemValue = itemValue;
        this.stepInterval = stepSize;
        this.maxIcon = maxIcon;
        this.minIcon = minIcon;
    }
    
    public CPPopupSliderItem( double minValue, double maxValue, double itemValue, double stepSize, Object tag, PathIcon maxIcon, PathIcon minIcon, CancellableObjectBlock action, ExecutionBlock valueChanged, ExecutionBlock valueCommitted )
    {
        super( tag, action );
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.itemValue = itemValue;
        this.stepInterval = stepSize;
        this.maxIcon = maxIcon;
        this.minIcon = minIcon;
    }

    //endregion
    
    //region Methods

    public CPPopupListViewCellBase createNewCell( String reuseIdentifier )
    {
        return new CPPopupSliderViewCell( reuseIdentifier );
    }
    
    public String getCellIdentifier()
    {
        // Every slider item reports this same identifier.
        return "slider";
    }

    public void calculateSizeToFit( CPLabel sizingLabel )
    {
        // Height is the theme's large hit size; the width is 150 density-scaled units plus room
        // for two square buttons only when maxIcon is set, for example a hit size of 44 gives 150
        // + 88 = 238, or 150 without the icon.
        calculatedHeight = ThemeManager.theme().getLargeHitSize();
       
        int buttonHeight = maxIcon != null ? calculatedHeight : 0;
        
        calculatedWidth = NativeUIUtility.utility().densify( 150 ) + ( buttonHeight * 2 );
    }

    //endregion
}
