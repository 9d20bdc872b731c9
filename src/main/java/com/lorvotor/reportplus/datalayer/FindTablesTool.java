/*
 * Finds rectangular tables of non-empty cells in a grid and picks one to suggest.
 * findTablesInContext splits rows into bands separated by empty rows, then splits each band into
 * column blocks separated by empty columns. It recurses into the blocks and into the rows below,
 * shifting each result back into the caller's coordinates. getDataRangesInSheet trims leading
 * title rows from each range. getSuggestedRangeFromSheet ranks the ranges by size and position and
 * may extend one that ends just above a given row.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

/**
 @hidden
*/
public class FindTablesTool
{
	public static ArrayList<FindTablesCellsRange> getDataRangesInSheet(IRawData data)
	{
			FindTablesContext context = new FindTablesContext(data);
			findTablesInContext(context);

		ArrayList<FindTablesCellsRange> result = new ArrayList<FindTablesCellsRange>();

			int cnt = context.getFoundRanges().size();
			for (int i = 0; i < cnt; i++)
			{
				FindTablesCellsRange crange = (FindTablesCellsRange)context.getFoundRanges().get(i);
				IRawData subTable = new InMemorySubTable(data, crange);
				FindTablesCellsRange removedHeader = removeTitles(subTable);
				if (removedHeader != null)
				{
					// The trimmed range is relative to the sub-table, so it is shifted by the
					// range's top-left. A range at (2, 5) with one title row becomes (2, 6),
					// keeping its width and losing one row of height.
					removedHeader = new FindTablesCellsRange(crange.getTopLeft().getX() + removedHeader.getTopLeft().getX(), crange.getTopLeft().getY() + removedHeader.getTopLeft().getY(), removedHeader.getWidth(), removedHeader.getHeight());
					result.add(removedHeader);
				}
				else
				{
					result.add(crange);
				}
			}

		return result;
	}

	public static FindTablesCellsRange getSuggestedRangeFromSheet(IRawData data, int rowIndex)
	{
		// Without an explicit range, the whole sheet from (0, 0) is the reference for extending
		// and offsetting the result.
		return getSuggestedRangeFromSheet(data, rowIndex, new FindTablesCellsRange(0, 0, data.getColumnCount(), data.getRowCount()));
	}

	public static FindTablesCellsRange getSuggestedRangeFromSheet(IRawData data, int rowIndex, FindTablesCellsRange rawData)
	{
		// Ranges are always searched over all of data; rawData only affects the extension to the
		// bottom and the final offset.
		ArrayList<FindTablesCellsRange> ranges = getDataRangesInSheet(data);

		if (ranges.size() > 0)
		{
			FindTablesCellsRange selected = new FindTablesCellsRange(0, 0, 0, 0);

			int cnt = ranges.size();
			FindTablesCellsRange selectedWithoutHeaders = null;
			for (int i = 0; i < cnt; i++)
			{
				FindTablesCellsRange currentCandidate = ranges.get(i);
				int candDiff = currentCandidate.getSize() - selected.getSize();
				if (candDiff > 0) // The bigger the table, the better
				{
					selected = currentCandidate;
				}
				else if (candDiff == 0) // When details are equal (same size), the one close to the top and left wins
				{
					// This is positive when the candidate is nearer the origin than the current
					// choice, so among equal sizes the nearer range is kept.
					int closenessCheck = -(currentCandidate.getDistanceFromOrigin() - selected.getDistanceFromOrigin());
					if (closenessCheck > 0 || (closenessCheck == 0 && currentCandidate.getTopLeft().getX() < selected.getTopLeft().getY()))
					{
						selected = currentCandidate;
					}
				}

				// While we're at it store the best candidate that touches the bottom edge
				if (currentCandidate.getLastY() == rowIndex - 1)
				{
					// Candidates whose last row is just before rowIndex are ranked separately:
					// larger size first, then smaller distance from the origin.
					if (selectedWithoutHeaders == null || (currentCandidate.getSize() > selectedWithoutHeaders.getSize()) || (currentCandidate.getSize() == selectedWithoutHeaders.getSize() && currentCandidate.getDistanceFromOrigin() < selectedWithoutHeaders.getDistanceFromOrigin()))
					{
						selectedWithoutHeaders = currentCandidate;
					}
				}
			}

			// Now, if we finished at the bottom edge and the area of the candidate
			// in a go-horizontally + this candidate is bigger than the selected
			// overall, we'll select this one (so we add the extra data to which
			// nothing was added)
			if (selectedWithoutHeaders != null)
			{
				// Scores the bottom-edge candidate as if it grew down to rawData's height. Size
				// 12, width 3, height 20 and rowIndex 10 give 12 + 3 × 10 = 42, which beats a
				// selected size of 40.
				if (selectedWithoutHeaders.getSize() + selectedWithoutHeaders.getWidth() * (rawData.getHeight() - rowIndex) > selected.getSize())
				{
					selected = selectedWithoutHeaders;
				}
			}

			if (selected.getLastY() == rowIndex - 1)
			{
				// A chosen range ending right above rowIndex is stretched down to rawData's last
				// row, keeping its left, top and right edges.
				selected = new FindTablesCellsRange(new FindTablesPair(selected.getTopLeft().getX(), selected.getTopLeft().getY()), new FindTablesPair(selected.getLastX(), rawData.getLastY()));
			}

			selected = new FindTablesCellsRange(selected.getTopLeft().getX() + rawData.getTopLeft().getX(), selected.getTopLeft().getY() + rawData.getTopLeft().getY(), selected.getWidth(), selected.getHeight());
			// The suggested range
			return selected;

		}

		// Null when no range was found.
		return null;
	}

