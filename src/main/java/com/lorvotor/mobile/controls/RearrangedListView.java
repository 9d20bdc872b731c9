package com.lorvotor.mobile.controls;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Keeps a filtered, sorted and optionally grouped copy of the source. Special rows sit among the
 * data items: section headers and footers, root and section summary rows, and shifted rows for
 * pinned items. refresh rebuilds everything, and the notify methods keep the view current one item
 * at a time. Every insertion into or removal from _view must be matched by a change to the
 * affected boundaries in _sectionMap. Section lookups, header offsets and summary locations are
 * all plain view indices.
 */
class RearrangedListView implements ISupportsDataChangeNotifications {
	private List__1<Object> _view;

	public RearrangedListView(IDataSourceSupportsIndexedAccess source) {
		_source = source;
	}

	// region Virtual Records
	private SectionMap _sectionMap = new SectionMap();

	private boolean _hasSections;
	/**
	 * Per-level header and section caches. They are only filled while insertVirtualRows runs and
	 * are emptied at its end.
	 */
	private DataSourceSpecialRow[] _previousHeaderCache;
	private SectionData[] _previousSectionsCache;

	// region Private Members
	
	private IDataSourceSupportsIndexedAccess _source;

	/**
	 * _summaryRowCount is the number of summary rows per group, from getSummaryRowCount.
	 * _rootSummaryRowCount is the number of root summary rows actually in the view.
	 */
	private int _summaryRowCount = 0;
	private int _rootSummaryRowCount = 0;
	private SummaryResult[] _summaryResults;
	private SummaryCalculator[] _rootSummaryCalculators;
	/**
	 * Indexed by header level, then by summary description; built anew for each insertVirtualRows
	 * pass.
	 */
	private SummaryCalculator[][] _previousSummaryCalculators;

	// endregion
	
	// region Events
	
	public DataSourceRootSummariesChangedHandler rootSummariesChanged = null;

	// endregion

	// region Properties

	public int getRootSummaryRowCount() {
		return _rootSummaryRowCount;
	}

	public SummaryResult[] getRootSummaryResults() {
		return _summaryResults;
	}

	/**
	 * The resulting view bound to the actual list view. A normally sorted and grouped data collection with optional placeholders substituted.
	 */
	public IList getView() {
		// refresh can replace the list instance, so a reference taken earlier can go stale; fetch
		// it again after a refresh.
		return _view;
	}

	/**
	 * Fires when the root summaries get updated.
	 */
	public void setRootSummariesChanged(
			DataSourceRootSummariesChangedHandler rootSummariesChanged) {
		this.rootSummariesChanged = rootSummariesChanged;
	}

	public DataSourceRootSummariesChangedHandler getRootSummariesChanged() {
		return rootSummariesChanged;
	}

	/**
	 * Forces any grouped summaries to be injected directly into the section (group) they are associated with. They can still be at the top or the bottom
	 * but they will be part of the actual section. This property is only used if summaries are configured to be grouped rather than root scoped.
	 */
	private boolean _includeSummaryRowsInSection;

	public boolean setIncludeSummaryRowsInSection(boolean value) {
		_includeSummaryRowsInSection = value;
		return value;
	}

	public boolean getIncludeSummaryRowsInSection() {
		return _includeSummaryRowsInSection;
	}

	/**
	 * Determines if grouped summaries are placed at the top of each section (group) or at the end. This property is only used if summaries are configured
	 * to be grouped rather than root scoped.
	 */
	private boolean _isSectionSummaryRowsAtBottom;

	public boolean setIsSectionSummaryRowsAtBottom(boolean value) {
		_isSectionSummaryRowsAtBottom = value;
		return value;
	}

	public boolean getIsSectionSummaryRowsAtBottom() {
		return _isSectionSummaryRowsAtBottom;
	}

	/**
	 * When section content is hidden, sections always count as collapsable, whatever the data
	 * source says.
	 */
	public boolean getIsSectionCollapsable() {
		if (!getDataSource().getIsSectionContentVisible()) {
			return true;
		}
		return getDataSource().getIsSectionCollapsable();
	}

	public SectionData getSection(int actualIndex) {
		return _sectionMap.getSection(actualIndex);
	}

	public SectionData getLastSection() {
		return _sectionMap.getLastSection();
	}

	private DataSourcePropertiesComparer _primaryKeyComparer;

	public DataSourcePropertiesComparer setPrimaryKeyComparer(
			DataSourcePropertiesComparer value) {
		_primaryKeyComparer = value;
		return value;
	}

	public DataSourcePropertiesComparer getPrimaryKeyComparer() {
		return _primaryKeyComparer;
	}

	/**
	 * Used to set the sorting comparer that matches the sort description. This comparison need not include grouping. The grouping comparison is entirely
	 * separate, and defined by the {@link #getGroupComparer()} property.
	 */
	private Comparator<Object> _sortComparer;

	public Comparator<Object> setSortComparer(Comparator<Object> value) {
		_sortComparer = value;
		return value;
	}

	public Comparator<Object> getSortComparer() {
		return _sortComparer;
	}

	/**
	 * Used to set the grouping comparer that matches the group description. This comparison need not include sorting. The sorting comparison is entirely
	 * separate, and defined by the {@link #getSortComparer()} property.
	 */
	private Comparator<Object> _groupComparer;

	public Comparator<Object> setGroupComparer(Comparator<Object> value) {
		_groupComparer = value;
		return value;
	}

	public Comparator<Object> getGroupComparer() {
		return _groupComparer;
	}

	/**
	 * Used to set the filter for determining whether or not to include items in the records.
	 */
	private RearrangedListViewFilter _filter;

	public RearrangedListViewFilter setFilter(RearrangedListViewFilter value) {
		_filter = value;
		return value;
	}

	public RearrangedListViewFilter getFilter() {
		return _filter;
	}

	private ISupportsDataChangeNotifications _updateNotifier;

	public ISupportsDataChangeNotifications setUpdateNotifier(
			ISupportsDataChangeNotifications value) {
		_updateNotifier = value;
		return value;
	}

	public ISupportsDataChangeNotifications getUpdateNotifier() {
		return _updateNotifier;
	}

	private ISupportsExpansionChangeNotifications _expansionNotifier;

	public ISupportsExpansionChangeNotifications setExpansionNotifier(
			ISupportsExpansionChangeNotifications value) {
		_expansionNotifier = value;
		return value;
	}

	public ISupportsExpansionChangeNotifications getExpansionNotifier() {
		return _expansionNotifier;
	}

	private IDataSource _dataSource;

	/**
	 * Used to initialize the data source from which the view will be derived.
	 */
	public IDataSource setDataSource(IDataSource value) {
		_dataSource = value;
		return value;
	}

	public IDataSource getDataSource() {
		return _dataSource;
	}

	/**
	 * This is where the grouping properties will go. They are formed into a tuple that is then used as a section header. This allows us to create sub
	 * divisions by using a collection.
	 */
	private SortDescriptionCollection _groupDescriptions;

	public SortDescriptionCollection setGroupDescriptions(
			SortDescriptionCollection value) {
		_groupDescriptions = value;
		return value;
	}

	public SortDescriptionCollection getGroupDescriptions() {
		return _groupDescriptions;
	}

	/**
	 * This is where the sorting properties will go. These are used to compute a sort comparer that is suitable for the data source.
	 */
	private SortDescriptionCollection _sortDescriptions;

	public SortDescriptionCollection setSortDescriptions(
			SortDescriptionCollection value) {
		_sortDescriptions = value;
		return value;
	}

	public SortDescriptionCollection getSortDescriptions() {
		return _sortDescriptions;
	}

	/**
	 * This provides the summaries to be created for this data source.
	 */
	private SummaryDescriptionCollection _summaryDescriptions;

	public SummaryDescriptionCollection setSummaryDescriptions(
			SummaryDescriptionCollection value) {
		_summaryDescriptions = value;
		return value;
	}

	public SummaryDescriptionCollection getSummaryDescriptions() {
		return _summaryDescriptions;
	}

	/**
	 * It specifies whether the groups creation should be enabled. If it is set to false then only sorting will be performed.
	 */
	private boolean _isGrouping;

	public boolean setIsGrouping(boolean value) {
		_isGrouping = value;
		return value;
	}

	public boolean getIsGrouping() {
		return _isGrouping;
	}

	private DataSourceSummaryScope _summaryScope = DataSourceSummaryScope.BOTH;

	/**
	 * Determines where summaries will occur.
	 */
	public DataSourceSummaryScope setSummaryScope(DataSourceSummaryScope value) {
		_summaryScope = value;
		return value;
	}

	public DataSourceSummaryScope getSummaryScope() {
		return _summaryScope;
	}

	private DataSourceSectionHeaderDisplayMode _sectionHeaderDisplayMode;

	/**
	 * Groups the data into headers and sub-headers in the rendering of the list.
	 */
	public DataSourceSectionHeaderDisplayMode setSectionHeaderDisplayMode(
			DataSourceSectionHeaderDisplayMode value) {
		_sectionHeaderDisplayMode = value;
		return value;
	}

	public DataSourceSectionHeaderDisplayMode getSectionHeaderDisplayMode() {
		return _sectionHeaderDisplayMode;
	}

	// endregion

	/**
	 * It tells the data source if a section is expanded or not
	 */
	private boolean getIsSectionExpandedDefault() {
		// Hidden content means collapsed by default, and sections that cannot collapse are always
		// expanded.
		if (!getDataSource().getIsSectionContentVisible()) {
			return false;
		}

		if (getIsSectionCollapsable()) {
			return getDataSource().getIsSectionExpandedDefault();
		}
		return true;
	}

	// region Public Methods

	/**
	 * It is getting data from dataSource by applying filter, sorting and grouping to it
	 */
	public void refresh() {
		// A new list is made when none exists, or when the view is the source object itself, so
		// the clear below can never empty the source.
		if (_view == _source || _view == null) {
			_view = new List__1<Object>(new TypeInfo(Object.class));
		}

		// clear the collection that will hold the final output
		_view.clear();

		// clear the expansion states
		if (!getIsSectionCollapsable()) {
			// Expansion states survive a refresh while sections are collapsable. Otherwise they
			// are dropped, since every section is then shown expanded.
			_expansionStates.clear();
		}

		// make sure there is a source
		if (_source != null) {
			// get the actual value of the rows
			int count = _source.getActualCount();

			// create the root summaries
			_rootSummaryRowCount = 0;
			// The root summary row count stays 0 unless root summary rows are injected below.
			_summaryRowCount = getSummaryRowCount();

			// begin the root summary aggregates
			beginSummaries(null);

			// check if root summaries go towards
			boolean calculateRoot = getSummaryDescriptions().getAll().getCount() > 0
					&& (getSummaryScope() != DataSourceSummaryScope.GROUPS && getSummaryScope() != DataSourceSummaryScope.NONE);

			// loop through the collection
			if (_filter == null) {
				// Root summaries are aggregated from the filtered items before sorting, since
				// their order does not matter to the totals.
				for (int i = 0; i < count; i++) {
					Object item = _source.getItemAtIndex(i);
					// add the item to the collection
					_view.addObject(item);

					// check if root summaries
					if (calculateRoot) {
						// aggregate item
						aggregateItem(null, item);
					}
				}
			} else {
				// loop through all the items
				for (int i = 0; i < count; i++) {
					Object item = _source.getItemAtIndex(i);

					// check if filter satisfies
					if (_filter.invoke(item)) {
						// add the item to the collection
						_view.addObject(item);

						// check if root summaries
						if (calculateRoot) {
							// aggregate item
							aggregateItem(null, item);
						}
					}
				}
			}

			// complete root summary aggregates
			endSummaries(null);

			// check if the sort comparer is available
			if (_sortComparer != null) {
				// sort the list
				_view.sort(_sortComparer);
			}

			// reset whether we have sections or not on call.
			_hasSections = false;

			// Sections are always rebuilt from scratch.
			_sectionMap.clear();

			// check if grouped
			if (getGroupDescriptions() != null && getGroupDescriptions().getAll().getCount() > 0) {
				_hasSections = true;

				// insert the virtual rows
				insertVirtualRows();
			} else {
				// create flat section
				SectionData section = new SectionData();
				// Without grouping, the view is one flat section starting at 0, with no headers
				// and a single row count entry.
				section.setSectionIndex(0);
				section.setSectionKeyNames(null);
				section.setSectionKeyValues(null);
				section.setSectionStartIndex(0);
				section.setSectionEndIndex(_view.getCount());
				section.setHeaderStates(new boolean[0]);
				section.setRowCount(new int[1]);

				// add the section to the collection
				_sectionMap.getSections().add(section);
			}

			// check if summary rows should be emitted
			if (getShouldEmitSummaryRows() && calculateRoot) {
				// Root summary rows are appended after grouping so they follow every section.
				injectRootSummaryRows(_summaryResults);
			}

			DataSourcePropertiesComparer comparer = getPrimaryKeyComparer();

			// Pinned items get their shifted rows after all other rows are placed, in pin order,
			// with each item's position in _pinnedKeys passed as its ordering index. Keys the data
			// source cannot find are skipped.
			List__1<Object> pinnedMatchingItems = new List__1<Object>(new TypeInfo(Object.class));

			// check if we have pinned rows and need to emit them as shifted rows
			if (_pinnedKeys.getCount() > 0 && getShouldEmitShiftedRows()) {
				// check if we have sections
				if (!_hasSections) {
					// get the single empty section
					SectionData section = _sectionMap.getSections().inner[0];

					// loop through all the pinned rows
					for (int i = 0; i < _pinnedKeys.getCount(); i++) {

						// get the index of the pinned item
						int index = getDataSource().indexOfKey(_pinnedKeys.inner[i]);

						// check if the item is available
						if (index != -1) {
							// inject sorted
							injectSortedShiftedRow(section, _view.inner[index], i);
						}
					}
				} else {
					// loop through all the pinned rows
					for (int i = 0; i < _pinnedKeys.getCount(); i++) {

						// get the index of the pinned item
						int index = getDataSource().indexOfKey(_pinnedKeys.inner[i]);

						// check if the item is available
						if (index != -1) {
							// get the associated section
							SectionData section = _sectionMap.getSection(index);

							// inject sorted
							injectSortedShiftedRow(section, _view.inner[index], i);
						}
					}
				}
			}

			// check if we have an update notifier
			if (getUpdateNotifier() != null) {
				// notify that items have changed the view
				getUpdateNotifier().notifyClearItems();
			}
		}
	}

	/**
	 * helper function to either get the first or last item in a section
	 */
	private Object getFirstOrLastItemInSection(SectionData section, boolean first) {

		// check if the content is visible
		if (section.getIsSectionContentVisible()) {
			// compute first or last item
			if (first) {
				int index = section.getSectionStartIndex() + section.resolveHeaderCount() + section.getSummaryTopCount() + section.getPinnedCount();
				return _view.inner[index];
			} else {
				int index = section.getSectionEndIndex() - section.getFooterCount() - section.getSummaryBottomCount();
				return _view.inner[index];
			}
		}
		return null;
	}

	// endregion Public Methods

	/**
	 * Retrieves a list of child or root-most sections.
	 */
	public List__1<SectionData> getSections() {
		return _sectionMap.getSections();
	}

	// region Helper Methods
	private boolean _shouldEmitSectionHeaders;

	/**
	 * Emits header rows for each section. This will be ignored if you are only using the flat record list.
	 */
	public boolean setShouldEmitSectionHeaders(boolean value) {
		_shouldEmitSectionHeaders = value;
		return value;
	}

	public boolean getShouldEmitSectionHeaders() {
		return _shouldEmitSectionHeaders;
	}

	private boolean _shouldEmitSectionFooters;

	/**
	 * Emits footer rows for each section. This will be ignored if you are only using the flat record list.
	 */
	public boolean setShouldEmitSectionFooters(boolean value) {
		_shouldEmitSectionFooters = value;
		return value;
	}

	public boolean getShouldEmitSectionFooters() {
		return _shouldEmitSectionFooters;
	}

	private boolean _shouldEmitShiftedRows;

	/**
	 * Will emit a special row for any pinned rows at the actual position expected.
	 */
	public boolean setShouldEmitShiftedRows(boolean value) {
		_shouldEmitShiftedRows = value;
		return value;
	}

	public boolean getShouldEmitShiftedRows() {
		return _shouldEmitShiftedRows;
	}

	private boolean _shouldEmitSummaryRows;

	/**
	 * Determines whether the record list will emit special rows that store the summary provider's summary results.
	 */
	public boolean setShouldEmitSummaryRows(boolean value) {
		_shouldEmitSummaryRows = value;
		return value;
	}

	public boolean getShouldEmitSummaryRows() {
		return _shouldEmitSummaryRows;
	}

	// endregion Helper Methods

