/*
 * Builds the grid's rows from a TabularDataSpec's fields, keeping those that match the current
 * view name and, if given, a case-insensitive search term. setTabularDataSpec must be called
 * first, because updateView, filterFields and moveItem all read the stored spec. Reordering a row
 * moves the same field inside the spec's own list, then invokes the callback passed at
 * construction.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

import java.util.ArrayList;

/**
 Datasource helper class for the metadata editor field list.

 @internal
 */
public class RVMetadataFieldListDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper
{
	// ------------------------------------------------------------------------------
	// Construction
	//------------------------------------------------------------------------------
	public RVMetadataFieldListDSH(CPGridViewColumnDefinition column, ExecutionBlock execution)
	{
		super(column);

		_widgetUpdatedBlock = execution;

		// Starts with every field shown until a caller picks another view.
		setCurrentView(view_AllFields);
	}

	// Views.
	public static String view_AllFields = "AllFields";
	/**
	 * View names are compared with equals, so any other string matches no fields.
	 */
	public static String view_VisibleFields = "VisibleFields";
	public static String view_HiddenFields = "HiddenFields";
	public static String view_UnmodifiedFields = "UnmodifiedFields";
	public static String view_ModifiedFields = "ModifiedFields";

	// Model
	private TabularDataSpec _dataSpec;
	private ExecutionBlock _widgetUpdatedBlock;
	
	// Current view.
	private String _currentView;

	public String setCurrentView(String val)
	{
		_currentView = val;
		return val;

	}
	public String getCurrentView()
	{
		return _currentView;
	}

	// Current filter.
	private String _searchTerm;
	
	// ------------------------------------------------------------------------------
	// Model data handling.
	//------------------------------------------------------------------------------
	public void setTabularDataSpec(TabularDataSpec dataSpec)
	{
		_dataSpec = dataSpec;
		updateFields(null);
	}

	private void updateFields(String term)
	{
		// A blank term is stored as null, which re-enables reordering.
		_searchTerm = CPStringUtility.isBlank(term) ? null : term;
		String view = getCurrentView();
		ArrayList<Field> fields = _dataSpec.getFields();
		ArrayList<Field> data = new ArrayList<Field>();
		
		int size = fields.size();
		
		for (int i = 0; i < size; ++i)
		{
			Field field = fields.get(i);
			
            if (matchesView(field, view) && (term == null || matchesSearchTerm(field, term)))
            {
                data.add(field);
            }
		}
		
		// Replaces the rows with a new filtered list; the spec's list itself is not changed here.
		this.setData(data);
	}
	
    /**
     * Rebuilds the rows for the current view and drops any search term.
     */
    public void updateView()
    {
    	updateFields(null);
    }
    
    /**
     * Moving rows is only mapped back to the spec when no search is active and the view is All or
     * Visible fields.
     */
    public boolean viewSupportsReordering()
    {
    	if (_searchTerm != null)
    		return false;
    	
    	String view = getCurrentView();
    	
    	if (view.equals(view_AllFields) || view.equals(view_VisibleFields))
    		return true;
    	
    	return false;
    }
    
    public void filterFields(String term)
    {
    	updateFields(term);
    }
	
	// ------------------------------------------------------------------------------
	// Helper methods.
	//------------------------------------------------------------------------------

	private static boolean matchesView(Field field, String view)
    {
        if (view.equals(view_AllFields))
        {
            return true;
        }

        if (view.equals(view_VisibleFields))
        {
            return RVCatalogMetadataHelper.isFieldVisible(field);
        }

        if (view.equals(view_HiddenFields))
        {
            return !RVCatalogMetadataHelper.isFieldVisible(field);
        }

        if (view.equals(view_ModifiedFields))
        {
            return RVCatalogMetadataHelper.isFieldModified(field);
        }

        if (view.equals(view_UnmodifiedFields))
        {
            return !RVCatalogMetadataHelper.isFieldModified(field);
        }

        return false;
    }

    /**
     * Checks the metadata label if set, then the field label, field name and metadata description,
     * returning on the first substring hit. E.g. term "date" matches name "OrderDate".
     */
    private static boolean matchesSearchTerm(Field field, String term)
    {
        if (RVCatalogMetadataHelper.isFieldLabelSet(field))
        {
            if (textMatchesSearchTerm(field.getMetadata().getLabel(), term))
            {
                return true;
            }
        }

        if (field.getFieldLabel() != null)
        {
            if (textMatchesSearchTerm(field.getFieldLabel(), term))
            {
                return true;
            }
        }

        if (field.getFieldName() != null)
        {
            if (textMatchesSearchTerm(field.getFieldName(), term))
            {
                return true;
            }
        }

        if (field.getMetadata() != null)
        {
            if (field.getMetadata().getDescription() != null)
            {
                if (textMatchesSearchTerm(field.getMetadata().getDescription(), term))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Lower-cases both sides so matching ignores case; null text or term never matches.
     */
    private static boolean textMatchesSearchTerm(String text, String term)
    {
        if (text == null || term == null)
        {
            return false;
        }

        String lowercaseText = text.toLowerCase();
        String lowercaseTerm = term.toLowerCase();

        return NativeStringUtility.contains(lowercaseText, lowercaseTerm);
    }

	public CPCellPath moveItem(CPCellPath from, CPCellPath to)
	{
		CPCellPath result = super.moveItem(from, to);

		// Keep the data spec's field order in sync with the moved item.
		updateDataSpecFieldsOrder(to.rowIndex);

		return result;
	}

	/**
	 * Puts the moved field right after its new predecessor in the spec list, or first if it has
	 * none, so fields missing from the filtered rows keep their positions. E.g. spec [A,B,C,D]
	 * with rows [A,C,D]; moving D to row 1 gives prev A at 0 and D at 3, so the spec becomes
	 * [A,D,B,C].
	 */
	private void updateDataSpecFieldsOrder(int newIndex)
	{
		Field field = (Field)getData().get(newIndex);
		Field prevField = (newIndex == 0) ? null : (Field)getData().get(newIndex-1);

		int oldFieldIndex = DashboardModelUtils.getFieldIndex(_dataSpec.getFields(), field.getFieldName());
		int prevFieldIndex = (prevField == null) ? -1 : DashboardModelUtils.getFieldIndex(_dataSpec.getFields(), prevField.getFieldName());

		// Removing the field shifts the following fields down by one.
		if (prevFieldIndex > oldFieldIndex)
			prevFieldIndex--;

		ArrayList<Field> fieldAry = _dataSpec.getFields();
		fieldAry.remove(oldFieldIndex);
		fieldAry.add(prevFieldIndex+1, field);
		// Tells the owner that the spec's field order changed.
		_widgetUpdatedBlock.invoke();
	}
}
