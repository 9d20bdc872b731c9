/*
 * Holds the data bindings of a scatter map visualization. A location field, or a latitude and
 * longitude pair, places each marker. A label field names it. Colour comes either from a list of
 * measures or from one category dimension, and a list of radius measures sizes it. Instances are
 * built with defaults, copied from another instance or read from a JSON map, and toJson writes the
 * same keys back. The editor methods route columns between sections by comparing section-name
 * strings. The two mode flags decide which sections getSections offers and which columns
 * getAllColumns reports, and setSectionType changes them and reseeds the colour fields.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Scalar fields hold single dimension columns, which are replaced on add and cleared on remove.
 * The two lists hold ordered measure columns.
 */
public class ScatterMapVisualizationDataSpec extends VisualizationDataSpec implements IDashboardModelObject {

    /**
     Specifies whether a single location field (location), or latitude and longitude fields should be used.
     */
    private boolean _isSingleLocationField;

    /**
     * Each setter in this class stores the value without validation and returns it, so a call can
     * be used as an expression.
     */
    public boolean setIsSingleLocationField(boolean value) {
        this._isSingleLocationField = value;
        
        return value;
    }

    public boolean getIsSingleLocationField() {
        return this._isSingleLocationField;
    }

    /**
     Specifies whether color mapping is by value, otherwise by category.
     */
    private boolean _isColorByValue;

    public boolean setIsColorByValue(boolean value) {
        this._isColorByValue = value;
        
        return value;
    }

    public boolean getIsColorByValue() {
        return this._isColorByValue;
    }

    /**
     Specifies the location (address) field, or the latitude field when isSingleLocationField is set to false.
     */
    private DimensionColumnSpec _location;

    public DimensionColumnSpec setLocation(DimensionColumnSpec value) {
        this._location = value;
        
        return value;
    }

    public DimensionColumnSpec getLocation() {
        return this._location;
    }

    /**
     Specifies the longitude coordinate field. Used when isSingleLocationField is set to false.
     */
    private DimensionColumnSpec _longitude;

    public DimensionColumnSpec setLongitude(DimensionColumnSpec value) {
        this._longitude = value;
        
        return value;
    }

    public DimensionColumnSpec getLongitude() {
        return this._longitude;
    }

    /**
     Specifies the label of each marker.
     */
    private DimensionColumnSpec _label;

    public DimensionColumnSpec setLabel(DimensionColumnSpec value) {
        this._label = value;
        
        return value;
    }

    public DimensionColumnSpec getLabel() {
        return this._label;
    }

    /**
     Specifies the map color category field, used when color mapping is by category.
     */
    private DimensionColumnSpec _mapColorCategory;

    public DimensionColumnSpec setMapColorCategory(DimensionColumnSpec value) {
        this._mapColorCategory = value;
        
        return value;
    }

    public DimensionColumnSpec getMapColorCategory() {
        return this._mapColorCategory;
    }

    /**
     * Measures that drive marker colour while _isColorByValue is true. The copy and no-argument
     * constructors and the JSON constructor all give it a list, so addColumn and updateColorFields
     * can append to it directly.
     */
    private java.util.ArrayList<MeasureColumnSpec> _mapColor;

    public java.util.ArrayList<MeasureColumnSpec> setMapColor(java.util.ArrayList<MeasureColumnSpec> value) {
        this._mapColor = value;
        
        return value;
    }

    public java.util.ArrayList<MeasureColumnSpec> getMapColor() {
        return this._mapColor;
    }

    /**
     * Measures that size markers. Only the first visible entry is reported by getRadiusFieldName.
     */
    private java.util.ArrayList<MeasureColumnSpec> _radius;

    public java.util.ArrayList<MeasureColumnSpec> setRadius(java.util.ArrayList<MeasureColumnSpec> value) {
        this._radius = value;
        
        return value;
    }

    public java.util.ArrayList<MeasureColumnSpec> getRadius() {
        return this._radius;
    }

    /**
    Initializes a new instance of the <code>ScatterMapVisualizationDataSpec</code> class.
    */
    public ScatterMapVisualizationDataSpec() {
        // Defaults are empty measure lists, separate latitude and longitude fields, and colour by
        // value. The JSON constructor falls back to the same two flag values when their keys are
        // absent.
        this.setMapColor(new java.util.ArrayList<MeasureColumnSpec>());
        this.setRadius(new java.util.ArrayList<MeasureColumnSpec>());

        this.setIsSingleLocationField(false);
        this.setIsColorByValue(true);
    }

