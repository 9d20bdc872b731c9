/*
 * Swaps the rows and columns of a dataset's table and hands the result on as a new
 * TransformDataset. transform fetches the source table from row 0. It rejects the table with a
 * CANT_TRANSPOSE_DATA error when it has more than MAX_ROWS rows, and otherwise wraps it in an
 * InMemoryTransposedTable view. Types are inferred on that view, then getTransposedFields builds
 * uniquely named fields and updateSchemaColumnNames copies those names back. Each column is then
 * turned into a DataColumn whose contents depend on its inferred type, and the format helpers
 * share one lazily created NativeTransposeFixedFormatter.
 */
package com.lorvotor.reportplus.datalayer.engine.transformations;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.RawDataAnalyzer;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.InMemoryDataset;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;
import com.lorvotor.reportplus.datalayer.engine.transpose.InMemoryTransposedTable;
import com.lorvotor.reportplus.datalayer.engine.transpose.NativeTransposeFixedFormatter;

import java.util.ArrayList;
import java.util.Calendar;

public class TransposeTransformation implements IDatasetTransformation
{
	/**
	 * Checked against the source table's row count, which becomes the transposed column count, so
	 * at most 201 columns come out, counting the label column; it is public and not final, so
	 * other code can change it.
	 */
	public static int MAX_ROWS = 200;

	
	/**
	 * Created on first use by whichever format helper runs first, and reused after that.
	 */
	NativeTransposeFixedFormatter _fixedFormatter;
	
	public  Number setMaxRows(Number value)
	{
		_maxRows = value; 
		return value; 
	}
	
	public  Number getMaxRows()
	{
		return _maxRows; 
	}
	
	/**
	 * Caps how many source columns become transposed rows; null, zero or a negative value leaves
	 * the count uncapped, because transform passes -1 for null and the transposed table only caps
	 * when the value is positive.
	 */
	private  Number _maxRows;
	
