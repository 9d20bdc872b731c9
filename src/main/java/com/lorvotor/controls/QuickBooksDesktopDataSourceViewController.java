/*
 * Edits a QuickBooks Desktop data source through one required text field that holds the company
 * file path. Each edit stores the path with QuickBooksDesktopProviderModel.setFile, which also
 * updates the description and id. Each edit also enables or disables Done depending on whether the
 * text is blank. Pressing Done shows progress and asks the account manager to verify the
 * connection. A successful check completes the screen; a failed one shows the error.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;

public class QuickBooksDesktopDataSourceViewController extends RPBaseDataSourceViewController {

    private String _file;

    /**
     * Creates an instance of QuickBooksDesktopDataSourceViewController.
     *
     * @param contextId The context id
     * @param dataSource The initial data source
     * @param isEditing Whether the controller should be in editing mode
     * @param completionBlock The block to execute once the user has entered all required credentials.
     *
     */

    public QuickBooksDesktopDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock completionBlock) {

        super(contextId, dataSource, isEditing, completionBlock);

        // Reading the stored path lets an existing data source open with Done already enabled; any
        // non-null value counts here, even an empty one, unlike the blank check applied on edit.
        _file = QuickBooksDesktopProviderModel.file(dataSource);
        if (_file != null) {
            enableDone();
        }
    }

    @Override
    public String getHeaderTitle() {
        // Editing mode uses the generic edit title, otherwise the add-QuickBooks-Desktop title.
        return NativeEMLocalizeUtil.localize(_isEditing ? EMLocalizationKeys.edit : EMLocalizationKeys.addQuickBooksDesktop);
    }

    @Override
    public String getHeaderSubTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseYourCompanyFile);
    }

    @Override
    protected void setChildrenItems(ArrayList items) {
        // The first block receives the edited item and writes its text into the data source; the
        // second prefills the field through setupFile.
        items.add(RPEditorSettingsInfo.createProperty("File", "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                RPEditorSettingsInfo changedVal = (RPEditorSettingsInfo) o;
                String newValue = changedVal.displayString;
                QuickBooksDesktopProviderModel.setFile(getDataSource(), newValue);

                // The data source already holds the new value at this point, so blank or
                // whitespace-only text is stored but leaves Done disabled.
                if (!NativeStringUtility.isNullOrWhiteSpace(newValue)) {
                    enableDone();
                } else {
                    disableDone();
                }

            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                setupFile((RPEditorSettingsInfo) o);
            }
        }));


        super.setChildrenItems(items);
    }

    @Override
    protected void doneButtonPressed() {
        IAccountManager accountManager = ServiceProvider.accountManager(getDataSource());

        ProgressHelper.showProgress(getView());

        // Progress is shown before the check; on success the screen completes with true, and on
        // failure the reported error goes to stopAndPopUpError.
        accountManager.verifyConnection(getDataSource(), new ExecutionBlock() {
            @Override
            public void invoke() {
                callOnComplete(true);
            }
        }, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                stopAndPopUpError(error);
            }
        });
    }

    private void setupFile(RPEditorSettingsInfo item) {
        // A null stored path shows as an empty field, and marking the item required matches the
        // Done gating above.
        item.displayString = _file == null ? "" : _file;
        item.isRequired = true;
    }

    @Override
    protected void openHelp() {
        RVUtility.utility(getContextId()).openHelpUrl(RVHelpConstants.quickBooksDesktop);
    }

    @Override
    protected boolean getHasCredentials() {
        // Returns false, so this screen reports no credentials of its own; the file path is its
        // only input.
        return false;
    }

}
