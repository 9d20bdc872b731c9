/*
 * Grid visualization whose columns record whether catalog metadata changed a field's label or
 * formatting. widgetReady caches the tabular data spec and hands the wrapper to the base class.
 * Each column built in createGridVisualizationColumn looks up its field by position through
 * getFieldAt, which reads the visualization data spec of the widget wrapper held by the base
 * class.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;

public class RVMetadataGridVisualization extends GridVisualization {
	
	private TabularDataSpec _dataSpec;

	public RVMetadataGridVisualization() {
		super(true);
		
	}
	
	public void widgetReady(WidgetWrapper widList)
	{
		// The cast throws ClassCastException if the widget's data spec is not a TabularDataSpec;
		// it runs before setWidget, so a failing cast leaves the widget unset.
		_dataSpec = (TabularDataSpec)widList.widget.getDataSpec();
		setWidget(widList);
	}
	
	@Override
	protected GridVisualizationColumn createGridVisualizationColumn(int i,	GridVisualizationSettings gridVizSettings, DashboardDataType colType, String colName, boolean isColVisible,  int colIndex, boolean isMirroredColor, boolean isColCrossfilter)
	{
		
		RVMetadataGridColumn nc = new RVMetadataGridColumn(gridVizSettings, colType, colName, isColVisible, 
					colIndex, isMirroredColor, isColCrossfilter, false);
		
		nc.setFieldName(colName);
		nc.setFieldVisible(true);
		Field f = this.getFieldAt(i);
		// The label counts as modified only when metadata exists, its label is non-blank and it
		// differs from the column name; colName "Amount" with label "Total" gives true, while
		// label "Amount" or a blank label gives false.
		nc.setFieldLabelModified(f.getMetadata() != null &&
								 !CPStringUtility.isBlank(f.getMetadata().getLabel()) &&
								 !CPStringUtility.areStringsEqual(colName, f.getMetadata().getLabel()));
		nc.setFieldFormattingModified(RVCatalogMetadataHelper.isFieldFormattingSet(f));
		// The underlying field name is kept only for relabelled columns, so callers can show what
		// the label replaced; otherwise it is null.
		nc.setOriginalFieldName(nc.getFieldLabelModified() ? f.getFieldName() : null);
		return nc;
	}
	
	private Field getFieldAt(int index)
	{
		// The index is the column position passed in as i, so it must fall within the
		// visualization data spec's column list.
		TabularColumnSpec spec = ((GridVisualizationDataSpec)widgetWrapper.widget.getVisualizationDataSpec()).getColumns().get(index);
		return spec.getTabularField();
		
	}
}
