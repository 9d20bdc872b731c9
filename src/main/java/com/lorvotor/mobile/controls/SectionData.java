/*
 * Holds the layout of one section in a sectioned row list: its flat index range, header, summary
 * and footer row counts, key names and values, header expansion states and summary groups.
 * getRowType and getSummaryRowIndex classify a flat index by taking headers and top summaries from
 * the start, and footers and bottom summaries from the end. Header rows are counted from non-null
 * expansion keys. Per-level summary results feed syncSummaryRows, which fills each group's summary
 * rows, and a removed section copies summary updates into its sync section.
 */
package com.lorvotor.mobile.controls;

// PRIVATE CLASS SectionData
class SectionData
{
	private boolean _isRemoved;
	private int _sectionIndex;
	private int _sectionStartIndex;
	private int _sectionEndIndex;
	private java.lang.String[] _sectionKeyNames;
	private Object[] _sectionKeyValues;
	private SummaryResult[][] _summaryResults2;
	/**
	 * Per-level summary row positions; -1 marks a level with no location, which
	 * shiftSummaryLocationsFromLevel leaves unchanged.
	 */
	private int[] _summaryLocations;
	private SummaryGroup[] _summaryGroups;
	private int _pinnedCount;
	private int _summaryTopCount;
	private int _summaryBottomCount;
	private int _firstRowDisplacement;

