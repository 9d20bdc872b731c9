/*
 * Splits one line of characters into fields at a separator and writes each field into an IDataRow
 * by column index. A field that starts with a quote may contain the separator, and a doubled quote
 * inside it keeps one quote. parse stores the caller's array and line offset in fields so that
 * finishCurrentField reads the same range, and setDataRow changes the target row between calls.
 */
package com.lorvotor.reportplus.datalayer.providers.csv;

import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

class CsvRowParser
{
    public CsvRowParser(char separator, IDataRow row)
    {
        this.separator = separator;
        this.row = row;
    }
    private char separator;
    private IDataRow row;
    private char[] buffer;
    private StringBuilder currentFieldBuffer;
    private int lineStart;

    private static final int InitialBufferSize = 2048;

    public void setDataRow(IDataRow row)
    {
        this.row = row;
    }

    /**
     * Fields are written by index from 0. A last field is always finished after the loop, even an
     * empty one after a trailing separator, so every call writes at least one field and returns
     * true.
     */
    public boolean parse(char[] buffer, int lineStart, int length)
    {
        boolean quoteStart = false;
        boolean escaping = false;
        boolean quoteEnded = false;
        if (currentFieldBuffer != null)
        {
            NativeDataLayerUtility.clearStringBuilder(currentFieldBuffer);
        }

        this.buffer = buffer;
        this.lineStart = lineStart;

        int columnIndex = 0;
        int start = 0;
        // position where the content of the current cell begins, used to detect a leading quote or space
        int cellStart = 0;
        boolean isPartInCell = false;
        for (int i = 0; i < length; i++)
        {
            int index = lineStart + i;
            char bsi = buffer[index];

            // In a run of spaces after a separator, each space but the last is skipped, and the
            // last moves start and cellStart past the run; in a, "b" the quote therefore still
            // opens a quoted field.
            if (isPartInCell && bsi == ' ')
            {
                if (index + 1 < buffer.length && buffer[index + 1] == ' ')
                {
                    continue;
                }
                cellStart = i + 1;
                start = cellStart;
                isPartInCell = false;
            }
            // A separator ends the field outside quotes, or inside quotes only right after a
            // closing quote: in "a,b",c the first comma is kept and the second ends a field whose
            // value is a,b.
            if (bsi == separator && (!quoteStart || (i > 0 && quoteEnded && buffer[index - 1] == '"')))
            {
                finishCurrentField(columnIndex, start, i, quoteStart);
                columnIndex++;
                start = i + 1;
                if (currentFieldBuffer != null)
                {
                    NativeDataLayerUtility.clearStringBuilder(currentFieldBuffer);
                }
                if (lineStart + start >= buffer.length || buffer[lineStart + start] != ' ')
                {
                    quoteStart = false;
                    quoteEnded = false;
                    cellStart = start;
                    continue;
                }
            }
            else if (bsi != ' ' || cellStart != i)
            {
                if (bsi == '"' && cellStart == i)
                {
                    quoteStart = true;
                    start = i + 1; // just skip the coute in order not tu analyze it as special char 
                    continue;
                }
                // A quote right after a closing quote, or the first backslash in the line
                // (escaping is never cleared within a call), moves the text before it into the
                // builder and leaves that character out: "a""b" yields a"b.
                if ((bsi == '"' && i > 0 && quoteEnded) || (bsi == '\\' && !escaping))
                {
                    if (bsi == '\\')
                    {
                        escaping = true;
                    }
                    else
                    {
                        quoteEnded = false;
                    }
                    // fill with data triggered by the special character
                    if (currentFieldBuffer == null)
                    {
                        currentFieldBuffer = new StringBuilder();
                    }

                    String value = NativeDataLayerUtility.createStringFromCharacters(buffer, lineStart + start, i - start);
                    start = i + 1;
                    currentFieldBuffer.append(value);
                }
                else if (bsi == '"')
                {
                    quoteEnded = true;
                }
                else
                {
                    quoteEnded = false;
                }
                continue;
            }
            else
            {
                start = i + 1;
            }

            cellStart = start;
            isPartInCell = true;
            quoteStart = false;
            quoteEnded = false;
        }

        if (start <= length)
        {
            finishCurrentField(columnIndex, start, length, quoteStart);
            columnIndex++;
        }
        return columnIndex > 0;
    }

    private void finishCurrentField(int columnIndex, int start, int end, boolean quoted)
    {
        // end is exclusive, so endIndex is the last character, and a quoted field loses its
        // trailing quote. With no buffered pieces the range goes straight to the row; otherwise
        // the rest is appended and the joined string is written.
        int endIndex = end - 1;
        if (endIndex >= start && quoted && buffer[lineStart + endIndex] == '"')
        {
            endIndex--;
        }
        if (currentFieldBuffer == null || NativeDataLayerUtility.isStringBuilderEmpty(currentFieldBuffer))
        {
            row.setStringValue(columnIndex, buffer, lineStart + start, endIndex - start + 1);
        }
        else
        {
            if (endIndex >= start)
            {
                String value = NativeDataLayerUtility.createStringFromCharacters(buffer, lineStart + start, endIndex - start + 1);
                currentFieldBuffer.append(value);
            }
            row.setStringValue(columnIndex, NativeDataLayerUtility.getStringFromBuilder(currentFieldBuffer));
        }
    }
}
