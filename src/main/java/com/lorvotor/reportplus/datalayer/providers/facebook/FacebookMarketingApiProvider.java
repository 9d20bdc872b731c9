/*
 * Assembles the Facebook data provider from an insights sub-provider and three ad entity
 * sub-providers: ads, ad sets and campaigns. Each entity sub-provider has an id column and a map
 * that links it to its parent entities through foreign key columns. Data spec initialization is
 * delegated to the insights provider. Tabular conversion runs through
 * XmlaToTabularDataSpecConverter and then tags the result with the pivot-table flag. Connection
 * checks first get a token state and then request account info with it.
 */
package com.lorvotor.reportplus.datalayer.providers.facebook;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.CloudProviderTypeUtility;
import com.lorvotor.controls.FacebookGetAccountInfo;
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
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.BaseXmlaPretenderProvider;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.XmlaToTabularDataSpecConverter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Facebook provider built as an XMLA pretender over one insights sub-provider and three ad entity
 * sub-providers, with FacebookProviderModel.DATE_FIELD as the date field.
 */
public class FacebookMarketingApiProvider extends BaseXmlaPretenderProvider {
	/**
	 * Builds four sub-providers in this fixed order: insights, ads, ad sets, campaigns. Each
	 * entity gets its key, display name, id column and foreign key map.
	 */
	private static ArrayList createSubProvs() {
		ArrayList result = new ArrayList();
		result.add(new FacebookInsightsProvider());
		result.add(new FacebookAdsEntitiesProvider(FacebookProviderModel.ENTITY_ADS, "Ads", "ad.id", createAdEntityToFK()));
		result.add(new FacebookAdsEntitiesProvider(FacebookProviderModel.ENTITY_ADSETS, "Ad Sets", "as.id", createAdSetEntityToFK()));
		result.add(new FacebookAdsEntitiesProvider(FacebookProviderModel.ENTITY_CAMPAIGNS, "Campaigns", "c.id", createCampaignEntityToFK()));
		return result;
	}
	
	/**
	 * Campaigns have no parent entity, so their foreign key map is empty.
	 */
	private static HashMap createCampaignEntityToFK() {
		return new HashMap();
	}
	
	/**
	 * Ad sets link upward only to campaigns, through as.campaign_id.
	 */
	private static HashMap createAdSetEntityToFK() {
		HashMap result = new HashMap();
		result.put(FacebookProviderModel.ENTITY_CAMPAIGNS, "as.campaign_id");
		return result;
	}
	
	/**
	 * Ads link to both parents: campaigns through ad.campaign_id and ad sets through ad.adset_id.
	 */
	private static HashMap createAdEntityToFK() {
		HashMap result = new HashMap();
		result.put(FacebookProviderModel.ENTITY_CAMPAIGNS, "ad.campaign_id");
		result.put(FacebookProviderModel.ENTITY_ADSETS, "ad.adset_id");
		return result;
	}
	
	public FacebookMarketingApiProvider(IDataLayerService dls) {
		super(dls, new FacebookMarketingApiMetadataProvider(), ProviderKeys.facebookProviderKey, createSubProvs(), FacebookProviderModel.DATE_FIELD, true);
	}
	
	public TaskHandle initializeDataSpec(IDataLayerContext context, RequestContext rc, XmlaDataSpec xmlaSpec, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		((FacebookInsightsProvider)insightsDataProvider).initializeDataSpec(xmlaSpec);
		// The spec is filled in synchronously by the insights provider, so the handler is called
		// at once and an unlinked handle is returned.
		handler.invoke();
		return new TaskHandle();
	}
	
	public TaskHandle toTabularDataSpec(IDataLayerContext context, WidgetDataRequest rc, final boolean pivotTableSourceDataRequest, final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		
		class ToTabularDataSpecCaptures {
			public boolean pivotTableSourceDataRequest;
			public DataLayerObjectSuccessBlock handler;
		}
		
		final ToTabularDataSpecCaptures captured = new ToTabularDataSpecCaptures();
		captured.pivotTableSourceDataRequest = pivotTableSourceDataRequest;
		captured.handler = handler;
		
		// The converter builds the tabular spec, using FacebookProviderModel.DATE_FIELD as the
		// date field. The success block then adjusts that spec before passing it on.
		return (new XmlaToTabularDataSpecConverter()).getTabularDataSpecForRequest(context, rc, FacebookProviderModel.DATE_FIELD, new DataLayerObjectSuccessBlock() {public void invoke(Object obj) {
			TabularDataSpec result = (TabularDataSpec)obj;
			// Replaces the spec's data source item with a new instance built from its JSON form.
			// The flag set on the next line therefore lands on this new instance, not on the
			// object the converter produced.
			result.setDataSourceItem(new DataSourceItem(result.getDataSourceItem().toJson()));
			FacebookProviderModel.setPivotTableSourceDataRequestFlag(result.getDataSourceItem(), captured.pivotTableSourceDataRequest);
			captured.handler.invoke(result);
		}}, errorHandler);
	}
	
	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		
		class VerifyConnectionCaptures {
			public RequestSuccessBlock accountSuccess;
			public RequestErrorBlock error;
			public ProviderVerifyConnectionRequest request;
			public DataLayerSuccessBlock handler;
			public DataLayerErrorBlock errorHandler;
		}
		
		final VerifyConnectionCaptures captured = new VerifyConnectionCaptures();
		captured.request = request;
		captured.handler = handler;
		captured.errorHandler = errorHandler;
		
		// The account info result is ignored. Any successful response counts as a verified
		// connection.
		captured.accountSuccess = new RequestSuccessBlock() {public void invoke(RequestBase request, Object result) {
			captured.handler.invoke();
		}};
		// A request error is converted to a ReportPlusError that carries the data source id.
		captured.error = new RequestErrorBlock() {public void invoke(RequestBase request, CloudError error) { 
			captured.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, captured.request.getDataSource().getId()));
		}};
		
		// A failure to get the token state goes straight to errorHandler, without the conversion
		// used for request errors. The returned handle is the one from the token lookup.
		return WebBasedProvidersUtility.getTokenState(context, captured.request.getContext().getUserContext(), captured.request.getDataSource(), CloudProviderTypeUtility.convertTypeToString(CloudProviderType.FACEBOOK), new DataLayerObjectSuccessBlock() {public void invoke(Object obj) {
			TokenState tokenState = (TokenState)obj;
			
			// The account info request is built with the token state and the prepared callbacks,
			// and is started through executeReq.
			FacebookGetAccountInfo req = new FacebookGetAccountInfo(tokenState, captured.accountSuccess, captured.error);
			executeReq(req);
		}}, errorHandler);
	}
}
