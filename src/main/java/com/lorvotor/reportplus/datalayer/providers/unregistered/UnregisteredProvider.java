/*
 * Answers requests for a provider key that has no working implementation. Every data, verification
 * and XMLA query method passes the same ReportPlusError to its error callback, never calls the
 * success callback, and returns a new TaskHandle. The message comes from
 * getUnregisteredErrorMessage, which subclasses override to give a specific reason for a single
 * key. The constructor pairs the provider with an UnregisteredMetadataProvider for the same key,
 * and getMetadataProvider exposes it.
 */
package com.lorvotor.reportplus.datalayer.providers.unregistered;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IXmlaDataProvider;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyDataSourceRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;

import java.text.MessageFormat;

/**
 * Serves data sources whose provider type is not registered.
 * Every request fails with a descriptive error message.
 */
public class UnregisteredProvider extends BaseDataProvider implements IXmlaDataProvider {
    /**
     * Created once in the constructor. getMetadataProvider returns this same instance on every
     * call.
     */
    private UnregisteredMetadataProvider metadataProvider;

    /**
     * Default error text built from the key held by the base class. For example, key "FOO" gives
     * "Provider type not registered: FOO". Subclasses override this to replace the whole message.
     */
    protected String getUnregisteredErrorMessage(){
        return MessageFormat.format("Provider type not registered: {0}", this.getProviderKey());
    }

    public IMetadataProvider getMetadataProvider(){
        return this.metadataProvider;
    }

    /**
     * The same key is passed to the base class and to the metadata provider, so both describe the
     * same unregistered type.
     */
    public UnregisteredProvider(String providerKey){
        super(providerKey);
        this.metadataProvider = new UnregisteredMetadataProvider(providerKey);
    }

    public TaskHandle loadData(
        IDataLayerContext context,
        ProviderDataRequest request,
        IDataLoader loader,
        DataLayerSuccessBlock completedCallback,
        DataLayerErrorBlock errorCallback) {
        // The error callback runs synchronously inside this call, before the handle is returned.
        // Callers therefore receive the failure before they hold the TaskHandle.
        errorCallback.invoke(new ReportPlusError(this.getUnregisteredErrorMessage()));
        // A new handle is returned on each call, and no work is started for it to track.
        return new TaskHandle();
    }

    public TaskHandle loadDistinctValues(
            IDataLayerContext context,
            ProviderFieldDataRequest request,
            IDataLoader loader,
            DataLayerSuccessBlock successBlock,
            DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError(this.getUnregisteredErrorMessage()));
        return new TaskHandle();
    }

    public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError(this.getUnregisteredErrorMessage()));
        return new TaskHandle();
    }

    public TaskHandle verifyDataSource(IDataLayerContext context, ProviderVerifyDataSourceRequest request, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError(this.getUnregisteredErrorMessage()));
        return new TaskHandle();
    }

    /**
     * The XMLA query methods fail the same way as loadData, with the same message, delivered
     * through their error block.
     */
    public TaskHandle executeFilterQuery(IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaFieldDataRequest request, com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock successBlock, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError(this.getUnregisteredErrorMessage()));
        return new TaskHandle();
    }

    public TaskHandle executeGlobalFilterQuery(IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaGlobalFilterDataRequest request, com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock successBlock, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError(this.getUnregisteredErrorMessage()));
        return new TaskHandle();
    }

    public TaskHandle executeQuery(IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaDataRequest request, com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock successBlock, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError(this.getUnregisteredErrorMessage()));
        return new TaskHandle();
    }

    /**
     * Schema requests fail too, so an unregistered XMLA source offers no schema rows either.
     */
    public TaskHandle getSchemaDataset(IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaSchemaDatasetRequest request, DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError(this.getUnregisteredErrorMessage()));
        return new TaskHandle();
    }
}
