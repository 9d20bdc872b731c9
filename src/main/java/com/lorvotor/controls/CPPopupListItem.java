/*
 * The standard popup list row: an optional icon, a name and an optional description. Every
 * constructor sets the icon color, icon and name and caches the font, and text color follows the
 * icon unless the caller says otherwise. Each one also has a context-id variant that chains to it.
 * calculateSizeToFit measures the texts with a shared label and writes calculatedWidth and
 * calculatedHeight. createNewCell builds the cell, and getCellIdentifier tells which cells may be
 * reused.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

/**
 * // <summary>
 * Default list item for popup controls (lists)
 * // </summary>
 * // <remarks>
 * Can be used as-is or subclassed
 * // </remarks>
 */
public class CPPopupListItem extends CPPopupListItemBase {

    // Initializes a new instance of the <code><see cref="CPPopupListItem"/></code> class.
    public CPPopupListItem(PathIcon icon, String name, Object tag, CancellableObjectBlock action) {
        super(tag, action);
        this.textColorMatchesIcon = true; // default to yes
        updateIconColor(0); // default to the theme foreground color
        this.icon = icon;
        this.name = name;

        // updateFont runs inside the constructor, so any resolveFontSize or resolveFont override
        // in a subclass is the one that fills fontSize and font.
        updateFont();
    }

    public CPPopupListItem(String contextId, PathIcon icon, String name, Object tag, CancellableObjectBlock action) {
        this(icon, name, tag, action);
        // The context id is set only after the chained constructor has run, so it plays no part in
        // the color and font chosen there.
        _contextId = contextId;
    }

    /**
     * An item with a second, smaller icon beside the main one (for example a paid-feature marker).
     */
    public CPPopupListItem(String contextId, PathIcon icon, PathIcon badgeIcon, String name, Object tag, CancellableObjectBlock action) {
        this(contextId, icon, name, tag, action);
        this.badgeIcon = badgeIcon;
    }

    public CPPopupListItem withGroupInfo(String groupInfo) {
        // Narrows the return type so chained calls keep the CPPopupListItem type. The cast holds
        // because the base method returns this.
        return (CPPopupListItem)super.withGroupInfo(groupInfo);
    }

    public String getCellIdentifier() {
        // A positive custom rest opacity gets a separate identifier. Cells given that opacity in
        // createNewCell are then never reused for items without it, and the reverse.
        if (this.customRestOpacity > 0) {
            return "itemWithCustomOpacity";
        }
        else {
            return "item";
        }
    }

    /**
     * Zero is the "no color given" marker. An explicit fully transparent color, which is 0 as an
     * Android ARGB int, therefore also becomes the theme foreground color.
     */
    private void updateIconColor(int iconColor) {
        // use the theme foreground color unless a color is specified
        if (iconColor == 0) {
            this.iconColor = ThemeManager.theme().getForegroundColor().getColor();
        } else {
            this.iconColor = iconColor;
        }

    }
    
    public CPPopupListItem(PathIcon icon, int iconColor, String name, Object tag,
        CancellableObjectBlock action) {
        super(tag, action);
        this.textColorMatchesIcon = true; // default to yes

        updateIconColor(iconColor);
        this.icon = icon;
        this.name = name;

        updateFont();
    }

    public CPPopupListItem(String contextId, PathIcon icon, int iconColor, String name, Object tag, CancellableObjectBlock action) {
        this(icon, iconColor, name, tag, action);
        _contextId = contextId;
    }

    public CPPopupListItem(PathIcon icon, int iconColor, String name, boolean isSelected, Object tag,
        CancellableObjectBlock action) {
        super(isSelected, tag, action);

        this.textColorMatchesIcon = true; // default to yes
        updateIconColor(iconColor);
        this.icon = icon;
        this.name = name;

        updateFont();

    }

    public CPPopupListItem(String contextId, PathIcon icon, int iconColor, String name, boolean isSelected, Object tag, CancellableObjectBlock action) {
        this(icon, iconColor, name, isSelected, tag, action);
        _contextId = contextId;
    }
    
