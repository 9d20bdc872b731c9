/*
 * Builds Google Ads metadata for the data layer: the tree of customer accounts the token can
 * reach, returned as a flat list, and the queryable resources of one account. Both overridden
 * entry points first fetch an OAuth token state, then run a Google Ads request and answer through
 * the caller's success or error block. Each returns a TaskHandle at once, and internal tasks that
 * cancel the in-flight requests are added to it later. On the customer path, getCustomers collects
 * account ids, loadHierarchy seeds shared maps, internalLoadHierarchy and loadChildren query one
 * account at a time while appending sub-managers to the same pending list, and flattenHierarchy
 * turns the maps into a depth-first list.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.GoogleAdsCustomersRequest;
import com.lorvotor.controls.GoogleAdsMetadataSearchRequest;
import com.lorvotor.controls.GoogleAdsSearchRequest;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.OAuthRequestBase;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.AsyncObjectRetainer;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleAdsMetadataProvider extends GoogleAdsBaseMetadataProvider
{
//~
	//region Fields

	public static final String ProviderId = "GOOGLE_ADS";

	//endregion Fields

	@Override
	protected TaskHandle getCustomers(final IDataLayerContext context, final IDataLayerUserContext userContext, BaseDataSource ds, MetadataItem parentObject, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// The holder gives the anonymous callbacks shared, mutable state. mainTask is returned
		// before the token arrives, so the request's cancel task is attached to it only later.
		final GetCustomersState holder = new GetCustomersState();
		holder.ds = ds;
		holder.handler = handler;
		holder.errorHandler = errorHandler;
		holder.mainTask = new TaskHandle();
		// Token lookup is asynchronous. If it fails, the caller's errorHandler is invoked directly
		// and no request is made.
		WebBasedProvidersUtility.getTokenState(context, userContext, holder.ds, ProviderId, new DataLayerObjectSuccessBlock()
		{
			@Override
			public void invoke(Object result)
			{
				holder.tokenState = (TokenState)result;
				holder.gaRequest = new GoogleAdsCustomersRequest(holder.tokenState, new RequestSuccessBlock()
				{
					@Override
					public void invoke(RequestBase request, Object response)
					{
						// Each resource name is split on "/" and only its last piece is kept, so a
						// name ending in "/123" yields "123". A missing list gives an empty id
						// list, which loadHierarchy reports as an empty result.
						final ArrayList customerIds = new ArrayList();
						ArrayList results = (ArrayList)((CPJSONObject)response).resolveObjectForKey("resourceNames");
						int size = results == null ? 0 : results.size();
						for (int i = 0; i < size; i++)
						{
							String[] pieces = NativeStringUtility.split((String)results.get(i), "/");
							customerIds.add(pieces[pieces.length - 1]);
						}
						// The hierarchy load is nested under mainTask so that cancelling the
						// returned handle also cancels the account searches.
						TaskHandle task = loadHierarchy(holder.tokenState, holder.ds, customerIds, holder.handler, holder.errorHandler);
						holder.mainTask.addInternalTask(task);
					}
				}, new RequestErrorBlock()
				{
					@Override
					public void invoke(RequestBase request, CloudError error)
					{
						handleError(error, holder.errorHandler);
					}
				});
				holder.gaRequest.execute();
				// The cancel task is added after execute, so cancelling before the token arrives
				// has nothing to stop.
				holder.mainTask.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
				{
					@Override
					public void invoke()
					{
						holder.gaRequest.cancel();
					}
				}));
			}
		}, holder.errorHandler);
		return holder.mainTask;
	}
	
	/**
	 * Carries the state of one getCustomers call across the token and request callbacks.
	 */
	class GetCustomersState
	{
//~
	//region Fields

		public TokenState tokenState;
		public BaseDataSource ds;
		public DataLayerListSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public OAuthRequestBase gaRequest;
		public TaskHandle mainTask;

		//endregion Fields

	}
	/**
	 * Loads the account hierarchy below the given customer ids and passes it to the handler as a flat list.
	 */
	private TaskHandle loadHierarchy(TokenState state, BaseDataSource ds, final ArrayList customerIds, final DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final LoadHierarchyState holder = new LoadHierarchyState();
		holder.customerIds = customerIds;
		holder.handler = handler;

		int size = holder.customerIds.size();		
		// With no accounts, the handler gets an empty list at once and the returned handle has
		// nothing to cancel.
		if (size == 0)
		{
			holder.handler.invoke(new ArrayList());
			return new TaskHandle();
		}
		// childrenMap maps each id to its child ids, items maps each id to its item, and
		// alreadyAdded marks ids that are queued for loading. Top-level ids start with empty child
		// lists and their id as title until a search supplies a name.
		holder.childrenMap = new HashMap();
		holder.items = new HashMap();
		HashMap alreadyAdded = new HashMap();
		for (int i = 0; i < size; i++)
		{
			String customerId = (String)holder.customerIds.get(i);
			holder.childrenMap.put(customerId, new ArrayList());
			holder.items.put(customerId, createDataSourceItem(ds, customerId, null));
			alreadyAdded.put(customerId, "");
		}
		// The same list object is passed as pendingIds. When the final callback flattens it, the
		// list therefore also holds any ids that loadChildren appended.
		return internalLoadHierarchy(state, ds, holder.customerIds, 0, holder.items, holder.childrenMap, alreadyAdded, new DataLayerSuccessBlock()
		{
			@Override
			public void invoke()
			{
				holder.handler.invoke(flattenHierarchy(holder.customerIds, 0, holder.items, holder.childrenMap, 0, null));
			}
		}, errorHandler);
	}	
	
	class LoadHierarchyState
	{
	//~
		//region Fields

		public ArrayList customerIds;
		public HashMap childrenMap;
		public HashMap items;
		public DataLayerListSuccessBlock handler;

		//endregion Fields

	}
	/**
	 * The title falls back to the id when the name is null or empty. The id is also stored under
	 * the customer id property, which getResources later reads back.
	 */
	private static DataSourceItem createDataSourceItem(BaseDataSource ds, String customerId, String customerName)
	{
		DataSourceItem tableItem = new DataSourceItem();
		tableItem.setId(customerId);
		tableItem.setHasAsset(false);
		tableItem.setHasTabularData(true);
		if (customerName != null && customerName.length() > 0)
		{
			tableItem.setTitle(customerName);
		}
		else
		{
			tableItem.setTitle(customerId);
		}
		tableItem.setDataSourceId(ds.getId());
		tableItem.getProperties().setObjectValue(EngineConstants.customerIdPropertyName, customerId);
		return tableItem;
	}
	
	/**
	 * Loads the children of the pending customer id at the specified position.
	 * Iterates to the next position while positions are still available, else calls the handler.
	 */
	private TaskHandle internalLoadHierarchy(TokenState tokenState, BaseDataSource ds, ArrayList pendingIds, int pos, HashMap items, HashMap childrenMap, HashMap alreadyAdded, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// Each step gets its own holder, because the next step is started from inside this step's
		// completion callback rather than from a loop.
		final InternalLoadHierarchyState holder = new InternalLoadHierarchyState();
		holder.tokenState = tokenState;
		holder.ds = ds;
		holder.pendingIds = pendingIds;
		holder.pos = pos;
		holder.items = items;
		holder.childrenMap = childrenMap;
		holder.alreadyAdded = alreadyAdded;
		holder.handler = handler;
		holder.errorHandler = errorHandler;

		// Precondition: pos must be below pendingIds.size(). loadHierarchy guarantees this for pos
		// 0, and the callback checks it before each next step.
		String customerId = (String)holder.pendingIds.get(holder.pos);
		final TaskHandle task = new TaskHandle();
		task.addInternalTask(loadChildren(holder.tokenState, holder.ds, customerId, holder.pendingIds, holder.items, holder.childrenMap, holder.alreadyAdded, new DataLayerSuccessBlock()
		{
			@Override
			public void invoke()
			{
				// The size is re-read after every step because loadChildren may have appended
				// managers. Example: pending [A], and A's search finds level-1 manager B, so the
				// list becomes [A, B], newPos 1 < 2, and B is loaded next.
				int newPos = holder.pos + 1;
				if (newPos >= holder.pendingIds.size())
				{
					holder.handler.invoke();
				}
				else
				{
					// The next step is added to this step's handle, so cancelling the outer handle
					// reaches whichever request is currently running.
					task.addInternalTask(internalLoadHierarchy(holder.tokenState, holder.ds, holder.pendingIds, newPos, holder.items, holder.childrenMap, holder.alreadyAdded, holder.handler, holder.errorHandler));
				}
			}
		}, holder.errorHandler));
		return task;
	}
	
	class InternalLoadHierarchyState
	{
	//~
		//region Fields

		public TokenState tokenState;
		public ArrayList pendingIds;
		public int pos;
		public HashMap childrenMap;
		public HashMap items;
		public DataLayerSuccessBlock handler;
		public HashMap alreadyAdded;
		public DataLayerErrorBlock errorHandler;
		public BaseDataSource ds;

		//endregion Fields

	}
	
	/**
	 * Runs one search under customerId for customer_client rows up to level 1. The row for the
	 * customer itself updates its title and manager flag. Every other row becomes a child, and a
	 * child that is a level-1 manager is also queued for its own search.
	 */
	private TaskHandle loadChildren(TokenState state, BaseDataSource ds, String customerId, ArrayList pendingIds, HashMap items, HashMap childrenMap, HashMap alreadyAdded, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final LoadChildrenState holder = new LoadChildrenState();
		holder.ds = ds;
		holder.customerId = customerId;
		holder.pendingIds = pendingIds;
		holder.items = items;
		holder.childrenMap = childrenMap;
		holder.alreadyAdded = alreadyAdded;
		holder.handler = handler;
		holder.errorHandler = errorHandler;

		holder.searchRequest = null;
		// The retainer keeps the request object alive while it is pending. It is released on
		// success, on error and on cancel.
		holder.retainer = AsyncObjectRetainer.createRetainer();
		holder.searchRequest = new GoogleAdsSearchRequest(state, holder.customerId, "SELECT customer_client.level,customer_client.manager,customer_client.descriptive_name,customer_client.id FROM customer_client WHERE customer_client.level <= 1", 
			new RequestSuccessBlock()
			{
				@Override
				public void invoke(RequestBase request, Object response)
				{
					CPJSONObject responseObj = (CPJSONObject)response;
					ArrayList results = responseObj.resolveListForKey("results");
					int count = results == null ? 0: results.size();
					for (int i = 0; i < count; i++)
					{
						CPJSONObject responseItem = new CPJSONObject((HashMap)results.get(i));
						CPJSONObject customerClient = responseItem.resolveJSONForKey("customerClient");
						if (customerClient != null)
						{
							String itemCustomerId = customerClient.resolveStringForKey("id");
							String itemCustomerName = customerClient.resolveStringForKey("descriptiveName");
							int itemCustomerLevel = customerClient.resolveIntegerForKey("level");
							boolean itemManager = customerClient.resolveBoolForKey("manager");
							if (itemCustomerId != null)
							{
								BaseDataSourceItem managerItem = (BaseDataSourceItem)holder.items.get(holder.customerId);
								// A row whose id equals the queried customer describes that
								// customer, so it renames the existing item instead of adding a
								// child.
								if (itemCustomerId.equals(holder.customerId))
								{
									if (itemCustomerName != null && itemCustomerName.length() > 0)
									{
										managerItem.setTitle(itemCustomerName);
									}
									if (itemManager)
									{
										managerItem.getProperties().setTransientValue("manager", "1");
									}
								}
								else
								{
									// Only queued managers are recorded in alreadyAdded. A
									// non-manager client reported under two managers is therefore
									// listed under each of them.
									if (!holder.alreadyAdded.containsKey(itemCustomerId))
									{
										DataSourceItem item = createDataSourceItem(holder.ds, itemCustomerId, itemCustomerName);
										holder.items.put(itemCustomerId, item);
										((ArrayList)holder.childrenMap.get(holder.customerId)).add(itemCustomerId);
										// Level-1 managers get a manager flag, which
										// flattenHierarchy later uses to give their children a
										// manager customer id. They also get an empty child list
										// so they can receive children from their own search.
										if (itemCustomerLevel == 1 && itemManager)
										{
											item.getProperties().setTransientValue("manager", "1");
											holder.pendingIds.add(itemCustomerId);
											holder.alreadyAdded.put(itemCustomerId, "");								
											holder.childrenMap.put(itemCustomerId, new ArrayList());
										}									
									}
								}
							}
						}
					}
					holder.retainer.stopRetainingObject(holder.searchRequest);
					holder.handler.invoke();
				}
			}, new RequestErrorBlock()
			{
				@Override
				public void invoke(RequestBase request, CloudError error)
				{
					//If customer is not enabled, skip it and continue
					holder.retainer.stopRetainingObject(holder.searchRequest);
					// A 403 whose message contains CUSTOMER_NOT_ENABLED only skips this account,
					// and the traversal continues. Any other error ends the whole load through
					// errorHandler.
					if (isCustomerNotEnabledError(error))
					{
						holder.handler.invoke();
					}
					else
					{
						handleError(error, holder.errorHandler);						
					}
				}
			});
		holder.retainer.retainObject(holder.searchRequest);
		holder.searchRequest.execute();
		// The returned handle releases and cancels this one search. Completion is reported only
		// through the handler blocks.
		return new TaskHandle(new DataLayerAsyncBlock()
		{
			@Override
			public void invoke()
			{
				holder.retainer.stopRetainingObject(holder.searchRequest);
				holder.searchRequest.cancel();
			}
		});
	}
	
	/**
	 * Carries the state of one account search into its response callbacks.
	 */
	class LoadChildrenState
	{
//~
		//region Fields

		public BaseDataSource ds;
		public AsyncObjectRetainer retainer;
		public String customerId;
		public ArrayList pendingIds;
		public HashMap childrenMap;
		public HashMap items;
		public DataLayerSuccessBlock handler;
		public HashMap alreadyAdded;
		public GoogleAdsSearchRequest searchRequest;
		public DataLayerErrorBlock errorHandler;

		//endregion Fields

	}

	private boolean isCustomerNotEnabledError(CloudError error)
	{
		// Both the status code and the message text must match. A 403 with any other message
		// counts as a real failure.
		return error.getErrorCode() == 403 && NativeStringUtility.contains(error.getErrorMessage(), "CUSTOMER_NOT_ENABLED");
	}

	/**
	 * Iterates a depth first traversal of the hierarchy and returns a flat list
	 */
	private static ArrayList flattenHierarchy(ArrayList customerIds, int pos, HashMap items, HashMap childrenMap, int level, String managerCustomerId)
	{
		String customerId = (String)customerIds.get(pos);
		BaseDataSourceItem item = (BaseDataSourceItem)items.get(customerId);
		// Each call emits the item at pos, then its subtree one level deeper, then the siblings
		// after pos. Siblings are reached by recursion, so stack depth grows with the number of
		// siblings as well as with tree depth.
		ArrayList list = new ArrayList();
		list.add(item);
		item.getProperties().setTransientValue("level", NativeDataLayerUtility.wrapInt(level));
		BaseDataSourceItem managerItem = null;
		ArrayList children = null;
		if (managerCustomerId != null)
		{
			managerItem = items.containsKey(managerCustomerId) ? (BaseDataSourceItem)items.get(managerCustomerId): null;
			// A child gets the manager customer id only when its parent carries the manager flag
			// set by loadChildren.
			if (managerItem != null && managerItem.getProperties().getTransientValue("manager") != null)
			{
				item.getProperties().setObjectValue(EngineConstants.managerCustomerIdPropertyName, managerCustomerId);
			}
		}
		
		if (childrenMap.containsKey(customerId))
		{
			children = (ArrayList)childrenMap.get(customerId);
		}
		if (children != null && children.size() > 0)
		{
			// Example: ids [A] with children A→[B, C] and B→[D] gives A at level 0, B at 1, D at 2
			// and C at 1.
			list.addAll(flattenHierarchy(children, 0, items, childrenMap, level + 1, customerId));
		}
		int num = pos + 1;
		if (num < customerIds.size())
		{
			list.addAll(flattenHierarchy(customerIds, num, items, childrenMap, level, managerCustomerId));				
		}
		return list;
	}
	
	@Override
	protected TaskHandle getResources(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, MetadataItem parentObject, final ArrayList resourceNames, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		final GetResourcesState holder = new GetResourcesState();
		holder.ds = ds;
		holder.metadataItem = parentObject;
		holder.resourceNames = resourceNames;
		holder.handler = handler;
		holder.errorHandler = errorHandler;
		holder.mainTask = new TaskHandle();
		WebBasedProvidersUtility.getTokenState(context, userContext, holder.ds, ProviderId, new DataLayerObjectSuccessBlock()
		{
			@Override
			public void invoke(Object result)
			{
				TokenState state = (TokenState)result;
				// Both ids come from properties on the parent item, which createDataSourceItem and
				// flattenHierarchy set on each account item.
				holder.customerId = (String)GoogleAdsProviderModel.getPropertyValue(holder.metadataItem, EngineConstants.customerIdPropertyName);
				holder.managerCustomerId = (String)GoogleAdsProviderModel.getPropertyValue(holder.metadataItem, EngineConstants.managerCustomerIdPropertyName);
				String query = "SELECT name, attribute_resources, segments WHERE category = 'RESOURCE'";
				// Each name is quoted and joined with ", ". For example, ["campaign", "ad_group"]
				// appends " AND name IN ('campaign', 'ad_group')". A null or empty list queries
				// all resources.
				if (resourceNames != null && holder.resourceNames.size() > 0)
				{
					StringBuilder builder = new StringBuilder();
					builder.append(" AND name IN ("); 
					builder.append("'"); 
					builder.append((String)holder.resourceNames.get(0));
					builder.append("'");
					
					for (int i = 1; i < holder.resourceNames.size(); i++)
					{
						builder.append(", '"); 
						builder.append((String)holder.resourceNames.get(i));
						builder.append("'");
					}
					builder.append(")");
					query = query + NativeStringUtility.getStringFromBuilder(builder);
				}
				
				holder.gaRequest = new GoogleAdsMetadataSearchRequest(state, query, new RequestSuccessBlock()
				{
					@Override
					public void invoke(RequestBase request, Object response)
					{
						CPJSONObject responseObj = (CPJSONObject)response;
						ArrayList listItems = new ArrayList();
						ArrayList results = responseObj.resolveListForKey("results");
						for (int i = 0; results != null && i < results.size(); i++)
						{
							CPJSONObject row = new CPJSONObject((HashMap)results.get(i));
							String name = row.resolveStringForKey("name");
							// The title lists the resource's pretty name followed by the pretty
							// names of its attribute resources, separated by ", ".
							String prettyName = GoogleAdsMetadataParser.buildPrettyName(name);
							StringBuilder title = new StringBuilder();
							title.append(prettyName);
							ArrayList attributeResources = row.resolveListForKey("attributeResources");
							for (int j = 0; attributeResources != null && j < attributeResources.size(); j++)
							{
								title.append(", ");
								title.append(GoogleAdsMetadataParser.buildPrettyName((String)attributeResources.get(j)));
							}
							boolean dateSegmentExists = false;
							ArrayList segments = row.resolveListForKey("segments");
							for (int j = 0; segments != null && j < segments.size(); j++)
							{
								// Records whether the resource can be segmented by date; stored on
								// the item as HAS_DATE_SEGMENT.
								if (((String)segments.get(j)).equals(GoogleAdsProviderModel.SEGMENTS_DATE))
								{
									dateSegmentExists = true;
									break;
								}
							}
							
							DataSourceItem newItem = createResourceDataSourceItem(name, prettyName, NativeStringUtility.getStringFromBuilder(title), holder.customerId, holder.managerCustomerId, holder.ds, dateSegmentExists);
							listItems.add(newItem);
						}
						// The handler is always called on success, with an empty list when the
						// response has no results.
						holder.handler.invoke(listItems);
					}
				}, new RequestErrorBlock()
				{
					@Override
					public void invoke(RequestBase request, CloudError error)
					{
						handleError(error, holder.errorHandler);
					}
				});
				holder.gaRequest.execute();
				holder.mainTask.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
				{
					@Override
					public void invoke()
					{
						holder.gaRequest.cancel();
					}
				}));
			}
		}, holder.errorHandler);
		return holder.mainTask;
	}

	class GetResourcesState
	{
//~
		//region Fields

		public BaseDataSource ds;
		public String customerId;
		public ArrayList resourceNames;
		public MetadataItem metadataItem;
		public DataLayerListSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle mainTask;
		public String managerCustomerId;
		public OAuthRequestBase gaRequest;

		//endregion Fields

	}
	/**
	 * Resource items have no tabular data of their own. The resource name serves as both id and
	 * itemId, and the combined title is kept under attributesFrom.
	 */
	@Override
	protected DataSourceItem createResourceDataSourceItem(String name, String prettyName, String attributesFrom, String customerId, String managerCustomerId, BaseDataSource ds, boolean containsDate)
	{
		DataSourceItem newItem = new DataSourceItem();
		newItem.setId(name);
		newItem.setHasAsset(false);
		newItem.setHasTabularData(false);
		newItem.setTitle(prettyName);
		newItem.setDataSourceId(ds.getId());
		newItem.getProperties().setObjectValue("attributesFrom", attributesFrom);
		newItem.getProperties().setObjectValue(EngineConstants.customerIdPropertyName, customerId);
		newItem.getProperties().setObjectValue(EngineConstants.managerCustomerIdPropertyName, managerCustomerId);
		newItem.getProperties().setObjectValue("itemId", name);
		newItem.getProperties().setBoolValue(GoogleAdsProviderModel.HAS_DATE_SEGMENT, containsDate);
		return newItem;
	}
	
	/**
	 * A message wrapped in braces is parsed as JSON, and its error.message is reported. Any other
	 * message is replaced by the localized generic error text.
	 */
	private void handleError(CloudError error, DataLayerErrorBlock errorHandler)
	{
		//Check whether error is a json object
		if (NativeStringUtility.startsWith(error.getErrorMessage(), "{") && NativeStringUtility.endsWith(error.getErrorMessage(), "}"))
		{
			CPJSONObject errorObj = CPJSONObject.createFromString(error.getErrorMessage());
			errorObj = errorObj.resolveJSONForKey("error");
			errorHandler.invoke(new ReportPlusError(errorObj.resolveStringForKey("message")));						
		}
		else
		{
			errorHandler.invoke(new ReportPlusError(NativeDataLayerLocalizeUtil.localizeWithContext(this, "GENERIC_ERROR")));						
		}
	}
	
	@Override
	protected String getProviderId()
	{
		return ProviderId;
	}
	
	@Override
	protected String getMainProviderIcon()
	{
		// Returns null, so no provider icon is supplied.
		return null;
	}

}
