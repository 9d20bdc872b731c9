/*
 * Builds a JSON filter query for linked documents: each setter stores a query operator under a
 * document field key through the base-class helpers and returns that operator, and each getter
 * resolves it back from the same key. Beside the JSON it keeps an id list and a card lookup map in
 * plain fields. setLocalDocIds narrows the given ids to those whose documents pass
 * doesDocMatchFilter, resolved through the manager for this builder's document type.
 * setPrefilteredDocIds stores a list untouched, and getDocIds returns whichever list was set last.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class LinkedDocumentFilterQueryBuilder extends BaseFilterQueryBuilder
{
   
	public static String searchOptions_SearchText = "searchtext";
	public static String searchOptions_AdditionalFilters = "additionalfilters";
	public static String searchOptions_AllGroups = "all";
	public static String searchOptions_TypeFilter = "typefilter";
	public static String searchOptions_SubTypeFilters = "subTypefilters";
	public static String searchOptions_AllSubTypeFiltersInCategory  = "allSubTypeFiltersInCategory";
	public static String searchOptions_TeamIds  = "teamids";
    public  LinkedDocumentFilterQueryBuilder(CPJSONObject obj) {
    	super (obj);
    	
    }
    
    /**
     * Returns the argument rather than the builder, so calls can't be chained; the other setters
     * follow the same pattern.
     */
    public  ParentsQueryOperator setLinksOperator(ParentsQueryOperator value) {
        setQueryOperatorValueForKey("links", value);
        return value;
    }
    
    public  ParentsQueryOperator getLinksOperator() {
        return resolveParentsQueryOperator("links");
    }
    public  ArrayQueryOperator setOrganizationsOperator(ArrayQueryOperator value) {
        setQueryOperatorValueForKey("organizations", value);
        return value;
    }
    
    public  ArrayQueryOperator getOrganizationsOperator() {
        return resolveArrayQueryOperator("organizations");
    }
    
    public  ArrayQueryOperator setSharesOperator(ArrayQueryOperator value) {
        setQueryOperatorValueForKey("shares", value);
        return value;
    }
    
    public  ArrayQueryOperator getSharesOperator() {
        return resolveArrayQueryOperator("shares");
    }
    
    
    public  LongQueryOperator setVersion(LongQueryOperator value) {
        setQueryOperatorValueForKey("ver", value);
        return value;
    }
    
    public  LongQueryOperator getVersion() {
        return resolveLongQueryOperator("ver");
    }
    
    /**
     * Stored through setJSONForKey under the dotted key "members.id", and read back as an array
     * operator from that same key.
     */
    public  ArrayQueryOperator setMembersIds(ArrayQueryOperator value) {
        setJSONForKey("members.id", value);
        return value;
    }
    
    public  ArrayQueryOperator getMembersIds() {
        return resolveArrayQueryOperator("members.id");
    }

    public  LongQueryOperator setArchivedOnOperator(LongQueryOperator value) {
        setQueryOperatorValueForKey(LinkedDocument.archivedOnKey, value);
        return value;
    }

    public  StringQueryOperator setDocId(StringQueryOperator value) {
        setQueryOperatorValueForKey(ActivityTrackingBackingStore.iDKey, value);
        return value;
    }

    public  StringQueryOperator setName(StringQueryOperator value) {
        setQueryOperatorValueForKey("name", value);
        return value;
    }
    
    public  StringQueryOperator getName() {
        return resolveStringQueryOperator("name");
    }

    public  StringQueryOperator setSchemaId(StringQueryOperator value) {
        setQueryOperatorValueForKey(EMLinkedDocument.schemaIdKey, value);
        return value;
    }
    
    
    public  LongQueryOperator setTimeStamp(LongQueryOperator value) {
        setQueryOperatorValueForKey(EMFilter.field_TimeStamp, value);
        return value;
    }
    
    public  LongQueryOperator getTimeStamp() {
        return resolveLongQueryOperator(EMFilter.field_TimeStamp);
    }
    
    /**
     * Null until an id setter runs, and null again after either id setter receives null.
     */
    ArrayList _docIds;
    private HashMap _cardLookup;
    
    /**
     * Keeps only ids whose documents pass doesDocMatchFilter, in input order; for ids [a, b, c]
     * where only b's document matches, getDocIds later returns [b].
     */
    public void setLocalDocIds( ArrayList<String> docIds )
    {
    	if(docIds != null)
    	{
	    	_docIds = new ArrayList<String>( );
	    	
	    	EMLinkedDocumentManager manager = EMManager.managerForDocType( getDocumentType() );
	    	
	    	// With no manager for the document type the new list stays empty, so every id is
	    	// dropped rather than kept.
	    	if(manager != null)
	    	{
		    	for( int idx = 0; idx < docIds.size(); idx++ )
		    	{
		    		String docId = docIds.get( idx );
		    		
		    		if(doesDocMatchFilter( manager.resolveDocumentById( docId ) ))
		    		{
		    			_docIds.add( docId );
		    		}
		    	}
	    	}
    	}
    	else
    	{
    		_docIds = null;
    	}
    }
    
    /**
     * Stores the caller's list itself without filtering, so later changes to that list show
     * through getDocIds.
     */
    public void setPrefilteredDocIds( ArrayList<String> docIds )
    {
    	_docIds = docIds;
    }

	/**
	 * Returns the map just stored, the same reference passed in.
	 */
	public HashMap setCardLookup( HashMap cardLookup ) 
	{
		_cardLookup = cardLookup;
		return _cardLookup;
	}

	public HashMap getCardLookup( ) {
		
		return _cardLookup;
	}
	public ArrayList getDocIds() {
		return _docIds;
	}
}
