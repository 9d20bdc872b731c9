/*
 * Preview pane for a JSON table selection: it shows either an empty state or a grid of loaded
 * rows, a horizontally scrolling row of removable filter chips, and a create-table button pinned
 * at the bottom. As the model update delegate, jsonModelUpdated stores the current model,
 * jsonPreviewDataUpdating shows progress, and jsonPreviewDataLoaded hides it, decides whether
 * there is data, rebuilds the filter chips from the model and relayouts. Removing a chip clones
 * the model, drops the row filter at that depth and hands the old copy to the model-changed block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONEditorModel;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONTree;

import java.util.ArrayList;

public class JsonAdvancedSelectorPreviewView extends CPViewBase implements JsonModelUpdateDelegate
{
	boolean _hasFilters = false;
	boolean _hasData = false;
	boolean _isTabbedView = false;		
	ObjectBlock _modelChangedBlock;
	JSONEditorModel _jsonModel;
	JsonAdvancedSelectorEmptyStateView _emptyState;
	CPLabel _tabLabel;
	/**
	 * Filter chips, separator cells, and both together in display order; _combinedCells is rebuilt
	 * on each load and drives the layout loop.
	 */
	ArrayList _filterCells;
	ArrayList _spacerCells;
	ArrayList _combinedCells;
	CPIconLabelButton _filtersLabel;
	CPScrollView _filtersScrollView;
	CPViewBase _containerView;
	GridVisualization _gridViz;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _createButton;
	
	public JsonAdvancedSelectorPreviewView(String tabTitle, ObjectBlock modelChangedBlock, final ExecutionBlock doneBlock)
	{				
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this._modelChangedBlock = modelChangedBlock;		
		
		// Empty state
		this._emptyState = new JsonAdvancedSelectorEmptyStateView();
		this.addView(this._emptyState);		

		// Tab label
		this._tabLabel = new CPLabel();
		this._tabLabel.setText(tabTitle);
		this._tabLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		this.addView(this._tabLabel);

		// filters UI control
		this._filterCells = new ArrayList();
		this._spacerCells = new ArrayList();
		this._filtersLabel = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		this._filtersLabel.disable();
		this._filtersLabel.setIgnoreDisabledOpacity(true);
		this._filtersLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filters) + ":");
		this._filtersLabel.setIcon(EMIcons.icons().getFilterOutlineIcon());
		this.addView(this._filtersLabel);
		this._filtersScrollView = new CPScrollView();
		this._filtersScrollView.setAlwaysBounceVertical(false);
		this.addView(this._filtersScrollView);
		this._containerView = new CPViewBase();
		this._filtersScrollView.addView(this._containerView);
		
		// Grid control
		this._gridViz = new GridVisualization(false);
		this.addView(this._gridViz);
		
		// Create table button
		this._buttonArea = new CPButtonAreaView();
		this.addView(this._buttonArea);
		this._createButton = this._buttonArea.addCenterButton(null, "", new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				doneBlock.invoke();
			}			
		}, CPIconButtonStyle.ACCENT);
		this._createButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.createTable));
	}
	
	/**
	 * This setting only shows or hides the tab label, so a relayout is triggered at once.
	 */
	public void isTabbedView(boolean value)
	{
		this._isTabbedView = value;
		this.triggerSizeChanged();
	}
			
	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);

		ThemeManager.theme().resolvePaddingForModal(w);
		// Narrow areas get 10-unit margins, others 20.
		int padding = ThemeManager.theme().isSmallArea(w)? ThemeManager.theme().getPadding10() : ThemeManager.theme().getPadding20();
		// The button area's height is reserved at the bottom in both branches.
		int sectionH = this._buttonArea.getCalculatedHeight(w);
		
		if (this._hasData)
		{
			// The create button is usable only while there are rows to show.
			this._createButton.enable();
			this._emptyState.setIsHidden(true);
			this._tabLabel.setIsHidden(!this._isTabbedView);
			this._gridViz.setIsHidden(false);
			
			int vpadding = ThemeManager.theme().getPadding5();
			int curY = ThemeManager.theme().getPadding10();

			// Tab label
			if (this._isTabbedView)
			{
				this._tabLabel.calculateSizeToFit();
				int txtH = this._tabLabel.getCalculatedHeight(); 
				measureView(this._tabLabel, ThemeManager.theme().getPadding20(), curY, w, txtH, ThemeManager.theme().getRestOpacity());
				curY += txtH + curY;
			}	
		
			// Filters
			if (this._hasFilters)
			{
				this._filtersLabel.setIsHidden(false);
				this._filtersScrollView.setIsHidden(false);
				
				this._filtersLabel.calculateSizeToFit();
				int filtW = this._filtersLabel.getCalculatedWidth();
				int cellH = this._filtersLabel.getCalculatedHeight();
				int cellWH = ThemeManager.theme().getSmallHitSize();
				
				// The label is centred vertically in a row as tall as the small hit size, and the
				// scroll view fills the rest of the width less a 20-unit right margin.
				this.measureView(this._filtersLabel, ThemeManager.theme().getPadding10(), curY + (cellWH - cellH)/2, filtW, cellH, 1.0);
				int curX = ThemeManager.theme().getPadding10() + filtW;
				int scrollW = w - (curX + ThemeManager.theme().getPadding20());
				this.measureView(this._filtersScrollView, curX, curY, scrollW, cellWH, 1.0);	
				curY += vpadding*2 + cellWH;
				
				// Filter cells
				curX = ThemeManager.theme().getPadding10();
				int cellW = 0;
				for (int i = 0; i < this._combinedCells.size(); i++)
				{
					CPGridViewCellBase cell = (CPGridViewCellBase)this._combinedCells.get(i);
					cell.calculateSizeToFit();
					cellW = cell.getCalculatedWidth();
					
					// Chips and separators go left to right inside the scroll view's container, 10
					// units apart, each as tall as the row.
					this._containerView.measureView(cell, curX, 0, cellW, cellWH, 1.0);

					curX += cellW + ThemeManager.theme().getPadding10();
				}
				
				// Content is at least as wide as the scroll view, so a short row still fills it,
				// while a longer row scrolls.
				this._filtersScrollView.setContentSize(Math.max(curX, scrollW), cellWH);
			}
			else
			{
				this._filtersLabel.setIsHidden(true);
				this._filtersScrollView.setIsHidden(true);
			
				if (!this._isTabbedView)
				{
					// With neither a tab label nor filters above it, the grid starts at the same
					// inset as its sides.
					curY = padding;
				}
			}
			
			// Grid
			this.measureView(this._gridViz, padding, curY, w - padding*2, h - sectionH - padding - curY, 1.0);
		}
		else
		{
			this._createButton.disable();
			this._gridViz.setIsHidden(true);
			this._filtersScrollView.setIsHidden(true);
			this._filtersLabel.setIsHidden(true);
			this._emptyState.setIsHidden(false);
			this._tabLabel.setIsHidden(true);

			this.measureView(this._emptyState, 0, 0, w, h - sectionH, 1.0);
		}
		
		// Buttons
		this.measureView(this._buttonArea, 0, h - sectionH, w, sectionH, 1.0);
	}
	
	@Override
	public void jsonPreviewDataUpdating()
	{
		// Progress goes on whichever view is showing now, the grid or the empty state.
		if (this._hasData)
		{
			ProgressHelper.showProgress(this._gridViz);
		}
		else
		{
			ProgressHelper.showProgress(this._emptyState);
		}
	}
	
	@Override
	public void jsonModelUpdated(JSONEditorModel model, JSONTree tree)
	{
		this._jsonModel = model;
	}
	
	@Override
	public void jsonPreviewDataLoaded(WidgetWrapper wp)
	{		
		this._hasFilters = true;
		
		// This still reads _hasData from before the load, so progress is hidden on the same view
		// it was shown on; resetting the flag first would pick the wrong view.
		if (this._hasData)
		{
			ProgressHelper.hideProgress(this._gridViz, false);
		}
		else
		{
			ProgressHelper.hideProgress(this._emptyState, false);
		}		
		
		this._hasData = false;
		
		if (wp != null)
		{
			if (wp.getData() != null)
			{				
				// Data counts only with at least one row; a null wrapper or null data leaves the
				// empty state showing.
				this._hasData = wp.getData().getTable().getRowCount() > 0;					
			}
			this._gridViz.setWidget(wp);
		}
		
		// Needs jsonModelUpdated to have supplied a model before data loads, since the filters are
		// read from it.
		this.generateFilterCells();
	
		this.triggerSizeChanged();
	}
	
	void generateFilterCells()
	{
		// Get filters
		ArrayList filters = new ArrayList();
		this._combinedCells = new ArrayList();
		this._hasFilters = false;
		// A negative iteration depth means there are no levels to check; otherwise depths 1 to
		// depth + 1 are queried, and each non-null row filter becomes a chip.
		if (this._jsonModel.getIterationDepth() >= 0)
		{
			for (int i = 1; i <= (this._jsonModel.getIterationDepth() + 1); i++)
			{
				Object rowFilter = this._jsonModel.getIncludeRowFilter(i);
				if (rowFilter != null)
				{
					this._hasFilters = true;
					JsonAdvancedFilter adv = new JsonAdvancedFilter(rowFilter.toString(), i);
					filters.add(adv);
				}
			}
		}
		
		//Reusable filter cells tracking
		ArrayList carryOverFilterCells = new ArrayList();
		
		// Remove filter cells we don't need (or won't reuse)
		if (this._filterCells.size() > 0)
		{
			CPViewBase cell = null;
			for (int i = 0; i < this._filterCells.size(); i++)
			{
				cell = (CPViewBase)this._filterCells.get(i);
				// Existing chips are kept up to the new filter count and given new data below; the
				// rest leave the container.
				if (i < filters.size())
				{
					carryOverFilterCells.add(cell);
				}
				else
				{
					this._containerView.removeView(cell);
				}
			}
			this._filterCells.clear();
		}
		
		// remove previous spacer cells
		CPViewBase spacerCell = null;
		for (int i = 0; i < this._spacerCells.size(); i++)
		{
			spacerCell = (CPViewBase)this._spacerCells.get(i);
			this._containerView.removeView(spacerCell);
		}
		
		// Generate filter cells and inject into scrollview
		int startDepth;		
		String spacerText;
		JsonAdvancedSelectorPreviewFilterSpacerCell spacer;
		JsonAdvancedSelectorPreviewFilterCell cell;
		int carryOverFiltersCount = carryOverFilterCells.size();
		for (int i = 0; i < filters.size(); i++)
		{
			// Separators mark skipped levels: filters at depths 2 and 5 get " ... /" before the
			// first and "/ ... / ... /" before the second, adjacent depths get just "/", and a
			// first filter at depth 1 gets no separator.
			spacerText = "";
			if (i > 0)
			{
				startDepth = ((JsonAdvancedFilter)filters.get(i - 1)).depth + 1;
				spacerText = "/";
				for (int d = startDepth; d < ((JsonAdvancedFilter)filters.get(i)).depth; d++)
				{
					spacerText += " ... /";
				}
			}
			else
			{
				for (int d = 1; d < ((JsonAdvancedFilter)filters.get(i)).depth; d++)
				{
					spacerText += " ... /";
				}	
			}
			if (!spacerText.equals(""))
			{
				spacer = new JsonAdvancedSelectorPreviewFilterSpacerCell();
				spacer.text = spacerText;				
				this._containerView.addView(spacer);
				this._spacerCells.add(spacer);
				this._combinedCells.add(spacer);
			}
			
			if (i < carryOverFiltersCount)
			{
				cell = (JsonAdvancedSelectorPreviewFilterCell)carryOverFilterCells.get(i);
			}
			else
			{
				cell = new JsonAdvancedSelectorPreviewFilterCell(new IntBlock()
				{
					@Override
					public void invoke(int depth)
					{
						// The model is cloned before the removal, so the change block receives the
						// state from before this filter went away; the block reads _jsonModel only
						// when clicked, so a reused chip acts on the current model.
						JSONEditorModel oldModel = _jsonModel.clone();
						_jsonModel.removeRowFilterAtDepth(depth);
						_modelChangedBlock.invoke(oldModel);
					}
				});
				this._containerView.addView(cell);				
			}
			cell.setData(filters.get(i));
			this._filterCells.add(cell);
			this._combinedCells.add(cell);
		}
	}
	
	@Override
	public void jsonChildrenLoaded(ArrayList value) {}
}
