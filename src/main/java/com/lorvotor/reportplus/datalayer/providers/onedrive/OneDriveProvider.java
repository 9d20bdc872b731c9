/*
 * Adapts the generic cloud-file provider to OneDrive. It locates an item by its identifier, or by
 * its path when there is no identifier, and builds the OneDrive file manager and metadata
 * provider. It also turns raw cloud errors into report errors by reading the JSON body the service
 * returns: not-found codes become FILE_NOT_FOUND errors tagged with the item label and data source
 * id, and anything it cannot read goes to the base class.
 */
package com.lorvotor.reportplus.datalayer.providers.onedrive;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorType;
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

public class OneDriveProvider extends BaseCloudProvider
{
	private final static String CODE_KEY = "code";
	private final static String fILE_NOT_FOUND = "itemNotFound";
	private final static String INNER_ERROR_KEY = "innerError";
	
	@Override
	protected BaseCloudFileManagerProvider createFileManagerProvider()
	{
		return new OneDriveFileManagerProvider(getProviderId());
	}

	@Override
	protected String getFilePath(IDataLayerContext context, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		// An item that has a path but no identifier is addressed by its raw path; items with an
		// identifier, or with neither property, go through the base lookup.
		if (!dataSourceItem.getProperties().containsKey(EngineConstants.identifierPropertyName) && dataSourceItem.getProperties().containsKey(EngineConstants.pathPropertyName))
		{
			return (String)dataSourceItem.getProperties().getObjectValue(EngineConstants.pathPropertyName);
		}
		return super.getFilePath(context, dataSource, dataSourceItem);
	}

	@Override
	protected String getDataSourceItemPropertyUrl()
	{
		// Names the identifier property as the item property holding the location.
		return EngineConstants.identifierPropertyName;
	}

	@Override
	protected ReportPlusError createReportPlusError(CloudError error, String dataSourceItemLabel, String dataSourceId) 
	{
		// Authorization failures skip JSON parsing entirely and take the base class's error.
		if(error.getErrorType() == CloudErrorType.NEEDS_OAUTHORIZE)
		{
			return super.createReportPlusError(error, dataSourceItemLabel, dataSourceId);
		}
		else
		{
			String message = error.getErrorMessage();
			if (message != null)
			{
				message = NativeDataLayerUtility.trim(message);
			}
			
			// Only a trimmed message wrapped in braces is treated as a JSON object; plain-text
			// messages fall through to the base class.
			if (message != null && message.startsWith("{") && message.endsWith("}"))
			{
				// Parse problems are swallowed by the empty error block; a null result also falls
				// through to the base class.
				HashMap<String, Object> errors = NativeDataLayerUtility.deserializeFromJson(message, new DataLayerErrorBlock()
				{
					public void invoke(ReportPlusError nativeArg0)
					{
					}
				});
				if (errors != null)
				{
					Object errorObj = JsonUtility.loadObject(errors, "error");
					if (errorObj != null)
					{
						if (NativeDataLayerUtility.isJsonObject(errorObj))
						{
							HashMap<String, Object> errorJson = NativeDataLayerUtility.getJsonObject(errorObj);
							String code = JsonUtility.loadString(errorJson, CODE_KEY);
							String errorMessage = JsonUtility.loadString(errorJson, "message");
							// For example, a body of
							// {"error":{"code":"itemNotFound","message":"Item does not exist"}}
							// yields a FILE_NOT_FOUND error carrying that message.
							if (code != null && code.equals(fILE_NOT_FOUND))
							{
								return createFileNotFoundError(dataSourceItemLabel, dataSourceId, errorMessage);
							}
							else if(JsonUtility.containsKey(errorJson, INNER_ERROR_KEY))
							{
								// Without a top-level not-found code, a nested innerError whose
								// code is invalidResourceId is also reported as not found, but
								// with no message.
								errorObj = JsonUtility.loadObject(errorJson, INNER_ERROR_KEY);
								if (NativeDataLayerUtility.isJsonObject(errorObj))
								{
									errorJson = NativeDataLayerUtility.getJsonObject(errorObj);
									code = JsonUtility.loadString(errorJson, CODE_KEY);
									if (code != null && code.equals("invalidResourceId"))
									{
										return createFileNotFoundError(dataSourceItemLabel, dataSourceId, null);
									}
								}
							}
							// Any other JSON error object becomes a plain error with its message;
							// one with no message falls through to the base class.
							if (errorMessage != null)
							{
								return new ReportPlusError(errorMessage);
							}
						}
						else if(errorObj instanceof String)
						{
							// An error value given as a bare string is used directly as the
							// message.
							return new ReportPlusError((String)errorObj);
						}
					}
				}
			}
		}
		
		return super.createReportPlusError(error, dataSourceItemLabel, dataSourceId);
	}

	private static ReportPlusError createFileNotFoundError(String dataSourceItemLabel, String dataSourceId, String message)
	{
		// Attaches the item label and data source id as additional info alongside the
		// FILE_NOT_FOUND code.
		ReportPlusError error = new ReportPlusError(ReportPlusErrorCode.FILE_NOT_FOUND, message, null);
		error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_FOUND, dataSourceItemLabel);
		error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
		return error;
	}

	@Override
	public String getProviderKey() 
	{
		return ProviderKeys.oneDriveProviderKey;
	}

	@Override
	public IMetadataProvider getMetadataProvider() 
	{
		// A new metadata provider is built on every call, wrapping the file manager returned by
		// getFileManagerProvider.
		return new OneDriveMetadataProvider(getFileManagerProvider());
	}

	@Override
	protected String getProviderId() 
	{
		return "ONEDRIVEPROVIDER";
	}
}
