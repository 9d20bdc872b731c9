/*
 * An abstract data spec whose single dimension section is the label section, and the labels live
 * in the inherited rows list. getSections describes that section to the editor, and getAllColumns
 * lists its columns. loadFromColumns fills the labels from a pool of columns, and fixHierarchy
 * trims them to the ad-hoc field count. Subclasses append their own measure sections to these
 * results and must supply toJson.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class LabelsVisualizationDataSpec extends HierarchyVisualizationDataSpec {
    protected LabelsVisualizationDataSpec() {
        super();
    }

    protected LabelsVisualizationDataSpec(LabelsVisualizationDataSpec other) {
        super(other);
    }

    protected LabelsVisualizationDataSpec(HashMap json) {
        super(json);
    }

    public abstract HashMap toJson();

    @Override
    public ArrayList getSections(DataSpec dataSpec, VisualizationSettings visualizationSettings) {
        // The label section is a grouping section, not a measures section. Its tabular and XMLA
        // flags follow the given data spec, and it is never pivot.
        ArrayList result = new ArrayList<VisualizationEditorSectionInfo>();
        result.add(new VisualizationEditorSectionInfo(
                labelSection,
                1,

                /* IsMeasures */
                        false,

                /* IsTabular */
                        dataSpec.getIsTabular(),

                /* IsPivot */
                        false,

                /* IsGrouping */
                        true,

                /* IsXmla */
                            dataSpec.getIsXmla()));
        return result;
    }

    /**
     * The labels are the inherited rows list.
     */
    public ArrayList<DimensionColumnSpec> getLabels() {
        return getRows();
    }

    @Override
    public ArrayList getAllColumns() {
        ArrayList result = new ArrayList<BaseColumnSpec>();
        addDimensionColumns(result, this.getLabels(), labelSection);
        return result;
    }

    /**
     * With two or more labels, the ad-hoc field count is set to the number of labels. With zero or
     * one label it is cleared to null, so fixHierarchy falls back to 1.
     */
    @Override
    protected void updateAdHocFields(int oldGroupingFields) {
        if (this.getLabels().size() > 1) {
            this.setAdHocFields(NativeDataLayerUtility.wrapInt(this.getLabels().size()));
        } else {
            this.setAdHocFields(null);
        }
    }

    @Override
    public ArrayList loadFromColumns(ArrayList columns) {
        // Sources are tried in order: the rows section, then the label section, then the date
        // section only if no label was found, and finally the grid columns section with 1 only if
        // the labels are still empty. Each call returns the list that the next call receives.
        columns = this.addSectionColumns(labelSection, columns, rowsSection, this.getLabelSectionLimit());
        columns = this.addSectionColumns(labelSection, columns, labelSection, this.getLabelSectionLimit());
        if (this.getLabels().size() == 0) {
            columns = this.addSectionColumns(labelSection, columns, dateSection, this.getLabelSectionLimit());
        }
        if (this.getLabels().size() == 0) {
            columns = this.addSectionColumns(labelSection, columns, gridColumnsSection, 1);
        }
        // The result is trimmed last, after every source has been tried, so the ad-hoc count caps
        // the combined labels.
        this.setRows(this.fixHierarchy(this.getLabels()));
        return columns;
    }

    @Override
    protected ArrayList<DimensionColumnSpec> fixHierarchy(ArrayList<DimensionColumnSpec> collection) {
        ArrayList fixedCollection = super.fixHierarchy(collection);
        int currentLength;
        if (fixedCollection == null) {
            currentLength = 0;
        } else {
            currentLength = fixedCollection.size();
        }
        // A null or empty result from the base is returned as is, so an empty list never gets
        // trimmed.
        if (currentLength == 0) {
            return fixedCollection;
        }
        // The ad-hoc field count defaults to 1 when unset and is forced to be at least 1. Example:
        // ad-hoc null and 3 labels gives an expected length of 1, so only the first label is kept.
        // Ad-hoc 3 and 2 labels returns the list unchanged.
        int expectedLength = Math.max(1, NativeDataLayerUtility.unwrapInt(this.getAdHocFields(), 1));
        if (currentLength > expectedLength) {
            ArrayList newCollection = new ArrayList();
            for (int i = 0; i < expectedLength; i++) {
                newCollection.add(fixedCollection.get(i));
            }
            return newCollection;
        } else {
            return fixedCollection;
        }
    }

    /**
     * Passed as the limit for every label source except the grid columns. Subclasses override it
     * to change that limit.
     */
    protected int getLabelSectionLimit() {
        return -1;
    }


}
