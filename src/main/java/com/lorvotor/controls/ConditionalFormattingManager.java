/*
 * Looks up conditional formatting rules for chart values, styles grid and single-row cells from
 * matched rules, and decides which pairs of visualization type and data type support conditional
 * formatting. Chart lookups depend on per-series state. setSeriesConfiguration stores, under the
 * series index written as a decimal string, the table column and the formatting spec for that
 * series. getDefinitionForChartValue, getDefinitionCountForChart and hasAnyConditionalFormatting
 * read both maps with that same key. resetSeriesConfiguration clears both maps together so they
 * stay paired, and the static cell methods use no instance state.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingRuleDefinition;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.HashMap;

public class ConditionalFormattingManager {
    /**
     * Table whose columns carry the conditional formatting specs; chart lookups index its column
     * list with the stored column index.
     */
    IDataTableResult _dataTable;
    /**
     * Maps the series index string to a column index, stored as an Integer by autoboxing in
     * setSeriesConfiguration.
     */
    HashMap _seriesToColumnIndex;
    /**
     * Maps the series index string to that series' FormattingSpec, written together with the
     * column map entry.
     */
    HashMap _seriesToFormattingSpec;

    /**
     * Swapping the table keeps the series mappings, so the stored column indexes must still fit
     * the new table's column list.
     */
    public IDataTableResult setDataTableResult(IDataTableResult tableResult) { return _dataTable = tableResult; }
    public IDataTableResult getDataTableResult() { return _dataTable; }

    public ConditionalFormattingManager(IDataTableResult tableResult) {
        _dataTable = tableResult;
        _seriesToColumnIndex = new HashMap();
        _seriesToFormattingSpec = new HashMap();
    }
    
    /**
     * Returns null when the series is not configured, its column has no conditional formatting,
     * its spec is not a NumberFormattingSpec, or the value is not a Double; otherwise it returns
     * whatever rule findDefinitionInList matches.
     */
    public ConditionalFormattingRuleDefinition getDefinitionForChartValue(Object value, int seriesIndex) {
        if (!_seriesToColumnIndex.containsKey(Integer.toString(seriesIndex))) {
            return null;
        }
        
        // The stored Integer is unboxed here; the missing-key case was already handled above.
        int columnIndex = (int)_seriesToColumnIndex.get(Integer.toString(seriesIndex));
        FormattingSpec formattingSpec = (FormattingSpec)_seriesToFormattingSpec.get(Integer.toString(seriesIndex));
        TableColumn column = (TableColumn)_dataTable.getTable().getColumns().get(columnIndex);
        ConditionalFormattingSpec format = column.getConditionalFormatting();
        if (format == null || !(formattingSpec instanceof NumberFormattingSpec)) {
            return null;
        }
        // Range of the column's values, bounded by the spec's minimum and maximum, which serves as
        // the reference range when the value is matched against the rules.
        MinMaxRange range = DataTableResultHelper.findMinMaxWithBounds(_dataTable, format.getMinimum(), format.getMaximum(), columnIndex);
        ConditionalFormattingRuleDefinition definition = null;
        if (value != null && value instanceof Double) {
            double dValue = (Double)value;
            NumberFormattingSpec spec = (NumberFormattingSpec)formattingSpec;
            // The value and both range bounds are rounded with the same number spec, so all three
            // are compared at one precision.
            dValue = DataTableResultHelper.roundValueToFormattingSpec(dValue, spec);  
            range.min = DataTableResultHelper.roundValueToFormattingSpec(range.min, spec);    
            range.max = DataTableResultHelper.roundValueToFormattingSpec(range.max, spec);
            definition = DataTableResultHelper.findDefinitionInList(format, dValue, range);
        }
        
        return definition;
    }
    
    /**
     * Applies the same configuration guards as getDefinitionForChartValue, returning 0 where that
     * method returns null, and otherwise the count of rule definitions on the column.
     */
    public int getDefinitionCountForChart(int seriesIndex) {
        if (!_seriesToColumnIndex.containsKey(Integer.toString(seriesIndex))) {
            return 0;
        }
        
        int columnIndex = (int)_seriesToColumnIndex.get(Integer.toString(seriesIndex));
        FormattingSpec formattingSpec = (FormattingSpec)_seriesToFormattingSpec.get(Integer.toString(seriesIndex));
        TableColumn column = (TableColumn)_dataTable.getTable().getColumns().get(columnIndex);
        ConditionalFormattingSpec format = column.getConditionalFormatting();
        if (format == null || !(formattingSpec instanceof NumberFormattingSpec)) {
            return 0;
        }
        
        return format.getDefinitions().size();
    }
    

    /**
     * True when at least one probed series maps to a column with a number spec and one or more
     * rule definitions.
     */
    public boolean hasAnyConditionalFormatting() {
        if (_seriesToColumnIndex != null && _seriesToColumnIndex.size() != 0) {
            // Probes series indexes 0 through size minus one; for example, with three configured
            // series it checks indexes 0, 1 and 2.
            for (int i = 0; i < _seriesToColumnIndex.size(); i++) {
                int seriesIndex = NativeDataLayerUtility.toInt(Integer.toString(i), -1);
                if (seriesIndex != -1) {
                    int definitionCount = getDefinitionCountForChart(seriesIndex);
                    if (definitionCount > 0) {
                        return true;
                    }
                }
            }
        }
    
        return false;    
    }

    /**
     * Clears both maps in one call so they stay keyed identically; call it before reconfiguring
     * series so that earlier series stop matching.
     */
    public void resetSeriesConfiguration() {
        _seriesToColumnIndex.clear();
        _seriesToFormattingSpec.clear();
    }

    /**
     * Overwrites any earlier entry for the same series index in both maps.
     */
    public void setSeriesConfiguration(int seriesIndex, int columnValueIndex, FormattingSpec formattingSpec) {
        _seriesToColumnIndex.put(Integer.toString(seriesIndex), columnValueIndex);
        _seriesToFormattingSpec.put(Integer.toString(seriesIndex), formattingSpec);
    }

    /**
     * Styles a grid cell from the rule matched for this row and column and returns that rule; when
     * nothing matches it only clears the icon and returns null.
     */
    public static ConditionalFormattingRuleDefinition applyToGridCell(String dashboardId, IDataTableResult dataTable, DashboardTheme dashboardTheme, GridVisualizationCell cell, int row, int columnIndex) {
        ConditionalFormattingRuleDefinition matchedRule = DataTableResultHelper.getConditionalFormattingRuleDefinition(dataTable, row, columnIndex);
        if (matchedRule == null) {
            // Only the icon is reset on no match; any font, colors and strikethrough set by an
            // earlier call stay in place.
            cell.setIcon(null);
            return matchedRule;
        }

        CPTheme theme = ThemeManager.theme(dashboardId);

        boolean bold = matchedRule.getBold();
        boolean italic = matchedRule.getItalic();

        // Bold with italic picks the bold-italic font, either one alone picks its own font, and
        // neither keeps the regular font.
        Typeface font = theme.getRegularFont();
        if (bold && italic) {
            font = theme.getBoldItalicFont();
        }
        else if (bold) {
            font = theme.getBoldFont();
        }
        else if (italic) {
            font = theme.getItalicFont();
        }
        cell.setFont(font);
        cell.getTextLabel().setStrikethrough(matchedRule.getStrikethrough());

        // Background and foreground are set only when the rule supplies them; otherwise the cell's
        // current colors are left as they are.
        if (matchedRule.getBackgroundColor() != null) {
            int color = NativeColorUtility.convertHexStringToColorInt(matchedRule.getBackgroundColor());
            cell.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(color));
        }
        if (matchedRule.getForegroundColor() != null) {
            int color = NativeColorUtility.convertHexStringToColorInt(matchedRule.getForegroundColor());
            // The foreground is wrapped as a theme color, while the background goes through
            // convertIntToNativeColor.
            cell.setColor(new CPThemeColor(color));
        }

        cell.setIcon(VisualizationHelper.resolveConditionalFormattingShape(matchedRule.getIcon()));
        // The theme's icon size is applied on every match, whatever icon the rule names.
        cell.setOverrideIconSize(dashboardTheme.cFIconSize());
        String iconColor = VisualizationHelper.resolveConditionalFormattingColorHex(matchedRule, dashboardTheme);
        // When the resolver returns null, the cell's icon color is not changed.
        if (iconColor != null) {
            int color = NativeColorUtility.convertHexStringToColorInt(iconColor);
            cell.setIconColor(color);
        }

        return matchedRule;
    }

    /**
     * Styles a single-row cell's secondary label from the rule stored under the column's name in
     * the given map and returns it; when the column has no entry, it restores the theme's side bar
     * color and returns null.
     */
    public static ConditionalFormattingRuleDefinition applyToSingleRowCell(String dashboardId, IDataTableResult dataTable, DashboardTheme dashboardTheme, SingleRowVisualizationCell cell, HashMap conditionalFormattingHashMap, int column) {
        String columnName = DataTableResultHelper.getNameForColumnAtIndex(dataTable, column);
        if (!NativeDictionaryUtility.containsKey(conditionalFormattingHashMap, columnName)) {
            cell.colorAreaView.setBackgroundColor(ColorUtility.convertToNative(dashboardTheme.getSingleRowSideBarColor()));
            return null;
        }

        CPTheme theme = ThemeManager.theme(dashboardId);

        ConditionalFormattingRuleDefinition matchedRule = (ConditionalFormattingRuleDefinition)conditionalFormattingHashMap.get(columnName);

        boolean bold = matchedRule.getBold();
        boolean italic = matchedRule.getItalic();

        Typeface theFont = theme.getRegularFont();
        if (bold && italic) {
            theFont = theme.getBoldItalicFont();
        }
        else if (bold) {
            theFont = theme.getBoldFont();
        }
        else if (italic) {
            theFont = theme.getItalicFont();
        }
        cell.secondaryLabel.setFont(theFont);
        // Draws the value text at one and a half times the theme's body size, so a body size of 14
        // gives 21.
        cell.secondaryLabel.setOverrideFontSize((float)(theme.getFontSizeBody() * 1.5));
        cell.secondaryLabel.setStrikethrough(matchedRule.getStrikethrough());
        if (matchedRule.getForegroundColor() != null) {
            int primaryValueColor = NativeColorUtility.convertHexStringToColorInt(matchedRule.getForegroundColor());
            cell.secondaryLabel.setColor(NativeColorUtility.convertIntToNativeColor(primaryValueColor));
        }
        // The rule's background becomes an override background on the label, not on the whole
        // cell.
        if (matchedRule.getBackgroundColor() != null) {
            int primaryValueColor = NativeColorUtility.convertHexStringToColorInt(matchedRule.getBackgroundColor());
            cell.secondaryLabel.setOverrideBackgroundColor(NativeColorUtility.convertIntToNativeColor(primaryValueColor));
        }

        cell.secondaryLabel.setIcon(VisualizationHelper.resolveConditionalFormattingShape(matchedRule.getIcon()));
        String iconColor = VisualizationHelper.resolveConditionalFormattingColorHex(matchedRule, dashboardTheme);
        if (iconColor != null) {
            int color = NativeColorUtility.convertHexStringToColorInt(iconColor);
            int iColor = NativeColorUtility.convertIntToNativeColor(color);
            cell.secondaryLabel.setIconColor(iColor);
            // The same icon color also fills the color area view; without an icon color, that view
            // keeps its current background.
            cell.colorAreaView.setBackgroundColor(iColor);
        }

        return matchedRule;
    }
    
	/**
	 * Column and bar charts accept only NUMBER; grid, pivot, single row and JS extension accept
	 * STRING1, NUMBER, DATE and DATE_TIME; any other visualization type returns false.
	 */
	public static boolean supportsConditionalFormatting(VisualizationSettings settings, VisualizationType vizType, DashboardDataType dataType){
		
        if (vizType == VisualizationType.COLUMN_CHART) {
        	return ConditionalFormattingManager.columnChartMeetsRequirements(dataType);
        }
        
        if (vizType == VisualizationType.BAR_CHART) {
        	return ConditionalFormattingManager.barChartMeetsRequirements(dataType);
        }

        if (vizType == VisualizationType.GRID) {
        	return ConditionalFormattingManager.gridMeetsRequirements(dataType);
        }    
        
        if (vizType == VisualizationType.PIVOT) {
        	return ConditionalFormattingManager.pivotMeetsRequirements(dataType);
        }

        if (vizType == VisualizationType.SINGLE_ROW) {
        	return ConditionalFormattingManager.singleRowMeetsRequirements(dataType);
        }
        if (vizType == VisualizationType.JSEXTENSION) {
            return ConditionalFormattingManager.dIYMeetsRequirements(dataType);
        }
        

        return false;
	}    
	
	/**
	 * True only for NUMBER, so DATE or STRING1 give false.
	 */
	private static boolean barChartMeetsRequirements(DashboardDataType dataType){
		
		if (dataType != DashboardDataType.NUMBER){
			return false;
		}
		
		return true;
		
		
	}
	
	private static boolean columnChartMeetsRequirements(DashboardDataType dataType){
		
		if (dataType != DashboardDataType.NUMBER){
			return false;
		}
		
		return true;
		
		
	}
	

	/**
	 * Accepts the same four data types as the grid, pivot and single-row checks.
	 */
	private static boolean dIYMeetsRequirements(DashboardDataType dataType){
		if (dataType == DashboardDataType.STRING1 || dataType == DashboardDataType.NUMBER 
				|| dataType == DashboardDataType.DATE || dataType == DashboardDataType.DATE_TIME){
			
			return true;
		}
		
		return false;
		
	}
	
	private static boolean gridMeetsRequirements(DashboardDataType dataType){
		if (dataType == DashboardDataType.STRING1 || dataType == DashboardDataType.NUMBER 
				|| dataType == DashboardDataType.DATE || dataType == DashboardDataType.DATE_TIME){
			
			return true;
		}
		
		return false;
		
	}
	
	private static boolean pivotMeetsRequirements(DashboardDataType dataType){
		if (dataType == DashboardDataType.STRING1 || dataType == DashboardDataType.NUMBER 
				|| dataType == DashboardDataType.DATE || dataType == DashboardDataType.DATE_TIME){
			
			return true;
		}
		
		return false;
		
	}
	
	private static boolean singleRowMeetsRequirements(DashboardDataType dataType){
		if (dataType == DashboardDataType.STRING1 || dataType == DashboardDataType.NUMBER 
				|| dataType == DashboardDataType.DATE || dataType == DashboardDataType.DATE_TIME){
			
			return true;
		}
		
		return false;
		
	}  
}
