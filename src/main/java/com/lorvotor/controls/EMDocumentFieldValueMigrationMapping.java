/*
 * Abstract mapping that carries one field's value, taken from a source document or a string, into
 * a target schema and then applies it to a target document. The base keeps the field key and a
 * flag for child-schema mappings, and subclasses do the setup and the apply steps.
 */
package com.lorvotor.controls;

abstract class EMDocumentFieldValueMigrationMapping extends BackingStoreObjectBase
{
    private boolean _isChildSchemaMapping;
    String _fieldKey;
    
    public EMDocumentFieldValueMigrationMapping(String fieldKey)
    {
        // The backing store base is built with null rather than JSON, so the mapping starts
        // without stored data.
        super(null);
        
        _fieldKey = fieldKey;
    }
    
    public String getFieldKey()
    {
        return _fieldKey;
    }
    
    public boolean setIsChildSchemaMapping(boolean value)
    {
        _isChildSchemaMapping = value;
        return value;
    }
    
    public boolean getIsChildSchemaMapping()
    {
        return _isChildSchemaMapping;
    }
    
    /**
     * Splits mappings into two groups: "b" for child-schema mappings and "a" for all others.
     */
    public String getGroupingKey()
    {
        return (getIsChildSchemaMapping() ? "b" : "a");
    }
    
    public abstract String getMappingFromId();
    public abstract boolean getHasToValue();
    public abstract void setup(EMLinkedDocument sourceDocument, EMDocumentSchema targetSchema);
    public abstract void setupWithStringValue(String value, EMDocumentSchema sourceSchema, EMDocumentSchema targetSchema);
    public abstract void applyMappingToDocument(EMLinkedDocument targetDoc);
    
    public EMTemplateFieldCondition createTemplateConditional()
    {
        return null;
    }
}
