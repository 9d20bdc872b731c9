/*
 * Holds one type filter's search pager together with a cache of cards keyed by child ID. Each
 * row's card is created on its first request and reused after that. unload releases the pager and
 * every cached card, then drops the cache.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

//use the following class to track search pager, card in page result of search, for a given type filter
class EMFullSearchPagerInfo
{

    private EMSearchPagingInfo _pager;

    private EMSearchPagingInfo setPager( EMSearchPagingInfo value )
    {
        _pager = value;
        return value;
    }

    public EMSearchPagingInfo getPager()
    {
        return _pager;
    }

    private EMFullSearchTypeFilter _typeFilter;

    private EMFullSearchTypeFilter setTypeFilter( EMFullSearchTypeFilter value )
    {
        _typeFilter = value;
        return value;
    }

    public EMFullSearchTypeFilter getTypeFilter()
    {
        return _typeFilter;
    }

    HashMap _cachedCards;

    /**
     * The passed map is held as is rather than copied, so cards cached here also appear in the
     * caller's map; a null map is replaced with a new one.
     */
    public EMFullSearchPagerInfo( EMFullSearchTypeFilter typeFilter, EMSearchPagingInfo thePager, HashMap cachedCardsByChildId )
    {
        setTypeFilter( typeFilter );
        setPager( thePager );
        _cachedCards = cachedCardsByChildId;
        if ( _cachedCards == null )
        {
            _cachedCards = new HashMap();
        }
    }

    public EMDataCard loadCardForRow( int row )
    {
        EMDataCard retCard = null;
        EMSearchPagingInfo pager = getPager();

        // A row at or beyond the number of child IDs returns null instead of a card.
        if ( pager.getChildIds().size() > row )
        {
            String childId = (String)pager.getChildIds().get( row );
            if ( NativeDictionaryUtility.containsKey( _cachedCards, childId ) )
            {
                retCard = (EMDocumentCard)_cachedCards.get( childId );
            }
            else
            {
                // On a cache miss, the manager for the pager's doc type creates the card, which is
                // tagged with that doc type and child ID and cached, so later calls for the same
                // row return the same object.
                EMLinkedDocumentManager manager = EMManager.managerForDocType( pager.getDocType() );
                retCard = manager.createCard( childId );
                ( (EMDocumentCard)retCard ).setOwnerInfo( pager.getDocType(), childId );
                _cachedCards.put( childId, retCard );
            }
        }

        return retCard;
    }

    public void unload()
    {
        if ( this.getPager() != null )
        {
            getPager().unload();
        }

        // Every cached card is unloaded, and then the cache reference is released.
        ArrayList cardKeys = NativeDictionaryUtility.getKeys( _cachedCards );
        for ( int i = 0; i < cardKeys.size(); i++ )
        {
            String key = (String)cardKeys.get( i );
            EMDataCard card = (EMDataCard)_cachedCards.get( key );
            card.unload();
        }
        _cachedCards = null;
    }
}
