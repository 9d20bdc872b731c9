/*
 * Wraps a source dataset with a list of selected fields and a list of filter fields, and answers
 * data requests by generating a filters or distinct-values query through the database dataset's
 * query generator. When the source reports itself as in memory, it is first copied into a new
 * loader from the context's dataset, and the query runs on the dataset that loader produces;
 * otherwise the source is cast to IDbDataset and queried directly. Results and errors go only
 * through the supplied callbacks, so callers must not expect data when a method returns.
 * getMetadata narrows the source metadata to the visible selected fields.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.IInMemoryDataset;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;

public class FilteredDataset implements IInMemoryDataset
{
	private IDataset source;
	private ArrayList<Field> selectedFields;
	/**
	 * Holds Field objects whose own filters are applied, not Filter objects.
	 */
	private ArrayList<Field> filters;
	private IDataLayerUserContext userContext;
	private String _cacheKey;

	public FilteredDataset(IDataset dataset, ArrayList<Field> fields, ArrayList<Field> filters, IDataLayerUserContext userContext)
	{
		this.source = dataset;
		this.selectedFields = fields;
		this.filters = filters;
		this.userContext = userContext;
	}

	/**
	 * Returns the key it stores.
	 */
	public String setCacheKey(String key)
	{
		_cacheKey = key;
		return key;
	}

	public String getCacheKey()
	{
		return _cacheKey;
	}

	/**
	 * The database path runs the query at once; the in-memory path runs it inside the copy's
	 * success callback.
	 */
	public void getTabularData(final IDataLayerContext context, final int maxRows, final DataLayerInMemoryTableSuccessBlock successBlock, final DataLayerErrorBlock errorBlock)
	{
		// Local holder class: the anonymous callbacks can capture only final locals, so the final
		// holder carries fields that are assigned after the callback is created.
		class TabularDataClosure
		{
			public IDataLoader dbLoader;
			public IDbDataset dbDataset;
		}		
		
		final TabularDataClosure closure = new TabularDataClosure();
		closure.dbDataset = null;
		
		
		if (this.source.isMemoryDataset()) {
			// The query runs in the success block, once the copy into the loader has finished.
			closure.dbLoader = context.getDataset().getNewDataLoader(false, false, userContext);
			
			((IInMemoryDataset)this.source).copyToLoader(context, closure.dbLoader, 
					new DataLayerSuccessBlock()
					{
						public void invoke(){
							closure.dbDataset = (IDbDataset)closure.dbLoader.getDataset();
							IQuery query = closure.dbDataset.getQueryGenerator().generateFiltersQuery(context, FilteredDataset.this.selectedFields, FilteredDataset.this.filters);
							closure.dbDataset.runTabularDataQuery(context, query, maxRows, successBlock, errorBlock);
						}
						
					}, errorBlock);
			// Returning here stops the direct query below, which would otherwise run before the
			// copy finishes and while dbDataset is still null.
			return;
		
		} else {
			closure.dbDataset = (IDbDataset)this.source;
		}

		IQuery query = closure.dbDataset.getQueryGenerator().generateFiltersQuery(context, this.selectedFields, this.filters);

		closure.dbDataset.runTabularDataQuery(context, query, maxRows, successBlock, errorBlock);
	}

	/**
	 * maxRows and the filter fields go to the distinct-values query generator; the run itself is
	 * given 0 as its row limit.
	 */
	public void getFieldDistinctValues(final IDataLayerContext context, final String fieldName, final DashboardDataType valueFieldType, final ArrayList<String> breakbyFields, final boolean filterIfEmpty, final Number maxRows, final DataLayerInMemoryTableSuccessBlock successBlock, final DataLayerErrorBlock errorBlock)
	{
		class DistinctValuesClosure
		{
			public IDataLoader dbLoader;
			public IDbDataset dbDataset;
		}		
		
		final DistinctValuesClosure closure = new DistinctValuesClosure();
		closure.dbDataset = null;
		// Runs on closure.dbDataset: at once for a database source, after the copy for one in memory.
		final DataLayerSuccessBlock runQuery = new DataLayerSuccessBlock()
		{
			public void invoke(){
				IQuery query = closure.dbDataset.getQueryGenerator().generateDistinctValuesQuery(
						context, 
						fieldName, 
						valueFieldType, 
						breakbyFields,
						filterIfEmpty, 
						maxRows, 
						FilteredDataset.this.filters,
						errorBlock);
				// A null query ends the call without invoking successBlock; the generator was
				// handed errorBlock for that case.
				if (query == null)
				{
					return;
				}
				closure.dbDataset.runTabularDataQuery(context, query, 0, successBlock, errorBlock);
			}
		};
		
		
		// The same copy-then-query order as getTabularData, with the shared runQuery block invoked
		// once the copied dataset is available.
		if (this.source.isMemoryDataset()) {
			closure.dbLoader = context.getDataset().getNewDataLoader(false, false, userContext);
			
			((IInMemoryDataset)this.source).copyToLoader(context, closure.dbLoader, 
					new DataLayerSuccessBlock()
					{
						public void invoke(){
							closure.dbDataset = (IDbDataset)closure.dbLoader.getDataset();
							runQuery.invoke();
						}
						
					}, errorBlock);
		
		} else {
			closure.dbDataset = (IDbDataset)this.source;
			runQuery.invoke();
		}
	}

	/**
	 * A null selected-fields list means the source metadata is returned unchanged.
	 */
	public DatasetMetadata getMetadata()
	{
		DatasetMetadata metadata = this.source.getMetadata();
		if (this.selectedFields != null)
		{
			metadata = this.applySelectedFields(metadata);
		}
		return metadata;
	}

	/**
	 * Builds the new metadata in selected-field order, leaving out hidden fields and names that
	 * the source metadata does not contain.
	 */
	private DatasetMetadata applySelectedFields(DatasetMetadata metadata)
	{
		DatasetMetadata newMetadata = new DatasetMetadata();
		for (Field field : this.selectedFields)
		{
			if (field.getIsHidden())
			{
				continue;
			}
			DatasetField matchingField = metadata.getFieldWithName(field.getFieldName());
			if (matchingField == null)
			{
				continue;
			}
			newMetadata.addField(matchingField);
		}
		return newMetadata;
	}

	public void saveInFile(IDataLayerContext context, String filePath, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		errorBlock.invoke(new ReportPlusError("Not implemented"));
	}

	public void copyToLoader(IDataLayerContext context, IDataLoader loader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		if (this.source.isMemoryDataset()) 
		{
			errorBlock.invoke(new ReportPlusError("In-memory filtering not implemented"));
		}
		else
		{
			// Runs the filters query on the database source and streams its results into the given
			// loader.
			IDbDataset sourceDataset = (IDbDataset)this.source;
			IQuery query = sourceDataset.getQueryGenerator().generateFiltersQuery(context, this.selectedFields, this.filters);

			sourceDataset.runLoaderQuery(context, query, loader, successBlock, errorBlock);
		}
		
	}

	public IDatasetIterator iterator(DataLayerErrorBlock errorBlock) {
		// implementation of iterator() to comply with IInMemoryDataset
		errorBlock.invoke(new ReportPlusError("Iterator not implemented for Filtered dataset"));
		return null;
	}

	/**
	 * Reports true for every source, so a FilteredDataset wrapping another one sends the outer one
	 * down the copyToLoader path of the inner one.
	 */
	public boolean isMemoryDataset() {
		return true;
	}

}
