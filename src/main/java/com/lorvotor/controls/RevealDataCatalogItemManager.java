/*
 * Manages data catalog items as linked documents on top of EMLinkedDocumentManager: data sources,
 * server connections, item metadata, summaries and the per-team catalog repositories that hold
 * them. One instance, reached through manager(), turns server JSON into the right item subclass,
 * answers the base class's hooks (sharing, navigation, filters, search, cards) and runs multi-step
 * asynchronous flows. Those flows include fetching recent connections, copying or moving items
 * between teams, and importing a user's personal or dashboard data sources into their catalog. The
 * dashboard flows end by rewriting the dashboard's data source ids and saving it. Each
 * asynchronous method fills one nested state object whose fields its anonymous callbacks read and
 * write across the steps.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each nested class below is a plain holder for one method's flow: the method creates it, copies
 * its arguments in, and the anonymous callbacks read and fill it as each asynchronous step
 * completes.
 */
public class RevealDataCatalogItemManager extends EMLinkedDocumentManager
{
    /**
     * Carries what shareDocument's callbacks need after the user answers the missing-public-link
     * prompt, including the resource item that receives the new link id.
     */
    class ShareDocumentState
    {
        public String documentId;
        public RevealDataCatalogDataSource ds;
        public String groupId;
        public CPViewBase parentView;
        public BaseDataSourceItem resourceItem;
    }

    class ResolveMetadataItemState
    {
        public ObjectBlock callback;
    }

    class ExploreCatalogDataSourceState
    {
        public RevealDataCatalogDataSource ds;
        public SelectedDataSourceItemInfo dsiInfo;
        public String teamId;
    }

    class LoadExistingCatalogMetadataState
    {
        public ObjectBlock callback;
        public RevealDataCatalogDataSource ds;
        public SelectedDataSourceItemInfo dsiInfo;
    }

    /**
     * connectionList keeps the first (connections) response so the callback can decide whether to
     * fall back to data sources; getRecentConnections is the de-duplicating block built once and
     * reused by both branches.
     */
    class RequestRecentDatabaseConnectionsState
    {
        public ArrayList connectionList;
        public CloudErrorBlock errorBlock;
        public ObjectBlock getRecentConnections;
        public String parentId;
        public String provider;
        public ListBlock successBlock;
    }

    class RequestRecentCatalogItemsState
    {
        public String provider;
        public ListBlock successBlock;
    }

    class RequestRepositoryItemsState
    {
        public CloudErrorBlock errorBlock;
        public ListBlock successBlock;
    }

    /**
     * metadataItemIds holds the ids taken from the source data source before they are cleared on
     * the copy, so they can be cloned under the new item later.
     */
    class CopyCatalogItemToTeamState
    {
        public ArrayList metadataItemIds;
        public LinkedDocument newItem;
        public String newRepoId;
        public String newTeamId;
        public CPViewBase relativeView;
    }

    class CompleteCatalogItemCopyState
    {
        public ExecutionBlock endBlock;
        public ArrayList metadataItemIds;
        public CPViewBase relativeView;
    }

    class CopyMetadataItemsState
    {
        public ExecutionBlock endBlock;
        public String parentId;
    }

    class CloneAndAddMetadataItemsState
    {
        public ExecutionBlock endBlock;
    }

    class MoveCatalogItemToTeamState
    {
        public String currentRepoId;
        public String currentTeamId;
        public RevealDataCatalogItem item;
        public String newRepoId;
        public String newTeamId;
        public CPViewBase relativeView;
    }

    class AddDataSourceState
    {
        public RevealDataCatalogDataSource ds;
        public CloudErrorBlock error;
        public StringBlock notify;
        public String parentId;
        public String parentType;
    }

    class CompleteMoveCatalogItemToTeamState
    {
        public CPViewBase relativeView;
    }

    class ProcessDashboardDataSourcesState
    {
        public DashboardDocument dashboard;
        public DashboardDocument dashboardInfo;
        public CloudErrorBlock errorBlock;
        public ObjectBlock successBlock;
    }

    class ImportPersonalDataSourcesState
    {
        public ExecutionBlock completion;
        public EMUserFile userFile;
    }

    class LoadCatalogDataSourcesState
    {
        public ArrayList resultList;
        public ListBlock success;
    }

    /**
     * missingDashboardDataSources is read again after the catalog save, so the returned id list
     * can be matched to it by position.
     */
    class InternalProcessDashboardDataSourcesState
    {
        public DashboardDocument dashboard;
        public CloudErrorBlock errorBlock;
        public ArrayList missingDashboardDataSources;
        public ObjectBlock successBlock;
    }

    /**
     * items, repoId and the two callbacks stay the same on every recursive call; pos is the index
     * being saved on this call and idsList collects one id per processed entry, in item order.
     */
    class SaveCatalogItemsState
    {
        public CloudErrorBlock errorBlock;
        public ArrayList idsList;
        public ArrayList items;
        public int pos;
        public String repoId;
        public ListBlock successBlock;
    }

    private static ILogger logger =  LoggerFactory.getInstance().getLogger("RevealDataCatalogItemManager");
	/**
	 * Singleton instance, created on the first manager() call and replaceable through setManager.
	 */
	private static RevealDataCatalogItemManager _manager;
	/**
	 * Bool property in the user file; once it is true, importPersonalDataSourcesIfNeeded returns
	 * at once without importing again.
	 */
	private static String userFileCatalogsMigratedKey = "dataCatalogsMigrated"; // bool property
	
	public static String fullSearchSubType_DataSources = "data_subtype_datasources";
	
	public static String catalogRepositorySuffix = "_catalog";  // To handle the fact that the same identifier can be used for a catalog document and a team document.
    /**
     * This suffix also ends with catalogRepositorySuffix, so isCatalogRepo returns true for
     * pending-review repository ids as well.
     */
    public static String catalogPendingReviewRepositorySuffix = "_pr_catalog";

    /**
     * Path segments for public URLs and open-path checks: openCatalogRepo is used for
     * repositories, openCatalogItem for every other catalog item.
     */
    public static String openCatalogRepo = "openCatalogList";
    public static String openCatalogItem = "openCatalogItem";
	
	/**
	 * Appends the catalog suffix unless it is already there: "T1" becomes "T1_catalog",
	 * "T1_catalog" stays as it is, and null is returned as null.
	 */
	public static String convertTeamIdToCatalogId(String teamId)
	{
		return (teamId != null && !isCatalogRepo(teamId) ? teamId + catalogRepositorySuffix : teamId);
	}
	
	/**
	 * Strips one trailing catalog suffix, so "T1_catalog" becomes "T1"; an id without the suffix
	 * comes back unchanged.
	 */
	public static String convertCatalogIdToWorkspaceId(String repoId)
	{
		return (NativeStringUtility.endsWith(repoId, catalogRepositorySuffix) ? NativeStringUtility.substring(repoId, 0, repoId.length() - catalogRepositorySuffix.length()) : repoId);
	}

    /**
     * A null id is never a catalog repository.
     */
    public static boolean isCatalogRepo(String repoId)
    {
        if (repoId != null)
            return NativeStringUtility.endsWith(repoId, catalogRepositorySuffix);

        return false;
    }

    public static boolean isCatalogPendingReviewRepo(String repoId)
    {
        if (repoId != null)
            return  NativeStringUtility.endsWith(repoId, catalogPendingReviewRepositorySuffix);

        return false;
    }

    /**
     * Pending-review repositories and sample data sources can never be shared; every other id is
     * left to the base rule.
     */
    @Override
    public boolean canBeShared(String id)
    {
        if (NativeStringUtility.endsWith(id, catalogPendingReviewRepositorySuffix))
            return false;

        if (RPDatasourceHelper.isSampleDatasourceId(id))
            return false;

        return super.canBeShared(id);
    }


    /**
     * Catalog repositories are the list documents of this manager; every other id is an item.
     */
    @Override
    public boolean isListDocId(String id)
	{
		return isCatalogRepo(id);
	}

    @Override
    public boolean isRepoDocument(String id)
    {
        return isCatalogRepo(id);
    }


    /**
     * When the id resolves to a catalog data source that lacks its public link, sharing waits for
     * the user. If processMissingLink reports a created link, the link id is stored on the catalog
     * data source and sharing runs only after that update succeeds. If the update fails, an alert
     * is shown and nothing is shared. If no link was created, sharing goes ahead anyway. Any other
     * document is shared at once.
     */
    @Override
    public void shareDocument(String documentId, String groupId)
    {
        final ShareDocumentState closure = new ShareDocumentState();
        closure.documentId = documentId;
        closure.groupId = groupId;

        LinkedDocument doc = resolveDocumentById(closure.documentId);
        if (doc instanceof RevealDataCatalogDataSource)
        {
            closure.ds = (RevealDataCatalogDataSource)doc;
            if (closure.ds.getIsMissingPublicLink())
            {
                // The root view hosts the missing-link dialog and any error alert that follows.
                closure.parentView = EMUtility.getRootView();
                RVCatalogDatasourceCellData cellData = new RVCatalogDatasourceCellData(closure.ds);
                // Both casts assume the cell data's provider is an RPExistingProvider; a different
                // provider type would throw ClassCastException here.
                BaseDataSource baseDataSource =  ((RPExistingProvider) cellData.getProvider()).getResourceSource();
                closure.resourceItem = ((RPExistingProvider) cellData.getProvider()).getDataSourceItem().getResourceItem();
                RVDataCatalogHelper.processMissingLink(closure.parentView, closure.resourceItem, baseDataSource, new ExecutionBoolBlock()
                {
                    public void invoke(final boolean linkCreated)
                    {
                        if (linkCreated)
                        {
                            // The link id is read from the same resource item object that was
                            // passed to processMissingLink, so it must be stored there by the time
                            // linkCreated is true.
                            String publicLinkId = (String)closure.resourceItem.getProperties().getObjectValue(EngineConstants.publicLinkId);
                            RVDataCatalogHelper.updateDataSourceWithPublicLink(closure.ds, publicLinkId, new ExecutionBlock()
                            {
                                public void invoke()
                                {
                                    baseShareDocument(closure.documentId, closure.groupId);
                                }
                            }, new CloudErrorBlock()
                            {
                                public void invoke(CloudError error)
                                {
                                    logger.error("Failed to update catalog item: {}", error);
                                    //show an error to the user and don't request the public link
                                    CPPopupManager.alertRich(closure.parentView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), error.getErrorMessage(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);

                                }
                            });

                        }
                        else
                        {
                            baseShareDocument(closure.documentId, closure.groupId);
                        }
                    }
                });
                // Returning here keeps the unconditional share below from running before the user
                // answers; without it the document would be shared immediately and then possibly a
                // second time from the callback.
                return;
            }
        }

        baseShareDocument(closure.documentId, closure.groupId);
    }

