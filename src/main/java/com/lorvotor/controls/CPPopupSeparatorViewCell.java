/*
 * Non-interactive list cell that draws a thin divider: it is disabled, not focusable and has no
 * selection view or highlight, and it keeps full opacity even though it is disabled.
 */
package com.lorvotor.controls;

public class CPPopupSeparatorViewCell extends CPPopupListViewCellBase
{
    //region Fields
    
    CPViewBase _separator;

    //endregion
    
    //region Constructor

    public CPPopupSeparatorViewCell( String reuseIdentifier )
    {
        super( reuseIdentifier );
        
        this.setBackgroundColor( ThemeManager.theme().getItemBackgroundColor().getNative() );
        this.setHideSelectedView( true );
        this.setIsFocusable( false );  
        this.setDisableBackgroundHighlights( true );
        this.setIgnoreDisabledOpacity( true );
        this.disable();
        
        _separator = new CPViewBase();
        _separator.setBackgroundColor( ThemeManager.theme().getDividerColor().getNative() );
        this.addView( _separator );
    }

    //endregion
    
    //region Methods

    public void sizeChanged( int width, int height )
    {
        super.sizeChanged( width, height );
        
        int padding = ThemeManager.theme().getPadding15();
        int separatorHeight = NativeUIUtility.utility().densify( 1 );
        int yPos = height - separatorHeight / 2;
        // The divider is inset by the theme's padding15 on both sides and is one density-scaled
        // unit high, near the bottom edge of the cell.
        this.measureView( _separator, padding, yPos, width - padding * 2, separatorHeight, 1.0 );
    }

    //endregion
}
