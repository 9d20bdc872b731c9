/*
 * Narrows a dataset to the selected fields and filters by wrapping it in a FilteredDataset, or
 * passes it through unchanged when neither is set. The work is synchronous: the handler is called
 * before transform returns, and the handle returned has no work attached.
 */
package com.lorvotor.reportplus.datalayer.engine.transformations;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.FilteredDataset;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;

import java.util.ArrayList;

public class FilterTransformation implements IDatasetTransformation {
	private ArrayList<Field> _filters;
	private ArrayList<Field> _selectedFields;
	
	/**
	 * Setters return the value they were given.
	 */
	public ArrayList<Field> setSelectedFields(ArrayList<Field> value) { 
		_selectedFields = value; 
		return value;
	}
	
	public ArrayList<Field> getSelectedFields() { 
		return _selectedFields; 
	}
	
	public ArrayList<Field> setFilters(ArrayList<Field> value) { 
		_filters = value; 
		return value;
	}
	
	public ArrayList<Field> getFilters() { 
		return _filters; 
	}
	
	@Override
	public TaskHandle transform(IDataLayerContext context, TabularDataServiceRequest request, TransformDataset transformDataset, DataLayerTransformDatasetSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		// A null list and an empty list are treated the same; wrapping happens when either list
		// has entries.
		if ((getSelectedFields() != null && getSelectedFields().size() != 0) || (getFilters() != null && getFilters().size() != 0)) {
			FilteredDataset filteredDataset = new FilteredDataset(transformDataset.getDataset(), getSelectedFields(), getFilters(), 
					request.getRequestContext().getUserContext());
			
			// Replaces the dataset on the same TransformDataset object instead of creating a new
			// one.
			transformDataset.setDataset(filteredDataset);
			handler.invoke(transformDataset);
			return new TaskHandle();
		}
	
		handler.invoke(transformDataset);
		return new TaskHandle();
	}

	@Override
	public String getTransformationName() {
		return "FilterTransformation";
	}
}
