/*
 * Shows one notification as a grid cell: a header row with an unread dot, title and sent date,
 * then the message beside an optional small character figure, with action and dismiss buttons
 * pinned to the bottom right. dataSet reads the bound EMEmilyNotification and derives the
 * visibility flags that getCalculatedHeight and layoutCenterContentArea read, so data must be set
 * before the cell is measured or laid out. Client notifications run their own action and may close
 * the topmost popup. Server notifications are marked acted on or dismissed through
 * EMNotificationManager, and on success that reaches the callbacks passed to the constructor.
 * Subclasses can add an extra view through resolveAdditionalContentView and
 * layoutAdditionalContent.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EmilyNotificationCell extends CPGridViewItemCell implements CPGridViewCellSetupDelegate
{
    /**
     * notificationDismissed runs after a server dismiss succeeds and the cell's data has been
     * removed. notificationActedOn receives the template id after a server acted-on update
     * succeeds. Either may be null.
     */
    public EmilyNotificationCell(String itemStyle, String identifier, ExecutionBlock notificationDismissed, StringBlock notificationActedOn)
    {
        super(itemStyle, identifier);

        _notificationDismissed = notificationDismissed;
        _notificationActedOn = notificationActedOn;
        // Caps the message width and serves as the fallback width before the cell has been laid
        // out.
        _messageMaxWidth = NativeUIUtility.utility().densify(276);
        _headerHeight = NativeUIUtility.utility().densify(40);
        _emilySize = NativeUIUtility.utility().densify(50);
        _emilyPadding = ThemeManager.theme().getPadding10();
        _hPadding = ThemeManager.theme().getPadding20();

        _title = new CPLabel();
        _title.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
        getContentContainer().addView(_title);

        _message = new CPLabel();
        _message.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _message.setTextWrapping(true);
        getContentContainer().addView(_message);

        _dateLabel = new CPLabel();
        _dateLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        _dateLabel.setTextColor(ThemeManager.theme().getForegroundColorOverMainAtDisabled().getNative());
        getContentContainer().addView(_dateLabel);

        _emilyView = new EmilyView();
        _emilyView.setBlinkEnabled(true);
        getContentContainer().addView(_emilyView);

        // This hook is called from the constructor, so an override runs before its own class's
        // field initializers and must not depend on them.
        _contentView = resolveAdditionalContentView();
        if (_contentView != null)
        {
            getContentContainer().addView(_contentView);
        }

        _unreadView = ThemeManager.theme().createNotificationIcon();
        getContentContainer().addView(_unreadView);

        // The label and click handler are assigned in dataSet, and only when the notification has
        // an action.
        _actionButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);

        getContentContainer().addView(_actionButton);

        _dismissButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.LINK);
        _dismissButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dismiss));
        _dismissButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int clickX, int clickY)
            {
                dismissButtonClicked();
            }
        });
        getContentContainer().addView(_dismissButton);
    }
    public boolean getHasCenterContentArea()
    {
        return true;
    }
    protected void dataSet()
    {
        super.dataSet();

        // With no data, the flags and texts keep whatever the previous binding set.
        EMEmilyNotification note = (EMEmilyNotification)getData();
        if (note == null)
        {
            return;
        }

        // A date shows only when both the sent-at value and its raw date exist and the year is
        // after 1970; a year of 1970 or earlier counts as no date.
        _hasDate = note.getSentAt() != null && note.getSentAt().getRawDate() != null && NativeDateUtility.getYearForDate(note.getSentAt().getRawDate(), true) > 1970;

        // Falls back to the localized "got it" text when the action text is null or empty.
        String label = !CPStringUtility.isNullOrEmpty(note.getActionText()) ? note.getActionText() : NativeEMLocalizeUtil.localize(EMLocalizationKeys.gotIt);
        _unread = note.getUnread();

        boolean actionClosesDropdown;
        // Client notifications cannot be dismissed, offer an action only when one is attached, and
        // decide per notification whether to show the figure.
        if (note.getIsClientNotification())
        {
            EMEmilyClientNotification clientNote = (EMEmilyClientNotification)getData();
            _showEmily = clientNote.getShowEmily();
            _hasAction = clientNote.getAction() != null;
            _canBeDismissed = false;
            actionClosesDropdown = true;
        }
        else
        {
            // Server notifications always offer an action and a dismiss button and never show the
            // figure; the template id decides whether acting closes the dropdown.
            _hasAction = true;
            _canBeDismissed = true;
            _showEmily = false;
            actionClosesDropdown = EmilyNotificationView.doesActionCloseDropdown(note.getTemplateId());
        }

        _emilyView.setIsHidden(!_showEmily);
        _actionButton.setIsHidden(!_hasAction);
        _dateLabel.setIsHidden(!_hasDate);
        _dismissButton.setIsHidden(!_canBeDismissed);

        _title.setText(note.getTitle());
        _message.setText(note.getMessage());

        if (_hasDate)
        {
            String dateString = NativeDateUtility.getStringForDate(note.getSentAt().getRawDate(), "MMM dd yyyy", true);
            _dateLabel.setText(dateString);
        }

        // The action is disabled only for a server notification that is already read and whose
        // action leaves the dropdown open. For example, a read server note with such a template
        // gets a disabled button.
        if (!actionClosesDropdown && !_unread && !note.getIsClientNotification())
        {
            _actionButton.disable();
        }
        else
        {
            _actionButton.enable();
        }
        if (_hasAction)
        {
            _actionButton.setText(label);
            // The handler calls getData() at click time, so it acts on whatever notification is
            // bound when it is clicked.
            _actionButton.addClickHandler(new PointExecutionBlock() {
                public void invoke(int clickX, int clickY)
                {
                    actionButtonClicked();
                }
            });
        }

        // Unread notifications use the item background; read ones use the main background.
        if (_unread)
        {
            setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        }
        else
        {
            setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        }

        _unreadView.setIsHidden(!_unread);
    }
    /**
     * Marks the data acted-on and rebinds it before any network call. A client notification may
     * close the topmost popup before running its action. A server notification calls the acted-on
     * callback only on success; errors are ignored.
     */
    private void actionButtonClicked()
    {
        final EMEmilyNotification notification = (EMEmilyNotification)getData();

        notification.setValueForKey(EMEmilyNotification.state_Key, EMEmilyNotification.state_ActedOn);
        setData(notification);

        if (notification.getIsClientNotification())
        {
            EMEmilyClientNotification clientNotification = (EMEmilyClientNotification)notification;

            if (clientNotification.getActionClosesEmilyDropdown())
            {
                CPPopupManager.closeTopMostPopup(false);
            }

            if (clientNotification.getAction() != null)
            {
                clientNotification.getAction().invoke();
            }
        }
        else
        {
            EMNotificationManager.markAsActedOnAndUpdate(notification, new ExecutionBlock() {
                public void invoke()
                {
                    if (_notificationActedOn != null)
                    {
                        _notificationActedOn.invoke(notification.getTemplateId());
                    }
                }
            }, new CloudErrorBlock() {
                public void invoke(CloudError error)
                {
                }
            });
        }
    }

    /**
     * Does nothing for client notifications, whose dismiss button dataSet hides. On server success
     * the cell's data is removed before the callback runs, and errors are ignored.
     */
    private void dismissButtonClicked()
    {
        final EMEmilyNotification note = (EMEmilyNotification)getData();

        if (!note.getIsClientNotification())
        {
            EMNotificationManager.markAsDismissedAndUpdate(note, new ExecutionBlock() {
                public void invoke()
                {
                    removeCellFromDSH();
                    if (_notificationDismissed != null)
                        _notificationDismissed.invoke();
                }
            }, new CloudErrorBlock() {
                public void invoke(CloudError error)
                {
                }
            });
        }
    }

    /**
     * Removes this cell's data object from the grid's data source list, invalidates the source,
     * then refreshes the grid so the row disappears.
     */
    private void removeCellFromDSH()
    {
        CPGridViewDatasourceHelper dsh = gridView.getDataSource();
        dsh.getData().remove(getData());
        dsh.invalidateData();
        gridView.updateData(true);
    }
    /**
     * Default returns null, so no extra view is added or laid out.
     */
    protected CPViewBase resolveAdditionalContentView()
    {
        return null;
    }
    protected void layoutAdditionalContent(int originX, int originY, int width, int height)
    {
    }
    /**
     * Example: a 40 header, padding10 of 10, a figure size of 50, a 36-high message, padding3 of
     * 3, and a 30-high button with padding15 of 15 give 40+10+max(50,36)+3+30+15 = 148. The figure
     * size is a floor even when the figure is hidden.
     */
    public int getCalculatedHeight()
    {
        int height = 0;

        int vPadding = ThemeManager.theme().getPadding5();

        int contentWidth = _messageMaxWidth;
        // The width is 0 before the first layout, so the max message width is used instead.
        if (this.getCurrentWidth() > 0)
        {
            contentWidth = this.getCurrentWidth();
        }

        // Only the left padding is subtracted, plus the figure column when it is shown, before
        // capping at the max width.
        contentWidth -= _hPadding;
        if (_showEmily)
        {
            contentWidth -= _emilySize + _emilyPadding;
        }

        contentWidth = Math.min(_messageMaxWidth, contentWidth);

        int messageWidth = contentWidth;

        _message.calculateSizeToFit(messageWidth);

        _actionButton.calculateSizeToFit();

        height += _headerHeight + ThemeManager.theme().getPadding10();
        height += Math.max(_emilySize, _message.getCalculatedHeight()) + ThemeManager.theme().getPadding3();

        if (_hasAction)
        {
            height += _actionButton.getCalculatedHeight() + ThemeManager.theme().getPadding15();
        }

        return height;
    }
    /**
     * Places the header row, then the message row beneath it, then the buttons right to left
     * against the computed bottom edge.
     */
    protected void layoutCenterContentArea(int left, int width, int availableHeight, CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(left, width, availableHeight, guide);

        int height = 0;

        int hPadding = _hPadding;
        int vPadding = 0;

        int iconSize = ThemeManager.theme().getNotificationSize();

        // The unread dot is always positioned, even when hidden, but the title shifts right past
        // it only when the note is unread.
        getContentContainer().measureView(_unreadView, hPadding, _headerHeight / 2 - iconSize / 2, iconSize, iconSize, 1.0);

        int x = hPadding;
        int y = 0;

        if (_unread)
        {
            x += iconSize + ThemeManager.theme().getPadding10();
        }

        _title.calculateSizeToFit();

        int labelWidth = _title.getCalculatedWidth();
        int labelHeight = _title.getCalculatedHeight();

        getContentContainer().measureView(_title, x, y + _headerHeight / 2 - labelHeight / 2, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());

        if (_hasDate)
        {
            _dateLabel.calculateSizeToFit();

            labelWidth = _dateLabel.getCalculatedWidth();
            labelHeight = _dateLabel.getCalculatedHeight();

            // Right-aligns the date padding15 in from the cell's right edge.
            int dateX = width - ThemeManager.theme().getPadding15() - labelWidth;

            getContentContainer().measureView(_dateLabel, dateX, _headerHeight / 2 - labelHeight / 2, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());
        }

        y = _headerHeight;
        y += ThemeManager.theme().getPadding3();

        x = hPadding;

        if (_showEmily)
        {
            int emilyPadding = ThemeManager.theme().getPadding5();
            // Raises the figure by padding5 relative to the message top.
            getContentContainer().measureView(_emilyView, x, y - emilyPadding, _emilySize, _emilySize, 1.0);

            x += _emilyPadding + _emilySize;
        }

        _messageWidth = width - x;
        int contentWidth = Math.min(_messageWidth, _messageMaxWidth);
        int messageWidth = contentWidth;

        _message.calculateSizeToFit(messageWidth);

        labelWidth = _message.getCalculatedWidth();
        labelHeight = _message.getCalculatedHeight();

        getContentContainer().measureView(_message, x, y, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());

        height += labelHeight;

        // vPadding is 0 here, so the buttons' bottom edge sits padding15 above the available
        // height.
        int bottom = availableHeight - vPadding - ThemeManager.theme().getPadding15();
        // The last argument receives the bottom y, not a height, and the width passed is the
        // capped message width.
        layoutAdditionalContent(_hPadding, y + height, contentWidth, bottom);

        // Buttons are laid out from padding10 inside the right edge, with dismiss placed padding15
        // to the left of the action button.
        x = width - ThemeManager.theme().getPadding10();

        int buttonHeight = 0;
        int buttonWidth = 0;

        if (_hasAction)
        {
            _actionButton.calculateSizeToFit();

            buttonWidth = _actionButton.getCalculatedWidth();
            buttonHeight = _actionButton.getCalculatedHeight();

            getContentContainer().measureView(_actionButton, x - buttonWidth, bottom - buttonHeight, buttonWidth, buttonHeight, 1.0);

            x -= buttonWidth + ThemeManager.theme().getPadding15();
        }

        // the dismiss button is centered on the action button's row
        int actionHeight = buttonHeight;

        _dismissButton.calculateSizeToFit();

        buttonWidth = _dismissButton.getCalculatedWidth();
        buttonHeight = _dismissButton.getCalculatedHeight();

        // Centers dismiss on the action button's row; with no action, actionHeight is 0, so
        // dismiss is centered on the bottom line itself.
        getContentContainer().measureView(_dismissButton, x - buttonWidth, bottom - actionHeight / 2 - buttonHeight / 2, buttonWidth, buttonHeight, 1.0);
    }
    public void cellDataSet(CPGridViewCellBase cell)
    {
        // EmilyNotificationCell needs this override to satisfy the CPGridViewCellSetupDelegate interface,
        // even though we just don't do anything in it.
    }


    public void cellClicked(CPGridViewCellBase cell)
    {
        // EmilyNotificationCell needs this override to satisfy the CPGridViewCellSetupDelegate interface,
        // even though we just don't do anything in it.
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        // EmilyNotificationCell needs this override to satisfy the CPGridViewCellSetupDelegate interface,
        // but since it doesn't have any overflow items to provide it just returns null.
        return null;
    }
	int _messageMaxWidth;
	int _headerHeight;
	int _emilySize;
	int _emilyPadding;
	/**
	 * These flags are set in dataSet and read during measuring and layout.
	 */
	boolean _showEmily;
	boolean _hasAction;
	boolean _unread;
    boolean _hasDate;
    boolean _canBeDismissed;
    int _messageWidth;
    int _hPadding;

	ExecutionBlock _notificationDismissed;
	StringBlock _notificationActedOn;

	CPLabel _title;
	CPLabel _message;
    CPLabel _dateLabel;

	EmilyView _emilyView;

	CPViewBase _contentView;

	CPCircleView _unreadView;

	CPIconLabelButton _actionButton;
    CPIconLabelButton _dismissButton;
}