    /**
    Initializes a new instance of the <code>ScatterMapVisualizationDataSpec</code> class.

    @param source A <code>ScatterMapVisualizationDataSpec</code> object to base the new instance on.
    */
    public ScatterMapVisualizationDataSpec(ScatterMapVisualizationDataSpec source) {
        // Each dimension spec goes through CloneUtils.cloneObject, and each list is rebuilt by
        // CloneListUtils.cloneList into a new ArrayList instead of sharing the source's list
        // object. This lets clone() return an independent copy.
        super(source);

        this.setIsSingleLocationField(source.getIsSingleLocationField());
        this.setIsColorByValue(source.getIsColorByValue());
        this.setLocation((DimensionColumnSpec)CloneUtils.cloneObject(source.getLocation()));
        this.setLongitude((DimensionColumnSpec)CloneUtils.cloneObject(source.getLongitude()));
        this.setLabel((DimensionColumnSpec)CloneUtils.cloneObject(source.getLabel()));
        this.setMapColorCategory((DimensionColumnSpec)CloneUtils.cloneObject(source.getMapColorCategory()));
        this.setMapColor(CloneListUtils.cloneList(source.getMapColor(), new java.util.ArrayList<MeasureColumnSpec>()));
        this.setRadius(CloneListUtils.cloneList(source.getRadius(), new java.util.ArrayList<MeasureColumnSpec>()));
    }

    /**
    Create a new instance of ScatterMapVisualizationDataSpec from the supplied JSON.
    */
    public ScatterMapVisualizationDataSpec(java.util.HashMap json) {
        super(json);

        // The fallbacks false and true match the no-argument constructor, so JSON missing these
        // keys reads back as the default configuration.
        this.setIsSingleLocationField(JsonUtility.loadBool(json, "IsSingleLocationField", false));
        this.setIsColorByValue(JsonUtility.loadBool(json, "IsColorByValue", true));

        // A dimension whose key is absent stays null. getIsEmpty and removeColumn treat null as
        // "no column bound".
        if (JsonUtility.containsKey(json, "Location")){            this.setLocation(new DimensionColumnSpec(NativeDataLayerUtility.getJsonObject(json.get("Location"))));
        }

        if (JsonUtility.containsKey(json, "Longitude")){            this.setLongitude(new DimensionColumnSpec(NativeDataLayerUtility.getJsonObject(json.get("Longitude"))));
        }

        if (JsonUtility.containsKey(json, "Label")){            this.setLabel(new DimensionColumnSpec(NativeDataLayerUtility.getJsonObject(json.get("Label"))));
        }

        if (JsonUtility.containsKey(json, "MapColorCategory")){            this.setMapColorCategory(new DimensionColumnSpec(NativeDataLayerUtility.getJsonObject(json.get("MapColorCategory"))));
        }

        // The list is created before the key check, so a missing "MapColor" key yields an empty
        // list rather than null. Each JSON element is wrapped in a new MeasureColumnSpec in its
        // original order.
        this.setMapColor(new java.util.ArrayList<MeasureColumnSpec>());
        if (JsonUtility.containsKey(json, "MapColor")){            java.util.ArrayList nativeItems = NativeDataLayerUtility.getJsonList(json, "MapColor");
            int count = nativeItems.size();
            for (int i = 0; i < count; i++) {
                MeasureColumnSpec item = new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(nativeItems.get(i)));
                this.getMapColor().add(item);
            }
        }

