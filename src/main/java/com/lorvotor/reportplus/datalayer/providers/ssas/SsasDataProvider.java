/*
 * Serves XMLA requests for Analysis Services through one ISsasNativeClient. Schema (Discover)
 * requests pass straight to the client. Widget, quick filter and global filter requests are first
 * turned into MDX by an SsasQueryBuilder and then sent through runMdx. runMdx and getSchemaDataset
 * first fetch the data source's AuthenticationInfo from the context's security layer. They return
 * a TaskHandle at once and attach the client's task to it only when authentication succeeds;
 * authentication failures go straight to the error block.
 */
package com.lorvotor.reportplus.datalayer.providers.ssas;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DashboardContext;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticationInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataTable;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IXmlaDataProvider;
import com.lorvotor.reportplus.datalayer.ProviderBaseDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyDataSourceRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.XmlaDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaFieldDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaGlobalFilterDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaSchemaDatasetRequest;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaMetadata;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaUtils;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;

import java.util.ArrayList;

/**
 * The XMLA data provider for SQL Server Analysis Services and, built with true, for Azure Analysis
 * Services. Discover requests go to the server as they are; data, quick filter and global filter
 * requests are turned into MDX by SsasQueryBuilder and run through SsasNativeClient, over TCP or
 * HTTP as the data source's Mode says.
 */
public class SsasDataProvider implements IXmlaDataProvider {

	/**
	 * This flag changes only the provider key that is reported; every request takes the same path
	 * either way.
	 */
	private boolean _isAzure;
	/**
	 * Every server call of this provider goes through this one client instance.
	 */
	private ISsasNativeClient _client = new SsasNativeClient();

	public SsasDataProvider() {
		this(false);
	}

	public SsasDataProvider(boolean isAzure) {
		_isAzure = isAzure;
	}

	@Override
	public String getProviderKey() {
		return _isAzure ? ProviderKeys.azureAnalysisServicesKey : ProviderKeys.sSASProviderKey;
	}

	/**
	 * Browsing goes through the XMLA data service (Discover), so there is no metadata provider.
	 */
	@Override
	public IMetadataProvider getMetadataProvider() {
		return null;
	}

	/**
	 * Empty credentials are accepted (as none): an HTTP endpoint may take requests without them.
	 */
	@Override
	public void getCacheKeyForDataSourceAuthentication(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, DataLayerStringSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		ProvidersHelper.getCacheKeyForDataSourceAuthentication(context, userContext, dataSource, false, successBlock, errorBlock);
	}

