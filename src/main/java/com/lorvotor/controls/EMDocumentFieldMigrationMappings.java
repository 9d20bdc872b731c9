package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class takes a field and handles mapping all the values from one field type to another.
 */
class EMDocumentFieldMigrationMappings 
{
    /**
     * Is child for migrations
     */
    private boolean _isChildSchemaMapping;
    /**
     * Id used to lookup fields.
     */
    String _fieldLookupKey;
    /**
     * Context id for managers.
     */
    String _contextId;
    /**
     * Contains a set of mappings to iterate through.
     */
    ArrayList _orderedList;
    /**
     * Contains a set of mappings.
     */
    HashMap _mappingsBySchema;
    
    /**
     * Creates a new map.
     */
    public EMDocumentFieldMigrationMappings(final String contextId, final String fieldLookupKey) 
    {
        this._contextId = contextId;
        this._fieldLookupKey = fieldLookupKey;
        
        this._orderedList = new ArrayList();
        this._mappingsBySchema = new HashMap();
    }
    
    
    /**
     * Property to set the isChild setting.
     */
    public boolean setIsChildSchemaMapping(boolean value)
    {
        this._isChildSchemaMapping = value;
        return value;
    }
    
    /**
     * Property to get the isChild setting.
     */
    public boolean getIsChildSchemaMapping()
    {
        return this._isChildSchemaMapping;
    }
    
    /**
     * Returns the field lookup id.
     */
    public String getFieldLookupKey()
    {
        return this._fieldLookupKey;
    }
    
    /**
     * Method to add a document with mappings.
     */
    public void addMapping(EMLinkedDocument document, EMDocumentSchema toFieldSchema)
    {
        // resolve a mapping for the schema
        String schemaId = document.getSchemaId();
        EMDocumentFieldSchemaMigrationMapping mapping = null;

        // There is one per-schema mapping per schema id, and later documents with the same schema
        // reuse it. _orderedList keeps first-insertion order, because HashMap iteration order is
        // undefined.
        if (NativeDictionaryUtility.containsKey(this._mappingsBySchema, schemaId))
        {
            // it already exists
            mapping = (EMDocumentFieldSchemaMigrationMapping)this._mappingsBySchema.get(schemaId);
        }
        else
        {
            mapping = new EMDocumentFieldSchemaMigrationMapping(this._contextId, document.getDocType(), schemaId, this._fieldLookupKey);
            // The isChild setting is copied only when a mapping is created. Changing it afterwards
            // does not affect mappings that already exist.
            mapping.setIsChildSchemaMapping(this.getIsChildSchemaMapping());
            this._mappingsBySchema.put(schemaId, mapping);
            this._orderedList.add(schemaId);
        }
        
        // add the value
        mapping.addValue(document, toFieldSchema);
    }
    
    /**
     * Adds a mapping for string values.
     */
    public void addMappingWithStringValues(EMDocumentSchema fromFieldSchema, String fieldDocType, ArrayList strings, EMDocumentSchema toFieldSchema)
    {
        // resolve a mapping for the schema
        EMDocumentFieldSchemaMigrationMapping mapping = null;

        // Mappings are keyed by the from schema's identifier. fieldDocType is only used on
        // creation, so a later call with another doc type for the same schema reuses the first
        // mapping.
        if (NativeDictionaryUtility.containsKey(this._mappingsBySchema, fromFieldSchema.getIdentifier()))
        {
            // it already exists
            mapping = (EMDocumentFieldSchemaMigrationMapping)this._mappingsBySchema.get(fromFieldSchema.getIdentifier());
        }
        else
        {
            mapping = new EMDocumentFieldSchemaMigrationMapping(this._contextId, fieldDocType, fromFieldSchema.getIdentifier(), this._fieldLookupKey);
            mapping.setIsChildSchemaMapping(this.getIsChildSchemaMapping());
            this._mappingsBySchema.put(fromFieldSchema.getIdentifier(), mapping);
            this._orderedList.add(fromFieldSchema.getIdentifier());
        }

        // add the value
        mapping.addStringValues(strings, fromFieldSchema, toFieldSchema);
    }

    /**
     * Method to compute the number of invalid mappings
     */
    public int resolveNumberOfInvalidMappings()
    {
        // This is the sum of the per-schema counts. For example, two schemas with 1 and 2 unmapped
        // values give 3.
        return this.resolveNumberOfInvalidMappingsForLookup(this._mappingsBySchema);
    }
    
    /**
     * Computes the number of invalid mappings
     */
    private int resolveNumberOfInvalidMappingsForLookup(HashMap lookup)
    {
        int count = 0;
        
        ArrayList mappedKeys = NativeDictionaryUtility.getKeys(lookup);
        for(int index=0; index<mappedKeys.size(); index++)
        {
            String schemaId = (String)mappedKeys.get(index);
            EMDocumentFieldSchemaMigrationMapping mapping = (EMDocumentFieldSchemaMigrationMapping)lookup.get(schemaId);
            
            count += mapping.resolveNumberOfInvalidMappings();
        }

        return count;
    }
    
    /**
     * Applies the mapping to a document.
     */
    public void applyMappingToDocument(EMLinkedDocument document)
    {
        this.applyMappingToDocument(this._mappingsBySchema, document);
    }
    
    /**
     * Applies the field lookup to a document.
     */
    private void applyMappingToDocument(HashMap lookup, EMLinkedDocument document)
    {
        // Mappings are applied in HashMap key order, not in insertion order;
        // returnAllValueMappings is the ordered view.
        ArrayList mappedKeys = NativeDictionaryUtility.getKeys(lookup);
        for(int index=0; index<mappedKeys.size(); index++)
        {
            String schemaId = (String)mappedKeys.get(index);
            EMDocumentFieldSchemaMigrationMapping mapping = (EMDocumentFieldSchemaMigrationMapping)lookup.get(schemaId);
            
            mapping.applyMappingToDocument(document);
        }
    }
    

    /**
     * Returns a list of all mappings.
     */
    public ArrayList returnAllValueMappings()
    {
        ArrayList result = new ArrayList();
        
        for(int index=0; index<this._orderedList.size(); index++)
        {
            String schemaId = (String)this._orderedList.get(index);
            // Ids are added to _orderedList and _mappingsBySchema together, so every listed id is
            // found here.
            if (NativeDictionaryUtility.containsKey(this._mappingsBySchema, schemaId))
            {
                EMDocumentFieldSchemaMigrationMapping mapping = (EMDocumentFieldSchemaMigrationMapping)this._mappingsBySchema.get(schemaId);
                
                ArrayList mappings = mapping.resolveValueMappings();
                
                // The result is one flat list in schema insertion order, with each schema's value
                // mappings in that schema's own order.
                ArrayUtility.addToCPReadOnlyList(result, mappings);
            }
        }
        
        return result;
    }
}
