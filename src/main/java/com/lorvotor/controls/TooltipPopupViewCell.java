/*
 * Renders one row of a tooltip popup: a series title on the left, a right-aligned formatted value,
 * an optional sub-value underneath and a legend-shape badge tinted with the series color.
 * processItem copies an item's state into the labels and into fields such as _color, _canLink,
 * _shouldPositionIconBeforeValue and _customView. layoutCenterContentArea then reads those fields
 * to place the views, so processItem must run for an item before its layout. When the item carries
 * a custom view, that view fills the cell and the label layout is skipped.
 */
package com.lorvotor.controls;

import android.view.Gravity;

public class TooltipPopupViewCell extends CPPopupListViewCellBase
{

    CPLabel _valueLabel = new CPLabel();
    
    public TooltipPopupViewCell(String cellIdentifier)
    {
        super( cellIdentifier );
        
        addView( _valueLabel );
        // The icon padding spaces the badge from the title and is also reserved between the title
        // and the value column.
        _padding = TooltipPopupItem.getIconPadding();
        
    }
    
    int _color;
    boolean _shouldPositionIconBeforeValue;
    
    /**
     * Only rows whose last processed item was linkable handle UI interaction.
     */
    protected boolean handlesUIInteraction()
    {
        return _canLink;
    }
    
    protected void processItem(CPPopupListItemBase item)
    {
        super.processItem(item);
        
        TooltipPopupItem tiItem = (TooltipPopupItem)item;
        
        // The previous item's custom view is detached before the new one is taken, so a reused
        // cell holds at most one custom view.
        if (_customView != null)
            removeView(_customView);
        _customView = tiItem.customView;
        if (_customView != null)
            addView(_customView);
        
        _color = tiItem.color;
        _canLink = tiItem.canLink;
        _shouldPositionIconBeforeValue = tiItem.shouldPositionIconBeforeValue;
        
        getTextLabel().setText(tiItem.seriesTitle);
        
        getTextLabel().setTextWrapping(false);
        getTextLabel().setTextClipping(true);
        getTextLabel().setTextAlignment(Gravity.LEFT);
        
        // Title and value share the popup font size, using the theme's bold font when the item
        // asks for it and the cell's own font otherwise.
        getTextLabel().setFont(TooltipPopupItem.getPopupFontSize(), tiItem.useBoldFont ? ThemeManager.theme().getBoldFont() : getFont());
        
        _valueLabel.setText(tiItem.formattedValue);
        
        _valueLabel.setGravity(Gravity.LEFT);
        _valueLabel.setFont(TooltipPopupItem.getPopupFontSize(), tiItem.useBoldFont ? ThemeManager.theme().getBoldFont() : getFont());
        
        // An empty sub-value clears the sub label's text. Layout hides the sub label
        // whenever its text is empty.
        if (!CPStringUtility.isNullOrEmpty(tiItem.subValue))
        {
            getSubTextLabel().setText(tiItem.subValue);
            getSubTextLabel().setTextAlignment(Gravity.RIGHT);
        }
        else
        {
            getSubTextLabel().setText("");
        }
        
        // Linkable rows show their title in the theme accent color.
        if (_canLink)
        {
            getTextLabel().setTextColor(ThemeManager.theme().getAccentColor().getNative());
        }
        
        this.setIconRestOpacity(1.0);
        
        // The badge shape follows iconType, and CIRCLE and any unlisted type both get the circle
        // badge.
        switch (tiItem.iconType)
        {
        	case LINE:
        	{
        		this.setIcon(UIPathIcons.icons().getLegendBadgeDashIcon());
        		break;
        	}
        	case SQUARE:
        	{
        		this.setIcon(UIPathIcons.icons().getLegendBadgeSquareIcon());
        		break;
        	}
        	case TRIANGLE:
        	{
        		this.setIcon(UIPathIcons.icons().getLegendBadgeTriangleIcon());
        		break;
        	}
        	case PYRAMID:
        	{
        		this.setIcon(UIPathIcons.icons().getLegendBadgePyramidIcon());
        		break;
        	}
        	case DIAMOND:
        	{
        		this.setIcon(UIPathIcons.icons().getLegendBadgeDiamondIcon());
        		break;
        	}
        	case PENTAGON:
        	{
        		this.setIcon(UIPathIcons.icons().getLegendBadgePentagonIcon());
        		break;
        	}
        	case HEXAGON:
        	{
        		this.setIcon(UIPathIcons.icons().getLegendBadgeHexagonIcon());
        		break;
        	}
        	case TETRAGRAM:
        	{
        		this.setIcon(UIPathIcons.icons().getLegendBadgeTetragramIcon());
        		break;
        	}
        	case PENTAGRAM:
        	{
        		this.setIcon(UIPathIcons.icons().getLegendBadgePentagramIcon());
        		break;
        	}
        	case HEXAGRAM:
        	{
        		this.setIcon(UIPathIcons.icons().getLegendBadgeHexagramIcon());
        		break;
        	}
        	case CIRCLE:
        	default:
        	{
        		this.setIcon(UIPathIcons.icons().getLegendBadgeCircleIcon());
        		break;
        	}
        }
        
        // A color of -1 means the row has no series color, so the badge is tinted with a
        // zero-component color, and layout also skips placing the icon.
        this.getIconView().setIntColor( _color == -1 ? ColorUtility.createColor(0,0,0,0) : _color );
        
    }

    
    int _padding;
    CPViewBase _customView;
    
