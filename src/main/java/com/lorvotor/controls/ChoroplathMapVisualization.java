/*
 * Renders a choropleth map widget. Settings and theme configure a CPGeographicMap, and reloadData
 * waits for the map files and localization data before processData builds legend items, colors and
 * a dictionary from localized shape keys to rows. The _browserReady and _dataProcessed flags make
 * sure that whichever of onMapReady or the last processData callback runs second calls
 * map.update(). Drill down appends the map's drill data source id to the settings' region list,
 * drill up trims it, and processData picks the region to draw from that list. Tooltip hooks turn
 * hit-tested TooltipItem lists into popup rows, origins and titles, and mouse, touch and click
 * handlers feed those hooks.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.LegendIconShape;
import com.lorvotor.mobilechart.LegendLocation;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataTableResult;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoroplathMapVisualization extends BaseVisualization
{
    /**
     * Column holding the shape key for each row; -1 until processData sets it to 0, and used as
     * the tooltip label column.
     */
    public int           shapeKeyColumnIndex;
    /**
     * First value column; processData sets it to 1 when the table has at least two columns and
     * leaves it at -1 otherwise.
     */
    public int           valueStartColumnIndex;
    /**
     * Number of value columns after valueStartColumnIndex; for a table of 4 columns this is 3, and
     * 0 means there is nothing to color.
     */
    public int           valueColumnCount;
    /**
     * Locale used for map localization lookups; applySettings falls back to the current supported
     * locale when the settings leave it empty.
     */
    public String           dataLocale;
    
    /**
     * Decides in category grouping whether the highest or lowest value column wins a row;
     * getPrimaryColumnIndex reads it.
     */
    private ChoroplethMapColorType _mapColorBasedOn;
    
    protected CPGeographicMap    map;

    public ChoroplathMapVisualization()
    {
        super();
        // Store initialization happens before any whenReady call made by reloadData or
        // processData.
        MapFileDataStore.initialize();
    }

    public ChoroplethMapVisualizationSettings   settings;
    
    /**
     * Set once the map reports it is ready; together with _dataProcessed it decides who calls
     * map.update().
     */
    private boolean _browserReady;
    /**
     * Reset by reloadData and set only at the end of the normal processData path.
     */
    private boolean _dataProcessed;

    public void setup()
    {
        super.setup();
        map = new CPGeographicMap();
        _browserReady = false;
        // Marks the columns as unknown until processData inspects the table.
        this.shapeKeyColumnIndex = -1;
        this.valueStartColumnIndex =  -1;
        this.map.onMapReady(new ExecutionBlock()
        {
            public void invoke()
            {
                // If data finished first, the pending update is performed here; otherwise
                // processData's callback will see _browserReady and update then.
                if(ChoroplathMapVisualization.this._dataProcessed)
                {
                    ChoroplathMapVisualization.this.map.update();
                }
                ChoroplathMapVisualization.this.hookupAdornerEvents();
                ChoroplathMapVisualization.this._browserReady = true;
            }
        });
        
        addView(map);
        
        
        // A click hit-tests with the same flag as touch-up and shows adorners for the shapes under
        // the point after null tooltip objects are dropped.
        map.addViewClicked(new PointExecutionBlock() {
            
            @Override
            public void invoke(int x, int y)
            {
                ArrayList items = ChoroplathMapVisualization.this.map.getItemsAtPoint(x, y, true);
                removeNullTooltipObjects(items);
                
                ChoroplathMapVisualization.this.createAndDisplayAdorners(items, x, y, true);
            }
        });
    }

    public void applyTheme()
    {
        super.applyTheme();
        
        DashboardTheme theme = this.getTheme();
        
        this.map.setFont(ThemeManager.theme().getRegularFont());
        this.map.setFontColor(theme.resolveNativeColor(ColorUtility.transitionAlpha(theme.getForegroundColor(), DashboardTheme.OPACITY_80)));
        this.map.setLabelMaxFontSize(ThemeManager.theme().getFontSizeBody());
        this.map.setLabelMinFontSize(ThemeManager.theme().getFontSizeSecondary());
        this.map.setLegendFontSize(ThemeManager.theme().getFontSizeBody());
        
        // Tooltips show only when a widget delegate exists and enables hover tooltips;
        // canShowTooltips reads this value back from the map.
        this.map.setDisplayTooltips(widgetWrapper != null && widgetWrapper.widgetDelegate != null && widgetWrapper.widgetDelegate.hoverTooltipsEnabled());
    }

    public void applySettings()
    {
        super.applySettings();
        
        this.settings = (ChoroplethMapVisualizationSettings)this.widgetWrapper.widget.getVisualizationSettings();
        // An empty or null locale in the settings falls back to the current supported locale.
        this.dataLocale = CPStringUtility.isNullOrEmpty(settings.getDataLocale()) ? EMLocalizationHelper.getCurrentSupportedLocale() : settings.getDataLocale();
        
        // Guarantees a non-null region list so processData and the drill methods can index and
        // append without null checks.
        if (this.settings.getRegions() == null)
            this.settings.setRegions(new ArrayList());

        // Seeds the list with the single configured region, so a fresh widget starts at drill
        // level one with regions [region].
        if (this.settings.getRegions().size() == 0 && this.settings.getRegion() != null)
            this.settings.getRegions().add(this.settings.getRegion());
        
        this.map.setTaskSender(this.widgetWrapper.widget.getTitle());
        this.map.setLegendFontSize(ThemeManager.theme().getFontSizeBody());
        this.map.setLegendLocation(this.settings.getShowLegends() ? LegendLocation.TOP : LegendLocation.NONE);
        
        this.map.setLabelVisibility(VisualizationHelper.getChoroplethLabelVisibility(this.settings.getLabelVisibility()));  
        this.map.setLabelStyle(VisualizationHelper.getChoroplethLabelStyle(this.settings.getLabelStyle()));
        this.map.setOutsideLabelColor(ColorUtility.transitionAlpha(this.getTheme().getForegroundColor(), 1));
        this.map.setInsideLabelColor(ColorUtility.transitionAlpha(this.getTheme().getWidgetBackgroundColor(), 1));
        
        // Stored as well as passed to the map, because getPrimaryColumnIndex needs it per row.
        this._mapColorBasedOn = VisualizationHelper.resolveMapColorType(this.settings.getColorBasedOn());
        this.map.setMapColorBasedOn(this._mapColorBasedOn);
        
        this.map.setDataLocale(dataLocale);
        this.map.clearBackgroundContent();
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        // The map fills the whole visualization area.
        measureView(this.map, 0, 0, width, height);
    }

    /**
     * Holder for the data snapshot read at reload time, so the nested callbacks can reach it after
     * reloadData returns.
     */
    class ReloadDataState
    {
        public DataTableResult data;
    }
    
    protected void reloadData()
    {
         final ReloadDataState state = new ReloadDataState();
         super.reloadData();
        
         // Cleared before the asynchronous work so onMapReady does not update the map with stale
         // data while reloading.
         this._dataProcessed = false;
         state.data = (DataTableResult) this.widgetWrapper.getData();
         
         
         // processData runs only after the map store is ready and the localization file for
         // dataLocale (requested with "en" as second argument) is available locally, which lets
         // processData read that localization info synchronously.
         MapFileDataStore.whenReady("", new ExecutionBlock(){
            public void invoke(){
                 MapFileDataStore.getInstance().getLocalizationInfo(ChoroplathMapVisualization.this.dataLocale,"en").whenLocalFileAvailable(new ExecutionBlock(){
                    public void invoke(){
                         processData(state.data);
                     }                
                 });
            }
         });
    }
    
    /**
     * Rebuilds legend, colors, value formatting and the shape mapping from the table, then draws
     * once the map store is ready. Legend items are cleared first so repeated calls do not pile up
     * entries.
     */
    protected void processData(DataTableResult data)
    {
        final ProcessDataState state = new ProcessDataState();
        state.data = data;
        this.map.clearLegendItems();

        // With no region set nothing is drawn and _dataProcessed stays false.
        if (CPStringUtility.isNullOrEmpty(this.settings.getRegion()))
        {
            return;
        }

        int drillLevel = DashboardModelUtils.getCurrentDrillDownLevel(this.widgetWrapper.widget);
        state.dataSourceId = null;
        // When the drill level has gone past the stored regions, the region id is taken from the
        // last drill label part; otherwise it comes from the region list.
        if (drillLevel >= this.settings.getRegions().size())
        {
            ArrayList labelParts = DataSpecHelper.getDrillLabelParts(this.widgetWrapper.widget.getVisualizationDataSpec(), this.widgetWrapper.widget.getTitle(), this.widgetWrapper.getData());
            state.dataSourceId = (String) labelParts.get(labelParts.size() - 1);
        }
        else
        {
            // With a region set this is the list size, so regions [A, B] give index 2 and the
            // source id B, the deepest level; without a region the single region value is used.
            int drillIndex = this.settings.getRegion() != null ? this.settings.getRegions().size() : 0;
            if (drillIndex != 0)
                state.dataSourceId = this.settings.getRegions().get(drillIndex - 1);
            else
                state.dataSourceId = this.settings.getRegion();
        }

        // Column 0 is always the shape key; every other column is a value column, so 3 columns
        // give start 1 and count 2.
        int count = state.data.getTable().getColumnCount();
        this.shapeKeyColumnIndex = 0;
        this.valueStartColumnIndex = -1;
        this.valueColumnCount = 0;
        if (count >= 2)
        {
            this.valueStartColumnIndex = 1;
            this.valueColumnCount = count - 1;
            
            // The range search starts at the first value column; marker limits are left untouched
            // when no range is found.
            MinMaxRange minAndMax = DataTableResultHelper.findMinMax(state.data, this.valueStartColumnIndex, false);
            if(minAndMax != null)
            {
                this.map.setMarkerMinValue(minAndMax.min);
                this.map.setMarkerMaxValue(minAndMax.max);
            }
        }

        // A table with fewer than two columns has no values; the region is drawn with only the
        // no-data legend item and no mapping, and this branch does not set _dataProcessed.
        if (this.shapeKeyColumnIndex < 0 || this.valueColumnCount == 0)
        {
            MapFileDataStore.whenReady("", new ExecutionBlock()
            {
               public void invoke(){
                    ChoroplathMapVisualization.this.map.addLegendItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.legendNoData), -1, false);
                    ChoroplathMapVisualization.this.map.createChoroplethNative(ChoroplathMapVisualization.this.settings.getRegion(), -1, 0, state.data.getTable(), null);
               }
            });
            
            
            return;
        }

        
        MapColorizationType colorType;
        // More than two columns means several value columns, which always forces category
        // grouping; one value column uses the configured colorization style.
        if(this.widgetWrapper.getData().getTable().getColumnCount() > 2)
        {
            colorType = MapColorizationType.CATEGORY_GROUPING;
        }
        else
        {
            colorType = VisualizationHelper.getColorizationType(this.settings.getColorizationStyle());
        }
        
        // Must run before the row loop, because getPrimaryColumnIndex reads the colorization type
        // back from the map.
        this.map.setColorizationType(colorType);
        
        DashboardTheme theme = DashboardThemeManager.getTheme(this.widgetWrapper.themeId);
        // The modulo keeps the start inside the palette; a resolved index of 7 with 5 chart colors
        // gives 2.
        int startIndex = this.settings.getResolvedColorIndex() % theme.getChartColors().length;
        
        int[] colors = null;
        switch(colorType)
        {
            // Interpolation takes two neighbouring palette colors, wrapping around, so a start of
            // 4 in a 5-color palette uses colors 4 and 0.
            case INTERPOLATION:
                colors = new int[2];
                colors[0] = theme.getChartColors()[startIndex];
                colors[1] = theme.getChartColors()[(startIndex + 1) % theme.getChartColors().length];
                break;
            case CATEGORY_GROUPING:
                // A fixed set of 50 brushes is resolved from the start index, one per possible
                // category.
                final int maxGroupingBrushes = 50;
                colors = new int[maxGroupingBrushes];
                for(int i = 0; i < maxGroupingBrushes; i++)
                {
                    colors[i] = VisualizationHelper.resolveBrushForIndex(theme, startIndex, i);
                }
                break;
            default:
                colors = new int[1];
                colors[0] = theme.getChartColors()[startIndex];
                break;
        }
        
        this.map.setColors(colors);
        
        // The number format of the first value column is applied to every value the map shows,
        // including tooltips in extractToolTipInfo.
        if (this.valueStartColumnIndex != -1)
        {
            if(colorType == MapColorizationType.RANGE_OF_VALUES || colorType == MapColorizationType.INTERPOLATION)
            {
                this.map.setLegendTitle(DataTableResultHelper.getLabelForColumnAtIndex(state.data, this.valueStartColumnIndex));
            }
            
            NumberFormattingSpec formatSpec = DataTableResultHelper.resolveNumberSpec(DataTableResultHelper.getColumnAtIndex(state.data, this.valueStartColumnIndex));
            this.map.setValueUseMKFormat(formatSpec.getApplyMkFormat());
            this.map.setValueFormatType(VisualizationHelper.resolveFormattingType(formatSpec.getFormatType()));
            // A missing currency symbol defaults to a dollar sign.
            this.map.setValueCurrencySymbol(formatSpec.getCurrencySymbol() == null ? "$" : formatSpec.getCurrencySymbol());
            // Only the parenthesis format maps to parentheses; every other negative format uses a
            // minus sign.
            this.map.setValueNegativeNumberMode(formatSpec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS);
            this.map.setValueUseGroupingSeperator(formatSpec.getShowGroupingSeparator());
            this.map.setValueDecimalDigits(formatSpec.getDecimalDigits());
            this.map.setValueFormatLocale(formatSpec.getLocale());
        }
        
        // One legend item per value column, indexed from 0 in column order; these indexes match
        // the series offsets used for fills.
        for (int i = 0; i < this.valueColumnCount; i++)
        {
            String title = DataTableResultHelper.getLabelForColumnAtIndex(state.data, this.valueStartColumnIndex + i);
            this.map.addLegendItem(title, i, false);
        }

        MapLocalizationFileInfo dataOfLocaleWithDefaultLanguage = MapFileDataStore.getInstance().getLocalizationInfo(this.dataLocale,"en");
        state.mappingDictionary = new HashMap();
        // Rows with a null shape key are skipped. The key must be a String and value cells
        // Doubles, or the casts below throw.
        for (int ir = 0; ir < state.data.getTable().getRowCount(); ir++)
        {
            Object shapeKeyValue = state.data.getTable().getCell(ir, this.shapeKeyColumnIndex).getValue();
            if (shapeKeyValue != null)
            {
                String keyValueString = (String) shapeKeyValue;
                int primaryColumnIndex = getPrimaryColumnIndex(state.data.getTable(), ir);
                      
                // A tie (-2) or no value leaves the numeric value null, which becomes NaN.
                Double numericValue = primaryColumnIndex >= 0 ? (Double) DataTableResultHelper.getCellValue(state.data, ir, primaryColumnIndex) : null;
                double value = numericValue != null ? numericValue.doubleValue() : Double.NaN;
                // The dictionary is keyed by the localized shape text; rows whose keys localize to
                // the same text overwrite each other, so the later row wins.
                String key = dataOfLocaleWithDefaultLanguage.getLocalizedText(keyValueString);
                state.mappingDictionary.put(key, new ShapeMapping(keyValueString, ir, primaryColumnIndex, value));
            }
        }
        // The no-data item uses index -1 and the tie item -2, the same codes getPrimaryColumnIndex
        // returns.
        this.map.addLegendItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.legendNoData), -1, false);
        this.map.addLegendItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.legendTie), -2, false);
        
        MapFileDataStore.whenReady("", new ExecutionBlock()
        {
            public void invoke(){
                ChoroplathMapVisualization.this.map.createChoroplethNative(state.dataSourceId, ChoroplathMapVisualization.this.valueStartColumnIndex, ChoroplathMapVisualization.this.valueColumnCount, state.data.getTable(), state.mappingDictionary);
                // If the map became ready first it is updated here; otherwise onMapReady performs
                // the update after seeing _dataProcessed.
                if(ChoroplathMapVisualization.this._browserReady)
                {
                    ChoroplathMapVisualization.this.map.update(); 
                }
                ChoroplathMapVisualization.this._dataProcessed = true;
            }
        });
    }


    /**
     * Holder that lets the asynchronous callbacks in processData reach the data, source id and
     * mapping built before they run.
     */
    class ProcessDataState
    {
        public DataTableResult data;
        public String dataSourceId;
        public HashMap   mappingDictionary;
    }

    // Returns the value column that decides the row's color, or -2 when the deciding values tie.
    private int getPrimaryColumnIndex(IDataTable dataTable, int ir)
    {
        // Outside category grouping every row is colored by the first value column.
        switch(this.map.getColorizationType())
        {
            case CATEGORY_GROUPING:
            {
                // A single value column cannot tie, so it wins directly.
                if(this.valueColumnCount == 1)
                {
                    return this.valueStartColumnIndex;
                }
                
                boolean sameValue = false;
                int primaryColumnIndex = -1;
                double value = Double.NaN;
                // Scans the value columns in order and skips null cells; the first non-null cell
                // seeds the winner.
                for (int ic = 0; ic < this.valueColumnCount; ic++)
                {
                    final Object val = dataTable.getValue(ir, this.valueStartColumnIndex + ic);
                    if (val != null)
                    {
                        if(primaryColumnIndex == -1)
                        {
                            primaryColumnIndex = ic + this.valueStartColumnIndex;
                            value = (Double)val;
                            sameValue = false;
                        }
                        else
                        {
                            double tempValue = ((Double) val).doubleValue();
                            
                            // An equal value flags a tie, but a later strictly better value clears
                            // it. With values 5, 8, 8 and HIGHEST the result is -2; with 5, 5, 9
                            // it is the third column.
                            if(value == tempValue)
                            {
                                sameValue = true;
                            }
                            else
                            {
                                switch(this._mapColorBasedOn)
                                {
                                    case HIGHEST:
                                        if(tempValue > value)
                                        {
                                            primaryColumnIndex = ic + this.valueStartColumnIndex;
                                            value = tempValue;
                                            sameValue = false;
                                        }
                                        break;
                                    case LOWEST:
                                        if(tempValue < value)
                                        {
                                            primaryColumnIndex = ic + this.valueStartColumnIndex;
                                            value = tempValue;
                                            sameValue = false;
                                        }
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
                // A row whose value columns are all null returns -1.
                return sameValue ? -2 : primaryColumnIndex;
            }
            default:
                return this.valueStartColumnIndex;
        }
    }

    
    /**
     * Called from onMapReady, so these handlers are attached only after the map is ready.
     */
    public void hookupAdornerEvents()
    {
        this.map.addUpdateAdornmentsHandler(new PointBoolExecutionBlock()
        {
            public void invoke(int x, int y, boolean shiftKey){
                dispatchShowHoverAdorners(x, y, shiftKey);
            }
        });
        
        this.map.addCanvasMouseLeaveHandler(new PointBoolExecutionBlock() {
            
            @Override
            public void invoke(int x, int y, boolean shiftDown)
            {
                // Leaving the canvas schedules clearing of hover interactions, except when the
                // tooltip was opened by a click.
                if(!ChoroplathMapVisualization.this._isClickTooltip)
                {
                    ChoroplathMapVisualization.this.startClearInstantInteractionsTimer();
                }
            }
        });

        this.map.addUpdateAdornmentsOnTouchUpHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y){
                // Touch-up shows adorners only in instant hover mode.
                if(_useInstantHoverInteractions)
                {
                    ArrayList items = ChoroplathMapVisualization.this.map.getItemsAtPoint(x, y, true);
                    removeNullTooltipObjects(items);
                    
                    ChoroplathMapVisualization.this.createAndDisplayAdorners(items, x, y, true, true);
                }
            }
        });        
    }

    private void dispatchShowHoverAdorners(int x, int y, boolean shiftKey)
    {
        showHoverAdorners(x, y, shiftKey);
    }
    
    protected boolean useTooltipHeader()
    {
        return false;
    }
    
    /**
     * Builds popup rows from a non-empty TooltipItem list and returns null for anything else. For
     * the first item with a row index, a header row holds the shape key label and formatted key;
     * each item with a row index then adds a row for its series column, formatted with the map's
     * value settings.
     */
    protected ArrayList extractToolTipInfo(Object tooltipObject)
    {
        if(tooltipObject instanceof ArrayList)
        {
            ArrayList tooltipItems = (ArrayList)tooltipObject;
            if(tooltipItems.size() > 0)
            {
                ArrayList popupItems = new ArrayList();
                int primaryColumnIndex = -1;
                for(int i = 0; i < tooltipItems.size(); i++)
                {
                    TooltipItem tooltipItem = (TooltipItem)tooltipItems.get(i);
                    String label = this.widgetWrapper.getData().getTable().getColumn(this.shapeKeyColumnIndex).getLabel();
                    if(tooltipItem.index >= 0)
                    {
                        if(i == 0)
                        {
                            String text = DataTableResultHelper.getCellFormattedValue(this.widgetWrapper.getData(), tooltipItem.index, this.shapeKeyColumnIndex);
                            popupItems.add(new TooltipPopupItem(label, text, -1, null, null, true));
                            // Only category grouping needs the winning column, so the matching row
                            // can be drawn in bold.
                            if(this.map.getColorizationType() == MapColorizationType.CATEGORY_GROUPING)
                            {
                                primaryColumnIndex = getPrimaryColumnIndex(this.widgetWrapper.getData().getTable(), tooltipItem.index);
                            }
                        }
                        
                        int columnIndex = tooltipItem.seriesIndex;
                        label = this.widgetWrapper.getData().getTable().getColumn(columnIndex).getLabel();
                        String text = ChartsUtility.labelForValue(tooltipItem.value, this.map.getValueUseMKFormat(), this.map.getValueNegativeNumberMode(), this.map.getValueFormatType(), 0, this.map.getValueUseGroupingSeperator(), this.map.getValueCurrencySymbol(), this.map.getValueFormatLocale());
                        
                        boolean useBoldFont = false;
                        int fillColor = -1;
                        if(this.map.getColorizationType() == MapColorizationType.CATEGORY_GROUPING)
                        {
                            // The fill is looked up by series offset from the first value column,
                            // matching the legend indexes added in processData.
                            fillColor = this.map.getFill(columnIndex - this.valueStartColumnIndex);
                            useBoldFont = primaryColumnIndex == columnIndex;
                        }
                        
                        TooltipPopupItem item = new TooltipPopupItem(label, text, fillColor, null, null,LegendIconShape.SQUARE, false);
                        item.useBoldFont = useBoldFont;
                        popupItems.add(item);
                    }
                    else if(i == 0)
                    {
                        popupItems.add(new TooltipPopupItem(label, tooltipItem.title, -1, null, null, true));
                    }
                }
                return popupItems;
            }
            return null;
        }
        else
        {
            return null;
        }
    }

    protected boolean interceptTooltipShowing(int cursorX, int cursorY)
    {
        // A negative y is rejected before any data cells are built.
        if(cursorY < 0)
        {
            return false;
        }
        
        if(this.tooltipShowingBlock != null)
        {
            // cursorX serves as the row while the loop passes every column index in turn, so the
            // block receives the hit cell plus the whole row; without a block the tooltip is
            // allowed.
            RVDataCell dataCell = this.createDataCell(this.widgetWrapper.getData(), cursorX, cursorY);
            int columnCount = DataTableResultHelper.getColumnCount(this.widgetWrapper.getData());  
            RVDataCell[] rowCells = new RVDataCell[columnCount];
            for(int i = 0; i < columnCount; i++)
            {
                rowCells[i] = this.createDataCell(this.widgetWrapper.getData(), cursorX, i);      
            }

            return  this.tooltipShowingBlock.invoke(this.widgetWrapper.widget, dataCell, rowCells);
        }
        
        return true;
    }
    
    protected ArrayList getTooltipItemsAtPoint(int x, int y)
    {
        return this.map.getItemsAtPoint(x, y, false);
    }
    
    protected CPPoint getTooltipOriginPoint(Object tooltipObject, int x, int y)
    {
        if(tooltipObject instanceof ArrayList)
        {
            ArrayList tooltipItems = (ArrayList)tooltipObject;
            if(tooltipItems.size() > 0)
            {
                CPRect rect = ((TooltipItem)tooltipItems.get(0)).bounds;
                // The tooltip anchors just right of the first item's bounds, vertically centred;
                // bounds at x 10, width 40, y 20, height 30 give (50 + offset, 35).
                return new CPPoint((rect.x + rect.width) + this.TOOLTIP_OFFSET, rect.y + rect.height / 2.0f);
            }
        }
        return new CPPoint(x, y);
    }
    
    protected CPPoint getSecondaryTooltipOriginPoint(Object tooltipObject, int x, int y)
    {
        if(tooltipObject instanceof ArrayList)
        {
            ArrayList tooltipItems = (ArrayList)tooltipObject;
            if(tooltipItems.size() > 0)
            {
                CPRect rect = ((TooltipItem)tooltipItems.get(0)).bounds;
                // The secondary anchor is mirrored to the left edge of the same bounds.
                return new CPPoint(rect.x - this.TOOLTIP_OFFSET, rect.y + rect.height / 2.0f);
            }
        }
        return new CPPoint(x, y);
    }
    
    public void clearAdornments(boolean keepTooltips)
    {
        // The map's focused shape is cleared before the base class clears the rest.
        this.map.clearFocusedShape();
        super.clearAdornments(keepTooltips);
    }
    
    protected void invalidateAdornments(Object tooltipObject, int x, int y, boolean keepTooltips)
    {
        if (tooltipObject instanceof ArrayList && ((ArrayList)tooltipObject).size() > 0)
        {
            // A non-empty hit list refreshes the focused record, passing the inverse and the value
            // of keepTooltips; otherwise the focus is cleared with both flags false.
            this.map.updateFocusedRecord(!keepTooltips, keepTooltips);
        }
        else
        {
            this.map.updateFocusedRecord(false, false);
        }
    }

    protected boolean canDrillDown(IDataTableResult data, int columnIndex, int rowIndex)
    {
        // Drill down needs both the base conditions and a drill data source on the map.
        return super.canDrillDown(data, columnIndex, rowIndex) && this.map.getDrillDownDataSource() != null;
    }
    
    protected void drillDown(int x, int y)
    {
        MapDataSourceInfo drillInfo = this.map.getDrillDownDataSource();
        if (drillInfo != null)
        {
            this.clearAdornments(false);
            // Appending the drilled region before the base drill lets the next processData pick it
            // as the deepest region.
            this.settings.getRegions().add(drillInfo.getId());
        }

        super.drillDown(x, y);
    }

    public boolean canDrillDown()
    {
        return super.canDrillDown() && this.map.getDrillDownDataSource() != null;
    }

    public void drillUp(int clicksCount)
    {
        super.drillUp(clicksCount);
        if (this.settings.getRegions() != null)
        {
            int count = this.settings.getRegions().size();
            // Regions are removed from the end, but the first is always kept; [A, B, C] with 5
            // clicks becomes [A].
            while (clicksCount > 0 && count > 1)
            {
                count--;
                this.settings.getRegions().remove(count);
                clicksCount--;
            }

        }
    }

    protected int getRowIndex(Object tooltipObject)
    {
        if(tooltipObject instanceof ArrayList)
        {
            ArrayList tooltipItems = (ArrayList)tooltipObject;
            if(tooltipItems.size() > 0)
            {
                // The first item's index is the data row, and negative values mean no row.
                return ((TooltipItem)tooltipItems.get(0)).index;
            }
        }
        return -1;
    }
    
    protected String getTooltipTitle(Object tooltipObject)
    {
        if(tooltipObject instanceof ArrayList)
        {
            ArrayList tooltipItems = (ArrayList)tooltipObject;
            if(tooltipItems.size() > 0)
            {
                int index = ((TooltipItem)tooltipItems.get(0)).index;
                // Items without a row show their own title, and spacer items show an empty title.
                if(index < 0)
                {
                    return ((TooltipItem)tooltipItems.get(0)).title;
                }
                if(((TooltipItem)tooltipItems.get(0)).isSpacer)
                {
                    return "";
                }
                return DataTableResultHelper.getCellFormattedValue(this.widgetWrapper.getData(), index, this.getLabelColumnIndex());
            }
        }
        return "";
    }
    
    protected String getTooltipParentTitle(Object tooltipObject)
    {
        // The parent title is whatever drill title the map reports for the current level.
        return this.map.getDrillDownTitle();
    }
    
    protected int getLabelColumnIndex()
    {
        return this.shapeKeyColumnIndex;
    }

    protected boolean canShowTooltips()
    {
        return this.map.getDisplayTooltips();
    }

    public void flush()
    {
        this.map.flush();
    }

    public boolean isReadyToRender()
    {
        return this.map.isReadyToRender();
    }

}
