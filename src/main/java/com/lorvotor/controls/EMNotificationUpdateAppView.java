/*
 * Tells the user a new app version is available, showing the app logo, a label naming the version
 * and update buttons. In popup mode, update later and update now sit in a bottom row. Otherwise
 * the view is a single band with update now at the right. Height, width and layout all branch on
 * the popup flag, which is fixed at construction. Update later records the version as ignored and
 * closes the topmost popup, and update now opens the download address from the version info.
 */
package com.lorvotor.controls;

public class EMNotificationUpdateAppView extends CPGridViewCellBase
{
    /**
     * Height of the top band holding the icon, the label and, outside popup mode, the button. It
     * comes from the extra large hit size.
     */
    int _infoAreaHeight;
    /**
     * May be null. The label then shows an empty version and neither button uses version data.
     */
    VersionInfo _versionInfo;

    PathIconView _iconView;
    CPOverflowLabel _label;
    CPIconLabelButton _updateNowButton;
    CPIconLabelButton _updateLaterButton;
    /**
     * Size from the update now button's sizing guide, added to the height only in popup mode.
     */
    int _buttonAreaHeight;
    boolean _isPopup = false;
    
    
    public EMNotificationUpdateAppView(boolean isPopup)
    {
        super("updateAppCell");
        
        _isPopup = isPopup;
        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        
        // make the height of the info area a  constant of the row height
        _infoAreaHeight = ThemeManager.theme().getExtraLargeHitSize();
        
        _versionInfo = EMVersionManager.manager().getVersionInfo();
        
        _iconView = new PathIconView();
        _iconView.outlineOnly = false;
        _iconView.setIcon(EMApplication.getAppInfo().getSecondaryAreaLogoIcon());
        this.addView(_iconView);
        
        
        _label = new CPOverflowLabel();

        // The version replaces "%@" in the localized text; with no version info the placeholder
        // becomes empty.
        String version = _versionInfo != null ? _versionInfo.getCurrentVersion() : "";

        String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.versionAvailable);
        
        String v = NativeStringUtility.replace(text, "%@", version);
        
        _label.setText(v);
        _label.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
        
        this.addView(_label);
        
        
        _updateNowButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        _updateNowButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateNow));
        
        _updateNowButton.addClickHandler(new PointExecutionBlock()
            {
                public void invoke(int x, int y)
                {
                    updateNowButtonClicked();
                }
            });
        
        this.addView(_updateNowButton);
        
        _updateLaterButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
        _updateLaterButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateLater));
        
        _updateLaterButton.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                updateLaterClicked();
            }
        });
    
     this.addView(_updateLaterButton);
        
        _buttonAreaHeight = _updateNowButton.getSizingGuide().getSize();
    }
    
    void updateLaterClicked()
    {
        if (_versionInfo != null)
        {
            EMUserFileManager.getUserFile().getUserState().setAppUpdateIgnoreVersion(_versionInfo.getCurrentVersion());
        }
        
        // Runs whether or not version info was present, so the popup always closes.
        CPPopupManager.closeTopMostPopup(true);
    }
    
    void updateNowButtonClicked()
    {
        // navigate to the versionInfo.getDownloadUrl() 
        if (_versionInfo != null)
        {
            NativeUIUtility.utility().openUrl(_versionInfo.getDownloadUrl());
        }
    }
    
    public int getCalculatedHeight()
    {
        int height;
        if (_isPopup)
        {
            // Popup height is the info band plus the button row plus one spacing below it, for
            // example 60 + 40 + 10 = 110.
            height = _infoAreaHeight + _buttonAreaHeight + ThemeManager.theme().getButtonAreaSpacing();
        }
        else
        {
            // Outside popup mode the button sits inside the info band, so only the band height
            // counts.
            height = _infoAreaHeight + 0;
        }
        
        return height;
    }
    
    public int getCalculatedWidth()
    {
        _updateNowButton.calculateSizeToFit();
        _updateLaterButton.calculateSizeToFit();
        
        // The three spacings go left of the later button, between the two buttons and right of the
        // now button.
        int width = _updateNowButton.getCalculatedWidth() + _updateLaterButton.getCalculatedWidth() + (ThemeManager.theme().getButtonAreaSpacing()*3);
        
        return width;
    }
    
    
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        int labelAreaStartX;
        
        if (_isPopup)
        {
            // In the popup the icon area is a square as wide as the info band is tall.
            labelAreaStartX = _infoAreaHeight;
            
            // The icon fills 70 percent of its square and is centred; with a 60 band it is 42 wide
            // and inset 9 on each side.
            int iconSize = (int) ((double)_infoAreaHeight * 0.7);

            measureView(_iconView, (_infoAreaHeight - iconSize)/2, (_infoAreaHeight - iconSize)/2, iconSize, iconSize, 1);
        }
        else
        {
            // The icon column width comes from the large hit size, while vertical centring still
            // uses the info band height.
            int imageAreaWidth = ThemeManager.theme().getLargeHitSize();
            
            labelAreaStartX = imageAreaWidth;
            
            int iconSize = (int) ((double)imageAreaWidth * 0.7);
        
            measureView(_iconView, (imageAreaWidth - iconSize)/2, (_infoAreaHeight - iconSize)/2, iconSize, iconSize, 1);
        }
        
        int labelAreaWidth = width - labelAreaStartX;
       
        _updateNowButton.calculateSizeToFit();
        
        int buttonWidth = _updateNowButton.getCalculatedWidth();
        int buttonHeight = _updateNowButton.getCalculatedHeight();
        
        int buttonX;
        int buttonY;
        
        int buttonPadding = ThemeManager.theme().getPadding10();
        
        int buttonSpacing = ThemeManager.theme().getButtonAreaSpacing();
        
        if (_isPopup)
        {          
            _updateLaterButton.calculateSizeToFit();
            
            int buttonWidth2 = _updateLaterButton.getCalculatedWidth();
            
            // place the two buttons in the popup area
            buttonX = buttonSpacing;
            
            // The button row sits one spacing above the bottom edge. Both buttons use the now
            // button's height so they line up.
            buttonY = height - ThemeManager.theme().getButtonAreaSpacing() - buttonHeight;
           
            // The later button is placed first at the left, and the now button follows one spacing
            // after it.
            measureView(_updateLaterButton, buttonX, buttonY, buttonWidth2, buttonHeight);
            
            buttonX = buttonX + buttonWidth2 + buttonSpacing;

            measureView(_updateNowButton, buttonX, buttonY, buttonWidth, buttonHeight);
        }
        else
        {          
            // Right-aligned one padding from the edge and centred vertically in the info band.
            buttonX = width - buttonWidth - buttonPadding;
            buttonY = (_infoAreaHeight - buttonHeight)/2;
        
            measureView(_updateNowButton, buttonX, buttonY, buttonWidth, buttonHeight);
            
            // The label gives up the button width plus one padding on each side of the button.
            labelAreaWidth -= buttonWidth + (buttonPadding * 2);
        }
        
        
        _label.calculateSize(labelAreaWidth);
        
        int labelWidth = _label.getCalculatedWidth();
        int labelHeight = _label.getCalculatedHeight();
    
        // The label starts right after the icon area, is centred vertically in the info band and
        // is drawn at the theme rest opacity.
        this.measureView(_label, labelAreaStartX, (_infoAreaHeight - labelHeight)/2, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());    
   }
}