	private static void findTablesInContext(FindTablesContext context)
	{
		int columnCount = context.getColumnCount();
		// Holds, per column, the last row of the current band where that column had a value. The
		// -1 start lies below any start row, so findContiguousBlocks treats untouched columns as
		// empty.
		ArrayList<Integer> lastRow = new ArrayList<Integer>();
		{
			int _i = 0;
			for (int _i_value = 0; _i < (columnCount); ++_i, ++_i_value)
			{
				lastRow.add(_i_value, -1);
			}
		}
		int startRow;

		FindTablesNsRange restOfRows;

		// Skips leading empty rows; reaching Eof here means the rest of this context is blank, so
		// nothing is added.
		iterateUntilNonEmptyRow(context);

		if (context.getEof())
		{
			return;
		}

		startRow = context.getRowIndex();

		// Stops on the first empty row or at Eof, so restOfRows spans from startRow up to but not
		// including that row; at Eof its end is the row count.
		iterateUntilEmptyRow(context, lastRow);

		restOfRows = new FindTablesNsRange();
		restOfRows.setLocation(startRow);
		restOfRows.setLength(context.getRowIndex() - restOfRows.getLocation());

		ArrayList<FindTablesNsRange> tableParts = findContiguousBlocks(lastRow, restOfRows.getLocation());

		if (tableParts.size() == 0) // Maybe first rows of the first column were empty
		{
			return;
		}

		if (tableParts.size() == 1) // Direct result, no partitioning required
		{
			FindTablesNsRange range = tableParts.get(0);
			context.getFoundRanges().add(new FindTablesCellsRange(range.getLocation(), restOfRows.getLocation(), range.getLength(), restOfRows.getLength()));
		}
		else // Recursive partitioning scenario
		{
			int cnt = tableParts.size();
			for (int i = 0; i < cnt; i++)
			{
				FindTablesNsRange range = tableParts.get(i);
				// Each block gets a context limited to its columns and the band's rows. A row that
				// is non-empty across the whole width can be empty inside one block, so the
				// recursion may split the block further.
				FindTablesContext newContext = context.subContextWithRange(new FindTablesCellsRange(range.getLocation(), restOfRows.getLocation(), range.getLength(), restOfRows.getLength()));

				findTablesInContext(newContext);

				int cntx = newContext.getFoundRanges().size();
				for (int j = 0; j < cntx; j++)
				{
					FindTablesCellsRange range2 = (FindTablesCellsRange)newContext.getFoundRanges().get(j);
					// Results come back relative to the block, so they are shifted by the block's
					// column and the band's start row.
					context.getFoundRanges().add(new FindTablesCellsRange(range.getLocation() + range2.getTopLeft().getX(), restOfRows.getLocation() + range2.getTopLeft().getY(), range2.getWidth(), range2.getHeight()));
				}
			}
		}

		// Continues with every row after the band, across all columns; those results are relative
		// to that row, so only y is shifted below.
		FindTablesContext subRows = context.subContextFromRow(restOfRows.getLocation() + restOfRows.getLength());
		findTablesInContext(subRows);

		int cnt = subRows.getFoundRanges().size();
		for (int i = 0; i < cnt; i++)
		{
			FindTablesCellsRange range = (FindTablesCellsRange)subRows.getFoundRanges().get(i);

			context.getFoundRanges().add(new FindTablesCellsRange(range.getTopLeft().getX(), restOfRows.getLocation() + restOfRows.getLength() + range.getTopLeft().getY(), range.getWidth(), range.getHeight()));
		}
	}

