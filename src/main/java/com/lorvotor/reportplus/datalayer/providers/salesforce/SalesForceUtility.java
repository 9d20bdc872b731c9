/*
 * Helper for the Salesforce provider that maps Salesforce type names to dashboard data types and
 * back, and builds table schemas for data requests. Schemas are built by matching requested field
 * names against entity metadata from the cache, with joined fields reached by following
 * linked-field maps from one cached entity to the next. Each column keeps its raw SOAP type in its
 * properties under a hidden key, so getEntityFieldSoapType can read it back later.
 * handleRequestError logs a failed cloud request, then turns it into a ReportPlusError passed to
 * the error block, with WebBasedProvidersUtility as the fallback.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorType;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.OAuthRequestBase;
import com.lorvotor.controls.TokenObject;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQuery;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQueryField;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderBaseDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.SettingsConstants;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helper class for SalesForce that provides useful methods for the other classes
 * 
 */
public class SalesForceUtility
{

	/**
	 * Shared by all calls; only logError writes to it.
	 */
	private static ILogger _logger = LoggerFactory.getInstance().getLogger("SalesForce");
	/**
	 * Hidden key to hold the SOAP type of an item in the SalesForce schema
	 */
	private static java.lang.String PROPERTY_SOAP_TYPE = "soapType";

	/**
	 * Maps an XSD type name to the dashboard data type
	 */
    public static DashboardDataType getProviderColumnType(java.lang.String xsdType)
    {
    	// Matching is exact and case-sensitive, and a null xsdType throws because equals is called
    	// on it. Boolean is charted as NUMBER alongside int and double. Any other name, for
    	// example "xsd:string" or "xsd:Date", falls through to STRING1.
    	if (xsdType.equals("xsd:int") || xsdType.equals("xsd:double") || xsdType.equals("xsd:boolean"))
    	{
    		return DashboardDataType.NUMBER;
    	}
    	else if (xsdType.equals("xsd:date"))
    	{
    		return DashboardDataType.DATE;
    	}
    	else if (xsdType.equals("xsd:dateTime"))
    	{
    		return DashboardDataType.DATE_TIME;
    	}
    	else
    	{
    		return DashboardDataType.STRING1;
    	}
    }
    
    /**
     * Maps report column type names rather than XSD names; unlike getProviderColumnType it accepts
     * null and has a TIME case.
     */
    public static DashboardDataType convertReportDataType(java.lang.String reportType)
    {
        if (reportType == null)
        {
            return DashboardDataType.STRING1;
        }
        // String switch is case-sensitive, so "Date" would reach the default and become STRING1.
        switch (reportType)
        {
            case "date":
                return DashboardDataType.DATE;

            case "datetime":
                return DashboardDataType.DATE_TIME;

            case "time":
                return DashboardDataType.TIME;

            // Every numeric-like name, including percent, currency and boolean, collapses to
            // NUMBER.
            case "currency":
            case "double":
            case "int":
            case "number":
            case "percent":
            case "boolean":
                return DashboardDataType.NUMBER;

            default:
                return DashboardDataType.STRING1;
        }
    }    

    /**
     * Not an exact inverse of the mappers above: NUMBER always becomes DOUBLE even when the source
     * was int or boolean, and TIME, STRING1 or any other type becomes STRING.
     */
    public static SalesForcePrimitivePropertyTypeEnum getPrimitivePropertyFromColumnType(DashboardDataType type)
    {
        if (type == DashboardDataType.DATE_TIME)
        {
            return SalesForcePrimitivePropertyTypeEnum.SALES_FORCE_PRIMITIVE_PROPERTY_TYPE_DATE_TIME;
        }

        if (type == DashboardDataType.DATE)
        {
            return SalesForcePrimitivePropertyTypeEnum.SALES_FORCE_PRIMITIVE_PROPERTY_TYPE_DATE;
        }

        if (type == DashboardDataType.NUMBER)
        {
            return SalesForcePrimitivePropertyTypeEnum.SALES_FORCE_PRIMITIVE_PROPERTY_TYPE_DOUBLE;
        }

        return SalesForcePrimitivePropertyTypeEnum.SALES_FORCE_PRIMITIVE_PROPERTY_TYPE_STRING;
    }