        // This block follows the same pattern as MapColor: an absent "Radius" key leaves an empty
        // list.
        this.setRadius(new java.util.ArrayList<MeasureColumnSpec>());
        if (JsonUtility.containsKey(json, "Radius")){            java.util.ArrayList nativeItems = NativeDataLayerUtility.getJsonList(json, "Radius");
            int count = nativeItems.size();
            for (int i = 0; i < count; i++) {
                MeasureColumnSpec item = new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(nativeItems.get(i)));
                this.getRadius().add(item);
            }
        }

    }

    /**
    Creates a deep clone of this instance.

    @return A new <code>ScatterMapVisualizationDataSpec</code> object.
    */
    public Object clone() {
        // Cloning goes through the copy constructor, so a field added to the class must be copied
        // there too or clones will lose it.
        return new ScatterMapVisualizationDataSpec(this);
    }

    /**
    Serializes this object to JSON.

    @return A new <code>HashMap</code> object.
    */
    public HashMap toJson() {
        HashMap json = new HashMap();
        // The "_type" entry records the runtime class name next to the property keys read by the
        // JSON constructor.
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveBool(json, "IsSingleLocationField", this.getIsSingleLocationField());
        JsonUtility.saveBool(json, "IsColorByValue", this.getIsColorByValue());
        JsonUtility.saveJsonObject(json, "Location", this.getLocation());
        JsonUtility.saveJsonObject(json, "Longitude", this.getLongitude());
        JsonUtility.saveJsonObject(json, "Label", this.getLabel());
        JsonUtility.saveJsonObject(json, "MapColorCategory", this.getMapColorCategory());
        JsonUtility.saveContainer(json, "MapColor", this.getMapColor());
        JsonUtility.saveContainer(json, "Radius", this.getRadius());

        return json;
    }

    @Override
    public boolean getIsEmpty() {
        // The spec is empty when no location is bound, or when it is in coordinate mode and
        // longitude is missing. For example, with single-location off, location set and longitude
        // null, the result is true. With single-location on, the same fields give false.
        return this.getLocation() == null || 
                   (!this.getIsSingleLocationField() && this.getLongitude() == null);
    }

    /**
     * Hidden measures do not count: a list holding only hidden measures reports no valid colour
     * set.
     */
    public boolean hasValidMapColorSet() {
        return this.getMapColor() != null && this.getVisibleMeasureCount(this.getMapColor()) > 0;
    }

    public boolean hasValidRadiusSet() {
        return this.getRadius() != null && this.getVisibleMeasureCount(this.getRadius()) > 0;
    }

    /**
     * Returns the identifier of the first non-hidden radius measure. For [A hidden, B, C] it
     * returns B's identifier. It returns null when the list is null, empty or entirely hidden.
     */
    public String getRadiusFieldName() {
        if (this.getRadius() == null) {
            return null;
        }

        int count = this.getRadius().size();
        for (int i = 0; i < count; i++) {
            MeasureColumnSpec measure = this.getRadius().get(i);
            if (!measure.getIsHidden()) {
                return measure.getIdentifier();
            }
        }

        return null;
    }

    /**
     * This works like getRadiusFieldName over the colour measures, so the first visible colour
     * measure wins.
     */
    public String getMapColorFieldName() {
        if (this.getMapColor() == null) {
            return null;
        }

        int count = this.getMapColor().size();
        for (int i = 0; i < count; i++) {
            MeasureColumnSpec measure = this.getMapColor().get(i);
            if (!measure.getIsHidden()) {
                return measure.getIdentifier();
            }
        }

        return null;
    }

    /**
     * Builds editor section descriptors in display order: location or latitude, longitude
     * (coordinate mode only), label, colour, then radius. The XMLA flag of the given DataSpec is
     * passed to every descriptor.
     */
    public java.util.ArrayList getSections(DataSpec dataSpec, VisualizationSettings visualizationSettings) {
        java.util.ArrayList results = new java.util.ArrayList();

        VisualizationEditorSectionInfo location = new VisualizationEditorSectionInfo(locationSection, 1, false, false, false, true, dataSpec.getIsXmla());

        // The section keeps locationSection as its name while its displayed keys switch to
        // latitudeSection in coordinate mode. addColumn and removeColumn therefore still route the
        // latitude column through locationSection.
        location.setSectionLocalizationKey(this.getIsSingleLocationField() ? locationSection : this.latitudeSection);
        location.setPlaceholderLocalizationKey(this.getIsSingleLocationField() ? locationSection : this.latitudeSection);
        results.add(location);

        if (!this.getIsSingleLocationField()) {
            VisualizationEditorSectionInfo longitude = new VisualizationEditorSectionInfo(longitudeSection, 1, false, false, false, true, dataSpec.getIsXmla());

            // dim and mem
            longitude.setIsNumericOnly(!dataSpec.getIsXmla());
            // In coordinate mode both coordinate sections share one numeric-only flag. That flag
            // is true unless the data source is XMLA.
            location.setIsNumericOnly(longitude.getIsNumericOnly());

            results.add(longitude);
        }

        results.add(new VisualizationEditorSectionInfo(this.labelSection, 1, false, false, false, true, dataSpec.getIsXmla()));

        VisualizationEditorSectionInfo colorSection;
        // By value uses the measure section mapColorSection, labelled with
        // scatterMapColorLocalizationKey. By category uses the dimension section
        // mapColorCategorySection.
        if (this.getIsColorByValue()) {
            colorSection = new VisualizationEditorSectionInfo(this.mapColorSection, 1, true, false, false, false, dataSpec.getIsXmla());
            colorSection.setSectionLocalizationKey(this.scatterMapColorLocalizationKey);
        } else {
            colorSection = new VisualizationEditorSectionInfo(this.mapColorCategorySection, 1, false, false, false, true, dataSpec.getIsXmla());
        }
        // Both colour types are attached to whichever colour section is built. The type later
        // chosen is passed back into setSectionType, which compares it with these same strings.
        java.util.ArrayList colorSectionNames = new java.util.ArrayList();
        colorSectionNames.add(this.scatterMapColorLocalizationKey);
        colorSectionNames.add(this.mapColorCategorySection);
        colorSection.setSectionTypes(colorSectionNames);
        results.add(colorSection);

        results.add(new VisualizationEditorSectionInfo(this.radiusSection, 1, true, false, false, false, dataSpec.getIsXmla()));

        return results;
    }

    /**
     * For the location section, single-location mode is on only when the type equals
     * locationSection, and any other type selects coordinate mode. For either colour section,
     * colour by value is on only when the type equals scatterMapColorLocalizationKey. Other
     * sections are ignored.
     */
    public void setSectionType(String section, String type) {
        if (section.equals(this.locationSection)) {
            this.setIsSingleLocationField(type.equals(this.locationSection));
        } else if (section.equals(this.mapColorSection) || section.equals(this.mapColorCategorySection)) {
            this.setIsColorByValue(type.equals(this.scatterMapColorLocalizationKey));

            // Reseeding runs after the flag changes, because updateColorFields reads the new mode
            // to decide which field to fill.
            this.updateColorFields();
        }
    }

    /**
     * Fills the field of the newly active colour mode from the other mode's field, only when the
     * target is unset. Switching to value with an empty measure list and a category bound to a
     * tabular field adds one measure on that field. Switching to category with no category and at
     * least one measure builds the category from the first measure's field. The previous mode's
     * field is kept in both cases.
     */
    private void updateColorFields() {
        if (this.getIsColorByValue()) {
            if (this.getMapColor().size() == 0) {
                if (this.getMapColorCategory() != null && this.getMapColorCategory().getTabularField() != null) {
                    MeasureColumnSpec mColorSection = new MeasureColumnSpec(this.mapColorSection, this.getMapColorCategory().getTabularField(), DashboardModelUtils.createSummarizationValueField(this.getMapColorCategory().getTabularField()));

                    this.getMapColor().add(mColorSection);
                }
            }
        } else {
            if (this.getMapColorCategory() == null && this.getMapColor().size()>0) {
                MeasureColumnSpec field = this.getMapColor().get(0);
                if (field.getTabularField() != null) {
                    this.setMapColorCategory(new DimensionColumnSpec(this.mapColorCategorySection, field.getTabularField(), DashboardModelUtils.createSummarizationField(field.getTabularField())));
                }
            }
        }
    }

    /**
     * List sections append and single-field sections replace the current column. The casts expect
     * a MeasureColumnSpec for the colour and radius sections and a DimensionColumnSpec for the
     * others. An unknown section name changes nothing.
     */
    public void addColumn(String section, BaseColumnSpec columnSpec) {
        if (section.equals(this.mapColorSection)) {
            this.getMapColor().add((MeasureColumnSpec)columnSpec);
        } else if (section.equals(this.radiusSection)) {
            this.getRadius().add((MeasureColumnSpec)columnSpec);
        } else if (section.equals(this.locationSection)) {
            this.setLocation((DimensionColumnSpec)columnSpec);
        } else if (section.equals(this.longitudeSection)) {
            this.setLongitude((DimensionColumnSpec)columnSpec);
        } else if (section.equals(this.labelSection)) {
            this.setLabel((DimensionColumnSpec)columnSpec);
        } else if (section.equals(this.mapColorCategorySection)) {
            this.setMapColorCategory((DimensionColumnSpec)columnSpec);
        }
    }

    public void insertColumn(String section, int index, BaseColumnSpec columnSpec) {
        if (section.equals(this.mapColorSection)) {
            // Out-of-range indexes append. For a list of size 2, an index of 5 or -1 becomes 2,
            // while 0 to 2 insert at that position.
            this.getMapColor().add(index < 0 || index > this.getMapColor().size() ? this.getMapColor().size() : index, (MeasureColumnSpec)columnSpec);
        } else if (section.equals(this.radiusSection)) {
            this.getRadius().add(index < 0 || index > this.getRadius().size() ? this.getRadius().size() : index, (MeasureColumnSpec)columnSpec);
        } else if (section.equals(this.locationSection)) {
            this.setLocation((DimensionColumnSpec)columnSpec);
        } else if (section.equals(this.longitudeSection)) {
            this.setLongitude((DimensionColumnSpec)columnSpec);
        } else if (section.equals(this.labelSection)) {
            this.setLabel((DimensionColumnSpec)columnSpec);
        } else if (section.equals(this.mapColorCategorySection)) {
            this.setMapColorCategory((DimensionColumnSpec)columnSpec);
        }
    }

    /**
     * Measure sections delegate to removeFromMeasures with columnKey. Single-field sections ignore
     * columnKey, clear the field and return 0 if a column was bound or -1 if not. An unknown
     * section returns -1.
     */
    public int removeColumn(String section, String columnKey) {
        if (section.equals(this.mapColorSection)) {
            return this.removeFromMeasures(this.getMapColor(), columnKey);
        } else if (section.equals(this.radiusSection)) {
            return this.removeFromMeasures(this.getRadius(), columnKey);
        } else if (section.equals(this.locationSection)) {
            int index = this.getLocation() == null ? -1 : 0;
            this.setLocation(null);
            return index;
        } else if (section.equals(this.longitudeSection)) {
            int index = this.getLongitude() == null ? -1 : 0;
            this.setLongitude(null);
            return index;
        } else if (section.equals(this.labelSection)) {
            int index = this.getLabel() == null ? -1 : 0;
            this.setLabel(null);
            return index;
        } else if (section.equals(this.mapColorCategorySection)) {
            int index = this.getMapColorCategory() == null ? -1 : 0;
            this.setMapColorCategory(null);
            return index;
        } else {
            return -1;
        }
    }

    /**
     * Lists only the columns in use by the current modes: longitude is skipped in single-location
     * mode, and only one of the colour fields is reported. The inactive fields stay stored and
     * reappear when the mode switches back.
     */
    public java.util.ArrayList getAllColumns() {
        java.util.ArrayList results = new java.util.ArrayList();

        // Order matches getSections: location, longitude, label, colour, radius.
        this.addDimensionColumn(results, this.getLocation(), this.locationSection);
        if (!this.getIsSingleLocationField()) {
            this.addDimensionColumn(results, this.getLongitude(), this.longitudeSection);
        }
        this.addDimensionColumn(results, this.getLabel(), this.labelSection);

        if (this.getIsColorByValue()) {
            this.addMeasureColumns(results, this.getMapColor(), this.mapColorSection);
        } else {
            this.addDimensionColumn(results, this.getMapColorCategory(), this.mapColorCategorySection);
        }
        this.addMeasureColumns(results, this.getRadius(), this.radiusSection);

        return results;
    }

    /**
     * Each addSectionColumns call receives the columns left over by the previous call and returns
     * what it did not take, so earlier steps get first pick. Columns from rowsSection are offered
     * to location before columns already tagged as location. Radius comes last and is filled by
     * addNumericColumns from whatever remains, and that call's result is returned.
     */
    public java.util.ArrayList loadFromColumns(java.util.ArrayList baseColumnSpecs) {
        java.util.ArrayList remainingColumns;

        remainingColumns = addSectionColumns(locationSection, baseColumnSpecs, rowsSection, 1);
        remainingColumns = addSectionColumns(locationSection, remainingColumns, locationSection, 1);
        remainingColumns = addSectionColumns(longitudeSection, remainingColumns, longitudeSection, 1);
        remainingColumns = addSectionColumns(labelSection, remainingColumns, labelSection, 1);
        remainingColumns = addSectionColumns(mapColorSection, remainingColumns, mapColorSection, 1);
        remainingColumns = addSectionColumns(mapColorCategorySection, remainingColumns, mapColorCategorySection, 1);

        return addNumericColumns(radiusSection, remainingColumns, 1);
    }
}
