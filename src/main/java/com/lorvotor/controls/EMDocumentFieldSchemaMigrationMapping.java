package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is internal and is used for managing the migration of field values.
 */
class EMDocumentFieldSchemaMigrationMapping 
{
    /**
     * Is child for migrations
     */
    private boolean _isChildSchemaMapping;
    /**
     * Id used to know how to pull the fields.
     */
    String _fieldKey;
    /**
     * Schema iD
     */
    String _schemaId;
    /**
     * Contains a set of mappings to iterate through.
     */
    ArrayList _orderedList;
    /**
     * Contains a set of mappings.
     */
    HashMap _lookup;
    /**
     * Context id for managers
     */
    String _contextId;
    /**
     * Doc type for the field types.
     */
    String _docType;
    
    /**
     * Creates a new map.
     */
    public EMDocumentFieldSchemaMigrationMapping(final String contextId, final String fieldDocType, final String schemaId, final String fieldKey) 
    {
        this._contextId = contextId;
        this._docType = fieldDocType;
        this._schemaId = schemaId;
        this._fieldKey = fieldKey;
        
        this._orderedList = new ArrayList();
        this._lookup = new HashMap();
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
     * Returns the schema id associated with the mapping.
     */
    public String getSchemaId()
    {
        return this._schemaId;
    }
    
    /**
     * Computes the number of invalid mappings
     */
    public int resolveNumberOfInvalidMappings()
    {
        // A value mapping counts as invalid when it has no to value.
        int count = 0;
        
        ArrayList mappedKeys = NativeDictionaryUtility.getKeys(this._lookup);
        for(int index=0; index<mappedKeys.size(); index++)
        {
            String mappingKey = (String)mappedKeys.get(index);
            EMDocumentFieldValueMigrationMapping mapping = (EMDocumentFieldValueMigrationMapping)this._lookup.get(mappingKey);
            
            if (!mapping.getHasToValue())
            {
                count++;
            }
        }

        return count;
    }
    
    /**
     * Adds a mapping to the map.
     */
    public void addValue(EMLinkedDocument doc, EMDocumentSchema toFieldSchema)
    {
        // resolve the schema from the value
        EMDocumentSchema fromFieldSchema = EMDocumentSchemaManager.manager(this._contextId).resolveSchema(this._docType, this._schemaId);
        
        // get the field from the schema
        EMDocumentField field = fromFieldSchema.getFieldThatSupportsFieldKey(this._fieldKey);
        if (field != null)
        {
            EMDocumentFieldValueMigrationMapping mapping = field.createFieldMigrationMapping();
            if (mapping != null)
            {
                // set the is child
                mapping.setIsChildSchemaMapping(this.getIsChildSchemaMapping());
                
                // call the setup
                mapping.setup(doc, toFieldSchema);

                // add it to the map
                this.addFieldMapping(mapping);
            }
        }
    }

    /**
     * Adds a mapping for strings.
     */
    public void addStringValues(ArrayList array, EMDocumentSchema fromFieldSchema, EMDocumentSchema toFieldSchema)
    {
        // resolve the schema from the value
        EMDocumentSchema currentFromFieldSchema = EMDocumentSchemaManager.manager(this._contextId).resolveSchema(this._docType, this._schemaId);
        
        // get the field from the schema
        EMDocumentField field = currentFromFieldSchema.getFieldThatSupportsFieldKey(this._fieldKey);
        if (field != null)
        {
            // One value mapping is built per string. Mappings whose from id is already present are
            // dropped by addFieldMapping.
            for(int index=0; index<array.size(); index++)
            {
                EMDocumentFieldValueMigrationMapping mapping = field.createFieldMigrationMapping();
                if (mapping != null)
                {
                    // set the is child
                    mapping.setIsChildSchemaMapping(this.getIsChildSchemaMapping());
                    
                    // The field comes from the currently resolved schema, while the schemas passed
                    // to setup are the caller's.
                    mapping.setupWithStringValue((String)array.get(index), fromFieldSchema, toFieldSchema);
                    
                    // add it to the map
                    this.addFieldMapping(mapping);
                }
            }
        }
    }
    
    /**
     * Adds a mapping to the map.
     */
    public void addFieldMapping(EMDocumentFieldValueMigrationMapping mapping)
    {
        if (mapping != null)
        {
            // get the 'from' id
            String fromId = mapping.getMappingFromId();
            
            // The first mapping for a given from id wins, and mappings with a null from id are
            // discarded.
            if (fromId != null && !NativeDictionaryUtility.containsKey(this._lookup, fromId))
            {
                // if it wasn't already in the lookup.  Add it.
                this._orderedList.add(fromId);
                this._lookup.put(fromId, mapping);
            }
        }
    }
    
    /**
     * Applies the value mappings to a document.
     */
    public void applyMappingToDocument(EMLinkedDocument document)
    {
        // Mappings are applied in HashMap key order, not in insertion order.
        ArrayList mappedKeys = NativeDictionaryUtility.getKeys(this._lookup);
        for(int index=0; index<mappedKeys.size(); index++)
        {
            String mappingKey = (String)mappedKeys.get(index);
            EMDocumentFieldValueMigrationMapping mapping = (EMDocumentFieldValueMigrationMapping)this._lookup.get(mappingKey);
            
            mapping.applyMappingToDocument(document);
        }
    }
    
    
    /**
     * Returns a list of all of the mappings.
     */
    public ArrayList resolveValueMappings()
    {
        ArrayList result = new ArrayList();
        
        // The result follows first-insertion order of from ids. Every listed key has a _lookup
        // entry, so no null is added.
        for(int index=0; index<this._orderedList.size(); index++)
        {
            String mappingKey = (String)this._orderedList.get(index);
            EMDocumentFieldValueMigrationMapping mapping = (EMDocumentFieldValueMigrationMapping)this._lookup.get(mappingKey);
            
            result.add(mapping);
        }
        
        return result;
    }
}
