/*
 * Builds a themed tooltip that describes one field: its display name, its data type or unique
 * name, a description, a preview of up to five formatted values from a data table, and an
 * "original name" line. setField or setXmlaField fills the labels, rebuilds the preview rows
 * through updateDataLabels and then calls triggerSizeChanged. calculateSizeToFit measures each
 * label into the width and height fields, and sizeChanged stacks the labels top to bottom from
 * those cached sizes. Layout therefore depends on the measure pass having run after the last
 * content change. sizeChanged runs that pass itself only while _calculatedWidth is still zero.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;
import java.util.Calendar;

public class RVMetadataFieldTooltipView extends CPViewBase {

	/**
	 * Creates the four fixed labels in the order they are stacked. Only the description label
	 * wraps. createLabel adds each label as a subview, so all four exist before the first setField
	 * or setXmlaField call.
	 */
	public RVMetadataFieldTooltipView() {

		_nameLabel = createLabel(false, false); 
		_dataTypeLabel = createLabel(false, true); 
		_descriptionLabel = createLabel(true, false);
		_originalLabel = createLabel(false, true);
		this.setBackgroundColor(ThemeManager.theme().getTooltipColor().getNative());
	}

	/**
	 * When true, setXmlaField shows the unique name of dimension and measure fields in the data
	 * type label. It must be set before that call to have any effect.
	 */
	private boolean _showAdvancedInfo;
	public boolean setShowAdvancedInfo(boolean value) { return _showAdvancedInfo = value; }
	public boolean getShowAdvancedInfo() { return _showAdvancedInfo; }

	/**
	 * Overall size from the last calculateSizeToFit. It stays zero until the first measurement,
	 * and sizeChanged treats zero width as the cue to measure.
	 */
	private int _calculatedWidth;
	private int _calculatedHeight;
	
	/**
	 * Per-label widths. calculateSizeToFit takes the largest of them as the content width.
	 */
	private int _nameLabelWidth;
	private int _dataTypeLabelWidth;
	private int _descriptionLabelWidth;
	private int _originalLabelWidth;
	private int _rowIndexColumnWidth;
	private int _dataColumnWidth;

	/**
	 * Heights cached by the measure pass and reused by sizeChanged to place each label.
	 */
	private int _nameLabelHeight;
	private int _dataTypeLabelHeight;
	private int _descriptionLabelHeight;
	private int _originalLabelHeight;
	private int _dataGridHeight;
	
	/**
	 * Formatting from the field's metadata. getFormattedValue applies it only when it matches the
	 * column type.
	 */
	private FormattingSpec _customFormatting;

	private CPLabel _nameLabel;
	private CPLabel _dataTypeLabel;
	private CPLabel _descriptionLabel;
	private CPLabel _originalLabel;
	/**
	 * Paired lists: index i holds row i's number label in one list and its value label in the
	 * other. Both are null when no preview exists.
	 */
	private ArrayList _rowNumberLabels;
	private ArrayList _dataLabels;
	
	/**
	 * Text colour is the tooltip foreground at alpha 0.55 for secondary labels and 0.85 for
	 * primary ones. Multiline labels wrap and clip after three lines. The label is already added
	 * to this view when it is returned.
	 */
	private CPLabel createLabel(boolean multiline, boolean secondary) {
		int baseTextColor = ThemeManager.theme().getTooltipColor().getForeground().getNative();

		CPLabel label = new CPLabel();
		label.setTextClipping(true);
		if (multiline) {
			label.setTextWrapping(true);
			label.setNumberOfLinesToClipBy(3);
		}
		label.setTextColor(ColorUtility.convertToNative(ColorUtility.transitionAlpha(ColorUtility.convertToInt(baseTextColor), secondary ? 0.55 : 0.85)));
		label.setFont(
			secondary ? ThemeManager.theme().getFontSizeSecondary() : ThemeManager.theme().getFontSizeBody(), 
			ThemeManager.theme().getRegularFont());

		this.addView(label);

		return label;
	}

	/**
	 * The formatting is captured before updateDataLabels because getFormattedValue reads it. The
	 * preview column is found by field name, while the original line uses the label when that
	 * label is non-blank.
	 */
	public void setField(Field field, IDataTable dt) {
		_customFormatting = field.getMetadata() == null ? null : field.getMetadata().getFormatting();

		this.updateDataLabels(dt, field.getFieldName());

		_nameLabel.setText(RVCatalogMetadataHelper.getFieldDisplayName(field));
		_dataTypeLabel.setText(RVCatalogMetadataHelper.getLocalizedNameForDataType(field.getFieldType(), field.getFormatting(), field.getMetadata()));
		_descriptionLabel.setText(field.getMetadata() != null ? field.getMetadata().getDescription() : null);
		
		String colName = CPStringUtility.isBlank(field.getFieldLabel()) ? field.getFieldName() : field.getFieldLabel();
		String dataTypeName = RVCatalogMetadataHelper.getLocalizedNameForDataType(field.getFieldType());
		// The localized template has %1 replaced by the column name and %2 by the plain data type
		// name.
		String originalText = NativeStringUtility.replace(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.originalWithDataType), "%1", colName), "%2", dataTypeName);
		_originalLabel.setText(originalText);

		// Hidden when it would repeat the title. For example, display name "Sales" and column name
		// "Sales" hide the line.
		_originalLabel.setIsHidden(CPStringUtility.areStringsEqual(RVCatalogMetadataHelper.getFieldDisplayName(field), colName));

		triggerSizeChanged();
	}
	
	public void setXmlaField(IRPEditorXMLAFieldWrapper xmlaField) {
		
		DashboardDataType dataType;
		
		if (xmlaField.getIsDate()) {
			dataType = DashboardDataType.DATE;
		} else if (xmlaField instanceof RPEditorXMLAMeasureFieldWrapper) {
			dataType = DashboardDataType.NUMBER;
		} else {
			dataType = DashboardDataType.STRING1;
		}
		
		_customFormatting = xmlaField.getMetadata() == null ? null : xmlaField.getMetadata().getFormatting();

		// A null table clears any preview rows left from a previous field and adds none, because
		// getFieldIndex returns -1 for null.
		this.updateDataLabels(null, null);

		_nameLabel.setText(RVCatalogMetadataHelper.getXmlaFieldDisplayName(xmlaField));
		_descriptionLabel.setText(xmlaField.getDescription());

		// only show the unique name for dimension or measure fields when advanced info is enabled
		if (getShowAdvancedInfo() && RVMetadataFieldTooltipView.displaysUniqueName(xmlaField)) {

			_dataTypeLabel.setText(xmlaField.getUniqueName());
			_dataTypeLabel.setIsHidden(false);
		} else {
			// A hidden data type label is given zero width and height by calculateSizeToFit.
			_dataTypeLabel.setIsHidden(true);
		}
		
		String colName = xmlaField.getCaption();
		// The localized template has "%@" replaced by the caption.
		String originalText = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.originalWithoutDataType), "%@", colName);
		_originalLabel.setText(originalText);

		_originalLabel.setIsHidden(CPStringUtility.areStringsEqual(RVCatalogMetadataHelper.getXmlaFieldDisplayName(xmlaField), colName));

		triggerSizeChanged();
	}
	
	private static boolean displaysUniqueName(IRPEditorXMLAFieldWrapper xmlaField) {
		return xmlaField instanceof RPEditorXMLADimensionFieldWrapper || 
			   xmlaField instanceof RPEditorXMLAMeasureFieldWrapper;
	}
	
	/**
	 * The row number label is always left-aligned because it is passed STRING1, while the value
	 * label's alignment follows fieldType. Both lists grow together, which keeps their indexes
	 * paired.
	 */
	private void addDataRow(String rowIndex, String formattedDataRowValue, DashboardDataType fieldType, int valueTextColor) {
		CPLabel rowNumberLabel = createDataLabel(rowIndex, DashboardDataType.STRING1, valueTextColor);
		CPLabel dateLabel = createDataLabel(formattedDataRowValue, fieldType, valueTextColor);

		_rowNumberLabels.add(rowNumberLabel);
		_dataLabels.add(dateLabel);

		this.addView(rowNumberLabel);
		this.addView(dateLabel);
	}

	/**
	 * The colour passed in is already native. The text does not wrap, so a long value is only
	 * narrowed when calculateSizeForDataRows remeasures it with a width limit.
	 */
	private static CPLabel createDataLabel(String text, DashboardDataType fieldType, int baseTextColor) {
		CPLabel label = new CPLabel();
		label.setText(text);
		// 5 = right, 3 = left
		label.setGravity(fieldType == DashboardDataType.NUMBER ? 5 : 3);
		label.setTextColor(baseTextColor);
		label.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		label.setTextClipping(true);
		
		return label;
	}
	
	/**
	 * Removes the previous rows first so repeated calls do not stack views. If the table is null
	 * or no column has that name, both lists stay null. Otherwise it shows min(5, rowCount) rows:
	 * 12 rows show 5, 2 rows show 2, and 0 rows leave both lists empty but non-null.
	 */
	private void updateDataLabels(IDataTable dataTable, String colName)
	{
		if (_dataLabels != null) {

			// remove all of the existing labels
			int rowCount = _dataLabels.size();
			for (int row = 0; row < rowCount; row++) {
				// One count serves both lists because addDataRow always adds to them in pairs.
				this.removeView((CPLabel)_dataLabels.get(row));
				this.removeView((CPLabel)_rowNumberLabels.get(row));
			}
			_dataLabels = null;
			_rowNumberLabels = null;
		}

		int colIndex = getFieldIndex(dataTable, colName);

		// no data table; nothing to show
		if (colIndex < 0) {
			return;
		}

		// create new labels based on the first few rows of the column
		_dataLabels = new ArrayList();
		_rowNumberLabels = new ArrayList();

		TableColumn column = dataTable.getColumn(colIndex);

		int rowsToShow = Math.min(5, dataTable.getRowCount());
		// Preview text uses the foreground colour at alpha 0.85, the same as the primary labels.
		int baseTextColor = ColorUtility.convertToNative(ColorUtility.transitionAlpha(ColorUtility.convertToInt(ThemeManager.theme().getTooltipColor().getForeground().getNative()), 0.85));

		boolean allBlank = true;
		for (int row = 0; row < rowsToShow; row++) {
			String formattedValue = this.getFormattedValue(dataTable, row, colIndex, column.getType());

			// track whether every shown value is blank
			if (allBlank && !CPStringUtility.isBlank(formattedValue)) {
				allBlank = false;
			}

			// Row labels read "1 | ", "2 | " and so on.
			this.addDataRow((row + 1) + " | ", formattedValue, column.getType(), baseTextColor);
		}

		// if any shown row has data, add an ellipsis row
		if (allBlank == false) {
			// The ellipsis row is added whenever any shown value is non-blank, whatever the
			// table's total row count. With zero rows allBlank stays true, so no ellipsis row is
			// added.
			this.addDataRow("...", " ", DashboardDataType.STRING1, baseTextColor);
		}
	}

	/**
	 * Custom formatting applies only when isCompatibleFormatting accepts it. For a NUMBER column
	 * the value is converted to double, and NaN gives an empty string. For a date-based column the
	 * value is formatted as a UTC date, but only if it is a Calendar and the format is non-null.
	 * Every other case uses the table's own formatted value.
	 */
	private String getFormattedValue(IDataTable dataTable, int rowIndex, int colIndex, DashboardDataType dataType) {
		if (_customFormatting != null && RVMetadataFieldTooltipView.isCompatibleFormatting(_customFormatting, dataType)) {
			if (dataType == DashboardDataType.NUMBER) {
				double rawValue = NativeDataLayerUtility.toDouble(dataTable.getValue(rowIndex, colIndex));

				return Double.isNaN(rawValue) ? "" : DataChartVisualization.getFormattedNumberValue(rawValue, (NumberFormattingSpec)_customFormatting);
			} else if (DashboardModelUtils.isDateBasedDataType(dataType)) {
				String formatString = ((DateFormattingSpec)_customFormatting).getDateFormat();
				Object rawDate = dataTable.getValue(rowIndex, colIndex);

				if (rawDate instanceof Calendar && formatString != null) {
					Calendar cal = (Calendar)rawDate;
					return RPEditorFormattingSupport.getStringForUTCDate(cal, formatString);
				}
			}
		} 

		return dataTable.getFormattedValue(rowIndex, colIndex);
	}

	/**
	 * Any type other than number or date-based returns false, so string columns always use the
	 * table's formatting.
	 */
	private static boolean isCompatibleFormatting(FormattingSpec formatting, DashboardDataType dataType) {
		if (dataType == DashboardDataType.NUMBER) {
			return formatting instanceof NumberFormattingSpec;
		} else if (DashboardModelUtils.isDateBasedDataType(dataType)) {
			return formatting instanceof DateFormattingSpec;
		}

		return false;
	}

	/**
	 * Returns the first column whose name equals fieldName exactly, or -1 for a null table or no
	 * match. fieldName must be non-null whenever the table is non-null, or equals is called on
	 * null.
	 */
	private static int getFieldIndex(IDataTable dataTable, String fieldName) {

		if (dataTable == null) {
			return -1;
		}

		int colCount = dataTable.getColumnCount();
		for (int colIndex = 0; colIndex < colCount; colIndex++) {
			if (fieldName.equals(dataTable.getColumn(colIndex).getName())) {
				return colIndex;
			}
		}
		return -1;
	}
	
	/**
	 * Height is the top padding, plus the name, plus the data type if shown, plus the description
	 * and data blocks (each including its own top padding when present), plus the original line
	 * and a padding if shown, plus the footer padding. Example with padding 10, a name height of
	 * 20 and everything else hidden or empty: 10+20+10 = 40. Width is the widest of the row grid
	 * and the labels, plus padding on both sides.
	 */
	@Override
	public void calculateSizeToFit() {
		int padding = ThemeManager.theme().getPadding10();
		int smallPadding = ThemeManager.theme().getPadding5();

		int maxWidth = ThemeManager.theme().getMaxTooltipWidth();
		
		int requiredHeight = padding;
		
		// size the labels so they know their own dimensions
		int nameLabelHeight = this.calculateSizeForNameLabel(maxWidth);
		requiredHeight += nameLabelHeight;

		// Reset so that a hidden data type label takes no width here and no height in sizeChanged.
		_dataTypeLabelWidth = 0;
		_dataTypeLabelHeight = 0;
		if (!_dataTypeLabel.getIsHidden()) {
			int dataTypeLabelHeight = this.calculateSizeForDataTypeLabel();
			requiredHeight += dataTypeLabelHeight;
		}

		// Passes the just-cached _nameLabelHeight so the description's height limit is three
		// name-line heights.
		int descriptionHeight = this.calculateSizeForDescriptionLabel(padding, _nameLabelHeight, maxWidth);
		requiredHeight += descriptionHeight;

		int dataHeight = this.calculateSizeForDataRows(padding, smallPadding, maxWidth);
		requiredHeight += dataHeight;

		if (!_originalLabel.getIsHidden()) {
			int originalLabelHeight = this.calculateSizeForOriginalLabel(maxWidth);
			requiredHeight += originalLabelHeight + padding;
		}
		
		// add place for the footer
		requiredHeight += padding;
		// The row grid width is the number column, plus the small gap, plus the widest value.
		int requiredWidth = _rowIndexColumnWidth + smallPadding + _dataColumnWidth;
		int maxLabelWidth = Math.max(requiredWidth, _originalLabelWidth);
		maxLabelWidth = Math.max(maxLabelWidth, _dataTypeLabelWidth);
		maxLabelWidth = Math.max(maxLabelWidth, _nameLabelWidth);
		maxLabelWidth = Math.max(maxLabelWidth, _descriptionLabelWidth);

		_calculatedHeight = requiredHeight;
		_calculatedWidth = maxLabelWidth  + padding * 2;
	}

	/**
	 * Measures without a limit first and remeasures at maxWidth only when too wide, so short text
	 * keeps its natural width.
	 */
	private int calculateSizeForOriginalLabel(int maxWidth) {
		_originalLabel.calculateSizeToFit();
		_originalLabelWidth = _originalLabel.getCalculatedWidth();
		if (_originalLabelWidth > maxWidth) { 
			_originalLabel.calculateSizeToFit(maxWidth); 
			_originalLabelWidth = _originalLabel.getCalculatedWidth(); 
		}
		_originalLabelHeight = _originalLabel.getCalculatedHeight();
		
		return _originalLabelHeight;
	}

	/**
	 * Same two-step measurement as the original label: natural width first, then constrained to
	 * maxWidth only if wider.
	 */
	private int calculateSizeForNameLabel(int maxWidth) {
		_nameLabel.calculateSizeToFit();
		_nameLabelWidth = _nameLabel.getCalculatedWidth();
		if (_nameLabelWidth > maxWidth) { 
			_nameLabel.calculateSizeToFit(maxWidth); 
			_nameLabelWidth = _nameLabel.getCalculatedWidth(); 
		}
		_nameLabelHeight = _nameLabel.getCalculatedHeight();

		return _nameLabelHeight;
	}

	/**
	 * Measured without a width limit.
	 */
	private int calculateSizeForDataTypeLabel() {
		_dataTypeLabel.calculateSizeToFit();
		_dataTypeLabelWidth = _dataTypeLabel.getCalculatedWidth();
		_dataTypeLabelHeight = _dataTypeLabel.getCalculatedHeight();
		
		return _dataTypeLabelHeight;
	}

	/**
	 * A blank description gets zero size, which makes sizeChanged skip it. Otherwise the label is
	 * fitted within maxWidth and three name-line heights, and the returned height includes the
	 * padding above it.
	 */
	private int calculateSizeForDescriptionLabel(int padding, int nameLabelHeight, int maxWidth) {
		
		_descriptionLabelWidth = 0;
		_descriptionLabelHeight = 0;

		if (!CPStringUtility.isBlank(_descriptionLabel.getTextValue())) {
			_descriptionLabel.calculateSizeToFit(maxWidth, nameLabelHeight * 3);
			_descriptionLabelWidth = _descriptionLabel.getCalculatedWidth();
			_descriptionLabelHeight = _descriptionLabel.getCalculatedHeight();
			
			return padding + _descriptionLabelHeight;
		}

		return 0;
	}

	/**
	 * The number column width comes from the first row's label only. The value width budget is
	 * maxWidth - 2*padding - smallPadding - index width, for example 300-20-5-25 = 250. Any wider
	 * value is remeasured to that budget, the row heights are summed, and padding + grid height is
	 * returned.
	 */
	private int calculateSizeForDataRows(int padding, int smallPadding, int maxWidth) {
		
		_dataColumnWidth = 0;
		_dataGridHeight = 0;
		if (_dataLabels != null && _dataLabels.size() > 0) {

			// calculate the width of the row numbers
			CPLabel rowIndexLabel = (CPLabel)_rowNumberLabels.get(0);
			rowIndexLabel.calculateSizeToFit();
			_rowIndexColumnWidth = rowIndexLabel.getCalculatedWidth();

			int dataLabelWidth = maxWidth - (padding * 2) - smallPadding - _rowIndexColumnWidth;
			
			// calculate the width of the data column
			int rowCount = _dataLabels.size();
			for (int row = 0; row < rowCount; row++) {
				CPLabel label = (CPLabel)_dataLabels.get(row);
				label.calculateSizeToFit();
				int labelWidth = label.getCalculatedWidth();
				if (labelWidth > dataLabelWidth) { 
					label.calculateSizeToFit(dataLabelWidth); 
					labelWidth = label.getCalculatedWidth(); 
				}

				int labelHeight = label.getCalculatedHeight();

				_dataColumnWidth = Math.max(_dataColumnWidth, labelWidth);
				_dataGridHeight += labelHeight;
			}
			
			return padding + _dataGridHeight;
		} 
		
		return 0;
	}
	
	@Override
	public int getCalculatedWidth() { return _calculatedWidth; }
	@Override
	public int getCalculatedHeight() { return _calculatedHeight; }
	
	/**
	 * Places each label at the left padding, using the full width minus both paddings and the
	 * heights cached by the measure pass. The data type label is always placed, with zero height
	 * when it is hidden.
	 */
	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		if (_calculatedWidth == 0) {
			this.calculateSizeToFit();
		}
		
		int padding = ThemeManager.theme().getPadding10();

		int y = padding;
		this.measureView(_nameLabel, padding, y, width - (padding * 2), _nameLabelHeight);
		
		y += _nameLabelHeight;
		this.measureView(_dataTypeLabel, padding, y, width - (padding * 2), _dataTypeLabelHeight);

		// The padding here separates the title block from the description or the preview rows.
		y += _dataTypeLabelHeight + padding;
		
		if (_descriptionLabelHeight > 0) {
			this.measureView(_descriptionLabel, padding, y, width - (padding * 2), _descriptionLabelHeight);
			y += _descriptionLabelHeight + padding;
		}
		
		y = measureDataLabels(padding, y);

		this.measureView(_originalLabel, padding, y, width - (padding * 2), _originalLabelHeight);
		
	}

	/**
	 * For each row, the number label sits at x and the value label follows after the small gap.
	 * Both use the value label's height so the row lines up. Returns y below the last row plus one
	 * more x of spacing, or y unchanged when there are no rows.
	 */
	private int measureDataLabels(int x, int y) {
		
		if (_dataLabels != null && _dataLabels.size() > 0) {
			
			int smallPadding = ThemeManager.theme().getPadding5();
			
			int rowCount = _dataLabels.size();
			for (int row = 0; row < rowCount; row++) {
				CPLabel rowNumberLabel = (CPLabel)_rowNumberLabels.get(row);
				
				CPLabel label = (CPLabel)_dataLabels.get(row);
				
				this.measureView(rowNumberLabel, x, y, _rowIndexColumnWidth, label.getCalculatedHeight());
				this.measureView(label, x + _rowIndexColumnWidth + smallPadding, y, _dataColumnWidth, label.getCalculatedHeight());
				
				y += label.getCalculatedHeight();
			}
			
			// x is the padding passed by sizeChanged, so it doubles as the gap below the grid.
			y += x;
		}
		
		return y;
	}
	
}
