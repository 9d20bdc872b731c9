/*
 * Holder pairing a dataset with its transposed fields and optional provider totals. The setters
 * for the fields and totals are private, so after construction only the dataset can be replaced
 * from outside. The two-argument constructor leaves the totals null.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.IDataset;

import java.util.ArrayList;

public class TransformDataset {
	private IDataset _dataset;
	/**
	 * Public setter that returns the value it stores.
	 */
	public IDataset setDataset(IDataset value) {
		return _dataset = value;
	}
	public IDataset getDataset() {
		return _dataset;
	}
	private ArrayList<Field> _transposedFields;
	private ArrayList<Field> setTransposedFields(ArrayList<Field> value) {
		return _transposedFields = value;
	}
	public ArrayList<Field> getTransposedFields() {
		return _transposedFields;
	}
	private ProviderTotalResults _totalResults;
	private ProviderTotalResults setTotalResults(ProviderTotalResults value) {
		return _totalResults = value;
	}
	public ProviderTotalResults getTotalResults() {
		return _totalResults;
	}
	public TransformDataset(IDataset dataset, ArrayList<Field> transposedFields) {
		this(dataset, transposedFields, null);
	}
	public TransformDataset(IDataset dataset, ArrayList<Field> transposedFields,
			ProviderTotalResults totalResults) {
		this.setDataset(dataset);
		this.setTransposedFields(transposedFields);
		this.setTotalResults(totalResults);
	}
}
