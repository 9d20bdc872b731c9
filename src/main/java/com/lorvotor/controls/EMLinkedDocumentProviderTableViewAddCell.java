/*
 * A grid cell holding one link button with a plus icon, which asks a linked-document provider to
 * add a document to the cell's group. setProviderKey takes the button title from the provider
 * resolved for the key, and updateGroupId sets the group. A click passes the group id and the
 * button to that provider's addForSection. Layout centres the button vertically and can indent it
 * according to the provider. Each size change stretches a thin separator across the top edge.
 */
package com.lorvotor.controls;

public class EMLinkedDocumentProviderTableViewAddCell extends CPGridViewItemCellBase
{
    /**
     * Painted in the main background color; sizeChanged places it at the top, full width and
     * border-width-2 tall.
     */
    CPViewBase _sep = new CPViewBase();
    CPIconLabelButton _button;
    /**
     * When true, layout replaces the incoming x with a theme padding picked from the provider,
     * rather than adding to it.
     */
    private boolean _shouldIndentButton;
    /**
     * Group the add action targets; passed unchanged to the provider on click and null until
     * updateGroupId runs.
     */
    String _groupId;
    /**
     * Resolved through EMLinkedDocumentProvider.resolveProvider each time it is needed, both on
     * click and in layout.
     */
    String _providerKey;
    
    public EMLinkedDocumentProviderTableViewAddCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
        
        _sep.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this.getContentContainer().addView(_sep);
        this.setCornerRadius(0);
        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        this.setCursor(CPCursors.DEFAULT);
        
        // The click coordinates are ignored; every click goes to buttonClicked.
        _button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
        _button.addClickHandler(new PointExecutionBlock()
        { 
            public void invoke(int x, int y)
            {
                buttonClicked();
            }
        });
        
        _button.setIcon(EMIcons.icons().getPlusIcon());
        this.getContentContainer().addView(_button);
    }
    
    public boolean setShouldIndentButton(boolean shouldIndent)
    {
        _shouldIndentButton = shouldIndent;
        return shouldIndent;
    }
    
    public boolean getShouldIndentButton()
    {
        return _shouldIndentButton;
    }
    
    public void setProviderKey(String providerKey, String sectionId)
    {
        _providerKey = providerKey;
        
        // The title is re-read from the provider each time the key is set.
        String buttonTitle = EMLinkedDocumentProvider.resolveProvider(_providerKey).resolveAddDocumentNameString();
        _button.setText(buttonTitle);
    }
    
    public String getGroupId()
    {
        return _groupId;
    }
    
    public void updateGroupId(String groupId)
    {
        _groupId = groupId;
    }
    
    private void buttonClicked()
    {
        // The provider is looked up at click time, so it follows the key most recently given to
        // setProviderKey.
        EMLinkedDocumentProvider.resolveProvider(_providerKey).addForSection(_groupId, _button);
    }

    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layout)
    {
        super.layoutCenterContentArea(x, width, height, layout);
        
        // The size must be calculated before the calculated width and height below are read.
        _button.calculateSizeToFit();
        int buttonWidth = _button.getCalculatedWidth();
        int buttonHeight = _button.getCalculatedHeight();
        
        if(this.getShouldIndentButton())
        {
            // With no provider for the key, x keeps its incoming value even when indenting is on.
            EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_providerKey);
            if(provider !=null)
            {
                // The indent is absolute: padding 30 for providers that show a hierarchy, padding
                // 5 otherwise.
                if(provider.getSupportsShowingHierachy())
                {
                    x = ThemeManager.theme().getPadding30();
                }
                else
                {
                    x = ThemeManager.theme().getPadding5();
                }
            }
        }
        
        // An icon-only button is centred horizontally, e.g. x=0, width=200, buttonWidth=24 gives
        // 0+100-12=88.
        if(!_button.getHasText())
        {
            x = (x + (width / 2)) - (buttonWidth /2);
        }
        
        // Vertical centring, e.g. height 44 and button 20 give y=12; the width is clamped so the
        // button never exceeds the content width.
        this.getContentContainer().measureView(_button, x, (height / 2) - (buttonHeight /2), Math.min(buttonWidth, width), buttonHeight, 1.0);
    }
    
    protected boolean getSupportsEdgePadding()
    {
        return false;
    }
    
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        // The separator is re-measured on every size change, so it tracks the cell's width.
        this.getContentContainer().measureView(_sep, 0, 0, width, ThemeManager.theme().getBorderWidth2(), 1.0);
    }
    
    public boolean getHasCenterContentArea()
    {
        return true;
    }

    protected boolean getSupportsHighlightBackgroundView()
    {
        return false;
    }
}
