package com.lorvotor.mobile.controls;

import java.util.HashMap;

/**
 * {@link PagePredictionEngine} used to keep track of relevant data source information
 * and to provide candidate for data pages that should be prefetched given the data source
 * state and the relationship between the data source and any views displaying its data.
 */
class PagePredictionEngine implements INotifyPropertyChanged {
	/**
	 * Identifies the {@link ExecutionContext} property.
	 */
	public static final String ExecutionContextPropertyName = "ExecutionContext";
	/**
	 * Identifies the {@link FirstVisibleIndexRequested} property.
	 */
	public static final String FirstVisibleIndexRequestedPropertyName = "FirstVisibleIndexRequested";
	/**
	 * Identifies the {@link LastVisibleIndexRequested} property.
	 */
	public static final String LastVisibleIndexRequestedPropertyName = "LastVisibleIndexRequested";
	/**
	 * Identifies the {@link PageSize} property.
	 */
	public static final String PageSizePropertyName = "PageSize";
	/**
	 * Identifies the {@link FullCount} property.
	 */
	public static final String FullCountPropertyName = "FullCount";
	/**
	 * Identifies the {@link PageVisibilityDisplayThresholdMilliseconds} property.
	 */
	public static final String PageVisibilityDisplayThresholdMillisecondsPropertyName = "PageVisibilityDisplayThresholdMilliseconds";
	/**
	 * Identifies the {@link FetchAheadMilliseconds} property.
	 */
	public static final String FetchAheadMillisecondsPropertyName = "FetchAheadMilliseconds";
	/**
	 * Identifies the {@link MaximumPageCandidates} property.
	 */
	public static final String MaximumPageCandidatesPropertyName = "MaximumPageCandidates";
	/**
	 * Identifies the {@link PageCandidatesSink} property.
	 */
	public static final String PageCandidatesSinkPropertyName = "PageCandidatesSink";

	/**
	 * Built lazily on the first property update and shared by every instance. It maps a property
	 * name to the handler group used in propertyUpdatedOverride.
	 */
	private static HashMap<String, Integer> propertyNameIndexes;

	private int _firstVisibleIndexRequested = 0;
	private int _lastVisibleIndexRequested = 0;
	private IDataSourceExecutionContext _executionContext;
	/**
	 * -1 means not set yet. update() does nothing until both this and _fullCount are changed from
	 * -1.
	 */
	private int _pageSize = -1;
	private int _fullCount = -1;
	private int _pageVisibilityDisplayThresholdMilliseconds = 500;
	private int _fetchAheadMilliseconds = 1000;
	private int _maximumPageCandidates = 8;
	private IPageCandidatesSink _pageCandidatesSink = null;
	private SectionMap _sectionMap;

	private double _currentVelocity;
	/**
	 * Only recomputed in resetState, and only when FullCount and PageSize are both positive. While
	 * it is 0, evaluatePage rejects every page.
	 */
	private int _maxPage;

	IntList _toRemove = new IntList();

	/**
	 * Sets the {@link IDataSourceExecutionContext} implementation to use.
	 */
	public IDataSourceExecutionContext setExecutionContext(IDataSourceExecutionContext value) {
		IDataSourceExecutionContext oldValue = _executionContext;
		_executionContext = value;
		if (oldValue != value)
			onPropertyUpdated(ExecutionContextPropertyName, oldValue, value);
		return value;
	}
	/**
	 * Gets the {@link IDataSourceExecutionContext} implementation to use.
	 */
	public IDataSourceExecutionContext getExecutionContext() {
		return _executionContext;
	}

	/**
	 * Sets the index of the data source item that is visible at the top of any views bound to the data source.
	 */
	public int setFirstVisibleIndexRequested(int value) {
		int oldValue = _firstVisibleIndexRequested;
		_firstVisibleIndexRequested = value;
		if (oldValue != value)
			onPropertyUpdated(FirstVisibleIndexRequestedPropertyName, oldValue, _firstVisibleIndexRequested);
		return value;
	}
	/**
	 * Gets the index of the data source item that is visible at the top of any views bound to the data source.
	 * This value must be set by the owning data source.
	 */
	public int getFirstVisibleIndexRequested() {
		return _firstVisibleIndexRequested;
	}