    public CPPopupListItem(PathIcon icon, int iconColor, String name, boolean isSelected, Object tag,
            int itemHeight, CancellableObjectBlock action) {
            super(isSelected, tag, action);

            this.textColorMatchesIcon = true; // default to yes
            updateIconColor(iconColor);
            this.icon = icon;
            this.name = name;
            // A positive height replaces the theme row height in calculateSizeToFit. Zero or less
            // keeps the theme's height.
            this.itemHeight = itemHeight;

            updateFont();
        }

    public CPPopupListItem(String contextId, PathIcon icon, int iconColor, String name, boolean isSelected, Object tag, int itemHeight, CancellableObjectBlock action) {
        this(icon, iconColor, name, isSelected, tag, itemHeight, action);
        _contextId = contextId;
    }
    
    public CPPopupListItem(PathIcon icon, int iconColor, String name, boolean isSelected,
        Object tag, CancellableObjectBlock action, boolean showRadialSelection) {
        // Only this constructor hands the always-show-radial-indicator choice to the base class.
        // The others leave it false.
        super(isSelected, tag, action, showRadialSelection);

        this.textColorMatchesIcon = true; // default to yes
        updateIconColor(iconColor);
        this.icon = icon;
        this.name = name;

        updateFont();
    }

    public CPPopupListItem(String contextId, PathIcon icon, int iconColor, String name, boolean isSelected, Object tag, CancellableObjectBlock action, boolean showRadialSelection) {
        this(icon, iconColor, name, isSelected, tag, action, showRadialSelection);
        _contextId = contextId;
    }

    public CPPopupListItem(PathIcon icon, int iconColor, String name, boolean isSelected,
        CPPopupListItemSelectionMode selectionMode, Object tag, CancellableObjectBlock action) {
        super(isSelected, tag, action);

        this.textColorMatchesIcon = true; // default to yes
        updateIconColor(iconColor);
        this.icon = icon;
        this.name = name;
        // Replaces the RADIAL mode that the base constructor sets by default.
        this.selectionMode = selectionMode;

        updateFont();
    }

    public CPPopupListItem(String contextId, PathIcon icon, int iconColor, String name, boolean isSelected, CPPopupListItemSelectionMode selectionMode, Object tag, CancellableObjectBlock action) {
        this(icon, iconColor, name, isSelected, selectionMode, tag, action);
        _contextId = contextId;
    }

    // Initializes a new instance of the <code><see cref="CPPopupListItem"/></code> class.
    public CPPopupListItem(	PathIcon icon, 
    						int iconColor, 
    						String name, 
    						String description, 
    						boolean isSelected,
    						Object tag, 
    						CancellableObjectBlock action) {
        super(isSelected, tag, action);

        this.textColorMatchesIcon = true; // default to yes
        updateIconColor(iconColor);	        
        this.icon = icon;
        this.name = name;
        this.description = description;

        updateFont();
    }

    public CPPopupListItem(String contextId, PathIcon icon, int iconColor, String name, String description, boolean isSelected, Object tag, CancellableObjectBlock action) {
        this(icon, iconColor, name, description, isSelected, tag, action);
        _contextId = contextId;
    }
    
    public CPPopupListItem(	PathIcon icon, 
            int iconColor, 
            boolean textColorMatchesIcon,
            String name, 
            Object tag, 
            CancellableObjectBlock action) {
		super(tag, action);
		
		updateIconColor(iconColor);
		this.icon = icon;
		this.name = name;
		
		// Unlike the other constructors, this one takes textColorMatchesIcon from the caller
		// instead of forcing it to true.
		this.textColorMatchesIcon = textColorMatchesIcon;
		
		updateFont();
	}

    public CPPopupListItem(String contextId, PathIcon icon, int iconColor, boolean textColorMatchesIcon, String name, Object tag, CancellableObjectBlock action) {
        this(icon, iconColor, textColorMatchesIcon, name, tag, action);
        _contextId = contextId;
    }
    
