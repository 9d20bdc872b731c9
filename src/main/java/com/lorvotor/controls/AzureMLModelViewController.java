/*
 * Lets the user connect to an Azure Machine Learning web service. It supplies the title, icon,
 * help links and field label keys to the base ML model screen, and its connect step fetches the
 * service metadata for the entered URL. On success it pushes a fields screen that receives the
 * URL, key, metadata, widget fields, the copied task and the selection callback. On failure it
 * shows the error message in an alert.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AzureMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.ServiceAdditionalTable;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureServiceMetadata;

import java.util.ArrayList;

public class AzureMLModelViewController extends MLModelViewController {

    /**
     * Mutable holder, so the success callback can store the metadata through a final local
     * reference.
     */
    class ConnectState {
        public AzureServiceMetadata metadata;
    }

    ObjectBlock _selectionBlock;
    AzureMLDataProcessingTask _currentTask;

    public AzureMLModelViewController(ArrayList<Field> fields, ServiceAdditionalTable currentTaskTable, ObjectBlock selectionBlock) {
        super(fields);
        _selectionBlock = selectionBlock;
        if (currentTaskTable != null && currentTaskTable.getDataProcessingTask() != null) {
            // Works on a clone of the table's task and pre-fills the inherited URL and key values
            // from it. When the table or its task is null, _currentTask stays null and is passed
            // on as null to the fields screen.
            _currentTask = (AzureMLDataProcessingTask)((IDashboardModelObject)currentTaskTable.getDataProcessingTask()).clone();
            _urlValue = _currentTask.getMetadataUrl();
            _pkValue = _currentTask.getKey();
        }
    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();
    }

    @Override
    protected void setTitleAndIcon() {
        setTitleIcon(EMContentIcons.icons().getAzureMlIcon());
        setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.machineLearningAzure));
    }

    @Override
    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.azureMachineLearningModel, EMProductType.REVEAL));
    }

    @Override
    protected void openURLHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.azureMachineLearningModelConnect, EMProductType.REVEAL));
    }

    /**
     * Opens the same connect help topic as the URL help.
     */
    @Override
    protected void openApiKeyHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.azureMachineLearningModelConnect, EMProductType.REVEAL));
    }

    @Override
    protected String getUrlLocalizationKey() {
        return EMLocalizationKeys.machineLearningURL;
    }

    @Override
    protected String getPKLocalizationKey() {
        return EMLocalizationKeys.machineLearningPK;
    }

    @Override
    protected void connect() {
        final ConnectState state = new ConnectState();

        // Progress is shown before the request starts and is hidden first thing in each of the two
        // callbacks.
        ProgressHelper.showProgress(getView());
        state.metadata = null;

        RPMachineLearningService.getAzureServiceMetadata(_urlValue, new ObjectBlock() {
            @Override
            public void invoke(Object response) {
                ProgressHelper.hideProgress(getView(), true);
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionConnectedAzureML);
                // The response is cast to AzureServiceMetadata, and the next screen reads the URL
                // and key as they are at the moment the callback runs.
                state.metadata = (AzureServiceMetadata)response;
                AzureMLModelFieldsViewController fieldsController = new AzureMLModelFieldsViewController(_urlValue, _pkValue, state.metadata, _widgetFields, _currentTask, _selectionBlock);
                getNavigationController().pushViewController(fieldsController, true); 
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object error) {
                ProgressHelper.hideProgress(getView(), true);
                // The error object is cast to ReportPlusError. Its message becomes the alert body
                // under a localized error title, with a single OK button.
                CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), ((ReportPlusError)error).getErrorMessage(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            }
        });
    }
}
