package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CPGridViewDatasourceHelper
{
	/**
	 * When set, getSectionHeaderCell returns what this produces, called with the path (-1,
	 * section, -1), instead of building the default reusable header cell.
	 */
	public CreateCellBlock sectionHeaderCellGenerator;

	/**
	 * When null, getSectionFooterCell returns null, so no footer cell is produced.
	 */
	public CreateCellBlock sectionFooterCellGenerator;

	public CPGridViewHasRowHeightBlock canCheckRowHeightBlockListener;

	public CPGridViewRowHeightBlock rowHeightListener;

	public CPGridViewRowHeightBlock sectionHeaderHeightListener;

	/**
	 * When false, or when there is no data, processColumns copies _columnDefinitions into _columns
	 * as they are and adds nothing.
	 */
	public boolean autoGenerateColumns = true;

	/**
	 * Caller-supplied definitions for the scrolling columns, in display order; processColumns
	 * copies them into _columns and fills any missing headerText from the key.
	 */
	ArrayList _columnDefinitions;

	public ArrayList getColumns()
	{
		return _columns;
	}

	/**
	 * The scrolling columns actually shown, rebuilt by processColumns; column indexes in getCell,
	 * getHeaderCell, getWidthForColumn and lookUpDataValueForObject refer to this list.
	 */
	ArrayList _columns;

	/**
	 * Fixed columns never enter _columns, but their keys stop processColumns from auto-generating
	 * a duplicate scrolling column for the same property.
	 */
	ArrayList _fixedLeftColumnDefs; // : [CPGridViewColumnDefinition]
	ArrayList _fixedRightColumnDefs; // : [CPGridViewColumnDefinition]

	public ArrayList getColumnDefinitions()
	{
		return _columnDefinitions;
	}

	public ArrayList getFixedLeftColumnDefinitions()
	{
		return _fixedLeftColumnDefs;
	}

	public ArrayList getFixedRightColumnDefinitions()
	{
		return _fixedRightColumnDefs;
	}

	protected ArrayList rawData;

	/**
	 * Name of the row property whose value groups rows into sections; null or empty turns
	 * sectioning off and leaves all rows in displayData.
	 */
	public String sectionKey;

	/**
	 * Section order: position in this list is the section index, and each entry is a key into
	 * sectionData.
	 */
	protected ArrayList sectionKeys; // : [String]

	protected HashMap sectionData; // : Dictionary < String, [ContainedType] >

	/**
	 * Flat copy of rawData; it is set only when data exists and sectioning is off, and it stays
	 * null when rows are grouped into sections.
	 */
	protected ArrayList displayData; // : [ContainedType]

	/**
	 * Rows whose section property is null are grouped under the key "", so this flag hides the
	 * header of that section.
	 */
	public boolean hideSectionHeaderForNullSectionKeys;

	/**
	 * Created on the first updateSectionExpandedState call; while it is null, every section reads
	 * as expanded.
	 */
	protected HashMap sectionExpandedLookup; // [String: BOOL]

	/**
	 * The check compares references, so passing the same list again after changing its contents
	 * does not rebuild anything; call invalidateData for that case.
	 */
	public ArrayList setData(ArrayList value)
	{
		if (this.rawData != value)
		{
			this.rawData = value;
			invalidateData();
		}
		return value;
	}

	public ArrayList getData()
	{
		return rawData;
	}

	/**
	 * rawData and displayData start as null, so until setData the grid reports one section with
	 * zero rows.
	 */
	public CPGridViewDatasourceHelper()
	{
		_columnDefinitions = new ArrayList();
		_columns = new ArrayList();
		_fixedLeftColumnDefs = new ArrayList();
		_fixedRightColumnDefs = new ArrayList();

		sectionKeys = new ArrayList();
		sectionData = new HashMap();

		this.sectionSortType = CPSectionSortType.ASC;
	}

	/**
	 * The context id selects the theme returned by getCurrentTheme.
	 */
	public CPGridViewDatasourceHelper(String contextId)
	{
		this();
		_contextId = contextId;
	}

	String _contextId;

	public String getContextId() { return _contextId; }

	public CPTheme getCurrentTheme() { return ThemeManager.theme(getContextId()); }

	public void onSizeChanged(CPGridView gridView, int width, int height)
	{
	}

	ArrayList _stretchPaths;

	ArrayList _mappedStretchPath; // : [CPGridViewRowPathBase]!

	public boolean setSupportsStretchRows(boolean value)
	{
		_supportsStretchRows = value;
		return value;
	}

	private boolean _supportsStretchRows;

	public boolean getSupportsStretchRows()
	{
		return _supportsStretchRows;
	}

	public void setStretchPaths(ArrayList stretchPaths, ArrayList mappedStretchPaths)
	{
		_stretchPaths = stretchPaths;
		_mappedStretchPath = mappedStretchPaths;
	}

	protected ArrayList getStretchPaths()
	{
		return _stretchPaths;
	}

	protected ArrayList getMappedStretchPaths()
	{
		return _mappedStretchPath;
	}

	/**
	 * Linear search for the position of (rowIndex, section) in _stretchPaths, whose elements must
	 * be CPRowPath; the result is -1 when the list is null or holds no match.
	 */
	protected int resolveStretchRowIndex(int rowIndex, int section)
	{
		if (_stretchPaths != null)
		{
			for (int i = 0; i < _stretchPaths.size(); i++)
			{
				CPRowPath rowPath = (CPRowPath)_stretchPaths.get(i);

				if (rowPath.rowIndex == rowIndex && rowPath.sectionIndex == section)
				{
					return i;
				}
			}
		}
		return -1;
	}

	public boolean isStretchRow(int rowIndex, int section)
	{
		return resolveStretchRowIndex(rowIndex, section) >= 0;
	}

	/**
	 * Rebuilds the columns as well as the sections.
	 */
	public void invalidateData()
	{
		invalidateData(true);
	}

	private boolean _alwaysDisplaySectionHeaders;

	public boolean setAlwaysDisplaySectionHeaders(boolean value)
	{
		_alwaysDisplaySectionHeaders = value;
		return value;
	}

	public boolean getAlwaysDisplaySectionHeaders()
	{
		return _alwaysDisplaySectionHeaders;
	}

	/**
	 * Example: definitions keyed "name", a fixed left column "id", and a first row with public
	 * properties id, name and age give _columns = [name, age]. "id" is skipped because the fixed
	 * column already shows it.
	 */
	public void processColumns()
	{
		_columns.clear();

		// On this path headerText is not filled in from the key.
		if (!autoGenerateColumns || rawData == null || rawData.size() <= 0)
		{
			UIUtility.addRange(_columnDefinitions, _columns);
			return;
		}

		HashMap map = new HashMap();

		int count = _columnDefinitions.size();
		for (int i = 0; i < count; i++)
		{
			CPGridViewColumnDefinition cd = (CPGridViewColumnDefinition)_columnDefinitions.get(i);
			if (cd.headerText == null)
				cd.headerText = cd.getKey();

			_columns.add(cd);

			// The map is used only as a set of keys already covered by a definition.
			map.put(cd.getKey(), cd.getKey());
		}

		// populate the dictionary with all fixed columns as well
		count = _fixedLeftColumnDefs.size();
		for (int i = 0; i < count; ++i)
		{
			CPGridViewColumnDefinition cd = (CPGridViewColumnDefinition)_fixedLeftColumnDefs.get(i);
			if (cd.headerText == null)
				cd.headerText = cd.getKey();

			map.put(cd.getKey(), cd.getKey());
		}
		count = _fixedRightColumnDefs.size();
		for (int i = 0; i < count; ++i)
		{
			CPGridViewColumnDefinition cd = (CPGridViewColumnDefinition)_fixedRightColumnDefs.get(i);
			if (cd.headerText == null)
				cd.headerText = cd.getKey();

			map.put(cd.getKey(), cd.getKey());
		}

		// generate a column for every public property not already defined
		ArrayList props = NativeReflectorUtility.getPublicPropertyNames(rawData.get(0));

		count = props.size();
		for (int i = 0; i < count; i++)
		{
			String prop = (String)props.get(i);

			if (!NativeDictionaryUtility.containsKey(map, prop))
			{
				CPGridViewColumnDefinition cd = new CPGridViewColumnDefinition(prop);
				cd.headerText = prop;

				_columns.add(cd);
			}
		}

		// no columns ?
		if (count == 0 && _columns.size() == 0)
		{
			CPGridViewValueColumnDefinition cd = new CPGridViewValueColumnDefinition();

			_columns.add(cd);
		}
	}

	/**
	 * Section state is cleared before the rebuild so stale keys do not survive. Pass false to keep
	 * the current columns when only the rows changed; sections are rebuilt in both cases.
	 */
	public void invalidateData(boolean processCols)
	{
		sectionData.clear();
		sectionKeys.clear();
		displayData = null;

		if (processCols)
			processColumns();
		processSections();
	}

	public CPSectionSortType sectionSortType;

	/**
	 * Bypasses grouping and sorting. Reusing a key replaces its row list but adds the key to
	 * sectionKeys a second time, and the next invalidateData discards sections added this way.
	 */
	public void addSection(String string, ArrayList data)
	{
		sectionData.put(string, data);
		sectionKeys.add(string);
	}

	/**
	 * With no data this returns before filling anything, so displayData stays null and sectionKeys
	 * stays empty.
	 */
	protected void processSections()
	{
		if (rawData == null || rawData.size() <= 0)
			return;

		// no sectioning ?
		if (sectionKey == null || sectionKey.length() == 0)
		{
			displayData = new ArrayList();
			UIUtility.addRange(rawData, displayData);
			return;
		}

		ArrayList dataForIndex = null;
		String key = null;

		int count = rawData.size();

		for (int i = 0; i < count; i++)
		{
			Object row = rawData.get(i);
			Object keyv = NativeReflectorUtility.getPropertyValue(sectionKey, row);
			// A missing property value maps to the key "", which
			// hideSectionHeaderForNullSectionKeys relies on.
			if (keyv != null)
				key = NativeStringUtility.toString(keyv);
			else
				key = "";

			// New keys are appended in the order they first appear, and rows keep their rawData
			// order within their section.
			if (!NativeDictionaryUtility.containsKey(sectionData, key))
			{
				dataForIndex = new ArrayList();
				sectionData.put(key, dataForIndex);
				sectionKeys.add(key);
			}
			else
			{
				dataForIndex = (ArrayList)sectionData.get(key);
			}

			dataForIndex.add(row);
		}

		// do the sort for the keys
		if (sectionKeys != null && sectionKeys.size() > 0)
		{
			if (sectionSortType != CPSectionSortType.NONE)
			{

				CPPropertySortConverter converter =
					new CPPropertySortConverter(null); // null means straight
														// alpha-numeric keys
														// are sorted without
														// property evaluation

				sectionKeys =
					NativeSortUtility.sortListAlpha(converter, sectionKeys, (sectionSortType == CPSectionSortType.ASC ? true : false));
			}
		}
	}

	/**
	 * Returns null for an index past the last section, for example section 0 when sectioning is
	 * off.
	 */
	public String resolveSectionKey(int index)
	{
		if (sectionKeys != null && sectionKeys.size() > index)
		{

			return (String)sectionKeys.get(index);
		}
		return null;
	}

	public ArrayList resolveSectionDataForKey(String key)
	{ // sectionData [key]
		if (NativeDictionaryUtility.containsKey(sectionData, key))
			return (ArrayList)sectionData.get(key);
		return null;
	}

	public ArrayList resolveSectionData(int index)
	{
		if (sectionKeys != null && sectionKeys.size() > index)
		{
			return (ArrayList)sectionData.get(sectionKeys.get(index));
		}
		return null;
	}

	// Fixed Column Support
	//
	public CPGridViewCellBase getFixedLeftCell(CPGridView gridView, CPCellPath indexPath)
	{
		CPGridViewCellBase cell = null;
		CPCellPath normalizedPath = normalizePath(indexPath);

		if (normalizedPath != null)
		{
			CPGridViewColumnDefinition cd =
				(CPGridViewColumnDefinition)_fixedLeftColumnDefs.get(normalizedPath.columnIndex);
			if (cd != null)
			{
				cell = cd.getCell(gridView, indexPath, this);
			}
		}

		return cell;
	}

	public CPGridViewCellBase getFixedRightCell(CPGridView gridView, CPCellPath indexPath)
	{
		CPGridViewCellBase cell = null;
		CPCellPath normalizedPath = normalizePath(indexPath);
		if (normalizedPath != null)
		{
			CPGridViewColumnDefinition cd =
				(CPGridViewColumnDefinition)_fixedRightColumnDefs.get(normalizedPath.columnIndex);
			if (cd != null)
			{
				cell = cd.getCell(gridView, indexPath, this);
			}
		}

		return cell;
	}

	/**
	 * A header is hidden when the flag is set and the section key is "", or when hide-no-data is
	 * on and the section's row list is missing or empty. Sections beyond sectionKeys keep their
	 * header.
	 */
	public boolean displayHeaderForSection(CPGridView gridView, int section)
	{
		// Hack to not display headers for null section keys.
		if (hideSectionHeaderForNullSectionKeys)
		{
			if (sectionKeys.size() > section && sectionKeys.get(section).equals(""))
				return false;
		}
		if (getHideSectionHeadersWithNoData())
		{
			if (sectionKeys.size() > section)
			{
				ArrayList sectionData = resolveSectionDataForKey((String)sectionKeys.get(section));
				if (sectionData == null || sectionData.size() == 0)
					return false;
			}
		}
		return true;
	}

	public boolean displayFooterForSection(CPGridView gridView, int section)
	{
		return true;
	}

	// rows are 0-based.. sections are 0-based, columns are 0-based
	public CPGridViewCellBase getHeaderCell(CPGridView gridView, CPCellPath indexPath)
	{
		CPGridViewColumnDefinition cd = (CPGridViewColumnDefinition)_columns.get(indexPath.columnIndex);
		return cd.getHeaderCell(gridView, indexPath);
	}

	public CPGridViewCellBase getFixedLeftHeaderCell(CPGridView gridView, CPCellPath indexPath)
	{
		CPGridViewColumnDefinition cd =
			(CPGridViewColumnDefinition)_fixedLeftColumnDefs.get(indexPath.columnIndex);
		return cd.getHeaderCell(gridView, indexPath);
	}

	public CPGridViewCellBase getFixedRightHeaderCell(CPGridView gridView, CPCellPath indexPath)
	{
		CPGridViewColumnDefinition cd =
			(CPGridViewColumnDefinition)_fixedRightColumnDefs.get(indexPath.columnIndex);
		return cd.getHeaderCell(gridView, indexPath);
	}

	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section)
	{
		if (this.sectionHeaderCellGenerator != null)
		{
			return this.sectionHeaderCellGenerator.invoke(gridView,
				new CPCellPath(-1, section, -1));
		}

		// Reuses a "sectionHeader" cell from the grid's queue when one exists; its label is set
		// only when the section has a key, so it keeps its earlier text otherwise.
		CPGridViewItemSectionHeaderCell cell = null;
		// try for a reusable cell
		cell =
			(CPGridViewItemSectionHeaderCell)gridView.dequeueReusableCellWithIdentifier("sectionHeader");

		if (cell == null)
			cell =
				new CPGridViewItemSectionHeaderCell(CPTheme.itemGuideStyleMedium, "sectionHeader");

		if (sectionKeys.size() > section)
			cell.getTextLabel().setText((String)sectionKeys.get(section));
		return cell;
	}

	public CPGridViewCellBase getSectionFooterCell(CPGridView gridView, int section)
	{
		if (this.sectionFooterCellGenerator != null)
		{
			return this.sectionFooterCellGenerator.invoke(gridView,
				new CPCellPath(-1, section, -1));
		}
		return null;
	}

	/**
	 * Returns the destination when sections exist and are reordered in sectionKeys; otherwise it
	 * returns the source, meaning nothing moved.
	 */
	public int moveSection(int sourceSection, int destinationSection)
	{
		// swap the section order
		if (sectionData != null && sectionData.size() > 0)
		{
			swapData(sectionKeys, sourceSection, destinationSection);
			return destinationSection;
		}

		return sourceSection;
	}

	/**
	 * Within one section the two rows are swapped. Across sections the row is removed and then
	 * inserted at the destination index. Example: moving row 2 of section 0 to row 0 of section 1
	 * puts that row at the front of section 1 and shifts the other rows of section 1 down by one.
	 */
	public CPCellPath moveItem(CPCellPath source, CPCellPath destination)
	{
		source = normalizePath(source);
		destination = normalizePath(destination);

		if (sectionData != null && sectionData.size() > 0)
		{
			String key = (String)sectionKeys.get(source.sectionIndex);

			if (source.sectionIndex == destination.sectionIndex)
				swapData(((ArrayList)sectionData.get(key)), source.rowIndex, destination.rowIndex);
			else
			{
				// different sections: take the row out of the source section and insert it into the destination
				Object row = ((ArrayList)sectionData.get(key)).remove(source.rowIndex);
				String destKey = (String)sectionKeys.get(destination.sectionIndex);
				((ArrayList)sectionData.get(destKey)).add(destination.rowIndex, row);
			}
		}
		else
		{
			// no sections: swap in the raw data and the display data
			swapData(getData(), source.rowIndex, destination.rowIndex);
			swapData(displayData, source.rowIndex, destination.rowIndex);
		}

		// The caller receives the destination translated back into the grid's path space.
		return deNormalizePath(destination);
	}

	protected void swapData(ArrayList dataSource, int source, int destination)
	{
		ArrayUtility.swapData(dataSource, source, destination);
	}

	/**
	 * The index is checked only against _columns; an index past its end gives null.
	 */
	private Object lookUpDataValueForObject(Object rawDataObject, int index)
	{
		if (_columns == null || index >= _columns.size())
			return null;

		CPGridViewColumnDefinition cd = (CPGridViewColumnDefinition)_columns.get(index);

		Object o = NativeReflectorUtility.getPropertyValue(cd.getKey(), rawDataObject);
		if (o == null)
			return null;
		else
			return o;
	}

	/**
	 * Finds the row object for the normalized path, then reads the property named by that column's
	 * key from it.
	 */
	public Object resolveDataValueForCell(CPCellPath indexPath)
	{
		indexPath = normalizePath(indexPath);

		Object obj = lookupObjectforPath(indexPath);

		Object result = lookUpDataValueForObject(obj, indexPath.columnIndex);

		return result;
	}

	public Object resolveDataObjectForRow(CPCellPath indexPath)
	{
		return lookupObjectforPath(normalizePath(indexPath));
	}

	/**
	 * Chooses flat or sectioned storage by whether sectionKeys is empty. A row index past the end
	 * gives null, but the section index is not range-checked.
	 */
	protected Object lookupObjectforPath(CPRowPath indexPath)
	{
		if (indexPath == null)
			return null;

		Object obj = null;

		if (sectionKeys.size() == 0)
		{
			if (displayData != null && displayData.size() > indexPath.rowIndex)
				obj = displayData.get(indexPath.rowIndex);
		}
		else
		{
			ArrayList rowData = (ArrayList)sectionData.get(sectionKeys.get(indexPath.sectionIndex));

			if (rowData.size() > indexPath.rowIndex)
				obj = rowData.get(indexPath.rowIndex);
		}

		return obj;
	}

	/**
	 * Unlike lookupObjectforPath, this decides flat or sectioned by whether displayData is
	 * non-null. It returns the first equal row with column 0, and returns null when no row is
	 * equal; the returned path is not passed through deNormalizePath.
	 */
	public CPCellPath resolveCellPathForData(Object data)
	{
		// the given data is per-row
		CPCellPath result = null;

		// no sectioning
		if (displayData != null)
		{
			int count = displayData.size();
			for (int i = 0; i < count; i++)
			{
				Object o = displayData.get(i);
				if (NativeUIUtility.utility().equals(o, data))
				{
					result = new CPCellPath(i, 0, 0, CPGridViewFixedColumnDirection.NONE);
					break;
				}
			}
		}
		else
		{
			int scount = sectionKeys.size();

			for (int i = 0; i < scount; i++)
			{
				String key = (String)sectionKeys.get(i);
				ArrayList sdata = (ArrayList)sectionData.get(key);

				int ccount = sdata.size();
				for (int j = 0; j < ccount; j++)
				{
					Object o = sdata.get(j);
					if (NativeUIUtility.utility().equals(o, data))
					{
						result = new CPCellPath(j, i, 0, CPGridViewFixedColumnDirection.NONE);
						break;
					}
				}

				if (result != null)
					break;
			}
		}

		return result;
	}

	// overridable hooks to translate row paths for the datasource
	public CPCellPath normalizePath(CPCellPath indexPath)
	{
		return indexPath;
	}

	public CPCellPath deNormalizePath(CPCellPath indexPath)
	{
		return indexPath;
	}

	public int getNumberOfColumnsInGrid()
	{
		return _columns.size();
	}

	public int getNumberOfFixedLeftColumnsInGrid()
	{
		return _fixedLeftColumnDefs.size();
	}

	public int getNumberOfFixedRightColumnsInGrid()
	{
		return _fixedRightColumnDefs.size();
	}

	/**
	 * Reports at least one section, so flat or empty data still shows as one section.
	 */
	public int getNumberOfSectionsInGrid()
	{
		int count = sectionKeys.size();
		return count == 0 ? 1 : count;
	}

	/**
	 * Example: with sections ["a","b"] holding 3 and 0 rows, section 0 gives 3, section 1 gives 0,
	 * and section 5 gives 0 instead of failing.
	 */
	protected int resolveRowCount(int section)
	{
		if (sectionKeys == null || sectionKeys.size() == 0)
		{
			return (displayData != null ? displayData.size() : 0);
		}
		else
		{
			ArrayList rowData = null;

			if (section < sectionKeys.size())
				rowData = (ArrayList)sectionData.get(sectionKeys.get(section));

			return (rowData != null ? rowData.size() : 0);
		}
	}

	public int getNumberOfRowsInSection(int section)
	{
		return resolveRowCount(section);
	}

	/**
	 * The definition comes from resolveColumnForIndex, which subclasses can override; the
	 * definition still receives the grid's original path.
	 */
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath indexPath)
	{
		CPGridViewCellBase cell = null;
		CPCellPath normalizedPath = normalizePath(indexPath);

		if (normalizedPath != null)
		{
			CPGridViewColumnDefinition cd = resolveColumnForIndex(normalizedPath.columnIndex);
			if (cd != null)
			{
				cell = cd.getCell(gridView, indexPath, this);
			}
		}

		return cell;
	}

	// overridable by derived datasources
	protected CPGridViewColumnDefinition resolveColumnForIndex(int index)
	{
		CPGridViewColumnDefinition cd = (CPGridViewColumnDefinition)_columns.get(index);
		return cd;
	}

	public CPColumnWidth getWidthForColumn(int column)
	{
		CPGridViewColumnDefinition cd = (CPGridViewColumnDefinition)_columns.get(column);

		return cd.getWidth();
	}

	public CPColumnWidth getWidthForFixedLeftColumn(int column)
	{
		CPGridViewColumnDefinition cd =
			(CPGridViewColumnDefinition)_fixedLeftColumnDefs.get(column);

		return cd.getWidth();
	}

	public CPColumnWidth getWidthForFixedRightColumn(int column)
	{
		CPGridViewColumnDefinition cd =
			(CPGridViewColumnDefinition)_fixedRightColumnDefs.get(column);

		return cd.getWidth();
	}

	public boolean getHideSectionHeadersWithNoData()
	{
		return _hideSectionHeadersWithNoData;
	}

	private boolean _hideSectionHeadersWithNoData;

	public boolean setHideSectionHeadersWithNoData(boolean value)
	{
		_hideSectionHeadersWithNoData = value;
		return value;
	}
	
	/**
	 * State is stored by section key, so it follows a section when sections are reordered. A
	 * section with no key is stored under its index as text, for example "0" for flat data.
	 */
	public void updateSectionExpandedState(int section, boolean expanded)
	{
		if (sectionExpandedLookup == null)
			sectionExpandedLookup = new HashMap();
		
		String key = resolveKeyForSection(section);
		
		sectionExpandedLookup.put(key, expanded);
	}
	
	protected String resolveKeyForSection(int section)
	{
		if (this.sectionKeys != null && this.sectionKeys.size() > section)
		{
			return (String) this.sectionKeys.get(section);
		}
		else
		{
			return Integer.toString(section);
		}
	}
	
	/**
	 * Sections with no recorded state read as expanded, so this returns false.
	 */
	public boolean isSectionCollapsed(int section)
	{
		if (sectionExpandedLookup != null)
		{
			String key = resolveKeyForSection(section);
			
			if (NativeDictionaryUtility.containsKey(sectionExpandedLookup, key))
			{
				boolean expanded = (Boolean) sectionExpandedLookup.get(key);
				
				return !expanded;
			}
		}
		
		return false;
	}
	
	/**
	 * Reuses a "rowSep" cell when the grid has one queued, and applies the grid's separator colour
	 * to both reused and new cells.
	 */
	public CPGridViewCellBase getRowSeparatorCell(CPGridView gridView, int row, int section)
	{
		CPGridViewRowSeparatorCell cell = null;
		
		cell = (CPGridViewRowSeparatorCell)gridView.dequeueReusableCellWithIdentifier("rowSep");
		if (cell == null)
			cell = new CPGridViewRowSeparatorCell("rowSep");
		
		cell.setBackgroundColor(gridView.rowSeparatorColor);
		
		return cell;
	}

	/**
	 * Maps one flat index across fixed left, then scrolling, then fixed right columns. Example:
	 * with 2 left, 5 scrolling and 1 right column, i=1 gives left[1], i=4 gives columns[2] and i=7
	 * gives right[0].
	 */
	public CPGridViewColumnDefinition getColumnDefinitionForIndex(int i) {
		return (getFixedLeftColumnDefinitions().size() > i) ?
			(CPGridViewColumnDefinition) getFixedLeftColumnDefinitions().get(i) : (_fixedLeftColumnDefs.size() + getColumns().size() > i) ?
					(CPGridViewColumnDefinition) getColumns().get(i - getFixedLeftColumnDefinitions().size()) :
						(CPGridViewColumnDefinition) getFixedRightColumnDefinitions().get(i - getFixedLeftColumnDefinitions().size() - getColumns().size());
	}
	
}
