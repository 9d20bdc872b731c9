/*
 * Builds the browsing tree for a Google Analytics data source and answers the OAuth and
 * descriptive queries that the data layer asks of a metadata provider. getRoot yields a
 * data-source item, and getChildren dispatches on the parent's item type to one of the abstract
 * fetchers (accounts, profiles, views, columns, segments). Each branch then turns the fetched
 * objects into MetadataItem/DataSourceItem pairs before handing the list to the caller's success
 * block. Account and profile ids travel down the tree in each child's parameters or properties,
 * where getProperty reads them back when the next level is fetched. Parameter, parameter-value and
 * additional-item queries always answer with empty lists on the task executor.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics;

import com.lorvotor.controls.GoogleAnalyticsMetadataColumnObject;
import com.lorvotor.controls.GoogleAnalyticsMetadataSegmentObject;
import com.lorvotor.controls.GoogleOAuthProvider;
import com.lorvotor.controls.OAuthProvider;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SimpleRequestManager;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.GroupMetadata;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.IOAuthMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataIcon;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParameterValuesRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class GoogleAnalyticsBaseMetadataProvider implements IMetadataProvider, IOAuthMetadataProvider
{
	/**
	 * One request manager per provider instance; executeReq and cancelReq share it, so an id
	 * returned by one is only meaningful to the other on the same instance.
	 */
	SimpleRequestManager _reqManager = new SimpleRequestManager();

	/**
	 * Hands the request to the shared manager and returns the id string it assigns, which callers
	 * keep in order to cancel later through cancelReq.
	 */
	protected String executeReq(Request req){
		return _reqManager.executeAndManage(req);
	}
	
	protected void cancelReq(String reqId){
		_reqManager.cancelRequest(reqId);
	}
	
	/**
	 * Carries the caller's success block into the anonymous async block below; the other closure
	 * classes in this type play the same role for their methods.
	 */
	class GetAdditionalMetadataItemsClosure {
		public DataLayerMetadataItemListSuccessBlock handler;
		
	}

	/**
	 * Ignores the data source, auth info and groupId and always reports an empty list. The list is
	 * delivered asynchronously through the context's task executor, so the success block runs
	 * after this method returns, not inside it.
	 */
	@Override
	public TaskHandle getAdditionalMetadataItems(IDataLayerContext context,
			IDataLayerUserContext userContext, BaseDataSource dataSource,
			AuthenticationInfo authInfo, final String groupId,
			final DataLayerMetadataItemListSuccessBlock successBlock,
			final DataLayerErrorBlock errorBlock) {
		final GetAdditionalMetadataItemsClosure closure = new GetAdditionalMetadataItemsClosure();
		closure.handler = successBlock;
		
		// Failures inside the async block are routed to errorBlock by the executor rather than
		// thrown to this caller.
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()  {
			public void invoke(){
				final ArrayList<MetadataItem> results = new ArrayList<MetadataItem>();
				closure.handler.invoke(results);
			}
		}, errorBlock);
		
		// The returned handle is a fresh object that is not linked to the queued task.
		return new TaskHandle();
	}

	/**
	 * Subclasses supply the id that names the provider; it is also used as the localization key in
	 * getProviderLocalizedName and as the ProviderMetadata id.
	 */
	protected abstract String getProviderId();

	/**
	 * Icon data used by getIcon for every id except the profile item type.
	 */
	protected  abstract  String getMainProviderIcon();

	/**
	 * Looks up the provider id as a localization key, passing this provider as the context.
	 */
	protected String getProviderLocalizedName(){
		String name = NativeDataLayerLocalizeUtil.localizeWithContext(this, getProviderId());
		return  name;
	}

	/**
	 * Resolves a named value for a tree item by checking three places in a fixed order. The item's
	 * DataSourceItem properties come first, then the data source's properties, and last the
	 * DataSourceItem parameters. Values must be Strings because of the cast. For example, an
	 * account item built below stores its account id only in parameters, so the first two checks
	 * miss and the third returns it.
	 */
	private static String getProperty(MetadataItem parent, String propName){
		String res = null;

		// containsKey is checked rather than the value, so a key that is present with a null value
		// still wins over later sources.
		if (parent.getDataSourceItem() != null && parent.getDataSourceItem().getProperties().containsKey(propName)) {
			res = (String) parent.getDataSourceItem().getProperties().getObjectValue(propName);
		} else if (parent.getDataSource() != null && parent.getDataSource().getProperties().containsKey(propName)) {
			res = (String) parent.getDataSource().getProperties().getObjectValue(propName);
		} else {
			// A root item has no DataSourceItem, so when neither properties map holds the key this
			// yields null instead of reading parameters.
			res = (String) (parent.getDataSourceItem() == null ? null : parent.getDataSourceItem().getParameters().getObjectValue(propName));
		}

		return res;
	}

	/**
	 * Account id for the parent item, found through the same three-step lookup as getProperty.
	 */
	protected static String getAccountId(MetadataItem parent){
		return getProperty(parent, EngineConstants.gAAccountIdPropertyName);
	}

	protected static String getProfileId(MetadataItem parent){
		return getProperty(parent, EngineConstants.gAProfileIdPropertyName);
	}

	/**
	 * Must call successBlock with an ArrayList of GoogleAnalyticsAccountObject; getChildren casts
	 * the raw list to that element type, so any other element type fails when the loop reads it.
	 */
	protected abstract TaskHandle getAccounts(IDataLayerContext context,
			IDataLayerUserContext userContext, BaseDataSource dataSource,
			MetadataItem parent, DataLayerListSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock);

	/**
	 * Success list must hold GoogleAnalyticsProfileObject elements, which getChildren's profiles
	 * branch casts to.
	 */
	protected abstract TaskHandle getProfiles(IDataLayerContext context,
								IDataLayerUserContext userContext, BaseDataSource dataSource,
								MetadataItem parent, DataLayerListSuccessBlock successBlock,
								DataLayerErrorBlock errorBlock);

	/**
	 * Success list must hold GoogleAnalyticsViewObject elements, which getChildren's views branch
	 * casts to.
	 */
	protected abstract TaskHandle getViews(IDataLayerContext context,
			IDataLayerUserContext userContext, BaseDataSource dataSource,
			MetadataItem parent, DataLayerListSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock);

	/**
	 * Success list must hold GoogleAnalyticsMetadataSegmentObject elements, which getChildren's
	 * segments branch casts to.
	 */
	protected abstract TaskHandle getSegments(IDataLayerContext context,
			IDataLayerUserContext userContext, BaseDataSource dataSource,
			MetadataItem parent, DataLayerListSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock);
	
	/**
	 * Success list must hold GoogleAnalyticsMetadataColumnObject elements, which getChildren's
	 * columns branch casts to.
	 */
	protected abstract TaskHandle getColumns(IDataLayerContext context,
			IDataLayerUserContext userContext, BaseDataSource dataSource,
			MetadataItem parent, DataLayerListSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock);

	/**
	 * Holds the caller's handler, the data source and the parent item so that each mapping
	 * callback can stamp them onto the children it builds.
	 */
	class GetChildrenClosure {
		public DataLayerMetadataItemListSuccessBlock handler;
		public BaseDataSource dataSource;
		public MetadataItem parentItem;
	}

	/**
	 * Picks a fetcher by comparing the parent's item type with fixed constants and returns that
	 * fetcher's TaskHandle. Only the mapping from fetched objects to metadata items happens here.
	 * The fetcher's success block does that mapping and then calls the caller's handler once with
	 * the whole list. Fetch errors go straight to the caller's errorBlock.
	 */
	@Override
	public TaskHandle getChildren(IDataLayerContext context,
			MetadataProviderChildrenRequest request,
			DataLayerMetadataItemListSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock) {


		final GetChildrenClosure closure = new GetChildrenClosure();
		closure.handler = successBlock;
		closure.dataSource = request.getDataSource();
		closure.parentItem = request.getParentItem();
		
		// A null type is reported synchronously through errorBlock and no fetch is started.
		String parentItemType = closure.parentItem.getItemType();
		if (parentItemType == null)
		{
			errorBlock.invoke(new ReportPlusError("Invalid item type: null"));
			return new TaskHandle();
		}
		
		// This string is the item type getRoot assigns, so expanding the root lists accounts.
		if (parentItemType.equals("METADATA-ITEM-TYPE-DATASOURCE"))
		{
			return getAccounts(context, request.getContext().getUserContext(), closure.dataSource, closure.parentItem, new DataLayerListSuccessBlock() {

				@Override
				public void invoke(ArrayList resultObj) {
					// Unchecked cast; the element type is enforced only when results.get(i) is
					// assigned below.
					ArrayList<GoogleAnalyticsAccountObject> results = (ArrayList<GoogleAnalyticsAccountObject>)resultObj;
					
					ArrayList<MetadataItem> toSend = new ArrayList<MetadataItem>();
					
					int count = results.size();
					for (int i = 0; i < count; i++)
					{
						GoogleAnalyticsAccountObject gaao = results.get(i);
						DataSourceItem res = new DataSourceItem();
						res.setId(gaao.getAccountId());
						res.setHasAsset(false);
						res.setHasTabularData(true);
						res.setTitle(gaao.getAccountName());
						// Every child is tied to the data source captured from the request, not to
						// anything in the fetched object.
						res.setDataSourceId(closure.dataSource.getId());
						
						// kind, starred and the account id go into parameters, not properties;
						// getProperty therefore finds the account id on the third lookup step when
						// this account's children are fetched.
						res.getParameters().setObjectValue("kind", gaao.getAccountKind());
						res.getParameters().setObjectValue("starred", gaao.getAccountStarred());
						res.getParameters().setObjectValue(EngineConstants.gAAccountIdPropertyName, gaao.getAccountId());
						
						MetadataItem resMI = new MetadataItem();
						resMI.setDataSource(closure.dataSource);
						resMI.setDataSourceItem(res);
						resMI.setDisplayName(gaao.getAccountName());
						resMI.setGroupId(GoogleAnalyticsProviderModel.googleAnalyticsAccountGroupId);
						resMI.setHasData(true);
						resMI.setHasResource(false);
						resMI.setIconId(GoogleAnalyticsProviderModel.googleAnalyticsAccountItemType);
						// Account id serves as both the DataSourceItem id and the MetadataItem id.
						resMI.setId(gaao.getAccountId());
						resMI.setIsContainer(false);
						resMI.setItemType(GoogleAnalyticsProviderModel.googleAnalyticsAccountItemType);
						
						toSend.add(resMI);
						
					}
					
					// An empty fetch result still calls the handler, with an empty list.
					closure.handler.invoke(toSend);
					
				}
				
				
			}, errorBlock);
		}
		// Matches the constant googleAnalyticsProfilesItemType, which is a different constant from
		// googleAnalyticsProfileItemType, the type stamped on the items this branch creates.
		if (parentItemType.equals(GoogleAnalyticsProviderModel.googleAnalyticsProfilesItemType))
		{
			return getProfiles(context, request.getContext().getUserContext(), closure.dataSource, closure.parentItem, new DataLayerListSuccessBlock() {

				@Override
				public void invoke(ArrayList resultObj) {
					ArrayList<GoogleAnalyticsProfileObject> results = (ArrayList<GoogleAnalyticsProfileObject>)resultObj;

					ArrayList<MetadataItem> toSend = new ArrayList<MetadataItem>();

					int count = results.size();
					for (int i = 0; i < count; i++)
					{
						GoogleAnalyticsProfileObject gaao = results.get(i);
						DataSourceItem res = new DataSourceItem();
						res.setId(gaao.getProfileId());
						res.setHasAsset(false);
						res.setHasTabularData(true);
						res.setTitle(gaao.getProfileName());
						res.setDataSourceId(closure.dataSource.getId());
						// The account id is copied down from the parent so each profile carries
						// both ids in its parameters. If the parent has no account id anywhere
						// getProperty looks, null is stored.
						res.getParameters().setObjectValue(EngineConstants.gAAccountIdPropertyName, GoogleAnalyticsBaseMetadataProvider.getAccountId(closure.parentItem));
						res.getParameters().setObjectValue(EngineConstants.gAProfileIdPropertyName, gaao.getProfileId());
						
						MetadataItem resMI = new MetadataItem();
						resMI.setDataSource(closure.dataSource);
						resMI.setDataSourceItem(res);
						resMI.setDisplayName(gaao.getProfileName());
						resMI.setGroupId(GoogleAnalyticsProviderModel.googleAnalyticsProfileGroupId);
						resMI.setHasData(true);
						resMI.setHasResource(false);
						resMI.setIconId(GoogleAnalyticsProviderModel.googleAnalyticsProfileItemType);
						resMI.setId(gaao.getProfileId());
						resMI.setIsContainer(false);
						resMI.setItemType(GoogleAnalyticsProviderModel.googleAnalyticsProfileItemType);

						toSend.add(resMI);

					}

					closure.handler.invoke(toSend);

				}


			}, errorBlock);
		}
		// Views store their data in properties rather than parameters, so getProperty finds the
		// ids in its first step when a view is used as a parent.
		if (parentItemType.equals(GoogleAnalyticsProviderModel.googleAnalyticsViewsItemType))
		{
			return getViews(context, request.getContext().getUserContext(), closure.dataSource, closure.parentItem, new DataLayerListSuccessBlock() {

				@Override
				public void invoke(ArrayList resultObj) {
					ArrayList<GoogleAnalyticsViewObject> results = (ArrayList<GoogleAnalyticsViewObject>)resultObj;

					ArrayList<MetadataItem> toSend = new ArrayList<MetadataItem>();

					int count = results.size();
					for (int i = 0; i < count; i++)
					{
						GoogleAnalyticsViewObject gaao = results.get(i);
						DataSourceItem res = new DataSourceItem();
						res.setId(gaao.getViewId());
						res.setHasAsset(false);
						// The DataSourceItem is marked as having no tabular data while the
						// MetadataItem below still reports hasData true.
						res.setHasTabularData(false);
						res.setTitle(gaao.getViewName());
						res.setDataSourceId(closure.dataSource.getId());
						// Both ids are read from the parent through getProperty; a parent lacking
						// the profile id yields null here.
						res.getProperties().setObjectValue(EngineConstants.gAAccountIdPropertyName, GoogleAnalyticsBaseMetadataProvider.getAccountId(closure.parentItem));
						res.getProperties().setObjectValue(EngineConstants.gAProfileIdPropertyName, GoogleAnalyticsBaseMetadataProvider.getProfileId(closure.parentItem));
						res.getProperties().setObjectValue("webPropertyId", gaao.getWebPropertyId());
						res.getProperties().setObjectValue("currency", gaao.getCurrency());
						res.getProperties().setObjectValue("starred", gaao.getStarred());
						res.getProperties().setObjectValue("timeZone", gaao.getTimeZone());
						res.getProperties().setObjectValue("viewType", gaao.getViewType());
						// Fixed resource marker copied onto every view.
						res.getProperties().setObjectValue("Resource", "report");
						// The view id is also placed in parameters under ids, alongside its copy
						// in the DataSourceItem id.
						res.getParameters().setObjectValue("ids", gaao.getViewId());
						
						
						MetadataItem resMI = new MetadataItem();
						resMI.setDataSource(closure.dataSource);
						resMI.setDataSourceItem(res);
						resMI.setDisplayName(gaao.getViewName());
						resMI.setGroupId(GoogleAnalyticsProviderModel.googleAnalyticsViewGroupId);
						resMI.setHasData(true);
						resMI.setHasResource(false);
						resMI.setIconId(GoogleAnalyticsProviderModel.googleAnalyticsViewItemType);
						resMI.setId(gaao.getViewId());
						resMI.setIsContainer(false);
						resMI.setItemType(GoogleAnalyticsProviderModel.googleAnalyticsViewItemType);

						toSend.add(resMI);

					}

					closure.handler.invoke(toSend);

				}


			}, errorBlock);

		}
		
		// Column metadata is keyed by getIdName and labelled with getUiName for both the
		// DataSourceItem and the MetadataItem.
		if (parentItemType.equals(GoogleAnalyticsProviderModel.googleAnalyticsColumnsItemType))
		{
			return getColumns(context, request.getContext().getUserContext(), closure.dataSource, closure.parentItem, new DataLayerListSuccessBlock() {

				@Override
				public void invoke(ArrayList resultObj) {
					ArrayList<GoogleAnalyticsMetadataColumnObject> results = (ArrayList<GoogleAnalyticsMetadataColumnObject>)resultObj;

					ArrayList<MetadataItem> toSend = new ArrayList<MetadataItem>();

					int count = results.size();
					for (int i = 0; i < count; i++)
					{
						GoogleAnalyticsMetadataColumnObject gaao = results.get(i);
						DataSourceItem res = new DataSourceItem();
						res.setId(gaao.getIdName());
						res.setHasAsset(false);
						res.setHasTabularData(true);
						res.setTitle(gaao.getUiName());
						res.setDataSourceId(closure.dataSource.getId());
						
					     // Each descriptive field of the column object is copied into parameters
					     // under a lowercase key.
					     res.getParameters().setObjectValue("addedinapiversion", gaao.getAddedInApiVersion());
					     res.getParameters().setObjectValue("allowedinsegments", gaao.getAllowedInSegements());
					     res.getParameters().setObjectValue("columndatatype", gaao.getColumnDataType());
					     res.getParameters().setObjectValue("columntype", gaao.getColumnType());
					     res.getParameters().setObjectValue("description", gaao.getDescription());
					     res.getParameters().setObjectValue("group", gaao.getGroup());
					     res.getParameters().setObjectValue("replacedby", gaao.getReplacedBy());
					     res.getParameters().setObjectValue("status", gaao.getStatus());
						

						MetadataItem resMI = new MetadataItem();
						resMI.setDataSource(closure.dataSource);
						resMI.setDataSourceItem(res);
						resMI.setDisplayName(gaao.getUiName());
						resMI.setGroupId(GoogleAnalyticsProviderModel.googleAnalyticsColumnGroupId);
						resMI.setHasData(true);
						resMI.setHasResource(false);
						resMI.setIconId(GoogleAnalyticsProviderModel.googleAnalyticsColumnItemType);
						resMI.setId(gaao.getIdName());
						resMI.setIsContainer(false);
						resMI.setItemType(GoogleAnalyticsProviderModel.googleAnalyticsColumnItemType);

						toSend.add(resMI);

					}

					closure.handler.invoke(toSend);

				}


			}, errorBlock);

		}
		
		// Segments follow the column pattern: id from getIdName, label from getUiName, and
		// selected fields copied into parameters.
		if (parentItemType.equals(GoogleAnalyticsProviderModel.googleAnalyticsSegmentsItemType))
		{
			return getSegments(context, request.getContext().getUserContext(), closure.dataSource, closure.parentItem, new DataLayerListSuccessBlock() {

				@Override
				public void invoke(ArrayList resultObj) {
					ArrayList<GoogleAnalyticsMetadataSegmentObject> results = (ArrayList<GoogleAnalyticsMetadataSegmentObject>)resultObj;

					ArrayList<MetadataItem> toSend = new ArrayList<MetadataItem>();

					int count = results.size();
					for (int i = 0; i < count; i++)
					{
						GoogleAnalyticsMetadataSegmentObject gaao = results.get(i);
						DataSourceItem res = new DataSourceItem();
						res.setId(gaao.getIdName());
						res.setHasAsset(false);
						res.setHasTabularData(true);
						res.setTitle(gaao.getUiName());
						res.setDataSourceId(closure.dataSource.getId());
						
						  // The segment's own id is kept under segmentid, separate from the item
						  // id taken from getIdName.
						  res.getParameters().setObjectValue("selflink", gaao.getSelfLink());
						  res.getParameters().setObjectValue("segmentid", gaao.getSegmentId());
						  res.getParameters().setObjectValue("definition", gaao.getDefinition());
						  res.getParameters().setObjectValue("segmenttype", gaao.getSegmentType());
						 

						MetadataItem resMI = new MetadataItem();
						resMI.setDataSource(closure.dataSource);
						resMI.setDataSourceItem(res);
						resMI.setDisplayName(gaao.getUiName());
						resMI.setGroupId(GoogleAnalyticsProviderModel.googleAnalyticsSegmentGroupId);
						resMI.setHasData(true);
						resMI.setHasResource(false);
						resMI.setIconId(GoogleAnalyticsProviderModel.googleAnalyticsSegmentItemType);
						resMI.setId(gaao.getIdName());
						resMI.setIsContainer(false);
						resMI.setItemType(GoogleAnalyticsProviderModel.googleAnalyticsSegmentItemType);

						toSend.add(resMI);

					}

					closure.handler.invoke(toSend);

				}


			}, errorBlock);

		}
		
		// Reached only when no branch matched, because each matching branch returns; the error is
		// reported synchronously with a fresh handle.
		errorBlock.invoke(new ReportPlusError("Invalid item type: " + parentItemType));
		return new TaskHandle();
		
		
	}

	/**
	 * Always reports Not supported through errorBlock and returns null, so callers must handle a
	 * null item.
	 */
	@Override
	public MetadataItem getFromResource(IDataLayerContext context,
			MetadataProviderResourceRequest request,
			DataLayerErrorBlock errorBlock) {
		errorBlock.invoke(new ReportPlusError("Not supported"));
		return null;
	}

	/**
	 * The icon is resolved by passing the group id to getIcon, so a group gets the main provider
	 * icon unless its id equals the profile item type constant.
	 */
	@Override
	public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId) {
		GroupMetadata gm = new GroupMetadata();
		gm.setId(groupId);
		gm.setIcon(this.getIcon(context, groupId));

		// Only the profile group gets a localized display name; all other groups keep whatever
		// default GroupMetadata has.
		if(groupId.equals(GoogleAnalyticsProviderModel.googleAnalyticsProfileGroupId)){
			String lsDisplayName = NativeDataLayerLocalizeUtil.localize("ProfilesGroupLabel");
			gm.setDisplayName(lsDisplayName);
		}

		return gm;
	}

	/**
	 * Every icon shares the same content type and colours, and only the data differs by id.
	 */
	@Override
	public MetadataIcon getIcon(IDataLayerContext context, String id) {
		MetadataIcon icon = new MetadataIcon();
		icon.setContentType("text/xaml");
		icon.setBackgroundColor("#E02327");
		icon.setForegroundColor("#FFFFFF");

		// The profile item type gets an inline vector drawing; every other id, including unknown
		// ones, falls back to the subclass icon.
		if(id.equals(GoogleAnalyticsProviderModel.googleAnalyticsProfileItemType)){
			icon.setData("<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"14\" Height=\"18\"><Path  Data=\"M 13.7313 4.4208 C 13.5983 4.639 13.4113 4.848 13.1776 5.0444 C 11.9966 6.0376 9.6135 6.7164 6.8657 6.7164 C 3.5741 6.7164 0.8055 5.7423 0 4.4208 L 0 6.9851 C 0 8.6172 3.0739 9.9403 6.8657 9.9403 C 10.6576 9.9403 13.7313 8.6172 13.7313 6.9851 L 13.7313 4.4208 ZM 13.1582 5.0399 L 13.1776 5.0444 L 13.4329 4.8 L 13.1582 5.0399 ZM 11.9895 9.7965 C 12.4612 9.5352 12.8617 9.241 13.1761 8.9535 L 13.1283 8.9445 C 12.6007 9.3553 12.0273 9.731 11.4329 10.0229 C 10.198 10.4745 8.605 10.7462 6.8657 10.7462 C 3.5741 10.7462 0.8055 9.7721 0 8.4506 L 0 11.0149 C 0 12.6471 3.0739 13.9701 6.8657 13.9701 C 10.6576 13.9701 13.7313 12.6471 13.7313 11.0149 L 13.7313 8.4506 C 13.4186 8.9637 12.8101 9.4248 11.9895 9.7965 ZM 13.0492 13.2075 C 11.8292 14.1442 9.5172 14.7761 6.8657 14.7761 C 3.5741 14.7761 0.8055 13.802 0 12.4805 L 0 15.0448 C 0 16.6769 3.0739 18 6.8657 18 C 10.6576 18 13.7313 16.6769 13.7313 15.0448 L 13.7313 12.4805 C 13.616 12.6698 13.4603 12.8512 13.2687 13.0244 L 13.4329 12.9 C 13.3226 13.007 13.1936 13.1095 13.0492 13.2075 ZM 13.0492 13.2075 C 13.1936 13.1095 13.3226 13.007 13.4329 12.9 L 13.2687 13.0244 L 13.0492 13.2075 ZM 11.8552 13.812 C 12.309 13.632 12.7195 13.4313 13.0492 13.2075 L 13.2687 13.0244 C 12.834 13.3408 12.3352 13.594 11.8329 13.803 L 11.8552 13.812 ZM 12.2478 4.7985 L 12.2747 4.8075 C 12.9723 4.4226 13.5472 3.8788 13.7313 3.3 C 13.681 3.4308 13.6061 3.5664 13.5105 3.702 C 13.6544 3.4636 13.7313 3.2129 13.7313 2.9552 C 13.7313 1.3231 10.6576 0 6.8657 0 C 3.0739 0 0 1.3231 0 2.9552 C 0 4.5874 3.0739 5.9104 6.8657 5.9104 C 9.1621 5.9104 11.1953 5.4253 12.4418 4.6799 L 12.2478 4.7985 Z\" Fill=\"#F4511E\"/></Grid>");
		} else {
			icon.setData(getMainProviderIcon());
		}
		
		return icon;
	}

	/**
	 * Carries the property-descriptor success block into the async call.
	 */
	class GetParametersClosure {
		public DataLayerPropertyDescriptorListSuccessBlock handler;
		
	}
	
	/**
	 * Always delivers an empty descriptor list on the task executor and ignores the request
	 * contents.
	 */
	@Override
	public TaskHandle getParameters(IDataLayerContext context,
			MetadataProviderParametersRequest request,
			DataLayerPropertyDescriptorListSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock) {
		final GetParametersClosure closure = new GetParametersClosure();
		closure.handler = successBlock;
		
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke(){
				closure.handler.invoke(new ArrayList<>());
			}
		}, errorBlock);
		return new TaskHandle();
	}

	/**
	 * Carries the value-descriptor success block into the async call.
	 */
	class GetParameterValuesClosure {
		public DataLayerValueDescriptorListSuccessBlock handler;
		
	}
	
	/**
	 * Always delivers an empty value list on the task executor, whatever parameter the request
	 * names.
	 */
	@Override
	public TaskHandle getParameterValues(IDataLayerContext context,
			MetadataProviderParameterValuesRequest request,
			DataLayerValueDescriptorListSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock) {
		final GetParameterValuesClosure closure = new GetParameterValuesClosure();
		closure.handler = successBlock;
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke(){
				closure.handler.invoke(new ArrayList<>());
			}
		}, errorBlock);
		
		return new TaskHandle();
	}

	/**
	 * Describes the provider as OAuth-based and container-style, taking its display name and id
	 * from the subclass hooks.
	 */
	@Override
	public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
		ProviderMetadata pm = new ProviderMetadata();
		pm.setIsOAuthBased(true);
		pm.setDisplayName(getProviderLocalizedName());
		pm.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
		pm.setId(getProviderId());
		pm.setIsContainer(true);
		pm.setIsResourceBased(false);
		pm.setItemType("METADATA-ITEM-TYPE-PROVIDER");
		pm.setIconId("METADATA-ITEM-TYPE-PROVIDER");
		// An empty list means the provider asks for no extra data-source properties.
		pm.setDataSourceProperties(new ArrayList<>());
		return pm;
	}

	/**
	 * Builds the top of the tree straight from the request's data source, with no fetch; its item
	 * type is the one getChildren routes to getAccounts.
	 */
	@Override
	public MetadataItem getRoot(IDataLayerContext context,
			MetadataProviderRootRequest request) {
		BaseDataSource ds = request.getDataSource();
		
		MetadataItem root = new MetadataItem();
		root.setDataSource(ds);
		// With no DataSourceItem, getProperty on the root reads only the data source's properties.
		root.setDataSourceItem(null);
		root.setDisplayName(ds.getDescription());
		root.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
		root.setHasData(false);
		root.setHasResource(false);
		root.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
		root.setId(ds.getId());
		root.setIsContainer(true);
		root.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
		return root;
	}

	/**
	 * The authorize endpoint is the Google base URL joined directly to its action path with no
	 * separator added.
	 */
	@Override
	public String getOAuthAuthorizeUrl(IDataLayerContext context) {
		String baseAuthURL = GoogleOAuthProvider.authURL + GoogleOAuthProvider.authAction;
		return baseAuthURL;
	}

	/**
	 * Combines the Google token base URL with the token action defined on the generic
	 * OAuthProvider.
	 */
	@Override
	public String getOAuthTokenUrl(IDataLayerContext context) {
		String baseAuthURL = GoogleOAuthProvider.tokenUrl + OAuthProvider.tokenAction;
		return baseAuthURL;
	}

	/**
	 * Starts from the extra access-code parameters the Google OAuth helper adds, then sets the
	 * scope.
	 */
	@Override
	public HashMap getOAuthProperties(IDataLayerContext context) {
		HashMap addHashMap = new HashMap();
		GoogleOAuthProvider.addAdditionalAccessCodeParamsStatic(addHashMap);
		// Put after the helper call, so this value replaces any scope the helper may have added.
		// The three scopes are joined with already percent-encoded spaces, so the value must not
		// be encoded again.
		addHashMap.put("scope", "https://www.googleapis.com/auth/analytics.readonly%20https://www.googleapis.com/auth/userinfo.profile%20https://www.googleapis.com/auth/userinfo.email");
		return addHashMap;
	}

}
