/*
 * Draws one node of the JSON tree as a grid row: its title, its value as subtext, an indent by
 * path depth and an icon coloured by data type. Expanding or collapsing loads the needed data and
 * tells the cell delegate the new state along with the row's column and row index. readyToAnimate
 * takes the number of rows that changed, keeps it for getChangeCount to hand back to the base
 * class, and refreshes the visible cells.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONDataType;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONEditorModel;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONPathExpression;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONTreeNode;

public class JsonAdvancedSelectorTreeCell extends CPGridViewItemTreeCell 
{
	int _changeCount;
	GridVisualizationCellDelegate _cellDelegate;	
	JsonModelListenerDelegate _modelDelegate;
	
	public JsonAdvancedSelectorTreeCell(String reuseIdentifier, GridVisualizationCellDelegate cellDelegate, final JsonModelListenerDelegate modelDelegate)
	{
		super(CPTheme.itemGuideStyleMedium, reuseIdentifier);
		this._cellDelegate = cellDelegate;
		this._modelDelegate = modelDelegate;
	}
	
	@Override
	protected void animateRowExpansion(boolean expanded, boolean animated, double duration, final ExecutionBlock completionBlock)
	{
		this.loadDataForExpansion();
		
		// Skipped when there is no delegate or the cell has no grid path yet.
		if (this._cellDelegate != null && this.path != null)
		{
			this._cellDelegate.rowExpansionChanged(this.getIsExpanded(), this.path.columnIndex, this.path.rowIndex);
		}
	}
	
	public void readyToAnimate(int expansionChangeCount)
	{
		// Stored so getChangeCount returns it, whatever expanded is.
		this._changeCount = expansionChangeCount;
				
		this.readyToExpandCollapse();
			
		this.gridView.refreshVisibleCells(false);
	}
	
	@Override
	protected int getChangeCount(boolean expanded)
	{
		return this._changeCount;
	}
	
	@Override
	protected void dataSet()
	{		
		super.dataSet();
		
		final JSONTreeNode item = (JSONTreeNode)this.getData();

		this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

		if (item != null)
		{
			this.getTextLabel().setText(JsonNodeUtility.getNodeTitle(item));
			String subText = item.getValue() != null? item.getValue().toString() : null;
			this.getSubTextLabel().setText(subText);
			this.getSubTextLabel().setTextWrapping(false);
			// The node's user info carries the expanded flag; null reads as collapsed.
			boolean isExpanded = item.getUserInfo() == null? false : (Boolean)item.getUserInfo();			
			
			// Path depth starts at 1 here, so depth-1 nodes sit at indent 0.
			this.setIndentLevel(item.getPath().getDepth() - 1);
			// Only containers with children expand, and they toggle when tapped anywhere on the
			// row; other rows are disabled yet drawn at full opacity.
			this.setIsExpandable(item.getIsContainer() && item.getChildCount() > 0);
			this.setIsExpanded(isExpanded);
			if (this.getIsExpandable())
			{
				this.enable();
				this.setExpansionHitArea(CPGridViewCellItemHitArea.ENTIRE_CELL);
			}
			else
			{
				this.disable();
				this.setIgnoreDisabledOpacity(true);
			}
			this.setCornerRadius(0.0);
			this.setEditMode(CPGridViewCheckBoxEditMode.NONE);
			
			if (item.getDataType() == JSONDataType.DICTIONARY)
			{
				this.setIcon(EMIcons.icons().getDictionaryIcon());
				this.setIconColor(ThemeManager.theme().getForegroundColor().getColor());
			}
			else if (item.getDataType() == JSONDataType.ARRAY)
			{
				this.setIcon(EMIcons.icons().getArrayIcon());
				this.setIconColor(ThemeManager.theme().getForegroundColor().getColor());
			}
			else if (item.getDataType() == JSONDataType.NUMBER)
			{
				this.setIcon(EMIcons.icons().getNumericIcon());
				this.setIconColor(ThemeManager.theme().getNumericTypeColor().getColor());
			}	
			else if (item.getDataType() == JSONDataType.STRING1)
			{
				// check if it's a date
				JSONEditorModel model = this._modelDelegate.getJsonModel();
				boolean isLeaf = !item.getIsContainer();
				// A leaf is looked up by its own path, a container by its path with a property
				// segment added.
				JSONPathExpression pathToCheck = isLeaf? item.getPath() : item.getPath().pathByAddingSegmentWithProp();				
				int columnIndex = model.getColumnIndex(pathToCheck);
				// An index of -1 means no matching column, and the node is treated as a plain
				// string.
				DashboardDataType colType = columnIndex != -1? model.getColumnType(columnIndex) : DashboardDataType.STRING1;
				
				// Icon
				if ((columnIndex != -1) && (colType != DashboardDataType.STRING1))
				{
					this.setIcon(EMIcons.icons().getDateIcon());
					this.setIconColor(ThemeManager.theme().getDateTypeColor().getColor());
				}
				else
				{
					this.setIcon(EMIcons.icons().getStringIcon());
					this.setIconColor(ThemeManager.theme().getTextTypeColor().getColor());
				}
			}	
			else if (item.getDataType() == JSONDataType.BOOLEAN1)
			{
				this.setIcon(EMIcons.icons().getBoolIcon());
				// Booleans share the numeric type colour.
				this.setIconColor(ThemeManager.theme().getNumericTypeColor().getColor());
			}	
			else if (item.getDataType() == JSONDataType.NULL)
			{
				this.setIcon(EMIcons.icons().getNullIcon());
				this.setIconColor(ThemeManager.theme().getForegroundColor().getColor());
			}	
			else
			{
				// Other types show no icon, so a reused cell drops the one from its previous node.
				this.setIcon(null);
			}
		}		
	}
}