    /**
     * The callbacks above are anonymous classes, so a super.shareDocument call written inside them
     * would refer to the anonymous class's superclass; this named helper gives them the base
     * implementation instead.
     */
    private void baseShareDocument(String documentId, String groupId)
    {
        super.shareDocument(documentId, groupId);
    }

	@Override
    public String getDocumentType()
	{
		return DocumentLink.documentTypeRevealDataCatalogItem;
	}

    @Override
    protected String getGoogleAnalyticsCategory()
    {
        return EMGoogleAnalyticsConstants.categoryRevealDataCatalogItem;
    }

    @Override
    public String getCollectionKey()
    {
        return DocumentLink.revealDataCatalogItemCollectionKey;
    }

    /**
     * Returns the first of the group's collection ids that carries the catalog suffix, or null
     * when the group has none.
     */
    public String resolveRepoId(EMGroupBase groupBase)
    {
        ArrayList list = getCollectionIdsForGroup(groupBase);  // each group can have multiple repo ids, but we are going to return the first one that looks like a repo id
        for(int i = 0;i < list.size(); i++)
        {
            String id = (String)list.get(i);
            if (isCatalogRepo(id))
                return id;
        }

        return null;
    }

    /**
     * Every catalog document uses the data source icon, whatever its id.
     */
    public PathIcon resolveIconForDocumentId(String documentId)
    {
        return EMIcons.icons().getDatasourceIcon();
    }

    @Override
    public String getNotificationGroupId(String documentId)
    {
        return RPApplicationInfo.notificationsRevealDataCatalogItemGroupId;
    }

