/*
 * Holds the state a grid view reads: the current data table result, hierarchy details for
 * pivot-style tables, and an ordered list of column sort entries. setDataTable checks the first
 * column's type to decide whether the data is hierarchical. For hierarchical data it precomputes a
 * descriptor per row, a compact root-group number per row, and whether any row has parents.
 * getAdHocExpandedElementForRow, getNumberOfExpansionChildrenRows and getRowRootIndex read those
 * arrays, so setDataTable has to run first. Sort entries are replaced by column name, removed by
 * column index with later sort indexes shifted down, and pruned against a new result in
 * adjustAvailableSorts.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.PivotAdhocColumn;
import com.lorvotor.reportplus.datalayer.RowDescriptor;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.XmlaHierarchyColumn;

import java.util.ArrayList;

// A helper class to generate the necessary data sources for the grid visualization.
public class GridVisualizationDataSourceHelper extends CPGridViewDatasourceHelper {

    /**
     * One descriptor per table row, filled only for hierarchical data and set to null for flat
     * data.
     */
    RowDescriptor[] _rowDescriptors;
    IDataTableResult _dataTable;
    /**
     * Per row, a zero-based group number that goes up each time the root row index changes from
     * one row to the next; root row indexes 0,0,3,3,7 give 0,0,1,1,2.
     */
    int[] _rowRootIndex;
    /**
     * True when at least one row lists a parent; set by setDataTable.
     */
    boolean _hasExpansion;
    DataSpec _dataSpec;

    Widget _widget;

    /**
     * Row index of the grand total row, or -1 when there is none; getRowSeparatorCell compares
     * rows against it.
     */
    public int grandTotalRowIndex = -1;

    // Sorting
    ArrayList _columnSortInfos = new ArrayList();

    /**
     * Separator color for the grand total row and for the last row.
     */
    public int externalBorderColor;

    /**
     * Separator color for the row just above the grand total row.
     */
    public int grandTotalBorderColor;

    @Override
    public Object resolveDataObjectForRow(CPCellPath indexPath)
    {
    	return null;
    }

    public void clearColumnSortInfos()
    {
        _columnSortInfos.clear();
    }

    public ArrayList getColumnSorts()
    {
        return _columnSortInfos;
    }

    /**
     * An entry with the same column name is replaced in place and keeps the old sortIndex, so the
     * order of sorts is unchanged; otherwise the entry is appended. With [A(0), B(1)], adding B
     * with sortIndex 5 stores it at position 1 with sortIndex 1.
     */
    public void addColumnSortInfo(GridColumnSortInfo info)
    {
        for (int i = 0; i < _columnSortInfos.size(); i++) {
            if (((GridColumnSortInfo)_columnSortInfos.get(i)).columnName.equals(info.columnName))
            {
            	info.sortIndex = ((GridColumnSortInfo)_columnSortInfos.get(i)).sortIndex;
            	_columnSortInfos.remove(i);
            	_columnSortInfos.add(i, info);
                return;
            }
        }
        _columnSortInfos.add(info);
    }
    
    /**
     * Collects the columnIndex of each sort entry that matches a column of results, then removes
     * every entry whose columnIndex was not collected.
     */
    public void adjustAvailableSorts(IDataTableResult results, GridColumnSortInfo removeSort){

    	ArrayList availableSortIndexes = new ArrayList();

    	for (int index = 0; index < results.getTable().getColumnCount(); index++) {


    		TableColumn column = DataTableResultHelper.getColumnAtIndex(results, index);
    		// Only the column at removeSort's position passes a real index, so only that column
    		// can fall back to matching by index; every other column matches by name only.
    		int actualIndex = removeSort != null && index == removeSort.columnIndex ? removeSort.columnIndex : -1;
    		GridColumnSortInfo info = this.getSortInfoByColumnName(column.getName(), actualIndex);
    		if (info != null)
    		{
    			availableSortIndexes.add(Integer.valueOf(info.columnIndex));
    		}
    	}

    	// Pruning runs only when fewer matches were found than entries exist.
    	if(availableSortIndexes.size() < this.getNumberOfSorts()){
    		// Some sorts have been removed
    		for(int i = 0; i < this.getNumberOfSorts(); i++){

    			GridColumnSortInfo sortInfo = (GridColumnSortInfo)_columnSortInfos.get(i);
    			boolean found = false;
    			for(int j = 0; j < availableSortIndexes.size(); j++){
    				if(((Integer)availableSortIndexes.get(j)).intValue() == sortInfo.columnIndex){
    					found = true;
    					break;
    				}
    			}

    			if(!found){
    				// Removal also decrements the sortIndex of later entries, and the list
    				// shrinks, so the loop bound from getNumberOfSorts shrinks with it.
    				this.removeColumnSortInfo(sortInfo.columnIndex);
    				// We have removed something from the array that we are iterating over. Synch before incrementing
    				i--;
    			}
    		}

    	}
    }


    /**
     * Removes the matching entry and decrements the sortIndex of every entry stored after it;
     * [c2(0), c5(1), c7(2)] with columnIndex 5 leaves [c2(0), c7(1)].
     */
    public void removeColumnSortInfo(int columnIndex)
    {
        int indexToRemove = -1;
        boolean fRemoved = false;
        for (int i = 0; i < _columnSortInfos.size(); i++) {
            if (((GridColumnSortInfo)_columnSortInfos.get(i)).columnIndex == columnIndex)
            {
                indexToRemove = i;
                fRemoved = true;
            }
            else if (fRemoved) {
                ((GridColumnSortInfo)_columnSortInfos.get(i)).sortIndex -= 1;
            }
        }
        // With no match the list is left unchanged.
        if (indexToRemove != -1) {
            _columnSortInfos.remove(indexToRemove);
        }
    }

    public GridColumnSortInfo getSortInfo(int columnIndex)
    {
        for (int i = 0; i < _columnSortInfos.size(); i++) {
            if (((GridColumnSortInfo)_columnSortInfos.get(i)).columnIndex == columnIndex)
            {
                return (GridColumnSortInfo)_columnSortInfos.get(i);
            }
        }
        return null;
    }

    /**
     * A match by name wins; matching by columnIndex is tried only when actualIndex is not -1.
     */
    public GridColumnSortInfo getSortInfoByColumnName(String name, int actualIndex)
    {
        for (int i = 0; i < _columnSortInfos.size(); i++) {
            if (((GridColumnSortInfo)_columnSortInfos.get(i)).columnName.equals(name))
            {
                return (GridColumnSortInfo)_columnSortInfos.get(i);
            }
        }
        if(actualIndex != -1){
        	return this.getSortInfo(actualIndex);
        }else{
        	return null;
        }

    }

    // Returns the column's existing sort index, or the next free one if the column is not sorted.
    public int getNewSortIndex(int columnIndex)
    {
        for (int i = 0; i < _columnSortInfos.size(); i++) {
            if (((GridColumnSortInfo)_columnSortInfos.get(i)).columnIndex == columnIndex)
            {
                return ((GridColumnSortInfo)_columnSortInfos.get(i)).sortIndex;
            }
        }
        // Equals the list size, so a new sort goes after all existing ones; with 2 sorts it
        // returns 2.
        return getNumberOfSorts();
    }

    public int getNumberOfSorts()
    {
        return _columnSortInfos.size();
    }

    @Override
    public int getNumberOfRowsInSection( int section)
    {
        // Before a data table is set the grid shows no rows; the section argument is not used.
        if (_dataTable == null) {
            return 0;
        }

        return _dataTable.getTable().getRowCount();
    }

    /**
     * value must not be null, since its table is read right away.
     */
    public void setDataTable(IDataTableResult value) {
        _dataTable = value;
    	IDataTable dataTable = value.getTable();
    	boolean hierarchicalData = isDataHierarchical(value);

    	if(hierarchicalData){

        int rowCount = dataTable.getRowCount();

    		_rowDescriptors = new RowDescriptor[rowCount];

            _rowRootIndex = new int[rowCount];

    		int lastRootRowIndex = -1;
            int rootRowSuffix = -1;

    		for(int i = 0; i < rowCount; i++){
    			// Hierarchical tables must hold a HierarchyCell in column 0 of every row, or this
    			// cast throws.
    			HierarchyCell rowHeaderCell = (HierarchyCell)dataTable.getCell(i, 0);

        		RowDescriptor rowDescriptor = rowHeaderCell.getRowDescriptor();

                int currentIndex = rowDescriptor.getRootRowIndex();

                // Rows of one root must be contiguous to share a number; a root that reappears
                // after another root gets a new number.
                if( currentIndex != lastRootRowIndex){
                	lastRootRowIndex = currentIndex;
                    rootRowSuffix++;
                }

                _rowRootIndex[i] = rootRowSuffix;

        		_rowDescriptors[i] = rowDescriptor;
    		}

            // hasExpansion reads _rowDescriptors, so it must run after the loop has filled the
            // array.
            _hasExpansion = hasExpansion();

    	}else{
        	// Flat data clears hierarchy state, so getRowRootIndex returns the row index itself
        	// and expansion-child counts are 0.
        	_rowDescriptors = null;
            _rowRootIndex = null;
            _hasExpansion = false;
    	}
    }

    public boolean isDataHierarchical(IDataTableResult value){
    	if (value.getTable() == null || value.getTable().getColumnCount() <= 0){
    		return false;
    	}

    	TableColumn firstColumn = value.getTable().getColumns().get(0);

    	// Only a pivot ad hoc column or an XMLA hierarchy column in first place makes the data
    	// hierarchical.
    	return firstColumn instanceof PivotAdhocColumn || firstColumn instanceof XmlaHierarchyColumn;
    }

    public IDataTableResult getDataTable()
    {
        return _dataTable;
    }

    public DataSpec setDataSpec(DataSpec value)
    {
        _dataSpec = value;
        return _dataSpec;
    }

    public DataSpec getDataSpec()
    {
        return _dataSpec;
    }

    public VisualizationDataSpec getVisualizationDataSpec()
    {
        if (_widget == null)
        {
            return null;
        }
        else
        {
            return _widget.getVisualizationDataSpec();
        }
    }

    public Widget setWidget(Widget value)
    {
        _widget = value;
        return _widget;
    }

    public Widget getWidget()
    {
        return _widget;
    }

    /**
     * Builds the member path for a row: the unique names of its parents in descriptor order, then
     * the row's own unique name, or "" when that is null. With no parents the path holds one
     * element. It needs hierarchical data, because _rowDescriptors is indexed.
     */
    public AdHocExpandedElement getAdHocExpandedElementForRow(int index)
    {
        HierarchyCell cell = (HierarchyCell)_dataTable.getTable().getCell(index, 0);

    	AdHocExpandedElement element = new AdHocExpandedElement();

    	RowDescriptor descriptor = _rowDescriptors[index];

        int parentArrayLength = descriptor.getAbsoluteIndexesToParents().length;
        String name = "";

        if(parentArrayLength > 0){

            for(int i = 0; i < descriptor.getAbsoluteIndexesToParents().length; i++){
                int parentIndex = descriptor.getAbsoluteIndexesToParents()[i];
                String parentMember = ((HierarchyCell)_dataTable.getTable().getCell(parentIndex, 0)).getUniqueName();
                element.getPath().add(parentMember);
            }

        	element.getPath().add(cell.getUniqueName() != null ? cell.getUniqueName() : name);
        }else{
        	element.getPath().add(cell.getUniqueName() != null ? cell.getUniqueName() : name);
        }

        return element;
    }
    /**
     * Counts the rows whose parent list contains rowIndex at any position; the break counts each
     * row at most once. Flat data gives 0.
     */
    public int getNumberOfExpansionChildrenRows(int rowIndex)
    {
    	int numberOfChildren = 0;

    	if(_rowDescriptors != null){
	    	for(int i = 0; i < _rowDescriptors.length; i++){
	    		int[] indexesToParent = _rowDescriptors[i].getAbsoluteIndexesToParents();

	    		for(int j = 0; j < indexesToParent.length; j++){
	    			if(indexesToParent[j] == rowIndex){
	    				numberOfChildren++;
	    				break;
	    			}
	    		}
	    	}
    	}

        return numberOfChildren;
    }

    /**
     * Needs a non-null _rowDescriptors; within this class it is called only from the hierarchical
     * branch of setDataTable.
     */
    public boolean hasExpansion()
    {
        for(int i = 0; i < _rowDescriptors.length; i++){
    		int[] indexesToParent = _rowDescriptors[i].getAbsoluteIndexesToParents();
            if (indexesToParent.length > 0)
            {
                return true;
            }
    	}

        return false;
    }

    /**
     * For flat data, or an index past the array, the row index itself is returned.
     */
    public int getRowRootIndex(int index)
    {
        if (_rowRootIndex != null && index < _rowRootIndex.length)
        {
            return _rowRootIndex[index];
        }

        return index;
    }

    /**
     * With grandTotalRowIndex 10, row 9 gets grandTotalBorderColor, row 10 gets
     * externalBorderColor, and the last row also gets externalBorderColor; every other row gets
     * the grid's default separator color.
     */
    @Override
	public CPGridViewCellBase getRowSeparatorCell(CPGridView gridView, int row, int section)
	{
		String reuseIdentifier = "rowSep";
		// Reuses a dequeued separator cell when one is available, and otherwise creates one under
		// the same identifier.
		CPGridViewRowSeparatorCell rowSeparatorCell = (CPGridViewRowSeparatorCell)gridView.dequeueReusableCellWithIdentifier(reuseIdentifier);
		if (rowSeparatorCell == null) {
			rowSeparatorCell = new CPGridViewRowSeparatorCell(reuseIdentifier);
		}

		// This sets grand total row separator
		if(this.grandTotalRowIndex != -1 && row == this.grandTotalRowIndex - 1){
			rowSeparatorCell.setBackgroundColor(grandTotalBorderColor);
		}
        else if (this.grandTotalRowIndex != -1 && this.grandTotalRowIndex == row || this.getNumberOfRowsInSection(0) - 1 == row){
            rowSeparatorCell.setBackgroundColor(externalBorderColor);
        }else{
            rowSeparatorCell.setBackgroundColor(gridView.rowSeparatorColor);
        }

		return rowSeparatorCell;
	}
}
