/*
 * Narrows a shared-with listing so that each group shows only templates whose template doc type is
 * in an allowed set. With no allowed set, groups pass through unfiltered. Otherwise each card's
 * document identifier is classed as valid or ignored. Identifiers not yet classed are fetched in
 * one batch through EMTemplateManager, and the group is reported as still loading. When the fetch
 * succeeds or fails, the maps are updated and triggerUpdateData asks for another pass, which adds
 * the group with only the valid ids.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMTemplateSharedWithProvider extends EMSharedWithProvider
{
    /**
     * Key of the pending batch request. It is cleared when the request completes or fails, and
     * unload cancels the request if the key is still set.
     */
    String _batchKey;
    /**
     * Used as a set: document identifiers mapped to an empty string. Both success and failure add
     * to it.
     */
    HashMap _ignoreItems;
    HashMap _validItems;
    /**
     * Allowed template doc types as map keys, or null when no limit applies.
     */
    HashMap _limitTemplateDocTypes;
    
   
    public EMTemplateSharedWithProvider( String contextId, String docId, EMLinkedDocumentProviderViewInfo viewInfo, ArrayList limitDocTypes, ArrayList limitByDocDisplayTypes, ArrayList limitTemplateDocTypes)
    {
        super(docId, viewInfo, limitDocTypes);
        
        _ignoreItems = new HashMap();
        _validItems = new HashMap();
        
        // Turning the list into map keys makes each check a lookup, and duplicate entries collapse
        // into one.
        if( limitTemplateDocTypes != null )
        {
            _limitTemplateDocTypes = new HashMap();
            for( int i = 0; i < limitTemplateDocTypes.size(); i++ )
            {
                String docType = (String)limitTemplateDocTypes.get(i);
                _limitTemplateDocTypes.put(docType, "" );
            }
            
        }
        
    }

    @Override
    protected boolean needsToLoadDataForGroup( ArrayList docIds, String groupKey )
    {
        // Returns true while templates for this group are being fetched, and false once the group
        // has been added. For example, with ids A, B, C where A is valid and B ignored, only C's
        // identifier is fetched and true is returned. After the callback classes C, the next call
        // finds nothing missing and adds A, plus C if it is valid.
        if( _limitTemplateDocTypes != null )
        {
            ArrayList missingTemplates = null;
            
            for( int i = 0; i < docIds.size(); i++ )
            {
                String docIdentifier = resolveCardForDoc( (String)docIds.get(i), groupKey ).getDocumentIdentifier();
                
                // If the doc isn't being ignored and also isn't considered valid add it to the list and load it
                if( !NativeDictionaryUtility.containsKey(_ignoreItems, docIdentifier) && !NativeDictionaryUtility.containsKey(_validItems, docIdentifier) )
                {
                    if( missingTemplates == null )
                    {
                        missingTemplates = new ArrayList();
                    }
                    
                    missingTemplates.add( docIdentifier );
                }
            }
            
            if( missingTemplates != null && missingTemplates.size() > 0 )
            {
                // Only the missing identifiers are requested, and the group is not added yet.
                loadDocuments(missingTemplates);
                
                return true;
            }
            else
            {
                // Every card is classed, so the group is added with just the valid doc ids.
                getGroupingInfo().addGroup(groupKey, groupKey, filterCards(docIds,groupKey));
            }
            
        }
        else
        {
            getGroupingInfo().addGroup(groupKey, groupKey, docIds);
        }
        
        
        return false;
    }
    
    protected void loadDocuments( final ArrayList templateIds )
    {
        EMTemplateManager templateManager = EMTemplateManager.manager(getContextId());
        
        _batchKey = templateManager.requestDocuments(templateIds, null, true, new ListBlock()
                                  {
           @Override
           public void invoke(ArrayList templates)
           {
               filterTemplateItems(templates);
           }
                                  }, new CloudErrorBlock()
                                  {
           @Override
           public void invoke(CloudError error)
           {
               // Templates that could not be loaded are treated as not in the allowed list.
               for( int i = 0; i < templateIds.size(); i++ )
               {
                   _ignoreItems.put( templateIds.get(i), "" );
               }
               
               // The key is cleared before the update so that unload does not cancel a request
               // that has already finished.
               _batchKey = null;
               triggerUpdateData();
           }
                                  });
    }
    
    /**
     * Classes each returned template by its template doc type. Identifiers that were requested but
     * not returned stay unclassed, so they are requested again on the next pass.
     */
    void filterTemplateItems(ArrayList templates)
    {
        for( int i = 0; i < templates.size(); i++ )
        {
            EMTemplate template = (EMTemplate)templates.get(i);
            if( NativeDictionaryUtility.containsKey(_limitTemplateDocTypes, template.getTemplateDocType() ) ) 
            {
                _validItems.put( template.getIdentifier(), "" );
            }
            else 
            {
                _ignoreItems.put( template.getIdentifier(), "");
            }
        }
        
        _batchKey = null;
        triggerUpdateData();
    }
    
    /**
     * Keeps, in order, the doc ids whose card identifier is valid; ignored and unclassed ones are
     * dropped.
     */
    private ArrayList filterCards( ArrayList docIds, String groupKey )
    {
        ArrayList list = new ArrayList();
        for( int i = 0; i < docIds.size(); i++ )
        {
            String docId = (String)docIds.get(i);
            EMDataCard card = resolveCardForDoc(docId, groupKey);
            if( NativeDictionaryUtility.containsKey( _validItems, card.getDocumentIdentifier() ) )
            {
                list.add(docId);
            }
        }
        
        return list;
    }
    
    @Override
    public void unload()
    {
        super.unload();
        
        // Cancels only when a batch is still pending.
        if( !CPStringUtility.isNullOrEmpty(_batchKey) )
        {
            EMTemplateManager.manager( getContextId() ).cancelBatchRequest(_batchKey);
        }
    }
}
