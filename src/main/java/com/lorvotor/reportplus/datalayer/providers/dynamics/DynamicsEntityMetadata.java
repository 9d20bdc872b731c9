/*
 * Holds metadata for one entity: names, keys, attributes and many-to-one relationships, plus three
 * maps for context, aliased linked entities and linked fields that start empty. Lookups scan the
 * attribute and relationship lists in order and, when several entries match, return the last one.
 * Field ids may carry an "@" suffix, which attributeForFieldId strips through
 * logicalNameForFieldId before searching attributes.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import com.lorvotor.controls.NativeStringUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicsEntityMetadata {

    private HashMap _entityContext;
    public HashMap getEntityContext() {
        return _entityContext;
    }
    public HashMap setEntityContext(HashMap value) {
        this._entityContext = value;
        return value;
    }
    private HashMap _linkedEntitiesByAlias;
    public HashMap getLinkedEntitiesByAlias() {
        return _linkedEntitiesByAlias;
    }
    public HashMap setLinkedEntitiesByAlias(HashMap value) {
        this._linkedEntitiesByAlias = value;
        return value;
    }
    private HashMap _linkedFields;
    public HashMap getLinkedFields() {
        return _linkedFields;
    }
    public HashMap setLinkedFields(HashMap value) {
        this._linkedFields = value;
        return value;
    }
    private String _pathComponent;
    public String getPathComponent() {
        return _pathComponent;
    }
    public String setPathComponent(String value) {
        this._pathComponent = value;
        return value;
    }
    private String _logicalName;
    public String getLogicalName() {
        return _logicalName;
    }
    public String setLogicalName(String value) {
        this._logicalName = value;
        return value;
    }
    private String _userLocLabel;
    public String getUserLocLabel() {
        return _userLocLabel;
    }
    public String setUserLocLabel(String value) {
        this._userLocLabel = value;
        return value;
    }

    /**
     * Stays false until setAttributes is called, even though the constructor already creates an
     * empty list. It therefore tells "not yet fetched" apart from "fetched and empty".
     */
    private boolean _attributesLoaded;
    public boolean getAttributesLoaded() {
        return _attributesLoaded;
    }

    private ArrayList _attributes;
    public ArrayList getAttributes() {
        return this._attributes;
    }
    /**
     * Marks the attributes as loaded for any value passed, including null, after which
     * attributeForLogicalName returns null.
     */
    public void setAttributes(ArrayList value) {
        this._attributes = value;
        this._attributesLoaded = true;
    }

    private ArrayList _manyToOneRelationships;
    public ArrayList getManyToOneRelationships() {
        return this._manyToOneRelationships;
    }
    /**
     * Nothing in this class initializes this list, so it is null until set, and
     * manyToOneRelationshipForAttribute returns null before then.
     */
    public void setManyToOneRelationships(ArrayList value) {
        this._manyToOneRelationships = value;
    }
    private String _primaryKey;
    public String getPrimaryKey() {
        return _primaryKey;
    }
    public String setPrimaryKey(String value) {
        this._primaryKey = value;
        return value;
    }
    private String _primaryField;
    public String getPrimaryField() {
        return _primaryField;
    }
    public String setPrimaryField(String value) {
        this._primaryField = value;
        return value;
    }

    public DynamicsEntityMetadata(String logicalName)  {

        this.setLogicalName(logicalName);
        this.setEntityContext(new HashMap());
        this.setLinkedEntitiesByAlias(new HashMap());
        this.setLinkedFields(new HashMap());
        this._attributes = new ArrayList();
    }

    /**
     * Returns null when the list is null or holds no entry with this logical name. With
     * duplicates, the last match in list order wins.
     */
    public DynamicsAttributeMetadata attributeForLogicalName(String logicalName) {

        ArrayList foundAttributes = new ArrayList();

        if (this._attributes == null) {
            return null;
        }

        for (int i = 0; i < this._attributes.size(); i++) {
            DynamicsAttributeMetadata attr = (DynamicsAttributeMetadata) this._attributes.get(i);
            if (attr.getLogicalName().equals(logicalName)) {
                foundAttributes.add(attr);
            }

        }
        if (foundAttributes.size() == 0) {
            return null;
        }

        return (DynamicsAttributeMetadata) foundAttributes.get(foundAttributes.size() - 1);
    }
    public DynamicsAttributeMetadata attributeForFieldId(String fieldId) {
        return this.attributeForLogicalName(this.logicalNameForFieldId(fieldId));
    }
    /**
     * Keeps the part before "@" only when the split gives exactly two parts, so "revenue@x"
     * becomes "revenue". A fieldId with no "@", or any split giving another count, is returned
     * unchanged.
     */
    public String logicalNameForFieldId(String fieldId) {
        String[] components = NativeStringUtility.split(fieldId, "@");
        return components.length == 2 ? components[0] : fieldId;
    }

    /**
     * Matches on the relationship's public referencingAttribute field. As with attributes, a null
     * list or no match gives null, and the last match wins.
     */
    public DynamicsManyToOneRelationship manyToOneRelationshipForAttribute(String attr) {

        ArrayList foundRels = new ArrayList();

        if (this._manyToOneRelationships == null) {
            return null;
        }

        for (int i = 0; i < this._manyToOneRelationships.size(); i++) {
            DynamicsManyToOneRelationship rel = (DynamicsManyToOneRelationship) this._manyToOneRelationships.get(i);
            if (rel.referencingAttribute.equals(attr)) {
                foundRels.add(rel);
            }

        }
        if (foundRels.size() == 0) {
            return null;
        }

        return (DynamicsManyToOneRelationship) foundRels.get((foundRels.size() - 1));
    }
}
