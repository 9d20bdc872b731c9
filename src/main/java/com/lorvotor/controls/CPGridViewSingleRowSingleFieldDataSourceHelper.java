/*
 * Presents a data source as a single grid row whose columns are the rows of section 0, all drawn
 * by one column definition. getNumberOfColumnsInGrid takes its count from resolveRowCount(0), and
 * each section reports one row. Width, header and column lookup are all served by the single
 * _column, whatever index is asked. normalizePath keeps the grid column and replaces the row with
 * _fieldIndex.
 */
package com.lorvotor.controls;

public class CPGridViewSingleRowSingleFieldDataSourceHelper extends CPGridViewDatasourceHelper
{
	public CPGridViewSingleRowSingleFieldDataSourceHelper(CPGridViewColumnDefinition column)
	{
		super();

		_column = column;
		_fieldIndex = 0;
	}

	protected void setColumn(CPGridViewColumnDefinition column)
	{
		_column = column;
	}

	CPGridViewColumnDefinition _column;

	public CPGridViewColumnDefinition getColumn()
	{
		return _column;
	}

	int _fieldIndex;

	@Override
	protected CPGridViewColumnDefinition resolveColumnForIndex(int column)
	{
		return _column;
	}

	@Override
	public void invalidateData()
	{
		// Column definitions are rebuilt to hold only _column before super.invalidateData runs, so
		// the base class sees at most that one column; a null _column leaves the list empty.
		autoGenerateColumns = false;
		getColumnDefinitions().clear();

		if (_column != null)
		{
			getColumnDefinitions().add(_column);
		}

		super.invalidateData();

		_fieldIndex = 0;
	}

	@Override
	public int getNumberOfColumnsInGrid()
	{
		return resolveRowCount(0);
	}

	@Override
	public CPCellPath normalizePath(CPCellPath path)
	{
		int col = path.columnIndex;

		return new CPCellPath(col, path.sectionIndex, _fieldIndex, path.fixedColumnDirection);
	}

	@Override
	public CPCellPath deNormalizePath(CPCellPath path)
	{
		return new CPCellPath(path.columnIndex, path.sectionIndex, path.rowIndex, path.fixedColumnDirection);
	}

	final static String SIMPLEEMPTYCELL = "SIMPLEEMPTYCELL";

	@Override
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath path)
	{
		CPGridViewCellBase cell = null;
		CPCellPath translatedPath = normalizePath(path);
		if (translatedPath != null)
		{
			cell = super.getCell(gridView, path);
		}
		else
		{
			// Fallback when there is no translated path: a cell under the SIMPLEEMPTYCELL
			// identifier is reused if the grid has one, or else created.
			cell = gridView.dequeueReusableCellWithIdentifier(SIMPLEEMPTYCELL);
			if (cell == null)
			{
				cell = new CPGridViewCellBase(SIMPLEEMPTYCELL);
			}
		}

		return cell;
	}

	@Override
	public CPColumnWidth getWidthForColumn(int column)
	{
		return _column.getWidth();
	}

	@Override
	public CPGridViewCellBase getHeaderCell(CPGridView gridView, CPCellPath path)
	{
		return _column.getHeaderCell(gridView, path);
	}

	@Override
	public int getNumberOfRowsInSection(int section)
	{
		return 1;
	}
}
