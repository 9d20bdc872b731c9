/*
 * Connects the data layer to Box files through the shared cloud provider base, supplying the Box
 * file manager, the metadata provider and the keys. Files are found by the stored identifier
 * property, with an older path property converted when it is the only one present. Box HTTP
 * failures become report errors: 401 and 403 become authentication failures tagged with the data
 * source descriptor, the 403 message is taken from a JSON error body when one can be parsed, and
 * other codes go to the base class.
 */
package com.lorvotor.reportplus.datalayer.providers.box;

import com.lorvotor.controls.BoxFile;
import com.lorvotor.controls.CloudError;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudFileManagerProvider;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudProvider;

import java.util.HashMap;

public class BoxProvider extends BaseCloudProvider
{
    @Override
    public String getProviderKey() 
    {
        return ProviderKeys.boxProviderKey;
    }
    
    @Override
    protected String getDataSourceItemPropertyUrl() 
    {
        // The file identifier property serves as the item's URL property.
        return EngineConstants.identifierPropertyName;
    }

    @Override
    public IMetadataProvider getMetadataProvider()
    {
        // A new metadata provider wrapping the shared file manager provider is built on each call.
        return new BoxMetadataProvider(getFileManagerProvider());
    }

    @Override
    protected BaseCloudFileManagerProvider createFileManagerProvider()
    {
        return new BoxFileManagerProvider(getProviderId());
    }

    @Override
    protected String getFilePath(IDataLayerContext context, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
    {
        // Only items with a path but no identifier take the conversion route; when both exist, or
        // neither, the base class decides.
        if (!dataSourceItem.getProperties().containsKey(EngineConstants.identifierPropertyName)
            && dataSourceItem.getProperties().containsKey(EngineConstants.pathPropertyName))
        {
            String prop = (String) dataSourceItem.getProperties().getObjectValue(EngineConstants.pathPropertyName);
            return BoxFile.convertToNewFormat(prop);
        }
        
        return super.getFilePath(context, dataSource, dataSourceItem);
    }
    
    @Override
    protected ReportPlusError createReportPlusError(CloudError cloudError, String providerId, String descriptor)
    {
        // 403 is checked first, then 401; any other code falls through to the base mapping.
        boolean isAuthError = cloudError.getErrorCode() == 403;
        boolean isInvalidTokenError = cloudError.getErrorCode() == 401;
        if (isAuthError)
        {
            String errorMessage = getErrorMessage(cloudError);
            ReportPlusError rplusError = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED,
                errorMessage == null ? "Token error" : errorMessage, null);
            rplusError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, descriptor);
            return rplusError;
        }
        else if (isInvalidTokenError)
        {
            ReportPlusError rplusError = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED, "Invalid access token", null);
            rplusError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, descriptor);
            return rplusError;
        }
        else
        {
            return super.createReportPlusError(cloudError, providerId, descriptor);
        }
    }
    
    private static String getErrorMessage(CloudError cloudError)
    {
        String errorMessage = cloudError.getErrorMessage();
        if (errorMessage != null)
        {
            String trimmed = NativeDataLayerUtility.trim(errorMessage);
            // Only a trimmed message wrapped in braces is treated as JSON; plain text yields null.
            if (trimmed.startsWith("{") && trimmed.endsWith("}"))
            {
                // supposedly json serialized message. As is, parse it and see if we hit the message inside error.message
                HashMap json = NativeDataLayerUtility.deserializeFromJson(trimmed, new DataLayerErrorBlock()
                {
                    @Override
                    public void invoke(ReportPlusError reportPlusError)
                    {
                        // parse errors are ignored
                    }
                });
                // The empty error block discards parse errors, and a null result ends in the null
                // return below.
                if (json != null)
                {
                    Object errorObj = JsonUtility.loadObject(json, "error");
                    if (errorObj != null)
                    {
                        if (NativeDataLayerUtility.isJsonObject(errorObj))
                        {
                            // Example: {"error":{"message":"Access denied"}} yields Access denied.
                            String error = JsonUtility.loadString(NativeDataLayerUtility.getJsonObject(errorObj), "message");
                            return error;
                        }
                        else if (errorObj instanceof String)
                        {
                            // Example: {"error":"forbidden"} yields forbidden; an error member of
                            // any other shape yields null.
                            return (String) errorObj;
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected String getProviderId()
    {
        // Returns the metadata provider's id, which is separate from the provider key returned by
        // getProviderKey.
        return BoxMetadataProvider.ProviderId;
    }
}
