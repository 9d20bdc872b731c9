package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manages Reveal file filter documents. The static helpers all go through manager(), so an
 * instance passed to setManager redirects every one of them.
 */
public class EMRevealFileFilterManager extends EMLinkedDocumentManager {

// ---------------------------------------------------------------------------
// region --- EMLinkedDocumentManager Overrides ---
// ---------------------------------------------------------------------------

	/**
    	Must override - they plug into the Reveal archtecture and provide essential functionality/linkage.
    	Return the name of the document type supported by this manager.
	*/
	public String getDocumentType()
	{
		return DocumentLink.documentTypeRevealFileFilter;
	}


	/**
		Return the Google Analytics "Category" associated with the document type.
	*/
	protected String getGoogleAnalyticsCategory()
	{
		return EMGoogleAnalyticsConstants.categoryDashboardFilters;
	}
	
	
	/**
		Return the key for the collection under the user file or default model file where EMLinkedDocument instances of this type are to be stored.
	*/
	public String getCollectionKey()
	{
		return DocumentLink.revealFileFilterCollectionKey;
	}


	/**
    	Return the string for the document type name that is localized for a given model file document.
	*/
	public String localizedDocumentNameForDocument(LinkedDocument document)
    {
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter);
    }


	/**
        This singleton method is responsible for returning the one instance of the object that manages this type of object (in the model file) for the default model directory.
    */
    public static EMRevealFileFilterManager manager()
    {
		// The instance is created on first use. After setManager(null), the next call creates a
		// fresh one.
		if (_manager == null)
		{
			_manager = new EMRevealFileFilterManager();
		}
		
		return _manager;
	}
	private static EMRevealFileFilterManager _manager;


	/**
        This singleton method is responsible for setting the underlying manager for the document type.
        This is used primarily for situations where the default model file is not being used or when a new backing model file instance is to be used.
    */
    public static void setManager(EMRevealFileFilterManager value)
    {
    	_manager = value;
    }


	/**
		Registers a callback to receive notifications for the given document.
		Returns the registration identifier.
	*/
	public static String registerForNotifications(String documentId, EMRevealFileFilterDelegate callback)
    {
    	// Keep the returned id; unregisterNotifications needs it together with the same
    	// documentId.
    	return manager().registerCallback(documentId, callback);
    }


	/**
		When finished with the notification you must unregister using the same identifer returned by registerCallback.
	*/
	public static void unregisterNotifications(String documentId, String registrationId)
    {
    	manager().unregisterCallback(documentId, registrationId);
    }


	/**
		Resolves the filter with the given id.
	*/
	public static EMRevealFileFilter resolveFilter(String documentId)
    {
    	// The cast expects the resolved document to be an EMRevealFileFilter, as built by
    	// createDocument.
    	return (EMRevealFileFilter)manager().resolveDocumentById(documentId);
    }


	/**
		Deletes a filter.
	*/
	public static void del(String documentId)
	{
		manager().deleteDocument(documentId, null, null, null);
	}


	/**
		Reloads the reveal file filter.
	*/
	public static void refreshFilter(String documentId)
    {
    	manager().refreshDocument(documentId);
	}
	
	
	/**
    	Add a filter into a folder (by id).
	*/
    public static void addFilter(String name, String folderId, String containerId, StringBlock newIdCallback, CloudErrorBlock errorCallback)
    {
    	// Only the name is set before adding. The new id is delivered through newIdCallback, not
    	// returned.
    	EMRevealFileFilter newFilter = new EMRevealFileFilter();
		newFilter.setName(name);
    	manager().addDocument(newFilter, folderId, containerId, newIdCallback, errorCallback);
    }


	/**
		Update the filter information
	*/
    public static void updateFilter(EMRevealFileFilter filter, String handlingContext, ExecutionBlock callback)
    {
		manager().updateDocument(filter, handlingContext, true, callback, null);
	}


	/**
		Forwards the received filter to the registered delegate.
	*/
	protected void notifyDocumentReceived(LinkedDocument document, boolean isUpdate, Object callback)
    {
    	((EMRevealFileFilterDelegate)callback).revealFileFilterReceived((EMRevealFileFilter)document);
    }


	/**
    	Return the icon that is to be used to represent a document of the given id in the user interface.
	*/		
	public PathIcon resolveIconForDocumentId(String documentId)
	{
		// Every id gets the same icon; documentId is not consulted.
		return EMIcons.icons().getSystemDashboardFilterIcon();
	}


	/**
		Return a nav path to point to the user list of this document type.
	*/
	protected String getAlternateUserIdPath()
	{
		return RVMyAnalyticsNavigationItem.navPath;
	}


	/**
	Return a nav path prefix to the content view for a document or folder.
	*/
	public String getNavigationPathPart()
	{
		return RVMyAnalyticsDashboardsTabItem.navPath;
	}


	/**
	This instantiates a document object of the type supported by this manager.
	The dictionary argument is from the model file store.
    */
    public LinkedDocument createDocument(CPJSONObject jsonDictionary)
    {
    	// Builds a filter from stored JSON, while addFilter uses the no-argument constructor for
    	// new ones.
    	return new EMRevealFileFilter(jsonDictionary);
    }


    /**
		Creates a new card instance.
	*/
    public EMDocumentCard createCard(String viewIdentifier)
    {
    	return new EMRevealFileFilterCard(viewIdentifier, getDocumentType());
    }


    /**
		Restores the content of the card.
	*/
	public EMDocumentCard restoreCard(CPJSONObject cardJson)
	{
		return new EMRevealFileFilterCard(cardJson);
	}


	/**
		Return true if a parent of the given type is supported by this document.
	*/
	public boolean isSupportedParentLink(DocumentLink link)
	{
		// Filters may only be placed under workspace-base parents; any other parent type is
		// rejected.
		return DocumentLink.isWorkspaceBase(link.getDocumentType());
	}


	/**
		The search category of this document type.
	*/
	public String getSearchCategory()
	{
		return RPApplicationInfo.searchCategory_Data;
	}


	/**
		This is how your filter type is shown within the filter options within Advanced Search.
	*/
	public ArrayList resolveFullSearchTypeFilter()
	{
        ArrayList filters = new ArrayList();

		ArrayList subFilters = new ArrayList();

		// A single entry, labelled with the plural localized name, makes up the whole returned
		// list.
		filters.add(EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilters), DocumentLink.documentTypeRevealFileFilter, null, null, false, 400));
		
		return filters;
	}


	/**
    	Create the proper query builder that matches the search pattern from the requirements of base implementation.
	*/
	public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap searchOptions)
	{
		ArrayList additionalFilterItems = new ArrayList();

        // A missing search-text key gives null here, and the cast assumes any value present is a
        // String.
        String searchValue = (String)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);
        
        EMFilterItemName nameFilter = new EMFilterItemName(DocumentLink.documentTypeRevealFileFilter);
        // The name "contains" condition is always the first item, and it is ANDed with anything
        // appended after it.
        nameFilter.setLogicalOperator(EMFilter.logicalOperator_AND);
        nameFilter.setValue(searchValue);
        nameFilter.setOperator(EMFilter.filterOperator_Contains);
        additionalFilterItems.add(nameFilter);

        // Caller-supplied filters are appended after the name filter and must be an ArrayList.
        if (NativeDictionaryUtility.containsKey(searchOptions, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters))
        {
        	ArrayList moreFilters = (ArrayList)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters);
        	ArrayUtility.addToCPReadOnlyList(additionalFilterItems, moreFilters);
        }

		LinkedDocumentFilterQueryBuilder queryBuilder = EMFilter.buildQueryForItems(DocumentLink.documentTypeRevealFileFilter, additionalFilterItems);
		
		// Links from the search options are added only after the query is built from the items.
		addLinksToBuilder(queryBuilder, searchOptions);

        return queryBuilder;
	}


	/**
		Creates a query builder.
	*/
	public LinkedDocumentFilterQueryBuilder createQueryBuilder()
    {
    	return new RevealFileFilterFilterQueryBuilder();
    }


	/**
		This is used as part of the construction of the navigateToDocument method.
		The 2nd part of the method needs to provide a view item to represent the document in the nav tree.
	*/
	public EMPrimaryNavigationViewItem createViewItem(String documentId, String name)
	{
		return new RVMyAnalyticsFilterNavigationViewItem(RVMyAnalyticsDashboardsTabItem.navPath, documentId, name);
	}


	/**
		Display the new document dialog for users to name the document.
	*/
	protected void displayNewDocumentDialog(CPViewBase parentView, String value, boolean hasInitialValue, StringBlock documentNameReceiver, CloudErrorBlock errorHandler)
	{
		// Adds nothing beyond the base dialog.
		super.displayNewDocumentDialog(parentView, value, hasInitialValue, documentNameReceiver, errorHandler);

	}
	
	
	/**
		This is how the top level folders represent the supported document type (as per the document type).
	*/
	public String resolveDocumentTypeName(String d, boolean plural)
	{
		// The d argument is ignored; only the plural flag chooses the localization key.
		return NativeEMLocalizeUtil.localize(plural ? EMLocalizationKeys.dashboardFilters : EMLocalizationKeys.dashboardFilter);
	}


	/**
    	Used to determine if the document can be shared (e.g. public or shared with someone).
	*/
	public boolean canBeShared(String id)
	{
		// Filters are never shareable, whatever the id.
		return false;
	}

// ---------------------------------------------------------------------------
// endregion --- EMLinkedDocumentManager Overrides ---
// ---------------------------------------------------------------------------
// region --- Navigation Functions ---
// ---------------------------------------------------------------------------


	public String getOpenDocumentPath()
	{
		// Filters open through the dashboard quick-view path.
		return "openDashboardQuickView";
	}


	/**
	 * Filters are stored in the user file and carry user state (below), but are excluded from
	 * local cache search.
	 */
	public boolean getSupportsDocTypeInUserFile()
	{
		return true;
	}


	public boolean getSupportsLocalCacheSearch()
	{
		return false;
	}


	protected boolean getSupportsUserState()
	{
		return true;
	}

// ---------------------------------------------------------------------------
// endregion --- Navigation Functions ---
// ---------------------------------------------------------------------------

}
