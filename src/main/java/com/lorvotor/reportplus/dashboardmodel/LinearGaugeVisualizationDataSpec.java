/*
 * The data spec for a linear gauge: labels from the base class, plus a list of value measures and
 * a list of target measures. The editor sees the label section and the single-value section, and
 * also the target section when the gauge settings use the bullet graph view. Columns are added,
 * inserted or removed by section name. loadFromColumns fills the labels first, then the value and
 * target sections. The spec is read through the JSON constructor, written by toJson, and cloned
 * through the copy constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class LinearGaugeVisualizationDataSpec extends LabelsVisualizationDataSpec implements IDashboardModelObject {
    private ArrayList<MeasureColumnSpec> _value;
    public ArrayList<MeasureColumnSpec> setValue(ArrayList<MeasureColumnSpec> value) {
        _value = value;
        return value;
    }

    public ArrayList<MeasureColumnSpec> getValue() {
        return _value;
    }

    private ArrayList<MeasureColumnSpec> _target;
    public ArrayList<MeasureColumnSpec> setTarget(ArrayList<MeasureColumnSpec> value) {
        _target = value;
        return value;
    }

    public ArrayList<MeasureColumnSpec> getTarget() {
        return _target;
    }

    public LinearGaugeVisualizationDataSpec() {
        super();
        // Every constructor leaves both lists non-null, which addColumn and insertColumn rely on.
        this.setValue(new ArrayList<MeasureColumnSpec>());
        this.setTarget(new ArrayList<MeasureColumnSpec>());
    }

    public LinearGaugeVisualizationDataSpec(LinearGaugeVisualizationDataSpec other) {
        super(other);
        // Each list is cloned into a new ArrayList, so the copy does not share list instances with
        // the source.
        this.setValue(CloneListUtils.cloneList(other.getValue(), new ArrayList<MeasureColumnSpec>()));
        this.setTarget(CloneListUtils.cloneList(other.getTarget(), new ArrayList<MeasureColumnSpec>()));
    }

    public LinearGaugeVisualizationDataSpec(HashMap json) {
        super(json);
        this.setValue(new ArrayList<MeasureColumnSpec>());
        // A missing key leaves an empty list. Each element is converted to a map and wrapped as a
        // MeasureColumnSpec, keeping the JSON order.
        if (JsonUtility.containsKey(json, "Value")) {
            ArrayList arrValue =  NativeDataLayerUtility.getJsonList(json, "Value");
            int lenValue =arrValue.size();
            for (int indValue = 0; indValue < lenValue; indValue++) {
                this.getValue().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(arrValue.get(indValue))));
            }
        }

        this.setTarget(new ArrayList<MeasureColumnSpec>());
        if (JsonUtility.containsKey(json, "Target")) {
            ArrayList arrTarget =  NativeDataLayerUtility.getJsonList(json, "Target");
            int lenTarget =arrTarget.size();
            for (int indTarget = 0; indTarget < lenTarget; indTarget++) {
                this.getTarget().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(arrTarget.get(indTarget))));
            }
        }
    }

    @Override
    public Object clone() {
        return new LinearGaugeVisualizationDataSpec(this);
    }

    public HashMap toJson() {
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
        // The base fields (AdHocFields when set, FormatVersion, AdHocExpandedElements, Rows) are
        // written here by hand, so any field added to the base classes must also be added here.
        JsonUtility.saveOptionalInt(json,"AdHocFields", this.getAdHocFields());
        JsonUtility.saveInt(json,"FormatVersion", this.getFormatVersion());
        JsonUtility.saveContainer(json,"AdHocExpandedElements", this.getAdHocExpandedElements());
        JsonUtility.saveContainer(json,"Rows", this.getRows());
        JsonUtility.saveContainer(json,"Value", this.getValue());
        JsonUtility.saveContainer(json,"Target", this.getTarget());
        return json;
    }


    @Override
    public ArrayList getAllColumns() {
        ArrayList result = super.getAllColumns();
        // The columns come back in order: labels first, then value measures, then target measures.
        addMeasureColumns(result, this.getValue(), singleValueSection);
        addMeasureColumns(result, this.getTarget(), targetSection);
        return result;
    }

    @Override
    public ArrayList getSections(DataSpec dataSpec, VisualizationSettings visualizationSettings) {
        ArrayList result = super.getSections(dataSpec, visualizationSettings);
        result.add(new VisualizationEditorSectionInfo(
                singleValueSection,
                1,

                /* IsMeasures */
                        true,

                /* IsTabular */
                        false,

                /* IsPivot */
                        false,

                /* IsGrouping */
                        false,

                /* IsXmla */
                           dataSpec.getIsXmla()));

        // The target section is offered only for GaugeVisualizationSettings in BULLET_GRAPH view.
        // For other or null settings, instanceof fails and the section is left out, although any
        // stored target measures stay in the data.
        if (visualizationSettings instanceof GaugeVisualizationSettings && ((GaugeVisualizationSettings)visualizationSettings).getViewType() == DashboardGaugeViewType.BULLET_GRAPH) {
            result.add(new VisualizationEditorSectionInfo(
                    targetSection,
                    1,

                    /* IsMeasures */
                            true,

                    /* IsTabular */
                            false,

                    /* IsPivot */
                            false,

                    /* IsGrouping */
                            false,

                    /* IsXmla */
                               dataSpec.getIsXmla()));
        }
        return result;
    }

    @Override
    public boolean getIsEmpty() {

        // The spec counts as empty when the base spec is empty or when the number of visible value
        // measures is not exactly 1. For example, zero or two visible values make it empty.
        // Targets are not considered.
        return super.getIsEmpty() || getVisibleMeasureCount(this.getValue()) != 1;
    }

    @Override
    public void addColumn(String section, BaseColumnSpec columnInfo) {
        // An unknown section name is ignored silently. In the measure sections the column is cast
        // to MeasureColumnSpec, so passing another column type throws ClassCastException.
        if (section.equals(labelSection)) {
            super.addColumn(section, columnInfo);
        } else if (section.equals(singleValueSection)) {
            this.getValue().add((MeasureColumnSpec)columnInfo);
        } else if (section.equals(targetSection)) {
            this.getTarget().add((MeasureColumnSpec)columnInfo);
        }
    }

    @Override
    public void insertColumn(String section, int index, BaseColumnSpec columnInfo) {
        if (section.equals(labelSection)) {
            super.insertColumn(section, index, columnInfo);
        } else if (section.equals(singleValueSection)) {
            // An index that is negative or greater than the size appends at the end. For example,
            // with size 2, an index of 5 or 2 inserts at position 2, and an index of 0 inserts at
            // the front.
            this.getValue().add(index < 0 || index > this.getValue().size() ? this.getValue().size() : index, (MeasureColumnSpec)columnInfo);
        } else if (section.equals(targetSection)) {
            this.getTarget().add(index < 0 || index > this.getTarget().size() ? this.getTarget().size() : index, (MeasureColumnSpec)columnInfo);
        }
    }

    @Override
    public int removeColumn(String section, String columnId) {
        if (section.equals(labelSection)) {
            return super.removeColumn(section, columnId);
        } else if (section.equals(singleValueSection)) {
            return removeFromMeasures(this.getValue(), columnId);
        } else if (section.equals(targetSection)) {
            return removeFromMeasures(this.getTarget(), columnId);
        } else {
            return -1;
        }
    }

    @Override
    public ArrayList loadFromColumns(ArrayList columns) {
        // The labels are loaded first. The remaining columns then feed the value section and the
        // target section, with 1 passed for each, and each step consumes from the list the
        // previous step returned.
        columns = super.loadFromColumns(columns);
        columns = this.addNumericColumns(singleValueSection, columns, 1);
        columns = this.addNumericColumns(targetSection, columns, 1);
        return columns;
    }


}
