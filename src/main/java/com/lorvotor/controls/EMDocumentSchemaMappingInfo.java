/*
 * Collects field migration mappings from source documents, and optionally their child documents,
 * onto a target parent schema and a target child schema, then rewrites documents and saves them
 * back. Callers either register documents through registerDoc or build an instance from template
 * string values with createFromTemplateToMigrate. Both paths fill a map from field key to mapping,
 * an ordered list of those keys and a set of source schema ids, with separate child copies created
 * lazily. applyMappingsAndSchemaIdsToDocuments then stamps the target schema ids and applies the
 * mappings, returning a list where each parent follows its children, and updateDocumentsOnServer
 * saves that list from its end back to its start.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMDocumentSchemaMappingInfo
{
  /**
   * Target field lookup key to its EMDocumentFieldMigrationMappings; filled by ensureMappings.
   */
  HashMap _fieldMappings;
  /**
   * Used as a set: keys are source schema ids and every value is an empty string.
   */
  HashMap _fromSchemaIdLookup;
  /**
   * Same keys as _fieldMappings, in the order the schema produced them; loops walk this list so
   * their order is stable.
   */
  ArrayList _fieldLookupKeys;
  String _toParentSchemaId;
  String _toChildSchemaId;
  
  //children
  HashMap _childFieldMappings;
  /**
   * These three stay null until a child document or child template is first registered, so readers
   * check for null before use.
   */
  ArrayList _childFieldLookupKeys;
  HashMap _childFromSchemaIdLookup;
  
  public EMDocumentSchemaMappingInfo()
  {
    _fromSchemaIdLookup = new HashMap();
    _fieldMappings = new HashMap();
    _fieldLookupKeys = new ArrayList();
  }
  
  /**
   * Must be set before applyMappingsAndSchemaIdsToDocuments, which writes these ids onto parents
   * and children.
   */
  public void setToSchemaIds(String parentId, String childId)
  {
    _toParentSchemaId = parentId;
    _toChildSchemaId = childId;
  }
  
  public String getToParentSchemaId()
  {
    return _toParentSchemaId;
  }
  
  public String getToChildSchemaId()
  {
    return _toChildSchemaId;
  }
  
  public ArrayList getFromSchemaIds()
  {
    return NativeDictionaryUtility.getKeys(_fromSchemaIdLookup);  
  }
  
  /**
   * Returns a fresh empty list rather than null when no child has been registered.
   */
  public ArrayList getFromChildSchemaIds()
  {
    if(_childFromSchemaIdLookup != null)
      return NativeDictionaryUtility.getKeys(_childFromSchemaIdLookup);
    
    return new ArrayList();
  }
  
  /**
   * Registers doc against schema, then, if childToSchema is given and doc has children, registers
   * each child whose schema has no name against childToSchema; callback runs once, either at once
   * or after an asynchronous fetch.
   */
  public void registerDoc(EMLinkedDocument doc, final EMDocumentSchema schema
      , final EMDocumentSchema childToSchema, final ExecutionBlock callback)
  {
    registerDocument(doc, schema, _fromSchemaIdLookup, _fieldMappings, _fieldLookupKeys, false);
    
    if(childToSchema != null)
    {
      ArrayList childIds = doc.getChildrenDocumentIds();
      if(childIds != null && childIds.size() > 0)
      {
        if(_childFromSchemaIdLookup == null)
        {
          _childFieldMappings = new HashMap();
          _childFieldLookupKeys = new ArrayList();
          _childFromSchemaIdLookup = new HashMap();
        }
        
        EMLinkedDocumentManager man = EMManager.managerForDocType(doc.getContextId(), doc.getDocType());
        
        for(int i = 0;i < childIds.size(); i++)
        {
          String idString = (String)childIds.get(i);
          EMLinkedDocument childDoc = (EMLinkedDocument) man.resolveDocumentById(idString);
          // A child not loaded yet: the document is requested by its identifier and work resumes
          // in childDocsReady with the returned document; the return stops this pass so
          // childDocsReady is not also run here.
          if(childDoc == null)
          {
            man.requestDocument(doc.getIdentifier(), new ObjectBlock()
            {
              public void invoke(Object arg1)
              {
                childDocsReady((EMLinkedDocument) arg1, childToSchema, callback);
              }
            }, null, true, true);
            return;
          }
        }
        
        // Every child id resolved locally, so the children can be registered synchronously.
        childDocsReady(doc, childToSchema, callback);
      }
      else
      {
        callback.invoke();
      }
    }
    else
    {
      callback.invoke();
    }
  }
  
  /**
   * Expects every child id to resolve now; a child whose schema is null or has a name is skipped,
   * and callback may be null.
   */
  private void childDocsReady(EMLinkedDocument doc, EMDocumentSchema childToSchema, ExecutionBlock callback)
  {
    EMLinkedDocumentManager man = EMManager.managerForDocType(doc.getContextId(), doc.getDocType());
    ArrayList childIds = doc.getChildrenDocumentIds();
    for(int j = 0;j < childIds.size(); j++)
    {
      String idString = (String)childIds.get(j);
      EMLinkedDocument childDoc = (EMLinkedDocument) man.resolveDocumentById(idString);
      EMDocumentSchema schema = childDoc.getSchema();
      if(schema != null && !schema.getHasName())
      {
        registerDocument(childDoc, childToSchema, _childFromSchemaIdLookup, _childFieldMappings, _childFieldLookupKeys, true);
      }
    }
    
    if(callback != null)
      callback.invoke();
  }
  
  //builds the field mappings from the schema only while none exist yet
  private void ensureMappings(EMDocumentSchema schema, HashMap toFieldIdToMapping
      , ArrayList fromMappingKeysInfo, boolean isChildSchemaMapping)
  {
    // Example: the first call with a schema yielding keys A, B and C fills both collections; a
    // later call sees size 3 and adds nothing, so the field set comes from the first schema
    // passed.
    if(toFieldIdToMapping.size() == 0)
    {
      ArrayList mappings = schema.createFieldMigrationMappings();
      for(int i = 0; i < mappings.size(); i++)
      {
        EMDocumentFieldMigrationMappings fm = (EMDocumentFieldMigrationMappings) mappings.get(i);
        // Marks the mapping as child or parent so it can be told apart once shared.
        fm.setIsChildSchemaMapping(isChildSchemaMapping);
        
        String fkey = fm.getFieldLookupKey();
        toFieldIdToMapping.put(fkey, fm);
        fromMappingKeysInfo.add(fkey);
      }
    }  
  }
  
  /**
   * Ensures the mappings exist, records the document's schema id as a source, then lets each
   * mapping, in key-list order, add what doc contributes under schema.
   */
  private void registerDocument(EMLinkedDocument doc, EMDocumentSchema schema
      , HashMap fromSchemaIdLookup, HashMap toFieldIdToMapping, ArrayList fromMappingKeysInfo
      , boolean isChildMapping)
  {
    ensureMappings(schema, toFieldIdToMapping, fromMappingKeysInfo, isChildMapping);

    String schemaId = doc.getSchemaId();
    if(!NativeDictionaryUtility.containsKey(_fromSchemaIdLookup, schemaId))
      fromSchemaIdLookup.put(schemaId, "");
    
    for(int i = 0; i < fromMappingKeysInfo.size(); i++)
    {
      EMDocumentFieldMigrationMappings m = (EMDocumentFieldMigrationMappings)toFieldIdToMapping.get(fromMappingKeysInfo.get(i));
      m.addMapping(doc, schema);
    }  
  }
  
  public ArrayList getFieldIds()
  {
    return _fieldLookupKeys;
  }
  
  /**
   * Returns null for an unknown key, as does resolveChildMappingForFieldId.
   */
  public EMDocumentFieldMigrationMappings resolveMappingForFieldId(String fid)
  {
    if(_fieldMappings != null && NativeDictionaryUtility.containsKey(_fieldMappings, fid))
      return (EMDocumentFieldMigrationMappings)_fieldMappings.get(fid);
    
    return null;
  }
  
  public EMDocumentFieldMigrationMappings resolveChildMappingForFieldId(String fid)
  {
    if(_childFieldMappings != null && NativeDictionaryUtility.containsKey(_childFieldMappings, fid))
      return (EMDocumentFieldMigrationMappings)_childFieldMappings.get(fid);
    return null;
  }
  
  /**
   * Sums the per-mapping counts over parent mappings and then child mappings; 0 when nothing is
   * registered.
   */
  public int resolveNumberOfInvalidMappings()
  {
    int invalidMappings = 0;
    if(_fieldMappings != null)
    {
      for(int i = 0; i < _fieldLookupKeys.size(); i++)
      {
        String key = (String)_fieldLookupKeys.get(i);
        EMDocumentFieldMigrationMappings mapping = (EMDocumentFieldMigrationMappings)_fieldMappings.get(key);
        invalidMappings += mapping.resolveNumberOfInvalidMappings();
      }
    }
    
    if(_childFieldMappings != null)
    {
      for(int i = 0; i < _childFieldLookupKeys.size(); i++)
      {
        String key = (String)_childFieldLookupKeys.get(i);
        EMDocumentFieldMigrationMappings mapping = (EMDocumentFieldMigrationMappings)_childFieldMappings.get(key);
        invalidMappings += mapping.resolveNumberOfInvalidMappings();
      }
    }
    
    return invalidMappings;
  }
  
  /**
   * Builds an instance without documents: mappings come from toSchema, and for each target field
   * key the list stored under that key in mappings is handed over with schema and fileFrom; the
   * child part is built only when both childSchema and childToSchema are non-null.
   */
  public static EMDocumentSchemaMappingInfo createFromTemplateToMigrate(
      EMDocumentSchema schema, EMDocumentSchema childSchema
      , String fileFrom, HashMap mappings, HashMap childMappings, EMDocumentSchema toSchema
      , EMDocumentSchema childToSchema)
  {
    EMDocumentSchemaMappingInfo map = new EMDocumentSchemaMappingInfo();

    map.ensureMappings(toSchema, map._fieldMappings, map._fieldLookupKeys, false);
    // The source id recorded is the source schema's own identifier, not a document's.
    map._fromSchemaIdLookup.put(schema.getIdentifier(), "");
    
    for (int i = 0; i < map._fieldLookupKeys.size(); i++)
    {      
      String fieldId = (String) map._fieldLookupKeys.get(i);
      
      EMDocumentFieldMigrationMappings m = (EMDocumentFieldMigrationMappings) map._fieldMappings.get(fieldId);
      ArrayList vals = (ArrayList) mappings.get(fieldId);
      m.addMappingWithStringValues(schema, fileFrom, vals, toSchema);
    }
    
    if(childToSchema != null && childSchema != null)
    {
      if(map._childFromSchemaIdLookup == null)
      {
        map._childFieldMappings = new HashMap();
        map._childFieldLookupKeys = new ArrayList();
        map._childFromSchemaIdLookup = new HashMap();
      }
      
      map.ensureMappings(childToSchema, map._childFieldMappings, map._childFieldLookupKeys, true);
      map._childFromSchemaIdLookup.put(childSchema.getIdentifier(), "");
      
      for (int j = 0; j < map._childFieldLookupKeys.size(); j++)
      {      
        String fieldId = (String) map._childFieldLookupKeys.get(j);
        
        EMDocumentFieldMigrationMappings m = (EMDocumentFieldMigrationMappings) map._childFieldMappings.get(fieldId);
        ArrayList vals = (ArrayList) childMappings.get(fieldId);
        m.addMappingWithStringValues(childSchema, fileFrom, vals, childToSchema);
      }
    }
    
    return map;
  }
  
  /**
   * Sets each document to the target parent schema id and applies the parent mappings, then does
   * the same for each child whose schema has no name using the child id and mappings; callback
   * receives every such child before its parent, parents in input order.
   */
  public void applyMappingsAndSchemaIdsToDocuments(final ArrayList docs, final ListBlock callback)
  {
    // Output list, shared with the asynchronous continuation below.
    final ArrayList childDocs = new ArrayList();
    for(int i = 0; i < docs.size(); i++)
    {
      final EMLinkedDocument doc = (EMLinkedDocument) docs.get(i);
      
      doc.setSchemaId(this.getToParentSchemaId());
      
      applyMappingsToDocument(doc, _fieldMappings);

      ArrayList childIds = doc.getChildrenDocumentIds();
      if(childIds != null && childIds.size() > 0)
      { 
        EMLinkedDocumentManager man = EMManager.managerForDocType(doc.getContextId(), doc.getDocType());
        // With no manager the children are skipped and only doc is added.
        if(man != null)
        {
          ArrayList missingChildDocs = null;
          
          for(int j = 0; j < childIds.size(); j++)
          {
            String cid = (String)childIds.get(j);
            EMLinkedDocument child = (EMLinkedDocument) man.resolveDocumentById(cid);
            if(child != null)
            {
              EMDocumentSchema schema = child.getSchema();
              if(!schema.getHasName())
              {
                child.setSchemaId(this.getToChildSchemaId());
                childDocs.add(child);
                applyMappingsToDocument(child, _childFieldMappings);
              }
            }
            else
            {
              if(missingChildDocs == null)
                missingChildDocs = new ArrayList();
              
              missingChildDocs.add(cid);
            }
          }
          
          if(missingChildDocs != null)
          {
            EMLinkedDocumentManager manger = EMManager.managerForDocType(
                doc.getContextId(), doc.getDocType());
            // Remaining documents after i; next processes them by a recursive call and appends its
            // result. Example: [P1, P2, P3] where P2 lacks a child gives P1 now, P2's children and
            // P2 after the fetch, then the list from [P3] appended.
            final ArrayList rest = new ArrayList(docs.subList(i + 1, docs.size()));
            final ListBlock next = new ListBlock()
            {
              public void invoke(final ArrayList done)
              {
                applyMappingsAndSchemaIdsToDocuments(rest, new ListBlock()
                {
                  public void invoke(ArrayList more)
                  {
                    done.addAll(more);
                    callback.invoke(done);
                  }
                });
              }
            };
            
            // On error docsReturned gets null, so only doc is added and processing goes on;
            // children resolved before the fetch are already in childDocs.
            manger.requestDocuments(missingChildDocs, null, false
                , new ListBlock()
            {
              public void invoke(ArrayList arg1)
              {
                docsReturned(arg1, childDocs, doc, next);
              }
            }
            , new CloudErrorBlock()
            {
              public void invoke(CloudError arg1)
              {
                docsReturned(null, childDocs, doc, next);
              }
            });
            return;
          }
        }
      }
      
      childDocs.add(doc);
    }
    
    callback.invoke(childDocs);
  }
  
  /**
   * Finishes one parent after a fetch: fetched unnamed-schema children are converted and added,
   * then the parent, then callback continues with the rest.
   */
  private void docsReturned(ArrayList arg1, ArrayList childDocs
      , LinkedDocument doc, ListBlock callback)
  {
    if(arg1 != null)
    {
      for(int k = 0; k < arg1.size(); k++)
      {
        EMLinkedDocument child = (EMLinkedDocument)arg1.get(k);
        if(child != null)
        {
          EMDocumentSchema schema = child.getSchema();
          if(!schema.getHasName())
          {
            child.setSchemaId(this.getToChildSchemaId());
            childDocs.add(child);
            applyMappingsToDocument(child, _childFieldMappings);
          }  
        }
      }
    }
    
    childDocs.add(doc);
    callback.invoke(childDocs);
  }
  
  /**
   * Saves docs one at a time, each after the previous update finishes, starting at the last index,
   * so with the list built above each parent is saved before its children; callback runs once, at
   * once for an empty list.
   */
  public void updateDocumentsOnServer(final ArrayList docs, final ExecutionBlock callback)
  {
    if(docs.size() > 0)
    {
      int startInd = docs.size() - 1;
      updateDocAtIndex(startInd, docs, callback);
    }
    else
    {
      callback.invoke();
    }
  }
  
  private void updateDocAtIndex(final int indToUpdate, final ArrayList docs, final ExecutionBlock callback)
  {
    if(indToUpdate >= 0)
    {
      EMLinkedDocument doc = (EMLinkedDocument)docs.get(indToUpdate);
      final int nextInd = indToUpdate - 1;
      EMLinkedDocumentManager man = EMManager.managerForDocType(doc.getContextId(), doc.getDocType());
      man.updateDocument(doc, null, true, new ExecutionBlock()
      {
        public void invoke()
        {
          updateDocAtIndex(nextInd, docs, callback);
        }
      }, new CloudErrorBlock()
      {
        public void invoke(CloudError arg1)
        {
          // A failed update does not stop the chain; the next index is still saved.
          updateDocAtIndex(nextInd, docs, callback);
        }
      });
    }
    else
    {
      callback.invoke();
    }
  }
  
  private void applyMappingsToDocument(EMLinkedDocument doc, HashMap fieldMappings)
  {
    // Set even when fieldMappings is null, as for documents with no child mappings registered.
    doc.setShouldAlwaysApplyPartial(true);
    
    if(fieldMappings != null)
    {
      // Mappings run in the order getKeys returns, not the key-list order.
      ArrayList keys = NativeDictionaryUtility.getKeys(fieldMappings);
      for(int i = 0; i < keys.size(); i++)
      {
        String key = (String)keys.get(i);
        EMDocumentFieldMigrationMappings fm = (EMDocumentFieldMigrationMappings)fieldMappings.get(key);
        fm.applyMappingToDocument(doc);
      }
    } 
  }
  

}