	/**
	 * Builds a schema for preset data
	 * @param request		Data request
	 * @param cache			Schema cache, used to retrieve the SOAP type of each columns
	 * @return the schema
	 */
	public static ArrayList<TableSchemaColumn> getPresetSchema(ProviderBaseDataRequest request,
			SalesForceEntityMetadataCache cache, String entityName, TokenObject token)
	{
		// The presence of the custom query parameter alone picks the branch; its value may be an
		// EntitiesQuery or a raw HashMap, handled below.
		boolean isReportPlusCustom = request.getDataSourceItem().getParameters().containsKey(SettingsConstants.rPCustomQuery);
		
		ArrayList<TableSchemaColumn> schema = new ArrayList<TableSchemaColumn>();
		// Root entity fields are fetched once here and reused by each direct-field branch.
		ArrayList<SalesForceField> entityFields =  cache.get(entityName, token).getFields();
		
		if (isReportPlusCustom)
		{
			EntitiesQuery customEntitiesQuery;
			
			if(request.getDataSourceItem().getParameters().getObjectValue(SettingsConstants.rPCustomQuery) instanceof EntitiesQuery)
				customEntitiesQuery = (EntitiesQuery) request.getDataSourceItem().getParameters().getObjectValue(SettingsConstants.rPCustomQuery);
			else
				customEntitiesQuery = new EntitiesQuery ((HashMap) request.getDataSourceItem().getParameters().getObjectValue(SettingsConstants.rPCustomQuery));
			
			// Columns follow the order of the selected fields; a selected name with no match in
			// the entity adds no column, and a name matched twice adds two.
			for (int i = 0; i < customEntitiesQuery.getSelectedFields().size(); i++)
			{
				EntitiesQueryField selectedField = customEntitiesQuery.getSelectedFields().get(i);
				
				if(selectedField.getPath().size() == 0) // The selected field does not have a path, get it from the entity's schema.
				{
					for(int j = 0; j < entityFields.size(); j++)
					{
						SalesForceField field = entityFields.get(j);
						if (field.getName().equals(selectedField.getName()))
						{
							schema.add(createEntitySchemaColumn(selectedField.getName(), selectedField.getName(), field.getSoapType()));
						}
					}
				}
				else if(selectedField.getPath().size() >= 1) // The selected field has a path, follow the joins to find the joined entity.
				{
					// The first join is looked up in the root entity's linked fields and each
					// later join in the previous entity's; a missing link stops the walk.
					java.lang.String currentEntity = null;
					java.lang.String uniqueName = "";
					for (int j = 0; j < selectedField.getPath().size(); j++)
					{
						java.lang.String currentJoinName = selectedField.getPath().get(j);
						
						if (uniqueName.length() == 0)
						{
							uniqueName += currentJoinName;
						}
						else
						{
							uniqueName += "." + currentJoinName;
						}
						if (currentEntity == null)
						{
							currentEntity = (java.lang.String) cache.get(entityName, token).getLinkedFields().get(currentJoinName);
							if (currentEntity == null)
							{
								break;
							}
						}
						else
						{
							if (!cache.containsKey(currentEntity, token))
							{
								break;
							}
							currentEntity = (java.lang.String) cache.get(currentEntity, token).getLinkedFields().get(currentJoinName);
							if (currentEntity == null)
							{
								break;
							}
						}
					}
					
					// A path that could not be resolved from its first link onward is skipped, so
					// the field gets no column.
					if (currentEntity == null)
					{
						continue;
					}
					uniqueName += "." + selectedField.getName();
					ArrayList<SalesForceField> joinedEntityFields =  cache.get(currentEntity, token).getFields();
					for (int j = 0; j < joinedEntityFields.size(); j++)
					{
						SalesForceField field = joinedEntityFields.get(j);
						if (field.getName().equals(selectedField.getName()))
						{
							schema.add(createEntitySchemaColumn(uniqueName, uniqueName, field.getSoapType()));
						}
					}
				}
			}
		}
		else
		{
			// Filter queries ask for values of one field, so the schema has at most one column for
			// that name.
			if (request instanceof ProviderFieldDataRequest) // Apply schema for filters query.
			{
				java.lang.String selectedFieldName = ((ProviderFieldDataRequest) request).getFieldName();
				for (int j = 0; j < entityFields.size(); j++)
				{
					SalesForceField field = entityFields.get(j);
					if (field.getName().equals(selectedFieldName))
					{
						schema.add(createEntitySchemaColumn(selectedFieldName, selectedFieldName, field.getSoapType()));
					}
					
				}
			}
			else if (request instanceof ProviderDataRequest) // Apply schema for non-custom(Dynamic) query.
			{
				ProviderDataRequest preDefinedReq = (ProviderDataRequest)request;
				// A dynamic query with no selected fields returns null rather than an empty list.
				if (preDefinedReq.getSelectedFields() != null && preDefinedReq.getSelectedFields().size() > 0)
				{
					for (int i = 0; i < preDefinedReq.getSelectedFields().size(); i++)
					{
						Field selectedField = preDefinedReq.getSelectedFields().get(i);
						for (int j = 0; j < entityFields.size(); j++)
						{
							SalesForceField field = entityFields.get(j);
							if (field.getName().equals(selectedField.getFieldName()))
							{
								schema.add(createEntitySchemaColumn(selectedField.getFieldName(), selectedField.getFieldName(), field.getSoapType()));
							}
						}
					}
				}
				else
				{
					return null;
				}
			}
			else
			{
				// Any other request type also yields null.
				return null;
			}
		}
		return schema;
	}

