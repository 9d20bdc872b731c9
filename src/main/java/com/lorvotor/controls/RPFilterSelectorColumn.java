/*
 * Supplies grid cells for filter selection rows, choosing the cell by the row value's type: a
 * column spec, a global filter, or anything else, which is shown as a "type a value" hint. Cells
 * are reused through a separate identifier for each kind, so per-row content is set on every call.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;

public class RPFilterSelectorColumn extends CPGridViewColumnDefinition {
    
    public RPFilterSelectorColumn(CPGridViewCellSetupDelegate setupDelegate){
        super(setupDelegate, null);
    }
    
    public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath indexPath, CPGridViewDatasourceHelper dsh){
        CPGridViewItemIconCell cell = null;
        // The row's data object must be an RPFilterSelectionItem, because of this cast.
        RPFilterSelectionItem item = (RPFilterSelectionItem)dsh.resolveDataObjectForRow(indexPath);
    
        if (item.getValue() instanceof BaseColumnSpec){
            // The icon and its colour are set on every call, not only on creation, because a
            // reused "vizValue" cell may have shown a column of another type.
            cell = (CPGridViewItemIconCell)gridView.dequeueReusableCellWithIdentifier("vizValue");
            if (cell == null){
                cell = new CPGridViewItemIconCell(RPLinkFilterSelectionView.defaultSizingGuide, "vizValue");                
            }
            
            BaseColumnSpec columnSpec = (BaseColumnSpec)item.getValue();
            cell.getTextLabel().setText(columnSpec.getDisplayCaption());
            
            // NUMBER and STRING1 get their own icons. Every other display type falls through to
            // the date icon.
            if (columnSpec.getDisplayType() == DashboardDataType.NUMBER){
                cell.setIcon(EMIcons.icons().getNumericIcon());
                cell.setIconColor(ThemeManager.theme().getNumericTypeColor().getColor());
            }
            else if (columnSpec.getDisplayType() == DashboardDataType.STRING1){
                cell.setIcon(EMIcons.icons().getStringIcon());
                cell.setIconColor(ThemeManager.theme().getTextTypeColor().getColor());
            }
            else{
                cell.setIcon(EMIcons.icons().getDateIcon());
                cell.setIconColor(ThemeManager.theme().getDateTypeColor().getColor());
            }            
        }
        else if (item.getValue() instanceof GlobalFilter){
            // The filter icon and outline are only set when a cell is created, since every
            // "globalFilter" cell shares them.
            cell = (CPGridViewItemIconCell)gridView.dequeueReusableCellWithIdentifier("globalFilter");            
            if (cell == null){
                cell = new CPGridViewItemIconCell(RPLinkFilterSelectionView.defaultSizingGuide, "globalFilter");
                cell.setIcon(EMIcons.icons().getFilterIcon());
                cell.setIconOutline(true);
            }
            
            GlobalFilter filter = (GlobalFilter)item.getValue();
            cell.getTextLabel().setText(filter.getTitle());
        } 
        else {
            cell = (CPGridViewItemIconCell)gridView.dequeueReusableCellWithIdentifier("fixedValue");
            if (cell == null){
                cell = new CPGridViewItemIconCell(RPLinkFilterSelectionView.defaultSizingGuide, "fixedValue");
            }
            
            // Rows of any other value type show localized hint text in the hint colour.
            cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.typeAValue));
            cell.getTextLabel().setTextColor(ThemeManager.theme().getHintTextColor().getNative());
        }
        
        // These steps apply to every cell, new or reused, and bind the row item to the cell.
        cell.setCornerRadius(0);
        cell.setupCellDelegate = getSetupCellDelegate();
        cell.setData(item);
        cell.refreshIcon();
        
        return cell;
    }  
}
