/*
 * Supplies Salesforce metadata to the data layer: the queryable entities, the reports, and the
 * standard filters of one report as parameters. The three get methods first obtain a TokenState
 * through WebBasedProvidersUtility.getTokenState, and only in that success callback start the
 * actual Salesforce request, so on these paths the request always follows the token step. Each
 * request is started with executeReq and wrapped in a TaskHandle whose block cancels it by the
 * returned key. The outer methods add both the token task and the request task to one main handle.
 * Results reach the caller's success handler as lists of metadata or parameter objects, and
 * request failures go to SalesForceUtility.handleRequestError.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.OAuthRequestBase;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SalesForceDescribeReportRequest;
import com.lorvotor.controls.SalesForceListObjectsRequest;
import com.lorvotor.controls.SalesForceQueryRequest;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesForceMetadataProvider extends SalesForceBaseMetadataProvider {

	/**
	 * Builds a fixed metadata item without any server call. With a null presetIdText it returns
	 * the ALL_ENTITIES container, which has no data. Otherwise it returns a leaf entity item: its
	 * id, its entity property and its DataSourceItem id are all presetIdText, and both its title
	 * and display name are presetItemName localized.
	 */
	protected MetadataItem getPresetMetadataItem(BaseDataSource dataSource, MetadataItem parent, String presetItemName, String presetIdText) {
		MetadataItem resultItem = new MetadataItem();
		resultItem.setDataSource(dataSource);

		if (presetIdText == null) {
			resultItem.setDisplayName(NativeDataLayerLocalizeUtil.localizeWithContext(this, "ALL_ENTITIES"));
			resultItem.setGroupId(SalesForceProviderModel.salesForceEntitiesGroupId);
			resultItem.setHasData(false);
			resultItem.setHasResource(false);
			resultItem.setIconId(SalesForceProviderModel.salesForceAllEntityItemType);
			resultItem.setId("ALL_ENTITIES");
			resultItem.setIsContainer(true);
			resultItem.setItemType(SalesForceProviderModel.salesForceAllEntityItemType);
		} else {
			DataSourceItem dataSourceItem = new DataSourceItem();
			dataSourceItem.setId(presetIdText);
			dataSourceItem.setHasAsset(false);
			dataSourceItem.setHasTabularData(true);
			dataSourceItem.setDataSourceId(dataSource.getId());
			dataSourceItem.setTitle(NativeDataLayerLocalizeUtil.localizeWithContext(this, presetItemName));
			// The entity name is stored under the engine's entity property as well as being the
			// item id, so the item carries the object name it refers to.
			dataSourceItem.getProperties().setObjectValue(EngineConstants.entityPropertyName, presetIdText);

			resultItem.setDataSourceItem(dataSourceItem);
			resultItem.setDisplayName(NativeDataLayerLocalizeUtil.localizeWithContext(this, presetItemName));
			resultItem.setGroupId(SalesForceProviderModel.salesForceEntitiesGroupId);
			resultItem.setHasData(true);
			resultItem.setHasResource(false);
			resultItem.setIconId(SalesForceProviderModel.salesForceEntityItemType);
			resultItem.setId(presetIdText);
			resultItem.setIsContainer(false);
			resultItem.setItemType(SalesForceProviderModel.salesForceEntityItemType);
		}

		return resultItem;
	}

	protected String getMainProviderIcon() {
		return null;
	}
	
	/**
	 * Resolves a token first and lists entities only inside the token callback. The returned
	 * mainTask exists before either step finishes: the token task is added right away, and the
	 * entity request task is added later, when the token arrives.
	 */
	protected TaskHandle getAllEntities(IDataLayerContext dataLayerContext, IDataLayerUserContext dataLayerUserContext, BaseDataSource dataSource, MetadataItem parent, 
				final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final SalesForceMetadataProvider self = this;
		// Local holder for the values the anonymous callbacks read. Java lets anonymous classes
		// capture only final or effectively final locals, so mutable state lives in the fields of
		// one final object.
		class GetAllEntitiesClosure {
			public DataLayerListSuccessBlock handler;
			public DataLayerErrorBlock errorHandler;
			public TaskHandle mainTask;
			public String baseUrl;
		}
		final GetAllEntitiesClosure closure = new GetAllEntitiesClosure();
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		closure.mainTask = new TaskHandle();
		
		// Uses the data source's Url property when present; null makes requestAllEntities fall
		// back to the token's instance_url.
		closure.baseUrl = dataSource.getProperties().containsKey("Url") ? (String)(dataSource.getProperties().getObjectValue("Url")) : null;
		String resourceType = "Sales Force";
		// The token lookup is given the caller's error handler, so a token failure never reaches
		// requestAllEntities.
		TaskHandle getTokenTask = WebBasedProvidersUtility.getTokenState(dataLayerContext, dataLayerUserContext, dataSource, resourceType, 
			new DataLayerObjectSuccessBlock() {
				public void invoke(final Object tokenStateObj)
				{
					TokenState tokenState = (TokenState)tokenStateObj;
					closure.mainTask.addInternalTask(
							self.requestAllEntities(tokenState, closure.baseUrl, closure.handler, closure.errorHandler));
				}
			}, closure.errorHandler);
		closure.mainTask.addInternalTask(getTokenTask);
		
		return closure.mainTask;
	}
	
	/**
	 * Same two-step flow as getAllEntities, ending in requestAllReports; the Url property and the
	 * instance_url fallback work the same way.
	 */
	protected TaskHandle getAllReports(IDataLayerContext dataLayerContext, IDataLayerUserContext dataLayerUserContext, BaseDataSource dataSource, MetadataItem parent, 
			final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final SalesForceMetadataProvider self = this;
		class GetAllReportsClosure {
			public DataLayerListSuccessBlock handler;
			public DataLayerErrorBlock errorHandler;
			public TaskHandle mainTask;
			public String baseUrl;
		}
		final GetAllReportsClosure closure = new GetAllReportsClosure();
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		closure.mainTask = new TaskHandle();
		
		closure.baseUrl = dataSource.getProperties().containsKey("Url") ? (String)(dataSource.getProperties().getObjectValue("Url")) : null;
		String resourceType = "Sales Force";
		
		TaskHandle getTokenTask = WebBasedProvidersUtility.getTokenState(dataLayerContext, dataLayerUserContext, dataSource, resourceType, 
				new DataLayerObjectSuccessBlock() {
					public void invoke(final Object tokenStateObj)
					{
						TokenState tokenState = (TokenState)tokenStateObj;
						closure.mainTask.addInternalTask(
								self.requestAllReports(tokenState, closure.baseUrl, closure.handler, closure.errorHandler));
					}
				}, closure.errorHandler);
		closure.mainTask.addInternalTask(getTokenTask);
		
		return closure.mainTask;
	}
	
	/**
	 * Same token-first flow, but the report id comes from the data source item through
	 * SalesForceProviderModel.getReportId. The follow-up call is getReportStandardFilters, which
	 * ignores any Url property.
	 */
	protected TaskHandle getParametersForReport(IDataLayerContext dataLayerContext, IDataLayerUserContext dataLayerUserContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, 
				final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		
		final SalesForceMetadataProvider self = this;
		class GetParametersForReportClosure {
			public DataLayerListSuccessBlock handler;
			public DataLayerErrorBlock errorHandler;
			public TaskHandle mainTask;
			public BaseDataSourceItem dsItem;
		}
		final GetParametersForReportClosure closure = new GetParametersForReportClosure();
		closure.dsItem = dataSourceItem;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		closure.mainTask = new TaskHandle();
		
		String resourceType = "Sales Force";
		TaskHandle getTokenTask = WebBasedProvidersUtility.getTokenState(dataLayerContext, dataLayerUserContext, dataSource, resourceType, 
				new DataLayerObjectSuccessBlock() {
					public void invoke(final Object tokenStateObj)
					{
						TokenState tokenState = (TokenState)tokenStateObj;
						closure.mainTask.addInternalTask(
							self.getReportStandardFilters(SalesForceProviderModel.getReportId(closure.dsItem), tokenState, closure.handler, closure.errorHandler));
					}
				}, closure.errorHandler);
		closure.mainTask.addInternalTask(getTokenTask);
		
		return closure.mainTask;
	}
	
	protected String getProviderId() {
		return ProviderId;
	}
	
	/**
	 * Identifier returned by getProviderId.
	 */
	public final static String ProviderId = "SALESFORCE";

	/**
	 * Returns a new map of entity names that are left out of the entity list even when they are
	 * queryable. Only the keys matter: the sole caller tests containsKey, and every value is the
	 * same Integer 1.
	 */
	private HashMap getSalesforceExclusions()
	{
	  HashMap h = new HashMap();
	  Integer o = 1;

	
	  h.put("PlatformAction", o);
	  h.put("AppTabMember", o);
	  h.put("ColorDefinition", o);
	  h.put("ContentDocumentLink", o);
	  h.put("ContentFolderItem", o);
	  h.put("ContentFolderMember", o);
	  h.put("DataStatistics", o);
	  h.put("DatacloudAddress", o);
	  h.put("EntityParticle", o);
	  h.put("FieldDefinition", o);
	  h.put("FlexQueueItem", o);
	  h.put("FlowVariableView", o);
	  h.put("FlowVersionView", o);
	  h.put("IconDefinition", o);
	  h.put("IdeaComment", o);
	  h.put("ListViewChartInstance", o);
	  h.put("OutgoingEmail", o);
	  h.put("OutgoingEmailRelation", o);
	  h.put("OwnerChangeOptionInfo", o);
	  h.put("PicklistValueInfo", o);
	  h.put("RelationshipDomain", o);
	  h.put("RelationshipInfo", o);
	  h.put("SearchLayout", o);
	  h.put("SiteDetail", o);
	  h.put("UserEntityAccess", o);
	  h.put("UserFieldAccess", o);
	  h.put("UserRecordAccess", o);
	  h.put("Vote", o);

	  
	  return h;
	}
	
	/**
	 * Lists Salesforce objects with SalesForceListObjectsRequest and hands the caller a list of
	 * SalesForceEntityMetadata. A null baseUrl means the token's instance_url is used. The
	 * returned handle cancels the request by its key.
	 */
	public TaskHandle requestAllEntities(
		TokenState tokenState, String baseUrl,
		final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final SalesForceMetadataProvider self = this;
		
		class RequestAllEntitiesClosure {
			public DataLayerListSuccessBlock handler;
			public DataLayerErrorBlock errorHandler;
			public String requestKey;
			public TokenState tokenState; 
			public TaskHandle task;
		}
		
		final RequestAllEntitiesClosure closure = new RequestAllEntitiesClosure();
		closure.tokenState = tokenState;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		// task stays null until executeReq returns; the error block reads closure.task when it
		// runs, not when it is built.
		closure.task = null;
		
		if (baseUrl == null)
			baseUrl = closure.tokenState.getToken().resolveStringForKey("instance_url");
		SalesForceListObjectsRequest sfr = new SalesForceListObjectsRequest("sfrequest", closure.tokenState, baseUrl, 
			new RequestSuccessBlock() {
				public void invoke(RequestBase req, Object result)
				{
					ArrayList entities = new ArrayList();
					ArrayList rawEntities = (ArrayList)result;
					// Built once per response, before the loop, not once per entity.
					HashMap exclusions = self.getSalesforceExclusions();
					for (int i = 0; i < rawEntities.size(); i++) {
						HashMap rawEntity = (HashMap)rawEntities.get(i);
						// An entity is kept only if it is queryable and not deprecatedAndHidden,
						// and then only if its name is not in the exclusions. For example, a
						// queryable, non-hidden Vote entry is still dropped.
						if ((Boolean)rawEntity.get("queryable") && !(Boolean)rawEntity.get("deprecatedAndHidden")) {
							SalesForceEntityMetadata entity = new SalesForceEntityMetadata((String)rawEntity.get("name"));
							entity.setName((String)rawEntity.get("name"));
							if (!exclusions.containsKey(entity.getName()))
							{
								entity.setLabel((String)rawEntity.get("label"));
								entity.setLabelPlural((String)rawEntity.get("labelPlural"));
								entities.add(entity);
							}
						}
					}
					// Called once with the filtered list, which is empty when no entity passes the
					// checks.
					closure.handler.invoke(entities);
				}
			}, 
			new RequestErrorBlock() {
				public void invoke(RequestBase req, CloudError error)
				{
					// Hands the error, the token state, the failing request and this call's task
					// to the shared Salesforce error handling, together with the caller's error
					// handler.
					SalesForceUtility.handleRequestError(error, closure.tokenState, (OAuthRequestBase)req, 
							null, closure.task, closure.errorHandler);
				}
			});
		
		// executeReq returns the key that identifies this request to cancelReq.
		closure.requestKey = self.executeReq(sfr);
		final String fRequestKey = closure.requestKey;
		// Invoking this handle's block cancels the request started above, using that key.
		closure.task = new TaskHandle(new DataLayerAsyncBlock() {
			public void invoke()
			{
				self.cancelReq(fRequestKey);
			}
		});
		
		return closure.task;
	}
	
	/**
	 * Queries the Report object and hands the caller one SalesForceReportMetadata, with Id and
	 * Name, for each report not marked deleted.
	 */
	public TaskHandle requestAllReports(
			TokenState tokenState, String baseUrl,
			final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final SalesForceMetadataProvider self = this;
		
		class RequestAllReportsClosure {
			public DataLayerListSuccessBlock handler;
			public DataLayerErrorBlock errorHandler;
			public String requestKey;
			public TokenState tokenState; 
			public TaskHandle task;
		}
		final RequestAllReportsClosure closure = new RequestAllReportsClosure();
		closure.tokenState = tokenState;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		closure.task = null;
		
		if (baseUrl == null)
			baseUrl = closure.tokenState.getToken().resolveStringForKey("instance_url");

		// Fields selected from Report; the loop below reads only Id, Name and IsDeleted from each
		// row.
		String queryFields = "Id,Name,Description,DeveloperName,FolderName,Format,IsDeleted,OwnerId";
	    // Extra query text. In SOQL, USING SCOPE everything selects records across all scopes and
	    // ORDER BY Name ASC sorts them by name; the loop keeps the record order it receives.
	    String baseQuery = "USING SCOPE everything ORDER BY Name ASC";

	    SalesForceQueryRequest sfr = new SalesForceQueryRequest("sfAllReports", closure.tokenState, baseUrl,
                queryFields, "Report", baseQuery, null,
                new RequestSuccessBlock() {
					public void invoke(RequestBase req, Object result) {
						ArrayList reports = new ArrayList();
						CPJSONObject res = (CPJSONObject)result;
						// Rows arrive under records in the response object.
						ArrayList rawReports = res.resolveListForKey("records");
						
						for(int i = 0; i < rawReports.size(); i++) {
							HashMap rawReport = (HashMap) rawReports.get(i);
							// Rows with IsDeleted true are skipped.
							if (!(Boolean)rawReport.get("IsDeleted")) {
								SalesForceReportMetadata report = new SalesForceReportMetadata();
								report.setId((String)rawReport.get("Id"));
								report.setName((String)rawReport.get("Name"));
								reports.add(report);
							}
						}
						closure.handler.invoke(reports);
					}
                },
                new RequestErrorBlock() {
					public void invoke(RequestBase req, CloudError error)
					{
						SalesForceUtility.handleRequestError(error, closure.tokenState, (OAuthRequestBase)req, 
								null, closure.task, closure.errorHandler);
					}
                });
		
		closure.requestKey = self.executeReq(sfr);
		final String fRequestKey = closure.requestKey;
		closure.task = new TaskHandle(new DataLayerAsyncBlock() {
			public void invoke()
			{
				self.cancelReq(fRequestKey);
			}
		});
		
		return closure.task;
	}
	
	/**
	 * Describes one report and turns its metadata into a parameter list. The order is fixed by the
	 * three parse calls: scope first, then standard filters, then the standard date filter.
	 */
	private TaskHandle getReportStandardFilters(String reportId, TokenState tokenState, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final SalesForceMetadataProvider self = this;
		
		class GetReportStandardFiltersClosure {
			public TokenState tokenState;
			public DataLayerListSuccessBlock handler;
			public DataLayerErrorBlock errorHandler;
			public String requestKey;
			public TaskHandle taskHandle;
		}
		
		final GetReportStandardFiltersClosure closure = new GetReportStandardFiltersClosure();
		closure.tokenState = tokenState;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		closure.taskHandle = null;
		
		// Always takes instance_url from the token's JSON, unlike the list methods, which prefer
		// the data source Url.
		String baseUrl = (String)(closure.tokenState.getToken().getJSONObject().get("instance_url"));
		SalesForceDescribeReportRequest sfr = new SalesForceDescribeReportRequest("sfRequest", closure.tokenState, baseUrl, 
					reportId, 
					new RequestSuccessBlock() {
						public void invoke(RequestBase req, Object result)
						{
							CPJSONObject resultObj = (CPJSONObject)result;
							// The three sections of the describe response that the parse methods
							// read.
							HashMap reportMetadata = (HashMap)resultObj.resolveObjectForKey("reportMetadata");
							HashMap reportExtendedMetadata = (HashMap)resultObj.resolveObjectForKey("reportExtendedMetadata");
							HashMap reportTypeMetadata = (HashMap)resultObj.resolveObjectForKey("reportTypeMetadata");
							ArrayList params = new ArrayList();
							
							// Each parse step adds to params only when its section in
							// reportMetadata is not JSON null, so the handler can receive an empty
							// list.
							self.parseScope(params, reportMetadata, reportTypeMetadata);
							self.parseStandardFilterInfos(params, reportMetadata, reportTypeMetadata);
							self.parseStandardDateFilter(params, reportMetadata, reportExtendedMetadata, reportTypeMetadata);
							
							closure.handler.invoke(params);
						}
					},
					new RequestErrorBlock() {
						public void invoke(RequestBase req, CloudError error)
						{
							SalesForceUtility.handleRequestError(error, closure.tokenState, (OAuthRequestBase)req, 
									null, closure.taskHandle, closure.errorHandler);
						}
					});
		closure.requestKey = self.executeReq(sfr);
		final String fRequestKey = closure.requestKey;
		closure.taskHandle = new TaskHandle(new DataLayerAsyncBlock() {
			public void invoke()
			{
				self.cancelReq(fRequestKey);
			}
		});
		
		return closure.taskHandle;
	}
	
	/**
	 * Adds a SalesForceScopeParam. Its value is the report's current scope, and its valid values
	 * are the label/value pairs listed in the report type's scopeInfo.
	 */
	private void parseScope(ArrayList params, HashMap reportMetadata, HashMap reportTypeMetadata) {
		if (!NativeJSONUtility.isJSONNullValue(reportMetadata.get("scope"))) {
			SalesForceScopeParam scopeParam = new SalesForceScopeParam();
			
			scopeParam.setValue((String)reportMetadata.get("scope"));
			
			// The scope choices come from the report type, not from the report.
			HashMap scopeInfo = (HashMap)reportTypeMetadata.get("scopeInfo");
			ArrayList rawScopeValues = (ArrayList)scopeInfo.get("values");
			for (int i = 0; i < rawScopeValues.size(); i++) {
				HashMap value = (HashMap)rawScopeValues.get(i);
				SalesForceParamValidValue validValue = new SalesForceParamValidValue();
				validValue.setLabel((String)value.get("label"));
				validValue.setValue((String)value.get("value"));
				scopeParam.addValidValue(validValue);
			}
			
			params.add(scopeParam);
		}
	}
	
	/**
	 * Adds one SalesForceStandardFilterInfo for each entry of the report type's
	 * standardFilterInfos, using the report's own standardFilters as default values.
	 */
	private void parseStandardFilterInfos(ArrayList params, HashMap reportMetadata, HashMap reportTypeMetadata) {
		if (!NativeJSONUtility.isJSONNullValue(reportMetadata.get("standardFilters"))) {
			ArrayList standardFilters = (ArrayList)reportMetadata.get("standardFilters");
			// Maps each filter name to the value set in the report. For example, a report filter
			// named status with value open makes open the default of the status parameter.
			HashMap defaultFilters = new HashMap();
			for (int i = 0; i < standardFilters.size(); i++) {
				HashMap filter = (HashMap)standardFilters.get(i);
				defaultFilters.put((String)filter.get("name"), (String)filter.get("value"));
			}
			// Parameters come only from the report type's keys. A report filter whose name has no
			// entry here produces no parameter, and a type entry with no matching report filter
			// gets a null default.
			if (!NativeJSONUtility.isJSONNullValue(reportTypeMetadata.get("standardFilterInfos"))) {
				HashMap standardFilterInfos = (HashMap)reportTypeMetadata.get("standardFilterInfos");
				ArrayList standardFiltersNames = NativeJSONUtility.getKeys(standardFilterInfos);
				for (int i = 0; i < standardFiltersNames.size(); i++) {
					String filterName = (String)standardFiltersNames.get(i);
					HashMap filterInfo = (HashMap)standardFilterInfos.get(filterName);
					SalesForceStandardFilterInfo standardFilterInfo = parseStandardFilterInfo(filterName, filterInfo);
					standardFilterInfo.setDefaultValue((String)defaultFilters.get(standardFilterInfo.getName()));
					params.add(standardFilterInfo);
				}
			}
		}
	}
	
	/**
	 * Turns one standardFilterInfos entry into a parameter with a name, label and type, and with
	 * its filterValues as choices.
	 */
	private SalesForceStandardFilterInfo parseStandardFilterInfo(String name, HashMap filterInfo) {
		SalesForceStandardFilterInfo standardFilterInfo = new SalesForceStandardFilterInfo();
		standardFilterInfo.setName(name);
		standardFilterInfo.setLabel((String)filterInfo.get("label"));
		standardFilterInfo.setType((String)filterInfo.get("type"));
		
		ArrayList filterValues = (ArrayList)filterInfo.get("filterValues");
		for (int i = 0; i < filterValues.size(); i++) {
			HashMap filterValue = (HashMap)filterValues.get(i);
			SalesForceParamValidValue validValue = new SalesForceParamValidValue();
			validValue.setLabel((String)filterValue.get("label"));
			// The choice value comes from the entry's name field, while its label comes from
			// label.
			validValue.setValue((String)filterValue.get("name"));
			standardFilterInfo.addValidValue(validValue);
		}
		
		return standardFilterInfo;
	}
	
	/**
	 * Adds one SalesForceStandardDateFilter describing the report's date filter: its column,
	 * default duration, optional start and end dates, a label, and the list of allowed durations.
	 */
	private void parseStandardDateFilter(ArrayList params, HashMap reportMetadata, HashMap reportExtendedMetadata, HashMap reportTypeMetadata) {
		if (!NativeJSONUtility.isJSONNullValue(reportMetadata.get("standardDateFilter"))) {
			HashMap standardDateFilterInfo = (HashMap)reportMetadata.get("standardDateFilter");
			SalesForceStandardDateFilter standardDateFilter = new SalesForceStandardDateFilter();
			standardDateFilter.setColumn((String)standardDateFilterInfo.get("column"));
			// The durationValue set in the report becomes the parameter's default.
			standardDateFilter.setDefaultValue((String)standardDateFilterInfo.get("durationValue"));
			
			standardDateFilter.setStartDate((String)NativeDataLayerUtility.unwrapJsonNull(standardDateFilterInfo.get("startDate")));
			standardDateFilter.setEndDate((String)NativeDataLayerUtility.unwrapJsonNull(standardDateFilterInfo.get("endDate")));
			
			// The label is the column's label from detailColumnInfo; if the column is not listed
			// there, the raw column name is used as the label.
			HashMap detailColumnInfo = (HashMap)reportExtendedMetadata.get("detailColumnInfo");
			if (detailColumnInfo.containsKey(standardDateFilter.getColumn())) {
				HashMap detailInfo = (HashMap) detailColumnInfo.get(standardDateFilter.getColumn());
				standardDateFilter.setLabel((String)detailInfo.get("label"));
			} else {
				standardDateFilter.setLabel(standardDateFilter.getColumn());
			}
			
			// A CUSTOM choice with the localized all-time label is always the first valid value.
			SalesForceParamValidValue allTimeParamValidValue = new SalesForceParamValidValue();
			allTimeParamValidValue.setLabel(NativeDataLayerLocalizeUtil.localize("Salesforce_AllTime"));
			allTimeParamValidValue.setValue("CUSTOM");
			standardDateFilter.addValidValue(allTimeParamValidValue);
			
			// The remaining choices follow the report type's duration groups in order, group by
			// group.
			ArrayList standardFilterDurationGroups = (ArrayList)reportTypeMetadata.get("standardDateFilterDurationGroups");
			for (int i = 0; i < standardFilterDurationGroups.size(); i++) {
				HashMap durationGroup = (HashMap)standardFilterDurationGroups.get(i);
				ArrayList durationInfos = (ArrayList)durationGroup.get("standardDateFilterDurations");
				
				for (int j = 0; j < durationInfos.size(); j++) {
					HashMap duration = (HashMap)durationInfos.get(j);
					String label = (String)duration.get("label");
					String value = (String)duration.get("value");
					// CUSTOM entries from the server are skipped, so CUSTOM appears only once,
					// with the label added above. For example, a group holding THIS_MONTH and
					// CUSTOM contributes only THIS_MONTH.
					if (!value.equals("CUSTOM")) {
						SalesForceParamValidValue validValue = new SalesForceParamValidValue();
						validValue.setLabel(label);
						validValue.setValue(value);
						standardDateFilter.addValidValue(validValue);
					}
				}
			}
			
			params.add(standardDateFilter);
		}
	}


}