	/**
	 * Sets the index of the data source item that is visible at the bottom of any views bound to the data source.
	 */
	public int setLastVisibleIndexRequested(int value) {
		int oldValue = _lastVisibleIndexRequested;
		_lastVisibleIndexRequested = value;
		if (oldValue != value)
			onPropertyUpdated(LastVisibleIndexRequestedPropertyName, oldValue, _lastVisibleIndexRequested);
		return value;
	}
	/**
	 * Gets the index of the data source item that is visible at the bottom of any views bound to the data source.
	 * This value must be set by the owning data source.
	 */
	public int getLastVisibleIndexRequested() {
		return _lastVisibleIndexRequested;
	}

	/**
	 * Sets the default page size to use.
	 */
	public int setPageSize(int value) {
		int oldValue = _pageSize;
		_pageSize = value;
		if (oldValue != value)
			onPropertyUpdated(PageSizePropertyName, oldValue, _pageSize);
		return value;
	}
	/**
	 * Gets the default page size to use.  The default for the PageSize is -1, and that 
	 * value must be set by the owning data source.
	 */
	public int getPageSize() {
		return _pageSize;
	}

	/**
	 * Sets the maximum number of items that you would like this data source to contain.
	 */
	public int setFullCount(int value) {
		int oldValue = _fullCount;
		_fullCount = value;
		if (oldValue != value)
			onPropertyUpdated(FullCountPropertyName, oldValue, _fullCount);
		return value;
	}
	/**
	 * Gets the maximum number of items that you would like this data source to contain.
	 * The default is -1 and this value must be set by the owning data source.
	 */
	public int getFullCount() {
		return _fullCount;
	}

	/**
	 * Sets the number of milliseconds a page must be visible before the page 
	 * is prefetched ahead of any actual request.
	 */
	public int setPageVisibilityDisplayThresholdMilliseconds(int value) {
		int oldValue = _pageVisibilityDisplayThresholdMilliseconds;
		_pageVisibilityDisplayThresholdMilliseconds = value;
		if (oldValue != value)
			onPropertyUpdated(PageVisibilityDisplayThresholdMillisecondsPropertyName, oldValue, _pageVisibilityDisplayThresholdMilliseconds);
		return value;
	}
	/**
	 * Gets the number of milliseconds a page must be visible before the page 
	 * is prefetched ahead of any actual request.
	 */
	public int getPageVisibilityDisplayThresholdMilliseconds() {
		return _pageVisibilityDisplayThresholdMilliseconds;
	}

	/**
	 * Sets the maximum number of milliseconds into the 
	 * future to attempt to forecast using the current scrolling
	 * velocity.
	 * 
	 * For example: if you set this to 1000 (which is also the 
	 * default) then the engine will attempt to forecast what 
	 * pages might be visible in 1 second from now given the current
	 * speed at which the user is scrolling through data.
	 */
	public int setFetchAheadMilliseconds(int value) {
		int oldValue = _fetchAheadMilliseconds;
		_fetchAheadMilliseconds = value;
		if (oldValue != value)
			onPropertyUpdated(FetchAheadMillisecondsPropertyName, oldValue, _fetchAheadMilliseconds);
		return value;
	}
	/**
	 * Gets the maximum number of milliseconds into the 
	 * future to attempt to forecast using the current scrolling
	 * velocity.
	 * 
	 * For example: if you set this to 1000 (which is also the 
	 * default) then the engine will attempt to forecast what 
	 * pages might be visible in 1 second from now given the current
	 * speed at which the user is scrolling through data.
	 */
	public int getFetchAheadMilliseconds() {
		return _fetchAheadMilliseconds;
	}

	/**
	 * Sets the maximum number of page candidates to allow.
	 */
	public int setMaximumPageCandidates(int value) {
		int oldValue = _maximumPageCandidates;
		_maximumPageCandidates = value;
		if (oldValue != value)
			onPropertyUpdated(MaximumPageCandidatesPropertyName, oldValue, _maximumPageCandidates);
		return value;
	}
	/**
	 * Gets the maximum number of page candidates to allow.
	 */
	public int getMaximumPageCandidates() {
		return _maximumPageCandidates;
	}

	/**
	 * Sets an {@link IPageCandidatesSink} implementation that the engine will add page candidates to.
	 */
	public IPageCandidatesSink setPageCandidatesSink(IPageCandidatesSink value) {
		IPageCandidatesSink oldValue = _pageCandidatesSink;
		_pageCandidatesSink = value;
		if (oldValue != value)
			onPropertyUpdated(PageCandidatesSinkPropertyName, oldValue, value);
		return value;
	}
	/**
	 * Gets an {@link IPageCandidatesSink} implementation that the engine will add page candidates to.
	 */
	public IPageCandidatesSink getPageCandidatesSink() {
		return _pageCandidatesSink;
	}

