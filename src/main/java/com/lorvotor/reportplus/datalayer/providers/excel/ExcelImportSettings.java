/*
 * Describes how one data source item's workbook should be read: a sheet or named range, an
 * optional forced cell rectangle, whether the first row holds titles, and an optional pivot table
 * file. createInstance builds it from an item's parameters and properties through the private
 * constructor. If that constructor reports an error through the block it receives, createInstance
 * returns null after forwarding the error. The copy constructor duplicates another instance field
 * by field, and the two auto getters report when no range or sheet was specified.
 */
package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.ExcelRange;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxBiDimRange;
import com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser.XlsxUtility;

import java.util.HashMap;

public class ExcelImportSettings {
    private boolean _isNamedRange;

    /**
     * Each setter returns the value it assigns.
     */
    public boolean setIsNamedRange(boolean value) {
        return _isNamedRange = value;
    }

    public boolean getIsNamedRange() {
        return _isNamedRange;
    }

    private String _sheetOrRangeName;

    public String setSheetOrRangeName(String value) {
        return _sheetOrRangeName = value;
    }

    public String getSheetOrRangeName() {
        return _sheetOrRangeName;
    }

    private boolean _titlesInFirstRow;
    private boolean _isPivotTable;
    private String _pivotTableFile;

    /**
     * A null value means the range is detected automatically (see getIsAutoRange).
     */
    private XlsxBiDimRange _forcedBiRange;

    public XlsxBiDimRange setForcedBiRange(XlsxBiDimRange value) {
        return _forcedBiRange = value;
    }
    
    public XlsxBiDimRange getForcedBiRange() {
        return _forcedBiRange;
    }
    
    public boolean setTitlesInFirstRow(boolean value)
    {
        return _titlesInFirstRow = value;
    }

    public boolean getTitlesInFirstRow() {
        return _titlesInFirstRow;
    }
    
    public boolean setIsPivotTable(boolean value)
    {
        return _isPivotTable = value;
    }

    public boolean getIsPivotTable() {
        return _isPivotTable;
    }
    
    public String setPivotTableFile(String value)
    {
        return _pivotTableFile = value;
    }

    public String getPivotTableFile() {
        return _pivotTableFile;
    }

    public boolean getIsAutoRange() {
        return this.getForcedBiRange() == null;
    }

    /**
     * This is also true for a pivot table item, because that branch sets neither the named-range
     * flag nor a name.
     */
    public boolean getIsAutoSheet() {
        return this.getIsNamedRange() == false && this.getSheetOrRangeName() == null;
    }

    /**
     * The forced range is copied by reference, so both instances share the same XlsxBiDimRange
     * object.
     */
    public ExcelImportSettings(final ExcelImportSettings other)
    {
        this.setIsNamedRange(other.getIsNamedRange());
        this.setSheetOrRangeName(other.getSheetOrRangeName());
        this.setForcedBiRange(other.getForcedBiRange());
        this.setTitlesInFirstRow(other.getTitlesInFirstRow());
        this.setIsPivotTable(other.getIsPivotTable());
        this.setPivotTableFile(other.getPivotTableFile());
    }
    
    public static ExcelImportSettings createInstance(BaseDataSourceItem item, DataLayerErrorBlock errorBlock)
    {
        // A holder object lets the anonymous error block set a flag that is checked after the
        // constructor returns.
        class CreateInstanceState {
            public DataLayerErrorBlock errorBlock;
            public boolean error;
        }
        final CreateInstanceState state = new CreateInstanceState();
        
        state.errorBlock = errorBlock;
        state.error = false;
        
        ExcelImportSettings self = new ExcelImportSettings(item, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                state.error = true;
                
                // A null errorBlock is allowed. The error still marks the result as failed.
                if (state.errorBlock != null)
                {
                    state.errorBlock.invoke(error);
                }
            }
        });
        
        // Only an error reported while the constructor runs is seen here.
        if (state.error != false)
        {
            self = null;
        }
        
        return self;
    }
    
    private ExcelImportSettings(BaseDataSourceItem item, DataLayerErrorBlock errorBlock) {
        super();
        
        // The biRange parameter takes priority over the Range property.
        String b = (String)item.getParameters().getObjectValue(ExcelDataSourceItemParameters.biRange);
        
        if (StringHelper.isNullOrEmpty(b) == false)
        {
            this.setForcedBiRange(XlsxUtility.parseExcelRange(b));
        }
        
        // Also reached when parsing the biRange text yields null, in which case the Range property
        // is tried next.
        if (this.getForcedBiRange() == null)
        {
            ExcelRange r = null;
            
            Object obj = item.getProperties().getObjectValue(ExcelDataSourceItemProperties.range);
            
            // Any value that is neither an ExcelRange nor a HashMap is ignored, which leaves the
            // range automatic.
            if (obj != null)
            {
                if (obj instanceof ExcelRange)
                {               
                    r = (ExcelRange)obj;
                }
                else if (obj instanceof HashMap)
                {
                    r = new ExcelRange((HashMap<String, Object>)obj);
                }
            }
                    
            if (r != null)
            {
                // Location and length are copied in order. For example, location (1, 2) with
                // length (3, 4) becomes XlsxBiDimRange(1, 2, 3, 4).
                this.setForcedBiRange(new XlsxBiDimRange(r.getLocationX(), r.getLocationY(), r.getLengthX(), r.getLengthY()));
            }
        }

        // The key is tested so that an absent parameter defaults to true, while a stored false is
        // respected.
        if (item.getParameters().containsKey(ExcelDataSourceItemParameters.titlesInFirstRow))
        {
          this.setTitlesInFirstRow(item.getParameters().getBoolValue(ExcelDataSourceItemParameters.titlesInFirstRow)); 
        }
        else
        {
          this.setTitlesInFirstRow(true);
        }
        
        String namedRange = (String)item.getProperties().getObjectValue(ExcelDataSourceItemProperties.namedRange);
        String pivotTable = (String)item.getProperties().getObjectValue(ExcelDataSourceItemProperties.pivotTable);
        
        // The precedence is pivot table, then named range, then the sheetName parameter, then the
        // Sheet property. For example, an item with NamedRange "Sales" and Sheet "Data" ends up
        // with isNamedRange true and name "Sales", and the sheet is ignored.
        if (StringHelper.isNullOrEmpty(pivotTable) == false)
        {
            this.setIsPivotTable(true);
            
            this.setPivotTableFile(pivotTable);
        }
        else if (StringHelper.isNullOrEmpty(namedRange) == false)
        {
            this.setIsNamedRange(true);
            
            this.setSheetOrRangeName(namedRange);
        }
        else
        {
            String sheetName = (String)item.getParameters().getObjectValue(ExcelDataSourceItemParameters.sheetName);
                    
            if (StringHelper.isNullOrEmpty(sheetName) == false)
            {
                this.setSheetOrRangeName(sheetName);
            }
            else
            {
                // When the Sheet property is also absent, the name stays null and getIsAutoSheet
                // returns true.
                this.setSheetOrRangeName((String)item.getProperties().getObjectValue(ExcelDataSourceItemProperties.sheet));
            }
        }
    }
}