	// region Sorting and Grouping
	/// <summary>
	/// Injects summary, special and placeholder rows for a grouped view.
	/// </summary>
	private void insertVirtualRows() {
		// An empty view gets no sections at all here, not even the flat section refresh builds in
		// the ungrouped case. After a grouped refresh of no rows, getSections() is empty.
		if (_view.getCount() == 0) {
			return;
		}

		// The start time only feeds the elapsed-milliseconds debug line at the end.
		Calendar startTime = Calendar.getInstance();

		// get the grouping and expansion sections
		String[] grouping = getGroupNames();
		String[] sections = getSectionNames();

		// create the headers to test
		int headerCount = (getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT) ? sections.length : 1;

		// create a scratch list of section data
		if (_previousSectionsCache == null || _previousSectionsCache.length != sections.length) {
			// The caches hold one slot per header level: one per group description in SPLIT mode,
			// and a single slot otherwise. With three group descriptions that is 3 slots in SPLIT
			// mode and 1 in COMBINED mode. They are rebuilt whenever the existing length differs
			// from the number of group names, which in COMBINED mode with more than one group is
			// every call.
			_previousHeaderCache = new DataSourceSpecialRow[headerCount];
			_previousSectionsCache = new SectionData[headerCount];
			for (int i = 0; i < headerCount; i++) {
				_previousHeaderCache[i] = null;
				_previousSectionsCache[i] = null;
			}
		}

		// create the summary calculator
		_previousSummaryCalculators = new SummaryCalculator[headerCount][];
		// Calculators are recreated on every pass, one row per header level and one column per
		// summary description. buildSectionHierarchy starts them for the first section.
		for (int i = 0; i < headerCount; i++) {
			_previousSummaryCalculators[i] = new SummaryCalculator[getSummaryDescriptions().getAll().getCount()];
		}

		// check if the position is group
		boolean skipGroupSummaries = getSummaryScope() == DataSourceSummaryScope.NONE || getSummaryScope() == DataSourceSummaryScope.ROOT;

		// create the next view
		List__1<Object> nextView = new List__1<Object>(new TypeInfo(Object.class));

		// when the section content is hidden, only the header rows are collected into a new list
		if (!getDataSource().getIsSectionContentVisible() && getShouldEmitSectionHeaders()) {
			// Hidden-content branch: only header rows are copied into nextView. Data items are
			// still walked for row counts and group aggregates but are never added, so the
			// finished view holds headers only.
			Object previous = null;
			Object lastItem = null;

			// loop through the view collection
			for (int i = 0; i < _view.getCount(); i++) {
				// get the item at the particular index
				Object current = _view.inner[i];

				// do nothing if not item
				if (current == null) {
					continue;
				}

				SectionData section = null;

				// check if no previous item
				if (previous == null) {
					// add the first header
					section = startSection(i, current, sections);
					injectHeaders(nextView, section, current, grouping,
							sections, true);

					// update sections and summary locations
					buildSectionHierarchy(section, true, skipGroupSummaries);

					// update the row count
					_sectionMap.incrementRowCount(section, 1);

					// aggregate item
					aggregateItem(section, current);

					// reset the previous
					previous = current;
					lastItem = previous;
				} else {
					// check if group comparer matches
					if (getGroupComparer().compare(previous, current) == 0) {
						// set the previous to the current
						previous = current;

						// get the section
						section = _sectionMap.getSections().inner[
								_sectionMap.getSections().getCount() - 1];

						// increment row count by one
						_sectionMap.incrementRowCount(section, 1);

						// aggregate item
						aggregateItem(section, previous);
					} else {
						// get the section
						section = _sectionMap.getSections().inner[
								_sectionMap.getSections().getCount() - 1];

						// end the current section
						endSection(nextView.getCount() - 1, lastItem, grouping);

						// start new section
						section = startSection(i, current, sections);

						// build section hierarchy
						buildSectionHierarchy(section, false, skipGroupSummaries);

						// reset the previous item
						previous = current;

						// inject headers
						injectHeaders(nextView, section, previous, grouping,
								sections, true);

						// set the visibility flag
						section.setIsSectionVisible(_sectionMap
								.isVisible(section));

						// update the row count
						_sectionMap.incrementRowCount(section, 1);

						// aggregate
						aggregateItem(section, previous);
						lastItem = previous;
					}
				}

				// check if at last item
				if (i == _view.getCount() - 1) {
					// get the section
					section = _sectionMap.getSections().inner[
							_sectionMap.getSections().getCount() - 1];

					// end the current section
					endSection(i, lastItem, grouping);
				}
			}
			// The rebuilt list replaces _view, so a reference obtained from getView before this
			// point no longer sees the view.
			_view = nextView;
		} else {
			Object previous = null;
			Object lastItem = null;

			// loop through the view collection
			for (int i = 0; i < _view.getCount(); i++) {
				// get the item at the particular index
				Object current = _view.inner[i];

				// do nothing if not item
				if (current == null) {
					continue;
				}

				SectionData section = null;

				// check if no previous item
				if (previous == null) {
					// add the first header
					section = startSection(i, current, sections);
					// Headers are inserted into _view in place, directly before the current item,
					// so i is advanced by the number inserted to land on the item again. Example:
					// two headers inserted at i = 5 move the item to 7, and i becomes 7.
					i += injectHeaders(section, i, grouping, sections, true);

					// update sections and summary locations
					buildSectionHierarchy(section, true, skipGroupSummaries);

					// update the row count
					_sectionMap.incrementRowCount(section, 1);

					// aggregate item
					aggregateItem(section, current);
					lastItem = current;
				} else {
					// check if group comparer matches
					if (getGroupComparer().compare(previous, current) == 0) {
						// get the section
						section = _sectionMap.getSections().inner[
								_sectionMap.getSections().getCount() - 1];

						// increment row count by one
						_sectionMap.incrementRowCount(section, 1);

						// aggregate item
						aggregateItem(section, current);
					} else {
						// get the section
						section = _sectionMap.getSections().inner[
								_sectionMap.getSections().getCount() - 1];

						// check if previous section is visible
						if (section.getIsSectionVisible()) {
							// Footers for the closing section go in front of the first item of the
							// new section, and i skips past them. The previous section then ends
							// at i - 1, on its last footer.
							i += injectFooters(i, lastItem, grouping, sections);
						}

						// end the current section
						endSection(i - 1, lastItem, grouping);

						// start new section
						section = startSection(i, current, sections);

						// build section hierarchy
						buildSectionHierarchy(section, false, skipGroupSummaries);

						// inject headers
						i += injectHeaders(section, i, grouping, sections, true);

						// set the visibility flag
						section.setIsSectionVisible(_sectionMap
								.isVisible(section));

						// update the row count
						_sectionMap.incrementRowCount(section, 1);

						// aggregate
						aggregateItem(section, current);
						lastItem = current;
					}
				}

				// check if at last item
				if (i == _view.getCount() - 1) {
					// get the section
					section = _sectionMap.getSections().inner[
							_sectionMap.getSections().getCount() - 1];

					// check if section is visible
					if (section.getIsSectionVisible()) {
						// Footers of the final section go right after its last item, at i + 1.
						i += injectFooters(i + 1, lastItem, grouping,
								sections);
					}

					// end the current section
					endSection(i, lastItem, grouping);
				}
				// current is still the data item even when i has moved past injected rows, so
				// grouping comparisons always pair data items.
				previous = current;
			}

			// check if not top level
			if (!skipGroupSummaries) {
				// buildSectionHierarchy flushes a level's calculators only when a later section
				// changes that level. The sections still open at the end of the view therefore
				// hold unfinished totals, and they are finished here.
				if (getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT) {
					// dump all the summaries in cache
					for (int i = 0; i < sections.length; i++) {
						// check if cache content is available
						if (_previousSectionsCache[i] != null) {
							// loop through the summary definitions
							for (int j = 0; j < getSummaryDescriptions().getAll().getCount(); j++) {
								// copy the summaries
								_previousSectionsCache[i].getSummaryResults2()[i][j] = _previousSummaryCalculators[i][j]
										.getResults();
								_previousSectionsCache[i].getSummaryResults2()[i][j]
										.setSummaryIndex(j);
								_previousSectionsCache[i].getSummaryResults2()[i][j]
										.setGroupKey(_previousSectionsCache[i]
												.getSectionKeyValues());
							}

							// fixup the summary location
							for (int j = 0; j < _previousSectionsCache[i]
									.getSummaryLocations().length; j++) {
								if (_previousSectionsCache[i]
										.getSummaryLocations()[j] == -1) {
									// A summary location of -1 means no later section closed this
									// group. It is placed one past the end of the last section,
									// the end of the grouped rows.
									SectionData section = _sectionMap.getSections().inner[
											_sectionMap.getSections().getCount() - 1];
									_previousSectionsCache[i]
											.getSummaryLocations()[j] = section
											.getSectionEndIndex() + 1;
								}
							}
						}
					}
				} else {
					if (_previousSectionsCache[0] != null) {
						// dump the summaries
						for (int i = 0; i < getSummaryDescriptions().getAll().getCount(); i++) {
							// update the summary
							_previousSectionsCache[0].getSummaryResults2()[0][i] = _previousSummaryCalculators[0][i]
									.getResults();
							_previousSectionsCache[0].getSummaryResults2()[0][i]
									.setSummaryIndex(i);
							_previousSectionsCache[0].getSummaryResults2()[0][i]
									.setGroupKey(_previousSectionsCache[0]
											.getSectionKeyValues());
						}

						// pin summary location to end
						SectionData section = _sectionMap.getSections().inner[
								_sectionMap.getSections().getCount() - 1];
						// Outside SPLIT mode the only level is 0, so the final group's summaries
						// go right after the last section.
						_previousSectionsCache[0].getSummaryLocations()[0] = section
								.getSectionEndIndex() + 1;
					}
				}
			}

			// inject section summaries
			injectSectionSummaries();

			// loop through the table (sections)
			for (int i = 0; i < _sectionMap.getSections().getCount(); i++) {
				// get the section
				SectionData section = _sectionMap.getSections().inner[i];

				// check if should include headers
				if (getShouldEmitSectionHeaders()) {
					// check for visibility
					if (!section.getIsSectionVisible()) {
						// just remove everything
						int count = section.getSectionEndIndex()
								- section.getSectionStartIndex() + 1;

						// check if the header display mode is split
						if (getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT
								&& getGroupDescriptions().getAll().getCount() > 1) {
							// check if we want to include header and summaries
							// -
							// this is a special case
							if (getIncludeSummaryRowsInSection()) {
								// Special case in SPLIT mode with summary rows at the bottom of
								// the section: when the next section starts a new top-level group,
								// only the header rows and the innermost row count are removed.
								// Whatever follows them inside the section stays in the view.
								if (getIsSectionSummaryRowsAtBottom()) {
									section.getLevel();
									if (i + 1 < _sectionMap.getSections()
											.getCount()
											&& _sectionMap.getSections()
													.inner[i + 1].getLevel() == 0) {
										// recompute the row count to exclude
										count = section.resolveHeaderCount()
												+ section.getRowCount()[section
														.getRowCount().length - 1];
									}
								}
							}
						}

						// remove the range
						_view.removeRange(section.getSectionStartIndex(), count);

						// adjust the section map
						_sectionMap.removeSection(section.getSectionIndex());
						// The section list loses this entry, so the i-- below makes the loop visit
						// the section that now sits at i.
						_sectionMap.offsetSucceedingFromRemovedSection(section,
								-count, -count);

						// shifting down for the next loop
						i--;
					}
					// check if content should be hidden
					else if (!section.getIsSectionContentVisible()) {
						// get the header offset
						int start = section.getLevel();
						// The walk finds the offset of the first collapsed header at or below the
						// section's level, and data rows start right after it. If every header is
						// expanded, the offset of the last header is used.
						int offset = 0;

						// get the header offset
						for (int j = start; j < section.getHeaderStates().length; j++) {
							// store the last offset
							offset = section.getHeaderOffsets()[j];

							// check for state
							if (!section.getHeaderStates()[j]) {
								break;
							}
						}

						// compute the start
						start = section.getSectionStartIndex() + offset + 1;
						// The last entry of the row count array is the number of rows taken out
						// after that header.
						int count = section.getRowCount()[section.getRowCount().length - 1];

						// remove the range
						_view.removeRange(start, count);

						// adjust the section/group boundaries
						section.setSectionEndIndex(section.getSectionEndIndex()
								- count);
						_sectionMap.offsetSucceedingSections(section, -count,
								-count);
					}
				}
			}
		}
		// The header and section caches only mean something while grouping is being built. They
		// are emptied so the next refresh cannot match against stale rows.
		for (int i = 0; i < _previousSectionsCache.length; i++) {
			_previousHeaderCache[i] = null;
			_previousSectionsCache[i] = null;
		}
		_previousSummaryCalculators = null;

		Calendar current = Calendar.getInstance();
		// Reports the elapsed time of the grouping pass in milliseconds through the debug output.
		Debug.writeLine(StringHelper.add(DateHelpers.timeSpanTotalMilliseconds(DateHelpers.subtract(current, startTime)), " ms"));
	}

	/**
	 * Links a newly started section to the sections cached for each header level, and flushes
	 * group summaries when a level's key changes. isFirst seeds every level with this section and
	 * fresh calculators. Flushing does four things. It writes the level's calculator results into
	 * the section previously cached at that level and tags them with the summary index and that
	 * section's key values. It restarts the calculators. It sets the old section's summary
	 * location for the level to the new section's start, which is where its bottom summary rows
	 * go. In SPLIT mode levels are checked from the outermost down; once one level differs, every
	 * deeper level is treated as changed too.
	 */
	private void buildSectionHierarchy(SectionData section, boolean isFirst, boolean skipGroupSummaries) {
		if (isFirst) {
			for (int j = 0; j < _previousSectionsCache.length; j++) {
				// assign section to cache
				_previousSectionsCache[j] = section;

				// check if there are summaries
				if (!skipGroupSummaries) {
					for (int i = 0; i < getSummaryDescriptions().getAll().getCount(); i++) {
						// create the calculator
						SummaryDescription description = getSummaryDescriptions()
								.getAll().getItem(i);
						_previousSummaryCalculators[j][i] = description
								.fetchCalculator();
						_previousSummaryCalculators[j][i].beginCalculation(
								getDataSource(), description.getPropertyName());
					}
				}
			}
		}

		// default the new header field to false
		boolean headerChanged = false;

		// check if the sections are split by headers
		if (getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT) {
			// check both sections
			for (int j = 0; j < section.getSectionKeyNames().length; j++) {
				// check if the header has changed
				if (headerChanged) {
					// check if there are no summaries
					if (!skipGroupSummaries) {
						// dump the summaries
						for (int i = 0; i < getSummaryDescriptions().getAll()
								.getCount(); i++) {
							// update the summary
							_previousSectionsCache[j]
									.getSummaryResults2()[j][i] = _previousSummaryCalculators[j][i]
									.getResults();
							_previousSectionsCache[j]
									.getSummaryResults2()[j][i]
									.setSummaryIndex(i);
							_previousSectionsCache[j].getSummaryResults2()[j][i]
									.setGroupKey(_previousSectionsCache[j]
											.getSectionKeyValues());
							_previousSummaryCalculators[j][i]
									.beginCalculation(
											getDataSource(),
											(getSummaryDescriptions()
													.getAll().getItem(i))
													.getPropertyName());
						}

						// set the summary location
						_previousSectionsCache[j].getSummaryLocations()[j] = section
								.getSectionStartIndex();
					}

					// update section cache
					_previousSectionsCache[j] = section;
				}
				// no changes, check if different from cache
				else {
					// check if different
					if (_previousSectionsCache[j].getSectionKeyValues()[j] != null ? 
							!_previousSectionsCache[j].getSectionKeyValues()[j]
									.equals(section.getSectionKeyValues()[j]) : section.getSectionKeyValues()[j] != null
							) {
						// check if there are no summaries
						if (!skipGroupSummaries) {
							// dump the summaries
							for (int i = 0; i < getSummaryDescriptions()
									.getAll().getCount(); i++) {
								// update the summary
								_previousSectionsCache[j]
										.getSummaryResults2()[j][i] = _previousSummaryCalculators[j][i]
										.getResults();
								_previousSectionsCache[j]
										.getSummaryResults2()[j][i]
										.setSummaryIndex(i);
								_previousSectionsCache[j]
										.getSummaryResults2()[j][i]
										.setGroupKey(_previousSectionsCache[j]
												.getSectionKeyValues());
								_previousSummaryCalculators[j][i]
										.beginCalculation(
												getDataSource(),
												(getSummaryDescriptions()
														.getAll().getItem(i))
														.getPropertyName());
							}

							// set the summary location
							_previousSectionsCache[j].getSummaryLocations()[j] = section
									.getSectionStartIndex();
						}

						// flag a new header
						headerChanged = true;

						// update section cache
						_previousSectionsCache[j] = section;

						// assign the child section to the parent
						int p = j - 1;
						// The parent is the nearest shallower level whose cached section was not
						// removed. Example with groups Region and City: a change first seen at the
						// City level (j = 1) makes the section cached for Region (p = 0) the
						// parent. A change first seen at level 0 sets no parent.
						if (p > -1) {
							while (p >= 0
									&& _previousSectionsCache[p].getIsRemoved()) {
								p--;
							}
							section.setParentSection(_previousSectionsCache[p]
									.getSectionIndex());
						}
					}
				}
			}
		} else {
			// Outside SPLIT mode there is a single level. The first key that differs closes the
			// cached section's group, flushes slot 0 once and stops. Two null key values count as
			// equal.
			for (int j = 0; j < section.getSectionKeyNames().length; j++) {
				if (_previousSectionsCache[0].getSectionKeyValues()[j] != null ? 
					!_previousSectionsCache[0].getSectionKeyValues()[j]
						.equals(section.getSectionKeyValues()[j]) : _previousSectionsCache[0].getSectionKeyValues()[j] != section.getSectionKeyValues()[j]
					) {
					// check if there are no summaries
					if (!skipGroupSummaries) {
						// dump the summaries
						for (int i = 0; i < getSummaryDescriptions().getAll()
								.getCount(); i++) {
							// update the summary
							_previousSectionsCache[0].getSummaryResults2()[0][i] = _previousSummaryCalculators[0][i]
									.getResults();
							_previousSectionsCache[0].getSummaryResults2()[0][i]
									.setSummaryIndex(i);
							_previousSectionsCache[0]
									.getSummaryResults2()[0][i]
									.setGroupKey(_previousSectionsCache[0]
											.getSectionKeyValues());
							_previousSummaryCalculators[0][i]
									.beginCalculation(
											getDataSource(),
											(getSummaryDescriptions()
													.getAll().getItem(i))
													.getPropertyName());
						}

						// set the summary location
						_previousSectionsCache[0].getSummaryLocations()[0] = section
								.getSectionStartIndex();
					}

					_previousSectionsCache[0] = section;
					break;
				}
			}
		}
	}

	// endregion

	// region Summary
	public int getSummaryRowCount() {
		// Returns how many summary rows each group needs: the largest number of displayed
		// summaries that share one property name. Example: Sum and Average of Price plus Sum of
		// Quantity give Price 2 and Quantity 1, so 2 rows. Summaries whose getShouldDisplay is
		// false are not counted. The result sizes the summary array of every SummaryGroup.
		Dictionary__2<String, Integer> dictionary = new Dictionary__2<String, Integer>(new TypeInfo(String.class), new TypeInfo(Integer.class));
		int maxCount = 0;

		// loop through the summary descriptions
		for (int i = 0; i < getSummaryDescriptions().getAll().getCount(); i++) {
			// check if should appear
			if ((getSummaryDescriptions().getAll().getItem(
					i)).getShouldDisplay()) {
				// get the property name
				String property = (getSummaryDescriptions()
						.getAll().getItem(i)).getPropertyName();

				// check if it is not within the dictionary
				if (!dictionary.containsKey(property)) {
					// add it to the dictionary
					dictionary.add(property, 1);
				} else {
					// increment the counter
					dictionary.setItem(property,
							dictionary.getItem(property) + 1);
				}

				// check if it the most counts
				if (dictionary.getItem(property) > maxCount) {
					// set the new value
					maxCount = dictionary.getItem(property);
				}
			}
		}

		// return the value
		return maxCount;
	}

	// endregion

