package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static helpers that build full-search categories, type filters and query builders. Several of
 * them change the category and filter objects they are given instead of copying them.
 */
class EMFullSearchHelpers
{
    /**
     * Copies every entry of source into dest, replacing keys that already exist there. Values are
     * shared, not cloned. A null source does nothing, and every key must be a String or the cast
     * fails.
     */
    public static void copyOptions( HashMap source, HashMap dest )
    {
        if ( source == null )
        {
            return;
        }

        if ( dest == null )
        {
            dest = new HashMap();
        }

        ArrayList keys = NativeDictionaryUtility.getKeys( source );
        for ( int i = 0; i < keys.size(); i++ )
        {
            String key = (String)keys.get( i );
            Object value = source.get( key );
            dest.put( key, value );
        }
    }

    /**
     * Linear scan that returns the first category whose id equals categoryId, or null if none
     * does. Every category in the list must have a non-null id.
     */
    public static EMFullSearchCategory getCategoryFromListById( ArrayList categories, String categoryId )
    {
        EMFullSearchCategory retCategory = null;
        int count = categories.size();
        for ( int i = 0; i < count; i++ )
        {
            EMFullSearchCategory category = (EMFullSearchCategory)categories.get( i );
            if ( category.getId().equals( categoryId ) )
            {
                retCategory = category;
                break;
            }
        }
        return retCategory;
    }

    /**
     * Starts from the app's categories and lets each manager whose search category matches add its
     * type filters. When sharing is supported it also adds at most one shared-with-me filter per
     * category. Only categories that end up with at least one filter are returned, each sorted by
     * position. The app's category objects are changed in place.
     */
    public static ArrayList getMergedListOfCategoriesFromManagers()
    {
        ArrayList retList = new ArrayList();
        ArrayList appCategories = EMApplication.getAppInfo().resolveSearchCategories();

        // If two app categories share an id, the later one wins here and gets all the filters. The
        // earlier one is only returned if it already had filters.
        HashMap categoriesById = new HashMap();
        for ( int i = 0; i < appCategories.size(); i++ )
        {
            EMFullSearchCategory category = (EMFullSearchCategory)appCategories.get( i );
            categoriesById.put( category.getId(), category );
        }

        HashMap sharedFilterByCategory = new HashMap();
        ArrayList managers = EMManager.getAllManagers();
        for ( int i = 0; i < managers.size(); i++ )
        {
            EMLinkedDocumentManager manager = (EMLinkedDocumentManager)managers.get( i );
            String catId = manager.getSearchCategory();
            if ( catId != null )
            {
                // Managers whose category id is not among the app categories are skipped.
                if ( NativeDictionaryUtility.containsKey( categoriesById, catId ) )
                {
                    EMFullSearchCategory category = (EMFullSearchCategory)categoriesById.get( catId );

                    ArrayList filters = manager.resolveFullSearchTypeFilter();
                    //update the category only if not null and if > 0
                    if ( filters != null && filters.size() > 0 )
                    {
                        ArrayUtility.addToCPReadOnlyList( category.getTypeFilters(), filters );
                    }

                    //add a share with me filter if necessary
                    if ( EMApplication.getAppInfo().getSupportSharing() )
                    {
                        //see if we already added a shared with me filter
                        if ( !NativeDictionaryUtility.containsKey( sharedFilterByCategory, catId ) )
                        {
                            //avoid adding this filter if no shared with me items
                            ArrayList sharedIds = EMManager.getAllSharedWithMeDocumentIdsForDocType( manager.getDocumentType(), false, false );
                            // The filter is created by the first manager in the category that has
                            // shared items. If that manager has none, nothing is recorded, so a
                            // later manager can still create it.
                            if ( sharedIds.size() > 0 )
                            {
                                // DocumentLink.sharedKey is what getQueryBuildersForCategory
                                // checks to send this filter down the prefiltered path.
                                EMFullSearchTypeFilter filter = EMFullSearchTypeFilter.create( NativeEMLocalizeUtil.localize( EMLocalizationKeys.sharedWithMe ), DocumentLink.sharedKey, null, null, false, 1 );
                                // A fresh list, so later managers in the same category can append
                                // their doc type.
                                filter.setSupportedDocTypes( new ArrayList() );
                                filter.getSupportedDocTypes().add( manager.getDocumentType() );
                                sharedFilterByCategory.put( catId, filter );
                                category.getTypeFilters().add( filter );
                            }
                        }
                        else
                        {
                            //already have a shared filter - update the supported doc types to include this doc type
                            EMFullSearchTypeFilter filter = (EMFullSearchTypeFilter)sharedFilterByCategory.get( catId );
                            // Later managers add their doc type here whether or not they have
                            // shared items.
                            filter.getSupportedDocTypes().add( manager.getDocumentType() );
                        }
                    }
                }
            }
        }

        //only add categories to the return list where there are type filters
        for ( int i = 0; i < appCategories.size(); i++ )
        {
            EMFullSearchCategory category = (EMFullSearchCategory)appCategories.get( i );
            // Categories with no type filters are left out of the result.
            if ( category.getTypeFilters().size() > 0 )
            {
                // Sorting replaces the category's filter list with the sorted list, so callers
                // holding the old list won't see the new order.
                retList.add( category );
                //sort the type filters in each category
                sortTypeFiltersInEachCategory( category );
            }
        }

        return retList;
    }

