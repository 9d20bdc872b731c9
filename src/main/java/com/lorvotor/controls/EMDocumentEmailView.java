/*
 * Shows an email field of a linked document as a button with the first address, a "+N" button
 * whose tooltip lists the other addresses, and a warning icon when an address fails validation.
 * handleDocumentUpdate loads the address list from the document, or from the schema default when
 * there is no document or the schema is being edited. It then sets the button texts and the
 * _hasValue and _hasInvalidValues flags. Each layout pass reads those flags and the hideButtons
 * overrides to decide visibility, then places the buttons left to right. Mouse clicks open one
 * mailto URL for all addresses, the touch popup offers one entry per address plus a send-all
 * entry, and the edit popup reports changes through triggerValueChanged.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hide
 */
public class EMDocumentEmailView extends EMDocumentMultiActionView
{
    /**
     * Set by handleDocumentUpdate and handed to the list editor opened by showEditPopup.
     */
    EMDocumentEmailField _emailField;
    CPInteractionView _contentView;
    CPIconLabelButton _additionalEmailsButton;
    CPIconLabelButton _emailButton;
    CPIconButton _warningButton;
    /**
     * Untyped list of address strings; null until handleDocumentUpdate runs, and it may stay null
     * or empty afterwards. Index 0 is shown on the email button; the remaining entries are counted
     * by the "+N" button.
     */
    ArrayList _emailStrings;
    String _popupId;
    /**
     * True when at least one entry in the list fails CPStringUtility.isValidEmailAddress.
     */
    boolean _hasInvalidValues;
    /**
     * True only when the list is non-null and non-empty; it guards every read of index 0.
     */
    boolean _hasValue;
    /**
     * Overrides set by hideButtons and read on every layout pass.
     */
    boolean _alwaysHideAdditionalEmailsButton = false;
    boolean _alwaysHideWarningButtonInList = false;

    public EMDocumentEmailView(String context, String buttonSizingGuide, String fieldDocType, String fieldId, EMDocumentFieldButtonMode mode, ObjectBlock valueChangedBlock)
    {
        super(context, buttonSizingGuide, fieldDocType, fieldId, mode, valueChangedBlock);
    }