	/**
	 * Each setter returns the value it stored, so it can be used as an expression.
	 */
	public boolean setIsRemoved(boolean value)
	{
		return this._isRemoved = value;
	}
	public boolean getIsRemoved()
	{
		return this._isRemoved;
	}
	public int setSectionIndex(int value)
	{
		return this._sectionIndex = value;
	}
	public int getSectionIndex()
	{
		return this._sectionIndex;
	}
	public int setSectionStartIndex(int value)
	{
		return this._sectionStartIndex = value;
	}
	public int getSectionStartIndex()
	{
		return this._sectionStartIndex;
	}
	public int setSectionEndIndex(int value)
	{
		return this._sectionEndIndex = value;
	}
	public int getSectionEndIndex()
	{
		return this._sectionEndIndex;
	}
	public java.lang.String[] setSectionKeyNames(java.lang.String[] value)
	{
		return this._sectionKeyNames = value;
	}
	public java.lang.String[] getSectionKeyNames()
	{
		return this._sectionKeyNames;
	}
	public Object[] setSectionKeyValues(Object[] value)
	{
		return this._sectionKeyValues = value;
	}
	public Object[] getSectionKeyValues()
	{
		return this._sectionKeyValues;
	}
	public SummaryResult[][] setSummaryResults2(SummaryResult[][] value)
	{
		return this._summaryResults2 = value;
	}
	public SummaryResult[][] getSummaryResults2()
	{
		return this._summaryResults2;
	}
	public int[] setSummaryLocations(int[] value)
	{
		return this._summaryLocations = value;
	}
	public int[] getSummaryLocations()
	{
		return this._summaryLocations;
	}
	public SummaryGroup[] setSummaryGroups(SummaryGroup[] value)
	{
		return this._summaryGroups = value;
	}
	public SummaryGroup[] getSummaryGroups()
	{
		return this._summaryGroups;
	}
	public int setPinnedCount(int value)
	{
		return this._pinnedCount = value;
	}
	public int getPinnedCount()
	{
		return this._pinnedCount;
	}
	public int setSummaryTopCount(int value)
	{
		return this._summaryTopCount = value;
	}
	public int getSummaryTopCount()
	{
		return this._summaryTopCount;
	}
	public int setSummaryBottomCount(int value)
	{
		return this._summaryBottomCount = value;
	}
	public int getSummaryBottomCount()
	{
		return this._summaryBottomCount;
	}
	public int setFirstRowDisplacement(int value)
	{
		return this._firstRowDisplacement = value;
	}
	public int getFirstRowDisplacement()
	{
		return this._firstRowDisplacement;
	}
	private int[] _rowCount;
	public int[] setRowCount(int[] value)
	{
		return this._rowCount = value;
	}
	public int[] getRowCount()
	{
		return this._rowCount;
	}
	private int _footerCount;
	public int setFooterCount(int value)
	{
		return this._footerCount = value;
	}
	public int getFooterCount()
	{
		return this._footerCount;
	}
	private int[] _headerOffsets;
	public int[] setHeaderOffsets(int[] value)
	{
		return this._headerOffsets = value;
	}
	public int[] getHeaderOffsets()
	{
		return this._headerOffsets;
	}
	private int _parentSection = -1;
	public int setParentSection(int value)
	{
		return this._parentSection = value;
	}
	public int getParentSection()
	{
		return this._parentSection;
	}
	/**
	 * Index of the first data row after headers and top summaries, less the displacement; e.g.
	 * start 10, header count 2, one top summary and displacement 0 give 13. It uses the stored
	 * header count, not resolveHeaderCount.
	 */
	public int getRealSectionStartIndex()
	{
		return getSectionStartIndex() + getHeaderCount() + getSummaryTopCount() - getFirstRowDisplacement();
	}
	/**
	 * Adds the last rowCount entry, so rowCount must be non-empty; a real start of 13 and a last
	 * entry of 5 give 17.
	 */
	public int getRealSectionEndIndex()
	{
		return getRealSectionStartIndex() + getRowCount()[getRowCount().length - 1] - 1;
	}
	private boolean[] _headerStates;
	public boolean[] setHeaderStates(boolean[] value)
	{
		return this._headerStates = value;
	}
	public boolean[] getHeaderStates()
	{
		return this._headerStates;
	}
	private java.lang.String[] _headerExpansionKeys;
	public java.lang.String[] setHeaderExpansionKeys(java.lang.String[] value)
	{
		return this._headerExpansionKeys = value;
	}
	public java.lang.String[] getHeaderExpansionKeys()
	{
		return this._headerExpansionKeys;
	}
	private int _headerCount;
	public int setHeaderCount(int value)
	{
		return this._headerCount = value;
	}
	public int getHeaderCount()
	{
		return this._headerCount;
	}
	/**
	 * Content is visible only when the section is visible and every header state from getLevel
	 * onward is expanded; states below that level are not checked.
	 */
	public boolean getIsSectionContentVisible()
	{
		if (!getIsSectionVisible())
		{
			return false;
		}
		else
		{
			for (int i = getLevel(); i < getHeaderStates().length; i++)
			{
				if (!getHeaderStates()[i])
				{
					return false;
				}
			}
			return true;
		}
	}
	private boolean _isSectionVisible = true;
	public boolean setIsSectionVisible(boolean value)
	{
		return this._isSectionVisible = value;
	}
	public boolean getIsSectionVisible()
	{
		return this._isSectionVisible;
	}
	/**
	 * Receives copies of summary results from updateSummary while this section is marked removed.
	 */
	private SectionData _syncSection;
	public SectionData setSyncSection(SectionData value)
	{
		return this._syncSection = value;
	}
	public SectionData getSyncSection()
	{
		return this._syncSection;
	}
	/**
	 * Uses one header slot per key name, so key names must be set first.
	 */
	public void initializeExpandedStates(DataSourceSectionHeaderDisplayMode displayMode, boolean initialExpand)
	{
		initializeExpandedStates(displayMode, initialExpand, getSectionKeyNames().length);
	}
	public void initializeExpandedStates(DataSourceSectionHeaderDisplayMode displayMode, boolean initialExpand, int len)
	{
		// COMBINED keeps a single header slot and SPLIT one per level; any other mode keeps the
		// arrays already set, which must then be non-null for the loop below.
		switch (displayMode)
		{
			case COMBINED:
			{
				setHeaderStates(new boolean[1]);
				setHeaderExpansionKeys(new java.lang.String[1]);
				break;
			}

			case SPLIT:
			{
				setHeaderStates(new boolean[len]);
				setHeaderExpansionKeys(new java.lang.String[len]);
				break;
			}

			default:
			{
				break;
			}

		}
		for (int s = 0; s < getHeaderStates().length; s++)
		{
			getHeaderStates()[s] = initialExpand;
		}
	}
	/**
	 * Spreads displayable results over rows so no row holds two results for one property; null or
	 * non-displayed entries are skipped, and null input gives an empty list. E.g. A, B, A give
	 * rows {A, B} and {A}: the second A finds A in the last row, a row is appended, and the loop
	 * reaches it next.
	 */
	public static List__1<Dictionary__2<String, SummaryResult>> getSummaryRowsFromResults(SummaryResult[] results)
	{
		List__1<Dictionary__2<String, SummaryResult>> summaryRows = new List__1<Dictionary__2<String, SummaryResult>>(new TypeInfo(Dictionary__2.class, new TypeInfo[0]));
		if (results != null)
		{
			for (int i = 0; i < results.length; i++)
			{
				if (results[i] != null && results[i].getShouldDisplay())
				{
					if (summaryRows.getCount() == 0)
					{
						summaryRows.add(new Dictionary__2<String, SummaryResult>(new TypeInfo(String.class), new TypeInfo(SummaryResult.class)));
					}
					// each row holds at most one result per property; a duplicate goes to the next row
					for (int j = 0; j < summaryRows.getCount(); j++)
					{
						if (!summaryRows.inner[j].containsKey(results[i].getPropertyName()))
						{
							summaryRows.inner[j].add(results[i].getPropertyName(), results[i]);
							break;
						}
						else
						{
							if (j == summaryRows.getCount() - 1)
							{
								summaryRows.add(new Dictionary__2<String, SummaryResult>(new TypeInfo(String.class), new TypeInfo(SummaryResult.class)));
							}
						}
					}
				}
			}
		}
		return summaryRows;
	}
	/**
	 * Headers take the first resolveHeaderCount indexes and top summaries follow; footers take the
	 * last footerCount indexes up to the end index, with bottom summaries just before them. E.g.
	 * start 10, two headers, one top summary, end 30, one footer, two bottom summaries: 10-11
	 * headers, 12 and 28-29 summaries, 30 footer, all else normal, even indexes outside the
	 * section.
	 */
	public DataSourceRowType getRowType(int index)
	{
		int headerCount = resolveHeaderCount();
		if (index >= getSectionStartIndex() && index < getSectionStartIndex() + headerCount)
		{
			return DataSourceRowType.SECTION_HEADER;
		}
		else if (index >= getSectionStartIndex() + headerCount && index < getSectionStartIndex() + headerCount + getSummaryTopCount())
		{
			return DataSourceRowType.SUMMARY_ROW_SECTION;
		}
		else if (index > getSectionEndIndex() - getFooterCount() - getSummaryBottomCount() && index <= getSectionEndIndex() - getFooterCount())
		{
			return DataSourceRowType.SUMMARY_ROW_SECTION;
		}
		else if (index > getSectionEndIndex() - getFooterCount() && index <= getSectionEndIndex())
		{
			return DataSourceRowType.SECTION_FOOTER;
		}
		else
		{
			return DataSourceRowType.NORMAL;
		}
	}
	/**
	 * Returns the position inside the top or bottom summary block, or -1 outside both; with the
	 * numbers above, 12 gives 0 and 28, 29 give 0, 1.
	 */
	public int getSummaryRowIndex(int atIndex)
	{
		int headerCount = resolveHeaderCount();
		int index = -1;
		if (atIndex >= getSectionStartIndex() + headerCount && atIndex < getSectionStartIndex() + headerCount + getSummaryTopCount())
		{
			index = atIndex - (getSectionStartIndex() + headerCount);
		}
		if (atIndex > getSectionEndIndex() - getFooterCount() - getSummaryBottomCount() && atIndex <= getSectionEndIndex() - getFooterCount())
		{
			index = atIndex - (getSectionEndIndex() - getFooterCount() - getSummaryBottomCount() + 1);
		}
		return index;
	}
	/**
	 * Counts non-null expansion keys, so headers exist only for levels with a key; a null key
	 * array gives 0.
	 */
	public int resolveHeaderCount()
	{
		int headerCount = 0;
		if (getHeaderExpansionKeys() != null)
		{
			for (int a = 0; a < getHeaderExpansionKeys().length; a++)
			{
				if (getHeaderExpansionKeys()[a] != null)
				{
					headerCount++;
				}
			}
		}
		return headerCount;
	}
	/**
	 * Index of the first non-null expansion key, or 0 when there is none or no key array.
	 */
	public int getLevel()
	{
		if (getHeaderExpansionKeys() != null)
		{
			for (int a = 0; a < getHeaderExpansionKeys().length; a++)
			{
				if (getHeaderExpansionKeys()[a] != null)
				{
					return a;
				}
			}
		}
		return 0;
	}
	/**
	 * Tests only the last rowCount entry, so rowCount must be non-empty.
	 */
	public boolean hasRows()
	{
		if (getRowCount()[getRowCount().length - 1] > 0)
		{
			return true;
		}
		return false;
	}
	/**
	 * For each non-null group, splits that level's results into rows, copies each row's values in
	 * enumeration order into an array, stores it on the group's matching summary row and passes
	 * that row to the action if given; the group needs at least as many summary rows as rows
	 * produced.
	 */
	public void syncSummaryRows(Action__1<DataSourceSpecialRow> action)
	{
		for (int i = 0; i < getSummaryGroups().length; i++)
		{
			if (getSummaryGroups()[i] != null)
			{
				List__1<Dictionary__2<String, SummaryResult>> summaryRows = getSummaryRowsFromResults(getSummaryResults2()[i]);
				for (int j = 0; j < summaryRows.getCount(); j++)
				{
					SummaryResult[] summaryResults = new SummaryResult[summaryRows.inner[j].getCount()];
					int a = 0;
					for (IEnumerator__1<SummaryResult> e = summaryRows.inner[j].getValues().getEnumerator(); e.moveNext();)
					{
						summaryResults[a] = e.getCurrent();
						a++;
					}
					getSummaryGroups()[i].getSummaries()[j].setSummaryResults(summaryResults);
					if (action != null)
					{
						action.invoke(getSummaryGroups()[i].getSummaries()[j]);
					}
				}
			}
		}
	}
	/**
	 * The row's level is one-based: level 1 maps to summary group 0. Null rows, other row types
	 * and out-of-range indexes are ignored.
	 */
	public void setSummaryRow(DataSourceSpecialRow value, int summaryRowIndex)
	{
		if (value != null && value.getRowType() == DataSourceRowType.SUMMARY_ROW_SECTION)
		{
			if (summaryRowIndex >= 0 && summaryRowIndex < getSummaryGroups()[value.getLevel() - 1].getSummaries().length)
			{
				getSummaryGroups()[value.getLevel() - 1].getSummaries()[summaryRowIndex] = value;
			}
		}
	}
	/**
	 * True once any non-null group holds a non-null summary row.
	 */
	public boolean hasSummaries()
	{
		for (int i = 0; i < getSummaryGroups().length; i++)
		{
			if (getSummaryGroups()[i] != null)
			{
				for (int j = 0; j < getSummaryGroups()[i].getSummaries().length; j++)
				{
					if (getSummaryGroups()[i].getSummaries()[j] != null)
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Stamps the result with its key and stores it at [level][key]; a removed section with a sync
	 * section stores the same object there too.
	 */
	public void updateSummary(int level, int key, SummaryResult changedSummary)
	{
		changedSummary.setSummaryIndex(key);
		getSummaryResults2()[level][key] = changedSummary;
		if (getIsRemoved() && getSyncSection() != null)
		{
			getSyncSection().getSummaryResults2()[level][key] = changedSummary;
		}
	}
	/**
	 * Adds the offset to each set location below level i, from i-1 down to 0; e.g. [5, -1, 8] with
	 * i 3 and offset 2 becomes [7, -1, 10].
	 */
	public void shiftSummaryLocationsFromLevel(int i, int shiftOffset)
	{
		for (int k = i - 1; k >= 0; k--)
		{
			if (getSummaryLocations()[k] != -1)
			{
				getSummaryLocations()[k] += shiftOffset;
			}
		}
	}
}
