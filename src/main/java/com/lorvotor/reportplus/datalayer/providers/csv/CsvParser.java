/*
 * Reads a CSV byte stream on the context's task executor and feeds its rows to an IDataLoader in
 * two phases. The encoding and separator come from the data source item's parameters or are
 * detected from the stream. Bytes are then read in 2 MiB chunks, decoded and split into lines, and
 * an unfinished last line is carried into the next chunk. The header line plus up to 100 data rows
 * are buffered as string lists; endInferPhase infers column types, prepares the loader and replays
 * them, and later lines are parsed straight into the loader's row. A shared LoadDataState carries
 * the inputs and a cancelled flag that the returned TaskHandle sets and the loop checks after each
 * line.
 */
package com.lorvotor.reportplus.datalayer.providers.csv;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IProgressMonitor;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.RawDataAnalyzer;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.FileEncodingInfo;
import com.lorvotor.reportplus.datalayer.engine.NativeEncodingSupport;
import com.lorvotor.reportplus.datalayer.engine.RPDataRow;
import com.lorvotor.reportplus.datalayer.engine.RawData;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

import java.io.InputStream;
import java.util.ArrayList;

public class CsvParser
{
    public CsvParser()
    {
    }

    /**
     * Returns right after queuing the work; rows, completion and errors arrive later through
     * loader, handler and errorHandler from inside the queued block. request must not be null,
     * because its maximum row count is read here before the work is queued.
     */
    public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, InputStream stream, IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        // Anonymous classes can only capture effectively final locals, so values that both the
        // worker block and the cancel block must change live in this holder object: above all
        // cancelled, and the stream, which may be replaced.
        final LoadDataState state = new LoadDataState();
        state.context = context;
        state.request = request;
        state.stream = stream;
        state.loader = loader;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.cancelled = false;
        // A missing maximum becomes -1. Every later check uses maxRows > 0, so -1 and 0 both mean
        // no row limit, while 50 stops after the header line plus 50 data rows.
        state.maxRows = (NativeDataLayerUtility.isNullInt(state.request.getMaxRows()) ? -1 : NativeDataLayerUtility.unwrapInt(state.request.getMaxRows()));
    
