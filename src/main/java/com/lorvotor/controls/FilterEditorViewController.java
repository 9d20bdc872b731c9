/*
 * Builds a filter editor screen and keeps the shared snapshot's selection in step with the
 * checkboxes. The screen stacks fixed rows above the base grid: an optional date-rule cell, a
 * title and search row, a selection header and an "All" checkbox row. viewDidLoad creates these
 * rows and wires their callbacks before handing control to the base class, and dataReady reveals
 * them once the snapshot has loaded. createData turns the snapshot's values into cell infos, and
 * cellCheckedStateChanged changes selectedFilterValues and allItemsSelected, then refreshes the
 * header and, when needed, the grid.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;

public class FilterEditorViewController extends FilterEditorViewControllerBase
{
	/**
	 * Called with the filter after a rule other than "select values" is picked in
	 * showDateRulePicker. It may stay null, and that case is checked before use.
	 */
	private ObjectBlock _dateFilterTypeChanged;
	/**
	 * Returns the stored value so the call can be used as an expression.
	 */
	public ObjectBlock setDateFilterTypeChanged(ObjectBlock value) {
			_dateFilterTypeChanged = value;
			return value;
	}
	public ObjectBlock getDateFilterTypeChanged() {
			return _dateFilterTypeChanged;
	}
    /**
     * Identifier of the All row; cellCheckedStateChanged compares against it to tell the All row
     * from value rows.
     */
    public static final String All_VALUES_CELL_ID = "AllValuesCell";
    public static final String HEADER_CELL_ID = "HeaderCell";
    public static final String SEARCH_CELL_ID = "SearchCell";

    RPEditorSettingsStringCell _selectedDateCell;
    
    FilterEditorGridCell _fixedTopRow;
    
	FilterEditorGridHeaderCell _selectionInfoView;
    
    SearchFiltersGridCell _titleAndSearchView;
    
    /**
     * Backs the date cell; clicking that cell opens the rule picker through itemClickedAction.
     */
    RPEditorSettingsInfo _selectedCellInfo;
    FilterEditorCellInfo _allCellDataInfo;
    

    public FilterEditorViewController(FilterInfoSnapshot snapshot, WidgetViewDelegate delegate, DoubleObjectBlock loadValuesBlock, DoubleObjectBlock applyFiltersBlock)
    {
        super(snapshot, delegate, loadValuesBlock, applyFiltersBlock);
       
        
    }
    
    
    public void viewDidLoad()
    {
    	_selectedCellInfo = new RPEditorSettingsInfo();
		_selectedCellInfo.itemClickedAction = new ObjectBlock() {

			public void invoke(Object obj) {
				showDateRulePicker((RPEditorSettingsBaseCell)obj);
			}
		};
		_selectedCellInfo.setupCellAction = new ObjectBlock() {

			public void invoke(Object obj) {
				RPEditorSettingsInfo info = (RPEditorSettingsInfo)obj;
				info.displayNameLocalizationKey =  EMLocalizationKeys.selectValues;
			}
		};
		_selectedDateCell = new RPEditorSettingsStringCell("dateCell");
		_selectedDateCell.setData(_selectedCellInfo);
		
		// The date cell is added to the view in every case, but layoutSubviews only gives it space
		// for date filters that are not global and not in edit mode.
		getView().addView(_selectedDateCell);
    	
    	// Handed to the search row. It syncs the All row's checkbox with allItemsSelected, then
    	// rebuilds the header text and the grid.
    	ExecutionBlock updateFiltersAction = new ExecutionBlock() {

			public void invoke() {
				// refresh All Cell Checked Status
	        	if(getSnapshot().allItemsSelected)
	        	{
	        		setAllCellCheckedStatus(CPCheckedState.CHECKED);
	        	}
	        	else
	        	{
	        		setAllCellCheckedStatus(CPCheckedState.NOT_CHECKED);
	        	}
	        	
	        	updateSelectionInfoView();
	        	updateFilterGrid();
			}
		};
		ExecutionBlock navigateBackAction = new ExecutionBlock() {

			public void invoke() {
				navigateBack();
			}
		};
		ObjectBlock hierarchyAction = new ObjectBlock(){

			public void invoke(Object obj) {
				showHierarchyPopup((CPViewBase)obj);
			}
		};
		
		ExecutionBlock showSelectedOnlyAction =  new ExecutionBlock() {

			public void invoke() {
				// While allItemsSelected is true the toggle does nothing, so show-selected-only
				// mode cannot be entered from the header in that state.
				if(!getSnapshot().allItemsSelected)
				{
					getSnapshot().showSelectedItemsOnly = !getSnapshot().showSelectedItemsOnly;
					updateSelectionInfoView();		
		
					updateFilterGrid();
				}
			}
		};
        
        _allCellDataInfo = new FilterEditorCellInfo();
        _allCellDataInfo.text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
        _allCellDataInfo.checkedState = getCheckedStateForAllValuesCell();
        
        _titleAndSearchView = new SearchFiltersGridCell(SEARCH_CELL_ID, updateFiltersAction, navigateBackAction, hierarchyAction);
        				
        // titleText comes from the base class; when it is null the snapshot's friendly name is
        // shown instead.
        _titleAndSearchView.setTitleText(titleText != null ? titleText : getSnapshot().getFilterFriendlyName());
        
        _titleAndSearchView.setData(getSnapshot()); 
        
        _titleAndSearchView.setIsHidden(false);
        getView().addView(_titleAndSearchView);
        
        _selectionInfoView = new FilterEditorGridHeaderCell(CPTheme.itemGuideStyleMedium, HEADER_CELL_ID, showSelectedOnlyAction);		
		// Until the snapshot is loaded, the header is hidden and the search row is disabled;
		// dataReady reverses both.
		_selectionInfoView.disable();
		_selectionInfoView.setIsHidden(! getSnapshot().isLoaded);
		_titleAndSearchView.setEnabled(getSnapshot().isLoaded);
		_selectionInfoView.setIsFocusable(false);
		
		getView().addView(_selectionInfoView);
		
		_fixedTopRow = new FilterEditorGridCell(CPTheme.itemGuideStyleMedium, All_VALUES_CELL_ID);
		// The All row appears only once data is loaded and multiple selection is allowed, so
		// single-select filters never show it.
		_fixedTopRow.setIsHidden(! getSnapshot().isLoaded || ! getSnapshot().allowMultipleSelection);
		_fixedTopRow.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		// Routes the All row's checkbox changes to cellCheckedStateChanged on this controller.
		_fixedTopRow.setCheckedStateDelegate(this);		
		_fixedTopRow.setData(_allCellDataInfo);
		_fixedTopRow.onAttached();
		getView().addView(_fixedTopRow);
		
       // The base setup runs after every fixed row exists. updateSelectionInfoView then needs
       // _selectionInfoView and snapshot.values to be present.
       super.viewDidLoad();
       this.updateSelectionInfoView();
    }


	public void dataReady() {
		super.dataReady();
		// The null checks cover dataReady arriving before viewDidLoad has built the rows.
		if(_selectionInfoView != null)
		{
			_selectionInfoView.setIsHidden(false);
			_titleAndSearchView.setEnabled(true);
		}
		
		if(_fixedTopRow != null)
		{
			_fixedTopRow.setIsHidden( ! getSnapshot().allowMultipleSelection);
			if(! _fixedTopRow.getIsHidden())
			{
				// The All checkbox is re-synced with allItemsSelected only while the row is
				// visible.
				this.setAllCellCheckedStatus(this.getCheckedStateForAllValuesCell());
			}
		}
		this.updateSelectionInfoView();
		// Lays out again because the All row may have just become visible, which moves where the
		// grid starts.
		layoutSubviews(getView().getCurrentWidth(), getView().getCurrentHeight());
		
	}
	public void dataLoadingFailed(ReportPlusError error) {
		super.dataLoadingFailed(error);
	}

    
    public CPCheckedState getCheckedStateForAllValuesCell()
    {
    	// Only two states are produced; a partial selection reads as NOT_CHECKED.
    	return getSnapshot().allItemsSelected ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED ;
    }

    

    public ArrayList createData()
    {
        //get the items and create enough cells...
    	ArrayList dataItems = new ArrayList();
    	
    	// With neither list present there is nothing to show, and the apply button is left as it
    	// was.
    	if (getSnapshot().selectedFilterValues == null && getSnapshot().values == null) {
			return dataItems;
		}
    	
        // For example, with allowEmptySelection false and 0 selected values, Apply is disabled;
        // selecting any value enables it again on the next createData.
        if (!getSnapshot().allowEmptySelection && getSnapshot().selectedFilterValues.size() == 0)
        {
            setApplyButtonEnabledState(false);
        }
        
        else
        {
            setApplyButtonEnabledState(true);
        }
        
        // The row count follows the mode: with 10 values and 3 selected, selected-only mode builds
        // 3 rows and normal mode builds 10.
        int dataCount = getSnapshot().showSelectedItemsOnly ? 
        		getSnapshot().selectedFilterValues.size() : getSnapshot().values.size();
        		
        for (int i = 0; i < dataCount; i++)
        {
        	FilterEditorCellInfo dataInfo = new FilterEditorCellInfo();
        	dataInfo.displayedItem = getSnapshot().getSelectedItem(i, getSnapshot().showSelectedItemsOnly);
        	dataInfo.hasHierarchy = getSnapshot().hasHierarchy;
        	
        	if(getSnapshot().showSelectedItemsOnly)
        	{
        		dataInfo.text = getSnapshot().getSelectedItemName(i);
        		// Every row in selected-only mode is checked. Its valueIndex is looked up from the
        		// item, because the row index here does not match the position in values.
        		dataInfo.checkedState = CPCheckedState.CHECKED;
        		dataInfo.valueIndex = getValueIndexForSelectedItem(dataInfo.displayedItem);
        	}
        	else
        	{
        		dataInfo.text = getSnapshot().getFilterValueStringAt(i);      
        		dataInfo.checkedState = getSnapshot().getCheckedStateAt(i); 
        		// In normal mode the row index is the index into values.
        		dataInfo.valueIndex = i;
        	}
        	
        	dataInfo.allowMultipleSelection = getSnapshot().allowMultipleSelection;
			
            dataItems.add(dataInfo);
            
        }

        return dataItems;
    }

	
	public void showDateRulePicker(
			RPEditorSettingsBaseCell cell){
		// Holds the filter so the anonymous popup callback can reach it.
		final DateRulePickerClosure closure = new DateRulePickerClosure();
		closure.filter = (Filter)getSnapshot().getFilter();

		
		cell.showCellPopup(
			FiltersUtility.utility().getRuleByPopupItemsForFilter(
					closure.filter, 
				new CancellableObjectBlock() {
					public boolean invoke(Object obj ) {
						String selectedItem = (String)obj;
						
						// Choosing the localized "select values" entry leaves the rule unchanged.
						// Any other entry is applied as the rule type. Both paths return true.
						if (!selectedItem.equals(
								NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectValues))) {
								FiltersUtility.utility().setRuleTypeToFilter(closure.filter, selectedItem);
								if(getDateFilterTypeChanged() != null) {
									getDateFilterTypeChanged().invoke(closure.filter);
								}
						}
							
						return true;
					}
		},
		!getSnapshot().isInEditMode));
	}

	public void focusManagerRegistered() {
		super.focusManagerRegistered();
		// Passes the section id of the current focus manager to the view.
		String sectionId = CPKeyboardEventManager.getCurrentFocusManager().currentSection.sectionId;
		getView().focusManagerRegistered(sectionId);
    }

    /**
     * Stacks the fixed rows top-down and hands the remaining space to the base grid. For example,
     * with cellHeight 40 and CELL_SPACING 4 and no date cell, the search row sits at y, the header
     * at y+44, the All row at y+88, and the grid starts at y+128+getPadding10().
     */
    public void layoutSubviews(int x, int y, int width, int height)
    {
    	int nextY = y;
    	int cellHeight =  ThemeManager.theme().getMediumHitSize();
    	
    	// The date cell takes a row only for non-global date filters outside edit mode; otherwise
    	// the title row starts at y.
    	if(! getSnapshot().isInEditMode && getSnapshot().isDateFilter && ! getSnapshot().isGlobalFilter )
    	{
    		getView().measureView(_selectedDateCell, 0, nextY, width, cellHeight);
			nextY += cellHeight + CELL_SPACING;
    	}
    	
        getView().measureView(_titleAndSearchView, 0, nextY, width, cellHeight);
        nextY += cellHeight + CELL_SPACING;
       
        getView().measureView(_selectionInfoView, 0, nextY, width, cellHeight);
        nextY += cellHeight + CELL_SPACING;
        
        if(! _fixedTopRow.getIsHidden()){
	        getView().measureView(_fixedTopRow, 0, nextY, width, cellHeight);
	        nextY += cellHeight + ThemeManager.theme().getPadding10();
        }
        
        super.layoutSubviews(x, nextY, width, height);
    }

    public void loadNewGridData(int dataCount)
    {
    	// No-op override.
    	return;
    }
    
    public void showHierarchyPopup(CPViewBase button)
    {
    	// No-op override.
    	return;
    }

    class DateRulePickerClosure
    {
        public Filter filter;
    }
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState checkState) {
		FilterEditorGridCell selectedCell = (FilterEditorGridCell) cell;
		FilterEditorCellInfo itemInfo = (FilterEditorCellInfo) cell.getData();
		// The old flag is kept so the grid is rebuilt only when allItemsSelected flips, or in
		// single-select mode.
		boolean prevValue = getSnapshot().allItemsSelected;
		
		// The All row leaves show-selected-only mode, then either copies every value into the
		// selection or empties it.
		if(cell.getIdentifier().equals(All_VALUES_CELL_ID))
		{
			getSnapshot().showSelectedItemsOnly = false;
			if(checkState == CPCheckedState.CHECKED)
			{
				getSnapshot().allItemsSelected = true;
				getSnapshot().selectedFilterValues =  ArrayUtility.copyCPList(getSnapshot().values);
			}
			else
			{
				getSnapshot().allItemsSelected = false;
				getSnapshot().selectedFilterValues.clear();
			}
		}
		else
		{
			itemInfo.checkedState = checkState;
			
			// Unchecking any value while everything was selected clears allItemsSelected and
			// unchecks the All row before the item is removed.
			if(checkState == CPCheckedState.NOT_CHECKED)
			{
				if(getSnapshot().allItemsSelected)
				{
	    			getSnapshot().allItemsSelected = false;
		    		setAllCellCheckedStatus(CPCheckedState.NOT_CHECKED);
				}
				getSnapshot().selectedFilterValues.remove(itemInfo.displayedItem);				
			}
			else
			{
				// Cell is checked
				Object selectedItem = getSnapshot().createSelectedItem(itemInfo);
				
				// In single-select mode the earlier choice is cleared, so the selection ends up
				// holding only the new item.
				if (!getSnapshot().allowMultipleSelection)
	            {
	                getSnapshot().selectedFilterValues.clear();
	            }
				getSnapshot().selectedFilterValues.add(selectedItem);
				getSnapshot().previouslySelectedItem = selectedItem;
				
				// For example, with 5 values, checking the fifth one makes the sizes equal, so the
				// All row becomes checked.
				if(getSnapshot().selectedFilterValues.size() == getSnapshot().values.size())
				{
					getSnapshot().allItemsSelected = true;
					setAllCellCheckedStatus(CPCheckedState.CHECKED);
				}
				
			}
		}
		
    	updateSelectionInfoView();
    	
    	// In single-select mode the grid is always rebuilt, because clearing the selection at the
    	// step above changes rows other than the one clicked.
    	if(prevValue != getSnapshot().allItemsSelected
    			|| ! getSnapshot().allowMultipleSelection)
    	{
    		updateFilterGrid();
    	}	
	}

    protected void setAllCellCheckedStatus(CPCheckedState checkState)
    {
    	// Writes the state into the All row's info and re-applies it to the checkbox; this relies
    	// on _fixedTopRow having been created in viewDidLoad.
    	FilterEditorCellInfo data = (FilterEditorCellInfo) _fixedTopRow.getData();
    	data.checkedState = checkState;
    	_fixedTopRow.ensureChecked(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
    }
    
	 public void updateSelectionInfoView()
	{
	
		// The title shows how many values there are, taking the truncation flag into account, and
		// the selection text is built from the whole snapshot.
		_selectionInfoView.setTitleText(
				FiltersUtility.utility().getHeaderCellValueCountString(
					getSnapshot().values.size(), getSnapshot().isTruncated));
		
		_selectionInfoView.setSelectionText(
				FiltersUtility.utility().getHeaderCellSelectedItemsCountString(getSnapshot()));
	}
}