	/**
	 * Creates a fields with the specified Salesforce SOAP type
	 * @param uniqueName		The field's unique name which may include the path from a different entity
	 * @param displayName		The display name of the field
	 * @param soapType			The Salesforce SOAP type of the field
	 * @return the dashboard column represent the field
	 */
	public static TableSchemaColumn createEntitySchemaColumn(java.lang.String uniqueName, java.lang.String displayName,
			java.lang.String soapType)
	{
		// The column's data type is derived from the SOAP type through getProviderColumnType,
		// while the raw SOAP type is kept in a new property dictionary for later lookup.
		TableSchemaColumn entitySchemaColumn = new TableSchemaColumn(uniqueName, displayName, SalesForceUtility.getProviderColumnType(soapType));
		entitySchemaColumn.setProperties(new NativeTypedDictionary());
		entitySchemaColumn.getProperties().setObjectValue(PROPERTY_SOAP_TYPE, soapType);
		return entitySchemaColumn;
	}

	/**
	 * Gets a fields SOAP type from its dashboard representation
	 * @param dashboardField	Dasboard model field
	 * @return the SOAP type
	 */
	public static java.lang.String getEntityFieldSoapType(Field dashboardField)
	{
		// Fields without properties, or with no SOAP type stored, yield null.
		if (dashboardField.getProperties() != null)
		{
			return (java.lang.String) dashboardField.getProperties().getObjectValue(PROPERTY_SOAP_TYPE);
		}

		return null;
	}
	
	/**
	 * Writes one JSON line with the resolved URL, error code and message, adding the token id only
	 * when the request carries a token.
	 */
	private static void logError(CloudError error, OAuthRequestBase request)
	{
		CPJSONObject obj = new CPJSONObject();
		obj.add("Request", request.resolveURL());
		obj.add("ErrorCode", error.getErrorCode());
		obj.add("ErrorMessage", error.getErrorMessage());
		if (request.getTokenState() != null && request.getTokenState().getToken() != null)
		{ 
			obj.add("Token.id", request.getTokenState().getToken().getJSONObject().get("id"));
		}
		_logger.error(obj.convertToString());
	}
	
