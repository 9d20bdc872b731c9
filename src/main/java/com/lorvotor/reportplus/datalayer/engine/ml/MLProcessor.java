/*
 * Runs a machine-learning post transformation on a data table. Each real row is turned into a map
 * from input name to value, the maps go to an AzureTaskExecutor, and the returned per-output
 * arrays are merged into a new table. Only AzureMLDataProcessingTask is handled; any other task
 * type reports an error. In combining mode each result row lines up with an input row, beside the
 * original columns. In append mode the results are added as new rows under the original data.
 * Failures go to the caller's error block and stop the flow by returning null or an empty
 * TaskHandle, so the success block runs only when a table was built.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.AzureMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingInputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingOutputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.MLPostTransformation;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataTable;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MLProcessor extends BaseDataTableProcessor {

    /**
     * Created once in the constructor and reused for every model run of this processor.
     */
    private AzureTaskExecutor _azureExecutor;

    public MLProcessor() {
        _azureExecutor = new AzureTaskExecutor();

    }

    /**
     * Returns the handle from executeModel unchanged.
     */
    public TaskHandle executeMLModel(IDataLayerContext context, IDataTable dataTable,
                              MLPostTransformation transformation, DataLayerDataTableSuccessBlock successBlock,
                              DataLayerErrorBlock errorBlock) {
        TaskHandle myTask = executeModel(context, dataTable, transformation, successBlock, errorBlock);

        return myTask;
    }

    @SuppressWarnings("Convert2Lambda")
    private TaskHandle executeModel(final IDataLayerContext context, final IDataTable dataTable,
                                    final MLPostTransformation transformation, final DataLayerDataTableSuccessBlock successBlock,
                                    final DataLayerErrorBlock errorBlock) {

        DataProcessingTask task = transformation.getDataProcessingTask();

        // Input conversion runs synchronously before the remote call. A null input means
        // getInputData has already reported the error, so only an empty handle is returned.
        if (task instanceof AzureMLDataProcessingTask) {
            ArrayList<DataColumn> dataColumns = getDataColumns(dataTable);
            final ArrayList<HashMap<String, Object>> inputData = getInputData(dataColumns, dataTable.getRowCount(), dataTable.hasTotalsRow(), task.getInputFields(), errorBlock);
            if (inputData == null)
                return new TaskHandle(); // interrupt table processing

            // The success callback casts the result to a list holding one array per output field.
            // It builds the new table and skips successBlock when building returned null, because
            // the error has then already been reported.
            return _azureExecutor.executeDataTask(context, (AzureMLDataProcessingTask) task, inputData,
                    task.getParameters(),
                    task.getOutputFields(), new DataLayerObjectSuccessBlock() {
                        @Override
                        public void invoke(Object result) {
                            @SuppressWarnings("unchecked")
                            ArrayList<Object> resultArrays = (ArrayList<Object>) result;
                            IDataTable newTable = createTableWithResult(context, dataTable, transformation, resultArrays, errorBlock);
                            if (newTable != null)
                                successBlock.invoke(newTable);
                        }
                    }, errorBlock);
        }

        // Reached for every task that is not an AzureMLDataProcessingTask.
        errorBlock.invoke(new ReportPlusError("Unsupported data processing task"));
        return new TaskHandle();
    }

    /**
     * Keeps the table's column order, so an index into this list matches dataTable.getColumn with
     * the same index.
     */
    private static ArrayList<DataColumn> getDataColumns(IDataTable dataTable) {
        ArrayList<DataColumn> ret = new ArrayList<DataColumn>();

        for (int ii = 0, count = dataTable.getColumnCount(); ii < count; ii++) {
            ret.add(dataTable.getDataColumn(ii));
        }

        return ret;
    }

    /**
     * Returns one map per real row, keyed by the input field names. First, each input is resolved
     * either to a source column index or to a fixed value, which is marked by -1. An empty field
     * name reports an error and returns null. So does an unknown result column, or a field with
     * neither a result column nor a fixed value. fixedValues gets one entry per input, with an
     * empty placeholder for column-backed inputs, so it can be read with the same index ii later.
     */
    public static ArrayList<HashMap<String, Object>> getInputData(ArrayList<DataColumn> dataColumns, int rowCount, boolean hasTotalsRow, ArrayList<DataProcessingInputField> inputFields, DataLayerErrorBlock errorBlock) {
        ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();

        // The rows sent are 0 to realRowCount-1, so the totals row, which is the last row, is
        // never sent. For example, rowCount 11 with a totals row gives 10 input maps.
        int realRowCount = hasTotalsRow ? rowCount - 1 : rowCount;
        int inputCount = inputFields.size();
        int colCount = dataColumns.size();
        ArrayList<String> inputNames = new ArrayList<String>();
        int[] inputNumInputs = new int[inputCount];

        ArrayList<Object> fixedValues = new ArrayList<Object>();

        for (int ii = 0; ii < inputCount; ii++) {
            DataProcessingInputField inputField = inputFields.get(ii);

            String fieldName = inputField.getInputColumnName();
            String resultColumn = inputField.getResultColumnName();

            if (StringHelper.isNullOrEmpty(fieldName)) {
                errorBlock.invoke(new ReportPlusError("No field name specified for input column #" + ii));
                return null;
            }

            inputNames.add(fieldName);

            if (!StringHelper.isNullOrEmpty(resultColumn)) {
                // column index
                fixedValues.add("");

                // Column names are compared with equals, so matching is exact and case-sensitive,
                // and the first match wins.
                int sourceIndex = -1;

                for (int jj = 0; jj < colCount; jj++) {
                    DataColumn sourceColumn = dataColumns.get(jj);

                    if (resultColumn.equals(sourceColumn.name)) {
                        sourceIndex = jj;
                        break;
                    }
                }

                if (sourceIndex < 0) {
                    errorBlock.invoke(new ReportPlusError("Column not found: " + resultColumn));
                    return null;
                }

                inputNumInputs[ii] = sourceIndex;
            } else {
                String fixedValue = inputField.getFixedValue();

                // Any non-null fixed value is accepted; only a null fixed value on an input
                // without a result column is an error.
                if (fixedValue != null) {
                    fixedValues.add(fixedValue);
                    inputNumInputs[ii] = -1;
                } else {
                    errorBlock.invoke(new ReportPlusError("No result column name specified for input column #" + ii));
                    return null;
                }
            }
        }

        // Fixed values are repeated unchanged in every row map.
        for (int rowIndex = 0; rowIndex < realRowCount; rowIndex++) {
            HashMap<String, Object> wrapperData = new HashMap<String, Object>();

            for (int ii = 0; ii < inputCount; ii++) {
                String inputName = inputNames.get(ii);
                int sourceIndex = inputNumInputs[ii];

                if (sourceIndex < 0) // fixed value
                {
                    wrapperData.put(inputName, fixedValues.get(ii));
                    continue;
                }

                DataColumn column = dataColumns.get(sourceIndex);

                // Date, date-time and time columns read Calendar objects from labels and send XML
                // date-time strings. NUMBER columns send wrapped doubles. Every other type sends
                // the label's toString. A null date or a NaN number leaves the key out of that
                // row's map entirely, while a null label of another type is sent as an empty
                // string.
                switch (column.type) {
                    case DATE:
                    case DATE_TIME:
                    case TIME: {
                        Calendar dtValue = column.labels == null ? null : (Calendar) column.labels[rowIndex];
                        if (!NativeNullableUtility.isNullDateTime(dtValue)) {
                            String dateStr = NativeDataLayerUtility.serializeXmlDateTime(NativeNullableUtility.unwrapDateTime(dtValue));
                            wrapperData.put(inputName, dateStr);
                        }
                        break;
                    }
                    case NUMBER: {
                        double numberValue = column.values == null ? Double.NaN : column.values[rowIndex];
                        if (!Double.isNaN(numberValue)) {
                            wrapperData.put(inputName, NativeDataLayerUtility.wrapDouble(numberValue));
                        }
                        break;
                    }
                    default:
                        Object value = (column.labels == null ? null : column.labels[rowIndex]);
                        String stringValue = value == null ? "" : value.toString();

                        wrapperData.put(inputName, stringValue);
                        break;
                }
            }

            ret.add(wrapperData);
        }

        return ret;
    }

    /**
     * Chooses between append and combining mode from the transformation. An empty result list, or
     * a null first array, returns the original table unchanged and skips the size check.
     */
    private static IDataTable createTableWithResult(IDataLayerContext context, IDataTable dataTable, MLPostTransformation transformation, ArrayList<Object> resultArrays, DataLayerErrorBlock errorBlock) {
        DataProcessingTask task = transformation.getDataProcessingTask();

        ArrayList<DataProcessingOutputField> outputFields = task.getOutputFields();
        boolean appendResults = transformation.getAppendResults();

        Object sampleResult = resultArrays.size() == 0 ? null : resultArrays.get(0);

        if (sampleResult == null) // no results, keep the original table
            return dataTable;

        // the size of the first result array gives the number of result rows
        int outputNumValues = sampleResult instanceof DoubleArrayBackedList ? ((DoubleArrayBackedList) sampleResult).getSize() : ((ObjectArrayBackedList)sampleResult).getSize();
        int dtRowCount = dataTable.getRowCount();
        // Excludes the totals row, matching the number of maps that getInputData produced.
        int realRowCount = dataTable.hasTotalsRow() ? dtRowCount - 1 : dtRowCount;

        if (appendResults)
            return createTableAppendingResults(context, dataTable, task, resultArrays, realRowCount, outputNumValues, errorBlock);
        else
            return createTableCombiningResults(context, dataTable, task, resultArrays, realRowCount, outputNumValues, errorBlock);
    }

    /**
     * Builds a table of the original columns, without the internal _rp_rowid column, followed by
     * one column per output field, each outputNumValues rows long. The data comes from
     * getResultDataColumns, which also enforces the row count. The schema is assembled here in the
     * same order so the schema and data columns line up. The original table's truncated flag is
     * copied.
     */
    private static IDataTable createTableCombiningResults(IDataLayerContext context, IDataTable dataTable,
                                                          DataProcessingTask task, ArrayList<Object> resultArrays, int realRowCount, int outputNumValues, DataLayerErrorBlock errorBlock) {
        int colCount = dataTable.getColumnCount();
        ArrayList<DataColumn> dataColumns = new ArrayList<DataColumn>();

        for (int ii = 0; ii < colCount; ii++)
            dataColumns.add(dataTable.getDataColumn(ii));

        ArrayList<DataColumn> resultData = getResultDataColumns(context, dataColumns, task, resultArrays, null, realRowCount, outputNumValues, errorBlock);

        if (resultData == null)
            return null;

        ArrayList<DataProcessingOutputField> outputFields = task.getOutputFields();

        ArrayList<TableColumn> schemaColumns = new ArrayList<TableColumn>();

        for (int ii = 0; ii < colCount; ii++) {
            // _rp_rowid must be skipped exactly as in getResultDataColumns; otherwise every later
            // schema column would describe the wrong data column.
            if (dataColumns.get(ii).name.equals("_rp_rowid"))
                continue;

            schemaColumns.add(dataTable.getColumn(ii));
        }

        int outputCount = outputFields.size();

        for (int ii = 0; ii < outputCount; ii++) {
            DataProcessingOutputField outputField = outputFields.get(ii);

            schemaColumns.add(createResultColumn(null, outputField.getResultColumnName(), outputField.getResultColumnName(),
                    outputField.getFeatureName(), null, outputField.getDataType()));
        }

        DataTable ret = new DataTable(context, schemaColumns, resultData, outputNumValues, false);
        ret.setTruncated(dataTable.getTruncated());

        return ret;
    }

    /**
     * Returns the source columns other than _rp_rowid followed by one column per output field,
     * built on the backing arrays of the result lists. It reports an error and returns null when
     * the result count differs from realRowCount, for example 10 input rows but 9 predictions.
     * resultArrays must hold one entry per output field in the same order: a DoubleArrayBackedList
     * for NUMBER outputs and an ObjectArrayBackedList otherwise, or the casts fail.
     */
    public static ArrayList<DataColumn> getResultDataColumns(IDataLayerContext context, ArrayList<DataColumn> dataColumns, DataProcessingTask task, ArrayList<Object> resultArrays, String columnPrefix,
                                                             int realRowCount, int outputNumValues, DataLayerErrorBlock errorBlock) {
        if (outputNumValues != realRowCount) {
            errorBlock.invoke(new ReportPlusError("Invalid result size, expected: " + realRowCount + ", received: " + outputNumValues));
            return null;
        }

        ArrayList<DataProcessingOutputField> outputFields = task.getOutputFields();
        int colCount = dataColumns.size();

        ArrayList<DataColumn> ret = new ArrayList<DataColumn>();

        for (int ii = 0; ii < colCount; ii++) {
            DataColumn column = dataColumns.get(ii);

            if (column.name.equals("_rp_rowid"))
                continue;

            ret.add(column);
        }

        int outputCount = outputFields.size();

        for (int ii = 0; ii < outputCount; ii++) {
            DataProcessingOutputField outputField = outputFields.get(ii);

            String columnName;
            // With a prefix p the column name becomes p.Result, while the label stays the bare
            // result column name.
            if (StringHelper.isNullOrEmpty(columnPrefix))
                columnName = outputField.getResultColumnName();
            else
                columnName = columnPrefix + "." + outputField.getResultColumnName();

            String label = outputField.getResultColumnName();

            if (outputField.getDataType() == DashboardDataType.NUMBER) {
                DoubleArrayBackedList data = (DoubleArrayBackedList) resultArrays.get(ii);
                ret.add(new DataColumn(new TableSchemaColumn(columnName, label, outputField.getDataType()), data.getBackingArray()));
            } else {
                ObjectArrayBackedList data = (ObjectArrayBackedList) resultArrays.get(ii);

                ret.add(new DataColumn(new TableSchemaColumn(columnName, label, outputField.getDataType()), data.getBackingArray()));
            }
        }

        return ret;
    }

    /**
     * Builds a table of the realRowCount original rows followed by outputNumValues result rows,
     * with the original columns first and one column per output field after them. In the original
     * rows the output cells are empty, except on the last real row, where an output with a
     * reference column copies that column's value. In the result rows the original cells are
     * empty. For example, 10 real rows and 3 results give 13 rows, and only row 9 carries
     * reference values.
     */
    private static IDataTable createTableAppendingResults(IDataLayerContext context, IDataTable dataTable, DataProcessingTask task, ArrayList<Object> resultArrays,
                                                          int realRowCount, int outputNumValues, DataLayerErrorBlock errorBlock)
    {
        ArrayList<DataProcessingOutputField> outputFields = task.getOutputFields();
        int outputCount = outputFields.size();

        int colCount = dataTable.getColumnCount();
        int lastRealRowIndex = realRowCount - 1;

        ArrayList<Object> columnValueArrays = new ArrayList<Object>();
        // valueArrayTypes is indexed like columnValueArrays, with original columns at 0 to
        // colCount-1 and output ii at colCount+ii. true marks NUMBER columns, which store doubles
        // with NaN as empty; the others store wrapped objects.
        boolean[] valueArrayTypes = new boolean[colCount + outputCount];
        int[] outputReferenceIndices = new int[outputCount];

        for (int ii = 0; ii < colCount; ii++) {
            if (dataTable.getColumn(ii).getType() == DashboardDataType.NUMBER) {
                columnValueArrays.add(new DoubleArrayBackedList(outputNumValues));
                valueArrayTypes[ii] = true;
            } else
                columnValueArrays.add(new ObjectArrayBackedList(outputNumValues));
        }

        for (int ii = 0; ii < outputCount; ii++) {
            DataProcessingOutputField outputField = outputFields.get(ii);

            if (outputField.getDataType() == DashboardDataType.NUMBER) {
                columnValueArrays.add(new DoubleArrayBackedList(outputNumValues));
                valueArrayTypes[colCount + ii] = true;
            } else
                columnValueArrays.add(new ObjectArrayBackedList(outputNumValues));

            // A reference column must exist and have the same data type as the output. Otherwise
            // the error is reported and the whole table is abandoned by returning null.
            if (outputField.getReferenceColumn() != null) {
                int inputIndex = getColumnIndex(dataTable, outputField.getReferenceColumn());

                if (inputIndex < 0) {
                    errorBlock.invoke(new ReportPlusError("Column not found: " + outputField.getReferenceColumn()));
                } else {
                    TableColumn inputCol = dataTable.getColumn(inputIndex);

                    if (inputCol.getType() != outputField.getDataType()) {
                        errorBlock.invoke(new ReportPlusError("Data type for " + outputField.getOutputColumnName() +
                                " should match the type for " + inputCol.getName()));
                    } else {
                        outputReferenceIndices[ii] = inputIndex;
                        // Skips the shared return null below once the reference column is valid.
                        continue;
                    }
                }

                return null;
            } else
                outputReferenceIndices[ii] = -1;
        }

        // Copies the real rows; the totals row is not carried into the new table.
        for (int rowIndex = 0; rowIndex < realRowCount; rowIndex++) {
            for (int jj = 0; jj < colCount; jj++) {
                if (valueArrayTypes[jj])
                    ((DoubleArrayBackedList) columnValueArrays.get(jj)).add(NativeDataLayerUtility.toDouble(dataTable.getValue(rowIndex, jj)));
                else
                    ((ObjectArrayBackedList) columnValueArrays.get(jj)).add(NativeDataLayerUtility.wrapNull(dataTable.getValue(rowIndex, jj)));
            }

            for (int ii = 0; ii < outputCount; ii++) {
                int index = colCount + ii;
                // Outside the last real row, or for outputs without a reference, the output cell
                // is left empty as NaN or a wrapped null.
                if (rowIndex != lastRealRowIndex || outputReferenceIndices[ii] < 0) {
                    if (valueArrayTypes[index])
                        ((DoubleArrayBackedList) columnValueArrays.get(index)).add(Double.NaN);
                    else
                        ((ObjectArrayBackedList) columnValueArrays.get(index)).add(NativeDataLayerUtility.wrapNull(null));
                } else {
                    if (valueArrayTypes[index])
                        ((DoubleArrayBackedList) columnValueArrays.get(index)).add(
                                NativeDataLayerUtility.toDouble(dataTable.getValue(rowIndex, outputReferenceIndices[ii])));
                    else
                        ((ObjectArrayBackedList) columnValueArrays.get(index)).add(NativeDataLayerUtility.wrapNull(
                                dataTable.getValue(rowIndex, outputReferenceIndices[ii])));
                }
            }
        }

        // Result row rowIndex takes element rowIndex of each result array. The original columns
        // get empty cells so the table stays rectangular.
        for (int rowIndex = 0; rowIndex < outputNumValues; rowIndex++) {
            for (int jj = 0; jj < colCount; jj++) {
                if (valueArrayTypes[jj])
                    ((DoubleArrayBackedList) columnValueArrays.get(jj)).add(Double.NaN);
                else
                    ((ObjectArrayBackedList) columnValueArrays.get(jj)).add(NativeDataLayerUtility.wrapNull(null));
            }

            for (int ii = 0; ii < outputCount; ii++) {
                int index = colCount + ii;

                if (valueArrayTypes[index]) {
                    double[] values = ((DoubleArrayBackedList) resultArrays.get(ii)).getInternalBackingArray();
                    ((DoubleArrayBackedList) columnValueArrays.get(index)).add(values[rowIndex]);
                } else {
                    Object[] rawValues = ((ObjectArrayBackedList) resultArrays.get(ii)).getBackingArray();
                    ((ObjectArrayBackedList) columnValueArrays.get(index)).add(NativeDataLayerUtility.wrapNull(rawValues[rowIndex]));
                }
            }
        }

        ArrayList<DataColumn> resultArrayList = new ArrayList<DataColumn>();
        ArrayList<TableColumn> schemaColumns = new ArrayList<TableColumn>();

        // Each original column gets a fresh schema column copying its name, label and type over
        // the new value array, while the table schema reuses the original TableColumn.
        for (int ii = 0; ii < colCount; ii++) {
            DataColumn column = dataTable.getDataColumn(ii);

            if (valueArrayTypes[ii]) {
                DoubleArrayBackedList data = (DoubleArrayBackedList) columnValueArrays.get(ii);
                resultArrayList.add(new DataColumn(new TableSchemaColumn(column.name, column.label, column.type), data.getBackingArray()));
            } else {
                ObjectArrayBackedList data = (ObjectArrayBackedList) columnValueArrays.get(ii);
                resultArrayList.add(new DataColumn(new TableSchemaColumn(column.name, column.label, column.type), data.getBackingArray()));
            }

            schemaColumns.add(dataTable.getColumn(ii));
        }

        for (int ii = 0; ii < outputCount; ii++) {
            int index = colCount + ii;
            DataProcessingOutputField outputField = outputFields.get(ii);

            if (outputField.getDataType() == DashboardDataType.NUMBER) {
                DoubleArrayBackedList data = (DoubleArrayBackedList) columnValueArrays.get(index);
                resultArrayList.add(new DataColumn(new TableSchemaColumn(outputField.getResultColumnName(), outputField.getResultColumnName(), outputField.getDataType()), data.getBackingArray()));
            } else {
                ObjectArrayBackedList data = (ObjectArrayBackedList) columnValueArrays.get(index);

                resultArrayList.add(new DataColumn(new TableSchemaColumn(outputField.getResultColumnName(), outputField.getResultColumnName(), outputField.getDataType()), data.getBackingArray()));
            }

            // Passes the reference column, or null when there is none, to createResultColumn for
            // the output's schema column.
            schemaColumns.add(createResultColumn(outputReferenceIndices[ii] < 0 ? null : dataTable.getColumn(outputReferenceIndices[ii]),
                    outputField.getResultColumnName(), outputField.getResultColumnName(), outputField.getFeatureName(), null, outputField.getDataType()));
        }

        // The row count is the real rows plus the result rows, for example 10 + 3 = 13.
        DataTable ret = new DataTable(context, schemaColumns, resultArrayList, realRowCount + outputNumValues, false);

        ret.setTruncated(dataTable.getTruncated());

        return ret;
    }
}