    protected void layoutCenterContentArea(int size, int adjustedWidth, int top, CPItemLayoutGuide layoutGuide)
    {
        // A custom view takes the whole cell area, and the early return leaves the labels
        // unplaced.
        if (_customView != null)
        {
            this.measureView(_customView, 0, 0, getCurrentWidth(), getCurrentHeight(), 1);
            return;
        }
        _valueLabel.calculateSizeToFit();
        
        int width = _valueLabel.getCalculatedWidth();
        int height = _valueLabel.getCalculatedHeight();
        
        double availHeight = 0;
        
        double subLabelHeight = 0;
        
        // availHeight adds up the value row and, when sub text exists, padding5 plus the sub-label
        // height. For example, a value height of 20, a sub height of 14 and padding 5 give 39.
        if (getSubTextLabel().getText().length() > 0)
        {
            getSubTextLabel().setIsHidden(false);
            subLabelHeight = getSubTextLabel().calculateSize(adjustedWidth);
            availHeight += ThemeManager.theme().getPadding5() + subLabelHeight;
        }
        else
        {
            getSubTextLabel().setIsHidden(true);
        }
        
        // With top passed in as 60 and availHeight at 39, the centering step below sets top to (60
        // - 39) / 2 = 10.
        availHeight += height;
        
        // Center the content vertically in the available height
        top = (top - (int)availHeight) / 2;
        
        getTextLabel().calculateSizeToFit();
        
        int heightText = getTextLabel().getCalculatedHeight();
        
        int v5 = ThemeManager.theme().getPadding5();
        
        // The value label is right-aligned at adjustedWidth - width + v5. For example, 200 - 50 +
        // 5 puts its x at 155.
        measureView(_valueLabel, adjustedWidth - width + v5, top, width, height, resolveOpacity( this.getRestOpacity(), true ) );
        
        // When the badge comes before the title, it sits at x = size, centered on the title
        // height. Size then advances and adjustedWidth shrinks by iconSize + padding: with size
        // 10, icon 12 and padding 4, the title starts at 26.
        if (_color != -1 && !_shouldPositionIconBeforeValue)
        {
            double iconSize = TooltipPopupItem.getIconSize();
            
            measureView(this.getIconView(), size, top + ((heightText - (int)iconSize) / 2), (int)iconSize, (int)iconSize, resolveOpacity( this.getIconRestOpacity(), true ));
            
            size += iconSize + _padding;
            adjustedWidth -= iconSize + _padding;
        }
        
        // The title width leaves room for the padding, the value width and v5, so a long title is
        // clipped before it reaches the value.
        measureView(getTextLabel(), size, top, adjustedWidth - _padding - width - v5, heightText, resolveOpacity( this.getRestOpacity(), true ));
        
        // The badge can instead sit left of the value. For example, size 10, adjustedWidth 200,
        // value 50, icon 12 and padding 4 give 210 - 50 - 18 - 4 = 138, centered on the value
        // label height.
        if (_color != -1 && _shouldPositionIconBeforeValue)
        {
            double iconSize = TooltipPopupItem.getIconSize();
            
            // Get the right-most position of the content area
            double anchorX = (double)size + (double)adjustedWidth;
            
            // Subtract the width of the label itself
            anchorX -= _valueLabel.getCalculatedWidth();
            
            // Subtract the icon size to get the position for the icon
            anchorX -= iconSize * 1.5;
            
            // Finally, subtract the padding between the icon and label 
            anchorX -= (double)_padding;
            
            measureView(this.getIconView(), (int)anchorX, top + ((height - (int)iconSize) / 2), (int)iconSize, (int)iconSize, resolveOpacity( this.getIconRestOpacity(), true ));
        }
        
        // The sub label goes directly below the value row and spans the full adjusted width, but
        // only when layout left it visible.
        if (!getSubTextLabel().getIsHidden())
        {
            measureView(getSubTextLabel(), size, top + height, adjustedWidth, (int)subLabelHeight, resolveOpacity(this.getSubTextLabelRestOpacity(), true));
        }
        
        
    }
    
    boolean _canLink;

	/**
	 * Neither side area is used, so all content is laid out in the center area.
	 */
	@Override
	public boolean getHasLeftContent() {
		return false;
	}

	@Override
	public boolean getHasRightContent() {
		return false;
	}
    
}
