/*
 * Adds calculated columns to a dataset and caches the result. The public transform builds a cache
 * key from the request and the calculated fields, appends it to the incoming dataset's key, and
 * runs the private transform as a unique task under that combined key. That task either returns a
 * cached "calc" dataset or calls calculateFields. calculateFields builds the output schema (the
 * input columns plus the calculated columns, with types inferred in dependency order), prepares a
 * loader, computes aggregations, copies rows through a CalculatedFieldsDataLoader and stores the
 * result. sortCalculatedFields produces the dependency order used for the sortedFields argument,
 * and getSelectClause reuses the same schema logic to produce SQL select expressions.
 */
package com.lorvotor.reportplus.datalayer.engine.transformations;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCacheKeySuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCachedTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerScheduledAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.IDatasetCacheService;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.CacheKeyGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluator;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;
import com.lorvotor.reportplus.datalayer.engine.util.DirectedGraph;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CalculatedFieldsTransformation implements IDatasetTransformation {
	/**
	 * Calculated fields in their given order; they feed the cache key and set the order in which
	 * calculated columns are appended to the schema.
	 */
	private ArrayList<Field> calculatedFields;
	/**
	 * The same fields in dependency order, so a field comes after any calculated field it
	 * references; type inference and the loader use this order, and fixTypeForCalculatedFields
	 * overwrites each field's type.
	 */
	private ArrayList<Field> sortedCalculatedFields;
	
	public CalculatedFieldsTransformation(ArrayList<Field> calcFields, ArrayList<Field> sortedFields) {
		calculatedFields = calcFields;
		sortedCalculatedFields = sortedFields;
	}

	@Override
	public TaskHandle transform(final IDataLayerContext context, final TabularDataServiceRequest request, final TransformDataset transformDataset, final DataLayerTransformDatasetSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		//The calculated fields are processed sequentially - a field's expression can use other calculated fields
		final TaskHandle task = new TaskHandle();
		
		// The key is produced asynchronously, so the handle below is returned at once and the real
		// work is attached to it later in the callback.
		CacheKeyGenerator.getCacheKeyWithFilters(context, request.getRequestContext().getUserContext(), request.getDataSource(), request.getDataSpec().getDataSourceItem(), request.getRequestContext().getDataSources(), null, calculatedFields, true, false, request.getMaxRows(), new DataLayerCacheKeySuccessBlock() {

			@Override
			public void invoke(final String cacheKey, Calendar lastModified) {
				request.getCacheSettings().setResourceLastModified(lastModified);
				
				// The calculated-field key is appended to the input dataset's key, so different
				// inputs with the same fields get different entries; for example "A" plus "B"
				// gives "AB", and a null dataset key leaves just "B".
				String cacheKeys = (transformDataset.getDataset().getCacheKey()  != null) ? transformDataset.getDataset().getCacheKey() + cacheKey : cacheKey;

				// Links the scheduled work to the handle that was already returned to the caller.
				task.setInternalTask(CalculatedFieldsTransformation.this.transform(context, request, transformDataset, cacheKeys, handler, errorHandler));
			}
			
		}, errorHandler);
		
		return task;
	}
	
	
	/**
	 * The loader here gets no input row or data loader because it is only used to build select
	 * expressions from the schema and sorted fields.
	 */
	public ArrayList<String> getSelectClause(final IDataLayerContext context, DatasetMetadata metadata, BaseSqlQueryGenerator qbFactory, HashMap globalVariablesContext, DataLayerErrorBlock errorHandler)
	{
		ArrayList<TableSchemaColumn> outputSchema = getOutputSchema(metadata, calculatedFields, sortedCalculatedFields, globalVariablesContext);
		CalculatedFieldsDataLoader calcLoader = new CalculatedFieldsDataLoader(context, null, null, outputSchema, sortedCalculatedFields, globalVariablesContext);
		
		return calcLoader.getSelectClause(context, qbFactory, errorHandler);
		
	}
	
	private TaskHandle transform(final IDataLayerContext context, final TabularDataServiceRequest request, final TransformDataset transformDataset, final String cacheKey, final DataLayerTransformDatasetSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		//The calculated fields are processed sequentially - a field's expression can use other calculated fields
		final boolean skipCache = (request.getCacheSettings().getSkipCache() || request.getCacheSettings().getSkipDatasetCache());
		final TaskHandle task = new TaskHandle();
		
		// executeUniqueTask is keyed by "calcdataset" plus the cache key; completionBlock ends
		// that unique task, so the wrapped handlers below call it before forwarding.
		task.setInternalTask(context.getTaskExecutor().executeUniqueTask("calcdataset", cacheKey, new DataLayerScheduledAsyncBlock() {
			public void invoke(final DataLayerBlock completionBlock) {		
				final DataLayerTransformDatasetSuccessBlock wrappedHandler = new DataLayerTransformDatasetSuccessBlock() {
					public void invoke(Object param) {	
						completionBlock.invoke();
						handler.invoke(param);
					}
					
				};
				
				final DataLayerErrorBlock wrappedErrorHandler = new DataLayerErrorBlock() {
					public void invoke(ReportPlusError error) {
						completionBlock.invoke();
						errorHandler.invoke(error);
					}
				};
		
				// Either the general skip flag or the dataset-specific one bypasses the cache
				// lookup, but the computed result is still written to the cache.
				if (skipCache) {
					calculateFields(context, request, cacheKey, transformDataset, task, completionBlock, wrappedHandler, wrappedErrorHandler);
					return;
				} 
				else {
					IDatasetCacheService datasetCache = context.getCache().getDatasetCache();
					// The lookup uses the "calc" namespace and rejects entries older than the
					// request's notOlderThan setting.
					datasetCache.getCachedDataset(request, "calc", cacheKey, request.getCacheSettings().getNotOlderThan(), new DataLayerCachedTransformDatasetSuccessBlock() {

						@Override
						public void invoke(Object param) {
							// A null result means a cache miss; the hit or miss is recorded in the
							// request's execution info before continuing.
							if (param != null)
							{
								request.getRequestContext().getExecutionInfo().setCalculatedDatasetCacheHit(true);
								wrappedHandler.invoke(param);
							}
							else
							{
								//cache miss
								request.getRequestContext().getExecutionInfo().setCalculatedDatasetCacheHit(false);
								calculateFields(context, request, cacheKey, transformDataset, task, completionBlock, wrappedHandler, wrappedErrorHandler);
							}
						}
					}, wrappedErrorHandler);
				} 
			}		
		}, errorHandler));
		
		return task;
	}
	
	private void calculateFields(final IDataLayerContext context, final TabularDataServiceRequest request, final String cacheKey, final TransformDataset transformDataset, final TaskHandle task, final DataLayerBlock completionBlock, final DataLayerTransformDatasetSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
			
		// The schema is built from the input dataset's metadata, so calculated columns follow all
		// existing columns.
		ArrayList<TableSchemaColumn> outputSchema = getOutputSchema(transformDataset.getDataset().getMetadata(), calculatedFields, sortedCalculatedFields, request.getGlobalVariablesContext());
		// Transposed fields are synced only when the dataset has them; otherwise the schema is
		// used as is.
		if (transformDataset.getTransposedFields() != null)
		{
			//sync up transposedFields, as calculated fields could have been added to the the metadata fields
			addCalcFieldsToTransposedFields(outputSchema, transformDataset);
		}
		
		final IDataLoader dbLoader = context.getDataset().getNewDataLoader(false, true, request.getRequestContext().getUserContext());
		
		// prepare receives the wrapped error handler; if it returns null, this method stops
		// without calling the success handler.
		final IDataRow inputRow = dbLoader.prepare(outputSchema, context, errorHandler);
		
		if (inputRow == null)
		{
			return;
		}
		
		// The loader evaluates expressions in sorted order against inputRow and writes into
		// dbLoader.
		final CalculatedFieldsDataLoader calculationLoader = new CalculatedFieldsDataLoader(context, inputRow, dbLoader, outputSchema, sortedCalculatedFields, request.getGlobalVariablesContext());
	
		// Aggregations are computed over the input before any rows are copied; each step runs in
		// the success callback of the one before it.
		calculationLoader.calculateAggregations(context, request.getRequestContext().getUserContext(), transformDataset, null,0, new DataLayerSuccessBlock() {
			
			public void invoke() {
				transformDataset.getDataset().copyToLoader(context, calculationLoader, new DataLayerSuccessBlock() {
					public void invoke() {
						// A cancelled task stops before caching, so nothing is stored or
						// delivered; the unique task still ends.
						if (task.getIsCancelled()) {
							completionBlock.invoke();
							return;
						}
						
						// dbLoader has collected the copied rows, and this is the dataset that
						// gets cached.
						IDataset d = dbLoader.getDataset();
						
						//cache it
						context.getCache().getDatasetCache().addDataset(request.getWidgetId(), "calc", cacheKey, d, new DataLayerCachedTransformDatasetSuccessBlock() {

							@Override
							public void invoke(Object param) {
								// The cache hands back the stored entry, which is forwarded as a
								// TransformDataset; the wrapped handler also ends the unique task.
								handler.invoke((TransformDataset)param);
							}
							
						}, errorHandler);
					}
				}, errorHandler);
			}
		}, errorHandler);
	}
	
	
	
	/**
	 * For metadata fields [Price, Qty] and a calculated field Total, this yields [Price, Qty,
	 * Total]; Total starts as STRING1 and then gets its inferred type.
	 */
	private ArrayList<TableSchemaColumn> getOutputSchema(DatasetMetadata metadata, ArrayList<Field> calcFields, ArrayList<Field> sortedCalculatedFields, HashMap globalVariablesContext) {
		ArrayList<TableSchemaColumn> m = DatasetMetadata.getSchemaFromDatasetFields(metadata.getFields());
		
		for (Field calcField : calcFields) {
			// The label falls back to the field name when no label is set.
			m.add(new TableSchemaColumn(calcField.getFieldName(), (calcField.getFieldLabel() != null) ? calcField.getFieldLabel() : calcField.getFieldName(), DashboardDataType.STRING1));
		}
		
		//the sorted fields are needed to get the type of calculated fields that reference other calc fields
		fixTypeForCalculatedFields(m, sortedCalculatedFields, globalVariablesContext);
		
		return m;
	}
	
	/**
	 * Types are inferred in the given order against a name-to-type map that is updated as it goes.
	 * If A = Price + 1 and B = A * 2, A's type is stored first, so B is inferred from A's real
	 * type rather than the STRING1 placeholder. Columns not in the list keep their existing types.
	 */
	private static void fixTypeForCalculatedFields(ArrayList<TableSchemaColumn> m, ArrayList<Field> calculatedFields, HashMap globalVariablesContext) {
		HashMap map = new HashMap();
		
		for (TableSchemaColumn f : m) {
			map.put(f.getName(), f.getType());
		}
		
		for (Field cf : calculatedFields) {
			DashboardDataType rt = ExprEvaluator.getResultType(cf.getExpression(), map, globalVariablesContext);
			// Updates the Field object itself, so the change is seen by everything else that holds
			// this field.
			cf.setFieldType(rt);
			map.put(cf.getFieldName(), rt);
		}
		
		// Copies the inferred types back onto the schema columns.
		for (TableSchemaColumn f : m) {
			f.setType((DashboardDataType) map.get(f.getName()));
		}
	}
	
	
	//when handling the transposed fields, some calculated fields could have been added to the base dataset 
	//this copies the fields that were added from the terminal output schema
	private void addCalcFieldsToTransposedFields(ArrayList<TableSchemaColumn> terminalOutputSchema, TransformDataset transformDataset) {
		// Starts after the existing transposed fields and appends only the extra schema columns;
		// with 3 transposed fields and 5 columns, columns 3 and 4 are added.
		for (int i = transformDataset.getTransposedFields().size(); i < terminalOutputSchema.size(); i++) {
			Field f = new Field();
			f.setFieldName(terminalOutputSchema.get(i).getName());
			f.setFieldLabel(terminalOutputSchema.get(i).getLabel());
			f.setFieldType(terminalOutputSchema.get(i).getType());
			transformDataset.getTransposedFields().add(f);
		}		
	}
	
	/**
	 * Returns the calculated fields ordered so that each one follows the calculated fields it
	 * references. References to ordinary columns add no edge. On a parse failure or when
	 * analyzeDependencies fails, this reports through errorHandler and returns null. If two fields
	 * share a name, the lookup map keeps the last one.
	 */
	public static ArrayList<Field> sortCalculatedFields(ArrayList<Field> calculatedFields, DataLayerErrorBlock errorHandler) {
		// The anonymous parse-error callback reads the current field and the handler through this
		// holder.
		final SortCalculatedFieldsState state = new SortCalculatedFieldsState();
		state.errorHandler = errorHandler;
		
		//map calcFields for easy lookup		
		HashMap calcFieldsMap = new HashMap();
		DirectedGraph dg = new DirectedGraph();
		
		for (Field field : calculatedFields) {
			dg.addNode(field.getFieldName());
			calcFieldsMap.put(field.getFieldName(), field);
		}
		
		state.currentField = null;
		
		for (Field field : calculatedFields) {
			state.currentField = field;
			
			// Returns the column names referenced by the expression, or null after calling the
			// error callback.
			ArrayList<String> tempList = ExpressionParser.getReferencedColumns(state.currentField.getExpression(), new DataLayerErrorBlock (){
				public void invoke(ReportPlusError error) {
					state.errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, "Parsing failed for field " + state.currentField.getFieldName() + " (" + state.currentField.getExpression() + "), parsing failed: " + error.getErrorMessage(), error.getNativeError()));
				}
			});
			
			if (tempList == null) {
				//exit due to error
				return null;
			}
			
			for (String s : tempList) {
				// Only names that match another calculated field become edges in the graph.
				if (calcFieldsMap.containsKey(s)) {
					//references another calcField. record dependency
					dg.addEdge(state.currentField.getFieldName(), s);
				}
			}
		}
		
		ArrayList<String> sortedFieldNames = new ArrayList<String>();
		ArrayList<String> invalidRefs = new ArrayList<String>();
		
		// analyzeDependencies fills the sorted names and collects invalid references; a false
		// result is reported with those references listed.
		if (dg.analyzeDependencies(sortedFieldNames, invalidRefs) == false) {
			state.errorHandler.invoke(new ReportPlusError("Invalid references found: " + EngineUtility.stringListToString(invalidRefs)));
			return null;
		}
		
		ArrayList<Field> res = new ArrayList<Field>(); 
		
		// Maps the sorted names back to their Field objects.
		for (String s : sortedFieldNames) {
			res.add((Field)calcFieldsMap.get(s));
		}
		
		return res;
	}

	@Override
	public String getTransformationName() {
		return "CalculatedFieldsTransformation";
	}
	
	/**
	 * Mutable holder read by the parse-error callback in sortCalculatedFields.
	 */
	static class SortCalculatedFieldsState {
		public Field currentField;
		public DataLayerErrorBlock errorHandler;
	}
}
