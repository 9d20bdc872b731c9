/*
 * Describes a result table column: name, label, data type and a typed attribute dictionary, all
 * converted to and from a JSON-style map. Features are boolean attributes whose keys carry the
 * "Feature." prefix, added by addFeature and tested by hasFeature. Sorting, formatting and
 * conditional formatting return fixed values here: NONE, null and null.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;

import java.util.HashMap;

public class TableColumn
{

    /**
     * Referenced field source name
     */
    public static final String AttributeReferencedColumn = "ReferencedColumn";

    /**
     * Column is a temp feature outlier column
     */
    public static final String FeatureOutliers = "FeatureOutliers" ;

    /**
     * When one of these is passed to addFeature or hasFeature, it is prefixed like any feature
     * name. For example, FeatureForecastValue becomes the attribute key
     * "Feature.FeatureForecastValue".
     */
    public static final String FeatureForecastValue = "FeatureForecastValue";
    public static final String FeatureForecastUpperBound = "FeatureForecastUpper";
    public static final String FeatureForecastLowerBound = "FeatureForecastLower";

    private static final String FeaturePrefix = "Feature.";

    /**
     * Column name
     */
    private String _name;

    public String setName(String name)
    {
        _name = name;
        return name;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * Column label
     */
    private String _label;

    public String setLabel(String label)
    {
        _label = label;
        return label;
    }

    public String getLabel()
    {
        return _label;
    }

    /**
     * Column type
     */
    private DashboardDataType _type;

    public DashboardDataType setType(DashboardDataType type)
    {
        _type = type;
        return type;
    }

    public DashboardDataType getType()
    {
        return _type;
    }

    /**
     * Sorting. Default is none
     */
    public DashboardSortingType getSorting()
    {
        // Always NONE here. It is neither stored nor written by toJson.
        return DashboardSortingType.NONE;
    }

    /**
     * Referenced column Name attributes
     */
    private NativeTypedDictionary _attributes;

    public NativeTypedDictionary setAttributes(NativeTypedDictionary attributes)
    {
        _attributes = attributes;
        return attributes;
    }

    public NativeTypedDictionary getAttributes()
    {
        return _attributes;
    }

    /**
     * Conditional formatting
     */
    public ConditionalFormattingSpec getConditionalFormatting()
    {
        // Always null here, and not written by toJson.
        return null;
    }

    /**
     * Formatting
     */
    public FormattingSpec getFormatting()
    {
        // Because this returns null, toJson leaves out the Formatting key.
        return null;
    }

    public TableColumn()
    {
        // Starts with an empty dictionary so hasFeature and addFeature can use the attributes
        // without a null check.
        this.setAttributes(new NativeTypedDictionary());
    }

    public TableColumn(HashMap obj)
    {
        this.setName(JsonUtility.loadString(obj, "Name"));
        this.setLabel(JsonUtility.loadString(obj, "Label"));
        // The stored type name is mapped back to the enum through DashboardEnumDeserialization,
        // the counterpart of the writer used in toJson.
        this.setType(DashboardEnumDeserialization.readDataType(JsonUtility.loadString(obj, "Type")));
        this.setAttributes(JsonUtility.loadTypedDictionary(obj, "Attributes"));
        // If the loader yields null, an empty dictionary is put in its place, keeping the feature
        // methods working on columns read from maps.
        if (this.getAttributes() == null)
        {
            this.setAttributes(new NativeTypedDictionary());
        }
    }

    public HashMap toJson()
    {
        HashMap result = new HashMap();
        JsonUtility.saveObject(result, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(result, "Name", this.getName());
        JsonUtility.saveObject(result, "Label", this.getLabel());

        JsonUtility.saveObject(result, "Type", DashboardEnumSerialization.writeDataType(this.getType()));

        // Formatting is written only when present, serialized through the IDashboardModelObject
        // cast. The map constructor does not read it back.
        FormattingSpec formatting = this.getFormatting();
        if (formatting != null)
            result.put("Formatting", ((IDashboardModelObject) formatting).toJson());
        JsonUtility.saveContainer(result, "Attributes", this.getAttributes());

        return result;
    }

    /**
     * Test if column has the feature (disabled by default)
     */
    public boolean hasFeature(String featureName)
    {
        String attrName = FeaturePrefix + featureName;
        // A feature counts only when its prefixed key exists and its value is true. A missing key
        // means the feature is disabled.
        return this.getAttributes().containsKey(attrName) && this.getAttributes().getBoolValue(attrName);
    }

    /**
     * Add feature
     */
    public void addFeature(String featureName)
    {
        String attrName = FeaturePrefix + featureName;
        // This adds or overwrites the prefixed key with true. For example,
        // addFeature("FeatureOutliers") stores "Feature.FeatureOutliers" = true.
        this.getAttributes().setBoolValue(attrName, true);
    }
}
