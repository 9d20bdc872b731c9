/*
 * Shows one of two small buttons in a table cell, depending on whether the document is a sample.
 * For other documents, one button shows the last-modified date and a tooltip with the modifier's
 * name. For sample documents, the other button shows an app logo and a localized label. The
 * constructor builds both buttons and wires both to triggerClick. updateFileUI decides which
 * button is hidden. layoutCenterContentArea then sizes and places only the visible one.
 */
package com.lorvotor.controls;

//  Renders the Last Modified value in a table cell.
public class RevealDashboardProviderTableLastModifiedCell extends RevealDashboardProviderTableCellBase
{
    /**
     * Date button; for non-sample documents it holds the date text, the name/date tooltip and the
     * modifier's identifier.
     */
    EMTeamIconButton _iconButton;
    
    /**
     * Shown only for sample documents, in place of the date button.
     */
    CPIconLabelButton _sampleIconButton;
    
    public RevealDashboardProviderTableLastModifiedCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
        
        _iconButton = new EMTeamIconButton(CPTheme.buttonGuideStyleSmall);
        _iconButton.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
        _iconButton.setSupportsInteractionOpacity(false);
        _iconButton.setDisableBackgroundHighlights(true);
        
        getContentContainer().addView(_iconButton);
        
        // Clicks on either button are forwarded to triggerClick, so both buttons lead to the same
        // action.
        _iconButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
            triggerClick();
        }});
        
        PathIcon icon;
        // Uses the full logo when the theme allows color icons in popups, and the secondary-area
        // logo otherwise.
        if (ThemeManager.theme().getSupportsColorIconsInPopups())
        {
            icon = EMApplication.getAppInfo().getLogo();
        }
        else
        {
            icon = EMApplication.getAppInfo().getSecondaryAreaLogoIcon();
        }
        
        _sampleIconButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _sampleIconButton.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
        _sampleIconButton.setIcon(icon);
        _sampleIconButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sample));
        _sampleIconButton.setSupportsInteractionOpacity(false);
        _sampleIconButton.setDisableBackgroundHighlights(true);
        
        getContentContainer().addView(_sampleIconButton);
        
        _sampleIconButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
            triggerClick();
        }});
        
        // The rest opacity is later passed to measureView in layoutCenterContentArea, so the
        // visible button is drawn fully opaque.
        setRestOpacity(1.0);
    }

    public RevealDashboardProviderTableLastModifiedCell(String contextId, String itemStyle, String identifier)
    {
        // Builds both buttons through the other constructor first, then records the context id in
        // the inherited field.
        this(itemStyle, identifier);
        _contextId = contextId;
    }
    
    /**
     * The block goes on both buttons because only one is visible per document. The triggerClick
     * handlers added in the constructor stay in place.
     */
    public void addButtonClickHandler(PointExecutionBlock block)
    {
        _iconButton.addClickHandler(block);
        _sampleIconButton.addClickHandler(block);
    }
    
    CPThemeColor _overrideLabelColor;
    
    /**
     * Only stores the value; it reaches the button on the next updateFileUI, and only if that
     * document has a date.
     */
    public void setOverrideLabelColor(CPThemeColor value)
    {
        _overrideLabelColor = value;
    }
    
    protected int getCellContentType()
    {
        return CELL_CONTENT_TYPE_CUSTOM;
    }
    
    protected void updateFileUI(EMRevealFile doc, boolean animate)
    {
        super.updateFileUI(doc, animate);
        
        // Exactly one button stays visible: sample documents show the sample button, all others
        // show the date button.
        boolean isSample = doc.isSample();
        _iconButton.setIsHidden(isSample);
        _sampleIconButton.setIsHidden(!isSample);
        
        if (!isSample)
        {
            CPDateTime date = doc.getLastModifiedDate();
            EMMember member = doc.getLastModifiedBy();
            
            String name = null;
            String dateTooltip = null;
            // A tooltip is set only when a modifier is known. A modifier with no date gives a
            // tooltip with a name and no date line.
            if (member != null)
            {
                name = member.getName();
       
                if (date != null)
                {
                    dateTooltip = date.getShortDateAndTime();
                }
                
                EMMember memberResolved = member;
                _iconButton.setTooltip(name, dateTooltip);
                _iconButton.setMember(memberResolved.getIdentifier());
            }
            else
            {
                // Clears any tooltip and member identifier left by an earlier document, so a
                // document with no modifier shows neither.
                _iconButton.setTooltip(null, null);
                _iconButton.setMember(null);
            }
            
            // A missing date gives empty button text rather than a stale value.
            String date2 = date == null ? "" : date.getDisplayDate(false);
            _iconButton.setText(date2);
            
            CPThemeColor labelColor = _overrideLabelColor;
            // The override color is applied only when one was set and the document has a date to
            // show.
            if (labelColor != null && date != null)
            {
                _iconButton.setOverrideLabelColor(labelColor);
            }
        }
    }
    
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(x, width, height, guide);
        
        // Lays out whichever button updateFileUI left visible.
        CPIconLabelButton button = _iconButton.getIsHidden() ? _sampleIconButton : _iconButton; 
        
        button.calculateSizeToFit();
        
        int iconSize = button.getIconSize();
        
        // Centers the button vertically by icon size and caps its width at the available width.
        // For example, height 40 and icon size 16 give a top of 12, and a calculated width of 250
        // in a 200-wide area is clipped to 200.
        getContentContainer().measureView(button, 0 + x, height / 2 - iconSize / 2, Math.min(button.getCalculatedWidth(), width), iconSize, getRestOpacity());
    }
}