    /**
     * Drops disabled filters and passes filters without a sub type through. Filters with a sub
     * type are grouped by doc type, and only the first one of each doc type is kept. Example:
     * enabled (doc "x", sub "1", "Open") and ("x", "2", "Closed") give one entry, the first, with
     * combined title "Open, Closed". Output order follows first occurrence. The input filters are
     * changed.
     */
    public static ArrayList getOptimizedListOfTypeFiltersForCategory( ArrayList typeFilters )
    {
        //Description - return an optimized list of type filters for the given category
        //such that sub types are combined into one filter by doc_type.
        //
        //NOTE - the first sub type filter of a doc_type is kept in the list. We will set
        //relatedSubTypesCombinedTitle on that filter after combining the sub types.
        //
        ArrayList retList = new ArrayList();
        HashMap mappedFiltersByDocType = new HashMap();

        EMFullSearchTypeFilter currentFilter;

        int count = typeFilters.size();
        //pass thru the list of type filters and compile into a list by doc_type.
        //
        for ( int i = 0; i < count; i++ )
        {
            currentFilter = (EMFullSearchTypeFilter)typeFilters.get( i );

            if ( !currentFilter.getDisabled() )
            {
                //no worries - just add to the new list
                if ( currentFilter.getSubType() == null )
                {
                    //always have the combined title set
                    currentFilter.setRelatedSubTypesCombinedTitle( currentFilter.getTitle() );
                    retList.add( currentFilter );
                }
                else
                {
                    //see if we have already added this doc_type
                    if ( NativeDictionaryUtility.containsKey( mappedFiltersByDocType, currentFilter.getDocType() ) )
                    {
                        //just add to the selected filter's related info
                        EMFullSearchTypeFilter sourceFilter = (EMFullSearchTypeFilter)mappedFiltersByDocType.get( currentFilter.getDocType() );
                        // This only works because the first filter's combined title was reset
                        // earlier in this same call, so repeated calls don't keep growing it.
                        sourceFilter.setRelatedSubTypesCombinedTitle( sourceFilter.getRelatedSubTypesCombinedTitle() + ", " + currentFilter.getTitle() );
                    }
                    else
                    {
                        //fresh filter - we will use this as the selected filter and set
                        //setRelatedSubTypesCombinedTitle equal to this filter's title. after that,
                        //other sub types are appended.
                        //
                        currentFilter.setRelatedSubTypesCombinedTitle( currentFilter.getTitle() );

                        mappedFiltersByDocType.put( currentFilter.getDocType(), currentFilter );
                        retList.add( currentFilter );
                    }
                }
            }
        }

        return retList;
    }