	// Go to next row while the one we're visiting is empty
	private static void iterateUntilNonEmptyRow(FindTablesContext context)
	{
		// The do-while moves before testing, so a fresh context starts at row 0. On Eof it returns
		// without reading the row past the end.
		do
		{
			if (!context.moveNext())
			{
				return;
			}
		} while (context.isEmptyRow());
	}

	// Go to next row until the current row is empty, recording meanwhile
	// for each column the last row index where it had a non-empty cell
	private static void iterateUntilEmptyRow(FindTablesContext context, ArrayList<Integer> lastRow)
	{
		// Eof is checked before reading cells, so the index one past the last row is never read.
		while (!context.getEof())
		{
			boolean empty = true;
			for (int i = 0; i < context.getColumnCount(); i++)
			{
				if (!context.isEmptyAt(i))
				{
					empty = false;
					// Every non-empty column is recorded before the row is judged, so lastRow ends
					// with each column's last filled row in the band.
					lastRow.set(i, context.getRowIndex());
				}
			}

			if (empty)
			{
				break;
			}
			context.moveNext();
		}
	}

	// Given the last non-empty row of each column, we detect contiguous
	// blocks of columns whose last non-empty row is at or after location
	private static ArrayList<FindTablesNsRange> findContiguousBlocks(ArrayList<Integer> slotsBeforeLocation, int location)
	{
		ArrayList<FindTablesNsRange> blocks = new ArrayList<FindTablesNsRange>();
		FindTablesNsRange currentRange = (new Object()
		{
			public FindTablesNsRange invoke()
			{
				FindTablesNsRange _tempVar_currentRange = new FindTablesNsRange();
				_tempVar_currentRange.setLocation(-1);
				return _tempVar_currentRange;
			}
		}).invoke();

		// A location of -1 means no block is open. A column below location closes the open block,
		// and one at or after it opens a block. For example, [5, -1, 7, 7] with location 3 gives
		// (0, 1) and (2, 2).
		for (int i = 0; i < slotsBeforeLocation.size(); i++)
		{
			boolean isEmpty = slotsBeforeLocation.get(i) < location;
			if (isEmpty && currentRange.getLocation() >= 0)
			{
				currentRange.setLength(i - currentRange.getLocation());
				blocks.add(new FindTablesNsRange(currentRange));
				currentRange.setLocation(-1);
			}
			else if (!isEmpty && currentRange.getLocation() == -1)
			{
				currentRange.setLocation(i);
			}
		}

		// A block still open after the last column runs to the end.
		if (currentRange.getLocation() >= 0)
		{
			currentRange.setLength(slotsBeforeLocation.size() - currentRange.getLocation());
			blocks.add(new FindTablesNsRange(currentRange));
		}

		return blocks;
	}

	private static FindTablesCellsRange removeTitles(IRawData data)
	{
		int convenience = 1;
		// Tables of one row are never trimmed.
		if (data.getRowCount() > convenience)
		{
			int lastCol = data.getColumnCount() - 1;
			int startRowIndex = -1;

			for (int i = 0; i < data.getRowCount(); i++)
			{
				// A row is skipped as a title when its last column is empty and some other column
				// is empty too; any other row is the first data row. With one column the inner
				// loop never runs, so row 0 is kept.
				boolean lastColumnIsNull = data.isEmptyCell(i, lastCol);
				if (lastColumnIsNull)
				{
					boolean allButLastAreNotNull = false;
					for (int j = 0; j < data.getColumnCount() - 1; j++)
					{
						if (data.isEmptyCell(i, j))
						{
							allButLastAreNotNull = true;
							break;
						}
					}
					if (allButLastAreNotNull)
					{
						continue;
					}
				}

				startRowIndex = i;
				break;
			}

			// A value of 0 means no title rows and -1 means every row looked like a title; both
			// return null, leaving the range as found.
			if (startRowIndex > 0)
			{
				return new FindTablesCellsRange(0, startRowIndex, data.getColumnCount(), data.getRowCount() - startRowIndex);
			}
		}

		return null;
	}
}
