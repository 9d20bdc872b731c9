package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.CloneListUtils;
import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.ArrayList;
import java.util.HashMap;

/// <summary>
/// Defines a base class which represents a descriptor of a data source parameter in the provider layer
/// </summary>
public class PropertyDescriptor implements IDashboardModelObject {
    private String _name;
    public String setName(String value) { _name = value; return value; }

    /// <summary>
    /// Gets or sets the name of the parameter <see cref="T:Lorvotor.ReportPlus.DataLayer.Contract.PropertyDescriptor" />.
    /// </summary>
    /// <value>The name of the parameter.</value>
    public String getName() { return _name; }

    private String _description;
    public String setDescription(String value) { _description = value; return value; }

    /// <summary>
    /// Gets or sets the description of the parameter <see cref="T:Lorvotor.ReportPlus.DataLayer.Contract.PropertyDescriptor" />.
    /// </summary>
    /// <value>The description.</value>
    public String getDescription() { return _description; }

    private String _placeholder;
    public String setPlaceholder(String value) { _placeholder = value; return value; }

    /// <summary>
    /// Gets or sets the placeholder. A placeholder might be useful when creating a dynamic user interface e.g
    /// when creating a form in a web page. The placeholder can be used to display help messages
    /// in the appropriate visual elements.
    /// </summary>
    public String getPlaceholder() { return _placeholder; }

    private PropertyDescriptorType _type;
    public PropertyDescriptorType setType(PropertyDescriptorType value) { _type = value; return value; }

    /// <summary>
    /// Gets or sets the type. <see cref="T: Lorvotor.ReportPlus.DataLayer.Contract.PropertyDescriptorType" />.
    /// </summary>
    /// <value>The type.</value>
    /// <remarks>
    /// The value of the parameter depends on its type, though values can be provided
    /// as string values.
    /// </remarks>
    public PropertyDescriptorType getType() { return _type; }

    private boolean _multiValued;
    public boolean setMultiValued(boolean value) { _multiValued = value; return value; }

    /// <summary>
    /// Gets or sets a value indicating whether this instance is multi valued. Multi valued parameters require more than one value.
    /// </summary>
    public boolean getMultiValued() { return _multiValued; }

    private boolean _isRequired;
    public boolean setIsRequired(boolean value) { _isRequired = value; return value; }

    /// <summary>
    /// Gets or sets a value indicating whether this instance is required.
    /// Only required values are guaranteed to be present
    /// during runtime data source parameter evaluation.
    /// </summary>
    /// <value><c>true</c> if this instance is required; otherwise, <c>false</c>.</value>
    public boolean getIsRequired() { return _isRequired; }

    private Object _defaultValue;
    public Object setDefaultValue(Object value) { _defaultValue = value; return value; }

    /// <summary>
    /// Gets or sets the default value.
    /// </summary>
    /// <value>The default value.</value>
    public Object getDefaultValue() { return _defaultValue; }

    private boolean _hasDynamicValidValues;
    public boolean setHasDynamicValidValues(boolean value) { _hasDynamicValidValues = value; return value; }

    /// <summary>
    /// Gets or sets a value indicating whether this instace has dynamic valid values.
    /// If the metadata provider is to provide valid values implement {@link ISupportDynamicParameters} interface
    /// </summary>
    /// <returns><c>true</c> if this instance has dynamic valid values; otherwise, <c>false</c>.</returns>
    public boolean getHasDynamicValidValues() { return _hasDynamicValidValues; }

    private ArrayList<String> _dependencies;
    public ArrayList<String> setDependencies(ArrayList<String> value) { _dependencies = value; return value; }

    /// <summary>
    /// Gets or sets the parameter dependencies collection.
    /// The collection contains the names of the parameters
    /// on which current parameter's valid values depend on.
    /// </summary>
    /// <value>The dependencies.</value>
    public ArrayList<String> getDependencies() { return _dependencies; }

    private ArrayList<ValueDescriptor> _validValues;
    public ArrayList<ValueDescriptor> setValidValues(ArrayList<ValueDescriptor> value) { _validValues = value; return value; }