	@Override
	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		return _client.verifyConnection(context, request, successBlock, errorBlock);
	}

	@Override
	public TaskHandle verifyDataSource(IDataLayerContext context, ProviderVerifyDataSourceRequest request, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// Checking a data source runs the same client check as checking a connection, with the
		// data source request passed in.
		return _client.verifyConnection(context, request, successBlock, errorBlock);
	}

	@Override
	public void clearCache() {
		// nothing cached here
	}

	@Override
	public void clearDataSourceCache(BaseDataSource dataSource) {
		// nothing cached here
	}

	@Override
	public TaskHandle getSchemaDataset(final IDataLayerContext context, final XmlaSchemaDatasetRequest request, final DataLayerListSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
		// The caller gets this handle before authentication completes. The client's task is added
		// to it later, inside the callback.
		final TaskHandle task = new TaskHandle();
		context.getSecurityLayer().getAuthenticationInfo(context, request.getUserContext(), request.getDataSource(), new DataLayerAuthenticationInfoSuccessBlock() {
			@Override
			public void invoke(AuthenticationInfo authenticationInfo) {
				task.addInternalTask(_client.getSchemaDataset(context, request.getUserContext(), request.getDataSource(), authenticationInfo,
						request.getSchemaName(), request.getRestrictions(), successBlock, errorBlock));
			}
		}, errorBlock);
		return task;
	}

	@Override
	public TaskHandle executeQuery(IDataLayerContext context, XmlaDataRequest request, DataLayerDataTableSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// The builder may produce no MDX (null). runMdx turns that into an empty table instead of
		// calling the server.
		SsasQueryBuilder builder = createQueryBuilder(context, request, request.getMetadata(), request.getDataSpec());
		return runMdx(context, request, request.getMetadata(), request.getDataSpec(), builder.getMdxQuery(), successBlock, errorBlock);
	}

	/**
	 * Lists the members of the quick filter's hierarchy: the children of the member to expand, or
	 * else the top members; with a search term, all descendants whose caption holds it.
	 */
	@Override
	public TaskHandle executeFilterQuery(IDataLayerContext context, XmlaFieldDataRequest request, DataLayerDataTableSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		XmlaDimensionElement element = request.getXmlaElement();
		XmlaMetadata metadata = request.getMetadata();
		String path = XmlaUtils.getHierarchyForDimensionElement(element);
		// The set is chosen in order. A member to expand gives its children, for example
		// "[Date].[Year].&[2020]" becomes "[Date].[Year].&[2020].children". Otherwise a level
		// gives all of its members, and anything else gives the hierarchy's top members.
		String set = request.getUniqueNameToExpand() != null ? request.getUniqueNameToExpand() + ".children"
				: element instanceof XmlaHierarchyLevel ? element.getUniqueName() + ".members"
				: topMembers(metadata.getHierarchy(path), path);
		SsasQueryBuilder builder = createQueryBuilder(context, request, metadata, request.getDataSpec());
		// maxRows is 0 when the request sets no limit. The search term is passed as it is and may
		// be null.
		String mdx = builder.getMdxQueryForFieldValues(path, set, request.getSearchTerm(), true, maxRows(request));
		return runMdx(context, request, metadata, request.getDataSpec(), mdx, successBlock, errorBlock);
	}

	/**
	 * Same as executeFilterQuery for a global filter's hierarchy (the dimension's default hierarchy
	 * when the filter names only the dimension), with no widget measures.
	 */
	@Override
	public TaskHandle executeGlobalFilterQuery(IDataLayerContext context, XmlaGlobalFilterDataRequest request, DataLayerDataTableSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		XmlaGlobalFilter filter = request.getGlobalFilter();
		XmlaMetadata metadata = request.getMetadata();
		String path = filter.getHierarchyUniqueName();
		// A filter that names only a dimension falls back to that dimension's default hierarchy.
		// An unknown dimension leaves the path null.
		if (path == null && filter.getDimensionUniqueName() != null) {
			XmlaDimension dimension = metadata.getDimension(filter.getDimensionUniqueName());
			path = dimension == null ? null : dimension.getDefaultHierarchy();
		}
		// With no hierarchy, the error is reported and an empty handle is returned without any
		// query being run.
		if (path == null) {
			errorBlock.invoke(new ReportPlusError("No hierarchy for global filter " + filter.getId()));
			return new TaskHandle();
		}
		String set = request.getUniqueNameToExpand() != null ? request.getUniqueNameToExpand() + ".children"
				: filter.getLevelUniqueName() != null ? filter.getLevelUniqueName() + ".members"
				: topMembers(metadata.getHierarchy(path), path);
		// The spec holds only the data source item, so the builder sees none of a widget's fields.
		XmlaDataSpec spec = new XmlaDataSpec();
		spec.setDataSourceItem(request.getDataSourceItem());
		SsasQueryBuilder builder = createQueryBuilder(context, request, metadata, spec);
		String mdx = builder.getMdxQueryForFieldValues(path, set, request.getSearchTerm(), true, maxRows(request));
		return runMdx(context, request, metadata, spec, mdx, successBlock, errorBlock);
	}

	private static String topMembers(XmlaHierarchy hierarchy, String path) {
		// If the hierarchy has a non-empty All member, such as "[Product].[All]", the top members
		// are "[Product].[All].children". If the hierarchy is unknown or has no All member, the
		// path's own children are used.
		if (hierarchy != null && hierarchy.getAllMember() != null && hierarchy.getAllMember().length() > 0)
			return hierarchy.getAllMember() + ".children";
		return path + ".children";
	}

	private static int maxRows(ProviderBaseDataRequest request) {
		// A null MaxRows becomes 0.
		return request.getMaxRows() == null ? 0 : request.getMaxRows().intValue();
	}

	private static SsasQueryBuilder createQueryBuilder(IDataLayerContext context, ProviderBaseDataRequest request, XmlaMetadata metadata, XmlaDataSpec spec) {
		// A missing request context, or one that is not a DashboardContext, gets a new empty
		// DashboardContext, so the builder always has one.
		DashboardContext dashboardContext = request.getRequestContext() instanceof DashboardContext ? (DashboardContext)request.getRequestContext() : new DashboardContext();
		BaseDataSourceItem item = request.getDataSourceItem();
		// The cube name comes from the item's "Cube" property and is null when there is no item.
		String cubeName = item == null ? null : (String)item.getProperties().getObjectValue("Cube");
		return new SsasQueryBuilder(context, dashboardContext, metadata, spec, cubeName);
	}

	/**
	 * Runs the MDX with the data source's credentials. No MDX (nothing to ask) gives an empty
	 * table.
	 */
	private TaskHandle runMdx(final IDataLayerContext context, final ProviderBaseDataRequest request, final XmlaMetadata metadata, final XmlaDataSpec spec, final String mdx, final DataLayerDataTableSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
		if (mdx == null) {
			// The success block runs synchronously here, with zero columns and zero rows. The
			// returned handle has no task attached.
			successBlock.invoke(new DataTable(context, new ArrayList<TableColumn>(), new ArrayList(), 0, false));
			return new TaskHandle();
		}
		final TaskHandle task = new TaskHandle();
		// Without a request context, the user context is null and is passed on as null.
		final IDataLayerUserContext userContext = request.getRequestContext() == null ? null : request.getRequestContext().getUserContext();
		context.getSecurityLayer().getAuthenticationInfo(context, userContext, request.getDataSource(), new DataLayerAuthenticationInfoSuccessBlock() {
			@Override
			public void invoke(AuthenticationInfo authenticationInfo) {
				task.addInternalTask(_client.executeQuery(context, userContext, request.getDataSource(), request.getDataSourceItem(), authenticationInfo,
						metadata, spec, mdx, successBlock, errorBlock));
			}
		}, errorBlock);
		return task;
	}
}
