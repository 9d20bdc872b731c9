/*
 * Ties Google Drive into the cloud provider base: it names the provider key and id, builds the
 * metadata and file manager providers, and turns Drive error responses into ReportPlusError
 * values. Error handling looks inside JSON error bodies first and falls back to the base class for
 * anything it cannot classify.
 */
package com.lorvotor.reportplus.datalayer.providers.googledrive;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.StringHelper;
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

public class GoogleDriveProvider extends BaseCloudProvider
{
	public String getProviderKey()
	{
		return ProviderKeys.googleDriveProviderKey;
	}

	protected String getDataSourceItemPropertyUrl()
	{
		return EngineConstants.identifierPropertyName;
	}

	public IMetadataProvider getMetadataProvider()
	{
		// A new metadata provider is made on each call, sharing this provider's file manager
		// provider.
		return new GoogleDriveMetadataProvider(getFileManagerProvider());
	}

	protected BaseCloudFileManagerProvider createFileManagerProvider()
	{
		return new GoogleDriveFileManagerProvider(getProviderId());
	}

	protected ReportPlusError createReportPlusError(CloudError error, String fileIdentifier, String dataSourceId)
	{
		// HTTP 403 is later treated as an authentication failure, but only when the body yields a
		// nested error that has a message.
		boolean unauthorized = (error.getErrorCode() == 403);
		String text = error.getErrorMessage();

		if (text != null)
		{
			text = NativeDataLayerUtility.trim(text);

			if (text.startsWith("{") && text.endsWith("}"))
			{
				// Parse errors are swallowed here; a body that fails to parse leaves json null and
				// falls through to the base handling.
				HashMap json = NativeDataLayerUtility.deserializeFromJson(text, new DataLayerErrorBlock()
				{
					public void invoke(ReportPlusError error)
					{
						// ignored, this is nonparseable json
					}
				});

				if (json != null)
				{
					// {
					//	"error": {
					//		"code": 404,
					//		"message": "File not found: 0ByK...",
					//		"errors": [
					//		{
					//			"domain": "global",
					//			"reason": "notFound",
					//			"message": "File not found: 0ByKH..."
					//		}
					//		]
					//	}
					// }

					// {"error":"invalid_token","error_description":"Invalid Value"}

					Object errorProperty = JsonUtility.loadObject(json, "error");

					if (errorProperty != null)
					{
						if (NativeDataLayerUtility.isJsonObject(errorProperty))
						{
							HashMap errorMap = NativeDataLayerUtility.getJsonObject(errorProperty);
							// A missing code reads as 0, which matches neither 404 nor 401.
							int code = JsonUtility.loadInt(errorMap, "code", 0);
							String message = JsonUtility.loadString(errorMap, "message");

							// For example, code 404 with file id "abc" gives FILE_NOT_FOUND
							// carrying "abc" and the data source id, while a 404 with no file id
							// is handled like any other code below.
							if (code == 404 && !StringHelper.isNullOrEmpty(fileIdentifier))
							{
								ReportPlusError reportPlusError = new ReportPlusError(ReportPlusErrorCode.FILE_NOT_FOUND, message, null);
								reportPlusError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_FOUND, fileIdentifier);
								reportPlusError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
								return reportPlusError;
							}
							else if (message != null)
							{
								if (code == 401 || unauthorized == true)
								{
									ReportPlusError reportPlusError = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED, message, null);
									reportPlusError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
									return reportPlusError;
								}
								else
								{
									return new ReportPlusError(message);
								}
							}
						}
						else if (errorProperty instanceof String)
						{
							// The flat form, such as {"error":"invalid_token",...}, uses the error
							// text as the message and ignores error_description.
							return new ReportPlusError((String)errorProperty);
						}
					}
				}
			}
		}

		// Reached for non-JSON or unparseable bodies, bodies without an error property, and nested
		// errors lacking a message.
		return super.createReportPlusError(error, fileIdentifier, dataSourceId);
	}

	protected String getProviderId()
	{
		return GoogleDriveMetadataProvider.ProviderId;
	}
}