    /// <summary>
    /// Gets the valid values collection.
    /// A non null or empty collection provided indicates that
    /// only the defined valid values should be used by the runtime
    /// to evaluate the parameter's requested values. When defining
    /// a provider with parameters if the <see cref="P:Lorvotor.ReportPlus.DataLayer.Contract.PropertyDescriptor.HasDynamicValidValues" /> is set to true you can
    /// implement logic to return valid values to the user.
    /// </summary>
    /// <value>The valid values.</value>
    public ArrayList<ValueDescriptor> getValidValues() { return _validValues; }

    private NativeTypedDictionary _properties;
    public NativeTypedDictionary setProperties(NativeTypedDictionary value) { _properties = value; return value; }

    /// <summary>
    /// This collection allows additional metadata to be registered on parameters.
    /// Name of property should start with __.
    /// This convention is used internally in Report Plus
    /// </summary>
    /// <value>The additional properties.</value>
    public NativeTypedDictionary getProperties() { return _properties; }

    private PropertyDescriptorScope _scope;

    public PropertyDescriptorScope setScope(PropertyDescriptorScope value) { _scope = value; return value; }
    /// <summary>
    /// Informations about the parent (if any) to which the current property applies
    /// </summary>
    /// <value>The scope.</value>
    public PropertyDescriptorScope getScope() { return _scope; }

    /**
     * Starts with an empty properties dictionary, so getProperties is non-null for instances built
     * this way. The JSON constructor instead keeps whatever loadTypedDictionary returns.
     */
    public PropertyDescriptor() {
        setProperties(new NativeTypedDictionary());
    }

    /**
     * The keys read here are the same PascalCase keys written by toJson. A descriptor survives a
     * toJson round trip only while both lists match.
     */
    public PropertyDescriptor(HashMap dict) {
        setName(JsonUtility.loadString(dict, "Name"));
        setDescription(JsonUtility.loadString(dict, "Description"));
        setPlaceholder(JsonUtility.loadString(dict, "Placeholder"));
        // A missing or unrecognised type string becomes STRING1 rather than failing.
        setType(readDescriptorType(JsonUtility.loadString(dict,"Type")));
        setMultiValued(JsonUtility.loadBool(dict,"MultiValued"));
        setIsRequired(JsonUtility.loadBool(dict,"IsRequired"));
        setDefaultValue(JsonUtility.loadObject(dict,"DefaultValue"));
        setHasDynamicValidValues(JsonUtility.loadBool(dict,"HasDynamicValidValues"));
        // Null when the key is absent, so a missing entry stays distinguishable from an empty
        // list.
        setDependencies( dict.containsKey("Dependencies") ? JsonUtility.loadStringList(dict,"Dependencies") : null);
        setProperties(JsonUtility.loadTypedDictionary(dict,"Properties"));
        if (JsonUtility.containsKey(  dict,"Scope")) {
            setScope(new PropertyDescriptorScope( dict));
        }
        // Without this key the valid values stay null, and validValue then returns null for every
        // input.
        if (JsonUtility.containsKey( dict,"ValidValues")) {
            ArrayList valuesObj = NativeDataLayerUtility.getJsonList(dict,"ValidValues");
            // The list is created before the loop, so an empty JSON array gives an empty list, not
            // null.
            setValidValues(new ArrayList<ValueDescriptor>());
            int count = valuesObj.size();
            for (int i = 0; i < count; i++) {
                getValidValues().add(new ValueDescriptor(NativeDataLayerUtility.getJsonObject(valuesObj.get(i))));
            }
        }
    }