    /**
     * The container and the email button handle input the same way: mouse clicks send to all
     * addresses and touch clicks go to handleTouchClick, so a click anywhere in the field behaves
     * alike. The side buttons are created hidden and only become visible after the document data
     * is known.
     */
    protected CPView createContentView()
    {
        _contentView = new CPInteractionView(this.getContextId());
        _contentView.addMouseClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                openEmailClientAndSendAll();
            }
        });
        _contentView.addTouchClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                handleTouchClick();
            }
        });

        _emailButton = new CPIconLabelButton(this.getContextId(), getSizingGuide().getName(), CPIconButtonStyle.STANDARD);
        _emailButton.setDisableBackgroundHighlights(true);
        _emailButton.setOverrideLabelEdgePadding(this.getCurrentTheme().getPadding5());
        _emailButton.addMouseClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                openEmailClientAndSendAll();
            }
        });
        _emailButton.addTouchClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                handleTouchClick();
            }
        });
        _contentView.addView(_emailButton);

        // Only a mouse handler is attached, so on touch the extra addresses are reached through
        // the popup list instead.
        _additionalEmailsButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleTinyMouseOnly, CPIconButtonStyle.STANDARD);
        _additionalEmailsButton.setOverrideLabelEdgePadding(0);
        _additionalEmailsButton.setOverrideFontSize(this.getCurrentTheme().getFontSizeBody());
        _additionalEmailsButton.addMouseClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                showAdditionalEmailsTooltip();
            }
        });
        _additionalEmailsButton.setIsHidden(true);
        _contentView.addView(_additionalEmailsButton);

        _warningButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
        _warningButton.setIcon(EMIcons.icons().getWarningAlertMonoIcon(this.getContextId()));
        // The tooltip text is fixed to the invalid-email message, and a click on the icon simply
        // shows it.
        _warningButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidEmailInFieldMessage), null);
        _warningButton.setIsHidden(true);
        _warningButton.addMouseClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                _warningButton.showTooltip();
            }
        });
        _contentView.addView(_warningButton);
        return _contentView;
    }

    protected boolean getHasValue()
    {
        return _hasValue;
    }

    @Override
    public int getEditorOffset()
    {
        return this.getCurrentTheme().getPadding10();
    }

    /**
     * Hide either the additional emails button, or the warning button, or both, even if they should be showing in given circumstances.
     * @param alwaysHideAdditionalEmailsButton A bool that will force the additional emails buttons to always be hidden.
     * @param alwaysHideWarningButtonInList A bool that will force the warning button to always be hidden.
     */
    public void hideButtons (boolean alwaysHideAdditionalEmailsButton, boolean alwaysHideWarningButtonInList) {
        // Takes effect on the next layout pass, because layoutEmailView recomputes visibility;
        // handleDocumentUpdate does not read these flags.
        _alwaysHideAdditionalEmailsButton = alwaysHideAdditionalEmailsButton;
        _alwaysHideWarningButtonInList = alwaysHideWarningButtonInList;
    }

    private void openEmailClientAndSendAll()
    {
        if (getMode() != EMDocumentFieldButtonMode.FIELD_EDITOR_MODE && getMode() != EMDocumentFieldButtonMode.EDIT_SCHEMA_MODE)
        {
            if (_emailStrings != null && _emailStrings.size() > 0)
            {
                String emails = convertEmailListToString(0, ", ");
                NativeUIUtility.utility().openProtocolUrl("mailto", emails);
            }
        }
    }

    private void openEmailClientAndSend(String email)
    {
        // Used by the per-address popup entries; null or empty input is ignored and surrounding
        // whitespace is trimmed.
        if (!CPStringUtility.isNullOrEmpty(email))
            NativeUIUtility.utility().openProtocolUrl("mailto", NativeStringUtility.trim(email));
    }

    protected String getEmtpyStateText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterEmail);
    }

    private void showAdditionalEmailsTooltip()
    {
        _additionalEmailsButton.showTooltip();
    }

    protected void toggleButtonStates(boolean isHighlighted)
    {
        super.toggleButtonStates(isHighlighted);

        // Without a value the style is left unchanged. With a value it becomes a link only outside
        // schema editing and field editor mode, and only while highlighted or in edit mode.
        if (getHasValue())
        {
            if (!getIsInSchemaEditMode() && (isHighlighted || getIsInEditMode()) && getMode() != EMDocumentFieldButtonMode.FIELD_EDITOR_MODE)
                _emailButton.changeButtonStyle(CPIconButtonStyle.STANDARD_LINK);
            else
                _emailButton.changeButtonStyle(CPIconButtonStyle.STANDARD);
        }
    }

    private void updateAdditionalEmailsButtonVisibility()
    {
        // Three addresses give 2; one address or no value gives 0, which hides the button.
        int additionalEmails = (_hasValue && _emailStrings.size() > 1) ? _emailStrings.size() - 1 : 0;

        if (_alwaysHideAdditionalEmailsButton || additionalEmails <= 0) {
            _additionalEmailsButton.setIsHidden(true);
        } else {
            _additionalEmailsButton.setIsHidden(false);
        }
    }

    private void updateWarningButtonVisibility()
    {
        String emailText = _hasValue ? (String)_emailStrings.get(0) : null;

        // The list-wide invalid flag can be suppressed by _alwaysHideWarningButtonInList, but an
        // invalid first address shows the warning regardless of that override.
        if ((_hasInvalidValues && !_alwaysHideWarningButtonInList) || ( _hasValue && !CPStringUtility.isValidEmailAddress(emailText)))
        {
            _warningButton.setIsHidden(false);
        }
        else
        {
            _warningButton.setIsHidden(true);
        }
    }

    public int getNumberOfItemsInList () {
        // Null before any document update, which counts as zero items.
        return (_emailStrings == null) ? 0 : _emailStrings.size();
    }

    protected void handleDocumentUpdate(EMLinkedDocument doc, EMDocumentField field)
    {
        // A null field leaves the view unchanged.
        if (field != null)
        {
            _emailField = (EMDocumentEmailField)field;

            if (doc != null && !getIsInSchemaEditMode())
                _emailStrings = _emailField.getEmailListFromDocument(doc);
            else
                _emailStrings = _emailField.getDefaultEmailListFromSchema();

            _hasValue = _emailStrings != null && _emailStrings.size() > 0;
            String email = _hasValue ? (String)_emailStrings.get(0) : null;
            int numAdditionalEmails = (_hasValue && _emailStrings.size() > 1) ? _emailStrings.size() - 1 : 0;
            _emailButton.setText(email);
            // Three addresses give "+2" and a tooltip listing the second and third addresses, one
            // per line.
            _additionalEmailsButton.setText("+" + numAdditionalEmails);
            _additionalEmailsButton.setIsHidden(numAdditionalEmails == 0);
            _additionalEmailsButton.setTooltip(getTooltipValueFromEmails(), null);

            // Reset before rescanning so that an earlier invalid state does not linger; the scan
            // stops at the first invalid entry.
            _hasInvalidValues = false;
            _warningButton.setIsHidden(true);

            if (_hasValue)
            {
                for (int i = 0; i < _emailStrings.size(); i++)
                {
                    if (!CPStringUtility.isValidEmailAddress((String)_emailStrings.get(i)))
                    {
                        _warningButton.setIsHidden(false);
                        _hasInvalidValues = true;
                        break;
                    }
                }
            }

            _emailButton.setIgnoreDisabledOpacity(getIgnoreDisabledOpacity());

            // The email button is disabled when the schema default is shown, so no mail client
            // opens for placeholder data.
            if (getIsInSchemaEditMode() || doc == null)
                _emailButton.disable();
            else
                _emailButton.enable();
            // The texts and visibilities may have changed the required width.
            triggerSizeChanged();
        }
    }

    /**
     * Outside field editor mode this adds one entry per address, each sending to that address
     * alone, then a spacer, a send-all entry and another spacer. The base class then adds its own
     * entries.
     */
    protected ArrayList gatherTouchPopupItems(ArrayList items)
    {
        if (getMode() != EMDocumentFieldButtonMode.FIELD_EDITOR_MODE)
        {
            if (getHasValue() && items != null && _emailStrings != null)
            {
                // Each item is told whether it is the only address in the list.
                boolean singleItemList = _emailStrings.size() == 1;

                for (int i = 0; i < _emailStrings.size(); i++)
                {
                    String email = (String)_emailStrings.get(i);
                    EMEmailFieldPopupListItem item = new EMEmailFieldPopupListItem(getContextId(), email,
                            singleItemList, email, new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object sender) {
                            // The callback treats its sender as the address string to send to.
                            String email = (String)sender;
                            openEmailClientAndSend(email);
                            return true;
                        }
                    });
                    items.add(item);
                }
            }

            if (items != null && items.size() > 0)
            {
                items.add(new CPPopupListItemSpacer(getContextId()));
                String emailLabel = NativeEMLocalizeUtil.localize(EMLocalizationKeys.email);
                // With more than one address the entry is labelled "email all"; otherwise it uses
                // the plain "email" label.
                String emailAllLabel = _emailStrings.size() > 1 ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.emailAll) : emailLabel;
                items.add(new CPPopupListItem(getContextId(), EMIcons.icons().getEmailIcon(), emailAllLabel, null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object o) {
                        openEmailClientAndSendAll();
                        return true;
                    }
                }));

                items.add(new CPPopupListItemSpacer(getContextId()));
            }
        }
        return super.gatherTouchPopupItems(items);
    }

    /**
     * Copies every address joined with "; " and shows a toast in the singular or plural form
     * according to the count.
     */
    protected void copyButtonClicked()
    {
        CPClipboardData data = new CPClipboardData();
        data.setText(convertEmailListToString(0, "; "));
        NativeUIUtility.utility().copyToClipboard(data);

        String labelID = _emailStrings.size() > 1 ? EMLocalizationKeys.emailsCopiedToClipboard : EMLocalizationKeys.emailCopiedToClipboard;
        String toastText = NativeEMLocalizeUtil.localize(labelID);
        CPPopupManager.notifyPositiveMessage(EMUtility.rootView(getContextId()), toastText, null, null);
    }

    private String getTooltipValueFromEmails()
    {
        return convertEmailListToString(1, NativeStringUtility.platformNewLine());
    }

    /**
     * Joins the entries from startIndex to the end, with the separator placed only between
     * entries. For example, start 1 on ["a","b","c"] with "\n" gives "b\nc". A null list or a
     * start past the end gives "".
     */
    private String convertEmailListToString(int startIndex, String separator)
    {
        String value = "";

        if (_emailStrings != null)
        {
            for (int i = startIndex; i < _emailStrings.size(); i++)
            {
                String email = (String)_emailStrings.get(i);
                value += email;
                if (i < _emailStrings.size() - 1)
                    value += separator;
            }
        }
        return value;
    }

    protected void showEditPopup()
    {
        setIsInEditMode(true);

        // When the field is empty and the alternate button is visible, the popup is anchored to
        // that button; otherwise it is anchored to this view.
        CPInteractionView anchorView = !getHasValue() && !getAlternateButton().getIsHidden() ? getAlternateButton() : this;
        _popupId = CPPopupManager.showContentPopup(anchorView, anchorView, new EMDocumentEmailListEditor(getContextId(), _emailField, _emailStrings, new ObjectBlock()
        {   public void invoke(Object sender)
            {   triggerValueChanged(sender);    }}), -1, -1, CPPopupPosition.AUTO, null, new ExecutionBlock()
        {   public void invoke()
            {   editPopupClosed(); }});
    }

    /**
     * Runs when the edit popup closes: it leaves edit mode, resets the email button style and
     * requests a resize.
     */
    void editPopupClosed()
    {
        setIsInEditMode(false);
        toggleButtonStates(false);
        triggerSizeChanged();
    }

    protected void layoutContentView(int x, int y, int width, int height)
    {
        layoutEmailView(x, y, width, height, true);
    }

    /**
     * Serves two purposes. A layout pass refreshes visibility, keeps padding5 free on the right,
     * narrows the email button to fit beside the visible side buttons and positions all three. A
     * measuring pass only sums natural widths. Both return the summed width plus padding10.
     */
    private int layoutEmailView(int x, int y, int width, int height, boolean isLayoutPass)
    {
        if (isLayoutPass)
        {
            width -= this.getCurrentTheme().getPadding5();
            // update the visibilities first
            updateAdditionalEmailsButtonVisibility();
            updateWarningButtonVisibility();
        }

        _emailButton.calculateSizeToFit();
        _additionalEmailsButton.calculateSizeToFit();
        _warningButton.calculateSizeToFit();

        int padding = this.getCurrentTheme().getPadding3();
        int buttonsWidth = _additionalEmailsButton.getIsHidden() ? 0 : _additionalEmailsButton.getCalculatedWidth();
        // Space reserved for visible side buttons. For example, with 200 available after padding,
        // a 30-wide "+N" button, a 20-wide warning icon and padding 3, buttonsWidth is 53, so the
        // email button gets at most 147.
        buttonsWidth += _warningButton.getIsHidden() ? 0 : _warningButton.getCalculatedWidth() + padding;

        int calculatedWidth = _emailButton.getCalculatedWidth();
        int layoutWidth = isLayoutPass ? Math.min(calculatedWidth, width - buttonsWidth) : calculatedWidth;

        int warningButtonWidth = _warningButton.getCalculatedWidth();
        int additionalButtonWidth = _additionalEmailsButton.getCalculatedWidth();
        int additionalButtonHeight = _additionalEmailsButton.getCalculatedHeight();

        if (isLayoutPass)
            this._contentView.measureView(_emailButton, 0, 0, layoutWidth, height, 1);

        if (_additionalEmailsButton.getIsHidden() == false)
        {
            if (isLayoutPass)
                this._contentView.measureView(_additionalEmailsButton, layoutWidth, height / 2 - additionalButtonHeight / 2, additionalButtonWidth, additionalButtonHeight, 1);
            layoutWidth += additionalButtonWidth + padding;
        }

        if (_warningButton.getIsHidden() == false)
        {
            if (isLayoutPass)
                this._contentView.measureView(_warningButton, layoutWidth, height / 2 - warningButtonWidth / 2, warningButtonWidth, warningButtonWidth, 1);
            layoutWidth += warningButtonWidth;
        }

        if (isLayoutPass)
            measureView(_contentView, x, y, width, height);

        // For example, a natural email width of 120, a "+N" button of 30, padding 3 and a warning
        // icon of 20 give 173, plus padding10.
        return layoutWidth + this.getCurrentTheme().getPadding10();
    }

    public int getCalculatedMaxWidth()
    {
        // A measuring pass that skips the visibility refresh, so it uses whatever visibility was
        // last set.
        return layoutEmailView(0, 0, 0, 0, false);
    }
}