	@Override
	public TaskHandle transform( IDataLayerContext context,TabularDataServiceRequest request,TransformDataset ds,final DataLayerTransformDatasetSuccessBlock handler,final DataLayerErrorBlock errorHandler)
	{
		// Bundles the context and both callbacks into one final object so that the anonymous
		// success block below can reach them.
		final class TransformCallbacks 
		{
			public IDataLayerContext context;
			public DataLayerTransformDatasetSuccessBlock handler;
			public DataLayerErrorBlock errorHandler;
		};
		
		final TransformCallbacks callbacks = new TransformCallbacks();
		
		callbacks.context = context;
		callbacks.handler = handler;
		callbacks.errorHandler = errorHandler;
		
		int startRow = 0;
		
		// Failures while fetching the source data go straight to the caller's error handler, and
		// the transposition work happens only inside the success block.
		ds.getDataset().getTabularData(callbacks.context, startRow, new DataLayerInMemoryTableSuccessBlock() 
		{
			@Override
			public void invoke(InMemoryDataTable table)
			{
				// A source table with more rows than MAX_ROWS is rejected before any transposed
				// table is built, and the success handler is not called in that case.
				if (table.getRowCount() > MAX_ROWS)
				{
					callbacks.errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.CANT_TRANSPOSE_DATA, "Can't transpose data! There is a limit of 200 rows to allow transpose.", null));
					return;
				}
				
				RawDataAnalyzer analyzer = new RawDataAnalyzer();
				
				// Example: with _maxRows null the view gets -1 and exposes every source column
				// after the first as a row; with 5 and a 12-column source it exposes 5 rows
				// instead of 11.
				InMemoryTransposedTable transposedTable = new InMemoryTransposedTable(table, NativeDataLayerUtility.isNullInt(getMaxRows()) ? -1 : NativeDataLayerUtility.unwrapInt(getMaxRows()));
				
				// Types are inferred on the transposed view rather than on the source, so each
				// schema column describes one source row, except the first, which holds source
				// column names.
				ArrayList<TableSchemaColumn> newSchemaColumns = analyzer.inferTypes(transposedTable, 50, null);
				
				//update the field labels and names
				ArrayList<Field> fields = getTransposedFields(newSchemaColumns, transposedTable);
				
				//set the new column names in schema columns, based on the fields
				updateSchemaColumnNames(newSchemaColumns, fields);
				
				// The loop indexes newSchemaColumns by transposed column position, so it relies on
				// inferTypes returning one schema column per transposed column, in the same order.
				ArrayList<DataColumn> dataColumns = new ArrayList<DataColumn>();
				
				for (int i = 0; i < transposedTable.getColumnCount(); i++) 
				{
					// Numeric columns are stored as doubles, with null or non-numeric cells
					// becoming NaN; string columns get dates and doubles rendered as text; any
					// other type keeps its raw labels, except that strings are parsed into dates
					// with the column's inferred date format.
					if (newSchemaColumns.get(i).getType() == DashboardDataType.NUMBER)
						dataColumns.add(new DataColumn(newSchemaColumns.get(i), transposedTable.getValuesForColumn(i)));
					else if (newSchemaColumns.get(i).getType() == DashboardDataType.STRING1)
					{
						Object[] labels = transposedTable.getLabelsForColumn(i);
						for (int k = 0; k < labels.length; k++) 
						{
							if (labels[k] instanceof Calendar)
								labels[k] = formatDate((Calendar) labels[k]);
							else if (labels[k] instanceof Double)
								labels[k] = formatNumber((Double) labels[k]);
						}
						
						dataColumns.add(new DataColumn(newSchemaColumns.get(i), labels));
					}
					else
					{
						Object[] labels = transposedTable.getLabelsForColumn(i);
						updateLabels(labels, newSchemaColumns.get(i).getDateFormat());
						
						dataColumns.add(new DataColumn(newSchemaColumns.get(i), labels));
					}
				}
				
				// The row count comes from the transposed view, so it reflects the _maxRows cap.
				InMemoryDataset dataset = new InMemoryDataset(dataColumns, transposedTable.getRowCount(), callbacks.context);
				
				// The new dataset carries the deduplicated fields together with columns whose
				// schema names were set to match them.
				TransformDataset newDs = new TransformDataset(dataset, fields);
				callbacks.handler.invoke(newDs);
			}
		}, callbacks.errorHandler);
			
		return new TaskHandle();
	}
	
	/// Create fields used in TransformDataset, with unique names based on the schema columns
	private ArrayList<Field> getTransposedFields(ArrayList<TableSchemaColumn> newSchemaColumns, InMemoryTransposedTable  transposedTable)
	{
		// Builds one field per schema column, in the same order, which updateSchemaColumnNames
		// depends on; the names taken so far are searched linearly for each new name.
		ArrayList<String> columnNameSet = new ArrayList<String>();
		ArrayList<Field> fields = new ArrayList<Field>();
		
		for (int i = 0; i < newSchemaColumns.size(); i++) 
		{
			String columnName = newSchemaColumns.get(i).getName();
			DashboardDataType type = newSchemaColumns.get(i).getType();
			
			// For date, date-time and time columns the name is parsed with the column's inferred
			// date format; if that yields a date, the name is reformatted, and otherwise, or when
			// the name or format is empty, it is kept as is.
			if(type == DashboardDataType.DATE_TIME || type == DashboardDataType.DATE || type == DashboardDataType.TIME)
			{
				String dateFormat = newSchemaColumns.get(i).getDateFormat();
				
				if(!StringHelper.isNullOrEmpty(columnName) && !StringHelper.isNullOrEmpty(dateFormat))
				{
					Calendar value = NativeDateUtility.parseString(columnName, dateFormat);
					
					//just format the date, use the inferred type
					if(!NativeDateUtility.dateIsNull(value))
						columnName = formatDate(value, newSchemaColumns.get(i).getType());
					
				}
			}
			
			//make sure the column names are unique
			                                                                                                                                       
			String fieldName = columnName;
			
			// Duplicates get a numeric suffix starting at 2: names A, A, A become A, A_2, A_3, and
			// names A_2, A, A become A_2, A, A_3 because A_2 is already taken.
			int index = 2;
			while (columnNameSet.contains(fieldName)) 
				fieldName = columnName + "_" + index++;
				
			columnNameSet.add(fieldName);
			
			//generate the fields
			Field field = new Field();
			// The name and the label are both set to the deduplicated name.
			field.setFieldName(fieldName);
			field.setFieldLabel(fieldName);
			field.setFieldType(newSchemaColumns.get(i).getType());
			
			fields.add(field);
		}
		
		return fields;
	}
	
	/**
	 * Must run after getTransposedFields, since it pairs schema columns and fields by index and
	 * expects both lists to have the same length.
	 */
	private void updateSchemaColumnNames(ArrayList<TableSchemaColumn> newSchemaColumns, ArrayList<Field> fields)
	{
		for (int i = 0; i < newSchemaColumns.size(); i++) 
		{
			newSchemaColumns.get(i).setName(fields.get(i).getFieldName());
		}
	}
	
	/**
	 * Modifies the passed array in place, replacing only String entries with the parsed Calendar
	 * and leaving all other entries as they were.
	 */
	private void updateLabels(Object[] labels, String dateFormat)
	{
		for (int i = 0; i < labels.length; i++) 
		{
			if(labels[i] instanceof String)
				labels[i] = NativeDateUtility.parseString(labels[i].toString(), dateFormat);
		}
	}
	
	/**
	 * The type argument has no effect here, because the fixed formatter's formatDate substitutes
	 * DATE_TIME for whatever type it receives.
	 */
	private String formatDate(Calendar dt, DashboardDataType type)
	{
		if(_fixedFormatter == null)
			_fixedFormatter = new NativeTransposeFixedFormatter();
		
		return _fixedFormatter.formatDate(dt, type, null, false);
	}
	
	private String formatDate(Calendar dt)
	{
		if(_fixedFormatter == null)
			_fixedFormatter = new NativeTransposeFixedFormatter();
		
		return _fixedFormatter.formatDate(dt, DashboardDataType.DATE_TIME, null, false);
	}
	
	/**
	 * Receives Double labels unboxed to double, and returns US-style digits with no grouping
	 * separators.
	 */
	private String formatNumber(double val)
	{
		if(_fixedFormatter == null)
			_fixedFormatter = new NativeTransposeFixedFormatter();
		
		return _fixedFormatter.formatNumber(val);
	}
	
	@Override
	public String getTransformationName()
	{
		return "TransposeTransformation";
	}

	
}
