/*
 * Opens an xlsx package from a stream and exposes the workbook-level data needed to read its
 * sheets. The constructor reads four zip parts through one ZipStreamReader, in this order:
 * workbook.xml (sheet list, defined names, 1904 date flag), the workbook relationships
 * (relationship id to part path), styles.xml (cell-style index to number-format id, and format id
 * to format code), then shared strings. Failures are recorded rather than stopping the remaining
 * steps, and the last one recorded reaches the caller once, after all steps have run. Later calls
 * resolve a sheet index to its XML part through its relationship id, and a cell-style index to a
 * date format.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.CPError;
import com.lorvotor.controls.ErrorBlock;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.NativeXmlPushParser;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class XlsxBook
{
    public static ILogger logger = LoggerFactory.getInstance().getLogger("XlsxBook");

    /**
     * Appends the error's message and detail to the caller's text, so one log line carries both.
     */
    public static void logError(String errorMessage, CPError error)
    {
        errorMessage += " | ErrorMessage: " + error.getErrorMessage()
            + " | ErrorDetail: " + error.getErrorDetail();

        logger.error(errorMessage);
    }

    /**
     * Returned by getFormatId for an out-of-range style index, and passed to convertToInt as its
     * fallback value.
     */
    private static int formatIdNotFound = -1;

    private XlsxSharedStrings _sharedStrings;
    private ArrayList         _sheets;
    private HashMap           _workbookRelationships;
    private ArrayList         _definedNames;

    private boolean _isDate1904Based;

    private boolean setIsDate1904Based(boolean value)
    {
        _isDate1904Based = value;
        
        return value;
    }

    public boolean getIsDate1904Based()
    {
        return _isDate1904Based;
    }

    /**
     * List indexed by cell-style (xf) index whose entries are number-format ids stored as strings;
     * _formatCodes maps those id strings to their format codes.
     */
    private ArrayList _xfIndexToNumFmtId;
    private HashMap _formatCodes;
    /**
     * Cache values: "1" for a custom date format, "0" for one that is not.
     */
    private static String trueValue = "1";
    private static String falseValue = "0";
    /**
     * Keyed by the style index written as a decimal string, for example "5".
     */
    private HashMap _xfIndex2IsCustomDateFormatCache; 
    
    /**
     * The caller's errorBlock is wrapped because the constructor invokes its block unconditionally
     * on failure; the wrapper forwards an error only when the caller supplied a block, so passing
     * null is allowed.
     */
    public static XlsxBook createFromStream(String filePath, Calendar calendar, InputStream stream, final ErrorBlock errorBlock)
    {
    
        class CreateFromStreamState
        {
            public ErrorBlock errorBlock;
        }
    
        final CreateFromStreamState state = new CreateFromStreamState();
        state.errorBlock = errorBlock;
    
        return new XlsxBook(stream, new ErrorBlock()
        {
            @Override
            public void invoke(CPError param)
            {
                if (state.errorBlock != null)
                    state.errorBlock.invoke(param);
            }
        });
    }

    private XlsxBook(InputStream stream, ErrorBlock outerErrorBlock)
    {
        class InitState
        {
            public CPError error;
        }

        final InitState state = new InitState();

        // Must be set before the parse steps below, which open every part through it.
        _zipReader = new ZipStreamReader(stream);
        _xfIndex2IsCustomDateFormatCache = new HashMap(); 
     
        state.error = null;

        // Collects errors from all four steps; each new error overwrites the one stored before it.
        ErrorBlock errorBlock = new ErrorBlock()
        {
            @Override
            public void invoke(CPError param)
            {
                state.error = param;
            }
        };

        // Each step reads its own part, so a missing or broken part leaves that step's fields null
        // while the remaining steps still run.
        parseWorkbook(errorBlock);
        parseWorkbookRelationships(errorBlock);
        parseStyles(errorBlock);

        _sharedStrings = XlsxSharedStrings.create(_zipReader, errorBlock);

        // Reported only after every step has run, and at most once.
        if (state.error != null)
        {
            outerErrorBlock.invoke(state.error);
        }
    }

    private void parseWorkbook(ErrorBlock outerErrorBlock)
    {
        class ParseWorkbookState
        {
            public ErrorBlock errorBlock;
            public XlsxWorkbookPushParser parser;
        }

        final ParseWorkbookState state = new ParseWorkbookState();
        state.errorBlock = outerErrorBlock;

        InputStream stream = _zipReader.getStreamForEntry("xl/workbook.xml", state.errorBlock);

        // A missing part ends the step here, leaving _sheets, _definedNames and the 1904 flag
        // unset.
        if (stream == null)
        {
            return;
        }

        try
        {
            state.parser = new XlsxWorkbookPushParser();

            // The success block copies the parser results into the book's fields; the error block
            // logs the failure and then forwards it.
            NativeXmlPushParser.parseFromStream(stream, state.parser, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    _sheets = state.parser.getSheets();
                    _definedNames = state.parser.getDefinedNames();
                    setIsDate1904Based(state.parser.getIsDate1904Based());
                }
            },
            new ErrorBlock()
            {
                @Override
                public void invoke(CPError param)
                {
                    logError("Error parsing workbook", param);

                    if (state.errorBlock != null)
                        state.errorBlock.invoke(param);
                }
            });
        }
        finally
        {
            // Runs whether parsing completes or throws, so the part's stream is always closed.
            NativeDataLayerUtility.closeStream(stream);
        }
    }

    private void parseWorkbookRelationships(ErrorBlock outerErrorBlock)
    {
        class ParseWorkbookRelationshipsState
        {
            public ErrorBlock errorBlock;
            public XlsxWorkbookRelationshipsPushParser parser;
        }

        final ParseWorkbookRelationshipsState state = new ParseWorkbookRelationshipsState();

        state.errorBlock = outerErrorBlock;

        InputStream stream = _zipReader.getStreamForEntry("xl/_rels/workbook.xml.rels", state.errorBlock);
        if (stream == null)
        {
            return;
        }

        try
        {
            state.parser = new XlsxWorkbookRelationshipsPushParser();

            NativeXmlPushParser.parseFromStream(stream, state.parser, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    // Map from relationship id to XlsxWorkbookRelationship; getStreamReader reads
                    // it to find each sheet's part.
                    _workbookRelationships = state.parser.getRelationships();
                }
            }, new ErrorBlock()
            {
                @Override
                public void invoke(CPError param)
                {
                    logError("Error parsing workbook relationships", param);

                    if (state.errorBlock != null)
                        state.errorBlock.invoke(param);
                }
            });
        }
        finally
        {
            NativeDataLayerUtility.closeStream(stream);
        }
    }

    private void parseStyles(ErrorBlock outerErrorBlock)
    {
        class ParseStylesState
        {
            public ErrorBlock errorBlock;
            public XlsxStylesPushParser parser;
        }

        final ParseStylesState state = new ParseStylesState();
        state.errorBlock = outerErrorBlock;
        InputStream stream = _zipReader.getStreamForEntry("xl/styles.xml", state.errorBlock);

        if (stream == null)
        {
            return;
        }

        try
        {
            state.parser = new XlsxStylesPushParser();

            NativeXmlPushParser.parseFromStream(stream, state.parser, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    // These two tables feed every style lookup below.
                    _xfIndexToNumFmtId = state.parser.getXfIndexToNumFmtId();
                    _formatCodes = state.parser.getFormatCodes();
                }
            },
            new ErrorBlock() {
                @Override
                public void invoke(CPError param)
                {
                    logError("Error parsing styles", param);
    
                    if (state.errorBlock != null)
                        state.errorBlock.invoke(param);
                }
            });
        }
        finally
        {
            NativeDataLayerUtility.closeStream(stream);
        }
    }

    /**
     * Index into the shared-string table read in the constructor.
     */
    public String getSharedString(int index)
    {
        return _sharedStrings.stringAtIndex(index);
    }

    private ZipStreamReader _zipReader;

    /**
     * Resolves the sheet through its relationship id to a target path under "xl/", so a target of
     * "worksheets/sheet1.xml" opens "xl/worksheets/sheet1.xml". Returns null when no relationship
     * matches, and an index outside the sheet list throws from ArrayList.get.
     */
    public XlsxStreamReader getStreamReader(int sheetIndex)
    {
        // TODO: throw exception?
        XlsxSheet sheet = (XlsxSheet)_sheets.get(sheetIndex);

        if (sheet != null)
        {
            XlsxWorkbookRelationship workbookRelationship = (XlsxWorkbookRelationship)_workbookRelationships.get(sheet.getRelationshipId());

            if (workbookRelationship != null)
            {
                return new XlsxStreamReader(_zipReader, "xl/" + workbookRelationship.getTarget(), this);
            }
        }

        return null;
    }

    /**
     * Returns the number of sheets in a workbook.
     *
     * @return
     */
    public int getSheetCount()
    {
        // Gives 0 when workbook.xml was never parsed.
        return _sheets != null ? _sheets.size() : 0;
    }

    /**
     * Returns the index of the sheet with the specified name.
     *
     * @param sheetName the name of the sheet
     * @return the index of the sheet. If the sheetName is not present in the workbook -1 is returned
     */
    public int getIndexOfSheetWithName(String sheetName)
    {
        // Linear scan returning the first sheet whose name matches exactly, with case sensitivity.
        for (int i = 0; i < _sheets.size(); i++)
        {
            XlsxSheet sheet = (XlsxSheet)_sheets.get(i);

            if (sheet.getName().equals(sheetName))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the name of the sheet at the specified index.
     *
     * @param index the index of the sheet to get the name for
     * @return
     */
    public String getNameOfSheetAtIndex(int index)
    {
        return ((XlsxSheet)_sheets.get(index)).getName();
    }

    public boolean isStandardDateFormatCellStyle(int cellStyleIndex)
    {
        // A style index of -1 or one past the table counts as not a date style.
        if (cellStyleIndex == -1 || cellStyleIndex >= _xfIndexToNumFmtId.size())
            return false;

        // getFormatId turns the stored id string into the int that XlsxUtility compares.
        return XlsxUtility.isStandardDateFormatCellStyle(getFormatId(cellStyleIndex));
    }

    public boolean isStandardDateTimeFormatCellStyle(int cellStyleIndex)
    {
        if (cellStyleIndex == -1 || cellStyleIndex >= _xfIndexToNumFmtId.size())
            return false;

        return XlsxUtility.isStandardDateTimeFormatCellStyle(getFormatId(cellStyleIndex));
    }

    public boolean isCustomDateFormatCellStyle(int cellStyleIndex)
    {
        boolean result = false;
        
        if (cellStyleIndex == -1 || cellStyleIndex >= _xfIndexToNumFmtId.size())
        {
            return result;
        }

        // The first call for a style index looks up its format code, classifies it and stores "1"
        // or "0"; later calls answer from the cache.
        String cachedValue = (String)_xfIndex2IsCustomDateFormatCache.get(Integer.toString(cellStyleIndex));

        if (cachedValue != null)
        {
            // cached true - "1", false - "0"
            
           return result = cachedValue.equals(trueValue);
        } 
        else
        {
            // When the id has no format code, nothing is cached, so the lookup repeats on each
            // call and the answer stays false.
            String formatCode = getFormatCodeWithId((String)_xfIndexToNumFmtId.get(cellStyleIndex));

            if (formatCode != null)
            {
                result = XlsxUtility.isCustomDateFormatCellStyle(formatCode);
                
                _xfIndex2IsCustomDateFormatCache.put(Integer.toString(cellStyleIndex), 
                        result ? trueValue : falseValue);
            }
        }
        
        return result;
    }

    public String getCustomDateFormatWithCellStyle(int cellStyleIndex)
    {
        if (cellStyleIndex == -1 || cellStyleIndex >= _xfIndexToNumFmtId.size())
            return null;

        // Returns the raw format code text, or null when the style index is out of range or its id
        // has no code.
        return getFormatCodeWithId((String)_xfIndexToNumFmtId.get(cellStyleIndex));
    }

    public int getFormatId(int cellStyleIndex)
    {
        // A negative index, an index past the table, or an id string that convertToInt cannot
        // parse gives formatIdNotFound.
        if (cellStyleIndex >= 0 && cellStyleIndex < _xfIndexToNumFmtId.size())
            return NativeStringUtility.convertToInt((String)_xfIndexToNumFmtId.get(cellStyleIndex), formatIdNotFound);

        return formatIdNotFound;
    }

    private String getFormatCodeWithId(String formatId)
    {
        return (String)_formatCodes.get(formatId);
    }

    /**
     * Returns the first defined name that matches exactly, or null when none does.
     */
    public XlsxDefinedName getNamedRange(String name)
    {
        for (int i = 0; i < _definedNames.size(); i++)
        {
            XlsxDefinedName namedRange = (XlsxDefinedName)_definedNames.get(i);

            if (namedRange.getName().equals(name))
            {
                return namedRange;
            }
        }

        return null;
    }

    public ArrayList getNamedRanges()
    {
        return NativeDataLayerUtility.copyList(_definedNames);
    }
}