        state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
                                                {
                                                    @Override
                                                    public void invoke()
                                                    {
                                                        // The data source item may be null, and then each
                                                        // parameter lookup below yields null: the encoding
                                                        // is detected, the separator is detected, and no
                                                        // date format is passed to type inference.
                                                        BaseDataSourceItem dataSourceItem = state.request.getDataSourceItem();
                                                
                                                        final String dateFormat = dataSourceItem != null && dataSourceItem.getParameters().containsKey(EngineConstants.paramDateFormat) ? (String)dataSourceItem.getParameters().getObjectValue(EngineConstants.paramDateFormat) : null;
                                                        String inputEncoding = dataSourceItem != null && dataSourceItem.getParameters().containsKey(EngineConstants.paramEncoding) ? (String)dataSourceItem.getParameters().getObjectValue(EngineConstants.paramEncoding) : null;
                                                
                                                        FileEncodingInfo fileEncodingInfo;
                                                        if (inputEncoding == null)
                                                        {
                                                            // this created a resettable stream. This is stored in state.stream and will be used
                                                            state.stream = NativeDataLayerUtility.createResettableStream(state.stream);
                                                            fileEncodingInfo = NativeEncodingSupport.detectEncoding(state.stream);
                                                            // no point of continuing if there is not selected or detected encoding 
                                                            if (fileEncodingInfo == null)
                                                            {
                                                                // This early return comes before the loader is
                                                                // prepared or finished and before handler runs, so
                                                                // errorHandler is the only callback the caller
                                                                // receives.
                                                                state.errorHandler.invoke(new ReportPlusError("No encoding selected or detected for CSV file"));
                                                                state.cancelled = true;
                                                                return;
                                                            }
                                                        }
                                                        else
                                                        {
                                                            // An explicit encoding skips detection; the BOM
                                                            // length skipped on the first chunk then comes from
                                                            // this info object and not from the stream.
                                                            fileEncodingInfo = new FileEncodingInfo(inputEncoding, false);
                                                        }
                                                
                                                        String delimiterArg = dataSourceItem != null && dataSourceItem.getParameters().containsKey("Separator") ? (String)dataSourceItem.getParameters().getObjectValue("Separator") : null;
                                                
                                                        char separator;
                                                        // Only the first character of the Separator
                                                        // parameter counts, and an upper-case T means tab:
                                                        // Tab gives a tab character, ; gives ;, and || gives
                                                        // a single |.
                                                        if (!NativeDataLayerUtility.isEmptyValue(delimiterArg))
                                                        {
                                                            separator = delimiterArg.toCharArray()[0];
                                                            if (separator == 'T')
                                                            {
                                                                separator = '\t';
                                                            }
                                                        }
                                                        else
                                                        {
                                                            // With no separator given, up to 1024 decoded
                                                            // characters from the start of the stream are
                                                            // sampled and passed to
                                                            // CsvDataProvider.detectCsvSeparator; the stream is
                                                            // wrapped before this read, as for encoding
                                                            // detection.
                                                            state.stream = NativeDataLayerUtility.createResettableStream(state.stream);
                                                            char[] characterBuff = NativeEncodingSupport.readCharactersFromStream(state.stream, 1024, fileEncodingInfo, true);
                                                            separator = CsvDataProvider.detectCsvSeparator(characterBuff);
                                                        }
                                                
                                                        // One row object is reused for every line: the
                                                        // parser writes fields into it, and it is cleared
                                                        // after each line is copied or appended. During the
                                                        // inference phase it is an RPDataRow whose infer
                                                        // data is copied out; after that it is replaced by
                                                        // the loader's row.
                                                        IDataRow row = new RPDataRow();
                                                        final CsvRowParser parser = new CsvRowParser(separator, row);
                                                
                                                        // inferData collects one string list per line for
                                                        // type inference, with the header line first.
                                                        ArrayList inferData = new ArrayList();
                                                        // Bytes are read in chunks of 2 MiB (2 * 1024 *
                                                        // 1024).
                                                        final int BufferSize = 2097152;
                                                        byte[] buffer = new byte[BufferSize];
                                                        // These three hold the carried tail of a chunk, a
                                                        // line with no line end yet, as array, offset and
                                                        // length; they go back to null and -1 once the tail
                                                        // is merged into the next chunk.
                                                        char[] outputCharBuffer = null;
                                                        int outputCharBuffLength = -1;
                                                        int outputCharBuffOffset = -1;
                                                        boolean firstRead = true;
                                                        boolean inferPhase = true;
                                                        // Starting at -1 makes the header line row 0, so
                                                        // rowsRead then equals the number of data rows
                                                        // parsed; rowsRead 100 means the header plus 100
                                                        // data rows.
                                                        int rowsRead = -1;
                                                        // Set when the row limit is reached; it ends the
                                                        // outer loop and keeps the carried tail from being
                                                        // parsed.
                                                        boolean inferredAllData = false;
                                                
                                                        // The opened stream is closed in the finally block,
                                                        // which also covers the early returns inside the
                                                        // loop.
                                                        InputStream openedStream = NativeDataLayerUtility.openStream(state.stream);
                                                        try
                                                        {
                                                            for (;;)
                                                            {
                                                                int readBytes;
                                                                // A read of zero or fewer bytes is taken as end of
                                                                // stream.
                                                                readBytes = NativeDataLayerUtility.readBuffer(openedStream, buffer, buffer.length);
                                                                if (readBytes <= 0)
                                                                {
                                                                    break;
                                                                }
                                                        
                                                                // skip the BOM bytes on the first read
                                                                int encodingOffsetByteIgnored = 0;
                                                                int readBytesWithoutBOM = readBytes;
                                                                // Only the first chunk can begin with a byte order
                                                                // mark, so its length is skipped once; a 3-byte mark
                                                                // on a 100-byte first read leaves 97 bytes to
                                                                // decode.
                                                                if (firstRead)
                                                                {
                                                                    encodingOffsetByteIgnored = fileEncodingInfo.getBOMBytesLength();
                                                                    firstRead = false;
                                                                    readBytesWithoutBOM = readBytes - encodingOffsetByteIgnored;
                                                                }
                                                        
                                                                // convert to characters
                                                                char[] outputChars = NativeEncodingSupport.readCharacters(buffer, encodingOffsetByteIgnored, readBytesWithoutBOM, fileEncodingInfo);
                                                                int participationBufferLength = outputChars.length;
                                                                char[] participationBuffer = outputChars;
                                                        
                                                                // A tail carried from the previous chunk goes in
                                                                // front of the new characters, so the split line is
                                                                // whole again: 10 carried characters plus 500 new
                                                                // ones give a 510-character array. The carry state
                                                                // is then cleared.
                                                                if (outputCharBuffer != null)
                                                                {
                                                                    participationBuffer = new char[outputCharBuffLength + participationBufferLength];
                                                                    NativeDataLayerUtility.charArrayCopy(outputCharBuffer, outputCharBuffOffset, participationBuffer, 0, outputCharBuffLength);
                                                                    NativeDataLayerUtility.charArrayCopy(outputChars, 0, participationBuffer, outputCharBuffLength, participationBufferLength);
                                                                    participationBufferLength = participationBuffer.length;
                                                                    outputCharBuffOffset = -1;
                                                                    outputCharBuffLength = -1;
                                                                    outputCharBuffer = null;
                                                                }
                                                        
                                                                int offset, lineEndIndex;
                                                                offset = 0;
                                                                lineEndIndex = offset;
                                                        
                                                                // Each pass handles one line. Runs of CR and LF are
                                                                // skipped first, so CRLF pairs and blank lines
                                                                // produce no rows; then the scan runs to the next CR
                                                                // or LF.
                                                                while (true)
                                                                {
                                                                    // skip the end line
                                                                    while (lineEndIndex < participationBufferLength)
                                                                    {
                                                                        char ch = participationBuffer[lineEndIndex];
                                                                        if (ch != '\r' && ch != '\n')
                                                                        {
                                                                            break;
                                                                        }
                                                                        lineEndIndex++;
                                                                    }
                                                                    offset = lineEndIndex;
                                                        
                                                                    while (lineEndIndex < participationBufferLength)
                                                                    {
                                                                        char ch = participationBuffer[lineEndIndex];
                                                                        if (ch == '\r' || ch == '\n')
                                                                        {
                                                                            break;
                                                                        }
                                                                        lineEndIndex++;
                                                                    }
                                                                    // Reaching the array end means the line may go on in
                                                                    // the next chunk, so it is not parsed here; at end
                                                                    // of stream the block after the loop parses it. When
                                                                    // only line-end characters were left, nothing is
                                                                    // carried.
                                                                    if (lineEndIndex == participationBufferLength)
                                                                    {
                                                                        // no line end in the rest of the buffer, so keep the not read chars for the next read
                                                                        if (lineEndIndex > offset)
                                                                        {
                                                                            outputCharBuffOffset = offset;
                                                                            outputCharBuffLength = lineEndIndex - offset;
                                                                            outputCharBuffer = participationBuffer;
                                                                        }
                                                                        break;
                                                                    }
                                                                    // The range passed to the parser excludes the
                                                                    // line-end character; a true result means at least
                                                                    // one field was written into row.
                                                                    if (parser.parse(participationBuffer, offset, lineEndIndex - offset))
                                                                    {
                                                                        rowsRead++;
                                                        
                                                                        // In the inference phase each parsed line's values,
                                                                        // the header included, are copied out of the row,
                                                                        // and no rows reach the loader yet.
                                                                        if (inferPhase)
                                                                        {
                                                                            if (rowsRead <= 100)
                                                                            {
                                                                                inferData.add(NativeDataLayerUtility.copyList(((RPDataRow)row).getInferData()));
                                                                                row.clear();
                                                                            }
                                                        
                                                                            // After the header plus 100 data rows, types are
                                                                            // inferred, the loader is prepared and the buffered
                                                                            // rows are appended. The returned row belongs to the
                                                                            // loader, so the parser is pointed at it and later
                                                                            // lines go straight into it.
                                                                            if (rowsRead == 100)
                                                                            {
                                                                                row = endInferPhase(inferData, state.loader, 100, state.maxRows, dateFormat, state.context, state.errorHandler);
                                                                                // A null row means prepare returned null or an
                                                                                // append failed; the load stops without calling
                                                                                // finished or handler.
                                                                                if (row == null)
                                                                                {
                                                                                    state.cancelled = true;
                                                                                    return;
                                                                                }
                                                                                parser.setDataRow(row);
                                                                                row.getFieldCount();
                                                                                inferPhase = false;
                                                                            }
                                                                        }
                                                                        else
                                                                        {
                                                                            // After inference each parsed line is already in the
                                                                            // loader's row; a false result from appendRow ends
                                                                            // the work at once, and neither finished nor handler
                                                                            // is called.
                                                                            if (!state.loader.appendRow(state.errorHandler))
                                                                            {
                                                                                return;
                                                                            }
                                                                            row.clear();
                                                                        }
                                                        
                                                                        // rowsRead counts data rows only, so with maxRows 50
                                                                        // the loop stops once the 50th data row is handled.
                                                                        // If that happens during inference, the rows are
                                                                        // still buffered, and the endInferPhase call after
                                                                        // the loop appends them.
                                                                        if (state.maxRows > 0 && rowsRead >= state.maxRows)
                                                                        {
                                                                            inferredAllData = true;
                                                                            break;
                                                                        }
                                                                    }
                                                                    // Checked after every line, so a cancel from the
                                                                    // TaskHandle takes effect at the next line boundary,
                                                                    // never in the middle of a line.
                                                                    if (state.cancelled)
                                                                    {
                                                                        break;
                                                                    }
                                                                }
                                                        
                                                                // Without this check the outer loop would keep
                                                                // reading chunks after a cancel or after the row
                                                                // limit was reached.
                                                                if (state.cancelled || inferredAllData)
                                                                {
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        finally
                                                        {
                                                            NativeDataLayerUtility.closeStream(openedStream);
                                                        }
                                                
                                                        // A last line with no trailing line end is still in
                                                        // the carried tail after end of stream and is parsed
                                                        // here. It is not counted in rowsRead, and it is
                                                        // skipped when a cancel or the row limit ended the
                                                        // loop.
                                                        if (outputCharBuffer != null && !state.cancelled && !inferredAllData)
                                                        {
                                                            if (parser.parse(outputCharBuffer, outputCharBuffOffset, outputCharBuffLength))
                                                            {
                                                                if (inferPhase)
                                                                {
                                                                    inferData.add(NativeDataLayerUtility.copyList(((RPDataRow)row).getInferData()));
                                                                }
                                                                else
                                                                {
                                                                    if (!state.loader.appendRow(state.errorHandler))
                                                                    {
                                                                        return;
                                                                    }
                                                                }
                                                                row.clear();
                                                            }
                                                        }
                                                        // Inference is still pending when there are fewer
                                                        // than 100 data rows or when the limit was reached
                                                        // during inference, so it runs here on whatever was
                                                        // buffered: a header plus 20 rows gives 21 lists and
                                                        // 20 appended rows. A file with only a header gets a
                                                        // schema and no rows. When no line was parsed at
                                                        // all, this is skipped and the loader is finished
                                                        // without being prepared.
                                                        if (inferPhase && inferData.size() > 0 && !state.cancelled)
                                                        {
                                                            row = endInferPhase(inferData, state.loader, 100, state.maxRows, dateFormat, state.context, state.errorHandler);
                                                            if (row == null)
                                                            {
                                                                state.cancelled = true;
                                                                return;
                                                            }
                                                        }
                                                        // finished runs on every path that reaches here,
                                                        // including after a cancel from the TaskHandle, but
                                                        // handler runs only when nothing set cancelled.
                                                        state.loader.finished(false, state.errorHandler);
                                                        if (!state.cancelled)
                                                        {
                                                            state.handler.invoke();
                                                        }
                                                    }
                                                }
                              , state.errorHandler);
        // The handle's block only raises the shared flag; the worker notices it at the next line
        // boundary or chunk end.
        return new TaskHandle(new DataLayerAsyncBlock()
        {
            @Override
            public void invoke() 
            {
                state.cancelled = true;
            }
        });
    }

    /**
     * inferData.get(0) is the header line and supplies the column names; rowsToRead is passed to
     * type inference unchanged. Returns the loader's row, cleared and ready for the parser, or
     * null if prepare returns null or any append fails.
     */
    private IDataRow endInferPhase(ArrayList inferData, IDataLoader loader, int rowsToRead, int maxRows, String dateFormat, IDataLayerContext context, DataLayerErrorBlock errorHandler)
    {
        RawData rawData = new RawData(inferData, getHeaders((ArrayList)inferData.get(0)), true);
        RawDataAnalyzer analyzer = new RawDataAnalyzer();
        ArrayList<TableSchemaColumn> dataTable = analyzer.inferTypes(rawData, rowsToRead, dateFormat);
        // loader.prepare receives the inferred columns and returns the row object that values are
        // written into before each appendRow.
        IDataRow row = loader.prepare(dataTable, context, errorHandler);
        if (row == null)
        {
            return null;
        }
        int columnCount = dataTable.size();
        int rowCount = inferData.size();
        int rowStart = 1;
        // Index 0 is the header, so data rows start at 1. With 101 lists and maxRows 30, rowEnd =
        // min(31, 101) = 31 and rows 1 to 30 are appended; with maxRows -1 all 100 are appended.
        int rowEnd = ((maxRows > 0) ? (Math.min(maxRows + 1, rowCount)) : rowCount); // +1 for the headers

        for (int rowi = rowStart; rowi < rowEnd; rowi++)
        {
            ArrayList<String> values = (ArrayList<String>)inferData.get(rowi);
            // Each buffered list is written into the row and appended, then the row is cleared so
            // no value carries into the next one.
            setRowValues(values, row, columnCount);
            if (!loader.appendRow(errorHandler))
            {
                return null;
            }
            row.clear();
        }
        return row;
    }

    /**
     * Writes exactly columnCount values: missing trailing values become null and values beyond the
     * schema are dropped, so a list holding only a with three columns gives a, null, null.
     */
    private void setRowValues(ArrayList<String> values, IDataRow row, int columnCount)
    {
        for (int i = 0; i < columnCount; i += 1)
        {
            row.setStringValue(i, i < values.size() ? values.get(i) : null);
        }
    }

    // get distinct headers from first row
    public static ArrayList getHeaders(ArrayList firstRowValues)
    {
        // headers keeps the names as produced, and uniqueHeaderLower holds their lower-cased forms
        // so duplicates are found regardless of case.
        ArrayList<String> headers = new ArrayList();
        ArrayList<String> uniqueHeaderLower = new ArrayList();

        int columnCount = firstRowValues.size();
        for (int i = 0; i < columnCount; i++)
        {
            String header = (String)firstRowValues.get(i);
            // A null or empty name becomes COL plus the column index, since headers grows by one
            // per column; an empty third column becomes COL 2.
            if (StringHelper.isNullOrEmpty(header))
            {
                header = "COL " + headers.size();
            }
            String originalHeader = header;
            int uniqueSuffix = 2;
            // Numbered suffixes start at 2 and rise until the lower-cased name is unused: Name,
            // name, NAME become Name, name_2, NAME_3. A generated COL 1 is renamed the same way if
            // an earlier header was col 1.
            while (uniqueHeaderLower.contains(StringHelper.toLowerCaseInvariant(header)))
            {
                header = originalHeader + "_" + uniqueSuffix;
                uniqueSuffix++;
            }
            headers.add(header);
            uniqueHeaderLower.add(StringHelper.toLowerCaseInvariant(header));
        }
        return headers;
    }

    public static IDataRow dataRowForCsvLoaders(ArrayList<TableSchemaColumn> dataTable)
    {
        return new RPDataRow(EngineUtility.getMetadataFromSchema(dataTable));
    }

    public TaskHandle loadData(IDataLayerContext context, InputStream stream, IDataLoader loader, CsvParserSettings settings, IProgressMonitor monitor, Number maxRowsN7, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        return null;
    }
    
    /**
     * Mutable holder shared by the worker block and the cancel block. Its fields are set once in
     * loadData, except stream, which the worker replaces when it wraps it, and cancelled.
     */
    class LoadDataState {
        public IDataLayerContext context;
        public ProviderDataRequest request;
        public InputStream stream;
        public IDataLoader loader;
        public DataLayerSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;

        /**
         * Set by the handle's cancel block and by the worker on failure; read after each line,
         * after each chunk and before handler is invoked.
         */
        public boolean cancelled;
        
        public int maxRows;
              
    }
}
