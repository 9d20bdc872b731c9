/*
 * Shows a warning banner made of an icon and a wrapping message. The message carries an
 * interaction trigger built from the redirect URL; when it fires, the trigger copies the URL to
 * the clipboard and shows a positive notice. sizeChanged first calls calculateSizeToFit to refresh
 * the icon size and message height, then places both items vertically centered, with the icon at
 * the left and the message after it. The banner asks for a fixed densified height of 64.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVOAuthRedirectUrlInfoContentView extends RPEditorSettingsContentView {

    public RVOAuthRedirectUrlInfoContentView(String warningMessage, String redirectUrl){
        // The URL is kept in a final holder so the anonymous block below can read it.
        final UrlHolder holder = new UrlHolder();
        holder.url = redirectUrl;

        setBackgroundColor(ThemeManager.theme().getInfoBackgroundColor().getNative());

        _mediumPadding = ThemeManager.theme().getPadding20();
        _smallPadding = ThemeManager.theme().getPadding10();

        _icon = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
        _icon.setIcon(EMIcons.icons().getWarningAlertIcon());
        // Disabled so the icon only displays and takes no clicks.
        _icon.disable();
        _icon.setIgnoreDisabledOpacity(true);
        addView(_icon);
        
        _urlMessage = new InteractiveLabel();
        _urlMessage.setTextWrapping(true);
        _urlMessage.setCursor(CPCursors.CLICKABLE);
        _urlMessage.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFontName(),ThemeManager.theme().getBoldFontName());
        _urlMessage.setColors(ThemeManager.theme().getInfoBackgroundColor().getForeground().getColor(),ThemeManager.theme().getAccentColorTextOnly().getColor());
        
        InteractionTrigger t = new InteractionTrigger(holder.url, new ExecutionBlock() {
            @Override
            public void invoke() {
                NativeUIUtility.utility().copyTextToClipboard(holder.url);
                CPPopupManager.notifyPositiveMessage(RVOAuthRedirectUrlInfoContentView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.urlAddedToClipboard), null, null);
            }
        });

        ArrayList triggers = new ArrayList();
        triggers.add(t);

        _urlMessage.setText(warningMessage, triggers);
        _urlMessage.setLabelTextAlignment(3);

        addView(_urlMessage);
        
    }
    
    InteractiveLabel _urlMessage;
    CPIconButton _icon;

    int _iconSize;
    int _urlMessageH;
    int _mediumPadding;
    int _smallPadding;

    @Override
    public void sizeChanged(int width, int height){
        super.sizeChanged(width, height);
        // This must run before placement, because it recomputes _iconSize and _urlMessageH, which
        // both measureView calls read.
        calculateSizeToFit(width);
        
        measureView(_icon, _smallPadding, (height - _iconSize)/2, _iconSize, _iconSize);
        measureView(_urlMessage, _smallPadding + _iconSize + _smallPadding, (height - _urlMessageH)/2 , width - (2 * _mediumPadding), _urlMessageH);

    }

    @Override
    public void calculateSizeToFit(int preferredWidth){
        _iconSize = _icon.getSizingGuide().getSize();
        // The wrap width is what remains after two medium paddings, the icon and one small gap;
        // e.g. 400 - 40 - 24 - 10 = 326 with paddings of 20 and 10 and a 24-pixel icon.
        _urlMessage.calculateSizeToFit(preferredWidth - (2 * _mediumPadding) - _iconSize - _smallPadding);
        _urlMessageH = _urlMessage.getCalculatedHeight(); 
    }

    public int getCalculatedHeight(){
        return NativeUIUtility.utility().densify(64);
    }

    public boolean overridesFocus()
    {
        return false;
    }

    class UrlHolder
    {
        public String url;
    }
}
