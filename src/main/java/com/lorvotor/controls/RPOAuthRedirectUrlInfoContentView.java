/*
 * Panel with a wrapped subtitle above a warning icon and a clickable URL message. Clicking the
 * message copies the URL to the clipboard and shows a confirmation popup anchored to this view.
 * calculateSizeToFit caches the icon size and the text heights, and sizeChanged reads them. It
 * must therefore run first, because until then every cached size is zero.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPOAuthRedirectUrlInfoContentView extends RPEditorSettingsContentView
{
    int _mediumPadding;

    int _smallPadding;

    int _extraSmallPadding;

    int _iconSize;

    int _minTextHeight;

    CPLabel _subtitle;

    CPIconButton _icon;

    InteractiveLabel _urlMessage;

    int _calcH;

    int _subtitleH;

    int _urlMessageH;

    public RPOAuthRedirectUrlInfoContentView(String message, String url) {
        // The click block reads the URL through this holder rather than through the constructor
        // parameter.
        class UrlHolder
        {
            public String url;
        }
        final UrlHolder holder = new UrlHolder();
        holder.url = url;

        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        setCursor(CPCursors.DEFAULT);

        _minTextHeight = ThemeManager.theme().getMediumHitSize();
        _mediumPadding = ThemeManager.theme().getPadding20();
        _smallPadding = ThemeManager.theme().getPadding10();
        _extraSmallPadding = ThemeManager.theme().getPadding5();

        _subtitle = new CPLabel();
        _subtitle.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.useCredentialsMessage));
        _subtitle.setTextWrapping(true);
        _subtitle.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());

        addView(_subtitle);

        _icon = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
        _icon.setIcon(EMIcons.icons().getWarningAlertIcon());
        _icon.disable();
        _icon.setIgnoreDisabledOpacity(true);

        addView(_icon);

        _urlMessage = new InteractiveLabel();
        _urlMessage.setTextWrapping(true);
        _urlMessage.setCursor(CPCursors.CLICKABLE);
        _urlMessage.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFontName());
        _urlMessage.setColors(ThemeManager.theme().getForegroundColor().getColor(), ThemeManager.theme().getAccentColorTextOnly().getColor());

        // The trigger carries the URL together with the block that runs when it is clicked.
        InteractionTrigger onAbsoluteUrlClicked = new InteractionTrigger(holder.url, new ExecutionBlock() {
            public void invoke() {
                NativeUIUtility.utility().copyTextToClipboard(holder.url);
                CPPopupManager.notifyPositiveMessage(RPOAuthRedirectUrlInfoContentView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.urlAddedToClipboard), null, null);
            }
        });
        // setText receives the message together with its list of triggers, here just the one.
        ArrayList triggers = new ArrayList();
        triggers.add(onAbsoluteUrlClicked);
        _urlMessage.setText(message, triggers);
        _urlMessage.setLabelTextAlignment(3);

        addView(_urlMessage);
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        measureView(_subtitle, 0, 0, width - _mediumPadding * 2, _subtitleH, ThemeManager.theme().getRestOpacity());

        // Top edge of the area below the subtitle.
        int top = _subtitleH + _mediumPadding;
        // Centers the icon in the space below the subtitle: with height 100, top 40 and icon 24, y
        // = 40 + (100 - 24 - 40) / 2 = 58.
        measureView(_icon, _smallPadding, top + (height - _iconSize - top) / 2, _iconSize, _iconSize);
        // The message starts after the icon and two small paddings, and is centered vertically in
        // the same way.
        measureView(_urlMessage, _iconSize + _smallPadding + _smallPadding, top + (height - _urlMessageH - top) / 2, width - _mediumPadding * 2, _urlMessageH);
    }

    public void calculateSizeToFit(int width) {
        // The icon size comes from its sizing guide and is cached for sizeChanged.
        _iconSize = _icon.getSizingGuide().getSize();
        // The message wraps within the width left after both medium paddings, the icon and one
        // small padding.
        _urlMessage.calculateSizeToFit(width - _mediumPadding * 2 - _iconSize - _smallPadding);
        _urlMessageH = _urlMessage.getCalculatedHeight();

        _subtitle.calculateSizeToFit(width - _mediumPadding * 2);
        _subtitleH = _subtitle.getCalculatedHeight();

        // For example, a subtitle of 30, a message of 40 and a padding of 20 give 110;
        // getCalculatedHeight then adds two extra-small paddings.
        _calcH = _subtitleH + _urlMessageH + _mediumPadding * 2;
    }

    public int getCalculatedHeight() {
        return _calcH + _extraSmallPadding * 2;
    }

    public boolean overridesFocus() {
        return false;
    }
}
