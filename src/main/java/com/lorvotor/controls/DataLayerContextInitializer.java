package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.IEditorSupportService;
import com.lorvotor.reportplus.datalayer.engine.DataLayerContext;

/**
 *  Configures a DataLayerContext.
 */
public interface DataLayerContextInitializer
{
    /**
     *  Creates the editor support service.
     *
     * @return the instance of editor support service.
     */
    IEditorSupportService createEditorService();

    /**
     *  Completes the setup of the DataLayerContext.
     *
     * @param context The DataLayerContext instance.
     * @param dataProviderId The data provider id.
     */
    void completeSetup(DataLayerContext context, String dataProviderId);
}