    /**
     * Returns one builder info per selected, optimized type filter. The shared-with-me filter gets
     * a prefiltered builder, and it is omitted entirely when nothing matches. Every other filter
     * gets its manager's builder, fed its own copy of the common options.
     */
    public static ArrayList getQueryBuildersForCategory( EMFullSearchCategory category, EMAppToolbarSearchManagerData selectedInfo, ArrayList selectedUserGroupIds )
    {
        //most full search options are common to all queries and so we calculate common options here
        HashMap fullSearchOptions = setupBasicOptionsForCategory( selectedInfo.getSearchBoxText(), category, selectedUserGroupIds );

        //this is the list of query builders that we will return
        ArrayList retList = new ArrayList();

        //only get the type filters that are being searched, with sub types combined by doc_type
        ArrayList selectedTypes = getOptimizedListOfTypeFiltersForCategory( category.getSelectedTypeFiltersResolved() );
        int count = selectedTypes.size();
        for ( int i = 0; i < count; i++ )
        {
            EMFullSearchTypeFilter currentTypeFilter = (EMFullSearchTypeFilter)selectedTypes.get( i );
            if ( !currentTypeFilter.getDisabled() )
            {
                // A shared filter with null supported doc types takes the normal manager path
                // below.
                if ( CPStringUtility.areStringsEqual( DocumentLink.sharedKey, currentTypeFilter.getDocType() ) && currentTypeFilter.getSupportedDocTypes() != null )
                {
                    //pass all supported doc types and do a query
                    ArrayList supportedDocTypes = currentTypeFilter.getSupportedDocTypes();
                    // The builder is created before we know if anything matches, and it is dropped
                    // if nothing does.
                    LinkedDocumentFilterQueryBuilder builder = new LinkedDocumentFilterQueryBuilder( null );

                    //pre-filter the shared with items so that we can run a fast query
                    String originalSearchText = (String)fullSearchOptions.get( LinkedDocumentFilterQueryBuilder.searchOptions_SearchText );
                    ArrayList filteredDocIds = new ArrayList();
                    HashMap cachedCards = new HashMap();
                    for ( int k = 0; k < supportedDocTypes.size(); k++ )
                    {
                        String currentDocType = (String)supportedDocTypes.get( k );
                        EMLinkedDocumentManager manager = EMManager.managerForDocType( currentDocType );
                        if ( manager != null )
                        {
                            //get all shared ids regardless of the search text
                            ArrayList searchIds = EMManager.getAllSharedWithMeDocumentIdsForDocType( currentDocType, false, false );
                            for ( int z = 0; z < searchIds.size(); z++ )
                            {
                                DocumentLink link = (DocumentLink)searchIds.get( z );
                                String name = link.getName();
                                if ( name != null )
                                {
                                    name = name.toLowerCase();
                                    if ( NativeStringUtility.contains( name, originalSearchText ) )
                                    {
                                        //add this id to a list and create a card for it to pass to the query builder
                                        filteredDocIds.add( link.getIdentifier() );
                                        // A card is created up front for every match, keyed by
                                        // identifier, so the builder can look cards up instead of
                                        // creating them.
                                        EMDocumentCard card = manager.createCard( link.getIdentifier() );
                                        cachedCards.put( link.getIdentifier(), card );
                                    }
                                }
                            }
                        }
                    }
                    // With no matching shared items, this filter produces no query at all.
                    if ( filteredDocIds.size() > 0 )
                    {
                        builder.setCardLookup( cachedCards );
                        builder.setPrefilteredDocIds( filteredDocIds );
                        retList.add( new EMFullSearchQueryBuilderInfo( currentTypeFilter, builder ) );
                    }
                }
                else
                {
                    //build a query builder from the manager of the type filter's doc type
                    EMLinkedDocumentManager manager = EMManager.managerForDocType( currentTypeFilter.getDocType() );
                    // Each filter gets its own copy, so the per-filter keys set below don't leak
                    // into other filters' queries.
                    HashMap options = new HashMap();
                    copyOptions( fullSearchOptions, options );

                    //set the type filter so the query builder only take care of the current type filter for the manager's doc type
                    options.put( LinkedDocumentFilterQueryBuilder.searchOptions_TypeFilter, currentTypeFilter );

                    //set sub types info of the current type filter on the search options
                    updateSearchOptionsWithSubTypeFilters( LinkedDocumentFilterQueryBuilder.searchOptions_SubTypeFilters, category, options, currentTypeFilter, manager );

                    //if the current type filter has additional filters, update the search options with that info
                    updateSearchOptionsForMoreFilters( category, options, currentTypeFilter.getDocType() );

                    // Unlike the shared branch, a missing manager is not skipped here.
                    // managerForDocType must return one for every non-shared selected filter.
                    retList.add( new EMFullSearchQueryBuilderInfo( currentTypeFilter, manager.createQueryBuilderForSearch( options ) ) );
                }
            }
        }

        return retList;
    }

    /**
     * Doc types of the enabled selected filters, without duplicates, in first-occurrence order.
     * The map only serves as a set.
     */
    public static ArrayList getUniqueDocTypesInCategory( EMFullSearchCategory category )
    {
        HashMap uniqueTypesByDocType = new HashMap();
        ArrayList retList = new ArrayList();

        ArrayList selectedFilters = category.getSelectedTypeFiltersResolved();
        int count = selectedFilters.size();
        EMFullSearchTypeFilter typeFilter;
        for ( int i = 0; i < count; i++ )
        {
            typeFilter = (EMFullSearchTypeFilter)selectedFilters.get( i );
            if ( !typeFilter.getDisabled() )
            {
                if ( !NativeDictionaryUtility.containsKey( uniqueTypesByDocType, typeFilter.getDocType() ) )
                {
                    retList.add( typeFilter.getDocType() );
                    uniqueTypesByDocType.put( typeFilter.getDocType(), "" );
                }
            }
        }

        return retList;
    }

