/*
 * Builds the content of a branded About panel: a button that opens the current version's more-info
 * page, a bold label inviting use of the product everywhere, and a wrapping label listing the
 * other platforms. createSubViews creates these views once. layoutContent stacks them top to
 * bottom, and resolveContentHeight measures the same labels at a given width so the panel can be
 * sized. Title and subtitle come from the product name, the localized platform name and the app
 * version.
 */
package com.lorvotor.controls;

import android.view.Gravity;

import java.util.ArrayList;

public class EMAboutView extends EMBrandedViewBase {
    CPIconLabelButton _checkForUpdates;
    CPIconLabelButton _reviewChangesButton;
    CPLabel _useLabel;
    CPLabel _alsoAvailLabel;

    @Override
    protected void createSubViews(CPTheme theme, CPViewBase aboutView) {
        // Clicking calls reviewChanges, which does nothing while no version info is loaded.
        _reviewChangesButton = createButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.reviewChanges), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                reviewChanges();
            }
        });
        _useLabel = new CPLabel();
        _useLabel.setFont(theme.getFontSizeSecondary(), theme.getBoldFont());
        _useLabel.setGravity(Gravity.CENTER);
        _useLabel.setTextColor(getBrandedView().getThemeToUse().getForegroundColor().getNative());
        _useLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.useProductEverywhere), getProductName()));
        aboutView.addView(_useLabel);

        _alsoAvailLabel = new CPLabel();
        _alsoAvailLabel.setTextColor(getBrandedView().getThemeToUse().getForegroundColor().getNative());
        _alsoAvailLabel.setFont(theme.getFontSizeSecondary(), theme.getRegularFont());
        _alsoAvailLabel.setGravity(Gravity.CENTER);
        _alsoAvailLabel.setTextWrapping(true);
        // Raw list of localization keys; the current platform's key is removed below so only the
        // other platforms remain.
        ArrayList allPlatformsList = new ArrayList();
        allPlatformsList.add(EMLocalizationKeys.web);
        allPlatformsList.add(EMLocalizationKeys.windows);
        allPlatformsList.add(EMLocalizationKeys.iOS);
        allPlatformsList.add(EMLocalizationKeys.android);

        if (EMApplication.getAppInfo().getSupportsMac()) { allPlatformsList.add(EMLocalizationKeys.macOS); }
        // Removal matches by equals against the platform name from EMUtility; if that name is not
        // one of the keys, nothing is removed.
        allPlatformsList.remove(EMUtility.getPlatformName());
        // Only four- or three-entry lists get text, each with its own format. Example: Mac
        // supported and running on a listed platform gives 5 - 1 = 4 entries; Mac unsupported
        // gives 4 - 1 = 3. With any other count the label gets no text but is still added.
        if (allPlatformsList.size() == 4) {
            _alsoAvailLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.alsoAvailableOn), NativeEMLocalizeUtil.localize((String)allPlatformsList.get(0)),
                    NativeEMLocalizeUtil.localize((String)allPlatformsList.get(1)),
                    NativeEMLocalizeUtil.localize((String)allPlatformsList.get(2)),
                    NativeEMLocalizeUtil.localize((String)allPlatformsList.get(3))));
        }
        else if (allPlatformsList.size() == 3) {
            _alsoAvailLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.alsoAvailableOn3), NativeEMLocalizeUtil.localize((String)allPlatformsList.get(0)),
                    NativeEMLocalizeUtil.localize((String)allPlatformsList.get(1)),
                    NativeEMLocalizeUtil.localize((String)allPlatformsList.get(2))));
        }

        aboutView.addView(_alsoAvailLabel);
    }

    /**
     * Opens the more-info URL of the version info held by EMVersionManager; with no version info
     * the click does nothing.
     */
    private void reviewChanges() {
        //get the version info
        VersionInfo versionInfo = EMVersionManager.manager().getVersionInfo();

        //if we have version info, open its more info url
        if (versionInfo != null) {
            NativeUIUtility.utility().openUrl(versionInfo.getMoreInfoUrl());
        }
    }

    @Override
    protected void layoutContent(int x, int y, int width, CPViewBase aboutView) {

        aboutView.measureView(_reviewChangesButton, x, y, width, getButtonHeight(), 1.0);
        // Labels start one button height plus the large spacing below y; the also-available label
        // sits directly under the use label with no gap.
        y+= getButtonHeight() + getLargeSpacing();
        //update the 2 label heights
        _useLabel.calculateSizeToFit(width);
        int labelHeight = _useLabel.getCalculatedHeight();
        // Both labels are drawn at the theme's rest opacity while the button uses full opacity.
        aboutView.measureView(_useLabel, x, y, width, labelHeight, getBrandedView().getThemeToUse().getRestOpacity());
        _alsoAvailLabel.calculateSizeToFit(width);
        int alsoAvailHeight = _alsoAvailLabel.getCalculatedHeight();
        aboutView.measureView(_alsoAvailLabel,x, y + labelHeight, width, alsoAvailHeight, getBrandedView().getThemeToUse().getRestOpacity());
    }

    @Override
    protected int resolveContentHeight(int width) {

        //calculate label heights because they control the height of the view
        _useLabel.calculateSizeToFit(width);
        // The total is button height plus large spacing plus both label heights plus a second
        // button height; e.g. button 40, spacing 20, labels 18 and 36 give 154.
        _alsoAvailLabel.calculateSizeToFit(width);
        //factor in buttons, spacing and labels

        return getButtonHeight() + getLargeSpacing() +
                _useLabel.getCalculatedHeight() +
                _alsoAvailLabel.getCalculatedHeight()
                + getButtonHeight();
    }

    @Override
    protected String resolveSubTitle() {
        // The subtitle is the raw version string from the app info, not localized.
        return EMApplication.getAppInfo().getVersion();
    }

    @Override
    protected String resolveTitle() {
        String name = getProductName();
        String platformName = NativeEMLocalizeUtil.localize(EMUtility.getPlatformName());

        // The productForPlatform format receives the product name first and the localized platform
        // name second.
        return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.productForPlatform), name, platformName);
    }

    @Override
    protected boolean getUsesBrandingColors() { return true; }

    @Override
    protected boolean getUsesCopyrightLabel() { return true; }



}