    @Override
    public String getLocalizedNameForDocument(String identifier, String type)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogItem);
    }

    @Override
    public String localizedDocumentNameForDocument(LinkedDocument document)
    {
        if (document instanceof RevealDataCatalogDataSource)
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSource);

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogItem);
    }

	/**
	 * Sample data sources are registered at construction, so the base manager knows them from the
	 * start.
	 */
	public RevealDataCatalogItemManager()
	{
		registerPredefinedDocuments(RVDataCatalogHelper.getSampleDataSources());
	}
	
	/**
	 * contextId is ignored: every context gets the same single instance.
	 */
	public static RevealDataCatalogItemManager manager(String contextId) { return manager(); }

	/**
	 * Creates the instance on first use and returns the same one afterwards, until setManager
	 * replaces it.
	 */
	public static RevealDataCatalogItemManager manager()
	{
		if (_manager == null)
			_manager = new RevealDataCatalogItemManager();
		return _manager;
	}
	
	/**
	 * Replaces the instance manager() returns; passing null makes the next manager() call build a
	 * new one.
	 */
	public static void setManager(RevealDataCatalogItemManager value)
	{
		_manager = value;
	}
	
	/**
	 * Per-folder upload state; in the code shown it is only cleared, by resetManager.
	 */
	HashMap _uploadsByFolder = new HashMap();
	
	EMQueuedRequestManager _uploadQueueManager = new EMQueuedRequestManager();
	/**
	 * Runs the repository item requests from requestRepositoryItems, so resetManager resets them
	 * together with this manager's other state.
	 */
	SimpleRequestManager _reqManager = new SimpleRequestManager();
	
	/**
	 * The base state is reset first, then the upload map and both request managers.
	 */
	public void resetManager()
	{
		super.resetManager();
		
		_uploadsByFolder.clear();
		_uploadQueueManager.reset();
        _reqManager.reset();
	}
	
	/**
	 * The result is cast, so an id that resolves to a document of another class throws
	 * ClassCastException; a null result is returned as null.
	 */
	public static RevealDataCatalogItem resolveCatalogItem(String identifier)
	{
		return (RevealDataCatalogItem)manager().resolveDocumentById(identifier);
	}
	
		
	/**
	 * After the base bookkeeping, the document's reference is refreshed and observers are
	 * notified. Only data sources are also recorded as recent, and the value recorded is the
	 * parentId argument.
	 */
	protected void documentAdded(LinkedDocument document, String parentId, String parentType, String userId)
	{
		super.documentAdded(document, parentId, parentType, userId);
		
		updateReferenceAndNotify(document, false);

		// If it's a new Data Source, make sure it's marked in as recently used in the RP team user state
		if (document instanceof RevealDataCatalogDataSource)
		{
			RPTeamUserState rpTus = RPTeamUserState.resolveUserState();
			rpTus.addRecentDataSource(parentId);
		}
	}

    /**
     * The id is removed from the favorites only if it is one, and from the recent list in every
     * case.
     */
    @Override
    protected void documentDeleted(String parentId, String parentType)
    {
        super.documentDeleted(parentId, parentType);

        RPTeamUserState userState = RPTeamUserState.resolveUserState();
        if (userState.isFavoriteDataSource(parentId))
        {
            userState.removeFavoriteDataSource(parentId);
        }

        userState.deleteDataSourceFromRecent(parentId);
    }

    /**
     * The navigation item resolves the opened value as a catalog item. A data source opens the
     * explorer, with the team taken from the key map in this order of precedence: project, then
     * team, then org, else null. Any other item, or an id that does not resolve, is only logged.
     */
    @Override
    public EMOpenDocumentNavigationItem openDocumentNavigationItem()
    {
        return new EMOpenDocumentNavigationItem(getDocumentType(), getOpenDocumentPath(), new DictionaryListStringBlock()
        {
            public void invoke(HashMap keysToValues, final ArrayList keysToSearch, final String value)
            {
                RevealDataCatalogItem catalogItem = resolveCatalogItem(value);
                if (catalogItem instanceof RevealDataCatalogDataSource)
                {
                    final RevealDataCatalogDataSource catalogDataSource = (RevealDataCatalogDataSource)catalogItem;
                    String teamId = null;
                    if (NativeDictionaryUtility.containsKey(keysToValues, DocumentLink.documentTypeProject))
                    {
                        teamId = (String)keysToValues.get(DocumentLink.documentTypeProject);

                    }else if (NativeDictionaryUtility.containsKey(keysToValues, DocumentLink.documentTypeTeam))
                    {
                        teamId = (String) keysToValues.get(DocumentLink.documentTypeTeam);
                    }else if (NativeDictionaryUtility.containsKey(keysToValues, DocumentLink.documentTypeOrg))
                    {
                        teamId = (String) keysToValues.get(DocumentLink.documentTypeOrg);
                    }
                    exploreCatalogDataSource(catalogDataSource, teamId);

                }
                else
                {
                    logger.error("Unhandled catalog item to open " + (catalogItem == null ? value : catalogItem.getDocType()));
                }
            }
        });
    }

	/**
	 * Catalog repositories cannot be opened through the open-document action; other documents
	 * follow the base rule.
	 */
	public boolean documentSupportsOpenDocumentAction(LinkedDocument document)
    {
        if (isCatalogRepo(document.getIdentifier()))
            return false;

        return super.documentSupportsOpenDocumentAction(document);
    }

	//Checks to see if the id exists in the cache
	public void resolveMetadataItemAndRun(final String identifier, final ObjectBlock callback)
	{
         final ResolveMetadataItemState closure = new ResolveMetadataItemState();
         closure.callback = callback;

		// In embedded mode the cache is never consulted and the callback always gets null.
		if (identifier != null && !SdkUtility.isEmbedded()){
			LinkedDocument doc = resolveDocumentById(identifier);
			
			if (doc == null)
			{
				//Check to see if items with the identifier are in the catalog
				refreshDocument(identifier, closure.callback,
                        new ExecutionBlock()
                        {
                            public void invoke()
                            {
                                closure.callback.invoke(null);
                            }
                        });
			}
			else
			{
				closure.callback.invoke(doc);
			}
			
		}else{
            closure.callback.invoke(null);
		}
	}
		
	/**
	 * Opens a data source explorer in ADD mode on the given catalog data source. When the user
	 * picks an item, the top popup closes and any catalog metadata stored for that item is looked
	 * up. Its id is then put on the selection, and a dashboard is created for teamId from the
	 * selection.
	 */
	public void exploreCatalogDataSource(final RevealDataCatalogDataSource ds, String teamId)
	{
        final ExploreCatalogDataSourceState closure = new ExploreCatalogDataSourceState();
        closure.ds = ds;
        closure.teamId = teamId;

		ObjectBlock itemSelectedBlock = new ObjectBlock()
		{
			public void invoke(Object value)
			{
                //Close the topmost popup
                CPPopupManager.closeTopMostPopup(true);
				closure.dsiInfo = (SelectedDataSourceItemInfo)value;
				
				loadExistingCatalogMetadata(closure.ds, closure.dsiInfo, new ObjectBlock()
				{
					public void invoke(Object existingMetadata)
					{
						RevealDataCatalogItemMetadata metadata = (RevealDataCatalogItemMetadata)existingMetadata;
						if (metadata != null)
						{
							// Without metadata the selection keeps no catalog metadata id and the
							// dashboard is created from the bare item.
							closure.dsiInfo.setCatalogItemMetadataId(metadata.getIdentifier());
						}
						
						DashboardManager.createDashboardFromSelectedDataSourceItemInfo(closure.teamId, closure.dsiInfo);
					}
				});
			}
		};

		// The explorer is kept in a field, and each call replaces the one opened before.
		_explorer = new RVDataSourceExplorer(EMUtility.getRootView(), null, DataSourceSelectorMode.ADD, itemSelectedBlock);

		_explorer.exploreCatalogDataSource(closure.ds); 
	}

    private RVDataSourceExplorer _explorer;
	
	
	/**
	 * The callback gets the metadata document that matches the selected item, or null. It gets
	 * null at once when the data source has no metadata ids, and also when the request fails.
	 * Otherwise all referenced metadata documents are requested, loaded into an editor model, and
	 * the model picks the entry for the chosen item.
	 */
	private void loadExistingCatalogMetadata(final RevealDataCatalogDataSource ds, final SelectedDataSourceItemInfo dsiInfo, final ObjectBlock callback)
	{
        final LoadExistingCatalogMetadataState closure = new LoadExistingCatalogMetadataState();

        closure.ds = ds;
        closure.dsiInfo = dsiInfo;
        closure.callback = callback;

		ArrayList metadataItemIds = closure.ds.getRevealCatalogItemIds();
		if (metadataItemIds == null || metadataItemIds.size() == 0)
		{
			closure.callback.invoke(null);
			return;
		}
		
		RVCatalogMetadataHelper.getDataSourceItemKey(closure.dsiInfo.getDataSource().getProvider(), closure.dsiInfo.getDataSourceItem());
		
        manager().requestDocuments(metadataItemIds, null, false, new ListBlock()
        {
            public void invoke(ArrayList result)
            {
                // The model is built for this data source's provider and filled with every
                // returned metadata document; getItemMetadata can still return null when none
                // matches the item.
                final RVDataSourceMetadataEditorModel editorModel = new RVDataSourceMetadataEditorModel(closure.ds.getProvider(), false);
                editorModel.itemsMetadataLoaded(result);
                closure.callback.invoke(editorModel.getItemMetadata(closure.dsiInfo.getDataSourceItem()));
            }
        }, new CloudErrorBlock()
        {
            public void invoke(CloudError error)
            {
                closure.callback.invoke(null);
            }
        });
	}
	
	/**
	 * Refreshes through the singleton with the flag false; callback receives the refreshed
	 * document.
	 */
	public static void refresh(String identifier, ObjectBlock callback)
	{
		manager().refreshDocument(identifier, false , callback);
	}
	
	/**
	 * Returns property objects, not catalog items. Recent connections are tried first, and if
	 * there are none, recent data sources are used instead. The list is then de-duplicated by
	 * DashboardModelUtils' unique identifier. Example: items A (id u1, modified 300), B (u1, 200)
	 * and C (u2, 100) come back sorted newest first, so the result is [A's properties, C's
	 * properties].
	 */
	public void requestRecentDatabaseConnections(String teamId, String provider,  ListBlock success, CloudErrorBlock error)
	{
        final RequestRecentDatabaseConnectionsState closure = new RequestRecentDatabaseConnectionsState();

        closure.parentId = teamId;
        closure.provider = provider;
        closure.successBlock = success;
        closure.errorBlock = error;

		// teamId is handed on as the repository id of the item request.
		requestRecentCatalogItems(closure.parentId, closure.provider, RevealDataCatalogItem.kindTypeConnection, new ListBlock()
		{
			public void invoke(ArrayList connectionList)
			{
                closure.connectionList = connectionList;

                closure.getRecentConnections =  new ObjectBlock()
                {
                    public void invoke(Object value)
                    {
                        // Remove all the duplicates based on the unique identifier of the connection properties
                        ArrayList connectionList = (ArrayList)value;
                        ArrayList connectionProperties = new ArrayList();
                        ArrayList uniqueIds = new ArrayList();
                        // The list arrives sorted newest first, so the copy kept for each unique
                        // identifier is the most recently modified one.
                        int connectionCount = connectionList.size();
                        for (int ii = 0; ii < connectionCount; ii++)
                        {
                            RevealDataCatalogItem catalogItem = (RevealDataCatalogItem) connectionList.get(ii);
                            CPJSONObject jsonItem = catalogItem.getProperties();
                            String uniqueId = DashboardModelUtils.getUniqueIdentifierForJsonObject(jsonItem);
                            if (!uniqueIds.contains(uniqueId))
                            {
                                connectionProperties.add(jsonItem);
                                uniqueIds.add(uniqueId);
                            }
                        }

                        closure.successBlock.invoke(connectionProperties);
                    }
                };

				// An empty or null connection list triggers a second request for data source
				// items; either way the same de-duplicating block produces the result.
				if (closure.connectionList == null || closure.connectionList.size() == 0)
                {
                    requestRecentCatalogItems(closure.parentId, closure.provider, RevealDataCatalogItem.kindTypeDataSource, new ListBlock()
                    {
                        public void invoke(ArrayList dataSourceList)
                        {
                                closure.getRecentConnections.invoke(dataSourceList);
                            }
                        }, closure.errorBlock);
                }
                else
                {
                    closure.getRecentConnections.invoke(closure.connectionList);
                }
            }
		}, closure.errorBlock);
	}
	
	/**
	 * A null dictionary yields an empty JSON object; otherwise every key is copied with its value
	 * as is.
	 */
	private CPJSONObject convertDictionaryToJson(NativeTypedDictionary dictionary)
	{
        CPJSONObject jsonObject = new CPJSONObject();

        if (dictionary == null)
            return jsonObject;

        ArrayList keys = dictionary.getAllKeys();
        for(int i = 0; i < keys.size(); i++)
        {
            String key = (String)keys.get(i);
            jsonObject.setValueForKey(key, dictionary.getObjectValue(key));
        }

        return jsonObject;
	}
	
	/**
	 * Fetches the repository's items of the given kind, keeps only those whose provider equals the
	 * requested one (a null provider keeps all), and hands them to success sorted newest first.
	 */
	public void requestRecentCatalogItems(final String teamId, final String provider, String type, final ListBlock success, CloudErrorBlock error)
	{
        final RequestRecentCatalogItemsState closure = new RequestRecentCatalogItemsState();
        closure.provider = provider;
        closure.successBlock = success;

		requestRepositoryItems(teamId, type, closure.provider, new ListBlock()
		{

			public void invoke(ArrayList items)
			{
                int count = items.size();
                ArrayList filteredItems = new ArrayList();
                for (int ii = 0; ii < count; ii++)
                {
                    RevealDataCatalogItem item = (RevealDataCatalogItem) items.get(ii);
                    // The provider is matched again here on the client, and an item with a null
                    // provider is dropped whenever a provider was requested.
                    if (closure.provider == null || (closure.provider.equals(item.getProvider())))
                    {
                        filteredItems.add(item);
                    }
                }

                closure.successBlock.invoke(sortRecentCatalogItems(filteredItems));
            }
        }, error);
	}
	
	/**
	 * Sorts by modified date, newest first: dates 500 and 300 compare as -1, so 500 comes first;
	 * equal dates compare as 0.
	 */
	private static ArrayList sortRecentCatalogItems(ArrayList items)
	{
		return NativeSortUtility.sortListCustom(items, null, new CustomSortComparisonBlock()
		{
			public int invoke(Object item1, Object item2, ArrayList info)
			{
                RevealDataCatalogItem catalogItem1 = (RevealDataCatalogItem)item1;
				RevealDataCatalogItem catalogItem2 = (RevealDataCatalogItem)item2;
				long date1 = catalogItem1.getModifiedDateInSeconds();
				long date2 = catalogItem2.getModifiedDateInSeconds();
				int result = 0;
				if (date1 < date2)
					result = 1;
				else if (date1 > date2)
					result = -1;
				
				return result;
				
			}
		});
	}
	
	/**
	 * Copies only host and port, each only if present; with neither, the result is an empty
	 * object.
	 */
	private static CPJSONObject getDatabaseConnectionProperties(RevealDataCatalogDataSource ds)
	{
		CPJSONObject props = ds.getProperties();
        CPJSONObject connectionProps = new CPJSONObject();
		if (props.containsKey(EngineConstants.hostPropertyName))
			connectionProps.setValueForKey(EngineConstants.hostPropertyName, props.resolveStringForKey(EngineConstants.hostPropertyName));
		
		if (props.containsKey(EngineConstants.portPropertyName))
			connectionProps.setValueForKey(EngineConstants.portPropertyName, props.resolveIntegerForKey(EngineConstants.portPropertyName));
		
		return connectionProps;
	}
	
	

    /**
     * Loads the items of one repository from the server. Every item is turned into a typed
     * document with createDocument and passed to documentReceived before success gets the list. A
     * response without "items" gives success an empty list. Failures go through handleError and
     * then the error block. Either block may be null.
     */
    public void requestRepositoryItems(String repoId, String itemType, String provider, ListBlock success, CloudErrorBlock error)
    {
        final RequestRepositoryItemsState closure = new RequestRepositoryItemsState();
        closure.successBlock = success;
        closure.errorBlock = error;

        final ArrayList extraParameters;

        // Extra parameters exist only when a filter is given: itemType "T" with provider "P" gives
        // ["includeT", "provider:P"], and with both null the list itself is null.
        if (itemType != null || provider != null)
        {
            extraParameters = new ArrayList();
            if (itemType != null)
                extraParameters.add("include" + itemType);

            if (provider != null)
            {
                extraParameters.add("provider:" + provider);
            }
        }else{
            extraParameters = null;
        }

        // The request path is the document type plus "/items", with repoId as the identifier.
        LorvotorGetLinkedDocumentRequest req  = new LorvotorGetLinkedDocumentRequest(getDocumentType() + "/items", repoId, extraParameters, null, null, new RequestSuccessBlock()
        {
            public void invoke(RequestBase base, Object responseObj)
            {

                CPJSONObject responseJson = (CPJSONObject)responseObj;

                ArrayList items = responseJson.resolveListForKey("items");
                int count = 0;
                if (items != null)
                    count = items.size();

                ArrayList catalogItems = new ArrayList();
                for(int i = 0; i < count; i++)
                {
                    CPJSONObject jsItem = CPJSONObject.createFromJSONObject(items.get(i));
                    LinkedDocument document = createDocument(jsItem);
                    catalogItems.add(document);
                    documentReceived(document, false);
                }

                if (closure.successBlock != null)
                    closure.successBlock.invoke(catalogItems);
            }
        }, new RequestErrorBlock()
        {
            public void invoke(RequestBase requestBase, CloudError error)
            {
                handleError(requestBase, error);

                if (closure.errorBlock != null)
                    closure.errorBlock.invoke(error);
            }
        });

        _reqManager.executeAndManage(req);

    }



    /**
     * In this manager's collection, one-way links are always ignored; every other case follows the
     * base rule.
     */
    public boolean shouldIgnoreDocument(String collectionKey, LinkedDocument document, CPJSONObject linkJsonObj)
	{
		if (linkJsonObj.containsKey(DocumentLink.oneWayKey) && CPStringUtility.areStringsEqual(collectionKey, DocumentLink.revealDataCatalogItemCollectionKey))
		{
			return true;
		}
		else
		{
			return super.shouldIgnoreDocument(collectionKey, document, linkJsonObj);
		}
	}
	
	protected String getParentDocumentType()
    {
		return DocumentLink.documentTypeRevealDataCatalogItem;
	}
	
	/**
	 * Creates a bare repository item with only a name and the repository kind, and adds it under
	 * the given parent; success receives the new id.
	 */
	public static void addCatalogRepo(String repoName, String parentLinkId, String parentLinkType, StringBlock success, CloudErrorBlock error)
	{
		RevealDataCatalogItem rci = new RevealDataCatalogItem();
		rci.setName(repoName);
		rci.setItemType(RevealDataCatalogItem.kindTypeRepo);
		manager().addDocument(rci, parentLinkId, parentLinkType, success, error);
	}
	
	public static void updateRepo(LinkedDocument catalogRepo, String userId, ExecutionBlock success, CloudErrorBlock error)
	{
		manager().updateDocument(catalogRepo, userId, true, success, error);
	}
	
	public static void del(String identifier, String userId, ExecutionBlock success, CloudErrorBlock error)
	{
		manager().deleteDocument(identifier, userId, success, error);
	}

    /**
     * The returned registration id is what unregisterNotifications needs later.
     */
    public static String registerForNotifications(String identifier, RevealDataCatalogItemDelegate delegate)
    {
        return manager().registerCallback(identifier, delegate);
    }
	
    public static void unregisterNotifications(String identifier, String registrationId)
    {
        manager().unregisterCallback(identifier, registrationId);
    }
    
    /**
     * Registered objects must be RevealDataCatalogItemDelegate instances and documents must be
     * RevealDataCatalogItem; anything else throws ClassCastException here.
     */
    protected void notifyDocumentReceived(LinkedDocument document, boolean fromCache, Object notificationObject)
    {
        ((RevealDataCatalogItemDelegate)notificationObject).revealDataCatalogItemReceived((RevealDataCatalogItem)document, fromCache);
    }

    protected void notifyDocumentRequestFailed(String identifier, CloudError error, Object notificationObject)
    {
        super.notifyDocumentRequestFailed(identifier, error, notificationObject);
    }

    /**
     * The base removal runs first, then the delegate is told the item is gone.
     */
    protected void notifyDocumentRemoved(String identifier, Object notificationObject)
    {
        super.notifyDocumentRemoved(identifier, notificationObject);

        ((RevealDataCatalogItemDelegate)notificationObject).revealDataCatalogItemRemoved(identifier);
    }
    
    /**
     * Picks the item subclass from the "type" field. A null JSON object, a missing type or an
     * unknown type all fall back to the generic RevealDataCatalogItem.
     */
    public LinkedDocument createDocument(CPJSONObject jsonObj)
    {
    	LinkedDocument doc;

        String type = (jsonObj ==  null) ? null : jsonObj.resolveStringForKey("type");
        if (type != null)
        {
            if (type.equals(RevealDataCatalogItem.kindTypeDataSource))
            {
                doc = new RevealDataCatalogDataSource(jsonObj);
            }
            else if (type.equals(RevealDataCatalogItem.kindTypeConnection))
            {
                doc = new RevealDataCatalogServerConnection(jsonObj);
            }
            else if (type.equals(RevealDataCatalogItem.kindTypeItemMetadata))
            {
                doc = new RevealDataCatalogItemMetadata(jsonObj);
            }
            else if (type.equals(RevealDataCatalogItem.kindItemsSummary))
            {
                doc = new RevealDataCatalogItemsSummary(jsonObj);
            }
            else
            {
                doc = new RevealDataCatalogItem(jsonObj);
            }
        }
        else
        {
            doc = new RevealDataCatalogItem(jsonObj);
        }
        return doc;
    }
    
    public String getNavigationPathPart()
    {
    	return RVMyAnalyticsDatasourcesTabItem.navPath;
    }

    protected String getAlternateUserIdPath()
    {
        return RVMyAnalyticsNavigationItem.navPath;
    }

    public String getOpenDocumentPath()
    {
        return openCatalogItem;
    }

    /**
     * Besides the base open paths, the repository path is accepted so repository links can be
     * opened.
     */
    public boolean isValidOpenPath(String path)
    {
        return super.isValidOpenPath(path) || CPStringUtility.areStringsEqual(path, openCatalogRepo);
    }

    /**
     * Builds "/" + path + "/" + id, with the repository path for repositories and the item path
     * otherwise; an id that does not resolve gives null.
     */
    protected String buildPublicUrlForDocument(String identifier)
    {
        String publicUrl = null;
        RevealDataCatalogItem catalogItem = resolveCatalogItem(identifier);
        if (catalogItem != null)
        {
            String path = catalogItem.getIsRepo() ? openCatalogRepo : getOpenDocumentPath();
            publicUrl = "/" + path + "/" + identifier;
        }

        return publicUrl;
    }

    protected void ensureAdditionalFieldsWhenSharingDocument(LinkedDocument document, LinkedDocument sharedDocument)
    {
        super.ensureAdditionalFieldsWhenSharingDocument(document, sharedDocument);
    }

    /**
     * Items may hang under another catalog item (such as a repository) or under any workspace-base
     * document type.
     */
    public boolean isSupportedParentLink(DocumentLink link)
    {
        return CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeRevealDataCatalogItem) || DocumentLink.isWorkspaceBase(link.getDocumentType());
    }

    public String getSearchCategory()
    {
        return RPApplicationInfo.searchCategory_Data;
    }

    /**
     * Returns null when data catalogs are disabled. Otherwise it returns one filter for data
     * sources, whose secondary filters are certification (only when the user's main org has it
     * enabled) and then provider.
     */
    public ArrayList resolveFullSearchTypeFilter()
	{
		if (EMFeaturesUtility.dataCatalogsEnabled())
		{
			ArrayList fullSearchTypes = new ArrayList();
					
			ArrayList secondaryFilterTypes = new ArrayList();

            if (RVCertificationHelper.isCertificationEnabled(RVCertificationHelper.getMainOrgForUser()))
            {
                secondaryFilterTypes.add("certification");
            }

            secondaryFilterTypes.add("provider");

			fullSearchTypes.add(EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSources), DocumentLink.documentTypeRevealDataCatalogItem ,fullSearchSubType_DataSources, secondaryFilterTypes, false, 300));
			return fullSearchTypes;
		}
		return null;
	}
	
	/**
	 * Field order is name, certification when enabled for the main org, provider, createdByUser,
	 * modifiedByUser, modified.
	 */
	public ArrayList getFilterFieldList(EMFilterScope scope, boolean showMyFavorites)
	{
		ArrayList arList = new ArrayList();

        arList.add("name");

        if (RVCertificationHelper.isCertificationEnabled(RVCertificationHelper.getMainOrgForUser()))
        {
            arList.add("certification");
        }

        arList.add("provider");
        arList.add("createdByUser");
        arList.add("modifiedByUser");
        arList.add("modified");
		
		return arList;
	}
	
	/**
	 * Unknown field types return null. An empty user id becomes null before the creator and
	 * modifier cells are built. fieldType must not be null, since equals is called on it.
	 */
	public EMBasicFilterCellBase createBasicFilterCellForField(String fieldType, ExecutionBlock block, String myUserId, String myFavoritesRepoId)
	{
        EMBasicFilterCellBaseWithButtons cell = null;
        boolean isCertification = fieldType.equals("certification");

        if (isCertification)
        {
            cell = new RVCatalogFilterCertificationCell(block);
        }
        else if (fieldType.equals("provider"))
        {
            cell = new RVCatalogFilterProviderCell(block);
        }
        else if (fieldType.equals("createdByUser"))
	    {
	    	String userId = CPStringUtility.isNullOrEmpty(myUserId) ? null : myUserId;
	    	cell = new RVCatalogFilterCreatedByCell(userId, block);
	    }
	    else if (fieldType.equals("modifiedByUser"))
	    {
	    	String userId = CPStringUtility.isNullOrEmpty(myUserId) ? null : myUserId;
	    	cell = new RVCatalogFilterModifiedByCell(userId, block);
	    }
	    else if (fieldType.equals("modified"))
	    {
	    	cell = new RVCatalogFilterModifiedDateCell(block);
	    }
        else if (fieldType.equals("name"))
        {
            // The title cell is returned directly, so it skips the button setting applied below.
            return new RVCatalogFilterTitleCell(block);
        }

        //We need to always show the buttons
        if (cell != null)
            cell.setAdjustBackgroundColorBasedOnButtonState(false);

        return cell;
	}
	
	/**
	 * Only certification has its own descriptor; every other field uses the base one.
	 */
	public EMBasicFilterDescriptor createBasicFilterDescriptorForField(String fieldType, ExecutionBlock block)
	{
	    if (fieldType.equals("certification"))
        {
            return new RVCatalogFilterCertificationDescriptor(block);
        }else{
	
            return super.createBasicFilterDescriptorForField(fieldType, block);
        }
    }
    
    /**
     * Maps each catalog field to its localized label; unknown fields get the base label.
     */
    public String getFilterFieldDisplayString(String fieldType)
    {
    	if (fieldType.equals("createdByUser"))
    		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy);
	    else if (fieldType.equals("modifiedByUser"))
	    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedBy);
	    else if (fieldType.equals("modified"))
	    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedDate);
        else if (fieldType.equals("certification"))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.certification);
        else if (fieldType.equals("provider"))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.provider);
        else if (fieldType.equals("name"))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.title);

	    return super.getFilterFieldDisplayString(fieldType);
    }
    
    /**
     * Rebuilds a stored filter from its JSON by filter type; types not listed here go to the base
     * implementation.
     */
    public EMFilterItemBase createFilterItemForType(String filterType, CPJSONObject jsonFilter)
    {
    	if (filterType.equals("createdByUser"))
    	{
    		return new RevealDataCatalogItemFilterItemCreatedBy(jsonFilter);
    	}
	    else if (filterType.equals("modifiedByUser"))
	    {
	    	return new RevealDataCatalogItemFilterItemModifiedBy(jsonFilter);
	    }
	    else if (filterType.equals("modified"))
	    {
	    	return new RevealDataCatalogItemFilterModifiedDate(jsonFilter);
	    }
        else if (filterType.equals("certification"))
        {
            return new RVCatalogFilterCertification(jsonFilter);
        }
        else if (filterType.equals("provider"))
        {
            return new RVCatalogFilterProvider(jsonFilter);
        }
        else if (filterType.equals("name"))
        {
            return new RevealDataCatalogItemFilterTitle(jsonFilter);
        }

	    return super.createFilterItemForType(filterType, jsonFilter);
    }
    
    public LinkedDocumentFilterQueryBuilder createQueryBuilder()
    {
    	return new RevealDataCatalogItemFilterQueryBuilder();
    }
    
	/**
	 * Filters are built in a fixed order. The title "contains" filter comes first, when search
	 * text is given. The type filter that limits results to data sources follows and is always
	 * present. Caller filters come last. The query is then built for this document type, and the
	 * requested links are added to it.
	 */
	public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap parameters)
	{
		ArrayList filters = new ArrayList();
		
		if (NativeDictionaryUtility.containsKey(parameters, LinkedDocumentFilterQueryBuilder.searchOptions_SearchText))
		{
			String searchText = (String)parameters.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);
			
			RevealDataCatalogItemFilterTitle filterTitle = new RevealDataCatalogItemFilterTitle();
			filterTitle.setLogicalOperator(EMFilter.logicalOperator_AND);
			filterTitle.setValue(searchText);
			filterTitle.setOperator(EMFilter.filterOperator_Contains);
			
			filters.add(filterTitle);
		}
		
		// Always limit to data sources
		RevealDataCatalogItemFilterItemType filterItemType = new RevealDataCatalogItemFilterItemType();
		filterItemType.setLogicalOperator(EMFilter.logicalOperator_AND);
		filterItemType.setValue(RevealDataCatalogItem.kindTypeDataSource);
		filterItemType.setOperator(EMFilter.filterOperator_Equals);
		filterItemType.setGroupId("x");
		filters.add(filterItemType);
		
		
		if (NativeDictionaryUtility.containsKey(parameters, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters))
		{
			ArrayList customFilters = (ArrayList)parameters.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters);
			// Caller filters are appended after the built-in ones, so the data source type filter
			// stays in every query.
			ArrayUtility.addToCPReadOnlyList(filters, customFilters);
		}
		
		LinkedDocumentFilterQueryBuilder filterBuilder = EMFilter.buildQueryForItems(getDocumentType(), filters);
		
		// Links
		addLinksToBuilder(filterBuilder, parameters);
		
		return filterBuilder;
	}

    /**
     * Certification is brought in line on every catalog item before the base update logic sends
     * it.
     */
    protected void ensureDocumentBeforeUpdate(LinkedDocument document) {
        super.ensureDocumentBeforeUpdate(document);

        if (document instanceof RevealDataCatalogItem)
        {
            ((RevealDataCatalogItem) document).ensureCertification();
        }
    }


    /**
     * Copies an item into another team's repository. The item is cloned deeply, rebuilt from its
     * JSON as a new document, renamed and given a null identifier so it is added as a new
     * document. A data source copy also loses its certification and its metadata ids, and its
     * public link is checked for the new team. The metadata itself is copied under the new item
     * once it exists.
     */
    public void copyCatalogItemToTeam(final CPViewBase relativeView, RevealDataCatalogItem item, String newTeamId, String newRepoId, String name)
    {
        final CopyCatalogItemToTeamState closure = new CopyCatalogItemToTeamState();
            closure.relativeView = relativeView;
            closure.newTeamId = newTeamId;
            closure.newRepoId = newRepoId;
        EMLinkedDocument clonedItem = (EMLinkedDocument)item.cloneObject(true);
        CPJSONObject jsonObj = CPJSONObject.createFromString(clonedItem.getDocumentJSON());
        closure.newItem = manager().createDocument(jsonObj);

        closure.newItem.setName(name);
        // With the identifier null, addDocument creates a new document instead of touching the
        // source item.
        closure.newItem.setIdentifier(null);
        closure.metadataItemIds = null;

        if (closure.newItem instanceof RevealDataCatalogDataSource)
        {
            RevealDataCatalogDataSource ds = (RevealDataCatalogDataSource)closure.newItem;
            ds.setCertification(RVCertificationHelper.CERTIFICATION_ID_NONE);
            // The ids must be read before clearing; clearing first would always leave nothing to
            // copy.
            closure.metadataItemIds = ds.getRevealCatalogItemIds();
            ds.clearRevealCatalogItemIds();
            RVDataCatalogHelper.checkDataSourcePublicLinkForTeam(closure.relativeView, ds, closure.newTeamId, new ExecutionBlock()
            {
                public void invoke()
                {
                    completeCatalogItemCopy(closure.relativeView, closure.newItem, closure.newTeamId, closure.newRepoId, closure.metadataItemIds);
                }
            });

        }
        else
            completeCatalogItemCopy(closure.relativeView, closure.newItem, closure.newTeamId, closure.newRepoId, closure.metadataItemIds);
    }

    /**
     * Shows progress, then adds the copy to newRepoId or, when that is null, to the team's catalog
     * repository. Once the new id is known, the original metadata is cloned under it; endBlock
     * then hides progress, records the analytics event and shows the success message. If the add
     * fails, progress is only hidden.
     */
    private void completeCatalogItemCopy(final CPViewBase relativeView, LinkedDocument newItem, String newTeamId, String newRepoId, final ArrayList metadataItemIds)
    {
        final CompleteCatalogItemCopyState closure = new CompleteCatalogItemCopyState();
        closure.relativeView = relativeView;
        closure.metadataItemIds = metadataItemIds;

        closure.endBlock = new ExecutionBlock()
        {
            public void invoke()
            {
                ProgressHelper.hideProgress(closure.relativeView, false);
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryRevealDataCatalogItem, EMGoogleAnalyticsConstants.actionCopied);
                CPPopupManager.notifyPositiveMessage(closure.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSourceCopied), null, null);
            }
        };

        ProgressHelper.showProgress(closure.relativeView);

        // Example: newRepoId null and team "T1" give "T1_catalog".
        final String repoId = newRepoId == null ? convertTeamIdToCatalogId(newTeamId) : newRepoId;
        manager().addDocument(newItem, repoId, DocumentLink.documentTypeRevealDataCatalogItem, new StringBlock()
        {
            public void invoke(String documentId)
            {
                if (closure.metadataItemIds != null && closure.metadataItemIds.size() > 0)
                {
                    copyMetadataItems(closure.metadataItemIds, documentId, closure.endBlock);
                }
                else
                {
                    closure.endBlock.invoke();
                }
            }

        }, new CloudErrorBlock() {
            @Override
            public void invoke(CloudError error)
            {
                ProgressHelper.hideProgress(closure.relativeView, false);
            }
        });

    }

    /**
     * The original metadata documents are requested and their clones added under catalogItemId. A
     * failed request still runs endBlock, so the progress indicator is dismissed in every case.
     */
    private void copyMetadataItems(ArrayList metadataItemIds, final String catalogItemId, final ExecutionBlock endBlock)
    {
        final CopyMetadataItemsState closure = new CopyMetadataItemsState();
        closure.parentId = catalogItemId;
        closure.endBlock = endBlock;

        CloudErrorBlock errorBlock = new CloudErrorBlock()
        {
            public void invoke(CloudError error)
            {
                closure.endBlock.invoke();
            }
        };

        requestDocuments(metadataItemIds, null, false, new ListBlock()
        {
            public void invoke(ArrayList referencedMetadataItems)
            {
                cloneAndAddMetadataItems(referencedMetadataItems, closure.parentId, closure.endBlock);
            }
        }, errorBlock);
    }

    /**
     * Each metadata item is cloned through its JSON into a new document with a null identifier.
     * All of them are then added under parentId in one call, and endBlock runs when that call
     * reports back.
     */
    private void cloneAndAddMetadataItems(ArrayList metadataItems, String parentId, ExecutionBlock endBlock)
    {
        final CloneAndAddMetadataItemsState closure = new CloneAndAddMetadataItemsState();

        closure.endBlock = endBlock;

        ArrayList newMetadataItems = new ArrayList();
        int count = metadataItems.size();
        for (int ii = 0; ii < count; ii++)
        {
            RevealDataCatalogItem catalogItem = (RevealDataCatalogItem) metadataItems.get(ii);
            EMLinkedDocument clonedMetadataItem = (EMLinkedDocument)catalogItem.cloneObject(true);
            CPJSONObject jsonObj = CPJSONObject.createFromString(clonedMetadataItem.getDocumentJSON());
            LinkedDocument newMetadataItem = manager().createDocument(jsonObj);
            newMetadataItem.setIdentifier(null);
            newMetadataItems.add(newMetadataItem);
        }

        addDocuments(newMetadataItems, parentId, DocumentLink.documentTypeRevealDataCatalogItem, new ListBlock()
        {
            public void invoke(ArrayList addedItems)
            {
                closure.endBlock.invoke();
            }
        });
    }



    /**
     * Moves an item to another team's repository by relinking it. A data source first has its
     * public link checked for the new team, and only then is the move completed.
     */
    public void moveCatalogItemToTeam(final CPViewBase relativeView, RevealDataCatalogItem item, String currentTeamId, String currentRepoId, String newTeamId, String newRepoId)
    {
        final MoveCatalogItemToTeamState closure = new MoveCatalogItemToTeamState();
            closure.relativeView =relativeView;
            closure.item = item;
            closure.currentTeamId = currentTeamId;
            closure.currentRepoId = currentRepoId;
            closure.newTeamId = newTeamId;
            closure.newRepoId = newRepoId;

        //move to a different group - check the public link for the new team
        if (closure.item instanceof RevealDataCatalogDataSource)
        {
            RVDataCatalogHelper.checkDataSourcePublicLinkForTeam(closure.relativeView, (RevealDataCatalogDataSource) closure.item, closure.newTeamId, new ExecutionBlock()
            {
                public void invoke()
                {
                    completeMoveCatalogItemToTeam(closure.relativeView, closure.item, closure.currentTeamId, closure.currentRepoId, closure.newTeamId, closure.newRepoId);
                }
            });
        }
        else
            completeMoveCatalogItemToTeam(closure.relativeView, closure.item, closure.currentTeamId, closure.currentRepoId, closure.newTeamId, closure.newRepoId);
    }

    /**
     * The parent defaults to the team's catalog repository when parentId is null, and the public
     * link is checked for the team before the data source is added. notify receives the new
     * document id.
     */
    public void addDataSource(final CPViewBase relativeView, RevealDataCatalogDataSource initialDs, final String teamId, String parentId, final StringBlock notify, final CloudErrorBlock error)
    {
        final AddDataSourceState closure = new AddDataSourceState();

            closure.ds = initialDs;
            closure.notify = notify;
            closure.error = error;
            closure.parentType = getDocumentType();
            closure.parentId = parentId == null ? convertTeamIdToCatalogId(teamId) : parentId;

        RVDataCatalogHelper.checkDataSourcePublicLinkForTeam(relativeView, closure.ds, teamId, new ExecutionBlock()
        {
            public void invoke()
            {
                addDocument(closure.ds, closure.parentId, closure.parentType, closure.notify, closure.error);
            }
        });
    }

    /**
     * The item itself is relinked, not copied, so it keeps its identifier. The link to the old
     * repository is queued for removal and a parent link to the new one is queued for addition,
     * then one update sends both. Null repository ids fall back to the team's catalog repository.
     */
    private void  completeMoveCatalogItemToTeam(final CPViewBase relativeView, RevealDataCatalogItem item, String currentTeamId, String currentRepoId, String newTeamId, String newRepoId)
    {
        final CompleteMoveCatalogItemToTeamState closure = new CompleteMoveCatalogItemToTeamState();
            closure.relativeView = relativeView;
        item.addSingleLinkToRemoveById(currentRepoId == null ? convertTeamIdToCatalogId(currentTeamId) : currentRepoId);
        item.addSingleLinkToAdd(DocumentLink.createParentLink(DocumentLink.documentTypeRevealDataCatalogItem, newRepoId == null ? convertTeamIdToCatalogId(newTeamId) : newRepoId));

        ProgressHelper.showProgress(closure.relativeView);
        manager().updateDocument(item, null, true, false, new ExecutionBlock()
        {
            public void invoke()
            {
                ProgressHelper.hideProgress(closure.relativeView, false);
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryRevealDataCatalogItem, EMGoogleAnalyticsConstants.actionMoved);
                CPPopupManager.notifyPositiveMessage(closure.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSourceMoved), null, null);
            }
        }, new CloudErrorBlock()
        {
            public void invoke(CloudError error)
            {
                ProgressHelper.hideProgress(closure.relativeView, false);
            }
        });

    }

    /**
     * Loads the full dashboard, then loads every catalog data source it references so they are in
     * the cache before the internal step reads them. The internal step adds missing sources and
     * rewrites the dashboard.
     */
    public void processDashboardDataSources(final DashboardDocument dashboardInfo, final ObjectBlock success, final CloudErrorBlock error)
    {
        final ProcessDashboardDataSourcesState closure = new ProcessDashboardDataSourcesState();
            closure.dashboardInfo = dashboardInfo;
            closure.successBlock = success;
            closure.errorBlock = error;

        EMRevealFileManager.manager().requestDocument(closure.dashboardInfo.getIdentifier(), new ObjectBlock()
        {
            public void invoke(Object o)
            {
                closure.dashboard = (DashboardDocument)o;

                ArrayList dataSourceDocLinkIds = closure.dashboard.getRevealCatalogItemIds();
                // Catalog ids are loaded only when there are some; either way the same internal
                // step follows.
                if (dataSourceDocLinkIds.size() > 0)
                {
                    loadCatalogDataSources(dataSourceDocLinkIds, new ListBlock()
                    {
                        public void invoke(ArrayList value)
                        {
                            internalProcessDashboardDataSources(closure.dashboard, closure.successBlock, closure.errorBlock);
                        }
                    }, closure.errorBlock);
                }
                else
                    internalProcessDashboardDataSources(closure.dashboard, closure.successBlock, closure.errorBlock);
            }
        }, new StringObjectBlock()
        {
            public void invoke(String identifer, Object errorObj)
            {
                logger.error("Failed to load full dashboard {}: {}", closure.dashboardInfo.getIdentifier(), errorObj);
                // The failure object is cast to CloudError before it is passed to the error block.
                CloudError error = (CloudError)errorObj;
                closure.errorBlock.invoke(error);
            }
        });
    }

    /**
     * Loads the catalog data sources that the file references, then hands the file to success.
     */
    public void processRevealFileDataSources(final RevealFile file, final ObjectBlock success, CloudErrorBlock error)
    {
        ArrayList dataSourceDocLinkIds = file.getRevealCatalogItemIds();
        if (dataSourceDocLinkIds.size() == 0)
        {
            success.invoke(file);
            return;
        }
        loadCatalogDataSources(dataSourceDocLinkIds, new ListBlock()
        {
            public void invoke(ArrayList value)
            {
                success.invoke(file);
            }
        }, error);
    }

    /**
     * Runs once per user file. It gathers data sources from the user's stored providers and adds
     * them to the user's catalog repository, then marks the file as migrated. completion runs on
     * every path, and when the save fails the file stays unmarked, so the import can run again.
     */
    public void importPersonalDataSourcesIfNeeded(ExecutionBlock completion)
    {
        final ImportPersonalDataSourcesState closure = new ImportPersonalDataSourcesState();
            closure.completion = completion;

        closure.userFile = EMUserFileManager.getUserFile();
        if (closure.userFile.resolveBoolForKey(userFileCatalogsMigratedKey))
        {
            closure.completion.invoke();
            return;
        }

        ArrayList providers = closure.userFile.getProviders();
        int count = providers == null ? 0 : providers.size();

        ArrayList defaultSources = new ArrayList();
        for(int i = 0; i < count; i++)
        {
            ProviderBase provider = (ProviderBase)providers.get(i);
            // Demo providers are never imported.
            if (provider.getProvider() == CloudProviderType.DEMO)
            {
                continue;
            }

            // Windows-auth providers keep a list of data source maps; each becomes a DataSource
            // and is kept only if its provider is supported and it passes isValidDataSource.
            if (provider instanceof WindowsAuthProvider)
            {
                WindowsAuthProvider rp = (WindowsAuthProvider)provider;
                ArrayList sources = rp.getDataSources();
                int dsCount = sources == null ? 0 :  rp.getDataSources().size();
                for (int ii = 0; ii < dsCount; ii++)
                {
                    HashMap dsMap = (HashMap)rp.getDataSources().get(ii);
                    DataSource source = new DataSource(dsMap);
                    if (DatasourceUIMetadata.isProviderSupported(source.getProvider()))
                    {
                        if (isValidDataSource(source))
                        {
                            defaultSources.add(source);
                        }
                    }
                }
            }
            else if (DatasourceUIMetadata.getInstance().supportsSubsites(RPDatasourceHelper.getProviderFromCloudProviderType(provider.getProvider())))
            {
                BaseDataSource defaultDs = RPDatasourceHelper.createDataSourceForProvider(provider, null);
                if (defaultDs != null)
                    defaultSources.add(defaultDs);

                ArrayList subsites = provider.getSubsiteIds();
                int countOfSubsites = subsites == null ? 0 : subsites.size();
                for (int ii = 0; ii < countOfSubsites; ii++)
                {
                    String subsiteId = (String)subsites.get(ii);
                    BaseDataSource ds = RPDatasourceHelper.createDataSourceForProvider(provider, subsiteId);
                    if (ds != null)
                        defaultSources.add(ds);
                }
            }
            else if (provider instanceof ProviderTokenState)
            {
                //we don't handle some providers, just handle the main cloud ones
                if (provider.getProvider() == CloudProviderType.NOT_SET || provider.getProvider() == CloudProviderType.REPORT_PLUS || provider.getProvider() == CloudProviderType.LORVOTOR || provider.getProvider() == CloudProviderType.APPLE || isContentProvider(provider.getProvider()))
                    continue;

                BaseDataSource defaultDs = RPDatasourceHelper.createDataSourceForProvider(provider, null);
                if (defaultDs != null)
                    defaultSources.add(defaultDs);
            }
        }

        // The target is the first catalog repository among the user file's collection ids.
        String catalogId = manager().resolveRepoId(EMUserFileManager.getUserFile());

        addDataSourcesToCatalog(defaultSources, catalogId, false, new ListBlock()
        {
            public void invoke(ArrayList list)
            {
                markUserFileAsMigrated(closure.userFile);

                closure.completion.invoke();
            }
        }, new CloudErrorBlock()
        {
            public void invoke(CloudError error)
            {
                logger.error("Failed to save imported data sources to catalog: {}", error);
                // the user file is not marked as migrated, but the completion still runs
                closure.completion.invoke();
            }
        });
    }


    /**
     * True only for the listed cloud storage providers; importPersonalDataSourcesIfNeeded skips
     * these.
     */
    private static boolean isContentProvider(CloudProviderType provider)
    {
        switch (provider)
        {
            case GOOGLE:
            case GOOGLE_PROVIDER:
            case MICROSOFT:
            case MICROSOFT_PROVIDER:
            case DROPBOX:
            case BOX:
            case S3:
		    case SHARE_POINT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Stores the flag on the user file and saves the file, so later imports stop early.
     */
    private static void markUserFileAsMigrated(EMUserFile userFile)
    {
        userFile.setBoolProperty(userFileCatalogsMigratedKey, true, null);
        EMUserFileManager.updateUserFile(userFile, true);
    }

    /**
     * SSAS data sources are valid only with a "Database" property; every other provider passes.
     */
    private static boolean isValidDataSource(BaseDataSource dataSource)
    {
        if (dataSource.getProvider().equals(ProviderKeys.sSASProviderKey))
        {
            if (!dataSource.getProperties().containsKey("Database"))
                return false;
        }

        return true;
    }

    /**
     * Cached documents with a "type" are used as they are. Missing ones, and cached ones with no
     * type, are requested. The result lists cached items first in input order, followed by
     * requested items in response order. Example: ids [a, b, c] with only b cached give [b, a, c].
     * An empty input calls success at once with an empty list.
     */
    public void loadCatalogDataSources(ArrayList list, final ListBlock success, final CloudErrorBlock error)
    {
        final LoadCatalogDataSourcesState closure = new LoadCatalogDataSourcesState();
            closure.success = success;

        closure.resultList = new ArrayList();

        ArrayList idsToRequest = new ArrayList();
        for(int i = 0, il = list.size(); i < il; i++)
        {
            String id = (String)list.get(i);
            LinkedDocument dsItem = resolveDocumentById(id);
            if (dsItem == null || dsItem.resolveStringForKey("type") == null)
                idsToRequest.add(id);
            else{
                closure.resultList.add(dsItem);
            }
        }

        if (idsToRequest.size() == 0)
        {
            closure.success.invoke(closure.resultList);
        }
        else{
            requestDocuments(idsToRequest, null, false, new ListBlock()
            {
                public void invoke(ArrayList result)
                {
                    for(int ii = 0, count = result.size(); ii  < count; ii++)
                        closure.resultList.add(result.get(ii));

                        closure.success.invoke(closure.resultList);
                    }
            }, error);
        }
    }

    /**
     * Finds the dashboard data sources not yet in the catalog and saves them to the user's catalog
     * repository. It then maps each old data source id to its new catalog id and rewrites the
     * dashboard with that mapping. With nothing missing, the dashboard is only refreshed from the
     * catalog and saved.
     */
    private void internalProcessDashboardDataSources(final DashboardDocument dashboard, final ObjectBlock success, final CloudErrorBlock error)
    {
        final InternalProcessDashboardDataSourcesState closure = new InternalProcessDashboardDataSourcesState();
            closure.dashboard = dashboard;
            closure.successBlock = success;
            closure.errorBlock = error;

        ArrayList dataSourceDocLinkIds = closure.dashboard.getRevealCatalogItemIds();

        closure.missingDashboardDataSources = getMissingDataSources(closure.dashboard, dataSourceDocLinkIds);
        if (closure.missingDashboardDataSources.size() > 0)
        {
            String catalogId = manager().resolveRepoId(EMUserFileManager.getUserFile());
            addDataSourcesToCatalog(closure.missingDashboardDataSources, catalogId, true, new ListBlock()
                {
                    public void invoke(ArrayList idsList)
                    {
                        final HashMap dsIdMappings = new HashMap();
                        for(int i = 0, ii = closure.missingDashboardDataSources.size(); i < ii; i++)
                        {
                            Object objDs = closure.missingDashboardDataSources.get(i);
                            // idsList lines up with the missing list by index, because
                            // addDataSourcesToCatalog puts exactly one entry per source (an empty
                            // string when a source cannot be converted) and saveCatalogItems
                            // appends one id per entry in order.
                            String newId = (String)idsList.get(i);
                            // A blank id marks a source that was not saved, so it keeps its old id
                            // and gets no mapping.
                            if (CPStringUtility.isBlank(newId))
                                continue;

                            BaseDataSource ds;
                            if (objDs instanceof BaseDataSource){
                                ds = (BaseDataSource)closure.missingDashboardDataSources.get(i);
                            }else if (objDs instanceof RPExistingProvider){
                                ds = ((RPExistingProvider)objDs).getResourceSource();
                                // The resource source receives the catalog id with the resource
                                // suffix appended, not the bare catalog id.
                                newId = RVDataCatalogHelper.appendResourceSuffix(newId);
                            }else{
                                continue;
                            }

                            String oldId = ds.getId();
                            dsIdMappings.put(oldId, newId);

                            // ds is the object getMissingDataSources took from the dashboard's
                            // data sources, so this changes the dashboard in place.
                            ds.setId(newId);
                        }

                        //use the mappings to replace the dashboards datasource refs
                        updateDataSourcesInDashboard(closure.dashboard, dsIdMappings, closure.successBlock, closure.errorBlock);
                    }
                } , closure.errorBlock);


        }
        else
        {
            updateDataSourcesInDashboard(closure.dashboard , null, closure.successBlock, closure.errorBlock);
        }
    }

    /**
     * Converts each source into a catalog data source whose identifier is its migrated id, then
     * saves them one after another. Sources that cannot be converted become an empty string, so
     * positions stay aligned with the input. Null or empty input gives success an empty list
     * without any request.
     */
    private void addDataSourcesToCatalog(ArrayList sources, String repoId, boolean includeUntitled, final ListBlock success, final CloudErrorBlock error)
    {
        if (sources == null || sources.size() == 0)
        {
            success.invoke(new ArrayList());
            return;
        }
        int count = sources.size();
        ArrayList list = new ArrayList();
        for(int i = 0; i < count; i++)
        {
            RevealDataCatalogDataSource catalogDataSource = null;
            String docLinkId;

            Object objDs = sources.get(i);
            if (objDs instanceof BaseDataSource){
                BaseDataSource baseDataSource = (BaseDataSource) sources.get(i);
                docLinkId = baseDataSource.getId();
                catalogDataSource = RVDataCatalogHelper.convertToCatalogDataSource(baseDataSource, null, null, null, null);
            }
            else if (objDs instanceof RPExistingProvider){
                RPExistingProvider providerOrFileSource = (RPExistingProvider) sources.get(i);
                // An existing provider is converted together with its item, resource source and
                // resource item, and its catalog id is taken from the resource source's id.
                catalogDataSource = RVDataCatalogHelper.convertToCatalogDataSource(providerOrFileSource.getDataSource(), providerOrFileSource.getDataSourceItem(), providerOrFileSource.getResourceSource(), providerOrFileSource.getDataSourceItem() == null ? null : providerOrFileSource.getDataSourceItem().getResourceItem(), null);
                docLinkId = RVDataCatalogHelper.getReferencedCatalogItemId(providerOrFileSource.getResourceSource().getId());
            }
            else{
                docLinkId = null;
            }

            if (catalogDataSource != null && docLinkId != null)
            {
                // The identifier is set before saving, so the saved item gets the same id that
                // getMissingDataSources will later look for.
                catalogDataSource.setIdentifier(getMigratedDataSourceId(docLinkId));
                list.add(catalogDataSource);
            }
            else
            {
                list.add("");
            }
        }

        if (list.size() > 0)
        {
            saveCatalogItems(list, 0, repoId, new ArrayList(), success, error);
        }
        else
            success.invoke(new ArrayList());
    }

    /**
     * Steps run in this order: catalog properties are copied into the dashboard, old ids are
     * remapped when a mapping is given, then the dashboard is saved, observers are notified and
     * success receives it.
     */
    private void updateDataSourcesInDashboard(DashboardDocument dashboard, HashMap dictionaryOfIds, ObjectBlock success, CloudErrorBlock error)
    {
        updateDataSourceProperties(dashboard);

        if (dictionaryOfIds != null)
        {
            applyDataSourcesMapping(dashboard, dictionaryOfIds);
        }

        //Make sure the dashboard document is saved
        dashboard.saveToBackingStore();

        updateReferenceAndNotify(dashboard, false);

        success.invoke(dashboard);
    }

    /**
     * Each data source that is not a well-known provider is matched with its cached catalog data
     * source, which must already be loaded; one that cannot be found is logged and skipped. A
     * resource-backed catalog source replaces the dashboard entry with its resource source and
     * copies its resource item onto every matching dashboard item. Any other catalog source has
     * its properties applied to the dashboard entry.
     */
    private void updateDataSourceProperties(DashboardDocument dashboard)
    {
        ArrayList datasources = dashboard.getDataSources();
        int dsCount = datasources.size();
        for (int i = 0; i < dsCount; i++)
        {
            BaseDataSource baseDataSource = (BaseDataSource)datasources.get(i);
            if (RPDatasourceHelper.isWellKnownDataSourceProvider(baseDataSource.getProvider())) {
                continue;
            }

            String datasourceId = RVDataCatalogHelper.getReferencedCatalogItemId(baseDataSource.getId());

            LinkedDocument doc = resolveDocumentById(datasourceId);
            if (doc == null || (!(doc instanceof RevealDataCatalogDataSource)))
            {
                logger.error("Data source not found with id {}, unexpected error", datasourceId);
                continue;
            }

            RevealDataCatalogDataSource catalogDataSource = (RevealDataCatalogDataSource)doc;
            if (catalogDataSource.getResource() != null)
            {
                RPExistingProvider existingProvider = RVDataCatalogHelper.getExistingProviderFromDs(catalogDataSource);
                // An incomplete resource definition leaves this dashboard entry unchanged.
                if (existingProvider.getResourceSource() == null || existingProvider.getDataSourceItem()  == null || existingProvider.getDataSourceItem().getResourceItem() == null)
                    continue;

                // The entry is replaced at the same index, so the loop count stays valid.
                datasources.set(i, existingProvider.getResourceSource());

                // baseDataSource still refers to the old entry, so items are matched by the id
                // from before the replacement.
                ArrayList  dataSourceItems = getAllResourceItems(DashboardDocumentUtils.getAllDataSourceItems(dashboard, true, false), baseDataSource.getId());

                updateAllResourceItems(dataSourceItems, existingProvider.getDataSourceItem().getResourceItem());
            }
            else
            {
                RVDataCatalogHelper.applyCatalogProperties(baseDataSource, catalogDataSource);
            }
        }
    }

    /**
     * Uses an item's resource item when it has one, and keeps those whose data source id equals
     * datasourceId.
     */
    private static ArrayList getAllResourceItems(ArrayList items, String datasourceId)
    {
        ArrayList list = new ArrayList();
        int count = items.size();
        for(int i = 0; i < count; i++)
        {
            BaseDataSourceItem dsi = (BaseDataSourceItem)items.get(i);
            if (dsi.getResourceItem() != null)
            {
                dsi = dsi.getResourceItem();
            }

            if (dsi.getDataSourceId().equals(datasourceId))
                list.add(dsi);
        }
        return list;
    }

    /**
     * Each item gets the resource item's data source id, and the resource item's properties and
     * parameters are copied onto its own.
     */
    private static void updateAllResourceItems(ArrayList dSItems, BaseDataSourceItem resourceItem)
    {
        int count = dSItems.size();
        for(int i = 0; i < count; i++)
        {
            BaseDataSourceItem item = (BaseDataSourceItem)dSItems.get(i);

            item.setDataSourceId(resourceItem.getDataSourceId());
            item.getProperties().copyValues(resourceItem.getProperties().getValuesDictionary());
            item.getParameters().copyValues(resourceItem.getParameters().getValuesDictionary());
        }
    }

    /**
     * The dashboard's data sources that stand for catalog items, i.e. all but the well-known
     * providers.
     */
    public static ArrayList getReferencedDataSources(DashboardDocument dashboard)
    {
        // The result is a new list; the dashboard's own list is left unchanged.
        ArrayList result = new ArrayList();
        ArrayList dataSources = dashboard.getDataSources();
        for (int i = 0; i < dataSources.size(); i++)
        {
            BaseDataSource dataSource = (BaseDataSource)dataSources.get(i);
            if (!RPDatasourceHelper.isWellKnownDataSourceProvider(dataSource.getProvider()))
            {
                result.add(dataSource);
            }
        }
        return result;
    }

    /**
     * Points each dashboard data source whose referenced catalog id is a key of the mapping at the
     * mapped catalog data source, remaps the items to the new ids and reloads the catalog
     * properties. The item properties, when given, go to the remapped items.
     */
    public void replaceDashboardDataSources(DashboardDocument dashboard, HashMap mapping, NativeTypedDictionary itemProperties)
    {
        // dictionaryOfIds collects old id to new id. Example: mapping {"c1": target with id "n1"}
        // and a data source whose referenced catalog id is "c1" give {old id: "n1"}, and that data
        // source's id becomes "n1".
        HashMap dictionaryOfIds = new HashMap();
        ArrayList dataSources = dashboard.getDataSources();
        for (int i = 0; i < dataSources.size(); i++)
        {
            BaseDataSource dataSource = (BaseDataSource)dataSources.get(i);
            RevealDataCatalogDataSource target = (RevealDataCatalogDataSource)mapping.get(RVDataCatalogHelper.getReferencedCatalogItemId(dataSource.getId()));
            if (target != null)
            {
                dictionaryOfIds.put(dataSource.getId(), target.getIdentifier());
                dataSource.setId(target.getIdentifier());
            }
        }
        applyDataSourcesMapping(dashboard, dictionaryOfIds);
        if (itemProperties != null)
        {
            ArrayList dsItems = DashboardDocumentUtils.getAllDataSourceItems(dashboard, false, false);
            for (int i = 0; i < dsItems.size(); i++)
            {
                BaseDataSourceItem dataSourceItem = (BaseDataSourceItem)dsItems.get(i);
                // Item ids are compared with the new ids, because applyDataSourcesMapping has
                // already rewritten them; the same itemProperties object is passed to each
                // matching item.
                if (dictionaryOfIds.containsValue(dataSourceItem.getDataSourceId()))
                {
                    dataSourceItem.setProperties(itemProperties);
                }
            }
        }
        // Catalog properties are reloaded for the new targets before the dashboard is saved.
        updateDataSourceProperties(dashboard);
        dashboard.saveToBackingStore();
    }

    /**
     * An item's resource item is updated when there is one, otherwise the item itself; ids that
     * are not keys of the mapping stay as they are.
     */
    private void applyDataSourcesMapping(DashboardDocument dashboard, HashMap dictionaryOfIds)
    {
        ArrayList dsItems = DashboardDocumentUtils.getAllDataSourceItems(dashboard, false, false);
        int count = dsItems.size();
        for(int i = 0; i < count; i ++)
        {
            BaseDataSourceItem dataSourceItem = (BaseDataSourceItem)dsItems.get(i);
            if (dataSourceItem.getResourceItem() != null)
            {
                dataSourceItem = dataSourceItem.getResourceItem();
            }

            String dataSourceId = dataSourceItem.getDataSourceId();
            if (dictionaryOfIds.containsKey(dataSourceId))
            {
                dataSourceItem.setDataSourceId((String)dictionaryOfIds.get(dataSourceId));
            }
        }

    }

    /**
     * Keeps the last "::" segment and prefixes it with the user file id: "A::B::ds7" with user
     * file "U" gives "U::ds7", and an id with no separator gives "U::" plus the whole id.
     */
    private static String getMigratedDataSourceId(String docLinkId)
    {
        String[] parts = NativeStringUtility.split(docLinkId, "::");
        String dataSourceId = parts[parts.length - 1];
        String userFileId = EMUserFileManager.getUserFile().getIdentifier();
        String docLinkIdInGroup = userFileId + "::" + dataSourceId;
        return docLinkIdInGroup;
    }

    /**
     * Saves one entry per call and recurses from the add callback, so the adds run strictly one
     * after another. String entries are not saved: their value is appended as the id. Failures
     * stop the chain and go to the error block, and items already added stay added. pos must index
     * an existing entry, so callers pass a non-empty list.
     */
    private void saveCatalogItems(final ArrayList items, final int pos, final String repoId, final ArrayList idsList, final ListBlock success, final CloudErrorBlock fail)
    {
        final SaveCatalogItemsState closure = new SaveCatalogItemsState();
            closure.items = items;
            closure.pos = pos;
            closure.repoId = repoId;
            closure.idsList = idsList;
            closure.successBlock = success;
            closure.errorBlock = fail;

        StringBlock callback = new StringBlock()
        {
            public void invoke(String identifer)
            {

                closure.idsList.add(identifer);

                int nextPos = closure.pos + 1;
                // Example: with 3 items, the callback for pos 2 computes nextPos 3, which ends the
                // chain and passes the three ids to success.
                boolean done = nextPos >= items.size();
                if (done)
                    closure.successBlock.invoke(closure.idsList);
                else
                    saveCatalogItems(closure.items, nextPos, closure.repoId, closure.idsList, success, closure.errorBlock);
            }
        };

        Object objItem = closure.items.get(closure.pos);
        if (objItem instanceof String)
        {
            callback.invoke((String)objItem);
            return;
        }
        RevealDataCatalogItem item = (RevealDataCatalogItem)objItem;

        addDocument(item, closure.repoId, getDocumentType(), callback, closure.errorBlock);
    }

    /**
     * Walks every dashboard item, taking the resource data source when the item has a resource
     * item, and collects each catalog candidate once. Sources already referenced by the dashboard,
     * under their raw or migrated id, are skipped. So are well-known providers, cloud providers,
     * samples and sources invalid for a catalog. The result keeps first-appearance order and holds
     * either BaseDataSource or RPExistingProvider entries.
     */
    private static ArrayList getMissingDataSources(DashboardDocument dashboard, ArrayList dataSourceDocLinkIds)
    {
        ArrayList dataSources = dashboard.getDataSources();
        ArrayList missingDataSources = new ArrayList();


        ArrayList ids = new ArrayList();

        ArrayList dsItemList = DashboardDocumentUtils.getAllDataSourceItems(dashboard, false, false);
        int count = dsItemList.size();
        for(int i = 0; i < count; i++)
        {
            BaseDataSourceItem dsItem = (BaseDataSourceItem)dsItemList.get(i);
            BaseDataSource dataSource = DashboardDocumentUtils.getDataSourceForItem(dataSources, dsItem);
            if (dataSource == null)
            {
                continue;
            }

            RPExistingProvider existingProviderOrSource = null;
            String docLinkId;
            if (dsItem.getResourceItem() != null) //if we have a resourceItem, assume the resourceItem has the correct datasource
            {
                BaseDataSource resourceDataSource = DashboardDocumentUtils.getDataSourceForItem(dataSources, dsItem.getResourceItem());
                if (resourceDataSource == null)
                    continue;

                docLinkId = RVDataCatalogHelper.getReferencedCatalogItemId(resourceDataSource.getId());
                existingProviderOrSource = new RPExistingProvider(dataSource, resourceDataSource, dsItem);
                dataSource = resourceDataSource;
            }
            else
            {
                docLinkId = dsItem.getDataSourceId();
            }

            // each data source is handled only once
            if (ids.indexOf(docLinkId) != -1)
                continue;

            //check to see if the datasources have already been added to the catalog
            String docLinkIdInGroup =  getMigratedDataSourceId(docLinkId);
            // Both id forms are checked, so a source imported earlier under its migrated id is not
            // added again.
            if ( (dataSourceDocLinkIds.indexOf(docLinkId) != -1) || (dataSourceDocLinkIds.indexOf(docLinkIdInGroup) != -1) )
                continue;

            if (RPDatasourceHelper.isWellKnownDataSourceProvider(dataSource.getProvider()))
                continue;

            if (RPDatasourceHelper.isCloudProviderDatasource(dataSource)){
                continue;
            }

            if (RPDatasourceHelper.isSampleDatasource(dataSource))
                continue;

            boolean valid = RPDatasourceHelper.isValidDataSourceForCatalog(dataSource);
            if (!valid)
                continue;

            if (existingProviderOrSource != null)
                missingDataSources.add(existingProviderOrSource);
            else
                missingDataSources.add(dataSource);

            // Only ids of collected sources are recorded; a skipped source is checked again for
            // each item that uses it.
            ids.add(docLinkId);
        }


        return missingDataSources;
    }

	
	/**
	 * Only catalog repositories get a navigation view item; any other id gives null.
	 */
	public EMPrimaryNavigationViewItem createViewItem(String parentWorkspaceId, String identifier)
    {
        if (isCatalogRepo(identifier))
        {
            return new RVMyAnalyticsRepoNavigationViewItem(RVMyAnalyticsDatasourcesTabItem.navPath, parentWorkspaceId, identifier);
        }

		return null;
	}

    /**
     * Always returns the singular localized name, whatever docType and isPlural are.
     */
    public String resolveDocumentTypeName(String docType, boolean isPlural)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSource);
    }
	
	public EMDocumentCard createCard(String documentId)
	{
		return new RVDataCatalogItemCard(documentId, getDocumentType());
	}
	
	public EMDocumentCard restoreCard(CPJSONObject cardJsonObj)
	{
		return new RVDataCatalogItemCard(cardJsonObj);
	}
	
	public boolean supportsViewItem(String identifer)
	{
		return isCatalogRepo(identifer);
	}
	
	/**
	 * Catalog settings appear only for org documents and only while data catalogs are enabled;
	 * anything else gives null.
	 */
	public EMPrimaryNavigationViewItem getTeamSettingsViewItem(String groupIdentifier)
    {
		LinkedDocument groupDocument = EMManager.getDocumentByIdWithSuffix(groupIdentifier);
        if (groupDocument != null && DocumentLink.isOrg(groupDocument.getDocType()) && EMFeaturesUtility.dataCatalogsEnabled())
        {
            return new RVCatalogSettingsNavigationViewItem(groupIdentifier);
        }

		return null;
	}
	
	/**
	 * True, so the parents are notified whenever a catalog item is edited.
	 */
	protected boolean getShouldNotifyParentsDocumentWasEdited()
    {
		return true;
	}
	
	protected boolean getShouldNotifyParentsDocumentWasMoved()
    {
		return true;
	}

	protected boolean getSupportsUserState()
	{
		return true;  
	}

	protected boolean supportsAutoNavigationForParentDocType(String parentType)
    {
		return false; //do not try to add id to ds url automatically
	}

    /**
     * False: catalog items are not handled as partial documents.
     */
    protected boolean getSupportsPartialDocuments()
    {
        return false;
    }

    public boolean getSupportsDocTypeInUserFile()
    {
        return true;
    }

    public boolean getSupportsNotifications()
    {
        return true;
    }
}