    /**
     * Builds the options shared by every query in the category. selectedUserGroupIds must be
     * non-null; an empty list means all root-level teams plus the user's own id.
     */
    public static HashMap setupBasicOptionsForCategory( String searchText, EMFullSearchCategory category, ArrayList selectedUserGroupIds )
    {
        HashMap retOptions = new HashMap();

        //add search text to search options
        retOptions.put( LinkedDocumentFilterQueryBuilder.searchOptions_SearchText, searchText );

        //add selected user group info - this is always used for every query
        if ( selectedUserGroupIds.size() == 0 )
        {
            //add all root level team / group ids for this user and user file id itself
            ArrayList teamIds = EMUserFileManager.getUserFile().getRootLevelTeams();
            teamIds.add( EMUserFileManager.getUserFile().getIdentifier() );
            // The all-groups flag is signalled by the key being present. The empty string stored
            // as its value carries nothing.
            retOptions.put( LinkedDocumentFilterQueryBuilder.searchOptions_TeamIds, teamIds );

            //boolean flag
            retOptions.put( LinkedDocumentFilterQueryBuilder.searchOptions_AllGroups, "" );
        }
        else
        {
            //add selected user group ids to the filter
            retOptions.put( LinkedDocumentFilterQueryBuilder.searchOptions_TeamIds, selectedUserGroupIds );
        }

        //set sub types info on full search options - single option is set here and it's an array of all selected
        //sub type filters in the category
        ArrayList selectedFilters = category.getSelectedTypeFiltersResolved();
        int count = selectedFilters.size();
        for ( int i = 0; i < count; i++ )
        {
            EMFullSearchTypeFilter currentTypeFilter = (EMFullSearchTypeFilter)selectedFilters.get( i );
            if ( !currentTypeFilter.getDisabled() )
            {
                EMLinkedDocumentManager manager = EMManager.managerForDocType( currentTypeFilter.getDocType() );
                // This key collects every enabled sub-typed filter across all doc types in the
                // category. The per-filter SubTypeFilters key set later holds only one.
                updateSearchOptionsWithSubTypeFilters( LinkedDocumentFilterQueryBuilder.searchOptions_AllSubTypeFiltersInCategory, category, retOptions, currentTypeFilter, manager );
            }
        }

        return retOptions;
    }

    /**
     * Replaces the category's type filter list with a new list ordered by getPositionInList.
     */
    private static void sortTypeFiltersInEachCategory( EMFullSearchCategory category )
    {
        ArrayList tempList = new ArrayList();
        ArrayList typeFilters = category.getTypeFilters();
        CPObjectSortConverter converter = new CPObjectSortConverter( null, new LongForObjectBlock()
        {
            public long invoke( Object obj )
            {
                EMFullSearchTypeFilter typeFilter = (EMFullSearchTypeFilter)obj;
                return typeFilter.getPositionInList();
            }
        }, null );

        tempList = NativeSortUtility.sortListNumericLong( converter, typeFilters, true );
        category.setTypeFilters( tempList );
    }

    /**
     * Gathers the filter items of every enabled selected filter whose doc type equals
     * docTypeToCheck. The option is only set when there is at least one item, so a missing key
     * means no extra filters. Each doc type must be non-null.
     */
    public static void updateSearchOptionsForMoreFilters( EMFullSearchCategory category, HashMap options, String docTypeToCheck )
    {
        ArrayList additionalFilters = new ArrayList();

        ArrayList selectedFilters = category.getSelectedTypeFiltersResolved();
        for ( int i = 0; i < selectedFilters.size(); i++ )
        {
            EMFullSearchTypeFilter filter = (EMFullSearchTypeFilter)selectedFilters.get( i );
            if ( !filter.getDisabled() )
            {
                if ( filter.getDocType().equals( docTypeToCheck ) )
                {
                    if ( filter.getFilterItems() != null && filter.getFilterItems().size() > 0 )
                    {
                        ArrayUtility.addToCPReadOnlyList( additionalFilters, filter.getFilterItems() );
                    }
                }
            }
        }

        if ( additionalFilters.size() > 0 )
        {
            options.put( LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters, additionalFilters );
        }
    }

    /**
     * Appends currentTypeFilter to the list stored under optionKey, creating the list on first
     * use. Disabled filters and filters without a sub type are ignored. Calling twice with the
     * same filter adds it twice.
     */
    public static void updateSearchOptionsWithSubTypeFilters( String optionKey, EMFullSearchCategory category, HashMap options, EMFullSearchTypeFilter currentTypeFilter, EMLinkedDocumentManager manager )
    {
        if ( !currentTypeFilter.getDisabled() && !CPStringUtility.isNullOrEmpty( currentTypeFilter.getSubType() ) )
        {
            ArrayList subTypes;
            if ( !NativeDictionaryUtility.containsKey( options, optionKey ) )
            {
                options.put( optionKey, new ArrayList() );
            }

            subTypes = (ArrayList)options.get( optionKey );

            subTypes.add( currentTypeFilter );
        }
    }
}