	/**
	 * Checks run in a fixed order: authorization, invalid field, then bad request or not found
	 * with a readable message, else the generic handler. Each branch invokes errorBlock once and
	 * returns, so an earlier match wins.
	 */
	public static void handleRequestError(CloudError error, TokenState state, OAuthRequestBase requestBase, java.lang.String dataSourceId, TaskHandle taskHandle, DataLayerErrorBlock errorBlock)
	{
		logError(error, requestBase);
		if (error.getErrorType() == CloudErrorType.NEEDS_OAUTHORIZE)
		{
			ReportPlusError reportPlusError;
			// Refresh token or auth header errors become AUTHENTICATION_FAILED, any other
			// authorization need becomes AUTHENTICATION_NOT_CONFIGURED; both use the same
			// localized text.
			if (NativeStringUtility.contains(error.getErrorMessage(), "RefreshTokenError") || NativeStringUtility.contains(error.getErrorMessage(), "INVALID_AUTH_HEADER"))
			{
				reportPlusError = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED, NativeDataLayerLocalizeUtil.localize("Salesforce_NeedsAuthentication"), null);
			}
			else
			{
				reportPlusError = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED, NativeDataLayerLocalizeUtil.localize("Salesforce_NeedsAuthentication"), null);
			}
				reportPlusError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
				errorBlock.invoke(reportPlusError);
				return;
			
		}
		// An invalid field is reported as AUTHENTICATION_FAILED with the user's email in the
		// message, which needs state and its user info to be non-null.
		if (NativeStringUtility.contains(error.getErrorMessage(), "INVALID_FIELD"))
		{
			java.lang.String userName = state.getUserInfo().getEmail();
			ReportPlusError reportPlusError = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED, NativeDataLayerLocalizeUtil.localize("Salesforce_InvalidField", userName), null);
			reportPlusError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
			errorBlock.invoke(reportPlusError);
			return;
		}
		if (NativeStringUtility.contains(error.getErrorMessage(), "BAD_REQUEST") || NativeStringUtility.contains(error.getErrorMessage(), "NOT_FOUND"))
		{
			// The error message itself is parsed as JSON; if parsing gives null the code falls
			// through to the generic handler.
			HashMap errorMessageJson = NativeDataLayerUtility.deserializeFromJson(error.getErrorMessage(), errorBlock);
			if (errorMessageJson != null)
			{
				// When the parsed body holds a list under "root", only its first element is used
				// for the message.
				if (errorMessageJson.containsKey("root") && NativeDataLayerUtility.isJsonList(errorMessageJson.get("root")))
				{
					errorMessageJson = NativeDataLayerUtility.getJsonObject(NativeDataLayerUtility.getJsonList(errorMessageJson, "root").get(0));
				}
				
				if (errorMessageJson.containsKey("message"))
				{
					java.lang.String message = (java.lang.String)errorMessageJson.get("message");
					java.lang.String localizedErrorMessage = NativeDataLayerLocalizeUtil.localize("ErrorFromProvider", NativeDataLayerLocalizeUtil.localize("SALESFORCE"),  message)
	                        + " - " + requestBase.resolveAction();

					// Status 404 maps to AUTHENTICATION_FAILED, any other code to OTHER; the raw
					// message and native error are kept as details, and the action name is
					// appended to the localized text.
					ReportPlusError reportPlusError = new ReportPlusError(error.getErrorCode() == 404 ? ReportPlusErrorCode.AUTHENTICATION_FAILED : ReportPlusErrorCode.OTHER, localizedErrorMessage, error.getErrorMessage(), error.getNativeError());
					reportPlusError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
					errorBlock.invoke(reportPlusError);
					return;
				}
			}
		}
		// Reached when no case above matched, including a body that is not JSON or has no
		// "message" key.
		WebBasedProvidersUtility.handleError(error, dataSourceId, errorBlock, taskHandle);
	}

}
