/*
 * Reuses the Azure ML model field configuration screen for a BigQuery ML model, changing only the
 * title, title icon and description text; the constructor passes every argument unchanged to the
 * base class.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AzureMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureServiceMetadata;

import java.util.ArrayList;

public class BigQueryMLModelFieldsViewController extends AzureMLModelFieldsViewController
{
    public BigQueryMLModelFieldsViewController(String metadataUrl, String pk, AzureServiceMetadata modelMetadata, ArrayList<Field> selectedFields, AzureMLDataProcessingTask processingTask, ObjectBlock applyCallback)
    {
        super(metadataUrl, pk, modelMetadata, selectedFields, processingTask, applyCallback);
    }
    
    @Override
    public void viewDidLoad ()
    {
        // The base setup runs first, so the BigQuery title and icon set afterwards are the last
        // ones applied.
        super.viewDidLoad();
        
        setTitleIcon(EMDataSourceIcons.icons().getGoogleMLIcon());
        setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.machineLearningBigQuery));
    }

    @Override
    protected String getDescriptionLabel()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryModelFieldsConfiguration);
    }
}
