/*
 * Supplies section and row counts for a grid listing a widget's fields: one section per data
 * table, plus an optional trailing values section. The constructor appends the localized values
 * key when that section is requested. The section count comes from the widget's tabular spec, row
 * counts come from the per-key section data, and headers show only for non-empty sections after
 * the first.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class RPEditorFieldListDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper
{
    boolean _includeValuesSection;
	
    Widget _widget;
    
    public RPEditorFieldListDSH(Widget widget, CPGridViewColumnDefinition columnDef, boolean includesValuesSection)
    {
        super(columnDef);

        _widget = widget;
        _includeValuesSection = includesValuesSection;
        
        if (_includeValuesSection)
        {
            this.sectionKeys.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.values));
        }
    }

    public boolean getIncludeValuesSection()
    {
        return _includeValuesSection;
    }
    
    public void setWidget(Widget widget)
    {
    	_widget = widget;
    }
    
	@Override
	public boolean displayHeaderForSection(CPGridView grid, int section) 
	{
		if (section == 0)
			return false;
		
		int rowCount = this.resolveRowCount(section);
		return rowCount > 0;
	}

    public int getNumberOfSectionsInGrid()
    {
    	int sectionCount = super.getNumberOfSectionsInGrid();
    	    	
    	if (_widget != null && _widget.getDataSpec().getIsTabular())
    	{
    		TabularDataSpec tabularSpec = (TabularDataSpec)_widget.getDataSpec();
    		
			// One section for the main table plus one per additional table; for example, 2
			// additional tables, 1 service table and the values section give 1 + 2 + 1 + 1 = 5.
			sectionCount = 1 + tabularSpec.getAdditionalTables().size(); 
			
			if (tabularSpec.getServiceAdditionalTables() != null)
				sectionCount += tabularSpec.getServiceAdditionalTables().size();
    	}
    	
    	if (_includeValuesSection)
    		sectionCount++;
    	
        return sectionCount;
    }
    
    protected int resolveRowCount(int section)
    {
        int rowCount = 0;

        // Without section keys, every section reports the size of the whole flat display list.
        if (this.sectionKeys == null || this.sectionKeys.size() == 0)
        {
            if (this.displayData != null)
                rowCount = this.displayData.size();
        }
        else
        {
            // Sections beyond the known keys count as empty instead of failing the lookup.
            if (section >= this.sectionKeys.size())
                return 0;

            String key = (String)this.sectionKeys.get(section);

            ArrayList<Object> list = (ArrayList<Object>)this.sectionData.get(key);
            rowCount = list.size();
        }

        return rowCount;
    }    
}