	// region Special rows and shifted rows
	private int injectHeaders(List__1<Object> list, SectionData section,
			Object item, String[] grouping, String[] sections, boolean useCache) {
		// check if headers should be included
		if (getShouldEmitSectionHeaders()) {
			// check if display modes are combined
			if (getDataSource().getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.COMBINED) {
				// COMBINED mode emits at most one header per section, at level 0. When
				// injectHeader finds the cached header unchanged nothing is added and 0 is
				// returned. The stored header offset is the header's index in list minus the
				// section start.
				if (injectHeader(list, 0, item, grouping, sections, useCache)) {
					_sectionMap.incrementFirstRowDisplacement();

					// try to access the section
					if (section != null) {
						// set the expansion key
						String expansionKey = combineSectionKeysAndValues(section);
						section.getHeaderExpansionKeys()[0] = expansionKey;

						// set the expansion state
						section.getHeaderStates()[0] = getSectionExpansionState(expansionKey);

						// adjust the offset
						section.getHeaderOffsets()[0] = list.getCount() - 1
								- section.getSectionStartIndex();
					}

					// one header
					return 1;
				}
			} else {
				if (getDataSource().getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT) {
					// compute header offset count
					int offset = 0;
					// In SPLIT mode one header is tried per group level. A level whose header
					// equals the cached one is skipped without moving the offset, because the
					// shared header already sits above. Emission stops below the first collapsed
					// header, or, when there is no section, when sections start collapsed by
					// default. Children of a collapsed group therefore get no headers.
					int added = 0;

					// loop through all the columns representing the headers
					for (int i = 0; i < sections.length; i++) {
						// desired location
						int desired = list.getCount() + offset;

						// will return if did something
						String[] hierarchy = new String[] { sections[i] };

						// inject header
						if (injectHeader(list, i, item, grouping, hierarchy,
								useCache)) {
							// count the number of added rows
							added++;

							_sectionMap.incrementFirstRowDisplacement();

							// try to access the section
							if (section != null) {
								// set the expansion key
								String expansionKey = combineSectionKeysAndValues(
										section, i);
								section.getHeaderExpansionKeys()[i] = expansionKey;

								// set the expansion state
								section.getHeaderStates()[i] = getSectionExpansionState(expansionKey);

								// adjust the offset
								section.getHeaderOffsets()[i] = desired
										- section.getSectionStartIndex();

								// if header is not expanded then it can not go
								// further
								if (!section.getHeaderStates()[i]) {
									break;
								}
							} else {
								// check if the section is not expanded by
								// default then break
								// loop
								if (!getIsSectionExpandedDefault()) {
									break;
								}
							}

							// increment the header offset
							offset++;
						}
					}
					// The count returned is the number of rows added, which the caller uses to
					// move past them.
					return added;
				}
			}
		}
		return 0;
	}

	/**
	 * Same rules as the list overload, but headers are inserted into _view itself at offset, ahead
	 * of the item already there. The item is read before any insertion, so every header takes its
	 * values from it.
	 */
	private int injectHeaders(SectionData section, int offset, String[] grouping, String[] sections, boolean useCache) {
		if (getShouldEmitSectionHeaders()) {
			// get the item at the offset
			Object item = _view.inner[offset];

			// check if header mode is combined
			if (getDataSource().getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.COMBINED) {
				if (injectHeader(offset, 0, item, grouping, sections, useCache)) {
					_sectionMap.incrementFirstRowDisplacement();

					// try to access the section
					if (section != null) {
						// set the expansion key
						String expansionKey = combineSectionKeysAndValues(section);
						section.getHeaderExpansionKeys()[0] = expansionKey;

						// set the expansion state
						section.getHeaderStates()[0] = getSectionExpansionState(expansionKey);

						// adjust the offset
						section.getHeaderOffsets()[0] = offset
								- section.getSectionStartIndex();
					}

					// one header
					return 1;
				}
			} else {
				if (getDataSource().getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT) {
					// compute header offset count
					int headersRow = 0;
					int added = 0;

					// loop through the headers
					for (int i = 0; i < sections.length; i++) {
						// desired location
						int desiredOffset = offset + headersRow;

						// will return if did something
						String[] hierarchy = new String[] { sections[i] };

						// inject header
						if (injectHeader(desiredOffset, i, item, grouping,
								hierarchy, useCache)) {
							// count the number of added rows
							added++;

							_sectionMap.incrementFirstRowDisplacement();

							// try to access the section
							if (section != null) {
								// set the expansion key
								String expansionKey = combineSectionKeysAndValues(
										section, i);
								section.getHeaderExpansionKeys()[i] = expansionKey;

								// set the expansion state
								section.getHeaderStates()[i] = getSectionExpansionState(expansionKey);

								// adjust the offset
								section.getHeaderOffsets()[i] = desiredOffset
										- section.getSectionStartIndex();

								// if header is not expanded then it can not go
								// further
								if (!section.getHeaderStates()[i]) {
									break;
								}
							} else {
								// check if the section is not expanded by
								// default then break
								// loop
								if (!getIsSectionExpandedDefault()) {
									break;
								}
							}

							// increment the header offset
							headersRow++;
						}

					}
					return added;
				}
			}
		}
		return 0;
	}

	/**
	 * Builds a header row from the item's values for every grouping and sorting column and inserts
	 * it at offset. With useCache, a header identical to the one last emitted at this level is not
	 * inserted and false is returned. Consecutive sections that share a parent group therefore
	 * show that group's header once.
	 */
	private boolean injectHeader(int offset, int level, Object item,
			String[] grouping, String[] sections, boolean useCache) {
		// Header rows start with one empty summary slot per summary description; results are
		// filled in later.
		DataSourceSpecialRow row = new DataSourceSpecialRow();
		row.setLevel(level);

		// loop through the header
		for (int i = 0; i < grouping.length; i++) {
			row.setValue(grouping[i],
					getDataSource().getItemProperty(item, grouping[i]));

			if (i < sections.length) {
				row.setSectionValue(sections[i],
						getDataSource().getItemProperty(item, sections[i]));
			}
		}
		row.setRowType(DataSourceRowType.SECTION_HEADER);
		row.setSummaryResults(new SummaryResult[getSummaryDescriptions()
				.getAll().getCount()]);

		if (useCache && _previousHeaderCache != null) {
			DataSourceSpecialRow cachedRow = _previousHeaderCache[level];
			if (cachedRow != null) {
				if (cachedRow.isHeaderSame(row)) {
					return false;
				}

				// A new header at this level invalidates all deeper cached headers, so child
				// headers are emitted again under the new parent even if their values repeat.
				// Example: Region A / City X followed by Region B / City X emits both headers for
				// the second section.
				_previousHeaderCache[level] = row;

				// reset all the other caches
				for (int i = level + 1; i < _previousHeaderCache.length; i++) {
					_previousHeaderCache[i] = null;
				}
				_view.insertObject(offset, row);
				return true;
			}

			// First header seen at this level: it is recorded and inserted.
			_previousHeaderCache[level] = row;
		}
		_view.insertObject(offset, row);
		return true;
	}

	/**
	 * Same as the positional overload except that the row is appended to list. offset here is the
	 * header level, used both as the row level and as the cache slot.
	 */
	private boolean injectHeader(List__1<Object> list, int offset, Object item,
			String[] grouping, String[] sections, boolean useCache) {
		DataSourceSpecialRow row = new DataSourceSpecialRow();
		row.setLevel(offset);

		// loop through the header
		for (int i = 0; i < grouping.length; i++) {
			row.setValue(grouping[i],
					getDataSource().getItemProperty(item, grouping[i]));

			if (i < sections.length) {
				row.setSectionValue(sections[i],
						getDataSource().getItemProperty(item, sections[i]));
			}
		}
		row.setRowType(DataSourceRowType.SECTION_HEADER);
		row.setSummaryResults(new SummaryResult[getSummaryDescriptions()
				.getAll().getCount()]);

		if (useCache && _previousHeaderCache != null) {
			DataSourceSpecialRow cachedRow = _previousHeaderCache[offset];
			if (cachedRow != null) {
				if (cachedRow.isHeaderSame(row)) {
					return false;
				}

				_previousHeaderCache[offset] = row;

				// reset all the other caches
				for (int i = offset + 1; i < _previousHeaderCache.length; i++) {
					_previousHeaderCache[i] = null;
				}
				list.addObject(row);
				return true;
			}

			_previousHeaderCache[offset] = row;
		}
		list.addObject(row);
		return true;
	}

	/**
	 * Returns the number of footer rows inserted at offset. COMBINED mode always adds one footer.
	 * SPLIT mode adds one for each expanded level of the last section in the map, innermost level
	 * first, each placed after the previous one. Example: with levels 0 and 1 expanded, the level
	 * 1 footer goes at offset and the level 0 footer at offset + 1.
	 */
	private int injectFooters(int offset, Object item, String[] grouping, String[] sections) {
		// check if footers should be emitted
		if (getShouldEmitSectionFooters()) {
			// check if header mode is combined
			if (getDataSource().getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.COMBINED) {
				injectFooter(offset, 0, item, grouping, sections);
				return 1;
			} else {
				if (getDataSource().getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT) {
					// create a counter
					int headersCount = 0;

					// get the table
					SectionData section = _sectionMap.getSections().inner[
							_sectionMap.getSections().getCount() - 1];

					// loop through all the headers
					for (int i = sections.length - 1; i >= 0; i--) {
						// check if visible
						if (section.getHeaderStates()[i]) {
							// inject the footer row for the current header
							injectFooter(offset, i, item, grouping,
									new String[] { sections[i] });

							// increment the offset for the next one
							offset++;

							// increment the total count
							headersCount++;
						}
					}
					return headersCount;
				}
			}
		}
		return 0;
	}

	private void injectFooter(int offset, int level, Object item, String[] groupBy, String[] sections) {
		// create a special row
		DataSourceSpecialRow row = new DataSourceSpecialRow();
		row.setLevel(level);

		// loop through the header
		for (int i = 0; i < groupBy.length; i++) {
			row.setValue(groupBy[i],
					getDataSource().getItemProperty(item, groupBy[i]));

			if (i < sections.length) {
				row.setSectionValue(sections[i],
						getDataSource().getItemProperty(item, sections[i]));
			}
		}
		row.setRowType(DataSourceRowType.SECTION_FOOTER);
		_view.insertObject(offset, row);
	}

	/**
	 * Inserts a section summary row and counts it as a top or bottom summary row according to
	 * getIsSectionSummaryRowsAtBottom. The section grows by one and every later section shifts by
	 * one.
	 */
	private DataSourceSpecialRow injectSummaryRow(SectionData section,
			int offset, SummaryResult[] collection) {
		DataSourceSpecialRow injectedRow = injectSummaryRow(offset, 0,
				collection, DataSourceRowType.SUMMARY_ROW_SECTION);

		// check if at the bottom
		if (getIsSectionSummaryRowsAtBottom()) {
			section.setSummaryBottomCount(section.getSummaryBottomCount() + 1);
		} else {
			section.setSummaryTopCount(section.getSummaryTopCount() + 1);
		}

		// adjust section boundaries
		section.setSectionEndIndex(section.getSectionEndIndex() + 1);
		_sectionMap.offsetSucceedingSections(section, 1, 1);
		return injectedRow;
	}

	private DataSourceSpecialRow injectSummaryRow(int offset, int level, SummaryResult[] collection, DataSourceRowType type) {
		// create a special row to insert
		DataSourceSpecialRow row = new DataSourceSpecialRow();
		row.setLevel(level);
		row.setRowType(type);
		row.setSummaryResults(collection);
		_view.insertObject(offset, row);
		return row;
	}

	/**
	 * Appends a shifted row after the section's headers (when emitted), its top summary rows and
	 * its existing shifted rows, so it lands at the end of the pinned block. Its level is one past
	 * the deepest header level. With adjust false the caller must shift later sections itself.
	 */
	private int injectShiftedRowAtEnd(SectionData section, Object item, boolean adjust) {
		int headerCount = section.resolveHeaderCount();
		int target = section.getSectionStartIndex()
				+ section.getSummaryTopCount() + section.getPinnedCount();

		if (getShouldEmitSectionHeaders()) {
			target += headerCount;
		}

		injectShiftedRowAtLocation(target, section.getHeaderStates().length,
				item);

		section.setPinnedCount(section.getPinnedCount() + 1);
		section.setSectionEndIndex(section.getSectionEndIndex() + 1);
		section.setFirstRowDisplacement(section.getFirstRowDisplacement() + 1);

		if (adjust) {
			_sectionMap.offsetSucceedingSections(section, 1, 1);
		}
		return target;
	}

	/**
	 * target is taken as a position before the headers; the header count is added when headers are
	 * emitted. Later sections are always shifted by one.
	 */
	private int injectShiftedRowAtLocation(SectionData section, int target, Object item) {
		int headerCount = section.resolveHeaderCount();
		if (getShouldEmitSectionHeaders()) {
			target += headerCount;
		}
		injectShiftedRowAtLocation(target, section.getHeaderStates().length,
				item);

		section.setPinnedCount(section.getPinnedCount() + 1);
		section.setSectionEndIndex(section.getSectionEndIndex() + 1);
		section.setFirstRowDisplacement(section.getFirstRowDisplacement() + 1);

		_sectionMap.offsetSucceedingSections(section, 1, 1);

		return target;
	}

	/**
	 * Returns the position right after the inserted row.
	 */
	private int injectShiftedRowAtLocation(int offset, int level, Object target) {
		// build the shifting logic
		DataSourceSpecialRow row = new DataSourceSpecialRow();
		row.setRowType(DataSourceRowType.SHIFTED_ROW);
		row.setTargetRow(target);
		row.setLevel(level);

		// insert the shifted row
		_view.insertObject(offset, row);

		// adjust the location for increments
		return offset + 1;
	}

	/**
	 * Looks up the item's position among the pinned keys. An item that is not pinned gets no
	 * shifted row, and -1 is returned.
	 */
	private int injectSortedShiftedRow(SectionData section, Object item) {
		for (int i = 0; i < _pinnedKeys.getCount(); i++) {
			DataSourcePropertiesComparer comparer = getPrimaryKeyComparer();
			if (comparer.compareToKey(item, _pinnedKeys.inner[i]) == 0) {
				return injectSortedShiftedRow(section, item, i);
			}
		}
		return injectSortedShiftedRow(section, item, -1);
	}

	/**
	 * Keeps the pinned block ordered, with index being the item's position in _pinnedKeys; -1
	 * inserts nothing and returns -1. Without a sort comparer the order is pin order: the new row
	 * goes before the first existing shifted row that was pinned later. With a sort comparer it
	 * goes before the first shifted row whose target sorts equal or higher. If no such row exists,
	 * the row is appended at the end of the block.
	 */
	private int injectSortedShiftedRow(SectionData section, Object item, int index) {
		int target = -1;
		// sort shifted rows
		if (index != -1) {
			boolean inserted = false;

			// loop through the shifted rows
			int start = section.getSectionStartIndex();
			int end = section.getPinnedCount() + start;

			for (int i = start; i < end; i++) {
				// get the potential target index
				int targetIndex = 0;

				// check if have header
				if (getShouldEmitSectionHeaders()) {
					// The block is assumed to start after exactly one header row when headers are
					// emitted.
					targetIndex = i + 1;
				} else {
					targetIndex = i;
				}

				// get the current item at the target index;
				DataSourceSpecialRow specialRow = (DataSourceSpecialRow) Caster.dynamicCast(
						_view.inner[targetIndex], DataSourceSpecialRow.class);

				// ensure special row
				if (specialRow.getTargetRow() == null) {
					// Special rows without a target row are passed over.
					continue;
				}

				// check if is comparer available
				if (_sortComparer == null) {
					int ind = -1;

					// loop through the pinned rows
					for (int j = 0; j < _pinnedKeys.getCount(); j++) {
						// check if pinned row
						if (getPrimaryKeyComparer().compareToKey(
								specialRow.getTargetRow(), _pinnedKeys.inner[j]) == 0) {
							ind = j;
							break;
						}
					}

					// ind stays -1 for a target that is no longer pinned, which never places the
					// new row before it.
					if (ind > index) {
						target = injectShiftedRowAtLocation(section, i, item);
						inserted = true;
						break;
					}
				} else {
					int comparison = _sortComparer.compare(item,
							specialRow.getTargetRow());

					if (comparison == 0 || comparison < 0) {
						target = injectShiftedRowAtLocation(section, i, item);
						inserted = true;
						break;
					}
				}
			}

			if (!inserted) {
				return injectShiftedRowAtEnd(section, item, true);
			}
		}
		return target;
	}

	// endregion

	// region Root summary support

	/**
	 * Injects the summary rows in the view.
	 */
	private void injectRootSummaryRows(SummaryResult[] summaries) {
		// Root summary rows are appended after every other row, one per row returned by
		// getSummaryRowsFromResults. Results are copied in the dictionary's enumeration order.
		// updateRootSummaryResult relies on these staying the last rows of the view.
		List__1<Dictionary__2<String, SummaryResult>> collections = SectionData
				.getSummaryRowsFromResults(summaries);
		_rootSummaryRowCount = collections.getCount();
		for (int i = 0; i < collections.getCount(); i++) {
			// create the collection
			SummaryResult[] collection = new SummaryResult[collections.inner[i].getCount()];

			// copy the values of the summary row
			int index = 0;
			IEnumerator__1<SummaryResult> enumerator = collections.inner[i]
					.getValues().getEnumerator();
			while (enumerator.moveNext()) {
				// add the value from the enumerator
				collection[index] = enumerator.getCurrent();
				index = index + 1;
			}

			// create a special row for root summaries
			injectSummaryRow(_view.getCount(), 0, collection,
					DataSourceRowType.SUMMARY_ROW_ROOT);
		}
	}

	// endregion

	// region Section summary support