    /**
     * Type is written as its name, for example "DateTime", not as the enum's numeric code.
     * readDescriptorType reads it back.
     */
    @Override
    public HashMap toJson() {
        HashMap dict = new HashMap();
        JsonUtility.saveObject(dict,"Name",getName());
        JsonUtility.saveObject(dict,"Description",getDescription());
        JsonUtility.saveObject(dict,"Placeholder",getPlaceholder());
        JsonUtility.saveObject(dict,"Type",writeDescriptorType(getType()));
        JsonUtility.saveBool(dict,"MultiValued",getMultiValued());
        JsonUtility.saveBool(dict,"IsRequired",getIsRequired());
        JsonUtility.saveObject(dict,"DefaultValue",getDefaultValue());
        JsonUtility.saveBool(dict,"HasDynamicValidValues",getHasDynamicValidValues());
        JsonUtility.saveStringList(dict,"Dependencies",getDependencies());
        JsonUtility.saveContainer(dict,"Properties",getProperties());
        JsonUtility.saveObject(dict,"Scope", getScope());
        JsonUtility.saveContainer(dict,"ValidValues",getValidValues());
        return dict;
    }

    @Override
    public Object clone() {
        // The default constructor allocates a properties dictionary; the cloned dictionary below
        // replaces it.
        PropertyDescriptor desc = new PropertyDescriptor();
        desc.setName(getName());
        desc.setDescription(getDescription());
        desc.setPlaceholder(getPlaceholder());
        desc.setType(getType());
        desc.setMultiValued(getMultiValued());
        desc.setIsRequired(getIsRequired());
        // The default value is copied by reference, so the original and the clone share the same
        // object.
        desc.setDefaultValue(getDefaultValue());
        desc.setHasDynamicValidValues(getHasDynamicValidValues());
        // The lists are rebuilt through CloneListUtils so that changing one descriptor's list does
        // not alter the other's.
        desc.setDependencies(CloneListUtils.cloneList(getDependencies(), new ArrayList<String>()));
        desc.setProperties( CloneUtils.cloneDictionary(getProperties()) );
        desc.setScope((PropertyDescriptorScope) CloneUtils.cloneObject(getScope()));
        desc.setValidValues(CloneListUtils.cloneList(getValidValues(),new ArrayList<ValueDescriptor>()));
        return desc;
    }

    /**
     * The match is exact and case-sensitive. "bool" or "Integer" fall back to STRING1 and are
     * written back as "String".
     */
    private static PropertyDescriptorType readDescriptorType(String type) {
        if (type == null) { return PropertyDescriptorType.STRING1; }

        if ( type.equals("String")) { return PropertyDescriptorType.STRING1; }
        if (type.equals( "Bool")) { return PropertyDescriptorType.BOOL; }
        if (type.equals( "Int")) { return PropertyDescriptorType.INT; }
        if (type.equals("Double")) { return PropertyDescriptorType.DOUBLE1; }
        if (type.equals("Date")) { return PropertyDescriptorType.DATE; }
        if (type.equals("DateTime")) { return PropertyDescriptorType.DATE_TIME; }
        if (type.equals("Time")) { return PropertyDescriptorType.TIME; }
        if (type.equals("Object")) { return PropertyDescriptorType.OBJECT1; }
        return PropertyDescriptorType.STRING1;
    }

    /**
     * Each constant maps to the name that readDescriptorType accepts, so a write followed by a
     * read returns the same constant.
     */
    private static String writeDescriptorType(PropertyDescriptorType type) {
        if (type == null) { return "String"; }
        switch (type)
        {
            case STRING1:
                return "String";
            case DOUBLE1:
                return "Double";
            case BOOL:
                return "Bool";
            case INT:
                return "Int";
            case DATE:
                return "Date";
            case DATE_TIME:
                return "DateTime";
            case TIME:
                return "Time";
            case OBJECT1:
                return "Object";
        }
        // Reached only by a constant that has no case above; it is written as "String".
        return "String";
    }

    /**
     * Returns the first entry whose stored value equals the argument, or null when there is no
     * list or no match. The comparison uses equals, so the boxed types must agree: an Integer 1
     * does not match a Long 1.
     */
    public ValueDescriptor validValue(Object value) {
        if (getValidValues() == null) {
            return null;
        }
        int count = getValidValues().size();
        for (int i = 0; i < count; i++) {
            ValueDescriptor validValue = getValidValues().get(i);
            if (validValue.getValue().equals(value)) {
                return validValue;
            }
        }

        return null;
    }
}
