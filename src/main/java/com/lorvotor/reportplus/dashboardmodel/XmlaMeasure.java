/*
 * Models an XMLA measure as a standalone dashboard object, not derived from the dimension-element
 * base. It holds naming and caption strings, hidden and calculated flags, an expression,
 * formatting and conditional formatting, sorting, field metadata and a typed property dictionary.
 * The copy constructor backs clone() and passes nested objects through CloneUtils. The HashMap
 * constructor and fromJson() read the keys that toJson() writes, and getDisplayCaption() chooses
 * which caption to show. The two non-copy constructors set defaults differently, so a measure's
 * starting sorting and properties depend on how it was made.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.HashMap;

public class XmlaMeasure implements IDashboardModelObject {
    
	private boolean _isHidden;
    /**
     * Setters return the value they store, so a call can double as an expression.
     */
    public boolean setIsHidden(boolean value) {
        return (this._isHidden = value);
    }
    public boolean getIsHidden() {
        return this._isHidden;
    }
    
    private String _uniqueName;
    public String setUniqueName(String value) {
        return (this._uniqueName = value);
    }
    public String getUniqueName() {
        return this._uniqueName;
    }
    
    private String _caption;    
    public String setCaption(String value) {
        return (this._caption = value);
    }
    public String getCaption() {
        return this._caption;
    }
    
    private String _displayFolder;
    public String setDisplayFolder(String value) {
        return (this._displayFolder = value);
    }
    public String getDisplayFolder() {
        return this._displayFolder;
    }
    
    private String _measureGroupName;
    public String setMeasureGroupName(String value) {
        return (this._measureGroupName = value);
    }
    public String getMeasureGroupName() {
        return this._measureGroupName;
    }
    
    private String _userCaption;
    public String setUserCaption(String value) {
        return (this._userCaption = value);
    }
    public String getUserCaption() {
        return this._userCaption;
    }
    
    private boolean _isCalculated;
    public boolean setIsCalculated(boolean value) {
        return (this._isCalculated = value);
    }
    public boolean getIsCalculated() {
        return this._isCalculated;
    }
    
    private String _expression;
    public String setExpression(String value) {
        return (this._expression = value);
    }
    public String getExpression() {
        return this._expression;
    }
    
    /**
     * Formatting, conditional formatting and metadata may stay null: the JSON constructor sets
     * them only when their key is present, and the default constructor never sets them.
     */
    private FormattingSpec _formatting;
    public FormattingSpec setFormatting(FormattingSpec value) {
        return (this._formatting = value);
    }
    public FormattingSpec getFormatting() {
        return this._formatting;
    }
    
    private ConditionalFormattingSpec _conditionalFormatting;
    public ConditionalFormattingSpec setConditionalFormatting(ConditionalFormattingSpec value) {
        return (this._conditionalFormatting = value);
    }
    public ConditionalFormattingSpec getConditionalFormatting() {
        return this._conditionalFormatting;
    }
    
    private String _description;
    public String setDescription(String value) {
        return (this._description = value);
    }
    public String getDescription() {
        return this._description;
    }
    
    private DashboardSortingType _sorting;
    public DashboardSortingType setSorting(DashboardSortingType value) {
        return (this._sorting = value);
    }
    public DashboardSortingType getSorting() {
        return this._sorting;
    }
    
    private FieldMetadata _metadata;
    public FieldMetadata setMetadata(FieldMetadata value) {
        return (this._metadata = value);
    }
    public FieldMetadata getMetadata() {
        return this._metadata;
    }
    
    /**
     * The default constructor starts this as an empty dictionary; the JSON constructor takes
     * whatever loadTypedDictionary returns for the Properties key.
     */
    private NativeTypedDictionary _properties;
    public NativeTypedDictionary setProperties(NativeTypedDictionary value) {
        return (this._properties = value);
    }
    public NativeTypedDictionary getProperties() {
        return this._properties;
    }
    
    /**
     * Only this constructor fills defaults: an empty property dictionary and NONE sorting; every
     * other field stays null or false.
     */
    public XmlaMeasure() {
        this.setProperties(new NativeTypedDictionary());
        this.setSorting(DashboardSortingType.NONE);
    }
    
    /**
     * Strings, booleans and the sorting enum are assigned directly. Formatting, conditional
     * formatting and metadata go through CloneUtils.cloneObject, and the property dictionary
     * through cloneDictionary. The casts need cloneObject to return an object of the type it was
     * given.
     */
    public XmlaMeasure(XmlaMeasure source) {
    	this.setIsHidden(source.getIsHidden());
        this.setUniqueName(source.getUniqueName());
        this.setCaption(source.getCaption());
        this.setDisplayFolder(source.getDisplayFolder());
        this.setMeasureGroupName(source.getMeasureGroupName());
        this.setUserCaption(source.getUserCaption());
        this.setIsCalculated(source.getIsCalculated());
        this.setExpression(source.getExpression());
        this.setFormatting((FormattingSpec)CloneUtils.cloneObject(source.getFormatting()));
        this.setConditionalFormatting((ConditionalFormattingSpec)CloneUtils.cloneObject(source.getConditionalFormatting()));
        this.setDescription(source.getDescription());
        this.setSorting(source.getSorting());
        this.setMetadata((FieldMetadata)CloneUtils.cloneObject(source.getMetadata()));
        this.setProperties(CloneUtils.cloneDictionary(source.getProperties()));
 }
    
    /**
     * Does not call the default constructor, so sorting and properties come only from the map,
     * with no NONE or empty-dictionary fallback applied here.
     */
    public XmlaMeasure(HashMap json) {
    	this.setIsHidden(JsonUtility.loadBool(json, "IsHidden"));
        this.setUniqueName(JsonUtility.loadString(json, "UniqueName"));
        this.setCaption(JsonUtility.loadString(json, "Caption"));
        this.setDisplayFolder(JsonUtility.loadString(json, "DisplayFolder"));
        this.setMeasureGroupName(JsonUtility.loadString(json, "MeasureGroupName"));
        this.setUserCaption(JsonUtility.loadString(json, "UserCaption"));
        this.setIsCalculated(JsonUtility.loadBool(json, "IsCalculated"));
        this.setExpression(JsonUtility.loadString(json, "Expression"));
        // Nested objects are built only when their key exists; otherwise the field keeps null.
        // Formatting uses the FormattingSpec.fromJson factory while the other two use
        // constructors, each after getJsonObject converts the raw map value.
        if(JsonUtility.containsKey(json, "Formatting")) {
        	this.setFormatting(FormattingSpec.fromJson(NativeDataLayerUtility.getJsonObject(json.get("Formatting"))));
        }
        if(JsonUtility.containsKey(json, "ConditionalFormatting")) {
        	this.setConditionalFormatting(new ConditionalFormattingSpec(NativeDataLayerUtility.getJsonObject(json.get("ConditionalFormatting"))));
        }
        this.setDescription(JsonUtility.loadString(json, "Description"));
        // Sorting is stored as a string, and readSortingType turns it back into the enum that
        // writeSortingType in toJson produced it from.
        this.setSorting(DashboardEnumDeserialization.readSortingType(JsonUtility.loadString(json, "Sorting")));
        if(JsonUtility.containsKey(json, "Metadata")) {
        	this.setMetadata(new FieldMetadata(NativeDataLayerUtility.getJsonObject(json.get("Metadata"))));
        }
        this.setProperties(JsonUtility.loadTypedDictionary(json, "Properties"));
	}
    
    @Override
    public Object clone() {
        return new XmlaMeasure(this);
    }
    
    @Override
    public HashMap toJson() {        
        // Writes one entry per field under the same keys the HashMap constructor reads; unlike the
        // dimension-element classes, no _type entry is added.
        HashMap json = new HashMap();
        JsonUtility.saveBool(json, "IsHidden", this.getIsHidden());
        JsonUtility.saveObject(json, "UniqueName", this.getUniqueName());
        JsonUtility.saveObject(json, "Caption", this.getCaption());
        JsonUtility.saveObject(json, "DisplayFolder", this.getDisplayFolder());
        JsonUtility.saveObject(json, "MeasureGroupName", this.getMeasureGroupName());
        JsonUtility.saveObject(json, "UserCaption", this.getUserCaption());
        JsonUtility.saveBool(json, "IsCalculated", this.getIsCalculated());
        JsonUtility.saveObject(json, "Expression", this.getExpression());
        // Nested specs and metadata go through saveJsonObject, and the HashMap constructor
        // rebuilds them only when their key is found.
        JsonUtility.saveJsonObject(json, "Formatting", this.getFormatting());
        JsonUtility.saveJsonObject(json, "ConditionalFormatting", this.getConditionalFormatting());
        JsonUtility.saveObject(json, "Description", this.getDescription());
        JsonUtility.saveObject(json, "Sorting", DashboardEnumSerialization.writeSortingType(this.getSorting()));
        JsonUtility.saveJsonObject(json, "Metadata", this.getMetadata());
        JsonUtility.saveContainer(json, "Properties", this.getProperties());
        return json;
    }

    /**
     * Static factory equivalent to calling the HashMap constructor.
     */
    public static XmlaMeasure fromJson(HashMap json) {
        return new XmlaMeasure(json);
 	}
    
    /**
     * Falls back through three sources: the user caption if not blank, else the metadata label
     * when metadata exists and its label is not blank, else the raw caption, which may itself be
     * null. For example, with no user caption, metadata labelled Revenue and caption Rev, the
     * result is Revenue; with metadata null it is Rev.
     */
    public String getDisplayCaption() {
        if (!CPStringUtility.isBlank(this.getUserCaption())) {
            return this.getUserCaption();
        }
        
        // The metadata null check must come first so that getLabel is never called on null.
        if (this.getMetadata() != null && !CPStringUtility.isBlank(this.getMetadata().getLabel())) {
            return this.getMetadata().getLabel();
        }
        
        return this.getCaption();
    }
    
}
