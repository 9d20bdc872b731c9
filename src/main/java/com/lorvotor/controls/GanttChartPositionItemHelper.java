/*
 * Holds per-pass state for positioning Gantt items: enter captures the view, model, scroll and
 * measuring objects, derives visible date offsets and suspends cleaning on every model layer, and
 * exit resumes cleaning and drops those references, so the two calls must bracket each pass.
 * Between them, initializeRowInfo builds a sorted list of run boundaries from fixed rows, which
 * initializeClip and isOccluded then consult for items and rows. Dependency callbacks record, per
 * bar end keyed as row key, '!', bar key, which ends have positioned lines and how many occluded
 * ones, and bar end adjustments accumulate per key; enter clears all of these.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

class GanttChartPositionItemHelper
{
	public GanttChartViewBase ganttView;
	public GanttBarDragInfo barDragInfo;
	public GanttChartVisualModel ganttModel;
	public XPlatModelController modelController;
	public TimeScrollInfo scrollInfo;
	public IXPlatTextMeasureEngine textMeasureEngine;
	public long virtualStartDate;
	public long firstVisibleDate;
	public long lastVisibleDate;
	/**
	 * Extent from virtualStartDate to firstVisibleDate, set in enter; visibleDateEnd is this plus
	 * visibleDateExtent, the extent from firstVisibleDate to lastVisibleDate.
	 */
	public double firstVisibleDateOffset;
	public double visibleDateExtent;
	public double visibleDateEnd;
	/**
	 * Counts of occluded dependency lines per bar key, one dictionary for bar starts and one for
	 * bar ends.
	 */
	private XPlatDictionary$2<String, Integer> _occludedDependencyStart;
	private XPlatDictionary$2<String, Integer> _occludedDependencyEnd;
	/**
	 * Presence sets: a key is stored with value 0 when a positioned dependency line touches that
	 * bar end, and only containsKey is ever read.
	 */
	private XPlatDictionary$2<String, Integer> _linesFromStart;
	private XPlatDictionary$2<String, Integer> _linesFromEnd;
	private XPlatDictionary$2<String, Double> _barEndAdjustments;
	/**
	 * Flat sorted boundaries read as pairs: each even index starts a run and the following odd
	 * index ends it.
	 */
	private XPlatList<Double> _rowClipInfo;
	/**
	 * Rows lying wholly inside one run; the value is always 0 and only presence is checked.
	 */
	private XPlatDictionary$2<String, Integer> _occludedRows;
	/**
	 * Per row key, whether the row was fixed in initializeRowInfo; fixed rows skip clipping in
	 * initializeClip.
	 */
	private XPlatDictionary$2<String, Boolean> _isFixedRows;
	public double itemStartWithShapes;
	public double itemEndWithShapes;


	public void enter(GanttChartViewBase ganttView, GanttChartVisualModel ganttModel, XPlatModelController modelController, TimeScrollInfo scrollInfo, IXPlatTextMeasureEngine textMeasureEngine, long virtualStartDate, long firstVisibleDate, long lastVisibleDate)
	{
		this.ganttView = ganttView;
		this.ganttModel = ganttModel;
		this.modelController = modelController;
		this.scrollInfo = scrollInfo;
		this.textMeasureEngine = textMeasureEngine;
		this.virtualStartDate = virtualStartDate;
		this.firstVisibleDate = firstVisibleDate;
		this.lastVisibleDate = lastVisibleDate;
		this.firstVisibleDateOffset = scrollInfo.calculateExtent(virtualStartDate, firstVisibleDate);
		this.visibleDateExtent = scrollInfo.calculateExtent(firstVisibleDate, lastVisibleDate);
		this.visibleDateEnd = this.firstVisibleDateOffset + this.visibleDateExtent;
		// A drag whose state is ENDED is stored as null, so getDragDependencyItem sees no drag at
		// all.
		this.barDragInfo = (this.ganttView.getBarDragInfo() != null && this.ganttView.getBarDragInfo().getState() == GanttBarDragState.ENDED) ? null : this.ganttView.getBarDragInfo();
		// Dictionaries are created lazily and reused across passes; without clearing, keys from
		// the previous pass would make rows look occluded or bar ends look connected.
		if (this._occludedDependencyStart != null)
			this._occludedDependencyStart.clear();
		if (this._occludedDependencyEnd != null)
			this._occludedDependencyEnd.clear();
		if (this._linesFromStart != null)
			this._linesFromStart.clear();
		if (this._linesFromEnd != null)
			this._linesFromEnd.clear();
		if (this._barEndAdjustments != null)
			this._barEndAdjustments.clear();
		if (this._rowClipInfo != null)
			this._rowClipInfo.clear();
		if (this._occludedRows != null)
			this._occludedRows.clear();
		if (this._isFixedRows != null)
			this._isFixedRows.clear();
		// Cleaning stays suspended on every layer until exit resumes it, so each enter needs a
		// matching exit.
		for (int i = 0; i < ganttModel.getModelLayers().getCount(); i++)
		{
			XPlatModelLayer layer = ganttModel.getModelLayers().getItem(i);
			layer.suspendCleaning();
		}
	}

	public GanttDependencyItem getDragDependencyItem()
	{
		// Returns the target only while a create-dependency drag is IN_PROGRESS and has a target;
		// any other state yields null.
		if (this.barDragInfo != null && this.barDragInfo.getIsCreateDependencyDrag() && this.barDragInfo.getState() == GanttBarDragState.IN_PROGRESS && this.barDragInfo.getTargetDependency() != null)
			return this.barDragInfo.getTargetDependency();
		return null;
	}

	public void exit()
	{
		for (int i = 0; i < ganttModel.getModelLayers().getCount(); i++)
		{
			XPlatModelLayer layer = ganttModel.getModelLayers().getItem(i);
			layer.resumeCleaning();
		}
		// References taken in enter are released here, apart from barDragInfo; the dictionaries
		// keep their contents until the next enter clears them.
		this.textMeasureEngine = null;
		this.modelController = null;
		this.scrollInfo = null;
		this.ganttModel = null;
		this.ganttView = null;
	}

	public boolean hasVisibleDependencyLines(String key, boolean isPredecessor)
	{
		XPlatDictionary$2<String, Integer> linesDictionary;
		// True selects the start-of-bar set; setHasDependencyLines is fed the predecessor and
		// successor start flags, so true means the line attaches at the bar's start.
		if (isPredecessor)
			linesDictionary = this._linesFromStart;
		else
			linesDictionary = this._linesFromEnd;
		return linesDictionary != null && linesDictionary.containsKey(key);
	}

	public void onBarEndAdjusted(String key, double value)
	{
		if (this._barEndAdjustments == null)
			this._barEndAdjustments = new XPlatDictionary$2<String, Double>(new TypeInfo(String.class), new TypeInfo(Double.class));
		// Repeated adjustments for one key add up: 3.0 then -1.0 gives 2.0.
		if (!this._barEndAdjustments.containsKey(key))
			this._barEndAdjustments.setItem(key, value);
		else
		{
			double oldValue = this._barEndAdjustments.getItem(key);
			this._barEndAdjustments.setItem(key, value + oldValue);
		}
	}

	public double getBarEndAdjustment(String key)
	{
		// Keys never adjusted since the last enter read as 0.
		if (this._barEndAdjustments == null || !this._barEndAdjustments.containsKey(key))
			return 0;
		return this._barEndAdjustments.getItem(key);
	}

	public void initializeClip(XPlatModelBase item, String rowKey)
	{
		this.initializeClip(item, rowKey, true, true);
	}

	public void initializeClip(XPlatModelBase item, String rowKey, boolean applyToTop, boolean applyToBottom)
	{
		if (item != null)
		{
			// Fixed rows skip the run lookup, so their items get zero clips on the applied sides.
			boolean isFixedRow = this._isFixedRows != null && this._isFixedRows.containsKey(rowKey) && this._isFixedRows.getItem(rowKey) == true;
			double topClip = 0;
			double bottomClip = 0;
			if (this._rowClipInfo != null && this._rowClipInfo.getCount() > 0 && !isFixedRow)
			{
				int startRowClipInfo = GanttUtilities.binarySearch(this._rowClipInfo, item.getY());
				int endRowClipInfo = GanttUtilities.binarySearch(this._rowClipInfo, item.getY() + item.getHeight());
				// A point is hidden when it lies inside a run: an exact hit on an even index, a
				// run start, or an odd insertion point between a run's start and end. Negative
				// search results are read as the complement of an insertion point.
				boolean topRunIsHidden = (startRowClipInfo >= 0) ? startRowClipInfo % 2 == 0 : ~startRowClipInfo % 2 == 1;
				// The bottom counts as hidden when its index or insertion point is odd; an exact
				// hit on a run end yields a zero bottom clip.
				boolean bottomRunIsHidden = ((endRowClipInfo >= 0) ? endRowClipInfo : ~endRowClipInfo) % 2 == 1;
				// Top and bottom in the same slot means no boundary crosses the item, so it is
				// either fully clipped, top clip equal to height, or not clipped at all.
				if (startRowClipInfo == endRowClipInfo && applyToTop && applyToBottom)
				{
					if (topRunIsHidden)
						topClip = item.getHeight();
				}
				else
				{
					if (topRunIsHidden)
					{
						// Clips the top down to the end of the covering run. Example: runs [0,10]
						// and [30,100], item Y 5 height 10: start insertion point 1 is odd, end
						// insertion point 2 is even, so topClip is 10 - 5 = 5.
						int index = startRowClipInfo >= 0 ? startRowClipInfo + 1 : ~startRowClipInfo;
						topClip = this._rowClipInfo.getItem(index) - item.getY();
					}
					if (bottomRunIsHidden)
					{
						// Clips the bottom up to the start of the covering run. Same runs, item Y
						// 25 height 10: end insertion point 3, index 2, so bottomClip is 35 - 30 =
						// 5.
						int index = endRowClipInfo < 0 ? ~endRowClipInfo - 1 : endRowClipInfo;
						bottomClip = item.getY() + item.getHeight() - this._rowClipInfo.getItem(index);
					}
				}
			}
			// A side that is not applied keeps whatever clip the item already had.
			if (applyToTop)
				item.setClipTop(topClip);
			if (applyToBottom)
				item.setClipBottom(bottomClip);
		}
	}

	public void initializeRowInfo(GanttRowItem[] rowItems, double offset, double timelineHeaderHeight)
	{
		// Run boundaries and row positions are all shifted by this total so they can be compared
		// with item Y values in initializeClip.
		double otherExtentTotal = this.scrollInfo.getOtherExtentTotal();
		if (this._isFixedRows == null)
			this._isFixedRows = new XPlatDictionary$2<String, Boolean>(new TypeInfo(String.class), new TypeInfo(Boolean.class));
		for (int i = 0; i < rowItems.length; i++)
		{
			GanttRowItem row = rowItems[i];
			this._isFixedRows.setItem(row.getRowKey(), row.getIsFixed());
			if (row.getIsFixed())
			{
				// When the list does not exist yet or is empty, it is filled with two runs built
				// from the header height and offset.
				if (this._rowClipInfo == null || this._rowClipInfo.getCount() == 0)
				{
					this._rowClipInfo = new XPlatList<Double>(new TypeInfo(Double.class));
					this._rowClipInfo.add(otherExtentTotal);
					this._rowClipInfo.add(otherExtentTotal + offset);
					this._rowClipInfo.add(otherExtentTotal + timelineHeaderHeight);
					this._rowClipInfo.add(this.ganttModel.getAbsoluteHeight() + (timelineHeaderHeight - offset) + otherExtentTotal);
				}
				double rowStart = otherExtentTotal + row.getRowOffset();
				double rowEnd = otherExtentTotal + row.getRowOffset() + row.getRowHeight();
				boolean rowVisible = false;
				// Merges the fixed row into the sorted pairs in order; runs ending before rowStart
				// are passed over.
				for (int j = 0; j < this._rowClipInfo.getCount(); j += (2))
				{
					double visRunStart = this._rowClipInfo.getItem(j);
					double visRunEnd = this._rowClipInfo.getItem(j + 1);
					// The row lies wholly before this run, so it goes in front as a new pair,
					// keeping the list sorted and pairs starting on even indexes.
					if (rowEnd < visRunStart)
					{
						this._rowClipInfo.insert(j, rowStart);
						this._rowClipInfo.insert(j + 1, rowEnd);
						rowVisible = true;
						break;
					}
					else if (rowStart <= visRunEnd && rowEnd >= visRunStart)
					{
						if (rowEnd > this._rowClipInfo.getItem(j + 1))
						{
							// Swallows following runs that start at or before rowEnd, keeping the
							// larger end. Example: runs [0,10],[20,30],[40,50] and a row 5..25:
							// [20,30] is removed and rowEnd becomes 30, [40,50] stays, giving
							// [0,30],[40,50].
							while (j + 1 < this._rowClipInfo.getCount() - 1 && rowEnd >= this._rowClipInfo.getItem(j + 2))
							{
								if (rowEnd < this._rowClipInfo.getItem(j + 3))
									rowEnd = this._rowClipInfo.getItem(j + 3);
								this._rowClipInfo.removeAt(j + 3);
								this._rowClipInfo.removeAt(j + 2);
							}
							this._rowClipInfo.setItem(j + 1, rowEnd);
						}
						if (rowStart < this._rowClipInfo.getItem(j))
							this._rowClipInfo.setItem(j, rowStart);
						rowVisible = true;
						break;
					}
				}
				// A row past every run becomes a new last pair.
				if (!rowVisible)
				{
					this._rowClipInfo.add(rowStart);
					this._rowClipInfo.add(rowEnd);
				}
			}
		}
		// Runs only after every fixed row has been merged, so occlusion is tested against the
		// final runs.
		if (this._rowClipInfo != null && this._rowClipInfo.getCount() > 0)
		{
			for (int i = 0; i < rowItems.length; i++)
			{
				GanttRowItem row = rowItems[i];
				if (!row.getIsFixed())
				{
					int startRowClipInfo = GanttUtilities.binarySearch(this._rowClipInfo, row.getRowOffset() + otherExtentTotal);
					// startIndex is the boundary at or before the row's top; an even value means
					// the top is inside a run or on its start.
					int startIndex = startRowClipInfo >= 0 ? startRowClipInfo : ~startRowClipInfo - 1;
					if (startIndex % 2 == 0)
					{
						int endRowClipInfo = GanttUtilities.binarySearch(this._rowClipInfo, row.getRowOffset() + row.getRowHeight() + otherExtentTotal);
						int endIndex = endRowClipInfo >= 0 ? endRowClipInfo : ~endRowClipInfo;
						// The bottom reaches no boundary past that run's end, so the whole row
						// lies under one run and is marked occluded.
						if (startIndex >= endIndex - 1)
						{
							if (this._occludedRows == null)
								this._occludedRows = new XPlatDictionary$2<String, Integer>(new TypeInfo(String.class), new TypeInfo(Integer.class));
							this._occludedRows.setItem(row.getRowKey(), 0);
						}
					}
				}
			}
		}
	}

	public void onOccludedDependency(GanttDependencyItem dependencyInfo)
	{
		// Keys join row key and bar key with '!', the same form onDependencyLinePositioned builds.
		String predecessorKey = dependencyInfo.getPredecessorRowKey() + '!' + dependencyInfo.getPredecessorBarKey();
		this.addOccludedDependencyLine(predecessorKey, dependencyInfo.getIsPredecessorStart());
		String successorKey = dependencyInfo.getSuccessorRowKey() + '!' + dependencyInfo.getSuccessorBarKey();
		this.addOccludedDependencyLine(successorKey, dependencyInfo.getIsSuccessorStart());
	}

	public int getExtraOutOfViewDependencyCount(String key, boolean isEnd)
	{
		XPlatDictionary$2<String, Integer> dictionary = isEnd ? this._occludedDependencyEnd : this._occludedDependencyStart;
		// Bar ends with no recorded occluded lines report 0.
		if (dictionary == null || dictionary.getCount() <= 0 || !dictionary.containsKey(key))
			return 0;
		return dictionary.getItem(key);
	}

	private void addOccludedDependencyLine(String key, boolean isStart)
	{
		if (isStart)
		{
			if (this._occludedDependencyStart == null)
				this._occludedDependencyStart = new XPlatDictionary$2<String, Integer>(new TypeInfo(String.class), new TypeInfo(Integer.class));
			// Each call adds one, so two occluded lines at the start of the same bar give 2.
			if (this._occludedDependencyStart.containsKey(key))
			{
				int count = this._occludedDependencyStart.getItem(key) + 1;
				this._occludedDependencyStart.setItem(key, count);
			}
			else
				this._occludedDependencyStart.setItem(key, 1);
		}
		else
		{
			if (this._occludedDependencyEnd == null)
				this._occludedDependencyEnd = new XPlatDictionary$2<String, Integer>(new TypeInfo(String.class), new TypeInfo(Integer.class));
			if (this._occludedDependencyEnd.containsKey(key))
			{
				int count = this._occludedDependencyEnd.getItem(key) + 1;
				this._occludedDependencyEnd.setItem(key, count);
			}
			else
				this._occludedDependencyEnd.setItem(key, 1);
		}
	}

	public void onDependencyLinePositioned(GanttDependencyItem dependencyInfo)
	{
		String predecessorKey = dependencyInfo.getPredecessorRowKey() + '!' + dependencyInfo.getPredecessorBarKey();
		this.setHasDependencyLines(predecessorKey, dependencyInfo.getIsPredecessorStart());
		String successorKey = dependencyInfo.getSuccessorRowKey() + '!' + dependencyInfo.getSuccessorBarKey();
		this.setHasDependencyLines(successorKey, dependencyInfo.getIsSuccessorStart());
	}

	public boolean isOccluded(String rowKey)
	{
		return this._occludedRows != null && this._occludedRows.containsKey(rowKey);
	}

	private void setHasDependencyLines(String key, boolean isPredecessor)
	{
		if (isPredecessor)
		{
			if (this._linesFromStart == null)
				this._linesFromStart = new XPlatDictionary$2<String, Integer>(new TypeInfo(String.class), new TypeInfo(Integer.class));
			this._linesFromStart.setItem(key, 0);
		}
		else
		{
			if (this._linesFromEnd == null)
				this._linesFromEnd = new XPlatDictionary$2<String, Integer>(new TypeInfo(String.class), new TypeInfo(Integer.class));
			this._linesFromEnd.setItem(key, 0);
		}
	}

}
