/*
 * Wires the provider from metadata taken from LinkedInMetadataProvider, the date field name and a
 * list of sub-providers, all passed to BaseXmlaPretenderProvider. The sub-providers cover ad
 * analytics plus the conversions, creatives, campaigns and campaign groups entities. Data spec
 * initialization goes to the analytics sub-provider through the inherited insightsDataProvider
 * field. Tabular requests pass through XmlaToTabularDataSpecConverter, and the result gets a
 * copied data source item that carries the pivot table flag later read by
 * LinkedInDateRangeParameter. Verifying a connection first resolves a token state, then sends a
 * user info request and reports through the caller's handlers.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.CloudProviderTypeUtility;
import com.lorvotor.controls.LinkedInOAuthProvider;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerService;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.BaseXmlaPretenderProvider;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.XmlaToTabularDataSpecConverter;
import com.lorvotor.reportplus.datalayer.providers.facebook.FacebookProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkedInProvider extends BaseXmlaPretenderProvider {
	
	public LinkedInProvider(IDataLayerService dataLayerService) {
		super(dataLayerService, new LinkedInMetadataProvider(), ProviderKeys.linkedInProviderKey, createSubProvs(), LinkedInProviderModel.DATE_FIELD,true);
	}
	
	/**
	 * Each entity provider gets a config name that selects its resource file, a display name, and
	 * its key field string as given; the analytics provider is added first.
	 */
	private static ArrayList createSubProvs() {
		ArrayList subProvs = new ArrayList();

		LinkedInAdAnalyticsProvider internalProvider = new LinkedInAdAnalyticsProvider();
		subProvs.add(internalProvider);

		LinkedInEntityProvider conversionsProvider = new LinkedInEntityProvider(
				LinkedInProviderModel.ENTITY_CONVERSIONS, 
				"Conversions", 
				"csn.urn",
				new HashMap()
				);
		subProvs.add(conversionsProvider);

		LinkedInCreativesEntityProvider creativesProvider = new LinkedInCreativesEntityProvider();
		subProvs.add(creativesProvider);

		LinkedInEntityProvider campaignsProvider = new LinkedInEntityProvider(
				LinkedInProviderModel.ENTITY_CAMPAIGNS, 
				"Campaigns", 
				"cgn.urn",
				createCampaignEntityToFK());
		subProvs.add(campaignsProvider);

		LinkedInEntityProvider campaignGroupsProvider = new LinkedInEntityProvider(
				LinkedInProviderModel.ENTITY_CAMPAIGN_GROUPS, 
				"Campaign Groups", 
				"grp.urn",
				createCampaignGroupEntityToFK());
		subProvs.add(campaignGroupsProvider);

		return subProvs;
	}	

	/**
	 * Only campaigns declare a link, to campaign groups through "cgn.campaignGroup"; campaign
	 * groups and conversions get empty maps, so they declare none.
	 */
	private static HashMap createCampaignEntityToFK(){
		HashMap entitiesToForeignKeys = new HashMap();
		entitiesToForeignKeys.put(LinkedInProviderModel.ENTITY_CAMPAIGN_GROUPS,"cgn.campaignGroup");
		return entitiesToForeignKeys;
	}
	private static HashMap createCampaignGroupEntityToFK(){
		HashMap entitiesToForeignKeys = new HashMap();
		return entitiesToForeignKeys;
	}
	
	@Override
	public TaskHandle initializeDataSpec (IDataLayerContext context, RequestContext requestContext, XmlaDataSpec dataSpec, DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
		// The cast throws ClassCastException unless the inherited insightsDataProvider holds a
		// LinkedInAdAnalyticsProvider.
		LinkedInAdAnalyticsProvider analyticsProvider = (LinkedInAdAnalyticsProvider)insightsDataProvider;
		analyticsProvider.initializeDataSpec(dataSpec);
		// The success handler runs synchronously, before this method returns a fresh TaskHandle.
		successHandler.invoke();
		return new TaskHandle();
	}
	
	@Override
	public TaskHandle toTabularDataSpec(IDataLayerContext context, WidgetDataRequest dataRequest, boolean pivotTableSourceDataRequest, final DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
			
		XmlaToTabularDataSpecConverter converter = new XmlaToTabularDataSpecConverter();
		// The converter receives the inherited dateFieldName, and the anonymous block below
		// changes its result before the caller's successHandler sees it.
		return converter.getTabularDataSpecForRequest(context,dataRequest, dateFieldName, new DataLayerObjectSuccessBlock() {
			
			@Override
			public void invoke(Object result) {
				TabularDataSpec tabularDataSpec = (TabularDataSpec)result;
								
				//copy the data source item before setting the pivot table flag on it
				tabularDataSpec.setDataSourceItem(new DataSourceItem(tabularDataSpec.getDataSourceItem().toJson()));
				// LinkedInDateRangeParameter.process reads this flag: when it is true, a missing
				// date range becomes an error instead of getting the fallback range.
				FacebookProviderModel.setPivotTableSourceDataRequestFlag(tabularDataSpec.getDataSourceItem(), pivotTableSourceDataRequest);
				
				successHandler.invoke(tabularDataSpec);
			}
		}, errorHandler);
	}
	
	@Override
	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
		
		// The user info result is ignored; any successful response counts as a verified
		// connection.
		final RequestSuccessBlock accountSuccess = new RequestSuccessBlock() {
			
			@Override
			public void invoke(RequestBase requestBase, Object result) {
				successHandler.invoke();
			}
		};
		
		final RequestErrorBlock error = new RequestErrorBlock() {
			
			@Override
			public void invoke(RequestBase requestBase, CloudError cloudError) {
				// The CloudError is turned into a ReportPlusError tagged with the data source id
				// before it reaches the caller.
				ReportPlusError error = WebBasedProvidersUtility.createReportPlusError(cloudError, request.getDataSource().getId());
				errorHandler.invoke(error);
			}
		};
		
		// Runs once a token state is available, builds the user info request from it and hands it
		// to executeReq, so the two blocks above fire only after that request completes.
		DataLayerObjectSuccessBlock tokenResolve = new DataLayerObjectSuccessBlock() {
			
			@Override
			public void invoke(Object result) {
				TokenState tokenState = (TokenState)result;
				
				Request userInfoRequest = (Request) LinkedInOAuthProvider.retrieveUserDataRequest(tokenState, accountSuccess, error);
				
				executeReq(userInfoRequest);
			}
		};
			
		// The handle returned belongs to the token lookup; the user info request that follows is
		// started separately inside tokenResolve.
		return WebBasedProvidersUtility.getTokenState(
				context, 
				request.getContext().getUserContext(), 
				request.getDataSource(), 
				CloudProviderTypeUtility.convertTypeToString(CloudProviderType.LINKED_IN), 
				tokenResolve, 
				errorHandler);
	}
}