    private void updateFont() {
        this.fontSize = resolveFontSize();
        this.font = resolveFont();
    }

    public CPPopupListViewCellBase createNewCell(String ident) {
        CPPopupListViewCell cell = new CPPopupListViewCell(ident);
        double restOpacity = this.customRestOpacity;
        // Only a positive opacity is applied. Zero, the field's default, leaves the cell's own
        // rest opacity in place.
        if (restOpacity > 0) {
            cell.setRestOpacity(restOpacity);
        }
        return cell;
    }
	
    // Icon associated with the item
    public PathIcon	icon;
    public PathIcon badgeIcon;
	public int	iconColor;
	public boolean textColorMatchesIcon;
	    	
	// Main text to display for the item
	public String	name;
	
	public float fontSize;
	public Typeface font;
	
	// Secondary text to display for the item (optional).
	public String	description;
	
	public boolean outlineOnly;
	public double lightenIconColorByPercentage;
	public double darkenIconColorByPercentage;

	public boolean isDisabled;
	public double iconDesaturatePercent;
	public int		textAlignment = 3;
	public double customRestOpacity;
    
    public int itemHeight;
    
   
	protected float resolveFontSize() {  return ThemeManager.theme().getPopupListSizingGuide().getFontSize(); }
	protected Typeface resolveFont() { return ThemeManager.theme().getRegularFont(); }
       
   	public void calculateSizeToFit(CPLabel measureLabel) {
   		
   		CPItemLayoutGuide guide = ThemeManager.theme().getPopupListSizingGuide();
   		
   		if (this.name != null) {
   			float cellFontSize = this.fontSize;
   			// A zero font size or a null font falls back to the resolvers, so the label is always
   			// measured with a real font.
   			if (0.0 == cellFontSize) {
   				cellFontSize = resolveFontSize();
   			}
   	   		Typeface cellFont = this.font;
   			if (null == cellFont) {
   				cellFont = resolveFont();
   			}
   			measureLabel.setFont(cellFontSize, cellFont);
   			measureLabel.setText(this.name);
   			measureLabel.calculateSizeToFit();
   			
   			int labelWidth = measureLabel.getCalculatedWidth();
   			
   			// With a description, the width is that of the wider of the two lines. The description
   			// is measured in the theme's secondary size and regular font.
   			if (this.description != null) {
				measureLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
				measureLabel.setText(this.description);
   				measureLabel.calculateSizeToFit();
   				
	   			labelWidth = Math.max(labelWidth, measureLabel.getCalculatedWidth());
   			}
			int itemHeight = this.itemHeight;
			
			if (itemHeight <= 0)
				itemHeight = guide.getHeight();

   			this.calculatedHeight = itemHeight;
   			
   			// An icon adds 1.5 row heights of width, and no icon adds two thirds of a row. For
   			// example, a 100-wide label in a 40-high row gives 100 + 60 = 160 with an icon, and
   			// 100 + 26 = 126 without one after the int truncation.
   			if (icon != null) {
   				this.calculatedWidth = labelWidth + (int)(this.calculatedHeight * 1.5);
   			}
   			else {
   				this.calculatedWidth = labelWidth + (int)(this.calculatedHeight / 1.5);
   			}

   		} else {
   			int itemHeight = this.itemHeight;   				
			this.calculatedHeight = (itemHeight > 0 ? itemHeight : guide.getHeight());
   			// An item with no name is a square of the row height, whether or not it has an icon.
   			this.calculatedWidth = this.calculatedHeight;
   		}
    	
    	// Items in RADIAL mode that always show the radial indicator get one theme button width
    	// more, which keeps room for that indicator.
    	if (this.alwaysShowRadialSelectionIndicator 
    		&& this.selectionMode == CPPopupListItemSelectionMode.RADIAL) {
    		this.calculatedWidth += guide.getButtonGuide().getSize();
    	}
		
   	}
}
