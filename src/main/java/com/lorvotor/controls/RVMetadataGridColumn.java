/*
 * Grid column for a metadata preview grid that carries per-field state (name, original name,
 * visibility, edited flags) and applies it when the grid asks for cells. Header cells are reused
 * under the identifier "previewHeader" and configured from that state. Body cells come from the
 * base column and are recoloured for edited formatting or hidden fields. The state must be set
 * before cells are requested.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;

public class RVMetadataGridColumn extends GridVisualizationColumn {

	/**
	 * These flags are set by the column's owner and read each time a header or body cell is
	 * produced.
	 */
	private boolean _fieldLabelModified;
	private boolean _fieldFormattingModified;
	private boolean _fieldVisible;
	private String _fieldName;
	private String _originalFieldName;

	public RVMetadataGridColumn(GridVisualizationSettings settings, DashboardDataType columnType, String name, boolean gridAllowExpansion, int numberOfAdhocFields, boolean allowSort, boolean allowMultiSort, boolean isInEditorView) {
		super(settings, columnType, name, gridAllowExpansion, numberOfAdhocFields, allowSort, allowMultiSort, isInEditorView);
	}

	public RVMetadataGridColumnDelegate columnDelegate;

	public String setFieldName(String value) { return _fieldName = value; }
	public String getFieldName() { return _fieldName; }

	public boolean setFieldVisible(boolean value) { return _fieldVisible = value; }
	public boolean getFieldVisible() { return _fieldVisible; }

	public boolean setFieldLabelModified(boolean value) { return _fieldLabelModified = value; }
	public boolean getFieldLabelModified() { return _fieldLabelModified; }

	public boolean setFieldFormattingModified(boolean value) { return _fieldFormattingModified = value; }
	public boolean getFieldFormattingModified() { return _fieldFormattingModified; }

	public String setOriginalFieldName(String value) { return _originalFieldName = value; }
	public String getOriginalFieldName() { return _originalFieldName; }

	/**
	 * Reuses a dequeued header cell, or creates one with the same identifier so later dequeues can
	 * find it. The grid's column count is passed so setup can choose the right border.
	 */
	@Override
	public CPGridViewCellBase getHeaderCell(CPGridView gridView, CPCellPath cellPath) {

		RVMetadataGridHeaderCell cell = (RVMetadataGridHeaderCell) gridView.dequeueReusableCellWithIdentifier("previewHeader");

		if (cell == null)
		{
			cell = new RVMetadataGridHeaderCell("previewHeader");
		}

		int column = cellPath.columnIndex;
		CPGridViewDatasourceHelper dataSource = gridView.getDataSource();
		// The flags are copied before setup because setup picks the text colour from the
		// label-modified flag.
		cell.setFieldVisible(getFieldVisible());
		cell.setFieldLabelModified(getFieldLabelModified());
		cell.setOriginalFieldName(getOriginalFieldName());
		// 5 = right, 3 = left
		cell.setup(_theme, column, getFieldName(), super.headerText, _columnType == DashboardDataType.NUMBER ? 5 : 3, dataSource.getNumberOfColumnsInGrid());

		return cell;
	}

	/**
	 * Edited formatting wins: the text gets the edited colour and no dimming is applied. Otherwise
	 * a hidden field gets alpha = (int)(255 × disabled opacity), for example 0.5 gives 127,
	 * applied to the foreground text and the cell's current background.
	 */
	@Override
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath, CPGridViewDatasourceHelper dataSource) {

		GridVisualizationCell cell = (GridVisualizationCell) super.getCell(gridView, cellPath, dataSource);

		if (getFieldFormattingModified())
		{
			cell.getTextLabel().setTextColor(ThemeManager.theme().getEditedColor().getNative());
		}
		else if (getFieldVisible() == false)
		{
			int alpha = (int)(255 * ThemeManager.theme().getDisabledOpacity());
			int textColor = ColorUtility.applyAlphaToNativeColor(alpha, ThemeManager.theme().getForegroundColor().getNative());
			cell.getTextLabel().setTextColor(textColor);

			int backgroundColor = ColorUtility.applyAlphaToNativeColor(alpha, cell.getBackgroundColor());
			cell.setBackgroundColor(backgroundColor);
		}

		return cell;
	}
}
