/*
 * Connects Dropbox to the cloud provider framework. It names its key and id and builds metadata
 * and file manager providers that share that id. It also turns Dropbox cloud errors into report
 * errors. Status 401 and 403 become authentication failures, with a message pulled from Dropbox's
 * JSON error body when one can be read; every other status is left to the base class.
 */
package com.lorvotor.reportplus.datalayer.providers.dropbox;

import com.lorvotor.controls.CloudError;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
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

public class DropboxProvider extends BaseCloudProvider
{	
	public String getProviderKey()
	{
		return ProviderKeys.dropboxProviderKey;
	}
	
	protected String getDataSourceItemPropertyUrl()
	{
		return EngineConstants.pathPropertyName;
	}
	
	public IMetadataProvider getMetadataProvider()
	{
	   // Each call builds a new metadata provider that wraps a new file manager provider with this
	   // provider's id.
	   return new DropboxMetadataProvider(new DropboxFileManagerProvider(this.getProviderId()));
	}
	
	protected BaseCloudFileManagerProvider createFileManagerProvider()
	{
		return new DropboxFileManagerProvider(this.getProviderId());
	}
	
	protected ReportPlusError createReportPlusError(CloudError error, String technicalMessage, String dataSourceId)
	{
		int statusCode = error.getErrorCode();
		int errorCode = statusCode;
		// Forbidden and unauthorized are handled alike: both become an authentication failure
		// tagged with the data source id, and the technical message is not passed on.
		boolean isForbidden = errorCode == 403;
		boolean isUnauthorized = errorCode == 401;
		String errorMessage = getErrorMessage(error);
		if(isForbidden || isUnauthorized)
		{
			// When no message can be read from the body, the generic text "Token error" is used.
			String message = errorMessage == null ? "Token error" : errorMessage;
			ReportPlusError rpError = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED, message, null);
			rpError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
			return rpError;
		}
		
		// Any status other than 401 or 403 keeps the base class's error mapping.
		return super.createReportPlusError(error, technicalMessage, dataSourceId);
	}
	
	/**
	 * Returns a readable message from a JSON error body, or null when the message is null, isn't
	 * wrapped in braces after trimming, fails to parse, or holds neither key. For example,
	 * {"error": "bad token"} yields bad token.
	 */
	private static String getErrorMessage(CloudError error)
	{
		String errorMsg = error.getErrorMessage();
		if (errorMsg != null)
		{
			String trimErrorMessage = NativeDataLayerUtility.trim(errorMsg);
			if ((trimErrorMessage.startsWith("{") && (trimErrorMessage.endsWith("}"))))
			{
				// Parse errors are swallowed by the empty callback, and a non-null result is then
				// treated as a map.
				Object obj = NativeDataLayerUtility.deserializeFromJson(trimErrorMessage, new DataLayerErrorBlock()
				{
					public void invoke(ReportPlusError e)
					{
						// do nothing
					}			
				});
				if (obj != null)
				{
					// error_summary takes precedence over the error field.
					if (JsonUtility.containsKey((HashMap) obj, "error_summary"))
						return JsonUtility.loadString((HashMap) obj, "error_summary");
					
					Object errorObj = JsonUtility.loadObject((HashMap) obj, "error");
					if (errorObj != null)
					{
						// The error field may be an object whose message is returned, or a plain
						// string returned as is; any other kind falls through to null.
						if (NativeDataLayerUtility.isJsonObject(errorObj))
							return JsonUtility.loadString(NativeDataLayerUtility.getJsonObject(errorObj), "message");
						else if (errorObj instanceof String)
							return (String) errorObj;
					}
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected String getProviderId()
	{
		// Returns the metadata provider's id constant so both classes use the same identifier.
		return DropboxMetadataProvider.ProviderId;
	}
}
