/*
 * Manages catalog filter documents on top of the generic linked-document manager, supplying the
 * document type, collection key, icons, cards, navigation items and search settings that the base
 * class asks for. Every static helper goes through one shared instance from manager(), which is
 * created on first use or replaced by setManager. Listeners register through
 * registerForNotifications and are called back from notifyDocumentReceived, which casts both
 * callback and document, so only filter delegates may be registered. Searches build a
 * name-contains condition, append any extra filters from the options and add links before the
 * builder is returned.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RevealDataCatalogFilterManager extends EMLinkedDocumentManager 
{
	public RevealDataCatalogFilterManager() { this((String)null); }

	public RevealDataCatalogFilterManager(String contextId)
	{
		super(contextId);

	}

	public String getDocumentType()
	{
		return DocumentLink.documentTypeRevealDataCatalogFilter;
	}

	protected String getGoogleAnalyticsCategory()
	{
		return EMGoogleAnalyticsConstants.categoryDataSourceFilters;
	}

	public String getCollectionKey()
	{
		return DocumentLink.revealDataCatalogFilterCollectionKey;
	}

	public String localizedDocumentNameForDocument(LinkedDocument document)
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter);
	}

	/**
	 * Shared instance used by every static helper; null until manager() first runs or setManager
	 * supplies one.
	 */
	private static RevealDataCatalogFilterManager _manager = null;
	/**
	 * The context id is ignored; every caller gets the same shared instance.
	 */
	public static RevealDataCatalogFilterManager manager(String contextId) { return manager(); }

	/**
	 * Creates the instance with a null context id on the first call and returns that same instance
	 * afterwards.
	 */
	public static RevealDataCatalogFilterManager manager()
	{
		if (_manager == null)
		{
			_manager = new RevealDataCatalogFilterManager();
		}
		return _manager;
	}

	/**
	 * Replaces the shared instance; passing null makes the next manager() call build a fresh one.
	 */
	public static void setManager(RevealDataCatalogFilterManager value)
	{
		_manager = value;
	}

	/**
	 * Returns the registration id from the base class; unregisterNotifications needs that id
	 * together with the same identifier.
	 */
	public static String registerForNotifications(String identifier, RevealDataCatalogFilterDelegate delegate)
	{
		return manager().registerCallback(identifier, delegate);
	}

	public static void unregisterNotifications(String identifier, String registrationId)
	{
		manager().unregisterCallback(identifier, registrationId);
	}

	/**
	 * The cast requires the resolved document to be a filter and throws ClassCastException for any
	 * other type; a null result passes through as null.
	 */
	public static RevealDataCatalogItemFilter resolveFilter(String filterId)
	{
		return (RevealDataCatalogItemFilter)manager().resolveDocumentById(filterId);
	}

	/**
	 * Deletes through the base class with null for all three remaining arguments.
	 */
	public static void del(String identifier)
	{
		manager().deleteDocument(identifier, null, null, null);
	}

	public static void refreshFilter(String identifier)
	{
		manager().refreshDocument(identifier);
	}

	/**
	 * Only the name is set on the new filter before the base class adds it with the category and
	 * subcategory; the outcome is reported through the result and error blocks.
	 */
	public static void addFilter(String name, String category, String subcategory, com.lorvotor.controls.StringBlock resultBlock, com.lorvotor.controls.CloudErrorBlock errorBlock)
	{
		RevealDataCatalogItemFilter newOne = new RevealDataCatalogItemFilter();
		newOne.setName(name);

		manager().addDocument(newOne, category, subcategory, resultBlock, errorBlock);
	}

	/**
	 * Forwards to the base update with a fixed true flag and null as the last argument.
	 */
	public static void updateFilter(RevealDataCatalogItemFilter item, String category, ExecutionBlock completion)
	{
		manager().updateDocument(item, category, true, completion, null);
	}

	/**
	 * Both casts require the registered callback to be a RevealDataCatalogFilterDelegate and the
	 * document a RevealDataCatalogItemFilter; the isBrandNew flag is not passed on.
	 */
	protected void notifyDocumentReceived(LinkedDocument document, boolean isBrandNew, Object callback)
	{
		((RevealDataCatalogFilterDelegate)callback).revealDataCatalogFilterReceived((RevealDataCatalogItemFilter)document);
	}

	public PathIcon resolveIconForDocumentId(String identifier)
	{
		return EMIcons.icons().getSystemDatasourceFilterIcon();
	}

	protected String getAlternateUserIdPath()
	{
		return RVMyAnalyticsNavigationItem.navPath;
	}

	public String getNavigationPathPart()
	{
		return RVMyAnalyticsDatasourcesTabItem.navPath;
	}

	public LinkedDocument createDocument(com.lorvotor.controls.CPJSONObject json)
	{
		return new RevealDataCatalogItemFilter(json);
	}

	public EMDocumentCard createCard(String identifier)
	{
		return new RVDataCatalogFilterCard(identifier, this.getDocumentType());
	}

	public EMDocumentCard restoreCard(com.lorvotor.controls.CPJSONObject state)
	{
		return new RVDataCatalogFilterCard(state);
	}
	
	public boolean isSupportedParentLink(DocumentLink link)
	{
		return DocumentLink.isWorkspaceBase(link.getDocumentType());
	}

	public String getSearchCategory()
	{
		return RPApplicationInfo.searchCategory_Data;
	}

	/**
	 * Returns a one-entry list: a localized data source filters entry tied to the filter document
	 * type, with 400 as the last argument.
	 */
	public ArrayList resolveFullSearchTypeFilter()
	{
		ArrayList list = new ArrayList();
		new ArrayList();
		list.add(com.lorvotor.controls.EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSourceFilters), DocumentLink.documentTypeRevealDataCatalogFilter, null, null, false, 400));

		return list;
	}

	/**
	 * Builds a search query from a name item that must contain the search text, joined with AND,
	 * then any additional filters from the options, then links from addLinksToBuilder. For
	 * example, search text "sales" with no additional filters gives a query over a single
	 * name-contains-"sales" item.
	 */
	public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap searchOptions)
	{
		ArrayList items = new ArrayList();

		// A missing search text key yields null here, and that null is still set as the name
		// item's value.
		String searchText = (String)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);

		EMFilterItemName nameItem = new EMFilterItemName(DocumentLink.documentTypeRevealDataCatalogFilter);

		nameItem.setLogicalOperator(EMFilter.logicalOperator_AND);
		nameItem.setValue(searchText);
		nameItem.setOperator(EMFilter.filterOperator_Contains);

		items.add(nameItem);

		// See if we need to add any additional filters
		if (NativeDictionaryUtility.containsKey(searchOptions, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters))
		{
			// The value under this key must be an ArrayList or the cast throws.
			ArrayUtility.addToCPReadOnlyList(items, (ArrayList)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters));
		}

		LinkedDocumentFilterQueryBuilder builder = EMFilter.buildQueryForItems(DocumentLink.documentTypeRevealDataCatalogFilter, items);

		this.addLinksToBuilder(builder, searchOptions);

		return builder;
	}


	/**
	 * Plain builder whose only condition is the filter document type.
	 */
	public LinkedDocumentFilterQueryBuilder createQueryBuilder()
	{
		return new RevealDataCatalogFilterFilterQueryBuilder();
	}

	public EMPrimaryNavigationViewItem createViewItem(String name, String identifier)
	{
		return new RVMyAnalyticsFilterNavigationViewItem(RVMyAnalyticsDatasourcesTabItem.navPath, name, identifier);
	}


	protected void displayNewDocumentDialog(CPViewBase actor, String parentId, boolean isModelView, StringBlock callbackBlock, CloudErrorBlock reportingBlock)
	{
		super.displayNewDocumentDialog(actor, parentId, isModelView, callbackBlock, reportingBlock);
	}

	public String resolveDocumentTypeName(String docType, boolean isPlural)
	{
		return NativeEMLocalizeUtil.localize(isPlural ? EMLocalizationKeys.dataSourceFilters : EMLocalizationKeys.dataSourceFilter);
	}

	/**
	 * Filters are never shareable, whatever the document id.
	 */
	public boolean canBeShared(String documentId)
	{
		return false;
	}

	public String getOpenDocumentPath()
	{
		return "openDataSourceQuickView";
	}

	public boolean getSupportsDocTypeInUserFile()
	{
		return true;
	}

	/**
	 * Filter searches never use the local cache.
	 */
	public boolean getSupportsLocalCacheSearch()
	{
		return false;
	}
	
	protected boolean getSupportsUserState()
	{
		return true;
	}
}
