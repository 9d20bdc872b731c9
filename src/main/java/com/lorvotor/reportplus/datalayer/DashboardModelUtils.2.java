package com.lorvotor.reportplus.datalayer;
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

/**
 * Contains various dashboard model utility methods.
 *
 */
public class DashboardModelUtils {

	/**
	 * Adds unique dataSourceItems, first from dataSpec's dataSourceItem, and second, from the additionalTables dataSpecs
	 * @param dataSourceItems in/out
	 * @param dataSpec in
	 * @param errors in
	 * @param addResourceMetaData passed on to addUniqueDataSourceItem
	 */
	public static void addUniqueDataSourceItems(ArrayList dataSourceItems, DataSpec dataSpec, ArrayList errors, boolean addResourceMetaData) {
		// The main data source item is added before those of the additional tables, so it comes
		// first in dataSourceItems when it is new.
		addUniqueDataSourceItem(dataSourceItems, dataSpec.getDataSourceItem(), errors, addResourceMetaData);
		if(dataSpec instanceof TabularDataSpec) {
			//Get the dataSourceItem from the dataSpecs of any additional tables
			ArrayList<AdditionalTable> additionalNonClobTables = ((TabularDataSpec)dataSpec).getAdditionalTables();
			int size = additionalNonClobTables == null ? 0 : additionalNonClobTables.size();
			for(int i = 0; i < size; i++) {
				AdditionalTable table = additionalNonClobTables.get(i);
				// Additional tables without a data spec or data source item contribute nothing.
				if(table.getDataSpec() == null || table.getDataSpec().getDataSourceItem() == null) continue;
				addUniqueDataSourceItem(dataSourceItems, table.getDataSpec().getDataSourceItem(), errors, addResourceMetaData);
			}
		}
	}

	private static void migrateFiscalYears(Widget widget) {
		DataSpec dataSpec = widget.getDataSpec();
		if (dataSpec instanceof TabularDataSpec) {
			TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
			migrateFiscalYearFields(tabularDataSpec.getFields());
			migrateFiscalYearFields(tabularDataSpec.getTransposedFields());
		}
	}