	/**
	 * Injects all the summary rows in the list.
	 */
	private void injectSectionSummaries() {
		// check if there are groups
		if (getSummaryScope() == DataSourceSummaryScope.BOTH
				|| getSummaryScope() == DataSourceSummaryScope.GROUPS) {
			// loop through the sections
			for (int i = 0; i < _sectionMap.getSections().getCount(); i++) {
				// get the current item
				SectionData item = _sectionMap.getSections().inner[i];

				// do nothing - will be removed next pass
				if (!item.getIsSectionVisible()) {
					// Hidden sections are skipped because the removal pass after this call takes
					// them out of the view.
					continue;
				}

				// check if summaries should be included in section
				if (getShouldEmitSummaryRows() && getIncludeSummaryRowsInSection()) {
					// check if the summaries should be at the bottom
					if (getIsSectionSummaryRowsAtBottom()) {
						// inject the summaries at the bottom
						injectSectionSummariesBottom(item, false);
					} else {
						// inject the summaries at the top
						injectSectionSummariesTop(item, false);
					}
				} else {
					// just dump the collection to the special row
					for (int j = 0; j < item.getSummaryResults2().length; j++) {
						// get the header row (which should be a special row)
						DataSourceSpecialRow row = (DataSourceSpecialRow) Caster.dynamicCast(_view.inner[item.getSectionStartIndex()
								+ item.getHeaderOffsets()[j]], DataSourceSpecialRow.class);

						// check for null
						if (row != null) {
							// assign
							row.setSummaryResults(item.getSummaryResults2()[j]);

							// check if we should continue
							if (!item.getHeaderStates()[j]) {
								// The collapsed header itself still receives its results, but
								// deeper levels are skipped because their headers are not in the
								// view.
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Injects the summary rows in a specified section.
	 */
	private void injectSectionSummariesTop(SectionData section, boolean notify) {
		// obtain an instance of the first or last item of its associated
		// section
		Object container = getFirstOrLastItemInSection(section,
				!getIsSectionSummaryRowsAtBottom());

		// create an offset for adding
		int offset = 0;

		// loop through the summary records
		for (int j = 0; j < section.getSummaryResults2().length; j++) {
			// get the expansion key
			String expansionKey = section.getHeaderExpansionKeys()[j];

			// check for null
			if (expansionKey == null || !section.getHeaderStates()[j]) {
				// Levels without an expansion key have no header row of their own (for example
				// after duplicate-header removal). Those levels, and collapsed levels, get no top
				// summary rows.
				continue;
			}

			// split the summary rows up
			List__1<Dictionary__2<String, SummaryResult>> collections = SectionData
					.getSummaryRowsFromResults(section.getSummaryResults2()[j]);

			// get the offset
			if (getShouldEmitSectionHeaders()) {
				// offset counts the rows already placed at the top of the section: one per emitted
				// header plus the summary rows of earlier levels. Example with headers and 2
				// summary rows per level: level 0 summaries go to start + 1 and start + 2. The
				// level 1 header then sits at start + 3, and its summaries go to start + 4 and
				// start + 5.
				offset = offset + 1;
			}

			// create a summary group for this header level
			section.getSummaryGroups()[j] = new SummaryGroup();
			section.getSummaryGroups()[j].setSummaries(new DataSourceSpecialRow[_summaryRowCount]);

			// loop through the collection
			for (int i = 0; i < collections.getCount(); i++) {
				// create the collection
				SummaryResult[] collection = new SummaryResult[collections.inner[i].getCount()];

				// copy the values of the summary row
				int index = 0;
				IEnumerator__1<SummaryResult> enumerator = collections.inner[i]
						.getValues().getEnumerator();
				while (enumerator.moveNext()) {
					collection[index] = enumerator.getCurrent();
					index = index + 1;
				}

				// get the offset
				int summaryOffset = section.getSectionStartIndex() + offset + i;

				// inject
				DataSourceSpecialRow row = injectSummaryRow(summaryOffset, j + 1, collection, DataSourceRowType.SUMMARY_ROW_SECTION);

				// associate the row to the section
				section.setSummaryRow(row, i);

				// loop through all the headers below and update the offsets
				for (int k = j + 1; k < section.getHeaderOffsets().length; k++) {
					// adjust the start location of the rows section
					section.getHeaderOffsets()[k] = section
							.getHeaderOffsets()[k] + 1;
				}

				// adjust the section end
				section.setSectionEndIndex(section.getSectionEndIndex() + 1);
				// Each inserted row grows the section and shifts later sections, and deeper header
				// offsets were moved down by one just above. The first data item, taken before any
				// insertion, supplies the group values copied into each row.
				section.setSummaryTopCount(section.getSummaryTopCount() + 1);
				_sectionMap.offsetSucceedingSectionsFromNewSection(section, 1, 1);

				// emit the summary section with the associated values
				if (container != null) {
					// get the group names
					String[] grouping = getGroupNames();

					// loop through the group and set the value
					for (int k = 0; k < grouping.length; k++) {
						// set the value in the row
						row.setValue(grouping[k], getDataSource().getItemProperty(container, grouping[k]));
					}
				}

				// check for update notifier
				if (notify && getUpdateNotifier() != null) {
					// notify of the inserted summary row
					getUpdateNotifier().notifyInsertItem(summaryOffset, row);
				}
			}
			// increment by the collection column
			offset = offset + collections.getCount();
		}
	}

	/**
	 * Inserts one level's bottom summary rows at the level's summary location, the index just past
	 * the group's last row. Each row is counted against the section that owns the row before that
	 * location, which grows by one, not against the section passed in. Returns the number of rows
	 * inserted.
	 */
	private int injectSectionSummariesBottomAtLevel(SectionData section, int j, boolean notify) {
		// get the summary location
		int summaryLocation = section.getSummaryLocations()[j];

		// split the summary rows up
		List__1<Dictionary__2<String, SummaryResult>> collections = SectionData.getSummaryRowsFromResults(section.getSummaryResults2()[j]);

		// loop through the collection
		for (int i = 0; i < collections.getCount(); i++) {
			// create the collection
			SummaryResult[] collection = new SummaryResult[collections.inner[i].getCount()];

			// copy the values of the summary row
			int index = 0;
			IEnumerator__1<SummaryResult> enumerator = collections.inner[i].getValues().getEnumerator();
			while (enumerator.moveNext()) {
				collection[index] = enumerator.getCurrent();
				index = index + 1;
			}

			// get the previous area
			SectionData previous = _sectionMap.getSection(summaryLocation - 1);

			// get the offset
			int summaryOffset = summaryLocation + i;

			// inject
			DataSourceSpecialRow row = injectSummaryRow(summaryOffset, j + 1, collection, DataSourceRowType.SUMMARY_ROW_SECTION);

			// associate the row to the section
			section.setSummaryRow(row, i);

			// adjust the section end
			previous.setSectionEndIndex(previous.getSectionEndIndex() + 1);
			previous
					.setSummaryBottomCount(previous.getSummaryBottomCount() + 1);
			_sectionMap.offsetSucceedingSections(previous, 1, 1);

			// emit the summary section with the associated values
			Object container = null;

			// get the item before
			DataSourceRowType type = DataSourceRowType.NORMAL;
			// Each summary row takes its group values from the nearest preceding data row or
			// header row. A header row passes on its stored values, and a data row is read through
			// the data source. Other special rows are skipped.
			int offset = summaryOffset - 1;
			while (offset >= 0) {
				// get the row type
				type = getDataSource().getRowType(offset);

				// check the various cases
				if (type == DataSourceRowType.NORMAL) {
					container = _view.inner[offset];
					break;
				} else if (type == DataSourceRowType.SECTION_HEADER) {
					container = _view.inner[offset];
					break;
				}

				// reduce the offset
				offset = offset - 1;
			}

			// check if item available
			if (container != null) {
				// get the group names
				String[] grouping = getGroupNames();

				// check if the current row is a header
				if (type == DataSourceRowType.SECTION_HEADER) {
					// get previous row
					DataSourceSpecialRow prev = (DataSourceSpecialRow) Caster
							.dynamicCast(container, DataSourceSpecialRow.class);

					// loop through the group and set the value
					for (int k = 0; k < grouping.length; k++) {
						// get the column
						String column = grouping[k];

						// set the value in the row
						row.setValue(column, prev.getValue(column));
					}
				} else {
					// loop through the group and set the value
					for (int k = 0; k < grouping.length; k++) {
						// set the value in the row
						row.setValue(grouping[k],
								getDataSource().getItemProperty(container,
										grouping[k]));
					}
				}
			}

			// check for update notifier
			if (notify && getUpdateNotifier() != null) {
				// notify of the inserted summary row
				getUpdateNotifier().notifyInsertItem(summaryOffset, row);
			}
		}
		return collections.getCount();
	}

	/**
	 * Injects the summary rows in a specified section.
	 */
	private void injectSectionSummariesBottom(SectionData section, boolean notify) {
		// loop through all the sections
		for (int j = 0; j < section.getSummaryResults2().length; j++) {
			// check if there is a state
			if (!section.getHeaderStates()[j]) {
				// Levels below the first collapsed header get no bottom summaries. A level whose
				// location is -1 never had its group closed and is skipped.
				break;
			}

			// check if a summary location is available
			if (section.getSummaryLocations()[j] == -1) {
				continue;
			}

			// create a summary group for this header level
			section.getSummaryGroups()[j] = new SummaryGroup();
			section.getSummaryGroups()[j].setSummaries(new DataSourceSpecialRow[_summaryRowCount]);

			// insert the level specific summary rows
			injectSectionSummariesBottomAtLevel(section, j, notify);
		}
	}

	/**
	 * Gets the grouping (including secondary sort) columns.
	 */
	private String[] getGroupNames() {
		// create a list
		String[] array = new String[getGroupDescriptions().getAll().getCount()
				+ getSortDescriptions().getAll().getCount()];

		// create an index
		int pos = 0;

		// first the grouping columns
		for (int i = 0; i < getGroupDescriptions().getAll().getCount(); i++) {
			// Grouping columns come first, then sorting columns; header and summary rows carry
			// values for all of them. Example: groups [Region] and sorts [Name, Price] give
			// [Region, Name, Price].
			array[pos] = getGroupDescriptions().getAll().getItem(i)
					.getPropertyName();
			pos++;
		}

		// then the sorting columns
		for (int i = 0; i < getSortDescriptions().getAll().getCount(); i++) {
			array[pos] = getSortDescriptions().getAll().getItem(i)
					.getPropertyName();
			pos++;
		}

		// return the array as a string array
		return array;
	}

	/**
	 * Gets the sorting columns that form a group.
	 */
	private String[] getSectionNames() {
		// create a list
		String[] array = new String[getGroupDescriptions().getAll().getCount()];

		// create an index
		int pos = 0;

		// loop through all the groups
		for (int i = 0; i < getGroupDescriptions().getAll().getCount(); i++) {
			// Only grouping columns: one entry per header level in SPLIT mode.
			array[pos] = getGroupDescriptions().getAll().getItem(i)
					.getPropertyName();
			pos++;
		}

		// return the array as a string array
		return array;
	}

	/**
	 * item and grouping are not used; only the end offset is passed to the map.
	 */
	private void endSection(int offset, Object item, String[] grouping) {
		_sectionMap.endSection(offset);
	}

	private SectionData startSection(int offset, Object item, String[] sections) {
		return _sectionMap.startSection(offset, getDataSource(), item, sections,
				getDataSource().getSectionHeaderDisplayMode(),
				getIsSectionExpandedDefault());
	}

	// endregion

	// region Pinning Rows

	private List__1<Object[]> _pinnedKeys = new List__1<Object[]>(new TypeInfo(Object[].class));

	public void setPinnedKeys(List__1<Object[]> pinnedKeys) {
		// A new list is built so later changes to the caller's list do not change the pinned set,
		// though the key arrays themselves are shared. The order is pin order, which orders
		// shifted rows when no sort comparer is set.
		_pinnedKeys = new List__1<Object[]>(new TypeInfo(Object[].class));

		// loop through the collection
		for (int i = 0; i < pinnedKeys.getCount(); i++) {
			_pinnedKeys.add(pinnedKeys.inner[i]);
		}
	}

	/**
	 * The key is added before the lookup because injectSortedShiftedRow reads the item's pin order
	 * from _pinnedKeys. Added afterwards, the item would get -1 and no shifted row. The key stays
	 * pinned even when the data source has no row for it.
	 */
	public void pinRow(Object[] key) {
		// add the key to the pinned keys
		_pinnedKeys.add(key);

		// now index the row
		int index = getDataSource().indexOfKey(key);
		Object item = getDataSource().getItemAtIndex(index);

		// check if the item is available
		if (index != -1) {
			// check for shifted rows
			if (getShouldEmitShiftedRows()) {
				// get the table associated with the row
				SectionData section = _sectionMap.getSection(index);

				// inject the shifted row
				int target = injectSortedShiftedRow(section, _view.inner[index]);

				// check for update notifier
				if (getUpdateNotifier() != null) {
					// notify of the inserted shifted row
					getUpdateNotifier().notifyInsertItem(target,
							_view.inner[target]);
				}
			}
		}
	}

	public void unpinRow(Object[] key) {

		// remove the items in the collection
		if (_pinnedKeys.remove(key)) {

			// now index the row
			int index = getDataSource().indexOfKey(key);
			Object item = getDataSource().getItemAtIndex(index);

			// check if the item is available
			if (index != -1) {
				// get the table associated with the row
				SectionData section = _sectionMap.getSection(index);

				// compute the section start
				int start = section.getSectionStartIndex() + section.getSummaryTopCount();

				// check if headers should be included
				if (getShouldEmitSectionHeaders()) {
					// Shifted rows sit after the section's header rows, so the search starts after
					// them and covers exactly getPinnedCount rows.
					start = start + section.resolveHeaderCount();
				}

				// check if items should be shifted
				if (getShouldEmitShiftedRows()) {
					// adjust the target row after removal
					RemovedShiftedRowInfo result = removeShiftedRow(start,
							_view.inner[index], section.getPinnedCount(),
							getGroupNames());

					// check for result
					if (result != null) {
						// adjust the section start/end
						section.setSectionEndIndex(section
								.getSectionEndIndex() - 1);
						// Undoes the bookkeeping of injectShiftedRowAtEnd: one row fewer in the
						// section, in the pinned block and in the first row displacement, and
						// later sections move up by one.
						section.setPinnedCount(section.getPinnedCount() - 1);
						section.setFirstRowDisplacement(section
								.getFirstRowDisplacement() - 1);
						_sectionMap.offsetSucceedingSections(section, -1, -1);

						// check for update notifier
						if (getUpdateNotifier() != null) {
							// notify of the removed shifted row
							getUpdateNotifier().notifyRemoveItem(
									result.getIndex(), result.getItem());
						}
					}
				}
			}
		}
	}

	/**
	 * Scans the pinned block [start, start + length - 1] from the end for the shifted row whose
	 * target is the same object as targetRow, and removes it. Returns null when nothing matches,
	 * for example when length is 0.
	 */
	private RemovedShiftedRowInfo removeShiftedRow(int start, Object targetRow, int length, String[] groupBy) {
		int end = length - 1 + start;

		// loop from the end to start
		for (int i = end; i >= start; i--) {
			// get the collection
			if (Caster.dynamicCast(_view.inner[i], DataSourceSpecialRow.class) != null) {
				DataSourceSpecialRow row = (DataSourceSpecialRow) _view.inner[i];
				// check if row and row type matches
				if (row.getRowType() == DataSourceRowType.SHIFTED_ROW && row.getTargetRow() == targetRow) {
					// remove
					_view.removeAt(i);

					// create the result and return it
					RemovedShiftedRowInfo result = new RemovedShiftedRowInfo();
					result.setItem(row);
					result.setIndex(i);
					return result;
				}
			}
		}
		return null;
	}

	// endregion

	// region Addition and Removal
	/**
	 * Clears the view and notifies the update notifier.
	 */
	private void onClearItems() {
		_view.clear();

		// check for update notifier
		if (getUpdateNotifier() != null) {
			// notify of the cleared items
			getUpdateNotifier().notifyClearItems();
		}
	}

	@Override
	public void notifySetItem(int index, Object oldItem, Object newItem) {
		// A replacement is a removal followed by an insertion. In sorted mode the comparer places
		// the new item, so it can end up away from the old position.
		if (_sortComparer != null) {
			removeOldFromSorted(oldItem);
			addNewToSorted(newItem);
		} else {
			removeOldFromUnsorted(index, oldItem);
			addNewToUnsorted(index, newItem);
		}
	}

	private void addNewToUnsorted(int index, Object newItem) {
		// check if required to show new item
		if (!shouldShow(newItem)) {
			return;
		}

		// find the target index for the view
		int target = findUnsortedViewIndexForSourceIndex(index);
		// The source index is translated into a view index that skips special rows and
		// filtered-out items.
		onInsertItem(target, newItem);
	}

	/**
	 * It will do the following code when a new item is inserted
	 * 
	 * @param viewIndex
	 *            it is a view index on which a new item is inserted
	 * @param newItem
	 */
	private void onInsertItem(int viewIndex, Object newItem) {
		// insert the item and adjust any existing section data and placeholder
		// rows
		insertAndAdjustSectionData(viewIndex, newItem);

		// update section data such as row count, pinned rows and summaries
		updateSectionsOnInsert(viewIndex, newItem);

		// update summaries
		updateSummariesOnInsert(viewIndex, newItem);
	}

	/**
	 * Inserts newItem at viewIndex and fixes the enclosing section's end index. onInsertItem calls
	 * this before updateSectionsOnInsert and updateSummariesOnInsert, so the section lookups there
	 * see the row in place. It also means the row count already includes the item when summaries
	 * are updated.
	 */
	private void insertAndAdjustSectionData(int viewIndex, Object newItem) {
		// if the list view has sections look up the appropriate table for
		// section meta data and update everything accordingly
		if (_hasSections) {
			SectionData section = _sectionMap.getSection(viewIndex);

			// if the current section could not be located then the insertion
			// index is at the very end after all sections
			if (section == null) {
				// An index past the last section belongs to the last section.
				section = _sectionMap.getLastSection();
			}

			// The range tested next is the section's leading block: headers, top summary rows and
			// shifted rows. Example: start 10 with 1 header, 1 top summary row and 2 pinned rows
			// covers indices 10 to 13. An item that belongs to the section is moved to 14, after
			// the block.
			int headerCount = section.resolveHeaderCount();
			boolean checkVisibility;

			// check if the insertion index falls onto the header, summary or pinned rows of the section
			if (viewIndex >= section.getSectionStartIndex() && viewIndex <= section
					.getSectionStartIndex()
					+ (headerCount - 1)
					+ section.getSummaryTopCount()
					+ section.getPinnedCount()) {
				// An item that does not belong here is treated as the end of the previous section.
				// When there is none, it comes before the first section, whose start moves down by
				// one.
				if (!belongsInSection(section, newItem, _view.inner[section.getSectionStartIndex()])) {
					// the row doesn't belong into the current section so go to the previous one
					section = _sectionMap.getSection(section.getSectionStartIndex() - 1);

					if (section == null) {
						section = _sectionMap.getFirstSection();
						section.setSectionStartIndex(section
								.getSectionStartIndex() + 1);
					}
					checkVisibility = false;
				} else {
					// move the insertion index right after the header, summary and pinned rows
					viewIndex = section.getSectionStartIndex() + headerCount
							+ section.getSummaryTopCount() + section.getPinnedCount();
					checkVisibility = true;
				}
			} else {
				checkVisibility = true;
			}

			// make sure section content is visible at this point
			if (checkVisibility && !section.getIsSectionContentVisible()) {
				// Items of a section whose content is hidden are not inserted into the view at
				// all.
				return;
			}

			// limit the insertion index to a position right before a section's
			// footer(s) and right after any header(s) and summary record(s)
			section.setSectionEndIndex(section.getSectionEndIndex() + 1);
			_sectionMap.offsetSucceedingSections(section, 1, 0);
			if (belongsInSection(section, newItem, _view.inner[section.getSectionStartIndex()])) {
				// The item belongs but its content is hidden: the growth above is undone and the
				// item stays out of the view.
				if (!section.getIsSectionContentVisible()) {
					// exclude this row from the section by decrementing the
					// section's end offset
					section.setSectionEndIndex(section.getSectionEndIndex() - 1);
					_sectionMap.offsetSucceedingSections(section, -1, 0);
					return;
				}

				// clamp the insertion index to allow for footers
				if (viewIndex >= section.getSectionEndIndex()
						- section.getFooterCount()
						- section.getSummaryBottomCount()
						&& viewIndex <= section.getSectionEndIndex()) {
					// An index inside the footer and bottom-summary tail is pulled in front of it.
					// Example: end 20 with 1 footer and 1 bottom summary row turns any index from
					// 18 to 20 into 18.
					viewIndex = section.getSectionEndIndex()
							- section.getFooterCount()
							- section.getSummaryBottomCount();
				}
			}
		}

		// insert the item into the appropriate view index
		_view.insertObject(viewIndex, newItem);

		// notify of the insertion
		if (getUpdateNotifier() != null) {
			getUpdateNotifier().notifyInsertItem(viewIndex, newItem);
		}
	}

	/**
	 * Updates the section that received the item: its row count and, for pinned items, a shifted
	 * row. If the item matches neither that section nor the one before it, a new section with its
	 * own headers and footers is created around it.
	 */
	private void updateSectionsOnInsert(int viewIndex, Object newItem) {
		SectionData section = null;
		if (_hasSections) {
			// if the list view has sections look up the appropriate table for
			// section meta data and update everything accordingly
			section = _sectionMap.getSection(viewIndex);
		} else {
			// there is just one root section that contains everything
			section = _sectionMap.getSections().inner[0];
		}

		// this scenario applies if the item is inserted outside of any section
		if (section == null) {
			// if the the list has sections and a new item is inserted at index
			// 0 then update the first section
			if (_hasSections && viewIndex == 0) {
				section = _sectionMap.getFirstSection();
			} else {
				// otherwise pick the last section
				section = _sectionMap.getLastSection();
			}
		}

		// table is available - check if the row belongs in that group
		if (belongsInSection(section, newItem, _view.inner[section.getSectionStartIndex()])) {
			// it belongs to the section so increment the row count and inject
			// a shifted row if the item is pinned
			_sectionMap.incrementRowCount(section, 1);
			// Shifted rows are only placed in sections whose content is shown. The returned index
			// is -1 when the item is not pinned, and then nothing is reported.
			if (getShouldEmitShiftedRows() && section.getIsSectionContentVisible()) {
				int target = injectSortedShiftedRow(section, newItem);
				if (target != -1 && getUpdateNotifier() != null) {
					getUpdateNotifier().notifyInsertItem(target, _view.inner[target]);
				}
			}
		} else {

			// nope it does not belong to that group so find previous table and
			// test it
			SectionData sibling = _sectionMap.getSection(viewIndex - 1);

			// sibling section is available - check if the row belongs in that
			// group
			if (sibling != null && belongsInSection(sibling, newItem, _view.inner[sibling.getSectionStartIndex()])) {
				// yep it belongs to the sibling section so set current section
				// to sibling section, increment sibling section's row count;
				// if the sibling section's content is visible and there are
				// pinned items inject shifted row and notify update notifier
				section = sibling;
				_sectionMap.incrementRowCount(section, 1);
				if (getShouldEmitShiftedRows() && section.getIsSectionContentVisible()) {
					int target = injectSortedShiftedRow(section, newItem);
					if (target != -1 && getUpdateNotifier() != null) {
						getUpdateNotifier().notifyInsertItem(target, _view.inner[target]);
					}
				}
			} else {
				// check if the item was inserted at or before the start of the section
				int difference = 0;
				// difference is 1 when the item lies at or before the start of the section found.
				// The new section then takes that section's index; otherwise it goes right after
				// it.
				if (viewIndex <= section.getSectionStartIndex()) {
					difference = 1;
				}

				String[] grouping = getGroupNames();
				String[] sections = getSectionNames();

				// the new item clearly does not belong to the section or any of
				// its siblings so create a new one for the new item
				SectionData temp = _sectionMap.generateSection(getDataSource(),
						newItem, sections, getSectionHeaderDisplayMode(),
						getIsSectionExpandedDefault());

				temp.setSectionStartIndex(viewIndex);
				temp.setSectionEndIndex(viewIndex);

				// a section inserted before the current one takes its index,
				// otherwise it goes right after it
				temp.setSectionIndex(difference == 1 ? section.getSectionIndex() : section.getSectionIndex() + 1);

				if (getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT) {
					// assign the parent section and adjust the section index
					_sectionMap
							.updateHierarchyForInsertedSection(temp, difference == 1);

					// check if the parent section has headers
					for (int j = 0; j < section.getSectionKeyValues().length; j++) {
						// see if that header's associated section is visible
						if (itemsAreEqual(section.getSectionKeyValues()[j], temp.getSectionKeyValues()[j]) && !section.getHeaderStates()[j]) {
							// increment the parent section's row count by one
							_sectionMap.incrementRowCount(section, 1);
							// In SPLIT mode, a new section that shares a key with the found
							// section at a level whose header is collapsed creates nothing. The
							// item simply counts toward the found section.
							return;
						}
					}
				}

				// add the section to the table
				_sectionMap.insertSection(temp.getSectionIndex(), temp);

				// add new headers to the headers collection
				int headerRowCount = 0;
				Object row1 = null;
				Object row2 = null;
				// Headers are injected without the cache so every level gets one;
				// removeDuplicateHeaders below takes out those shared with neighbouring sections.
				// row1, the row now at viewIndex, is reported to the notifier at the end.
				if (getShouldEmitSectionHeaders()) {
					// header offsets will be calculated inside the injector
					headerRowCount = injectHeaders(temp, viewIndex, grouping, sections, false);

					// resize the newly created section
					temp.setSectionEndIndex(temp.getSectionEndIndex() + headerRowCount);

					// adjust ownership of the current first item
					row1 = _view.inner[viewIndex];

					// the new item no longer belongs to the previous section
					if (difference == 0) {
						section.setSectionEndIndex(section.getSectionEndIndex() - 1);
					}
				}

				// check if the new section's contents are visible
				if (temp.getIsSectionContentVisible()) {
					// inject shifted rows if required
					if (getShouldEmitShiftedRows()) {
						// get all pinned items
						for (int j = 0; j < _pinnedKeys.getCount(); j++) {
							// A pinned item in a new section gets its shifted row right away.
							// headerRowCount counts that row so later sections are shifted past
							// it.
							if (getPrimaryKeyComparer().compareToKey(newItem, _pinnedKeys.inner[j]) == 0) {
								injectShiftedRowAtEnd(temp, newItem, false);
								headerRowCount++;
								break;
							}
						}
					}
				} else {
					// remove the item again
					_view.removeAt(viewIndex + headerRowCount);

					// adjust the section boundary offset
					temp.setSectionEndIndex(temp.getSectionEndIndex() - 1);

					// adjust the header row count offset
					headerRowCount += -1;
				}

				// check if required to inject section footers
				if (getShouldEmitSectionFooters()) {
					int footersOffset = injectFooters(headerRowCount + viewIndex - 1, newItem, grouping, sections);
					if (footersOffset > 0) {
						temp.setSectionEndIndex(temp.getSectionEndIndex() + footersOffset);
					}

					// adjust the header row count offset to include injected
					// footers
					headerRowCount += footersOffset;

					// adjust owner of the last header
					row2 = _view.inner[viewIndex + headerRowCount - 1];
				}

				// update indices of rows moved up or down by injected headers
				// and footer and notify update notifier
				int offsetRows = headerRowCount;
				_sectionMap.offsetSucceedingSectionsFromNewSection(temp, offsetRows, offsetRows);

				// handle duplicated headers
				if (getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT) {
					removeDuplicateHeaders(temp);
				} else {
					// Outside SPLIT mode, a section with a header but no summary location gets one
					// right after its end, where its bottom summary rows go.
					if (temp.getHeaderExpansionKeys()[0] != null && temp.getSummaryLocations()[0] == -1) {
						temp.getSummaryLocations()[0] = temp.getSectionEndIndex() + 1;
					}
				}

				// if the current section is now expanded this means it should
				// also have a valid row count
				if (temp.getIsSectionContentVisible()) {
					// The row count only grows when the item stayed in the view.
					_sectionMap.incrementRowCount(temp, 1);
				}
				if (getUpdateNotifier() != null) {
					if (row1 != null) {
						getUpdateNotifier().notifyInsertItem(viewIndex, row1);
					}
					if (row2 != null) {
						getUpdateNotifier().notifyInsertItem(viewIndex + (headerRowCount - 1), row2);
					}
				}
			}
		}
	}

	/**
	 * Copies grouping and sorting values onto a summary row from the row just above it. A special
	 * row passes on its stored values, and a data row is read through the data source. A row no
	 * longer in the view is left as it is.
	 */
	private void updateSummaryRowRepresentative(DataSourceSpecialRow row) {
		// find the row
		int index = _view.indexOfObject(row);
		if (index < 0) {
			return;
		}

		Object sampleItem = _view.inner[index - 1];
		DataSourceSpecialRow sampleRow = (DataSourceSpecialRow) Caster.dynamicCast(sampleItem, DataSourceSpecialRow.class);

		String[] grouping = getGroupNames();
		for (int i = 0; i < grouping.length; i++) {
			if (sampleRow == null) {
				row.setValue(grouping[i], getDataSource().getItemProperty(sampleItem, grouping[i]));
			} else {
				row.setValue(grouping[i], sampleRow.getValue(grouping[i]));
			}
		}
	}

	/**
	 * After a section is inserted with a full set of headers, removes header rows that repeat a
	 * neighbour's. Leading levels whose key equals the previous section's lose their header. A
	 * removed level's header state is set to true so walks that stop at collapsed headers continue
	 * below it. shift is the offset the next remaining header will have. Example: previous keys
	 * [A, X] and new keys [A, Y]: the level 0 header goes, shift drops to -1 and returns to 0, and
	 * the level 1 header gets offset 0.
	 */
	private void removeDuplicateHeaders(SectionData section) {
		// first check with the previous section
		if (section.getSectionIndex() > 0) {
			// get previous section
			SectionData parent = _sectionMap.getSections().inner[
					section.getSectionIndex() - 1];

			// create the removal and adjustment variables
			boolean isRemoving = false;
			boolean removed = false;
			int moved = 0;
			int shift = 0;

			// loop through all the headers starting with the top
			for (int j = 0; j < section.getSectionKeyNames().length; j++) {
				// determine if the parent has a section with the same header
				// level
				if (!isRemoving
						&& parent.getSectionKeyValues()[j].equals(section.getSectionKeyValues()[j])) {
					// remove the duplicated header row
					_view.removeAt(section.getSectionStartIndex() + shift);

					// adjust section boundaries
					section.setSectionEndIndex(section.getSectionEndIndex() - 1);
					// The previous section's summary rows for this level sit directly before the
					// new section. Because the group now continues into the new section, they move
					// to just after its end and take group values from the row above their new
					// place. moved counts them for the boundary update at the first level that
					// differs.
					_sectionMap.offsetSucceedingSections(section, -1, -1);

					// if there are summaries at each level move those too
					if (getIncludeSummaryRowsInSection()
							&& (getSummaryScope() == DataSourceSummaryScope.GROUPS || getSummaryScope() == DataSourceSummaryScope.BOTH)) {
						// loop through all the summaries to be moved
						for (int i = 0; i < _summaryRowCount; i++) {
							// get the special row
							DataSourceSpecialRow specialRow = (DataSourceSpecialRow) Caster.dynamicCast(_view.inner[section.getSectionStartIndex() - 1], DataSourceSpecialRow.class);

							// only move summary rows of this level
							if (specialRow != null
									&& specialRow.getRowType() == DataSourceRowType.SUMMARY_ROW_SECTION
									&& specialRow.getLevel() == j + 1) {
								// we will move it once we found the adjustments
								_view.removeAt(section.getSectionStartIndex() - 1);

								// adjust section boundaries
								parent.setSectionEndIndex(parent
										.getSectionEndIndex() - 1);
								_sectionMap.offsetSucceedingSections(parent, -1, -1);

								// move the special row
								_view.insertObject(section.getSectionEndIndex() + 1, specialRow);

								// keep track of the number of rows moved
								moved++;

								// update the representative row
								updateSummaryRowRepresentative(specialRow);
							}
						}
					}

					// remember that a header was removed
					removed = true;

					// reset the section entity and copy the parent's
					section.getHeaderExpansionKeys()[j] = null;
					section.getHeaderOffsets()[j] = 0;
					section.getHeaderStates()[j] = true;
					if (parent.getHeaderExpansionKeys()[j] != null) {
						section.setParentSection(parent.getSectionIndex());
					}

					// decrement the shift offset
					shift--;
				} else {
					// set the offsets
					section.getHeaderOffsets()[j] = shift;

					// determine summary locations
					if (moved > 0) {
						// adjust the boundaries
						section.setSectionEndIndex(section.getSectionEndIndex()
								+ moved);
						_sectionMap.offsetSucceedingSections(section, moved, moved);

						// set the summary location
						section.getSummaryLocations()[j] = section
								.getSectionEndIndex() - (moved - 1);
					} else {
						// set the summary position to the end of the section
						section.getSummaryLocations()[j] = section
								.getSectionEndIndex() + 1;
					}

					// no more comparison (but keep adjusting)
					isRemoving = true;
				}

				// keep adjusting offset for next row
				shift++;
			}

			// check if we need to re-parent
			if (section.getParentSection() == -1 && removed) {
				// A section that lost a header but got no parent from it inherits the previous
				// section's parent.
				section.setParentSection(parent.getParentSection());
			}
		}

		// then check with the next section
		if (section.getSectionIndex() < _sectionMap.getSections().getCount() - 1) {
			// get next section
			SectionData parent = _sectionMap.getSections().inner[
					section.getSectionIndex() + 1];

			// create the removal and adjustment variables
			boolean isRemoving = false;
			// Against the next section: when it repeats a leading key, its header at that level is
			// removed. The new section takes over that level's summary results and row count, and,
			// with in-section summary rows, the rows themselves. The next section's slot for that
			// level is then cleared.
			int shift = 0;

			// loop through all the headers starting with the top
			for (int j = 0; j < section.getSectionKeyNames().length; j++) {
				// determine if the next section has a section with the same header
				// level
				if (!isRemoving
						&& parent.getSectionKeyValues()[j].equals(section.getSectionKeyValues()[j])) {
					// only a section with an expansion key has a header at this level
					if (parent.getHeaderExpansionKeys()[j] != null) {
						// remove the duplicated header row
						_view.removeAt(parent.getSectionStartIndex() + shift);

						// adjust the section end index due to the removal
						parent.setSectionEndIndex(parent.getSectionEndIndex() - 1);
						_sectionMap.offsetSucceedingSections(parent, -1, -1);

						// move the second to current
						section.shiftSummaryLocationsFromLevel(j, -1);

						// copy all the details to our current section
						section.getSummaryResults2()[j] = parent
								.getSummaryResults2()[j];
						section.getRowCount()[j] = parent.getRowCount()[j];

						// check if we need to move the summaries too
						if (getIncludeSummaryRowsInSection()
								&& (getSummaryScope() == DataSourceSummaryScope.GROUPS || getSummaryScope() == DataSourceSummaryScope.BOTH)) {
							// get the first summary
							DataSourceSpecialRow row = parent.getSummaryGroups()[j].getSummaries()[0];

							// remove every summary row that was created
							int offset = _view.indexOfObject(row);
							section.getSummaryLocations()[j] = offset;
							SectionData table = _sectionMap
									.getSection(offset);
							int shifted = parent.getSummaryGroups()[j].getSummaries().length;

							// keep removing summary rows from the source group
							for (int i = 0; i < shifted; i++) {
								// set the summary row from the original group to
								// null
								parent.getSummaryGroups()[j].getSummaries()[i] = null;

								// remove the entry
								_view.removeAt(offset);

								// update metrics in the entities
								table.setSectionEndIndex(table
										.getSectionEndIndex() - 1);
								if (getIsSectionSummaryRowsAtBottom()) {
									table.setSummaryBottomCount(table
											.getSummaryBottomCount() - 1);
								} else {
									table.setSummaryTopCount(table
											.getSummaryTopCount() - 1);
								}
							}

							// adjust the section boundaries
							_sectionMap.offsetSucceedingSections(table, -shifted, -shifted);

							// adjust the section's summary locations
							section.shiftSummaryLocationsFromLevel(j, -shifted);
						}

						// clear the level in the next section
						parent.getSummaryLocations()[j] = -1;
						parent.getRowCount()[j] = 0;
						parent.getSummaryResults2()[j] = null;
						parent.getSummaryGroups()[j] = null;
						parent.getHeaderExpansionKeys()[j] = null;
						parent.getHeaderOffsets()[j] = 0;
						parent.getHeaderStates()[j] = true;
					}
					// decrement the shift offset
					shift--;
				} else {
					// set the offsets
					parent.getHeaderOffsets()[j] = shift;

					// determine summary locations
					if (section.getHeaderExpansionKeys()[j] != null
							&& section.getSummaryLocations()[j] == -1) {
						section.getSummaryLocations()[j] = section.getSectionEndIndex() + 1;
					}

					// no more comparison (but keep adjusting)
					isRemoving = true;
				}

				// keep adjusting offset for next row
				shift++;
			}
		}
	}

	/**
	 * Without group descriptions every item belongs to every section. Otherwise membership means
	 * equality under the group comparer with comparative, the row at the section's start.
	 */
	private boolean belongsInSection(SectionData section, Object item, Object comparative) {
		// check if there are groups available
		if (getGroupDescriptions().getAll().getCount() == 0) {
			return true;
		} else {
			// check if the group comparer is available
			return getGroupComparer().compare(item, comparative) == 0;
		}
	}

	@SuppressWarnings("unused")
	private Object[] getSectionValues(String[] sections, Object item) {
		// create the array
		int count = sections.length;
		Object[] source = new Object[count];

		// loop through the sections
		for (int i = 0; i < count; i++) {
			// get the value of the property in the column
			source[i] = getDataSource().getItemProperty(item, sections[i]);
		}
		return source;
	}

	/**
	 * Null-safe equality: two nulls are equal, a single null is not, and otherwise equals decides.
	 */
	private boolean itemsAreEqual(Object old, Object newItem) {
		if (old == null && newItem == null) {
			return true;
		}

		if (old == null && newItem != null) {
			return false;
		}

		if (old != null && newItem == null) {
			return false;
		}

		return old.equals(newItem);
	}

	/**
	 * Helper method to find the view index of the old item. Injected placeholder rows (section header/footer, root and group summary, shifted rows) are
	 * skipped. A section ownership verification step is not performed here.
	 */
	private int findUnsortedViewIndexForSourceIndex(int sourceIndex) {
		// check if we have any sections and pinned rows
		if (getGroupDescriptions().getAll().getCount() == 0 && _pinnedKeys.getCount() == 0 && _filter == null && _source.getActualCount() == _view.getCount()) {
			// With no groups, no pins, no filter and as many view rows as source rows, view and
			// source indices match. Otherwise source items 0 to sourceIndex - 1 are walked next to
			// the view with special rows skipped. The view cursor only advances on a match, so
			// filtered-out items take no view position. Example: source [a, b, c] with b filtered
			// out and view [header, a, c]; for sourceIndex 2 the header is skipped, a matches
			// (cursor 2), b does not match c, and the result is 2.
			return sourceIndex;
		}

		// loop through the records and get the item at the index
		int count = _view.getCount();
		int sourceOffset = 0;

		// loop through all the items in the source (index) and stop at the
		// number, unless the view offset runs beyond the available list
		for (int i = 0; i < sourceIndex && sourceOffset < count; i++) {
			// skip the special rows
			while (sourceOffset < count
					&& Caster.dynamicCast(_view.inner[sourceOffset], DataSourceSpecialRow.class) != null) {
				sourceOffset++;
			}

			// once we have skipped the special rows we can then test the
			// source with the actual target
			if (itemsAreEqual(_source.getItemAtIndex(i), _view.inner[sourceOffset])) {
				sourceOffset++;
			}
		}
		return sourceOffset;
	}

	/**
	 * Nothing is removed when the row at that index is not the old item, for example when the old
	 * item had been filtered out.
	 */
	private void removeOldFromUnsorted(int index, Object oldItem) {
		int viewIndex = findUnsortedViewIndexForSourceIndex(index);

		// check if the offset is within the list (in case it is not found due
		// to unsorted)
		if (viewIndex < _view.getCount() && itemsAreEqual(oldItem, _view.inner[viewIndex])) {
			// offset is within the view window, see if both items match up
			// and remove an item.
			onRemoveItem(viewIndex, oldItem);
		}		
	}

	/**
	 * It will perform the following code when a new item is removed
	 * 
	 * @param viewIndex
	 *            it is a view index from the view collection at which a specified items is removed
	 * @param oldItem
	 */
	private void onRemoveItem(int viewIndex, Object oldItem) {
		// The row is removed and reported first; section and summary updates then work on the
		// shifted indices. The section returned may already be flagged as removed.
		_view.removeAt(viewIndex);

		// notify of the update
		if (getUpdateNotifier() != null) {
			getUpdateNotifier().notifyRemoveItem(viewIndex, oldItem);
		}

		// update sections such as row count, pinned rows
		SectionData section = updateSectionsOnRemoval(viewIndex, oldItem);

		// update summaries
		updateSummariesOnRemoval(viewIndex, oldItem, section);
	}

	/**
	 * Removes the item from its section's bookkeeping and drops its shifted row. When the section
	 * is left without data rows, the section itself goes, with its headers, summary rows and
	 * footers. Returns the section, or null when the index lies outside every section.
	 */
	private SectionData updateSectionsOnRemoval(int viewIndex, Object oldItem)
	{
		SectionData section = null;

		if (_hasSections) {
			// if the list view has sections look up the appropriate table for
			// section meta data and update everything accordingly
			section = _sectionMap.getSection(viewIndex);
		} else {
			// there is just one root section that contains everything
			section = _sectionMap.getSections().inner[0];
		}

		// nothing to adjust if the row is outside of any section
		if (section == null) {
			return null;
		}

		// remove one row from the current section's row count and shift down
		// all the boundaries of succeeding sections
		_sectionMap.incrementRowCount(section, -1);

		if (section.getIsSectionContentVisible()) {
			section.setSectionEndIndex(section.getSectionEndIndex() - 1);
			_sectionMap.offsetSucceedingSections(section, -1, 0);

			// update pinned rows
			if (getShouldEmitShiftedRows()) {
				for (int j = 0; j < section.getPinnedCount(); j++) {
					// Shifted rows are assumed to follow exactly one header row when headers are
					// emitted.
					int headers = getShouldEmitSectionHeaders() ? 1 : 0;
					int index = section.getSectionStartIndex() + j + headers
							+ section.getSummaryTopCount();

					DataSourceSpecialRow shiftedRow = null;
					if (Caster.dynamicCast(_view.inner[index], DataSourceSpecialRow.class) != null) {
						shiftedRow = (DataSourceSpecialRow) _view.inner[index];
					}

					// The shifted row is matched to the removed item by reference.
					if (shiftedRow != null && shiftedRow.getTargetRow() == oldItem) {
						// remove the shifted row of the removed item
						_view.removeAt(section.getSectionStartIndex() + j
								+ headers + section.getSummaryTopCount());
						section.setSectionEndIndex(section.getSectionEndIndex() - 1);
						section.setPinnedCount(section.getPinnedCount() - 1);
						section.setFirstRowDisplacement(section.getFirstRowDisplacement() - 1);
						_sectionMap.offsetSucceedingSections(section, -1, -1);

						// notify update notifier
						if (getUpdateNotifier() != null) {
							getUpdateNotifier().notifyRemoveItem(
									section.getSectionStartIndex() + j
											+ headers
											+ section.getSummaryTopCount(),
									shiftedRow);
						}
					}
				}
			}
		}

		if (_hasSections) {
			// check if the section is empty and has no child sections
			if (!section.hasRows() && containsOnlySpecial(section)) {
				// count of the removed rows
				int nDataOffset = 0;
				// A section with child sections hands its header levels to the next section
				// instead of dropping them. minGroupLevel is the first level whose key differs
				// between the two. Headers and summary rows from that level down are removed, and
				// the remaining level data is copied to the sibling. The header rows the sibling
				// now owns take its key values. nDataOffset counts every removed row for the final
				// shift of later sections.
				if (_sectionMap.hasChildren(section)) {
					// get the level of the section
					int level = section.getLevel();

					// get the highest grouping level found in this sequence
					// list
					int minGroupLevel = level;

					// get the number of group descriptions to compute different
					// offsets internally
					int headersCount = getGroupDescriptions().getAll().getCount();

					// get the different sections
					String[] sections = getSectionNames();

					// get the next table and determine the difference in header
					// levels
					SectionData sibling = _sectionMap.getSections().inner[
							section.getSectionIndex() + 1];

					// compare the keys to establish the new group level
					for (int j = 0; j < section.getSectionKeyValues().length; j++) {
						// test if they are different as this is used to
						// determine movement
						if (!section.getSectionKeyValues()[j].equals(sibling.getSectionKeyValues()[j])) {
							// we found a place where the value is different
							minGroupLevel = j;
							break;
						}
					}

					// check with the current headers
					if (getShouldEmitSectionHeaders() && section.getHeaderStates()[minGroupLevel - 1]) {
						// loop through all the headers until we reach the end
						for (int j = minGroupLevel; j < headersCount; j++) {
							if (section.getSummaryGroups()[j] != null) {
								// get the associated summary
								for (int k = 0; k < section.getSummaryGroups()[j].getSummaries().length; k++) {
									DataSourceSpecialRow row = section.getSummaryGroups()[j].getSummaries()[k];

									// verify it exists
									if (row != null) {
										// get the index and verify it is valid
										int i = _view.indexOfObject(row);

										// invalid index
										if (i < 0) {
											continue;
										}

										_view.removeAt(i);
										section.setSectionEndIndex(
												section.getSectionEndIndex() - 1);
										nDataOffset = nDataOffset + 1;

										// notify of removal
										if (getUpdateNotifier() != null) {
											getUpdateNotifier().notifyRemoveItem(i, row);
										}

										if (!getIsSectionSummaryRowsAtBottom()) {
											// adjust the start index for all
											// the underlying headers since
											// we are at the start
											for (int l = j + 1; l < section
													.getHeaderOffsets().length; l++) {
												section.getHeaderOffsets()[l]--;
											}
										}
									}
								}
							}

							// get the header row
							DataSourceSpecialRow header = (DataSourceSpecialRow) Caster.dynamicCast(_view.inner[section.getSectionStartIndex() + section.getHeaderOffsets()[j]], DataSourceSpecialRow.class);

							// table is a special row and is a header so remove
							// the section's header as it is no longer valid
							if (header != null && header.getRowType() == DataSourceRowType.SECTION_HEADER) {
								// we found the header! We can also delete the
								// header as we go until we reach the bottom
								section.getHeaderExpansionKeys()[j] = null;
								_view.removeAt(section.getSectionStartIndex() + section.getHeaderOffsets()[j]);
								section.setSectionEndIndex(
										section.getSectionEndIndex() - 1);
								nDataOffset = nDataOffset + 1;

								// notify of removal
								if (getUpdateNotifier() != null) {
									getUpdateNotifier().notifyRemoveItem(
											section.getSectionStartIndex() + section.getHeaderOffsets()[j],
											header);
								}

								// adjust the headers below
								for (int k = j + 1; k < section.getHeaderOffsets().length; k++) {
									section.getHeaderOffsets()[k] = section.getHeaderOffsets()[k] - 1;
								}
							}

							// go no further if the section in its current state
							// isn't expanded
							if (!section.getHeaderStates()[j]) {
								break;
							}
						}
					}

					// let the sibling take over the removed section
					section.setSyncSection(sibling);

					// adjust the start index of the sibling for the headers
					// (and summary rows if required)
					for (int j = 0; j < minGroupLevel; j++) {
						if (getIncludeSummaryRowsInSection() && !getIsSectionSummaryRowsAtBottom()
								&& (getSummaryScope() == DataSourceSummaryScope.GROUPS
										|| getSummaryScope() == DataSourceSummaryScope.BOTH)) {
							// set the section header index to the header start index
							sibling.setSectionStartIndex(
									sibling.getSectionStartIndex() - (getShouldEmitSectionHeaders() ? (_summaryRowCount + 1) : _summaryRowCount));
						}
						// leave the headers alone
						else {
							if (getShouldEmitSectionHeaders()) {
								sibling.setSectionStartIndex(
										sibling.getSectionStartIndex() - 1);
							}
						}
					}

					// copy the empty section
					sibling.getRowCount()[level] = section.getRowCount()[level];
					sibling.getHeaderExpansionKeys()[level] = section.getHeaderExpansionKeys()[level];
					sibling.getHeaderStates()[level] = section.getHeaderStates()[level];
					sibling.setParentSection(section.getParentSection());

					// copy all the summary groups
					for (int j = level; j < headersCount; j++) {
						sibling.getSummaryGroups()[j] = section.getSummaryGroups()[j];
					}

					// adjust all the indices
					sibling.getHeaderOffsets()[level] = section.getHeaderOffsets()[level];
					int offset = section.getHeaderOffsets()[level];
					for (int i = level; i < headersCount; i++) {
						// set the header offset
						sibling.getHeaderOffsets()[i] = offset;

						// increase the offset if headers are included
						if (getShouldEmitSectionHeaders()) {
							offset = offset + 1;
						}

						// increase the offset to skip the summary part if
						// present
						if (!getIsSectionSummaryRowsAtBottom()) {
							// check if the group should have summaries
							if (sibling.getSummaryGroups()[i] != null) {
								offset = offset + sibling.getSummaryGroups()[i].getSummaries().length;
							}
						}

						// we now need to validate all the headers and fix
						// invalid header references
						int pos = sibling.getSectionStartIndex() - nDataOffset + sibling.getHeaderOffsets()[i];
						DataSourceSpecialRow row = (DataSourceSpecialRow) Caster.dynamicCast(_view.inner[pos], DataSourceSpecialRow.class);

						// check if the row is a header
						if (row != null && row.getRowType() == DataSourceRowType.SECTION_HEADER) {
							// we can now reset the sync values
							for (int j = 0; j < sibling.getSectionKeyValues().length; j++) {

								// reset the row value to the new sibling table
								row.setValue(sibling.getSectionKeyNames()[j], sibling.getSectionKeyValues()[j]);
							}
						}
					}
				} else {
					// remove all the potential headers for this table
					if (getShouldEmitSectionHeaders()) {
						// remove all the row references
						int start = section.getSectionStartIndex();
						// Without children, every header row in the section is removed. i is
						// stepped back after each removal so the row that moved into place is
						// checked.
						for (int i = start; i <= section.getSectionEndIndex(); i++) {
							// check if collection is special row
							DataSourceSpecialRow row = (DataSourceSpecialRow) Caster.dynamicCast(_view.inner[i], DataSourceSpecialRow.class);
							if (row != null) {
								// check if its a section header
								if (row.getRowType() == DataSourceRowType.SECTION_HEADER) {
									// remove that index then
									_view.removeAt(i);

									// update end and count
									section.setSectionEndIndex(section.getSectionEndIndex() - 1);
									nDataOffset = nDataOffset + 1;

									// notify of removal
									if (getUpdateNotifier() != null) {
										getUpdateNotifier().notifyRemoveItem(i, row);
									}

									// stay at the same index for the next row
									i--;
								}
							}
						}
					}

					// loop through all the summaries and remove them
					for (int j = 0; j < section.getSummaryGroups().length; j++) {
						// check if should exist
						if (section.getSummaryGroups()[j] == null) {
							continue;
						}

						// get the associated summary
						for (int k = 0; k < section.getSummaryGroups()[j].getSummaries().length; k++) {
							DataSourceSpecialRow row = section.getSummaryGroups()[j].getSummaries()[k];

							// verify it exists
							if (row != null) {
								// get the index of the row
								int i = _view.indexOfObject(row);

								_view.removeAt(i);
								section.setSectionEndIndex(section.getSectionEndIndex() - 1);
								nDataOffset = nDataOffset + 1;

								// notify of removal
								if (getUpdateNotifier() != null) {
									getUpdateNotifier().notifyRemoveItem(i, row);
								}
							}
						}
					}

					// check if there is a parent
					if (section.getParentSection() >= 0) {
						// get the size of the current table
						int valueOffset = section.getSectionEndIndex() - section.getSectionStartIndex() + 1;
						// Rows left in the section after the removals are handed to the previous
						// section, which grows to cover them. They take their group values from
						// the row just before the section.
						if (valueOffset > 0) {
							// get the item right before the section
							Object previousItem = _view.inner[section.getSectionStartIndex() - 1];
							DataSourceSpecialRow parentHeader = (DataSourceSpecialRow) Caster.dynamicCast(previousItem, DataSourceSpecialRow.class);

							// we have to move all the header values to the
							// previous section
							String[] grouping = getGroupNames();

							// loop through the remaining rows
							for (int n = 0; n < valueOffset; n++) {
								// get the index
								int eachOffset = section.getSectionStartIndex() + n;
								DataSourceSpecialRow specialRow = (DataSourceSpecialRow) Caster.dynamicCast(_view.inner[eachOffset], DataSourceSpecialRow.class);

								// check to see row exists
								if (specialRow != null) {
									for (int j = 0; j < grouping.length; j++) {
										if (parentHeader == null) {
											// get the property value and
											// continue
											Object value = getDataSource().getItemProperty(previousItem, grouping[j]);

											// set the property value
											specialRow.setValue(grouping[j], value);
										} else {
											specialRow.setValue(grouping[j], parentHeader.getValue(grouping[j]));
										}
									}
								}
							}

							// get the table that was the parent
							SectionData parent = _sectionMap.getSections().inner[section.getSectionIndex() - 1];

							// adjust the end index of the previous table
							parent.setSectionEndIndex(parent.getSectionEndIndex() + valueOffset);
						}
					}
				}

				// check if footers are emitted
				if (getShouldEmitSectionFooters()) {
					// check for header exceptions
					for (int j = 0; j < section.getHeaderExpansionKeys()
							.length && section.getHeaderStates()[j]; j++) {
						// check if it has an expansion key otherwise it means
						// it is not a header
						if (section.getHeaderExpansionKeys()[j] != null) {
							// Footers sit at the end of the section, one per expanded header level
							// with a key, and are removed from the end.
							Object item = _view.inner[section.getSectionEndIndex()];
							_view.removeAt(section.getSectionEndIndex());

							// notify of removal to item update notifier
							if (getUpdateNotifier() != null) {
								getUpdateNotifier().notifyRemoveItem(
										section.getSectionEndIndex(), item);
							}

							// increase the number of removed rows
							nDataOffset = nDataOffset + 1;

							// adjust the end index
							section.setSectionEndIndex(
									section.getSectionEndIndex() - 1);
						}
					}
				}

				// remove the from the collection
				_sectionMap.removeSection(section.getSectionIndex());
				_sectionMap.offsetSucceedingFromRemovedSection(section, -nDataOffset, -nDataOffset);
				// The flag makes later summary updates skip writes to this section's header rows,
				// which are gone.
				section.setIsRemoved(true);
			}
		}
		return section;
	}

	/**
	 * Row types are read from the data source by view index across the section's full range, ends
	 * included.
	 */
	private boolean containsOnlySpecial(SectionData section) {
		for (int i = section.getSectionStartIndex(); i <= section.getSectionEndIndex(); i++) {
			// this section contains some normal rows - do nothing
			if (getDataSource().getRowType(i) == DataSourceRowType.NORMAL) {
				return false;
			}
		}
		return true;
	}

	private void addNewToSorted(Object newItem) {
		// check if required to show new item
		if (!shouldShow(newItem)) {
			return;
		}
		// binarySearch returns -(insertion point) - 1 when no element is equal, and ~ recovers the
		// insertion point. Example: -4 becomes 3.
		int index = _view.binarySearch(newItem, _sortComparer);
		if (index < 0) {
			index = ~index;
		}
		onInsertItem(index, newItem);
	}

	private void removeOldFromSorted(Object oldItem) {
		// check if required to show old item
		if (!shouldShow(oldItem)) {
			return;
		}
		// The search result is only a starting point, because special rows and equal keys sit in
		// the view. The loop below searches outward from it for an equal element, checking above
		// before below at each distance. Example from 5: 5, then 4 and 6, then 3 and 7, until both
		// ends are passed.
		int newIndex = _view.binarySearch(oldItem, _sortComparer);
		if (newIndex < 0) {
			newIndex = ~newIndex;
		}
		// guard against an out of range index
		if (newIndex >= 0) {
			// action depends on whether we have a value or a null
			int count = _view.getCount();
			boolean foundIt = false;
			int shift = 0;

			while (shift <= count) {
				// calculate index of an entry above and below found target
				int above = newIndex - shift;
				int below = newIndex + shift;

				// this is the logic to determine loop end
				if (above < 0 && below > count - 1) {
					break;
				}
				// test above
				if (above >= 0 && above < count
						&& _view.inner[above] != null
						&& _view.inner[above].equals(oldItem)) {
					foundIt = true;
					newIndex = above;
					break;
				} else {
					// test below
					if (below < count
							&& _view.inner[below] != null
							&& _view.inner[below].equals(oldItem)) {
						foundIt = true;
						newIndex = below;
						break;
					}
				}
				// adjust the shift indent for next lookup loop
				shift++;
			}

			// check if the new index is within the range
			if (newIndex >= 0 && newIndex <= count - 1) {
				// check if we found a real match for the old item
				if (foundIt) {
					// get the item in that row and if it is an exact match with
					// the old item then remove that row
					Object item = _view.inner[newIndex];
					if (item == null && oldItem == null) {
						_view.removeAt(newIndex);
						if (getUpdateNotifier() != null) {
							getUpdateNotifier().notifyRemoveItem(newIndex, oldItem);
						}
						updateSummaries(newIndex, oldItem, false, updateSectionsOnRemoval(newIndex, oldItem));
					} else {
						if (item != null && item.equals(oldItem)) {
							_view.removeAt(newIndex);
							if (getUpdateNotifier() != null) {
								getUpdateNotifier().notifyRemoveItem(newIndex, oldItem);
							}
							updateSummaries(newIndex, oldItem, false, updateSectionsOnRemoval(newIndex, oldItem));
						}
					}
				} else {
					// the item is not in the view; use the previous index if it
					// belongs to a section whose content is hidden
					int previousIndex = newIndex - 1;
					// The item is not in the view; it may belong to a section whose content is
					// hidden. If the row before the position is in such a section, that section is
					// used so its row count still drops.
					if (previousIndex >= 0) {
						SectionData section = _sectionMap.getSection(previousIndex);
						if (section != null && !section.getIsSectionContentVisible()) {
							newIndex = previousIndex;
						}
					}
					updateSectionsOnRemoval(newIndex, oldItem);
				}
			}
			return;
		}

		// check if it contains a value
		for (int i = 0; i < _view.getCount(); i++) {
			Object item = _view.inner[i];
			if (item == null && oldItem == null) {
				_view.removeAt(i);
				break;
			} else {
				if (item != null && item.equals(oldItem)) {
					_view.removeAt(i);
					if (getUpdateNotifier() != null) {
						getUpdateNotifier().notifyRemoveItem(i, oldItem);
					}
					updateSummariesOnRemoval(i, oldItem, updateSectionsOnRemoval(i, oldItem));
					break;
				}
			}
		}
	}
	
	/**
	 * Checks an item against the given filter to see if the item should be shown
	 */
	private boolean shouldShow(Object item) {
		// make sure that the filter is available
		if (_filter == null) {
			// Without a filter every item is shown.
			return true;
		} else {
			// return the value
			return _filter.invoke(item);
		}
	}

	// endregion

	// region Notification Recipient Methods

	/**
	 * Item add notification callback from event delegate. Adds the new item to the list view and sorts if required.
	 */
	@Override
	public void notifyInsertItem(int index, Object newItem) {
		if (_sortComparer != null) {
			addNewToSorted(newItem);
		} else {
			addNewToUnsorted(index, newItem);
		}
	}

	@Override
	public void notifyRemoveItem(int index, Object oldItem) {
		if (_sortComparer != null) {
			removeOldFromSorted(oldItem);
		} else {
			removeOldFromUnsorted(index, oldItem);
		}
	}

	@Override
	public void notifyClearItems() {
	}

	// endregion

	// region Expansion State and Current Node Methods
	private Dictionary__2<String, Boolean> _expansionStates = new Dictionary__2<String, Boolean>(new TypeInfo(String.class), new TypeInfo(Boolean.class));

	/**
	 * Only a section header row has an expansion key, and rowIndex must equal the section start
	 * plus that header's offset. _expansionStates holds only states that differ from the default,
	 * so returning to the default removes the key. A change queues an auto refresh that rebuilds
	 * the view, then notifies the expansion notifier with the old and new state.
	 */
	public void setIsRowExpandedAtIndex(int rowIndex, boolean value) {
		// this means we are in section mode so find the table
		SectionData section = _sectionMap.getSection(rowIndex);
		if (section == null) {
			section = _sectionMap.getLastSection();
		}

		// loop through the expansion keys
		for (int i = 0; i < section.getHeaderExpansionKeys().length; i++) {
			// get the key
			String expansionKey = section.getHeaderExpansionKeys()[i];

			// check null
			if (expansionKey == null) {
				continue;
			}

			// resolve the row index
			int expandedRowIndex = section.getSectionStartIndex()
					+ section.getHeaderOffsets()[i];

			// it doesn't match
			if (rowIndex != expandedRowIndex) {
				continue;
			}

			// add to the expansion states and mark whether to notify
			if (_expansionStates.containsKey(expansionKey)) {
				// check if the keys don't match
				if (_expansionStates.getItem(expansionKey).booleanValue() != value) {
					// cache the old value
					boolean oldValue = _expansionStates
							.getItem(expansionKey);

					// remove the key if the new value is the default value
					if (value == getIsSectionExpandedDefault()) {
						_expansionStates.removeKey(expansionKey);
					} else {
						_expansionStates.setItem(expansionKey, value);
					}

					// refresh the view
					getDataSource().queueAutoRefresh();

					// notify of the expansion change
					if (getExpansionNotifier() != null) {
						getExpansionNotifier()
								.notifyRowExpansionChanged(rowIndex, oldValue,
										value);
					}
				}
			} else {
				// check if the new key is not the same as the default
				// value
				if (value != getIsSectionExpandedDefault()) {
					_expansionStates.add(expansionKey, value);

					// refresh the view
					getDataSource().queueAutoRefresh();

					// notify of the expansion change
					if (getExpansionNotifier() != null) {
						getExpansionNotifier()
								.notifyRowExpansionChanged(rowIndex,
										getIsSectionExpandedDefault(), value);
					}
				}
			}
		}
	}

	/**
	 * Gets the cached expansion state for the row at the index specified, the row must be a section's header, always returns true if the row is not a
	 * section header.
	 */
	public boolean getExpansionStateForRow(int rowIndex) {
		// find the table associated with the row
		SectionData section = _sectionMap.getSection(rowIndex);
		if (section == null) {
			section = _sectionMap.getLastSection();
		}

		// loop through the expansion keys
		for (int i = 0; i < section.getHeaderExpansionKeys().length; i++) {
			// get the key
			String expansionKey = section.getHeaderExpansionKeys()[i];

			// check null
			if (expansionKey == null) {
				continue;
			}

			// resolve the row index
			int expandedRowIndex = section.getSectionStartIndex()
					+ section.getHeaderOffsets()[i];

			// they match up
			if (rowIndex == expandedRowIndex) {
				return section.getHeaderStates()[i];
			}
		}
		// Rows that are not section headers always report expanded.
		return true;
	}

	/**
	 * Resolves the header expansion state with the cache using the key specified.
	 */
	private boolean getSectionExpansionState(String expansionKey) {
		// check if sections are collapsable
		if (!getIsSectionCollapsable()) {
			// Sections that cannot collapse are always expanded, whatever is stored.
			return true;
		}

		// check if the expansion state has been filled with our key
		if (_expansionStates.containsKey(expansionKey)) {
			return _expansionStates.getItem(expansionKey).booleanValue();
		} else {
			// assume default
			return getIsSectionExpandedDefault();
		}
	}

	/**
	 * Combines all the section keys and values to generate a key.
	 */
	private String combineSectionKeysAndValues(SectionData section) {
		// store the string value
		String key = "";

		// now loop through the headers and join them together
		for (int i = 0; i < section.getSectionKeyNames().length; i++) {
			// get the name of the section
			String sectionName = section.getSectionKeyNames()[i];

			// get the key value
			String keyValue = "";
			// The key is each section name followed by ":" and its value's text, with the pairs
			// joined directly; a null value adds no text. Example: Region "A" and City "X" give
			// "Region:ACity:X".
			if (section.getSectionKeyValues()[i] != null) {
				keyValue = section.getSectionKeyValues()[i].toString();
			}

			// add to the key
			key += StringHelper.add(StringHelper.add(sectionName, ":"), keyValue);
		}
		return key;
	}

	/**
	 * Combines the section keys and values up to the given level to generate a key.
	 */
	private String combineSectionKeysAndValues(SectionData section, int last) {
		// check if it is combined
		if (getDataSource().getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.COMBINED) {
			// COMBINED headers use the full key. Otherwise the key covers levels 0 to last, each
			// pair ending in ":", so each level's state is stored separately. Example: Region "A"
			// and City "X" give "Region:A:" for level 0 and "Region:A:City:X:" for level 1.
			return combineSectionKeysAndValues(section);
		}

		// store the string value
		String key = "";

		// now loop through the headers and join them together
		for (int i = 0; i < last + 1; i++) {
			// get the name of the section
			String sectionName = section.getSectionKeyNames()[i];

			// get the key value
			String keyValue = "";
			if (section.getSectionKeyValues()[i] != null) {
				keyValue = section.getSectionKeyValues()[i].toString();
			}

			// add to the key
			key += StringHelper.add(StringHelper.add(StringHelper.add(sectionName, ":"), keyValue), ":");
		}
		return key;
	}

	// endregion

	// region Aggregates
	private void beginSummaries(SectionData section) {
		// check if we are ignoring certain areas
		if (getSummaryScope() == DataSourceSummaryScope.NONE) {
			// Scope rules shared with endSummaries and aggregateItem: NONE does nothing, GROUPS
			// skips the root, and ROOT skips sections.
			return;
		}

		// check if we are at root
		if (section == null) {
			// check if we are only meant to calculate grouped summaries
			if (getSummaryScope() == DataSourceSummaryScope.GROUPS) {
				return;
			}
		} else {
			// check if we are only meant to calculate root summaries
			if (getSummaryScope() == DataSourceSummaryScope.ROOT) {
				return;
			}
		}

		// check if we are at root
		if (section == null) {
			// check if we need to create a new summary result
			if (_summaryResults == null
					|| _summaryResults.length != getSummaryDescriptions()
							.getAll().getCount()) {
				// The root result array is reused unless the number of summary descriptions
				// changed.
				_summaryResults = new SummaryResult[getSummaryDescriptions()
						.getAll().getCount()];
			}
		}

		// check if we are grouped
		// here the calculators have automatically been added
		if (section != null) {
			// reverse until we have reached the level
			for (int i = section.resolveHeaderCount() - 1; i >= 0; i--) {
				// begin for each of the headers
				for (int j = 0; j < getSummaryDescriptions().getAll().getCount(); j++) {
					// get the summary
					SummaryDescription description = getSummaryDescriptions()
							.getAll().getItem(j);

					// get the calculator
					SummaryCalculator calculator = _previousSummaryCalculators[i][j];
					calculator.beginCalculation(getDataSource(), description.getPropertyName());
				}
			}
		} else {
			// if there is none, create a new array
			if (_rootSummaryCalculators == null
					|| _rootSummaryCalculators.length != getSummaryDescriptions()
							.getAll().getCount()) {
				_rootSummaryCalculators = new SummaryCalculator[getSummaryDescriptions()
						.getAll().getCount()];
			}

			// loop through the calculators assigned
			for (int i = 0; i < getSummaryDescriptions().getAll().getCount(); i++) {
				// get the summary
				SummaryDescription description = getSummaryDescriptions()
						.getAll().getItem(i);

				// get the calculator or create one if one does not exist
				SummaryCalculator calculator = _rootSummaryCalculators[i];
				// A cached calculator is reused unless its operand no longer matches the
				// description. beginCalculation restarts it either way.
				if (calculator == null
						|| calculator.getOperand() != description.getOperand()) {
					calculator = description.fetchCalculator();

					// assign it
					_rootSummaryCalculators[i] = calculator;
				}
				calculator.beginCalculation(getDataSource(), description.getPropertyName());
			}
		}
	}

	private void endSummaries(SectionData section) {
		// check if we are ignoring certain areas
		if (getSummaryScope() == DataSourceSummaryScope.NONE) {
			return;
		}

		// check if we are at root
		if (section == null) {
			// check if we are only meant to calculate grouped summaries
			if (getSummaryScope() == DataSourceSummaryScope.GROUPS) {
				return;
			}
		} else {
			// check if we are only meant to calculate root summaries
			if (getSummaryScope() == DataSourceSummaryScope.ROOT) {
				return;
			}
		}

		// check if we are grouped
		if (section != null) {
			// reverse until we have reached the level
			for (int i = section.resolveHeaderCount() - 1; i >= 0; i--) {
				// end the summaries at each level
				DataSourceSpecialRow row = (DataSourceSpecialRow) _view.inner[section.getSectionStartIndex() + i];

				// end for each of the headers
				for (int j = 0; j < getSummaryDescriptions().getAll().getCount(); j++) {
					// get the summary
					SummaryDescription description = getSummaryDescriptions()
							.getAll().getItem(j);

					// get the calculator and end the calculation
					SummaryResult  result = _previousSummaryCalculators[i][j].getResults();
					result.setSummaryIndex(j);
					result.setGroupKey(section.getSectionKeyValues());

					// check for special row
					if (row != null) {
						// assign the result to the row
						row.getSummaryResults()[i] = result;
					}
				}
			}
		} else {
			// end the summaries on the root
			for (int i = 0; i < getSummaryDescriptions().getAll().getCount(); i++) {
				// get the summary and store the results
				SummaryResult  result = _rootSummaryCalculators[i].getResults();
				// Root results are stored by description index, and that index is recorded on each
				// result.
				result.setSummaryIndex(i);

				// store the results
				_summaryResults[i] = result;
			}
		}
	}

	private void aggregateItem(SectionData section, Object item) {
		// check if we are ignoring certain areas
		if (getSummaryScope() == DataSourceSummaryScope.NONE) {
			return;
		}

		// check if we are at root
		if (section == null) {
			// check if we are only meant to calculate grouped summaries
			if (getSummaryScope() == DataSourceSummaryScope.GROUPS) {
				return;
			}
		} else {
			// check if we are only meant to calculate root summaries
			if (getSummaryScope() == DataSourceSummaryScope.ROOT) {
				return;
			}
		}

		// don't iterate if no data
		if (item == null) {
			// Null items are never aggregated.
			return;
		}

		// check if we are grouped
		if (section != null) {
			// loop through the calculators of all the header levels
			for (int i = 0; i < _previousSummaryCalculators.length; i++) {
				if (_previousSummaryCalculators[i] == null) {
					continue;
				}

				for (int j = 0; j < _previousSummaryCalculators[i].length; j++) {
					SummaryCalculator calculator = _previousSummaryCalculators[i][j];

					// check for null
					if (calculator != null) {
						// Each item feeds the calculators of every header level, so it counts
						// toward every enclosing group.
						calculator.aggregate(item);
					}
				}
			}
		} else {
			// loop through all the summary descriptions and aggregate item
			for (int i = 0; i < getSummaryDescriptions().getAll().getCount(); i++) {
				// update the results calculator
				_rootSummaryCalculators[i].aggregate(item);
			}
		}
	}

	/*
	 * Insert summary item method
	 */
	private void updateSectionSummaryOnInsert(SectionData section, SummaryCalculator calculator, Object item, int row, int column) {
		// override
		if (getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.COMBINED) {
			// COMBINED sections hold a single level of results, so the level always becomes 0.
			row = 0;
		}

		// update the summary
		section.updateSummary(row, column, calculator.itemAdded(item, section.getSummaryResults2()[row][column], section.getRowCount()[row]));

		// check if should be included for the header
		if (getShouldEmitSectionHeaders()) {
			// check for no key
			if (section.getHeaderExpansionKeys()[row] == null) {
				return;
			}

			// apply the summaries to the row
			DataSourceSpecialRow controlRow = (DataSourceSpecialRow) Caster.dynamicCast(_view.inner[section.getSectionStartIndex() + section.getHeaderOffsets()[row]], DataSourceSpecialRow.class);

			// check if exists
			if (controlRow != null) {
				// apply the summary
				controlRow.getSummaryResults()[column] = section.getSummaryResults2()[row][column];
			}
		}
	}

	/*
	 * Update/remove section summary method
	 */
	private void updateSectionSummary(SectionData section, SummaryCalculator calculator, Object item, int row, int column, boolean isAdd) {
		// override
		if (getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.COMBINED) {
			row = 0;
		}

		// update the summary
		SummaryResult  value = section.getSummaryResults2()[row][column];
		// itemAdded and itemRemoved get the level's current row count. onInsertItem and
		// onRemoveItem update row counts before summaries are touched.
		int count = section.getRowCount()[row];
		if (isAdd) {
			value = calculator.itemAdded(item, value, count);
		} else {
			value = calculator.itemRemoved(item, value, count);
		}
		section.updateSummary(row, column, value);

		// check if should be included for the header
		if (getShouldEmitSectionHeaders()) {
			// check if removed
			if (section.getIsRemoved()) {
				// A removed section's header rows are no longer in the view.
				return;
			}

			// check for no key
			if (section.getHeaderExpansionKeys()[row] == null) {
				return;
			}

			// apply the summaries to the row
			DataSourceSpecialRow controlRow = (DataSourceSpecialRow) Caster.dynamicCast(
					_view.inner[section.getSectionStartIndex() + section.getHeaderOffsets()[row]],
					DataSourceSpecialRow.class);

			// check if exists
			if (controlRow != null) {
				// apply the summary
				controlRow.getSummaryResults()[column] = section.getSummaryResults2()[row][column];
			}
		}
	}

	/**
	 * Applies one added or removed item to every summary description. Root results use the
	 * source's actual count. For sections, the item is applied to every level from the section's
	 * own level down, then to each ancestor for the levels between its level and the child's.
	 * Example: a level 2 section with a level 1 parent and a level 0 grandparent updates level 2
	 * on itself, 1 on the parent and 0 on the grandparent. When any calculator reports a dirty
	 * summary, a full auto refresh is queued instead of updating rows in place.
	 */
	public void updateSummaries(int viewIndex, Object item, boolean isAdd, SectionData section) {
		// check if required to calculate any summaries
		if (getSummaryDescriptions().getAll().getCount() == 0) {
			return;
		}

		// check if the section is there
		if (section == null) {
			// get the section associated with the view
			section = getSection(viewIndex);
			if (section == null) {
				section = _sectionMap.getLastSection();
			}
		}

		// set when the root summaries can be updated in place
		boolean notifyOnValueChange = false;

		// set when a full refresh is needed
		boolean recipeDidExecute = false;

		// set when section summaries were updated
		boolean sectionsChanged = false;

		// loop through the collection of summary descriptions
		for (int i = 0; i < getSummaryDescriptions().getAll().getCount(); i++) {
			// get the summary
			SummaryDescription description = getSummaryDescriptions().getAll().getItem(i);

			// check if we are ignoring certain areas
			if (getSummaryScope() == DataSourceSummaryScope.BOTH
					|| getSummaryScope() == DataSourceSummaryScope.ROOT) {
				// update the results calculator
				SummaryResult  newSummaryResults;
				if (isAdd) {
					newSummaryResults = _rootSummaryCalculators[i].itemAdded(item, _summaryResults[i], _source.getActualCount());
				} else {
					newSummaryResults = _rootSummaryCalculators[i].itemRemoved(item, _summaryResults[i], _source.getActualCount());
				}

				// store the summary index
				newSummaryResults.setSummaryIndex(i);

				// add/store the summary
				_summaryResults[i] = newSummaryResults;

				// check for dirty summary
				if (_rootSummaryCalculators[i].getIsSummaryDirty()) {
					recipeDidExecute = true;
				} else {
					// we can update the summaries
					notifyOnValueChange = true;
				}
			}

			// check if required to compute section summary
			if (getSummaryScope() == DataSourceSummaryScope.BOTH
					|| getSummaryScope() == DataSourceSummaryScope.GROUPS) {
				if (section != null && section.getSummaryResults2() != null) {
					// now go through each section and apply the aggregate
					// logic
					SummaryCalculator calculator = description.fetchCalculator();
					calculator.setDataSource(getDataSource());
					calculator.setPropertyName(description.getPropertyName());
					calculator.setPropertyType(
							getDataSource().resolveSchemaPropertyType(
							description.getPropertyName()));

					// check if there is a parent for this section
					String[] sections = getSectionNames();
					int headerLevel = section.getLevel();

					// go through the levels of the section
					for (int j = headerLevel; j < sections.length; j++) {
						// update the section summary
						updateSectionSummary(section, calculator, item, j, i, isAdd);

						// a dirty summary needs a full refresh
						if (calculator.getIsSummaryDirty()) {
							recipeDidExecute = true;
						}
						sectionsChanged = true;
					}

					// check if there are any parents
					int currentParent = section.getParentSection();
					int currentLevel = headerLevel;
					while (currentParent != -1) {
						// get the first table
						SectionData table = _sectionMap.getSections()
								.inner[currentParent];

						// reverse until we get back to the grouped area
						for (int j = table.getLevel(); j < currentLevel; j++) {
							// update the section summary
							updateSectionSummary(table, calculator, item, j, i, isAdd);

							// a dirty summary needs a full refresh
							if (calculator.getIsSummaryDirty()) {
								recipeDidExecute = true;
							}
						}

						// get the next one to process
						currentParent = table.getParentSection();
						currentLevel--;
					}
				}
			}
		}

		// check if we should execute a recipe
		if (recipeDidExecute) {
			// call the method to double invalidate the render
			getDataSource().queueAutoRefresh();
		} else {
			// check if we need to update the root summary results
			if (notifyOnValueChange) {
				// the new props
				List__1<Dictionary__2<String, SummaryResult>> collections = SectionData.getSummaryRowsFromResults(_summaryResults);
				// Root summary rows are rewritten in place only when no refresh was queued.
				updateRootSummaryResult(collections);
			}

			// check if we need to update the group summary results
			if (sectionsChanged) {
				// the calculators are now updated, we can apply the results
				updateSectionSummaryResult(section, null);

				// check if there are any parent sections impacted
				int currentParent = section.getParentSection();
				while (currentParent != -1) {
					// get the first table
					SectionData table = _sectionMap.getSections().inner[currentParent];

					// notify parent
					updateSectionSummaryResult(table, null);

					// get the next one to process
					currentParent = table.getParentSection();
				}
			}
		}

		// check to see if we should notify root collection change
		if (notifyOnValueChange) {
			// check if event exists
			onRootSummariesUpdated();
		}
	}

	/**
	 * Same as updateSummaries, but only for the description at index.
	 */
	public void updateSummary(int index, int viewIndex, Object item, boolean isAdd, SectionData section) {
		// check if the summary exists
		SummaryDescription description = getSummaryDescriptions().getAll().getItem(index);
		if (description == null) {
			return;
		}

		// get the item associated with the view
		if (section == null) {
			// get the section associated with the view
			section = getSection(viewIndex);
			if (section == null) {
				section = _sectionMap.getLastSection();
			}
		}

		// set when the root summaries can be updated in place
		boolean notifyOnValueChange = false;

		// set when a full refresh is needed
		boolean recipeDidExecute = false;

		// set when section summaries were updated
		boolean sectionsChanged = false;

		// check if we are ignoring certain areas
		if (getSummaryScope() == DataSourceSummaryScope.BOTH
				|| getSummaryScope() == DataSourceSummaryScope.ROOT) {
			// update the results calculator
			SummaryResult  newSummaryResults;
			if (isAdd) {
				newSummaryResults = _rootSummaryCalculators[index].itemAdded(item, _summaryResults[index], _source.getActualCount());
			} else {
				newSummaryResults = _rootSummaryCalculators[index].itemRemoved(item, _summaryResults[index], _source.getActualCount());
			}

			// store the summary index
			newSummaryResults.setSummaryIndex(index);

			// add/store the summary
			_summaryResults[index] = newSummaryResults;

			// check for dirty summary
			if (_rootSummaryCalculators[index].getIsSummaryDirty()) {
				recipeDidExecute = true;
			} else {
				// we can update the summaries
				notifyOnValueChange = true;
			}
		}

		// check if required to compute section summary
		if (getSummaryScope() == DataSourceSummaryScope.BOTH
				|| getSummaryScope() == DataSourceSummaryScope.GROUPS) {
			if (section != null && section.getSummaryResults2() != null) {
				// now go through each section and apply the aggregate logic
				SummaryCalculator calculator = description.fetchCalculator();
				calculator.setDataSource(getDataSource());
				calculator.setPropertyName(description.getPropertyName());
				calculator.setPropertyType(
						getDataSource().resolveSchemaPropertyType(
						description.getPropertyName()));

				// check if there is a parent for this section
				String[] sections = getSectionNames();
				int headerLevel = section.getLevel();

				// go through the levels of the section
				for (int j = headerLevel; j < sections.length; j++) {
					// update the section summary
					updateSectionSummary(section, calculator, item, j, index, isAdd);

					// a dirty summary needs a full refresh
					if (calculator.getIsSummaryDirty()) {
						recipeDidExecute = true;
					}
					sectionsChanged = true;
				}

				// check if there are any parents
				int currentParent = section.getParentSection();
				int currentLevel = headerLevel;
				while (currentParent != -1) {
					// get the first table
					SectionData table = _sectionMap.getSections().inner[currentParent];

					// reverse until we get back to the grouped area
					for (int j = table.getLevel(); j < currentLevel; j++) {
						// update the section summary
						updateSectionSummary(table, calculator, item, j, index, isAdd);

						// a dirty summary needs a full refresh
						if (calculator.getIsSummaryDirty()) {
							recipeDidExecute = true;
						}
					}

					// get the next one to process
					currentParent = table.getParentSection();
					currentLevel--;
				}
			}
		}

		// check if we should execute a recipe
		if (recipeDidExecute) {
			// call the method to double invalidate the render
			getDataSource().queueAutoRefresh();
		} else {
			// check if we need to update the root summary results
			if (notifyOnValueChange) {
				// the new props
				List__1<Dictionary__2<String, SummaryResult>> collections = SectionData.getSummaryRowsFromResults(_summaryResults);
				updateRootSummaryResult(collections);
			}

			// check if we need to update the group summary results
			if (sectionsChanged) {
				// the calculators are now updated, we can apply the results
				updateSectionSummaryResult(section, null);

				// check if there are any parent sections impacted
				int currentParent = section.getParentSection();
				while (currentParent != -1) {
					// get the first table
					SectionData table = _sectionMap.getSections().inner[currentParent];

					// notify parent
					updateSectionSummaryResult(table, null);

					// get the next one to process
					currentParent = table.getParentSection();
				}
			}
		}

		// check to see if we should notify root collection change
		if (notifyOnValueChange) {
			// check if event exists
			onRootSummariesUpdated();
		}
	}

	/**
	 * Insert version of updateSummaries. Outside SPLIT mode only the section's own level is
	 * updated.
	 */
	private void updateSummariesOnInsert(int viewIndex, Object item) {
		// check if required to calculate any summaries
		if (getSummaryDescriptions().getAll().getCount() == 0) {
			return;
		}

		// get the item associated with the view
		SectionData section = getSection(viewIndex);
		if (section == null) {
			section = _sectionMap.getLastSection();
		}

		SectionData displayTable = section;
		if (displayTable != null) {
			DataSourceSpecialRow specialRow = (DataSourceSpecialRow) Caster.dynamicCast(
					_view.inner[displayTable.getSectionStartIndex()],
					DataSourceSpecialRow.class);
		}

		// set when the root summaries can be updated in place
		boolean notifyOnValueChange = false;

		// set when a full refresh is needed
		boolean recipeDidExecute = false;

		// set when section summaries were updated
		boolean sectionsChanged = false;
		section = displayTable;

		// loop through the collection of summary descriptions
		for (int i = 0; i < getSummaryDescriptions().getAll().getCount(); i++) {
			// get the summary
			SummaryDescription description = getSummaryDescriptions().getAll().getItem(i);

			// check if we are ignoring certain areas
			if (getSummaryScope() == DataSourceSummaryScope.BOTH
					|| getSummaryScope() == DataSourceSummaryScope.ROOT) {
				// update the results calculator
				SummaryResult  newSummaryResults = _rootSummaryCalculators[i].itemAdded(item, _summaryResults[i], _source.getActualCount());

				// store the summary index
				newSummaryResults.setSummaryIndex(i);

				// add/store the summary
				_summaryResults[i] = newSummaryResults;

				// check for dirty summary
				if (_rootSummaryCalculators[i].getIsSummaryDirty()) {
					recipeDidExecute = true;
				} else {
					// we can update the summaries
					notifyOnValueChange = true;
				}
			}

			// check if required to compute section summary
			if (getSummaryScope() == DataSourceSummaryScope.BOTH || getSummaryScope() == DataSourceSummaryScope.GROUPS) {
				if (section != null && section.getSummaryResults2() != null) {
					// now go through each section and apply the aggregate
					// logic
					SummaryCalculator calculator = description.fetchCalculator();
					calculator.setDataSource(getDataSource());
					calculator.setPropertyName(description.getPropertyName());
					calculator.setPropertyType(
							getDataSource().resolveSchemaPropertyType(
							description.getPropertyName()));

					// check if there is a parent for this section
					String[] sections = getSectionNames();
					int headerLevel = section.getLevel();

					// go through the levels of the section
					if (getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT) {
						for (int j = headerLevel; j < sections.length; j++) {
							// update the section summary
							updateSectionSummaryOnInsert(section, calculator, item, j, i);

							// a dirty summary needs a full refresh
							if (calculator.getIsSummaryDirty()) {
								recipeDidExecute = true;
							}
							sectionsChanged = true;
						}
					} else {
						// update the section summary
						updateSectionSummaryOnInsert(section, calculator, item, headerLevel, i);

						// a dirty summary needs a full refresh
						if (calculator.getIsSummaryDirty()) {
							recipeDidExecute = true;
						}
						sectionsChanged = true;
					}

					// check if there are any parents
					int currentParent = section.getParentSection();
					int currentLevel = headerLevel;
					while (currentParent != -1) {
						// get the first table
						SectionData table = _sectionMap.getSections()
								.inner[currentParent];

						// reverse until we get back to the grouped area
						for (int j = table.getLevel(); j < currentLevel; j++) {
							// update the section summary
							updateSectionSummaryOnInsert(table, calculator, item, j, i);

							// a dirty summary needs a full refresh
							if (calculator.getIsSummaryDirty()) {
								recipeDidExecute = true;
							}
						}

						// get the next one to process
						currentParent = table.getParentSection();
						currentLevel--;
					}
				}
			}
		}

		// check if we should execute a recipe
		if (recipeDidExecute) {
			// call the method to double invalidate the render
			getDataSource().queueAutoRefresh();
		} else {
			// check if we need to update the root summary results
			if (notifyOnValueChange) {
				// the new props
				List__1<Dictionary__2<String, SummaryResult>> collections = SectionData.getSummaryRowsFromResults(_summaryResults);
				updateRootSummaryResult(collections);
			}

			// check if we need to update the group summary results
			if (sectionsChanged) {
				// the calculators are now updated, we can apply the results
				updateSectionSummaryResult(section, null);

				// check if there are any parent sections impacted
				int currentParent = section.getParentSection();
				while (currentParent != -1) {
					// get the first table
					SectionData table = _sectionMap.getSections().inner[currentParent];

					// notify parent
					updateSectionSummaryResult(table, null);

					// get the next one to process
					currentParent = table.getParentSection();
				}
			}
		}

		// check to see if we should notify root collection change
		if (notifyOnValueChange) {
			// check if event exists
			onRootSummariesUpdated();
		}
	}

	/**
	 * Removal version of updateSummaries. section may be null, and then only root summaries
	 * change.
	 */
	private void updateSummariesOnRemoval(int viewIndex, Object item, SectionData section) {
		// check if required to calculate any summaries
		if (getSummaryDescriptions().getAll().getCount() == 0) {
			return;
		}

		// this could happen if we are clearing the entire list
		if (section != null) {
			DataSourceSpecialRow specialRow = (DataSourceSpecialRow) Caster.dynamicCast(
					_view.inner[section.getSectionStartIndex()],
					DataSourceSpecialRow.class);
		}

		// set when the root summaries can be updated in place
		boolean notifyOnValueChange = false;

		// set when a full refresh is needed
		boolean recipeDidExecute = false;

		// set when section summaries were updated
		boolean sectionsChanged = false;

		// loop through the collection of summary descriptions
		for (int i = 0; i < getSummaryDescriptions().getAll().getCount(); i++) {
			// get the summary
			SummaryDescription description = getSummaryDescriptions().getAll().getItem(i);

			// check if we are ignoring certain areas
			if (getSummaryScope() == DataSourceSummaryScope.BOTH
					|| getSummaryScope() == DataSourceSummaryScope.ROOT) {
				// update the results calculator
				SummaryResult  newSummaryResults = _rootSummaryCalculators[i].itemRemoved(item, _summaryResults[i], getDataSource().getActualCount());

				// store the summary index
				newSummaryResults.setSummaryIndex(i);

				// add/store the summary
				_summaryResults[i] = newSummaryResults;

				// check for dirty summary
				if (_rootSummaryCalculators[i].getIsSummaryDirty()) {
					recipeDidExecute = true;
				} else {
					// we can update the summaries
					notifyOnValueChange = true;
				}
			}

			// check if required to compute section summary
			if (getSummaryScope() == DataSourceSummaryScope.BOTH
					|| getSummaryScope() == DataSourceSummaryScope.GROUPS) {
				// this could happen if we are clearing the entire list
				if (section != null && section.getSummaryResults2() != null) {
					// now go through each section and apply the aggregate logic
					SummaryCalculator calculator = description.fetchCalculator();
					calculator.setDataSource(getDataSource());
					calculator.setPropertyName(description.getPropertyName());
					calculator.setPropertyType(
							getDataSource().resolveSchemaPropertyType(
							description.getPropertyName()));

					// check if there is a parent for this section
					String[] sections = getSectionNames();
					int headerLevel = section.getLevel();

					// go through the levels of the section
					if (getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT) {
						for (int j = headerLevel; j < sections.length; j++) {
							// update the section summary
							updateSectionSummary(section, calculator, item, j, i, false);

							// a dirty summary needs a full refresh
							if (calculator.getIsSummaryDirty()) {
								recipeDidExecute = true;
							}
							sectionsChanged = true;
						}
					} else {
						// update the section summary
						updateSectionSummary(section, calculator, item, headerLevel, i, false);

						// a dirty summary needs a full refresh
						if (calculator.getIsSummaryDirty()) {
							recipeDidExecute = true;
						}
						sectionsChanged = true;
					}

					// check if there are any parents
					int currentParent = section.getParentSection();
					int currentLevel = headerLevel;
					while (currentParent != -1) {
						// get the first table
						SectionData table = _sectionMap.getSections()
								.inner[currentParent];

						// reverse until we get back to the grouped area
						for (int j = table.getLevel(); j < currentLevel; j++) {
							// update the section summary
							updateSectionSummary(table, calculator, item, j, i, false);

							// a dirty summary needs a full refresh
							if (calculator.getIsSummaryDirty()) {
								recipeDidExecute = true;
							}
						}

						// get the next one to process
						currentParent = table.getParentSection();
						currentLevel--;
					}
				}
			}
		}

		// check if we should execute a recipe
		if (recipeDidExecute) {
			// call the method to double invalidate the render
			getDataSource().queueAutoRefresh();
		} else {
			// check if we need to update the root summary results
			if (notifyOnValueChange) {
				// the new props
				List__1<Dictionary__2<String, SummaryResult>> collections = SectionData.getSummaryRowsFromResults(_summaryResults);
				updateRootSummaryResult(collections);
			}

			// check if we need to update the group summary results
			if (sectionsChanged) {
				// the calculators are now updated, we can apply the results
				updateSectionSummaryResult(section, null);

				// check if there are any parent sections impacted
				int currentParent = section.getParentSection();
				while (currentParent != -1) {
					// get the first table
					SectionData table = _sectionMap.getSections().inner[currentParent];

					// notify parent
					updateSectionSummaryResult(table, null);

					// get the next one to process
					currentParent = table.getParentSection();
				}
			}
		}

		// check to see if we should notify root collection change
		if (notifyOnValueChange) {
			// check if event exists
			onRootSummariesUpdated();
		}
	}

	/**
	 * The event args carry no results; handlers read getRootSummaryResults.
	 */
	private void onRootSummariesUpdated() {
		// check if exists
		if (getRootSummariesChanged() != null) {
			// create the args and send
			DataSourceRootSummariesChangedEventArgs args = new DataSourceRootSummariesChangedEventArgs();

			// call the method
			getRootSummariesChanged().invoke(this, args);
		}
	}

	/**
	 * With in-section summary rows, a section that has none yet, such as one created by an insert,
	 * gets them injected and reported to the notifier. Otherwise its existing rows are synced and
	 * each is reported as set. Without in-section rows, the results are written onto the section's
	 * header rows.
	 */
	private void updateSectionSummaryResult(SectionData section, List__1<Dictionary__2<String, SummaryResult>> collections) {
		// check for grouped summaries
		if (getSummaryScope() == DataSourceSummaryScope.GROUPS
				|| getSummaryScope() == DataSourceSummaryScope.BOTH) {
			// check if we should inject the summary rows inside the section
			if (getIncludeSummaryRowsInSection()) {
				// check if the section is available and it does not have
				// summaries
				if (!section.getIsRemoved() && !section.hasSummaries()) {
					// check if the summaries should be at the bottom
					if (getIsSectionSummaryRowsAtBottom()) {
						// inject the summaries at the bottom
						injectSectionSummariesBottom(section, true);
					} else {
						// inject the summaries at the top
						injectSectionSummariesTop(section, true);
					}

					// we are done
					return;
				} else {
					// sync the entity with the values as is
					section.syncSummaryRows(new Action__1<DataSourceSpecialRow>() {
						@Override
						public void invoke(DataSourceSpecialRow row) {
							// check for update notifier
							if (getUpdateNotifier() != null) {
								// notify of the updated summary row
								int ind = _view.indexOfObject(row);
								getUpdateNotifier().notifySetItem(ind, row, row);
							}
						}
					});
				}
			} else {
				// check if the section is disposed
				if (section.getIsRemoved()) {
					return;
				}

				// loop through the collection
				for (int i = 0; i < section.getSummaryResults2().length; i++) {
					// compute the row index
					int index = section.getSectionStartIndex()
							+ section.getHeaderOffsets()[i];

					// get the header row
					DataSourceSpecialRow row = (DataSourceSpecialRow) Caster.dynamicCast(_view.inner[index], DataSourceSpecialRow.class);

					// check if it exists
					if (row != null) {
						// add the header
						row.setSummaryResults(section.getSummaryResults2()[i]);

						// check for update notifier
						if (getUpdateNotifier() != null) {
							// notify of the updated header row
							getUpdateNotifier().notifySetItem(index, row, row);
						}
					}
				}
			}
		}
	}

	/**
	 * Root summary rows are taken to be the last collections.getCount() rows of the view, where
	 * injectRootSummaryRows put them. Example: with 50 rows and 2 summary rows, indices 48 and 49
	 * are updated.
	 */
	private void updateRootSummaryResult(List__1<Dictionary__2<String, SummaryResult>> collections) {
		// root summary rows are only in the view when they were injected
		if (_rootSummaryRowCount == 0) {
			return;
		}

		// compute the offset
		for (int i = 0; i < collections.getCount(); i++) {
			// create the collection
			SummaryResult[] collection = new SummaryResult[collections.inner[i].getCount()];

			// copy the values of the summary row
			int index = 0;
			IEnumerator__1<SummaryResult> enumerator = collections.inner[i]
					.getValues().getEnumerator();
			while (enumerator.moveNext()) {
				collection[index] = enumerator.getCurrent();
				index = index + 1;
			}

			// compute the adjust index
			int offset = _view.getCount() - collections.getCount() + i;

			// update the summary results
			DataSourceSpecialRow row = (DataSourceSpecialRow) Caster.dynamicCast(_view.inner[offset], DataSourceSpecialRow.class);

			// apply the results
			row.setSummaryResults(collection);

			// check for notifier
			if (getUpdateNotifier() != null) {
				// notify of the updated summary row
				getUpdateNotifier().notifySetItem(offset, row, row);
			}
		}
	}

	// endregion
}
