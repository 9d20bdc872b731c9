/*
 * Holds the description of one Salesforce object as a mutable bean: capability flags, labels, key
 * prefix, URLs, its fields, linked fields, an entity context map and record type info. Every
 * setter stores its argument and returns that same value, so an assignment can be used inline as
 * an expression. The constructor gives the map, list and record type members fresh empty
 * instances, so they are non-null until a setter replaces them. String members start null and
 * boolean flags start false.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesForceEntityMetadata {
    private boolean _activateable;
    /**
     * Like every setter in this class, this returns the value it stores rather than void, so
     * callers can chain the result into another expression.
     */
    public boolean setActivateable(boolean param) {_activateable = param; return param;}
    public boolean getActivateable() {return _activateable;}
    private boolean _createable;
    public boolean setCreateable(boolean param) {_createable = param; return param;}
    public boolean getCreateable() {return _createable;}
    private boolean _custom;
    public boolean setCustom(boolean param) {_custom = param; return param;}
    public boolean getCustom() {return _custom;}
    private boolean _customSetting;
    public boolean setCustomSetting(boolean param) {_customSetting = param; return param;}
    public boolean getCustomSetting() {return _customSetting;}
    private boolean _deletable;
    public boolean setDeletable(boolean param) {_deletable = param; return param;}
    public boolean getDeletable() {return _deletable;}
    private boolean _deprecatedAndHidden;
    public boolean setDeprecatedAndHidden(boolean param) {_deprecatedAndHidden = param; return param;}
    public boolean getDeprecatedAndHidden() {return _deprecatedAndHidden;}
    private boolean _feedEnabled;
    public boolean setFeedEnabled(boolean param) {_feedEnabled = param; return param;}
    public boolean getFeedEnabled() {return _feedEnabled;}
    /**
     * Raw HashMap with no type parameters, so anything can be stored and every read needs a cast.
     * The constructor creates an empty one, and setEntityContext can replace it with null.
     */
    private HashMap _entityContext;
    public HashMap setEntityContext(HashMap param) {_entityContext = param; return param;}
    public HashMap getEntityContext() {return _entityContext;}
    /**
     * Raw ArrayList, so this class does not fix the element type. Starts as an empty list from the
     * constructor.
     */
    private ArrayList _fields;
    public ArrayList setFields(ArrayList param) {_fields = param; return param;}
    public ArrayList getFields() {return _fields;}
    /**
     * Another raw map, created empty in the constructor and separate from the entity context map.
     */
    private HashMap _linkedFields;
    public HashMap setLinkedFields(HashMap param) {_linkedFields = param; return param;}
    public HashMap getLinkedFields() {return _linkedFields;}
    /**
     * Null until setKeyPrefix is called, because the constructor leaves it unset.
     */
    private String _keyPrefix;
    public String setKeyPrefix(String param) {_keyPrefix = param; return param;}
    public String getKeyPrefix() {return _keyPrefix;}
    private String _name;
    public String setName(String param) {_name = param; return param;}
    public String getName() {return _name;}
    private String _label;
    public String setLabel(String param) {_label = param; return param;}
    public String getLabel() {return _label;}
    private String _labelPlural;
    public String setLabelPlural(String param) {_labelPlural = param; return param;}
    public String getLabelPlural() {return _labelPlural;}
    private boolean _layoutable;
    public boolean setLayoutable(boolean param) {_layoutable = param; return param;}
    public boolean getLayoutable() {return _layoutable;}
    private boolean _mergeable;
    public boolean setMergeable(boolean param) {_mergeable = param; return param;}
    public boolean getMergeable() {return _mergeable;}
    private boolean _queryable;
    public boolean setQueryable(boolean param) {_queryable = param; return param;}
    public boolean getQueryable() {return _queryable;}
    /**
     * Starts as a new SalesForceRecordTypeInfos from the constructor, so it is non-null unless a
     * caller sets null.
     */
    private SalesForceRecordTypeInfos _recordTypeInfos;
    public SalesForceRecordTypeInfos setRecordTypeInfos(SalesForceRecordTypeInfos param) {_recordTypeInfos = param; return param;}
    public SalesForceRecordTypeInfos getRecordTypeInfos() {return _recordTypeInfos;}
    private boolean _replicateable;
    public boolean setReplicateable(boolean param) {_replicateable = param; return param;}
    public boolean getReplicateable() {return _replicateable;}
    private boolean _retrieveable;
    public boolean setRetrieveable(boolean param) {_retrieveable = param; return param;}
    public boolean getRetrieveable() {return _retrieveable;}
    private boolean _searchable;
    public boolean setSearchable(boolean param) {_searchable = param; return param;}
    public boolean getSearchable() {return _searchable;}
    private boolean _triggerable;
    public boolean setTriggerable(boolean param) {_triggerable = param; return param;}
    public boolean getTriggerable() {return _triggerable;}
    private boolean _undeletable;
    public boolean setUndeletable(boolean param) {_undeletable = param; return param;}
    public boolean getUndeletable() {return _undeletable;}
    private boolean _updateable;
    public boolean setUpdateable(boolean param) {_updateable = param; return param;}
    public boolean getUpdateable() {return _updateable;}
    /**
     * This and the other two URL strings below start null, because the constructor does not set
     * them.
     */
    private String _urlRowTemplate;
    public String setUrlRowTemplate(String param) {_urlRowTemplate = param; return param;}
    public String getUrlRowTemplate() {return _urlRowTemplate;}
    private String _urlDescribe;
    public String setUrlDescribe(String param) {_urlDescribe = param; return param;}
    public String getUrlDescribe() {return _urlDescribe;}
    private String _urlSObject;
    public String setUrlSObject(String param) {_urlSObject = param; return param;}
    public String getUrlSObject() {return _urlSObject;}

    /**
     * The name is the only input. A null name is stored without error. Each instance gets its own
     * map and list objects, so two metadata objects never share the containers created here.
     */
    public SalesForceEntityMetadata(String name) {
        setEntityContext(new HashMap());
        setLinkedFields(new HashMap());
        setFields(new ArrayList());                
        setRecordTypeInfos(new SalesForceRecordTypeInfos());                
        setName(name);
    }
}