	/**
	 * Sets the SectionMap used to make predictions across a SectionMap.
	 */
	public SectionMap setSectionMap(SectionMap value) {
		_sectionMap = value;
		return value;
	}
	/**
	 * Gets the SectionMap used to make predictions across a SectionMap.
	 */
	public SectionMap getSectionMap() {
		return _sectionMap;
	}

	/**
	 * Call when a property value updates.
	 */
	protected void onPropertyUpdated(String propertyName, Object oldValue, Object newValue) {
		if (getPropertyChanged() != null)
			getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		propertyUpdatedOverride(propertyName, oldValue, newValue);
	}


	public PropertyChangedEventHandler propertyChanged = null;

	/**
	 * Event that is fired when any property updates
	 */
	public PropertyChangedEventHandler getPropertyChanged() {
		return propertyChanged;
	}
	public void setPropertyChanged(final PropertyChangedEventHandler propertyChanged) {
		this.propertyChanged = propertyChanged;
	}

	/**
	 * Both visible-index properties map to group 0, so a change to either one schedules an update.
	 * FullCount and PageSize both reset state. Names not in the map, such as the thresholds, sink
	 * and candidate cap, trigger nothing here.
	 */
	protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue) {
		if (propertyNameIndexes == null) {
			propertyNameIndexes = new HashMap<String, Integer>();
			propertyNameIndexes.put(FirstVisibleIndexRequestedPropertyName, 0); // fall through
			propertyNameIndexes.put(LastVisibleIndexRequestedPropertyName, 0); // fall through
			propertyNameIndexes.put(ExecutionContextPropertyName, 1);
			propertyNameIndexes.put(FullCountPropertyName, 2);
			propertyNameIndexes.put(PageSizePropertyName, 3);
		}

		int index = -1;
		if (propertyNameIndexes.containsKey(propertyName))
			index = propertyNameIndexes.get(propertyName).intValue();

		switch(index){
			case 0:
			{
				onDesiredVisibleRangeChanged();
				break;
			}
			case 1:
			{
				onExecutionContextChanged();
				break;
			}
			case 2:
			{
				resetState();
				break;
			}
			case 3:
			{
				resetState();
				break;
			}
		}
	}

	/**
	 * Clears velocity history and drops every live candidate, telling the sink about each one.
	 * Keys are gathered into a separate list first so the dictionary is not changed while its
	 * lists are being walked.
	 */
	private void resetState() {
		_velocityTracker.clear();
		_currentVelocity = 0;

		IntList toRemove = new IntList();
		for (int i = 0; i < _candidates.getValueList().getCount(); i++) {
			// Removed entries stay in the value list and are only flagged, so they are skipped
			// here.
			if (!_candidates.getRemovedList().get(i)) {
				toRemove.add((int)_candidates.getValueList().get(i));
			}
		}

		for (int i = 0; i < toRemove.getCount(); i++) {
			removeCandidate(toRemove.inner[i]);
		}

		// Example: FullCount 95 and PageSize 20 give ceil(4.75) = 5, so valid page indexes are 0
		// to 4. If either count is not positive, the previous _maxPage is kept.
		if (getFullCount() > 0 && getPageSize() > 0)
			_maxPage = (int)Math.ceil(getFullCount() / (double)getPageSize());
	}

	private void onExecutionContextChanged() {
		enqueueUpdate();
	}

	/**
	 * Ensures at most one normal update is pending. The flag is cleared in normalUpdate before
	 * update runs, so that run can enqueue another.
	 */
	private boolean _updateEnqueued = false;
	/**
	 * Schedules an update on the execution context, unless one is already pending.
	 */
	public void enqueueUpdate() {
		if (!_updateEnqueued && getExecutionContext() != null) {
			_updateEnqueued = true;
			getExecutionContext().enqueueAction(new DataSourceExecutionContextExecuteCallback(this, "Lorvotor.Controls.DataSource.Implementation.PagePredictionEngine.NormalUpdate"){
			
				public void invoke() {
					normalUpdate();
				}
			
			});
		}
	}

	private void normalUpdate() {
		_updateEnqueued = false;
		update();
	}

	private void update() {
		if (_fullCount == -1 || _pageSize == -1)
			return;

		// The order matters. The current top position is sampled before the velocity is read, so
		// the velocity includes this sample. The velocity must be current before candidates are
		// evaluated, because the visibility tests use it.
		enqueueTopPosition();
		updateCurrentVelocity();
		updatePageCandidates();

		// While scrolling, each update schedules another with a 0 ms delay. Updates keep repeating
		// until the tracked velocity reaches 0.
		if (_currentVelocity != 0) {
			enqueueSpeedCheck();
		}
	}

	private boolean _speedCheckEnqueued = false;

	private void speedCheckUpdate() {
		_speedCheckEnqueued = false;
		update();
	}

	private void enqueueSpeedCheck() {
		if (!_speedCheckEnqueued && getExecutionContext() != null) {
			_speedCheckEnqueued = true;
			getExecutionContext().executeDelayed(new DataSourceExecutionContextExecuteCallback(this, "Lorvotor.Controls.DataSource.Implementation.PagePredictionEngine.SpeedCheckUpdate"){
			
				public void invoke() {
					speedCheckUpdate();
				}
			
			}, 0);
		}
	}

	/**
	 * Visible pages are offered at HIGH priority. Pages are then walked outward in the scroll
	 * direction at NORMAL priority until evaluatePage returns false. Finally, existing candidates
	 * are rechecked.
	 */
	private void updatePageCandidates() {
		int firstVisiblePage = getFirstVisiblePage();
		int lastVisiblePage = getLastVisiblePage();

		boolean canContinue = true;
		// Only the result for the last visible page survives this loop and decides whether the
		// directional walk starts.
		for (int i = firstVisiblePage; i <= lastVisiblePage; i++) {
			canContinue = evaluatePage(i, DataSourcePageRequestPriority.HIGH);
		}

		if (_currentVelocity > 0) {
			int page = lastVisiblePage + 1;
			while(canContinue) {
				canContinue = evaluatePage(page, DataSourcePageRequestPriority.NORMAL);
				page++;
			}
		} else if (_currentVelocity < 0) {
			int page = firstVisiblePage - 1;
			while(canContinue) {
				canContinue = evaluatePage(page, DataSourcePageRequestPriority.NORMAL);
				page--;
			}
		}

		reEvaluateCandidates();
	}

	private IntList _toConsider = new IntList();
	/**
	 * Live keys are copied into _toConsider first because evaluatePage may remove candidates
	 * during the second loop.
	 */
	private void reEvaluateCandidates() {
		_toConsider.clear();
		List__1<Object> localKeyList = ((List__1<Object>)(Object)_candidates.getKeyList());
		int count = _candidates.getKeyList().getCount();
		List__1<Boolean> removedList = ((List__1<Boolean>)(Object)_candidates.getRemovedList());

		for (int i = 0; i < count; i++) {
			if (!removedList.get(i)){ 
				int key = ((int) localKeyList.get(i));
				_toConsider.add(key);
			}
		}

		for (int i = 0; i < _toConsider.getCount(); i++) {
			evaluatePage(_toConsider.inner[i], DataSourcePageRequestPriority.NORMAL);
		}
	}

	/**
	 * Returns true only when page i is added or kept as a candidate. A false result ends the
	 * directional walk. Pages outside 0 to _maxPage - 1 are rejected without being removed.
	 */
	private boolean evaluatePage(int i, DataSourcePageRequestPriority priority) {
		if (i < 0) {
			return false;
		}

		if (i >= _maxPage) {
			return false;
		}

		if (pageWillBeVisibleTooShortATime(i)) {
			removeCandidate(i);
			return false;
		}

		if (pageWontBeVisibleWithinTimeFrame(i, getFetchAheadMilliseconds())) {
			removeCandidate(i);
			return false;
		}

		// The count includes page i if it is already a candidate. So when the set is full, an
		// existing candidate is removed here rather than kept.
		if (tooManyPageCandidates()) {
			removeCandidate(i);
			return false;
		}

		addCandidate(i, priority);
		return true;
	}

	private FastIterationDictionary__2<Object, Integer> _candidates = new FastIterationDictionary__2<Object, Integer>(new TypeInfo(Object.class), new TypeInfo(Integer.class));
	/**
	 * A page is recorded only if the sink accepts it. With no sink, nothing is tracked. Pages
	 * already tracked are ignored.
	 */
	private void addCandidate(int i, DataSourcePageRequestPriority priority) {
		if (!_candidates.containsKey(i)) {
			IPageCandidatesSink sink = _pageCandidatesSink;
			if (sink != null) {
				if (sink.addCandidate(i, priority)) {
					_candidates.add(i, i);
				}
			}
		}
	}

	/**
	 * The sink is told only about pages that were actually tracked, so repeated removals are
	 * no-ops.
	 */
	public void removeCandidate(int i) {
		if (_candidates.containsKey(i)) {
			_candidates.remove(i);
			IPageCandidatesSink candidatesSink = _pageCandidatesSink;
			if (candidatesSink != null) {
				candidatesSink.removeCandidate(i);
			}
		}
	}

	private boolean tooManyPageCandidates() {
		return _candidates.getCount() >= getMaximumPageCandidates();
	}

	/**
	 * The extrapolated distance is seconds times velocity. Example: 1000 ms at velocity 50 gives
	 * 50. With last visible index 100 and PageSize 20, page 7 (start 140) passes the test, but
	 * page 8 (start 160) does not. A velocity of 0 takes the second branch.
	 */
	private boolean pageWontBeVisibleWithinTimeFrame(int pageIndex, int milliseconds) {
		double extrapolatedPosition = (milliseconds / 1000D) * _currentVelocity;

		if (pageIsVisible(pageIndex)) {
			return false;
		}

		if (extrapolatedPosition > 0) {
			if (extrapolatedPosition + getLastVisibleIndexRequested() >= pageIndex * getPageSize()) {
				return false;
			}
		} else {
			if (getFirstVisibleIndexRequested() + extrapolatedPosition <= (pageIndex * getPageSize()) + getPageSize()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Both bounds are inclusive and pageEnd is the start of the next page. Example: with PageSize
	 * 20, page 2 spans 40 to 60, so a first visible index of 60 still counts as visible.
	 */
	private boolean pageIsVisible(int pageIndex) {
		int pageStart = pageIndex * getPageSize();
		int pageEnd = pageStart + getPageSize();

		return ((getLastVisibleIndexRequested() >= pageStart) && 
			(getFirstVisibleIndexRequested() <= pageEnd));
	}

	/**
	 * True when the scroll would carry the view past the page within the threshold. Example: 500
	 * ms at velocity 100 gives 50. First visible index 30 + 50 = 80, which is past page 2's end of
	 * 60 with PageSize 20. At velocity 0, any page starting after the last visible index returns
	 * true.
	 */
	private boolean pageWillBeVisibleTooShortATime(int pageIndex) {
		double extrapolatedPosition = (getPageVisibilityDisplayThresholdMilliseconds() / 1000D) * _currentVelocity;

		if (extrapolatedPosition > 0) {
			if (extrapolatedPosition + getFirstVisibleIndexRequested() > 
				(pageIndex * getPageSize()) + getPageSize()) {
				return true;
			}
		} else {
			if ((getLastVisibleIndexRequested() + extrapolatedPosition < 
				pageIndex * getPageSize())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Example: index 45 with PageSize 20 gives page 2.
	 */
	private int getFirstVisiblePage() {
		return (int)Math.floor(getFirstVisibleIndexRequested() / (double)getPageSize());
	}

	private int getLastVisiblePage() {
		return (int)Math.floor(getLastVisibleIndexRequested() / (double)getPageSize());
	}

	private void updateCurrentVelocity() {
		// Only Y is used. The tracked points carry the first visible index as Y.
		Point velocity = _velocityTracker.getVelocity();
		_currentVelocity = velocity.getY();
	}

	private void enqueueTopPosition() {
		_velocityTracker.trackPoint(new Point(0, getFirstVisibleIndexRequested()));
	}

	private DataSourceVelocityTracker _velocityTracker = new DataSourceVelocityTracker();
	/**
	 * Called when the visible range changes; schedules an update.
	 */
	protected void onDesiredVisibleRangeChanged() {
		// Unlike enqueueUpdate, this does not check for a pending update, so each range change
		// enqueues its own update.
		if (getExecutionContext() != null) {
			getExecutionContext().enqueueAction(new DataSourceExecutionContextExecuteCallback(this, "Lorvotor.Controls.DataSource.Implementation.PagePredictionEngine.Update"){
			
				public void invoke() {
					update();
				}
			
			});
		}
	}
}
