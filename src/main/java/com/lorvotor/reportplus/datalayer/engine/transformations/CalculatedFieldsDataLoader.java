/*
 * Evaluates calculated fields row by row while loading data. For each appended row, the calculated
 * expressions are computed in dependency order, written into the shared output row, and the row is
 * then forwarded to the wrapped loader, which also handles finishing, the dataset and the
 * statistics. The class is also the column provider for those expressions and reads values by name
 * from the same output row, so a field evaluated earlier in the order is visible to later ones.
 * Before loading, calculateAggregations can precompute aggregate subexpressions by querying a
 * database dataset, moving field by field and node by node through chained callbacks.
 * getSelectClause instead renders the expressions as SQL select clauses.
 */
package com.lorvotor.reportplus.datalayer.engine.transformations;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLoaderUtils;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.IInMemoryDataset;
import com.lorvotor.reportplus.datalayer.IQuery;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQuery;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluator;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprParsedExpression;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;
import com.lorvotor.reportplus.datalayer.engine.expressions.IExprColumnDataProvider;
import com.lorvotor.reportplus.datalayer.engine.expressions.IExprDataIterator;
import com.lorvotor.reportplus.datalayer.engine.expressions.aggregation.ExprAggregationFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class CalculatedFieldsDataLoader implements IDataLoader, IExprColumnDataProvider
{
	/**
	 * prepare and getPreparedRow both hand out this same row, so upstream values and calculated
	 * values land in one row that is passed on to outputLoader.
	 */
	private IDataRow outputRow;
	private IDataLoader outputLoader;
	private ArrayList<TableSchemaColumn> outputSchema;
	/**
	 * Calculated fields in evaluation order; evaluators and mapping use the same indices.
	 */
	private ArrayList<Field> evaluationOrderedFields;
	private ArrayList evaluators;
	private int calcFieldCount;
	/**
	 * mapping[i] is the output schema position that receives the value of
	 * evaluationOrderedFields[i].
	 */
	private int[] mapping;
	/**
	 * Column name to schema position, used when expressions read columns by name.
	 */
	private HashMap nameMapping;
	/**
	 * Number of rows appended so far; while a row is being evaluated it equals that row's
	 * zero-based index.
	 */
	private int rowNumber;

	public CalculatedFieldsDataLoader(IDataLayerContext context, IDataRow outputRow, IDataLoader outputLoader, ArrayList<Field> outputFields)
	{
		// Derives the schema and evaluation order from the field list and passes an empty global
		// variables map.
		this(context,
			outputRow,
			outputLoader,
			EngineUtility.tableSchemaColumnList(outputFields),
			sortedCalculatedFields(outputFields),
			new HashMap());
	}
	
	public static ArrayList<Field> sortedCalculatedFields(ArrayList<Field> outputFields)
	{
		// The ordering comes from CalculatedFieldsTransformation.sortCalculatedFields; any error
		// it reports goes to an error block that does nothing.
		return CalculatedFieldsTransformation.sortCalculatedFields(DashboardModelUtils.getCalculatedFields(outputFields), new DataLayerErrorBlock()
		{
			@Override
			public void invoke(ReportPlusError error)
			{
				
			}
		});
	}
	
	public CalculatedFieldsDataLoader(IDataLayerContext context, IDataRow outputRow, IDataLoader outputLoader, ArrayList<TableSchemaColumn> outputSchema, ArrayList<Field> evaluationOrderedFields, HashMap globalVariables)
	{
		this.outputRow = outputRow;
		this.outputLoader = outputLoader;
		this.outputSchema = outputSchema;
		this.evaluationOrderedFields = evaluationOrderedFields;
		
		this.evaluators = new ArrayList();
		this.calcFieldCount = this.evaluationOrderedFields.size();
		this.mapping = new int[this.calcFieldCount];

		for (int i = 0; i < this.calcFieldCount; i++)
		{
			Field field = this.evaluationOrderedFields.get(i);
			// Each field is parsed once here and gets its own evaluation context, so runtime
			// values set for one field's aggregations stay separate from the other fields' values.
			ExprParsedExpression parsed = ExpressionParser.parse(field.getExpression());
			ExprEvaluationContext evaluationContext = new ExprEvaluationContext(this, context);
			if (globalVariables != null)
			{
				evaluationContext.setRuntimeValue(ExprEvaluationContext.globalVariablesKey, globalVariables);
			}
			ExprEvaluator evaluator = new ExprEvaluator(evaluationContext, parsed.getNodes());
			this.evaluators.add(evaluator);
			
			int j = 0;
			// Linear search for the schema column with the field's name; the first match wins.
			for (TableSchemaColumn schemaField: outputSchema)
			{
				if (schemaField.getName().equals(field.getFieldName()))
				{
					mapping[i] = j;
					break;
				}
				
				j++;
			}
		}
		
		nameMapping = new HashMap();
		
		int i = 0;
		// If two schema columns share a name, the later position overwrites the earlier one.
		for (TableSchemaColumn schemaField: outputSchema)
		{
			nameMapping.put(schemaField.getName(), i);
			i++;
		}
		
		rowNumber = 0;
	}

	@Override
	public boolean appendRow(DataLayerErrorBlock errorHandler)
	{
		// Fields are evaluated in sorted order and each value is written into the row at once. A
		// field that refers to another calculated field therefore reads, through getColumnValue,
		// the value already computed for this row.
		for (int i = 0; i < this.calcFieldCount; i++)
		{
			Field field = this.evaluationOrderedFields.get(i);			
			
			ExprEvaluator evaluator = (ExprEvaluator) this.evaluators.get(i);
			Object value = evaluator.evaluate();

			int fieldIndex = mapping[i];
			DataLoaderUtils.setValue(this.outputRow, fieldIndex, field.getFieldType(), value);
		}

		// Incremented only after evaluation, so getCurrentRow reports the index of the row being
		// composed. It counts every row handed on, whatever outputLoader returns.
		this.rowNumber++;
		
		return this.outputLoader.appendRow(errorHandler);
	}
	
	@Override
	public int getRowCount()
	{
		return this.rowNumber;
	}

	@Override
	public boolean finished(boolean terminate, DataLayerErrorBlock errorHandler)
	{
		return this.outputLoader.finished(terminate, errorHandler);
	}

	@Override
	public IDataset getDataset()
	{
		return this.outputLoader.getDataset();
	}

	@Override
	public DatasetStats getDatasetStats()
	{
		return this.outputLoader.getDatasetStats();
	}

	@Override
	public IDataRow prepare(ArrayList<TableSchemaColumn> cols, IDataLayerContext context, DataLayerErrorBlock errorHandler)
	{
		// Ignores the requested columns and always returns the shared output row.
		return this.outputRow;
	}
	
	@Override
	public Object getColumnValue(String fieldName)
	{
		// Names outside the output schema read as null.
		if (!nameMapping.containsKey(fieldName))
		{
			return null;
		}
		
		int index = (Integer) nameMapping.get(fieldName);
		return this.outputRow.getObjectValue(index);
	}
	
	@Override
	public DashboardDataType getColumnType(String fieldName)
	{
		// Looks the name up without the presence check of getColumnValue, so the name must be in
		// the output schema.
		int index = (Integer) nameMapping.get(fieldName);
		TableSchemaColumn col = this.outputSchema.get(index);
		return col.getType();
	}

	@Override
	public int getCurrentRow() 
	{
		// return the row being populated while composing the calculated fields
		return this.rowNumber;
	}
	
	/**
	 * Call parameters captured by the callbacks of one calculateAggregations call; a new instance
	 * is made for each field position.
	 */
	class AggregationState
	{
		public int pos;
		public HashMap calcFields;
		public TransformDataset transformDataset;
		public IDataLayerContext context;
		public IDataLayerUserContext userContext;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		
		public IDataLoader dbLoader;
		public IDbDataset dbDataset;
	}
	
	/**
	 * Maps each calculated field name to its parsed expression nodes, which lets aggregation
	 * queries and select clauses expand references to other calculated fields.
	 */
	private HashMap getCalculatedFieldsNodes()
	{
		HashMap calcFields = new HashMap();
		
		for (int i = 0; i < this.calcFieldCount; i++)
		{
			Field field = this.evaluationOrderedFields.get(i);

			ExprEvaluator evaluator = (ExprEvaluator) this.evaluators.get(i);
			calcFields.put(field.getFieldName(), evaluator.getNodes());
		}
		
		return calcFields;
	}

	/**
	 * Precomputes aggregations for the calculated field at pos and then, through the continuation
	 * block, for each following position. The success handler runs once, after the last field. pos
	 * must be a valid index into the calculated fields. With three fields the chain runs pos 0, 1,
	 * 2, then the handler.
	 */
	public void calculateAggregations(final IDataLayerContext context, final IDataLayerUserContext userContext, TransformDataset transformDataset, HashMap calcFields, final int pos, final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
	{
		final AggregationState state = new AggregationState();
		state.context = context;
		state.userContext = userContext;
		state.transformDataset = transformDataset;
		state.pos = pos;
		state.handler = successHandler;
		state.errorHandler = errorHandler;
		
		state.dbDataset = null;
		
		// Aggregation queries run against a database dataset, so an in-memory dataset is first
		// copied into a new loader obtained from the context's dataset.
		if (state.transformDataset.getDataset().isMemoryDataset())
		{
			state.dbLoader = state.context.getDataset().getNewDataLoader(false, false, state.userContext);
			
			((IInMemoryDataset)state.transformDataset.getDataset()).copyToLoader(state.context, state.dbLoader, new DataLayerSuccessBlock()
			{
				@Override
				public void invoke()
				{
					state.dbDataset = (IDbDataset) state.dbLoader.getDataset();
				}
			}, state.errorHandler);
			// A failed copy has already reported its error through errorHandler.
			if (state.dbDataset == null)
			{
				return;
			}
		}
		else
		{
			if (!(state.transformDataset.getDataset() instanceof IDbDataset))
			{
				state.errorHandler.invoke(new ReportPlusError("DbDataset expected"));
				return;
			}
			
			state.dbDataset = (IDbDataset) state.transformDataset.getDataset();
		}
		
		// The name-to-nodes map is built on the first call and passed down the chain, so later
		// positions reuse it.
		state.calcFields = (calcFields == null) ? getCalculatedFieldsNodes() : calcFields;

		final Field field = this.evaluationOrderedFields.get(state.pos);			
		final ExprEvaluator evaluator = (ExprEvaluator) this.evaluators.get(state.pos);
		final ArrayList aggNodes = evaluator.getAggregationNodes();
		
		final DataLayerBlock dataLayerBlock = new DataLayerBlock()
		{
			@Override
			public void invoke()
			{
				int nextPos = state.pos + 1;
				
				if (nextPos < CalculatedFieldsDataLoader.this.calcFieldCount)
				{
					calculateAggregations(state.context, state.userContext, state.transformDataset, state.calcFields, nextPos, state.handler, state.errorHandler);
				}
				else
				{
					state.handler.invoke();
				}
			}
		};

		// A field without aggregation nodes moves straight on to the next position.
		if (aggNodes != null && aggNodes.size() > 0)
		{
			this.evaluateAggregationNodes(state.context, state.dbDataset, state.calcFields, aggNodes, 0, evaluator, dataLayerBlock, state.errorHandler);
		}
		else
		{
			dataLayerBlock.invoke();
		}
	}

	/**
	 * Runs the aggregation node at pos as a query against dbDataset and stores its result, then
	 * continues with the next node. After the last node, dataLayerBlock resumes the field chain.
	 * With two nodes: query node 0, store, query node 1, store, then dataLayerBlock.
	 */
	private void evaluateAggregationNodes(final IDataLayerContext context, final IDbDataset dbDataset, final HashMap calcFields, final ArrayList aggNodes, final int pos, final ExprEvaluator evaluator, final DataLayerBlock dataLayerBlock, final DataLayerErrorBlock errorHandler)
	{
		final ExprAggregationFunctionNode aggNode = (ExprAggregationFunctionNode) aggNodes.get(pos);
		DatasetQuery datasetQuery = aggNode.getDatasetQuery(evaluator.getEvaluationContext(), calcFields, errorHandler);
		
		// A missing dataset query, or a missing generated query, ends the chain here without
		// calling dataLayerBlock, so the success handler of calculateAggregations is not reached.
		if (datasetQuery == null)
		{
			return;
		}
		
		IQuery query = dbDataset.getQueryGenerator().generateQuery(context, datasetQuery, errorHandler);
		
		if (query == null)
		{
			return;
		}

		dbDataset.runTabularDataQuery(context, query, 0, new DataLayerInMemoryTableSuccessBlock()
		{
			@Override
			public void invoke(InMemoryDataTable inMemoryDataTable)
			{
				Object value = null;
				
				// Only the first cell of the result is used. That is the cell's label when the
				// column has no numeric values, and otherwise its first value wrapped as a double.
				// An empty result leaves null.
				if (inMemoryDataTable.getColumnCount() != 0 && inMemoryDataTable.getRowCount() != 0)
				{				
					DataColumn column = (DataColumn) inMemoryDataTable.getDataColumns().get(0);
					value = (column.values == null) ? column.labels[0] : NativeDataLayerUtility.wrapDouble(column.values[0]);
				}
				
				// The value is stored under the node's variable name in this field's own
				// evaluation context.
				evaluator.getEvaluationContext().setRuntimeValue(aggNode.getVariableName(), value);				
				
				int nextPos = pos + 1;
				
				if (nextPos < aggNodes.size())
				{
					evaluateAggregationNodes(context, dbDataset, calcFields, aggNodes, nextPos, evaluator, dataLayerBlock, errorHandler);
				}
				else
				{
					dataLayerBlock.invoke();
				}
			}
		}, errorHandler);
	}

	/**
	 * Builds one SQL select clause per calculated field, in evaluation order. References to other
	 * calculated fields are replaced by their nodes, the nodes are converted for a dataset query,
	 * and the generator renders them. Returns null as soon as any field fails, discarding the
	 * clauses already built.
	 */
	public ArrayList<String> getSelectClause(IDataLayerContext context, BaseSqlQueryGenerator baseSqlQueryGenerator, DataLayerErrorBlock errorHandler)
	{
		ArrayList<String> selectClauses = new ArrayList<String>();
		HashMap calcFields = getCalculatedFieldsNodes();
				
		for (int i = 0; i < this.calcFieldCount; i++)
		{
			ExprEvaluator evaluator = (ExprEvaluator) this.evaluators.get(i);
			ArrayList nodes = evaluator.getNodes();
			
			ExprEvaluationContext evalCtx = evaluator.getEvaluationContext();
			
			nodes = ExprAggregationFunctionNode.replaceCalculatedFieldReferences(nodes, calcFields);
			nodes = ExprAggregationFunctionNode.getDatasetQueryNodes(evalCtx, nodes, errorHandler);
			
			if (nodes == null)
			{
				return null;
			}
			
			String clause = baseSqlQueryGenerator.getSelectClause(context, nodes, errorHandler);
			if (clause == null)
			{
				return null;
			}
			selectClauses.add(clause);
		}
		return selectClauses;
	}

	@Override
	public IDataRow getPreparedRow()
	{
		return this.outputRow;
	}

	/**
	 * Nothing is buffered here, since each row is passed on in appendRow.
	 */
	@Override
	public void flush()
	{

	}
	
	/**
	 * Secondary loaders are not supported: none is created and merging does nothing.
	 */
	@Override
	public IDataLoader createSecondaryLoader()
	{
		return null;
	}
	
	@Override
	public void mergeSecondaryLoaders(ArrayList loaders)
	{
		
	}	
	
	@Override
	public boolean supportsSecondaryLoaders()
	{
		return false;
	}	

	/**
	 * No iterator is offered; expressions read data through getColumnValue and getCurrentRow.
	 */
	@Override
	public IExprDataIterator getIterator()
	{
		return null;
	}
}
