/*
 * Popup content for unread notifications. With several notifications it shows a localized count
 * and links to the group's notification page. With one, it shows the notification's icon, bold
 * item name and message. calculateSizeToFit stores measured sizes in fields that sizeChanged then
 * uses to place the views. A click anywhere opens the notification when there is a URL and closes
 * the popup through popupId.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMNotificationPopupView extends CPInteractionView
{
    PathIconView _typeIcon;
    CPOverflowLabel _summaryLabel;
    CPOverflowLabel _messageLabel;

    int _edgePadding;

    CPIconLabelButton _closeButton;
    int _buttonSize;

    EMNotification _notification;
    String _url;

    public String popupId;

    /**
     * Precondition: notifications is non-empty, since both branches read element 0. Icon size,
     * spacing and the maximum message height are set here because the layout code reads them.
     */
    public EMNotificationPopupView(ArrayList notifications)
    {
        setBackgroundColor(ThemeManager.theme().getNotificationColor().getNative());

        _iconSize = ThemeManager.theme().getMediumIconSize();
        _lineSpacing = ThemeManager.theme().getPadding10();
        _maxSubTitleHeight = NativeUIUtility.utility().densify(75);
        String messageBody;

        // In this branch _notification, _typeIcon and _summaryLabel stay null. The URL is built
        // from the notifications nav path and the first item's group id, and "%@" is replaced by
        // the count, for example 3.
        if(notifications.size() > 1) // multiple unread notifications
        {
            ArrayList parts = new ArrayList();
            parts.add(EMApplication.navPathNotifications);
            parts.add(((EMNotification)notifications.get(0)).getGroupId());

            _url = CPNavigatorManager.buildPathFromParts(parts);

            String youHaveXNewNotificationsLoc = NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveXNewNotifications);
            String dynamicLoc = NativeStringUtility.replace(youHaveXNewNotificationsLoc, "%@", Integer.toString(notifications.size()));

            messageBody = dynamicLoc;
        }
        else // just one unread notification
        {
            _notification = (EMNotification)notifications.get(0);
            _url = _notification.getURL();
            messageBody = _notification.resolveMessageText();

            _typeIcon = new PathIconView();
            _typeIcon.setIcon(_notification.resolveIcon());
            _typeIcon.setIntColor(ThemeManager.theme().getNotificationColor().getForeground().getColor());
            addView(_typeIcon);

            // The summary label exists only when both the item id and the item name are non-empty.
            // Layout checks _summaryLabel to decide whether the icon row is placed.
            if(_notification.getItemId() != null && _notification.getItemId().length() > 0)
            {
                String itemName = _notification.getItemName();

                if (!CPStringUtility.isNullOrEmpty(itemName))
                {
                    _summaryLabel = new CPOverflowLabel();
                    _summaryLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
                    _summaryLabel.setTextClipping(true);
                    _summaryLabel.setText(itemName);
                    _summaryLabel.setTextColor(ThemeManager.theme().getNotificationColor().getForeground().getNative());

                    addView(_summaryLabel);
                }
            }
        }

        _messageLabel = new CPOverflowLabel();
        _messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _messageLabel.setText(messageBody);
        _messageLabel.setTextWrapping(true);
        // Long messages are clipped after four lines.
        _messageLabel.setNumberOfLinesToClipBy(4);
        _messageLabel.setTextColor(ThemeManager.theme().getNotificationColor().getForeground().getNative());

        addView(_messageLabel);

        _edgePadding = NativeUIUtility.utility().densify(15);

        _closeButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _closeButton.setIcon(EMIcons.icons().getCloseIcon());
        _closeButton.setColor(ThemeManager.theme().getNotificationColor().getForeground().getNative());

        _closeButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                close();
            }
        });

        addView(_closeButton);

        _buttonSize = ThemeManager.theme().getSmallHitSize();
    }

    /**
     * Relies on popupId having been set by EMNotificationPopupManager.show.
     */
    private void close()
    {
        CPPopupManager.closePopup(popupId, true);
    }

    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        // The notification is opened only when a URL was resolved; the popup closes either way.
        if(_url != null)
            EMNotificationManager.openNotification(_notification);

        close();
    }

    int _iconSize;
    int _lineSpacing;
    int _maxSubTitleHeight;
    int _topH;

    int _calcW;
    int _calcH;

    int _summarylw;
    int summarylh;

    int _mlh;
    int _mlw;

    /**
     * maxWidth is the tooltip width plus the button size plus both paddings, capped at screen
     * width. Example: tooltip 300, button 40, padding 15 give maxWidth 370. With icon 24 and
     * spacing 10, labelX is 74 and the summary width is at most 370-74-30=266. Without a summary,
     * _topH stays 0, so the message starts at the top.
     */
    @Override
    public void calculateSizeToFit() {

        super.calculateSizeToFit();

        int edgePadding2x = (_edgePadding * 2);

        _topH = 0;
        int maxWidth = ThemeManager.theme().getMaxTooltipWidth() + _buttonSize + edgePadding2x;

        if(maxWidth > ThemeManager.theme().getScreenWidth())
            maxWidth = ThemeManager.theme().getScreenWidth();

        int w = _iconSize + _lineSpacing;

        _summarylw = 0;
        summarylh = 0;

        if(_summaryLabel != null)
        {
            _topH = _iconSize + _lineSpacing + _edgePadding;

            int labelX = w + _buttonSize;
            int labelWidth = maxWidth - labelX - edgePadding2x;

            _summaryLabel.setTextWrapping(true);
            int summaryHeight = _topH - _lineSpacing;
            summarylh = _summaryLabel.calculateSize(labelWidth, summaryHeight);
            _summarylw = _summaryLabel.getCalculatedWidth();
            _summarylw = Math.min(_summarylw, labelWidth);

            w = labelX + _summarylw;
        }

        // measure the message within the popup width minus the edge padding on both sides
        _mlh = _messageLabel.calculateSize(maxWidth - edgePadding2x, _maxSubTitleHeight);
        _mlw = _messageLabel.getCalculatedWidth();

        _calcH = _mlh + _topH + _edgePadding;
        // Final width is the wider of the icon row and the message plus padding, never above
        // maxWidth. Height is message height plus the icon row plus bottom padding.
        _calcW = Math.min(maxWidth, (Math.max(w, _mlw) + edgePadding2x));
    }

    @Override
    public int getCalculatedWidth() { return _calcW; }

    @Override
    public int getCalculatedHeight() { return _calcH; }

    @Override
    public void sizeChanged(int width, int height) {

        super.sizeChanged(width, height);

        // A zero message width means measurement has not run yet, so it is done here before any
        // placement.
        if(_mlw == 0)
            calculateSizeToFit();

        if(_summaryLabel != null)
        {
            measureView(_typeIcon, _edgePadding, _edgePadding, _iconSize, _iconSize, ThemeManager.theme().getRestOpacity());

            // The summary label is centred vertically against the icon: y = padding + (icon size -
            // label height) / 2.
            measureView(_summaryLabel, _edgePadding + (_iconSize + _lineSpacing), _edgePadding + ((_iconSize - summarylh)/2), _summarylw, summarylh, ThemeManager.theme().getRestOpacity());
        }

        measureView(_messageLabel, _edgePadding, _topH, _mlw, _mlh, ThemeManager.theme().getRestOpacity());

        _closeButton.calculateSizeToFit();

        int w = _closeButton.getCalculatedWidth();
        int h = _closeButton.getCalculatedHeight();
        // The close button is flush with the right edge and centred within a band of _buttonSize
        // height.
        measureView(_closeButton, width - w, (_buttonSize/2) - (h/2), w, h);
    }
}
