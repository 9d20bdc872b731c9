/*
 * Shows the first row of a data table as a vertical list: each column becomes one grid row, with
 * the column's label on the left and its formatted value from row 0 on the right. reloadData sets
 * the grid's row count to the column count and caches any conditional formatting band per column
 * name. cellDataSet uses that cache to color each row's side bar. Row heights come from filling
 * one off-screen cell with a row's text and measuring it at the current width.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingBand;
import com.lorvotor.reportplus.datalayer.IDataTableResult;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleRowVisualization extends BaseVisualization implements CPGridViewCellSetupDelegate 
{
    public SingleRowVisualization()
    {
        super();
        
        _gridView = new CPGridView();
        // No header and no separators; rows are set apart only by spacing.
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = 0;
        _gridView.rowSpacing = NativeUIUtility.utility().densify(5);
        this.addView(_gridView);
        
        
        CPGridViewColumnDefinition col = new CPGridViewColumnDefinition(this, 
                new CreateNewCellBlock(){
                   public CPGridViewCellBase invoke(String identifier){
                       return createCell(identifier);
                   }
                });
        
        _dsh = new SingleRowDataSourceHelper(col);
        _gridView.setDataSource(_dsh);
        
        // Heights are requested per row through this listener rather than fixed, because wrapped
        // values can need several lines.
        _dsh.rowHeightListener = new CPGridViewRowHeightBlock() {

            public int invoke(int row, int section) {
                return resolveHeightForRow(row);
            }
            
        };
        
        // Never added to the view; used only for measuring in resolveHeightForRow.
        _calculationCell = new SingleRowVisualizationCell("temp");
    }
    
    public SingleRowDataSourceHelper getHelper() {
        return _dsh;
    }
    
    public CPGridView getGrid()
    {
        return _gridView;
    }
    
    
    private CPGridViewCellBase createCell(String identifier)
    {
        return new SingleRowVisualizationCell(identifier);
    }

    public void cellClicked(CPGridViewCellBase cell) {
        
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        return null;
    }

    public void cellDataSet(CPGridViewCellBase cell_proto) {
        SingleRowVisualizationCell cell = (SingleRowVisualizationCell)cell_proto;
        Object dataObj = cell_proto.getData();
        CPCellPath path = (CPCellPath)dataObj;
        
        // The grid row index is a column index in the data table, since each column is shown as
        // one row.
        int rowIndex = path.rowIndex;
                
        this.applyFontToCell(cell);
        
        cell.setBackgroundColor(ColorUtility.convertToNative(this.getTheme().getSingleRowBackgroundColor()));
        cell.primaryLabel.setTextColor(ColorUtility.convertToNative(this.getTheme().getForegroundColor()));
        cell.secondaryLabel.setTextColor(ColorUtility.convertToNative(this.getTheme().getForegroundColor()));
                
        //apply band color for nugget
        String fieldName = DataTableResultHelper.getNameForColumnAtIndex(widgetWrapper.getData(), rowIndex);
        // Band colors are looked up by column name in the cache built by reloadData; columns
        // without a band get the theme's side bar color.
        if (NativeDictionaryUtility.containsKey(_formattingBandCache, fieldName))
        {
            ConditionalFormattingBand band = (ConditionalFormattingBand)_formattingBandCache.get(fieldName);
            cell.colorAreaView.setBackgroundColor(ColorUtility.convertToNative(VisualizationHelper.resolveBandColor(band.getColor(), this.getTheme())));
        }
        else
            cell.colorAreaView.setBackgroundColor(ColorUtility.convertToNative(this.getTheme().getSingleRowSideBarColor()));
        
        setValuesOnCell(cell, rowIndex);
    
    }

    private void applyFontToCell(SingleRowVisualizationCell cell) {
        int primaryFontSize = ThemeManager.theme().getFontSizeBody();
        cell.primaryLabel.setFont(primaryFontSize, ThemeManager.theme().getRegularFont());
        // The value font is 1.5 times the body size, truncated; for example, body 15 gives 22.
        cell.secondaryLabel.setFont((int)(primaryFontSize * 1.5), ThemeManager.theme().getRegularFont());
    }

    private void setValuesOnCell(SingleRowVisualizationCell cell, int rowIndex) {
        cell.primaryLabel.setText(DataTableResultHelper.getLabelForColumnAtIndex(widgetWrapper.getData(), rowIndex));
        cell.secondaryLabel.setText(DataTableResultHelper.getCellFormattedValue(widgetWrapper.getData(), 0, rowIndex));
    }
    
    @Override
    public void applyTheme()
    {
        super.applyTheme();
        // Keeps the measuring cell's fonts in step with the theme so that computed heights match
        // the real cells.
        this.applyFontToCell(_calculationCell);
    }
    
    private int resolveHeightForRow(int row)
    {
        int height = 0;
        if (this.hasData())
        {
            // Without data the measuring cell keeps whatever text it last had.
            this.setValuesOnCell(_calculationCell, row);
        }
        
        height = _calculationCell.calculatePreferredHeight(this.getCurrentWidth());
        // Example: a measured height of 30 against a hit size of 44 gives 44.
        return Math.max(ThemeManager.theme().getLargeHitSize(), height);
    }
    
    
    @Override
    protected void reloadData() {
        super.reloadData();
        
        IDataTableResult dtr = widgetWrapper.getData();
        
        if (this.hasData())
        {
            int columnCount = DataTableResultHelper.getColumnCount(dtr);
                                    
            _formattingBandCache = new HashMap();
            for(int i = 0; i < columnCount; i++)
            {
                // Bands are read from row 0 only, matching the values shown.
                ConditionalFormattingBand band = DataTableResultHelper.getConditionalFormattingBand(dtr, 0, i);
                String columnName = DataTableResultHelper.getNameForColumnAtIndex(dtr, i);
                if (band != null)
                    _formattingBandCache.put(columnName, band);
            }
            
            _dsh.setNumberOfRows(columnCount);
        }
        else
        {
            _formattingBandCache = null;
            _dsh.setNumberOfRows(0);
            // Passing false hides the grid through the override below.
            this.toggleNoData(false);
        }
        
        _gridView.updateData(true);
    }

    protected void toggleNoData(boolean hasData) {
        super.toggleNoData(hasData);
        _gridView.setIsHidden(!hasData);
    }
    
    @Override
    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        this.measureView(_gridView, 0, 0, w, h);
    }
    
    
    CPGridView _gridView;
    SingleRowDataSourceHelper _dsh;
    HashMap _formattingBandCache;
       
    SingleRowVisualizationCell _calculationCell;
}
