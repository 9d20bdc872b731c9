/*
 * Industry onboarding page: a grid of supported industries plus an "other" entry, each with a
 * friendly name and an icon. It shows no next or back button, so tapping a cell is how the page is
 * left. The tap stores the industry on the onboarding info and the user file, logs an analytics
 * event with the industry's localization key, and then runs the cellClicked callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoIndustryPageView extends SPEvoGridBasedViewBase {
    /**
     * May be null, in which case a tap still records the industry but runs no callback.
     */
    ExecutionBlock _cellClicked;
    public SPEvoIndustryPageView(String contextId, EMOnboardingInfo info, ExecutionBlock otherClicked, ExecutionBlock cellClicked, ExecutionBlock backButtonAction, ExecutionBlock cancelOnboardingBlock) {
        super(contextId, info, otherClicked, backButtonAction, cancelOnboardingBlock);
        _cellClicked = cellClicked;
    }

    public boolean getHasNextButton() {
        return false;
    }


    @Override
    public boolean getIsNextButtonEnabled() {
        return false;
    }


    public String getAnalyticsPageName() {
        return "Industry";
    }

    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingSelectIndustryTitle);
    }

    public String getMessage1() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingSelectIndustryMessage1);
    }

    @Override
    protected int getTargetColumnWidth() {
        return NativeUIUtility.utility().densify(180);
    }


    @Override
    protected int getMaxNumberOfColumns() {
        // Allows up to six columns at the target width; the helper decides the actual count from
        // the grid width.
        return 6;
    }


    @Override
    public boolean getHasBackButton() {
        return false;
    }


    @Override
    protected int getMultiColumnCellMaxHeight() {
        return NativeUIUtility.utility().densify(100);
    }



    @Override
    protected int getMultiColumnCellMinHeight() {
        return NativeUIUtility.utility().densify(70);
    }


    @Override
    protected int getSingleColumnCellHeight() {
        return NativeUIUtility.utility().densify(50);
    }


    /**
     * Called from the base constructor. It appends the industryOther key to the list returned by
     * supportedIndustries, so "other" is always the last cell.
     */
    @Override
    protected ArrayList resolveGridData() {
        ArrayList<String> result = EMUserHelper.supportedIndustries();
        result.add(EMUserHelper.industryOther);
        return result;
    }


    @Override
    protected CPGridViewCellBase createCell(String data) {
        // The cell is wired to this page for checked state and text height, so it reads the
        // heights measured during layout.
        SPEvoOnboardingGridCell cell = new SPEvoOnboardingGridCell(getContextId(), CPTheme.itemGuideStyleMedium, data, getSingleColumnCellHeight(), getCurrentTheme().getFontSizeBody(), false);
        cell.setCheckedStateDelegate(this);
        cell.setCellLayoutDelegate(this);
        return cell;
    }


    protected PathIcon resolveIcon(String key) {
        PathIcon icon = EMUserHelper.helper().getIndustryIcon(key);
        return icon;
    }


    /**
     * Passes the localized "other" text as the second argument to getFriendlyIndustry. The base
     * class uses the same text when measuring cells, so measured and displayed text match.
     */
    protected String resolveCellText(String cellData) {
        return EMUserHelper.getFriendlyIndustry(cellData, NativeEMLocalizeUtil.localize(EMLocalizationKeys.other));
    }


    @Override
    protected void onboardingCellDataSet(CPGridViewCellBase cell) {
        CPGridViewItemCheckBoxCell itemCell = (CPGridViewItemCheckBoxCell)cell;
        String data = (String)cell.getData();
        itemCell.getTextLabel().setText(resolveCellText(data));
        PathIcon icon = resolveIcon(data);
        itemCell.setIcon(icon);
    }


    /**
     * The industry is saved to the onboarding info and the user file and logged before the
     * callback runs, so the callback sees the stored selection.
     */
    @Override
    protected void onboardingCellClicked(CPGridViewCellBase cell) {
        String key = (String)cell.getData();
        String usrKey = EMUserHelper.helper().getIndustryLocalizationKey(key);
        getOnboardingInfo().industryKey = key;
        getOnboardingInfo().industryName = usrKey;
        updateUserFile(key);
        registerOnboardingEvent(EMGoogleAnalyticsConstants.actionOnboardingSelectedIndustry, usrKey);
        cellClicked();
    }


    /**
     * Reads the context's user file, sets the industry, and writes the file back with the true
     * flag.
     */
    private void updateUserFile(String valueForIndustryType) {
        EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
        userFile.setIndustry(valueForIndustryType);
        EMUserFileManager.updateUserFile(userFile, true);
    }


    protected void cellClicked() {
        if (_cellClicked != null) {
            _cellClicked.invoke();
        }
    }

}
