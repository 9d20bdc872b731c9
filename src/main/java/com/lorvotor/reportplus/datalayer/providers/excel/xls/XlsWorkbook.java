/*
 * Reads a binary Excel workbook through the jxl library and copies one sheet's cells into an
 * InMemoryDataTable. open must run first, since every other method uses the _workbook it sets, and
 * only getSheetCount and indexOfSheet handle it being null. getTable walks every row and column of
 * a sheet and keeps the non-empty cells inside an optional SLBiDimRange. It shifts them so the
 * range's top-left lands at (0, 0), then stores numbers as numeric values and everything else as
 * text, with dates rewritten as yyyy-MM-dd style strings in GMT.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xls;

import com.lorvotor.reportplus.datalayer.providers.excel.InMemoryDataTable;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * <p>
 * Represents a workbook, i.e an Excel file.
 * </p>
 */
public class XlsWorkbook
{
    Date _timestamp;
    Workbook _workbook;
    ArrayList _columnHeaderTypes = new ArrayList<Integer>();
    public void setTimestamp(Date value)
    {
        _timestamp = value;
    }

    public Date getTimestamp()
    {
        return _timestamp;
    }


    /**
     * Replaces any workbook opened before. jxl's BiffException, raised when the stream can't be
     * read as a workbook, is printed and then rethrown wrapped in an IOException, so callers
     * handle a single exception type.
     */
    public void open(InputStream input) throws IOException {
        try {
            _workbook = Workbook.getWorkbook(input);
        } catch (BiffException e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * Returns the number of sheets in a workbook.
     *
     * @return
     */
    public int getSheetCount()
    {
        // Gives 0 before open has succeeded, rather than failing.
        return _workbook != null ? _workbook.getNumberOfSheets() : 0;
    }

    /**
     * Returns the name of the sheet at the specified index.
     *
     * @param index the index of the sheet to get the name for
     * @return
     */

    public String getSheetName(int index)
    {
        return _workbook.getSheet(index).getName();
    }

    /**
     * Each range name maps to the first Range that findByName returns for it; any further areas
     * under the same name are dropped.
     */
    public HashMap<String, Range> getNamedRanges()
    {
        String[] names = _workbook.getRangeNames();
        HashMap<String, Range> namedRanges = new HashMap<String, Range>();

        for (String name : names)
        {
            Range[] ranges = _workbook.findByName(name);
            namedRanges.put(name, ranges[0]);
        }

        return namedRanges;
    }


    public Range getNameRangeWithName(String name)
    {
        Range[] namedRanges  = _workbook.findByName(name);

        // A name with no ranges yields null instead of an index error.
        if (namedRanges == null || namedRanges.length == 0)
        {
            return null;
        }

        return namedRanges[0];
    }

    /**
     * Returns the index of the sheet with the specified name.
     *
     * @param sheetName the name of the sheet
     * @return the index of the sheet. If the sheetName is not present in the _workbook -1 is returned
     */
    public int indexOfSheet(String sheetName)
    {
        if (_workbook == null)
        {
            return -1;
        }

        int sheetCount = _workbook.getNumberOfSheets();

        for (int i = 0; i < sheetCount; i++)
        {
            Sheet sheet = _workbook.getSheet(i);

            // Case-sensitive exact match, so the first sheet whose name is identical wins.
            if (sheetName.equals(sheet.getName()))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * maxRows of 0 or less means no row limit. When idXRange is null, the whole sheet is copied at
     * its own coordinates.
     */
    public InMemoryDataTable getTable(int sheetIndex, SLBiDimRange idXRange, int maxRows, int flags)
    {
        InMemoryDataTable table = new InMemoryDataTable();
        long startMsec = (new Date()).getTime();

        Sheet sheet = _workbook.getSheet(sheetIndex);

        long afterSheet = (new Date()).getTime();

        // Pinning all three formats to GMT keeps the produced text independent of the default time
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateAndTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-0"));
        dateAndTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT-0"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT-0"));

        int numOfRows = sheet.getRows();

        Cell cell = null;
        String contents = null;

        int columnOfLastValue = -1;
        int rowOfLastValue = -1;
        
        if (flags <= 0 || flags > 0) {


            for (int idX = 0; idX < numOfRows; idX++) {

                for (int idY = 0; idY < sheet.getColumns(); idY++) {
                    cell = sheet.getCell(idY, idX);
                    contents = cell.getContents();

                    // Empty cells are dropped before any range test, so they never end a row's
                    // scan early.
                    if (cell.getType() == CellType.EMPTY) {
                        continue;
                    }

                    if (idXRange != null && idX < idXRange.locationX) // if X is before start ignore
                    {
                        continue;
                    }

                    if (idXRange != null && idY < idXRange.locationY) // if Y is before start ignore
                    {
                        continue;
                    }

                    // A column past the range ends the column loop for this row, and the row loop
                    // moves on to the next row.
                    if (idXRange != null && idY > idXRange.lastY()) // if past last Y, break out
                    {
                        break;
                    }

                    if (idXRange != null && idX > idXRange.lastX()) // if past last X, break out
                    {
                        break;
                    }

                    if (contents == null) {
                        continue;
                    }

                    // Trim relative to the specified idXRange
                    int rowIndex = idX;
                    int columnIndex = idY;

                    // Rebasing example: with the range starting at row 2, column 1, the sheet cell
                    // at row 3, column 2 is stored at table row 1, column 1.
                    if (idXRange != null) {
                        rowIndex -= idXRange.locationX;
                        columnIndex -= idXRange.locationY;
                    }

                    if (rowIndex > rowOfLastValue) {
                        rowOfLastValue = rowIndex;
                    }

                    if (columnIndex > columnOfLastValue) {
                        columnOfLastValue = columnIndex;
                    }

                    // Time-only cells become HH:mm:ss. Other dates are first printed with the
                    // cell's own display format, and a ':' after the first character of that text
                    // means the time part is kept (yyyy-MM-dd HH:mm:ss); otherwise only yyyy-MM-dd
                    // is kept.
                    if (cell instanceof DateCell) {
                        DateCell dateCell = (DateCell) cell;
                        Date date = dateCell.getDate();

                        if (date != null) {
                            if (dateCell.isTime()) {
                                contents = timeFormat.format(date);
                            } else {
                                DateFormat df = dateCell.getDateFormat();
                                String str1 = df.format(date);
                                boolean isTime = str1.indexOf(':') > 0;

                                if (isTime) {
                                    contents = dateAndTimeFormat.format(date);
                                } else {
                                    contents = dateFormat.format(date);
                                }
                            }
                        }
                    }

                    // The limit counts rebased rows: with maxRows 2, a cell whose rebased row is 2
                    // or more ends that row's column loop and is not stored.
                    if (maxRows > 0 && rowIndex >= maxRows) {
                        break;
                    }

                    // Number cells keep their double value rather than the displayed text, so
                    // formatting such as thousands separators is not carried into the table.
                    if (cell instanceof NumberCell) {
                        NumberCell numberCell = (NumberCell)cell;
                        table.setObject(rowIndex, columnIndex, numberCell.getValue());
                    }
                    else {
                        table.setObject(rowIndex, columnIndex, contents);
                    }
                }
            }
        }


        if (idXRange != null)
        {
            idXRange.lastX();
            int locationX = idXRange.locationX;
            idXRange.lastY();
            int locationY = idXRange.locationY;
        }


        return table;
    }

 }
