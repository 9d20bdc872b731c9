/*
 * A settings cell that shows the chosen credential or account as a main label and an optional sub
 * label, right-aligned in the text area. In flat mode a chevron-right icon sits in the right
 * content area. In drop-down mode a chevron-down is placed directly after the labels. dataSet
 * picks the text from, in order, account metadata, the display strings, or a localized prompt.
 * Text for EmptyAccountMetadata arrives later through a provider metadata callback. The sub label
 * is hidden whenever its text is null or empty, and the layout stacks the two labels only when it
 * is shown.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

public class RPEditorSettingsCredentialCell extends RPEditorSettingsBaseCell
{
    // <editor-fold desc="Constructor">

    public RPEditorSettingsCredentialCell(String name)
    {
        super(name);

        _providerLabel = new CPOverflowLabel();
        _providerLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());

        getContentContainer().addView(_providerLabel);

        _providerSubLabel = new CPOverflowLabel();
        _providerSubLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());

        getContentContainer().addView(_providerSubLabel);

        _triggerIcon = new PathIconView();
        _triggerIcon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        _triggerIcon.setIcon(UIPathIcons.icons().getChevronRightIcon());

        getContentContainer().addView(_triggerIcon);
    }

    public RPEditorSettingsCredentialCell(String contextId, String name)
    {
        this(name);
        _contextId = contextId;
    }

    // </editor-fold>

    // <editor-fold desc="Properties">

    CPOverflowLabel _providerLabel;
    CPOverflowLabel _providerSubLabel;
    PathIconView _triggerIcon;

    public PathIconView getTriggerIconView()
    {
        return _triggerIcon;
    }

    /**
     * Set from the info in dataSet; it decides where the trigger icon is laid out and what it
     * looks like.
     */
    boolean _isDropDown;

    // </editor-fold>

    // <editor-fold desc="Methods">

    public boolean getHasRightContent()
    {
        return !_isDropDown;
    }

    protected void layoutRightContentArea(int suggestedWidth, int suggestedHeight, CPItemLayoutGuide guide)
    {
        super.layoutRightContentArea(suggestedWidth, suggestedHeight, guide);

        if (!_isDropDown)
        {
            layoutIcon(_triggerIcon, 0, suggestedWidth, suggestedHeight, guide);
        }
    }

    /**
     * Both labels share one x, so they are left-aligned with each other as a block that sits
     * against the right edge. The method returns the width left over. Example, flat mode:
     * areaWidth 200 and a label 80 wide give x 120 and a return value of 120.
     */
    protected int textLabelAreaChanged(int areaX, int areaY, int areaWidth, int areaHeight)
    {
        super.textLabelAreaChanged(areaX, areaY, areaWidth, areaHeight);

        _providerLabel.calculateSize(areaWidth);
        int providerLabelWidth = _providerLabel.getCalculatedWidth();
        int providerLabelHeight = _providerLabel.getCalculatedHeight();


        int providerAreaCenter = areaHeight / 2;
        int providerLabelY = providerAreaCenter - (providerLabelHeight / 2);

        int labelHitWidth = providerLabelWidth;
        int desiredTextRight = areaWidth;

        // We are either flat (with icon) or a dropdown cell (with button)
        int dropDownIconSize = _isDropDown ? getSizingGuide().getButtonGuide().getDropDownSize() : 0;

        // A drop-down cell reserves room for the indicator at the right, so the labels end that
        // far before the area edge.
        desiredTextRight -= dropDownIconSize;
        int providerLabelX = desiredTextRight - providerLabelWidth;

        if (!_providerSubLabel.getIsHidden())
        {
            _providerSubLabel.calculateSize(areaWidth);
            int providerSubLabelWidth = _providerSubLabel.getCalculatedWidth();
            int providerSubLabelHeight = _providerSubLabel.getCalculatedHeight();
            int providerArea = providerLabelHeight + providerSubLabelHeight;
            // Example: areaHeight 40, label 16 and sub label 12 high give a block of 28. The label
            // sits at 20 - 14 = 6 and the sub label at 22. With a sub label 110 wide next to an
            // 80-wide label, the block is 110 wide and starts at x 90.
            providerLabelY = providerAreaCenter - providerArea / 2;
            labelHitWidth = Math.max(providerLabelWidth, providerSubLabelWidth);
            providerLabelX = desiredTextRight - labelHitWidth;

            // Place the subLabel under the title label
            getContentContainer().measureView(_providerSubLabel,
                    areaX + providerLabelX,
                    providerLabelY + providerLabelHeight,
                    providerSubLabelWidth,
                    providerSubLabelHeight,
                    resolveOpacity(getRestOpacity(), true));
        }

        // Place the main title label
        getContentContainer().measureView(_providerLabel,
                areaX + providerLabelX,
                providerLabelY,
                providerLabelWidth,
                providerLabelHeight,
                resolveOpacity(getRestOpacity(), true));

        if (_isDropDown)
        {
            // Place the dropdown indicator right after the labels.
            int measureOnSideX = areaX + providerLabelX + labelHitWidth;

            // Unlike the labels, this is measured on the cell itself and centred on the cell's
            // full height.
            int dropDownButtonSize = getSizingGuide().getButtonGuide().getDropDownSize();
            int dropDownButtonY = getCurrentHeight() / 2 - dropDownButtonSize / 2;

            measureView(_triggerIcon,
                    measureOnSideX,
                    dropDownButtonY,
                    dropDownButtonSize,
                    dropDownButtonSize,
                    resolveOpacity(getRestOpacity(), true));
        }

        // Example with a 110-wide label block in flat mode: 200 - 0 - 110 = 90.
        return areaWidth - dropDownIconSize - labelHitWidth;
    }

    protected void dataSet()
    {
        // Holds the account metadata so the asynchronous callback below can read it through a
        // captured local.
        class DataSetState
        {
            public AccountMetadata accountMetadata;
        };

        DataSetState state = new DataSetState();

        super.dataSet();

        RPEditorSettingsInfo data = (RPEditorSettingsInfo)getData();

        _isDropDown = data.displayDropDown;

        if (data.account != null)
        {
            state.accountMetadata = data.account;

            // Provider metadata arrives through a callback. Sub label visibility is decided at the
            // end of dataSet from the text held then, and again in this callback once it sets the text.
            if (state.accountMetadata instanceof EmptyAccountMetadata)
            {
                // The client is chosen by accountProvider. When Windows current-user
                // authentication is supported, the main label shows the Windows credentials text
                // with no sub label. Otherwise it shows the no-account text and the account
                // description. The second callback does nothing, so the labels keep their earlier
                // text.
                MetadataProviderNativeClientFactory.metadataProviderNativeClient(data.accountProvider).getProviderMetadata(
                    new ObjectBlock()
                    {
                        public void invoke(Object data1)
                        {
                            ProviderMetadata provider = (ProviderMetadata)data1;
                            boolean isWindowsCurrentUserAuthenticationSupported = provider.getIsWindowsCurrentUserAuthenticationSupported();

                            _providerLabel.setText(NativeEMLocalizeUtil.localize(isWindowsCurrentUserAuthenticationSupported ? EMLocalizationKeys.windowsCredentials : EMLocalizationKeys.noAccount));
                            _providerSubLabel.setText(isWindowsCurrentUserAuthenticationSupported ? "" : state.accountMetadata.getAccountDescription());
                            String callbackSubLabelText = _providerSubLabel.getText();
                            _providerSubLabel.setIsHidden(callbackSubLabelText == null || callbackSubLabelText.equals(""));
                        }
                    },
                    new ObjectBlock()
                    {
                        public void invoke(Object data1)
                        {
                        }
                    }
                );
            }
            else
            {
                _providerLabel.setText(state.accountMetadata.getName());
                _providerSubLabel.setText(state.accountMetadata.getAccountDescription());
            }
        }
        else if (!CPStringUtility.isNullOrEmpty(data.displayString))
        {
            _providerLabel.setText(data.displayString);
            // The sub string is set only when it differs from the main string. Otherwise, as in
            // the prompt branch below, the sub label keeps whatever text it already had.
            if (!data.displayString.equals(data.displaySubString))
            {
                _providerSubLabel.setText(data.displaySubString);
            }
        }
        else
        {
            // The prompt text depends on the mode: a general choose text for drop-down, and
            // choose-account for flat.
            _providerLabel.setText(NativeEMLocalizeUtil.localize(_isDropDown ? EMLocalizationKeys.choose : EMLocalizationKeys.chooseAccount));
        }

        String subLabelText = _providerSubLabel.getText();
        _providerSubLabel.setIsHidden(subLabelText == null || subLabelText.equals(""));

        // DropDown cell has a dropdown indicator instead of the default flat icon
        if (_isDropDown)
        {
            // The icon is only switched to chevron-down here; flat mode relies on the
            // chevron-right set in the constructor.
            _triggerIcon.setIcon(UIPathIcons.icons().getChevronDownIcon());
        }
    }

    // </editor-fold>
}