	private static void migrateFiscalYearFields(ArrayList<Field> fields) {
		if (fields == null) return;
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			Field field = fields.get(i);
			// Only date-filtered fields without settings are migrated. Once settings exist the
			// field is skipped, which keeps the migration from running twice.
			if (field.getFilter() instanceof DateTimeFilter && field.getSettings() == null) {
				DateTimeFilter filter = (DateTimeFilter)field.getFilter();
				DateTimeFieldSettings settings = new DateTimeFieldSettings();
				field.setSettings(settings);
				int fiscalYearStartMonth = filter.getDateFiscalYearStartMonth();
				// Only start months 2 to 12 are moved to the settings, and the filter value is
				// then reset to 0. A value of 1 or an out-of-range value stays on the filter.
				if (fiscalYearStartMonth > 1 && fiscalYearStartMonth < 13) {
					settings.setDateFiscalYearStartMonth(fiscalYearStartMonth);
					filter.setDateFiscalYearStartMonth(0);
				}
				settings.setDisplayInLocalTimeZone(filter.getDisplayInLocalTimeZone());
			}
		}
	}

	/**
	 * Only a composite chart imposes a data spec type. Any other non-null spec counts as valid.
	 */
	private static boolean isValidVisualizationDataSpec(VisualizationDataSpec visualizationDataSpec, VisualizationSettings visualizationSettings) {
		if (visualizationDataSpec == null) return false;
		if (visualizationSettings instanceof ChartVisualizationSettings) {
			 DashboardChartType chartType = ((ChartVisualizationSettings)visualizationSettings).getChartType();
			 if (chartType == DashboardChartType.COMPOSITE) {
				 return visualizationDataSpec instanceof CompositeChartVisualizationDataSpec;
			 }
		}
		return true;
	}

	public static void migrateProvider(Widget widget) {
		BaseDataSourceItem baseDataSourceItem = widget.getDataSpec().getDataSourceItem();
		Object renderModeObject = baseDataSourceItem.getParameters().getObjectValue(EngineConstants.renderModePropertyName);
		// Only the exact string "Report" enables report render mode. A null or any other value
		// leaves it off.
		boolean renderMode = renderModeObject != null && renderModeObject.equals("Report");
		// The path moves from the item's properties to its parameters, and the key is removed from
		// properties afterwards.
		if (baseDataSourceItem.getProperties().containsKey(EngineConstants.pathPropertyName)) {
			baseDataSourceItem.getParameters().setObjectValue(EngineConstants.pathPropertyName, (String)baseDataSourceItem.getProperties().getObjectValue(EngineConstants.pathPropertyName));
			baseDataSourceItem.getProperties().removeKey(EngineConstants.pathPropertyName);
		}
		// In report render mode the item is marked as a PDF asset with no tabular data.
		if (renderMode) {
			baseDataSourceItem.getProperties().setBoolValue(EngineConstants.isAssetPropertyName, true);
			baseDataSourceItem.getProperties().setBoolValue(EngineConstants.isImagePropertyName, false);
			baseDataSourceItem.getProperties().setObjectValue(EngineConstants.fileTypePropertyName, "PDF");
			baseDataSourceItem.setHasAsset(true);
			baseDataSourceItem.setHasTabularData(false);
		}
	}

	/**
	 * Order matters. migrateReportingServices can replace a report-mode TabularDataSpec with a
	 * ResourceDataSpec. The steps after it read widget.getDataSpec() again, so the date-hierarchy
	 * migration and setTabularFields skip those widgets.
	 */
	public static void migrateVisualization(Widget widget) {
		migrateFiscalYears(widget);
		migrateCompositeChart(widget);
		migrateReportingServices(widget);
		migrateDateHierarchyIfNeeded(widget);
		VisualizationSettings vizSettings = widget.getVisualizationSettings();

		// A widget whose visualization data spec is already valid is not rebuilt. Its columns are
		// only relinked to the current active fields and cleaned up, then the method returns.
		if (isValidVisualizationDataSpec(widget.getVisualizationDataSpec(), vizSettings)) {
			setTabularFields(widget.getVisualizationDataSpec(), vizSettings, widget.getDataSpec());
			migrateVisualizationDrillDownElements(widget.getVisualizationDataSpec());
			fixScatterMapVisualizationDataSpec(widget.getVisualizationDataSpec());
			return;
		}

		// Missing settings are handled as a grid.
		String visualizationType = vizSettings == null ? "GRID" : vizSettings.getVisualizationType();
		DataSpec dataSpec = widget.getDataSpec();

		if (dataSpec instanceof TabularDataSpec) {
			TabularDataSpec tabularDataSpec = ((TabularDataSpec)dataSpec);
			ArrayList<Field> fields = getActiveFields(tabularDataSpec);
			int fieldCount = fields.size();

			if (isSummarized(tabularDataSpec.getSummarizationSpec())) {
				VisualizationDataSpec vizDataSpec = getSummarizedVisualizationDataSpec(tabularDataSpec, visualizationType, vizSettings);
				widget.setVisualizationDataSpec(vizDataSpec);

				// Convert the old grid settings to pivot settings
				if (visualizationType.equals("GRID")) {
					PivotVisualizationSettings pivotSettings = new PivotVisualizationSettings();
					pivotSettings.setVisualizationType("PIVOT");
					if (vizSettings instanceof GridVisualizationSettings) {
						GridVisualizationSettings gridSettings = (GridVisualizationSettings)widget.getVisualizationSettings();
						pivotSettings.setFontSize(gridSettings.getFontSize());
						pivotSettings.setStyle(gridSettings.getStyle());
						pivotSettings.setVisualizationColumns(gridSettings.getVisualizationColumns());
					}
					pivotSettings.setHideGrandTotals(!(vizDataSpec instanceof PivotVisualizationDataSpec && ((PivotVisualizationDataSpec)vizDataSpec).getShowGrandTotals()));
					widget.setVisualizationSettings(pivotSettings);
				}
			} else if (visualizationType.equals("GRID") || visualizationType.equals("JS_EXTENSION") || visualizationType.equals("SINGLE_ROW")) {
				GridVisualizationDataSpec vizDataSpec = new GridVisualizationDataSpec();
				for (int i = 0; i < fieldCount; i++) {
					Field field = fields.get(i);
					// Hidden fields get no grid column.
					if (!field.getIsHidden()) vizDataSpec.getColumns().add(new TabularColumnSpec(VisualizationDataSpec.columnsSection, field));
				}
				widget.setVisualizationDataSpec(vizDataSpec);
			} else {
				VisualizationDataSpec vizDataSpec = getVisualizationDataSpec(fields, visualizationType, vizSettings);
				widget.setVisualizationDataSpec(vizDataSpec);
			}
		} else if (dataSpec instanceof XmlaDataSpec) {
			VisualizationDataSpec vizDataSpec = getXmlaVisualizationDataSpec((XmlaDataSpec)dataSpec, visualizationType, vizSettings);
			widget.setVisualizationDataSpec(vizDataSpec);
			if (visualizationType.equals("GRID")) {
				PivotVisualizationSettings pivotSettings = new PivotVisualizationSettings();
				pivotSettings.setVisualizationType("PIVOT");
				if (vizSettings instanceof GridVisualizationSettings) {
					GridVisualizationSettings gridSettings = (GridVisualizationSettings)widget.getVisualizationSettings();
					pivotSettings.setFontSize(gridSettings.getFontSize());
					pivotSettings.setStyle(gridSettings.getStyle());
					pivotSettings.setVisualizationColumns(gridSettings.getVisualizationColumns());
				}
				pivotSettings.setHideGrandTotals(!((PivotVisualizationDataSpec)widget.getVisualizationDataSpec()).getShowGrandTotals());
				widget.setVisualizationSettings(pivotSettings);
			}
		}

		// Runs for every rebuilt widget with the original visualization type string, after any
		// grid-to-pivot replacement above.
		VisualizationSettings newVizSettings = migrateVizSettings(visualizationType, dataSpec, widget.getVisualizationSettings());
		if (newVizSettings != null) {
			widget.setVisualizationSettings(newVizSettings);
		}
	}

	private static void migrateCompositeChart(Widget widget) {
		if (widget.getVisualizationSettings() instanceof ChartVisualizationSettings
				&& !isValidVisualizationDataSpec(widget.getVisualizationDataSpec(), widget.getVisualizationSettings())) {
			ChartVisualizationSettings chartSettings = (ChartVisualizationSettings)widget.getVisualizationSettings();
			if (chartSettings.getChartType() == DashboardChartType.COMPOSITE) {
				final DashboardChartType chartType1 = chartSettings.getCompositeChartType1();
				final DashboardChartType chartType2 = chartSettings.getCompositeChartType2();
				// Applies only to composite charts whose data spec is not yet a composite spec. A
				// COLUMN/COLUMN pair gets LINE as its second type.
				if (chartType1 == DashboardChartType.COLUMN && chartType2 == DashboardChartType.COLUMN) {
					chartSettings.setCompositeChartType2(DashboardChartType.LINE);
				}
			}
		}
	}

	private static void migrateReportingServices(Widget widget) {
		DataSpec dataSpec = widget.getDataSpec();
		if (dataSpec instanceof TabularDataSpec) {
			BaseDataSourceItem dataSourceItem = dataSpec.getDataSourceItem();
			if (dataSourceItem == null) return;
			Object renderModeObj = dataSourceItem.getParameters().getObjectValue(EngineConstants.renderModePropertyName);
			if (renderModeObj != null && renderModeObj.equals("Report")) {
				// The replacement ResourceDataSpec is built from the JSON of the old tabular spec.
				String oldJson = dataSpec.toJson();
				ResourceDataSpec newDataSpec = new ResourceDataSpec(oldJson);
				widget.setDataSpec(newDataSpec);
			}
		}
	}

	private static void migrateVisualizationDrillDownElements(VisualizationDataSpec spec) {
		ArrayList allColumns = spec.getAllColumns();
		int columnCount = allColumns.size();
			for (int i = 0; i < columnCount; i++) {
			BaseColumnSpec columnSpec = (BaseColumnSpec)allColumns.get(i);
			if (columnSpec instanceof DimensionColumnSpec) {
				DimensionColumnSpec dimension = (DimensionColumnSpec)columnSpec;
				if (dimension.getXmlaElement() != null) {
					// Only dimensions that carry an XMLA element have their drill-down elements
					// migrated.
					migrateDrillDownElements(dimension.getXmlaElement());
				}
			}
		}
	}

	/**
	 * An adHocFields value of 0 or 1 counts as no ad hoc hierarchy. Larger values are capped at
	 * the row count, so 4 ad hoc fields over 3 rows gives 3.
	 */
	public static int getAdhocFieldCount(SummarizationSpec summarizationSpec) {
		int adHocFieldCount = NativeDataLayerUtility.unwrapInt(summarizationSpec.getAdHocFields(), 0);
		if (adHocFieldCount > 1) {
			return Math.min(summarizationSpec.getRows().size(), adHocFieldCount);
		} else {
			return 0;
		}
	}

	private static void migrateDateHierarchyIfNeeded(Widget widget) {
		VisualizationDataSpec vizDataSpec = widget.getVisualizationDataSpec();
		if (vizDataSpec != null) {
			if (!(vizDataSpec instanceof HierarchyVisualizationDataSpec)) return;
			HierarchyVisualizationDataSpec hierarchySpec = (HierarchyVisualizationDataSpec)vizDataSpec;
			// A formatVersion above 0 marks a hierarchy that was already expanded. It is set to 1
			// below, so running this migration again is a no-op. The early returns leave the
			// version at 0.
			if (hierarchySpec.getFormatVersion() > 0) return;
			ArrayList<DimensionColumnSpec> rows = hierarchySpec.getRows();
			int adhocFieldCount = NativeDataLayerUtility.unwrapInt(hierarchySpec.getAdHocFields(), 0);
			hierarchySpec.getAdHocExpandedElements();
			if (rows == null || rows.size() == 0) return;
			DimensionColumnSpec firstRowDim = rows.get(0);
			if (!(firstRowDim.getSummarizationField() instanceof SummarizationDateField)) return;
			if (!(widget.getDataSpec() instanceof TabularDataSpec)) return;
			SummarizationDateField firstDateDimension = (SummarizationDateField)firstRowDim.getSummarizationField();
			ArrayList<Field> fields = getActiveFields((TabularDataSpec)widget.getDataSpec());
			Field dateFieldInfo = getField(fields, firstDateDimension.getFieldName());
			if (dateFieldInfo == null) return;
			boolean completeDate = isLastDateAggregation(dateFieldInfo.getFieldType(), firstDateDimension.getDateAggregationType());
			// Nothing is done when the hierarchy already has more than one ad hoc field, or the
			// first level is already the finest for the column type. It is also skipped when the
			// first level starts at QUARTER or SEMESTER, which the YEAR -> MONTH -> DAY chain does
			// not cover.
			if (adhocFieldCount > 1 || completeDate || firstDateDimension.getDateAggregationType() == DashboardDateAggregationType.QUARTER || firstDateDimension.getDateAggregationType() == DashboardDateAggregationType.SEMESTER) {
				return;
			}
			migrateDateHierarchy((HierarchyVisualizationDataSpec)vizDataSpec, dateFieldInfo);
			hierarchySpec.setFormatVersion(1);
		} else {
			DataSpec dataSpec = widget.getDataSpec();
			if (!(dataSpec instanceof TabularDataSpec)) return;
			TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
			SummarizationSpec summarizationSpec = tabularDataSpec.getSummarizationSpec();
			ArrayList<SummarizationDimensionField> rows = summarizationSpec == null ? null : summarizationSpec.getRows();
			if (rows == null || rows.size() == 0) return;
			SummarizationDimensionField firstDimension = rows.get(0);
			if (!(firstDimension instanceof SummarizationDateField)) return;
			SummarizationDateField firstDate = (SummarizationDateField)firstDimension;
			int adHocFieldCount = getAdhocFieldCount(summarizationSpec);
			// A summarization spec is expanded only when it is not already an ad hoc hierarchy
			// (fewer than 2 fields) and its first row carries drill-down, expanded-item or ad hoc
			// expanded state.
			if (adHocFieldCount < 2 && hasAdhocOperation(summarizationSpec)) {
				migrateSummarizationSpecDateHierarchy(tabularDataSpec);
			}
		}
	}

	public static boolean hasAdhocOperation(SummarizationSpec summarizationSpec) {
		// The checks below only look at the first row, because that is the row the date hierarchy
		// is built from.
		if (summarizationSpec.getRows().size() == 0) return false;
		SummarizationDimensionField row = summarizationSpec.getRows().get(0);
		if (row.getDrillDownElements() != null && row.getDrillDownElements().size() > 0) return true;
		if (row.getExpandedItems() != null && row.getExpandedItems().size() > 0) return true;
		if (summarizationSpec.getAdHocExpandedElements() != null && summarizationSpec.getAdHocExpandedElements().size() > 0) return true;
		return false;
	}

	public static void migrateSummarizationSpecDateHierarchy(TabularDataSpec tabularDataSpec) {
		SummarizationSpec summarizationSpec = tabularDataSpec.getSummarizationSpec();
		SummarizationDateField firstDateDimension = (SummarizationDateField)summarizationSpec.getRows().get(0);
		ArrayList<Field> fields = getActiveFields(tabularDataSpec);
		Field dateFieldInfo = getField(fields, firstDateDimension.getFieldName());
		if (dateFieldInfo == null) return;
		ArrayList<SummarizationDimensionField> newRows = new ArrayList<SummarizationDimensionField>();
		newRows.add(firstDateDimension);
		DashboardDateAggregationType nextDateAggregation = firstDateDimension.getDateAggregationType();
		DashboardDataType columnType = dateFieldInfo.getFieldType();

		if (columnType != DashboardDataType.TIME) {
			// Walks YEAR -> MONTH -> DAY. For a DATE column getNextMigrationDateAggregation keeps
			// DAY at DAY, so the walk ends there and the time loop below is skipped. Example: a
			// non-DATE, non-TIME column starting at YEAR yields rows YEAR, MONTH, DAY, HOUR,
			// MINUTE, giving an ad hoc count of 5.
			while (nextDateAggregation != DashboardDateAggregationType.DAY) {
				nextDateAggregation = getNextMigrationDateAggregation(columnType, nextDateAggregation);
				SummarizationDateField dateDimensionCopy = getDateSummarizationRowCopy(firstDateDimension, nextDateAggregation);
				newRows.add(dateDimensionCopy);
			}
		}

		if (columnType != DashboardDataType.DATE) {
			// TIME columns skip the date loop and go straight to the time levels, for example HOUR
			// -> MINUTE.
			while (nextDateAggregation != DashboardDateAggregationType.MINUTE) {
				nextDateAggregation = getNextMigrationDateAggregation(columnType, nextDateAggregation);
				SummarizationDateField dateDimensionCopy = getDateSummarizationRowCopy(firstDateDimension, nextDateAggregation);
				newRows.add(dateDimensionCopy);
			}
		}

		// The count is taken before the original trailing rows are appended, so adHocFields covers
		// only the generated date levels.
		int adhocFieldCount = newRows.size();
		summarizationSpec.setAdHocFields(NativeDataLayerUtility.wrapInt(adhocFieldCount));
		int totalRowCount = summarizationSpec.getRows().size();

		// Starts at 1 because the original first row is already the head of newRows.
		for (int i = 1; i < totalRowCount; i++) {
			newRows.add(summarizationSpec.getRows().get(i));
		}
		summarizationSpec.setRows(newRows);
	}

	private static void migrateDateHierarchy(HierarchyVisualizationDataSpec hierarchy, Field dateFieldInfo) {
		DimensionColumnSpec firstDateDimension = hierarchy.getRows().get(0);
		ArrayList<DimensionColumnSpec> newRows = new ArrayList<DimensionColumnSpec>();
		newRows.add(firstDateDimension);
		DashboardDateAggregationType nextDateAggregation = firstDateDimension.getDateAggregation();
		DashboardDataType columnType = dateFieldInfo.getFieldType();
		if (columnType != DashboardDataType.TIME) {
			// In the hierarchy spec only YEAR or MONTH starts are expanded down to DAY. Other
			// starts only get the time levels, and only when the column is not DATE.
			if (nextDateAggregation == DashboardDateAggregationType.YEAR || nextDateAggregation == DashboardDateAggregationType.MONTH) {
				while (nextDateAggregation != DashboardDateAggregationType.DAY) {
					nextDateAggregation = getNextMigrationDateAggregation(columnType, nextDateAggregation);
					DimensionColumnSpec dimensionColumnSpecCopy = getDateDimensionColumnCopy(firstDateDimension, nextDateAggregation);
					newRows.add(dimensionColumnSpecCopy);
				}
			}
		}
		if (columnType != DashboardDataType.DATE) {
			while (nextDateAggregation != DashboardDateAggregationType.MINUTE) {
				nextDateAggregation = getNextMigrationDateAggregation(columnType, nextDateAggregation);
				DimensionColumnSpec dimensionColumnSpecCopy = getDateDimensionColumnCopy(firstDateDimension, nextDateAggregation);
				newRows.add(dimensionColumnSpecCopy);
			}
		}
		int adhocFieldCount = newRows.size();
		hierarchy.setAdHocFields(NativeDataLayerUtility.wrapInt(adhocFieldCount));
		int totalRowCount = hierarchy.getRows().size();
		for (int i = 1; i < totalRowCount; i++) {
			newRows.add(hierarchy.getRows().get(i));
		}
		hierarchy.setRows(newRows);
	}

	private static SummarizationDateField getDateSummarizationRowCopy(SummarizationDateField firstRow, DashboardDateAggregationType newDateAggregation) {
		SummarizationDateField copy = new SummarizationDateField(firstRow);
		copy.setDateAggregationType(newDateAggregation);
		// Generated levels drop the first row's date formatting so each level uses its own
		// aggregation.
		copy.setDateFormatting(null);
		return copy;
	}

	private static DimensionColumnSpec getDateDimensionColumnCopy(DimensionColumnSpec firstRow, DashboardDateAggregationType newDateAggregation) {
		SummarizationDateField firstRowDim = (SummarizationDateField)firstRow.getSummarizationField();
		DimensionColumnSpec copy = new DimensionColumnSpec(firstRow);
		copy.setSummarizationField(getDateSummarizationRowCopy(firstRowDim, newDateAggregation));
		// Drill-down elements stay only on the original first row, not on the generated levels.
		copy.getSummarizationField().setDrillDownElements(null);
		return copy;
	}

	public static DashboardDateAggregationType getNextMigrationDateAggregation(DashboardDataType columnType, DashboardDateAggregationType currentDateAggregation) {
		switch(currentDateAggregation) {
			case YEAR:
				return DashboardDateAggregationType.MONTH;
			case MONTH:
				return DashboardDateAggregationType.DAY;
			case DAY:
				// A DATE column has no time part, so DAY is its last level. Returning the input
				// unchanged is what ends the callers' while loops.
				return columnType != DashboardDataType.DATE ? DashboardDateAggregationType.HOUR : currentDateAggregation;
			case HOUR:
				return DashboardDateAggregationType.MINUTE;
			 // MINUTE and every other aggregation map to themselves.
			 default:
		}
		return currentDateAggregation;
	}

	private static void fixScatterMapVisualizationDataSpec(VisualizationDataSpec visualizationDataSpec) {
		if (!(visualizationDataSpec instanceof ScatterMapVisualizationDataSpec)) return;
		ScatterMapVisualizationDataSpec mapDataSpec = (ScatterMapVisualizationDataSpec)visualizationDataSpec;
		// Runs after setTabularFields. When the first color measure has no linked tabular field,
		// the whole color list is replaced by an empty one.
		if (mapDataSpec.getMapColor() != null && mapDataSpec.getMapColor().size() > 0 && mapDataSpec.getMapColor().get(0).getTabularField() == null) {
			mapDataSpec.setMapColor(new ArrayList<MeasureColumnSpec>());
		}
	}

	private static void setTabularFields(VisualizationDataSpec visualizationDataSpec, VisualizationSettings visualizationSettings, DataSpec dataSpec) {
		if (!(dataSpec instanceof TabularDataSpec)) return;
		TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
		ArrayList<Field> fields = getActiveFields(tabularDataSpec);
		ArrayList<BaseColumnSpec> allColumns = visualizationDataSpec.getAllColumns();
		int size = allColumns.size();
		for (int i = 0; i < size; i++) {
			BaseColumnSpec baseColumnSpec = allColumns.get(i);
			if (baseColumnSpec instanceof TabularColumnSpec) {
				TabularColumnSpec tabularColumnSpec = (TabularColumnSpec)baseColumnSpec;
				// Every column is relinked by field name against the active fields only. Measures
				// and dimensions without a summarization field name keep their current link.
				tabularColumnSpec.setTabularField(getField(fields, tabularColumnSpec.getFieldName()));
			} else if (baseColumnSpec instanceof MeasureColumnSpec) {
				MeasureColumnSpec measureSpec = (MeasureColumnSpec)baseColumnSpec;
				if (measureSpec.getSummarizationField() != null && measureSpec.getSummarizationField().getFieldName() != null) {
					measureSpec.setTabularField(getField(fields, measureSpec.getSummarizationField().getFieldName()));
				}
			} else if (baseColumnSpec instanceof DimensionColumnSpec) {
				DimensionColumnSpec dimensionSpec = (DimensionColumnSpec)baseColumnSpec;
				if (dimensionSpec.getSummarizationField() != null && dimensionSpec.getSummarizationField().getFieldName() != null) {
					dimensionSpec.setTabularField(getField(fields, dimensionSpec.getSummarizationField().getFieldName()));
				}
			}
		}
	}
}
