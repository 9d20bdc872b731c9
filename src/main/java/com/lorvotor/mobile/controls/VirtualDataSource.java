package com.lorvotor.mobile.controls;

/// <summary>
/// A <see cref="IDataSource"/> implementation which wraps an <see cref="IDataSourceVirtualDataProvider"/> and handles all of its data requests.
/// </summary>
public class VirtualDataSource extends BaseDataSource implements IPageCandidatesSink
{
	/**
	 * These names are passed to onPropertyUpdated, and propertyUpdatedOverride switches on the
	 * same strings.
	 */
	public static final String ActualDataProviderPropertyName = "ActualDataProvider";
	public static final String MaxCachedPagesPropertyName = "MaxCachedPages";
	public static final String DataProviderPropertyName = "DataProvider";
	public static final String PageSizeRequestedPropertyName = "PageSizeRequested";
	public static final String ActualPageSizePropertyName = "ActualPageSize";
	
	/**
	 * The public data provider.
	 */
	private IDataSourceVirtualDataProvider _dataProvider;
	
	/**
	 * The data provider in use. Only valid after a refresh.
	 */
	private IDataSourceVirtualDataProvider _actualDataProvider;
	
	/**
	 * The requested page size.
	 */
	private int _pageSizeRequested = 50;
	
	/**
	 * The maximum number of cached pages
	 */
	private int _maxCachedPages = 200;
	
	/**
	 * A flag that is set to true after the first page has been loaded.
	 * Used to mark whether or not the ActualPageSize has been set by the data provider or not yet.
	 */
	protected boolean actualPageSizePopulated = false;
	
	/**
	 * Starts equal to the requested default. The first loaded page may replace it with the
	 * provider's reported size.
	 */
	private int _actualPageSize = 50;
	
	/**
	 * While true, clearing items does not queue another auto refresh.
	 */
	private boolean _dontQueueOnClear;
	
	/**
	 * Loaded pages keyed by page index of the provider's real rows, not by pages of display
	 * indexes.
	 */
	private LRUCache__2<Object, IDataSourcePage> _actualPages;
	
	/**
	 * The page candidate validation service.
	 */
	private PagePredictionEngine _predictionEngine;
	
	private IExternalVirtualDataSource _externalVirtualDataSource;
	
	/**
	 * Indicates whether ExternalVirtualDataSource is being checked for support.
	 */
	private boolean _checkingExternal;
	
	/**
	 * Maps a candidate page from the prediction engine to the provider pages requested on its
	 * behalf, so removeCandidate can release exactly those.
	 */
	private Dictionary__2<Object, int[]> _pageCandidates;
	
	/**
	 * Outstanding request count per provider page. A page is requested from the provider when its
	 * count reaches 1, and the request is withdrawn when the count drops to 0.
	 */
	private Dictionary__2<Integer, Integer> _pageRequestCounts;
	
	/**
	 * Used to map visible indexes to pages.
	 */
	private SectionMap _sectionMap;
	
	/**
	 * Holds the results of root row summaries.
	 */
	private SummaryResult[] _summaryResults;
	
	/**
	 * The array of group information (group by information) most recently obtained from the data provider.
	 */
	private ISectionInformation[] _groupInformation;
	
	/**
	 * Holds section data cache (for the previous composite expansion key) for classifying newly built sections
	 * into their corresponding hierarchical structure.
	 */
	private SectionData[] _previousSectionsCache;
	
	/**
	 * Holds row count of root summaries.
	 */
	private int _rootSummaryRowCount;
	
	/**
	 * Holds the calculators for the root summaries for each section. Required for handling section expansion queries
	 * without having to request an entire page again.
	 */
	private SummaryCalculator[][] _previousSummaryCalculators;
	
	/**
	 * Used to track if the expansion states have changed without needing to fully refresh the data source.
	 */
	private boolean _expansionStateChanged;
	
	/**
	 * The previous list of pinned rows.
	 */
	private int[] _pinnedRowsInOrder = null;
	
	/**
	 * Tracking variables for changes in the arrangement of pinned rows.
	 */
	private int _lastStartSection = -1;
	private int _lastEndSection = -1;
	private int _lastStartSectionPinCount = -1;
	private int _lastEndSectionPinCount = -1;
	private int _lastStartSectionStartIndex = -1;
	private int _lastEndSectionStartIndex = -1;
	private int _lastStartSectionEndIndex = -1;
	private int _lastEndSectionEndIndex = -1;
	private int _lastStartSummaryTopCount = -1;
	private int _lastStartSummaryBottomCount = -1;
	private int _lastEndSummaryTopCount = -1;
	private int _lastEndSummaryBottomCount = -1;
	private int _lastRootSummaryCount = -1;
	
	/**
	 * Maps a header expansion key to its state, holding only states that differ from
	 * getIsSectionExpandedDefault.
	 */
	private Dictionary__2<String, Boolean> _expansionStates;
	
	/**
	 * Property read from an item to capture its row version when CRUD is supported. While null, no
	 * version is captured.
	 */
	private String _concurrencyTag;
	
	/**
	 * Event. Indicates when a transaction batch has been created and is about to be sent to the data provider.
	 */
	public DataSourceBatchStartedEventHandler batchStarted = null;
	
	/**
	 * Event. Indicates when a transaction batch has finished processing, regardless of whether it encountered an error.
	 */
	public DataSourceBatchCompletedEventHandler batchCompleted = null;
	
	/**
	 * Initializes a new instance of <see cref="VirtualDataSource"/>.
	 */
	public VirtualDataSource()
	{
		// Capacity 200 matches the _maxCachedPages default; later changes reach the cache through
		// the MaxCachedPages branch.
		this._actualPages = new LRUCache__2<Object, IDataSourcePage>(new TypeInfo(Object.class), new TypeInfo(IDataSourcePage.class), 200);
		this._pageCandidates = new Dictionary__2<Object, int[]>(new TypeInfo(Object.class), new TypeInfo(int[].class));
		this._pageRequestCounts = new Dictionary__2<Integer, Integer>(new TypeInfo(Integer.class), new TypeInfo(Integer.class));
		this._sectionMap = new SectionMap();
		this._expansionStates = new Dictionary__2<String, Boolean>(new TypeInfo(String.class), new TypeInfo(Boolean.class));
		// The engine reports candidates back through addCandidate and removeCandidate, and shares
		// the section map so it sees the same display layout.
		this.setPredictionEngine(new PagePredictionEngine());
		this.getPredictionEngine().setPageCandidatesSink(this);
		this.getPredictionEngine().setPageSize(this.getActualPageSize());
		this.getPredictionEngine().setSectionMap(this._sectionMap);
		// Set execution context to look like current execution context. We'll actually handle execution
		// ourselves in the case of out-of-the-box VirtualDataSource, but we do this anyway
		// to ensure that it is never null.
		
		this.getPredictionEngine().setExecutionContext(this.getExecutionContext());
		this.setIsReadOnly(true);
	}
	
	/**
	 * Specifies whether a section's rows can be collapsed if they are being used.
	 */
	@Override
	public boolean setIsSectionCollapsable(boolean value)
	{
		super.setIsSectionCollapsable(value);
		return value;
	}
	
	/**
	 * Specifies whether a section's rows can be collapsed if they are being used.
	 */
	@Override
	public boolean getIsSectionCollapsable()
	{
		if (!this.getIsSectionContentVisible())
		{
			// No content means it can basically be collapsed, but this is not the normal expectation for collapsability.
			return true;
		}
		else
		{
			return super.getIsSectionCollapsable();
		}
	}
	
	/**
	 * Specifies whether a section is expanded by default.
	 */
	@Override
	public boolean setIsSectionExpandedDefault(boolean value)
	{
		super.setIsSectionExpandedDefault(value);
		return value;
	}
	
	/**
	 * Specifies whether a section is expanded by default.
	 */
	@Override
	public boolean getIsSectionExpandedDefault()
	{
		if (!this.getIsSectionContentVisible())
		{
			// No content means it can basically be collapsed, but this is not the normal expectation for IsSectionCollapsed.
			return false;
		}
		else
		{
			// Sections that cannot collapse are always expanded, whatever the default says.
			if (this.getIsSectionCollapsable())
			{
				return super.getIsSectionExpandedDefault();
			}
			else
			{
				return true;
			}
		}
	}
	
	/**
	 * Sets the <see cref="getPredictionEngine()"/> property.
	 */
	protected PagePredictionEngine setPredictionEngine(PagePredictionEngine value)
	{
		this._predictionEngine = value;
		return value;
	}
	
	/**
	 * Gets the current page candidate validation service.
	 */
	protected PagePredictionEngine getPredictionEngine()
	{
		return this._predictionEngine;
	}
	
	/**
	 * The base class reads the provider through this, so it is resolved lazily like
	 * getActualDataProvider.
	 */
	@Override
	protected IDataSourceDataProvider getActualBaseDataProvider()
	{
		return this.getActualDataProvider();
	}
	
	/**
	 * The public data provider to use.
	 */
	public IDataSourceVirtualDataProvider setDataProvider(IDataSourceVirtualDataProvider value)
	{
		IDataSourceVirtualDataProvider oldValue = this._dataProvider;
		this._dataProvider = value;
	
		if (oldValue != value)
		{
			this.onPropertyUpdated(DataProviderPropertyName, oldValue, value);
			
		}
		return value;
	}
	
	/**
	 * The public data provider to use.
	 */
	public IDataSourceVirtualDataProvider getDataProvider()
	{
		return this._dataProvider;
	}
	
	/**
	 * Sets the <see cref="ActualDataProvider"/> property.
	 */
	public IDataSourceVirtualDataProvider setActualDataProvider(IDataSourceVirtualDataProvider value)
	{
		IDataSourceVirtualDataProvider oldValue = this._actualDataProvider;
		this._actualDataProvider = value;
	
		if (oldValue != value)
		{
			this.onPropertyUpdated(ActualDataProviderPropertyName, oldValue, value);
		}
		return value;
	}
	
	/**
	 * Gets the actual data provider to use.
	 */
	public IDataSourceVirtualDataProvider getActualDataProvider()
	{
		// Resolved lazily from the external source. It can stay null when no external source is
		// set, so callers check for null.
		if (this._actualDataProvider == null)
		{
			this.setActualDataProvider(this.resolveDataProvider());
		}

		return this._actualDataProvider;
	}
	
	/**
	 * Specifies the requested virtual page size.
	 */
	public int setPageSizeRequested(int value)
	{
		int oldValue = this._pageSizeRequested;
		this._pageSizeRequested = value;
		if (oldValue != value)
		{
			this.onPropertyUpdated(PageSizeRequestedPropertyName, oldValue, this._pageSizeRequested);
		}
		return value;
	}
	
	/**
	 * Specifies the requested virtual page size.
	 */
	public int getPageSizeRequested()
	{
		return this._pageSizeRequested;
	}
	
	/**
	 * Invalidates all cached pages.
	 */
	protected void resetCache()
	{
		// The external source's cache is reset before the local pages are dropped.
		if (this.getExternalVirtualDataSource() != null)
		{
			this.getExternalVirtualDataSource().resetCache();
		}
		this.resetCacheOverride();
	}
	
	protected void resetCacheOverride()
	{
		this._actualPages.clear();
	}
	
	/**
	 * Specifies the maximum number of pages to keep in the cache.
	 */
	public int setMaxCachedPages(int value)
	{
		int oldValue = this._maxCachedPages;
		this._maxCachedPages = value;
	
		if (oldValue != value)
		{
			this.onPropertyUpdated(MaxCachedPagesPropertyName, oldValue, this._maxCachedPages);
		}
		return value;
	}
	
	/**
	 * Specifies the maximum number of pages to keep in the cache.
	 */
	public int getMaxCachedPages()
	{
		return this._maxCachedPages;
	}
	
	/**
	 * Sets the <see cref="ActualPageSize"/> property.
	 */
	public int setActualPageSize(int value)
	{
		int oldValue = this._actualPageSize;
		this._actualPageSize = value;
	
		if (oldValue != value)
		{
			this.onPropertyUpdated(ActualPageSizePropertyName, oldValue, this._actualPageSize);
		}
		return value;
	}
	
	/**
	 * Gets the actual page size. This is subject to change by the data provider during a refresh after it has been requested.
	 */
	public int getActualPageSize()
	{
		return this._actualPageSize;
	}
	
	/**
	 * Gets whether or not sorting is supported.
	 */
	@Override
	public boolean getIsSortingSupported()
	{
		// _checkingExternal guards re-entry: a nested call made during the external check returns
		// false instead of recursing. Filtering and grouping use the same guard.
		if (this.getExternalDataSource() != null && !this._checkingExternal)
		{
			this._checkingExternal = true;
			boolean result = this.getExternalDataSource().getIsSortingSupportedOverride();
			this._checkingExternal = false;
			return result;
		}
		return false;
	}
	
	/**
	 * Gets whether or not filtering is supported.
	 */
	@Override
	public boolean getIsFilteringSupported()
	{
		if (this.getExternalDataSource() != null && !this._checkingExternal)
		{
			this._checkingExternal = true;
			boolean result = this.getExternalDataSource().getIsFilteringSupportedOverride();
			this._checkingExternal = false;
			return result;
		}
		return false;
	}
	
	/**
	 * Gets whether or not grouping is supported.
	 */
	@Override
	public boolean getIsGroupingSupported()
	{
		if (this.getExternalDataSource() != null && !this._checkingExternal)
		{
			this._checkingExternal = true;
			boolean result = this.getExternalDataSource().getIsGroupingSupportedOverride();
			this._checkingExternal = false;
			return result;
		}
		return false;
	}
	
	/**
	 * The external virtual data source used to resolve the actual data provider.
	 */
	public IExternalVirtualDataSource setExternalVirtualDataSource(IExternalVirtualDataSource value)
	{
		this._externalVirtualDataSource = value;
		// Setting the external source re-resolves the actual provider at once, replacing any
		// provider set through DataProvider.
		this.setActualDataProvider(this.resolveDataProvider());
		return value;
	}
	
	/**
	 * The external virtual data source used to resolve the actual data provider.
	 */
	public IExternalVirtualDataSource getExternalVirtualDataSource()
	{
		return this._externalVirtualDataSource;
	}
	
	/**
	 * Resolves a public data provider into an actual data provider.
	 */
	protected IDataSourceVirtualDataProvider resolveDataProvider()
	{
		if (this.getExternalVirtualDataSource() == null)
		{
			return null;
		}
		else
		{
			return this.getExternalVirtualDataSource().resolveDataProvider();
		}
	}
	
	@Override
	protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(propertyName, oldValue, newValue);
		
		if (propertyName == null)
		{
			return;
		}
		
		switch (propertyName)
		{
			case DataProviderPropertyName:
				// A new public provider replaces the actual provider directly.
				this.setActualDataProvider(this.getDataProvider());
	
				this.queueAutoRefresh();
				break;
			case "ExecutionContext":
				this.getPredictionEngine().setExecutionContext(this.getExecutionContext());
			
				break;
			case ActualDataProviderPropertyName:
				// The provider receives the requested size and this source's callbacks. Its pages
				// and batch results arrive only through these two hooks.
				if (this.getActualDataProvider() != null)
				{
				this.getActualDataProvider().setPageSizeRequested(this.getPageSizeRequested());
		
				this.getActualDataProvider().setPageLoaded(new DataSourcePageLoadedCallback(this,"Lorvotor.Controls.DataSource.Implementation.VirtualDataSource.DataProvider_PageLoaded") {
					@Override
					public void invoke(IDataSourcePage page, int currentFullCount, int actualPageSize_)
					{
						VirtualDataSource.this.dataProvider_PageLoaded(page, currentFullCount, actualPageSize_);
					}
				});
				this.getActualDataProvider().setBatchCompleted(new DataSourceBatchCompletedCallback(this, "Lorvotor.Controls.DataSource.Implementation.VirtualDataSource.DataProvider_BatchCompleted") {
					@Override
					public void invoke(boolean succeeded, boolean refresh, String[] errors)
					{
						VirtualDataSource.this.dataProvider_BatchCompleted(succeeded, refresh, errors);
					}
				});
				}
				
				this.queueAutoRefresh();
				break;
			case PageSizeRequestedPropertyName:
				// A new requested size resets the actual size. The provider can still report a
				// different size with its first page.
				this.setActualPageSize(this.getPageSizeRequested());
				if(this.getActualDataProvider() != null)
				this.getActualDataProvider().setPageSizeRequested(this.getPageSizeRequested());
		
				this.queueAutoRefresh();
				break;
			case ActualPageSizePropertyName:
				this.getPredictionEngine().setPageSize(this.getActualPageSize());
				this.queueAutoRefresh();
				break;
			case "FirstVisibleIndexRequested":
				this.getPredictionEngine().setFirstVisibleIndexRequested(this.getFirstVisibleIndexRequested());
			
				break;
			case "LastVisibleIndexRequested":
				this.getPredictionEngine().setLastVisibleIndexRequested(this.getLastVisibleIndexRequested());
			
				break;
			case "ActualCount":
				// With no sections, the provider's row count is the engine's full count. Once
				// sections exist, this source's count is used, which includes headers, footers and
				// summaries.
				if(this.getActualDataProvider()!= null && !this._sectionMap.getHasSections())
				{
					this.getPredictionEngine().setFullCount(this.getActualDataProvider().getActualCount());
				}
				else
				{
					this.getPredictionEngine().setFullCount(this.getActualCount());
				}
				this.queueAutoRefresh();
				break;
			case MaxCachedPagesPropertyName:
				this._actualPages.setMaxItems(this.getMaxCachedPages());
			
				break;
		}
	}
	/**
	 * Converts a display index to a real row index by removing the section's displacement. Indexes
	 * past the last section use the last section. Example: displacement 3 turns display index 45
	 * into real 42.
	 */
	private int getRealIndex(int index)
	{
		if (this.getHasGroups() && this._sectionMap.getHasSections())
		{
			SectionData jumpedSection = this.getSection(index);
			if (jumpedSection == null)
			{
				jumpedSection = this._sectionMap.getLastSection();
			}
			index -= jumpedSection.getFirstRowDisplacement();
		}
		return index;
	}
	
	/**
	 * Page callbacks are run on the execution context when one exists, otherwise inline.
	 */
	private void dataProvider_PageLoaded(final IDataSourcePage page, final int currentFullCount, final int actualPageSize_)
	{
		IDataSourceExecutionContext executionContext = this.getExecutionContext();
		if (executionContext != null)
		{
			executionContext.execute(new DataSourceExecutionContextExecuteCallback() {
				public void invoke()
				{
					receivePage(page, currentFullCount, actualPageSize_);
				}
			}
			);
		}
		else
		{
			this.receivePage(page, currentFullCount, actualPageSize_);
		}
	}
	
	private void receivePage(IDataSourcePage page, int currentFullCount, int actualPageSize_)
	{
		// A null page carries only a new count.
		if (page == null)
		{
			int fc = this.resolveFullCount(currentFullCount);
			if (this.getActualCount() != fc)
			{
				this.setActualCount(fc);
			}
		}
		else
		{
			//Adopt the page size reported by the provider until the first page has been received
			if(actualPageSize_ != this.getActualPageSize() && !this.actualPageSizePopulated)
			{
				this.setActualPageSize(actualPageSize_);
			}
			// After the first page, the provider's reported size is no longer adopted until a
			// refresh clears this flag.
			this.actualPageSizePopulated = true;
			
			int realIndex = page.pageIndex();
			// The arrival counts as one served request for this page. When the count reaches zero,
			// the request is withdrawn from the provider.
			this.decrementPageCount(realIndex);
			this._actualPages.setItem(realIndex, page);
			IDataSourceSchema schema = page.schema();
			if (schema != null)
			{
				this.setActualSchema(schema);
			}
			SummaryResult[] summaries = page.getSummaryInformation();
			// Root summaries are taken only from the first page that carries them after a refresh.
			// Later pages do not overwrite them, because only a refresh clears _summaryResults.
			if (this.getSummaryDescriptions().getAll().getCount() > 0 && this._summaryResults == null && summaries != null)
			{
				this._summaryResults = summaries;
				for (int i = 0; i < this._summaryResults.length; i++)
				{
					SummaryResult item = this._summaryResults[i];
					item.setSummaryIndex(this.findMatchingSummaryDescription(item));
				}
				this._rootSummaryRowCount = SectionData.getSummaryRowsFromResults(this._summaryResults).getCount();
			}
			ISectionInformation[] groupInformation = page.getGroupInformation();
			// Group information works the same way, so sections are built once per refresh.
			// Expansion changes rebuild them in setIsRowExpandedAtIndex instead.
			if (this.getGroupDescriptions().getAll().getCount() > 0 && this._groupInformation == null && groupInformation != null)
			{
				this._groupInformation = groupInformation;
				this.populateSections();
				//Reset the section expansion flag
				this._expansionStateChanged = false;
			}
			// Recomputed after populateSections, since with groups the count comes from the
			// rebuilt section map.
			int fc = this.resolveFullCount(currentFullCount);
			if (this.getActualCount() != fc)
			{
				this.setActualCount(fc);
			}
			this.notifyPageContentChanged(page);
		}
	}
	
	/**
	 * Returns the position of the first description with the same property name and operand, or -1
	 * when none matches.
	 */
	private int findMatchingSummaryDescription(SummaryResult searchItem)
	{
		for (int i = 0; i < this.getSummaryDescriptions().getAll().getCount(); i++)
		{
			SummaryDescription item = this.getSummaryDescriptions().getAll().getItem(i);
			if (StringHelper.areEqual(item.getPropertyName(), searchItem.getPropertyName()) && item.getOperand() == searchItem.getOperand())
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	protected int resolveFullCount(int currentFullCount)
	{
		// Example: the provider reports 1000 rows and there are 2 root summary rows, so the result
		// is 1002. With groups, the provider count is ignored and the section map's count, which
		// includes headers, footers and section summaries, is used instead.
		int result = currentFullCount;
		if (this._groupInformation != null)
		{
			result = this._sectionMap.getFullCount();
			result += this.getRootSummaryRowCount();
		}
		else
		{
			result += this.getRootSummaryRowCount();
		}
		return result;
	}
	
	/**
	 * This procedure populates the sections and assigns the groupInformation for rowcount per section, offset and other essential information
	 * Three step approach for plugging information from group info in each section
	 * Step 1) Populate the indexes and basic group by information
	 * Step 2) Create the hierachy tree for parent - child relation and initialize the expanded states
	 * Step 3) Populate the summary result information
	 */
	private void populateSections()
	{
		boolean emitHeaders = this.getShouldEmitSectionHeaders();
		boolean emitFooters = this.getShouldEmitSectionFooters();
		int rowCountIndex = 0;
		int previousSectionEndIndex = 0;
	
		for (int i = 0; i < this._groupInformation.length; i++)
		{
			SectionData newSection = new SectionData();
			// Data rows in this group as the provider reports them. For example, start 100 and end
			// 130 give 30.
			int rowCount = this._groupInformation[i].getEndIndex() - this._groupInformation[i].getStartIndex();
	
			// Sections are laid out back to back in display order, each starting right after the
			// previous one's end.
			newSection.setSectionStartIndex(previousSectionEndIndex);
			newSection.setSectionIndex(i);
			newSection.setRowCount(new int[this.getGroupDescriptions().getAll().getCount()]);
	
			int newIndex;
			for (newIndex = 0; newIndex < this.getGroupDescriptions().getAll().getCount(); newIndex++)
			{
				newSection.getRowCount()[newIndex] = 0;
			}
	
			// The end starts as start plus data rows. It grows below for summaries and headers,
			// and shrinks if content is hidden.
			newIndex = previousSectionEndIndex + rowCount;
			newSection.setSectionEndIndex(newIndex);
	
			//General initialization for section & corresponding sub sections ( groups)
			newSection.setFirstRowDisplacement(0);
	
			newSection.setSectionKeyNames(this._groupInformation[i].getGroupKeyProperties());
			newSection.setSectionKeyValues(this._groupInformation[i].getGroupKeyValues());
			newSection.setSummaryLocations(new int[0]);
	
			newSection.initializeExpandedStates(this.getSectionHeaderDisplayMode(), this.getIsSectionExpandedDefault());
	
			// Must run before the headers are laid out, since the parent index it sets decides
			// which header levels are shared.
			this.buildSectionHierarchy(newSection, i == 0);
	
			if (emitFooters)
			{
				newSection.setFooterCount(newSection.getHeaderStates().length);
			}
	
			//Initialize summaries
			newSection.setSummaryResults2(new SummaryResult[this.getGroupDescriptions().getAll().getCount()][]);
	
			int sectionSummaryCount = 0;
	
			// Group summaries go in the last (deepest) slot of the per-level array, and the other
			// levels stay null.
			if ((this.getSummaryScope() == DataSourceSummaryScope.BOTH || this.getSummaryScope() == DataSourceSummaryScope.GROUPS) && this._groupInformation[i].getSummaryResults() != null)
			{
				newSection.getSummaryResults2()[this.getGroupDescriptions().getAll().getCount() - 1] = this._groupInformation[i].getSummaryResults();
	
				if (newSection.getSummaryResults2() != null)
				{
					for (int k = 0; k < newSection.getSummaryResults2()[this.getGroupDescriptions().getAll().getCount() - 1].length; k++)
					{
						SummaryResult smres = newSection.getSummaryResults2()[this.getGroupDescriptions().getAll().getCount() - 1][k];
						smres.setSummaryIndex(this.findMatchingSummaryDescription(smres));
						smres.setGroupKey(newSection.getSectionKeyValues());
					}
	
					sectionSummaryCount = SectionData.getSummaryRowsFromResults(newSection.getSummaryResults2()[this.getGroupDescriptions().getAll().getCount() - 1]).getCount();
				}
			}
	
			//Set displacement & summary count
			int displacementFromShift = rowCountIndex;
			if (this.getIncludeSummaryRowsInSection() && this.getShouldEmitSummaryRows())
			{
				if (this.getIsSectionSummaryRowsAtBottom())
				{
					newSection.setSummaryBottomCount(sectionSummaryCount);
				}
				else
				{
					newSection.setSummaryTopCount(sectionSummaryCount);
					// Top summaries sit before the data rows, so they add to this section's
					// displacement; bottom ones do not.
					displacementFromShift += sectionSummaryCount; //To anticipate top summary displacement.
				}
				rowCountIndex += sectionSummaryCount;
	
				//Because we are including the summaries in the section, we will recalculate section end
				
				newSection.setSectionEndIndex(newSection.getSectionEndIndex() + sectionSummaryCount);
			}
	
			//Add end of section offset too, after we are done with initial displacement.
			if (emitFooters)
			{
				rowCountIndex++;
			}
	
			int firstVisibleHeaderIndex = 0;
	
			if (emitHeaders)
			{
				newSection.setHeaderOffsets(new int[newSection.getHeaderStates().length]);
	
				if (newSection.getParentSection() > -1)
				{
					SectionData[] sectionsdata = this._sectionMap.getSections().inner;
					SectionData parentSection = sectionsdata[newSection.getParentSection()];
					// Headers shared with the parent section are not repeated. Example: parent
					// keys [A, X] and this section [A, Y]. Level 0 matches and level 1 differs, so
					// headers start at level 1.
					int commonKeysCount = 0;
					for (int k = 0; k < parentSection.getSectionKeyValues().length; k++)
					{
						if (parentSection.getSectionKeyValues()[k].equals(newSection.getSectionKeyValues()[k]))
						{
							commonKeysCount = k;
						}
						else
						{
							// The first differing key level is the first visible header.
							commonKeysCount = k;
							break;
						}
					}
	
					firstVisibleHeaderIndex = commonKeysCount;
				}
	
				int index = firstVisibleHeaderIndex;
	
				while (index < newSection.getHeaderStates().length)
				{
					// Each header pushes the data rows down one display row and extends the
					// section end by one.
					displacementFromShift++;
					newSection.setSectionEndIndex(newSection.getSectionEndIndex() + 1);
					String sectionKeyValue = this.combineSectionKeysAndValues(newSection, index);
					newSection.getHeaderExpansionKeys()[index] = sectionKeyValue;
					// Offset of the header from the section start, so the first visible header
					// sits at the start index.
					newSection.getHeaderOffsets()[index] = index - firstVisibleHeaderIndex;
	
					if (this._expansionStates.containsKey(sectionKeyValue))
					{
						newSection.getHeaderStates()[index] = this._expansionStates.getItem(sectionKeyValue).booleanValue();
					}
					else
					{
						newSection.getHeaderStates()[index] = this.getIsSectionExpandedDefault();
					}
	
					// A collapsed header hides all deeper levels. The index jumps to the last
					// level, and the loop's index++ then ends the loop.
					if (!newSection.getHeaderStates()[index])
					{
						int max = newSection.getHeaderStates().length - 1;
						int delta = max - index;
						newSection.setSectionEndIndex(newSection.getSectionEndIndex());
	
						if (emitFooters)
						{
							newSection.setFooterCount(newSection.getFooterCount() - 1);
						}
						else
						{
							rowCountIndex++;
						}
						index += delta;
					}
					else
					{
						rowCountIndex++;
					}
					index++;
				}
			}
	
			newSection.setHeaderCount(emitHeaders ? newSection.resolveHeaderCount() : 0);
	
			// Real row r of this section shows at display index r plus this displacement.
			newSection.setFirstRowDisplacement(displacementFromShift);
			this._sectionMap.incrementRowCount(newSection, rowCount + 1);
	
			// With content hidden only header rows remain, so data rows and section summaries are
			// subtracted from the end and from the running count.
			if (!newSection.getIsSectionContentVisible())
			{
				int level = newSection.getLevel();
				newSection.setSectionEndIndex(newSection.getSectionEndIndex() - (newSection.getRowCount()[level] + sectionSummaryCount));
				rowCountIndex -= newSection.getRowCount()[level] + sectionSummaryCount;
			}
	
			previousSectionEndIndex = newSection.getSectionEndIndex() + 1;
	
			this._sectionMap.getSections().add(newSection);
	
			newSection.setIsSectionVisible(this._sectionMap.isVisible(newSection));
		}
	
		// A second pass removes sections that are not visible when headers are emitted, and shifts
		// later sections up by the removed size.
		int removed = 0;
		for (int j = 0; j < this._sectionMap.getSections().getCount(); j++)
		{
			SectionData newSection = this._sectionMap.getSections().inner[j];
	
			if (this.getShouldEmitSectionHeaders() && !newSection.getIsSectionVisible())
			{
				int distance = newSection.getSectionEndIndex() - newSection.getSectionStartIndex() + 1;
				this._sectionMap.removeSection(newSection.getSectionIndex());
				this._sectionMap.offsetSucceedingFromRemovedSection(newSection, -distance, -distance);
				// Removing a section shifts the list, so the same slot is visited again.
				j--;
				removed++;
			}
			else if (newSection.getParentSection() > -1)
			{
				// Parent indexes stay aligned with the shortened list by subtracting the sections
				// removed before this one.
				newSection.setParentSection(newSection.getParentSection() - removed);
			}
		}
	}
	
	/**
	 * Builds a hierarchy between sections.
	 */
	private void buildSectionHierarchy(SectionData newSection, boolean isFirstSection)
	{
		// The first section of a build seeds every depth's cache slot, so it has no parent.
		if (isFirstSection)
		{
			this._previousSectionsCache = new SectionData[this.getGroupDescriptions().getAll().getCount()];
	
			for (int i = 0; i < this._previousSectionsCache.length; i++)
			{
				this._previousSectionsCache[i] = newSection;
			}
		}
	
		// In SPLIT mode each depth keeps the latest section that changed the key at that depth. At
		// the first depth where the new section differs, it becomes the cached section for that
		// depth and every deeper one. Its parent is the nearest shallower cached section not
		// marked removed. Example: previous [A, X] and new [A, Y] differ at depth 1, so the parent
		// is the section cached at depth 0.
		if (this.getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT)
		{
			int maxDepth = newSection.getSectionKeyNames().length;
			boolean isValidDepth = false;
			for (int curDepth = 0; curDepth < maxDepth; curDepth++)
			{
				if (isValidDepth)
				{
					this._previousSectionsCache[curDepth] = newSection;
				}
				else if (this._previousSectionsCache[curDepth].getSectionKeyValues()[curDepth] == null ? newSection.getSectionKeyValues()[curDepth] != null : !this._previousSectionsCache[curDepth].getSectionKeyValues()[curDepth].equals(newSection.getSectionKeyValues()[curDepth]))
				{
					this._previousSectionsCache[curDepth] = newSection;
					int parentIndex = curDepth - 1;
					if (parentIndex > -1)
					{
						while (parentIndex >= 0 && this._previousSectionsCache[parentIndex].getIsRemoved()) 
						{
							parentIndex--;
						}
	
						newSection.setParentSection(this._previousSectionsCache[parentIndex].getSectionIndex());
					}
					isValidDepth = true;
				}
			}
		}
		else
		{
			// COMBINED mode keeps only slot 0, which is replaced whenever any key differs.
			for (int i = 0; i < newSection.getSectionKeyNames().length; i++)
			{
				if (this._previousSectionsCache[0].getSectionKeyValues()[i] == null ? this._previousSectionsCache[0].getSectionKeyValues()[i] != newSection.getSectionKeyValues()[i] : !this._previousSectionsCache[0].getSectionKeyValues()[i].equals(newSection.getSectionKeyValues()[i]))
				{
					this._previousSectionsCache[0] = newSection;
					break;
				}
			}
		}
	}
	
	private void notifyPageContentChanged(IDataSourcePage page)
	{
		if (this.getUpdateNotifier() != null)
		{
			// Page p starts at real row p times the page size. For example, page 3 of size 50
			// starts at 150.
			int startIndex = page.pageIndex() * this.getActualPageSize();
			if (this.getActualDataProvider() == null || startIndex <= this.getActualDataProvider().getActualCount())
			{
				int start, end;
				// Here end is the display index of the page's first row and start is that of its
				// last; rangeActualized receives them in that order.
				end = this.getDisplacedIndex(startIndex);
				start = this.getDisplacedIndex(startIndex + page.count() - 1);
	
				// A header directly before the first row is included in the range.
				if (end > 0)
				{
					if (this.getRowType(end - 1) == DataSourceRowType.SECTION_HEADER)
					{
						end--;
	
	
					}
				}
	
				// An empty result set clears the items rather than actualizing an empty range.
				if (this.getActualCount() == 0 && page.count() == 0)
				{
					this.onClearItems();
				}
				else
				{
					this.getUpdateNotifier().rangeActualized(end, start);
				}
	
			}
		}
	}
	
	/**
	 * Converts a real index to a display index. Example: displacement 3 turns real 42 into display
	 * 45. In a collapsed section every real row maps to the section start.
	 */
	private int getDisplacedIndex(int index)
	{
		if (this.getHasGroups() && this._sectionMap.getHasSections())
		{
			SectionData jumpedSection = this._sectionMap.getSectionFromRealIndex(index);
			if (jumpedSection == null)
			{
				jumpedSection = this._sectionMap.getLastSection();
			}
			if (!jumpedSection.getIsSectionContentVisible())
			{
				// This ensures that we never use real indexes beyond the section header when the section is collapsed.
				return jumpedSection.getSectionStartIndex();
			}
			index += jumpedSection.getFirstRowDisplacement();
	
		}
		return index;
	}
	
	private void directlyExecute(DataSourceExecutionContextExecuteCallback callback)
	{
		callback.invoke();
	}
	
	/**
	 * Returns whether or not an item is a placeholder item.
	 */
	
	public boolean isPlaceholderItem(int index)
	{
		// A placeholder is a real row whose page is not cached yet. Virtual rows (offset -1) are
		// never placeholders.
		int[] items = this.getPageOffset(index);
		int pageIndex = items[0];
		//item is not present in pages collection
		return !this._actualPages.containsKey(pageIndex) && items[1] != -1;
	}
	
	/**
	 * Returns the item at the provided index.
	 */
	public Object getItemAtIndex(int index)
	{
		//Summary condition is first as it can be combined with headers and that will get the better test.
		if (index >= this.getActualCount() - this.getRootSummaryRowCount())
		{
			//Defensive programming construct. Whenever a request for these indexes comes they will end up here
			return this.getVirtualItem(index);
		}
	
		// Indexes in the root summary area were answered above. Example: ActualCount 1002 with 2
		// root summary rows covers indexes 1000 and 1001.
		int[] items = this.getPageOffset(index);
		int pageIndex = items[0];
	
		//ADDED AS A DEFENSIVE MEASURE.
		if (!this._actualPages.containsKey(pageIndex))
		{
			// For an uncached page, virtual rows are still built, but a real row returns null
			// until its page loads.
			if (items[1] == -1)
			{
				return this.getVirtualItem(index);
			}
			return null;
		}
	
		IDataSourcePage realPage = this._actualPages.getItem(pageIndex);
	
		int realPageIndex = items[1];
		if (realPageIndex == -1)
		{
			return this.getVirtualItem(index); //no need treat pinned row or shift row any different than our generated virtual rows.
		}
	
		Object item = realPage.getItemAtIndex(realPageIndex);
		return item;
	}
	
	/**
	 * Returns the item with the specified key values.
	 */
	public Object getItemFromKey(Object[] keyValues)
	{
		//overriden to avoid iterating over virtual data source inefficiently
		int index = this.indexOfKey(keyValues);
		if (index >= 0)
		{
			// Key lookups return real row indexes, which are displaced to display indexes here.
			if (this.getIsSectionContentVisible())
			{
				index = this.getDisplacedIndex(index);
			}
			return this.getItemAtIndex(index);
		}
		else
		{
			return null;
		}
	}
	
	private Object getVirtualItem(int index)
	{
		// Root summary rows sit after all other rows, and offsetIndex picks which one. With
		// ActualCount 1002 and 2 summary rows, index 1001 gives offset 1.
		int dataStop = this.getActualCount() - this.getRootSummaryRowCount();
		if (index >= dataStop)
		{
			DataSourceSpecialRow rw = new DataSourceSpecialRow();
			rw.setRowType(DataSourceRowType.SUMMARY_ROW_ROOT);
			rw.setLevel(0);
			int offsetIndex = index - (this.getActualCount() - this.getRootSummaryRowCount());
	
			List__1 summaryrows = SectionData.getSummaryRowsFromResults(this._summaryResults);
			SummaryResult[] finalSummary = new SummaryResult[((Dictionary__2[])summaryrows.inner)[offsetIndex].getCount()];
			finalSummary = new List__1<SummaryResult>(new TypeInfo(SummaryResult.class), ((Dictionary__2[])summaryrows.inner)[offsetIndex].getValues()).toArray();
			rw.setSummaryResults(finalSummary);
			return rw;
		}
		SectionData sec = this.getSection(index);
		if (sec != null)
		{
			DataSourceRowType rwtype = sec.getRowType(index);
			if (rwtype == DataSourceRowType.SECTION_HEADER || rwtype == DataSourceRowType.SECTION_FOOTER)
			{
				DataSourceSpecialRow rw = new DataSourceSpecialRow();
				rw.setRowType(rwtype);
				rw.setSummaryResults(sec.getSummaryResults2()[sec.getSummaryResults2().length - 1]);
	
				int newLevel = 0;
	
				if (rwtype == DataSourceRowType.SECTION_HEADER)
				{
					// A header's level is the section level plus its distance from the section
					// start, so nested headers count 0, 1, 2 downward.
					newLevel = sec.getLevel() + (index - sec.getSectionStartIndex());
				}
				else
				{
					// Footers run deepest first. Example: end 20, footerCount 2 and level 0 give
					// index 19 level 1 and index 20 level 0.
					int offset = index - (sec.getSectionEndIndex() - sec.getFooterCount() + 1);
					newLevel = sec.getLevel() + offset;
					newLevel = sec.getFooterCount() - 1 - newLevel;
				}
	
				rw.setLevel(newLevel);
	
				// COMBINED rows carry every group key. SPLIT rows carry only the key of their own
				// level, and levels outside the group range get none.
				if (this.getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.COMBINED)
				{
					for (int i = 0; i < this.getGroupDescriptions().getAll().getCount(); i++)
					{
						rw.setSectionValue(this.getGroupDescriptions().getAll().getItem(i).getPropertyName(), sec.getSectionKeyValues()[i]);
						rw.setValue(this.getGroupDescriptions().getAll().getItem(i).getPropertyName(), sec.getSectionKeyValues()[i]);
					}
				}
				else
				{
					if (rw.getLevel() >= 0 && rw.getLevel() < this.getGroupDescriptions().getAll().getCount())
					{
						rw.setSectionValue(this.getGroupDescriptions().getAll().getItem(rw.getLevel()).getPropertyName(), sec.getSectionKeyValues()[rw.getLevel()]);
						rw.setValue(this.getGroupDescriptions().getAll().getItem(rw.getLevel()).getPropertyName(), sec.getSectionKeyValues()[rw.getLevel()]);
					}
				}
				return rw;
			}
			else if (rwtype == DataSourceRowType.SUMMARY_ROW_SECTION)
			{
				DataSourceSpecialRow rw = new DataSourceSpecialRow();
				rw.setRowType(DataSourceRowType.SUMMARY_ROW_SECTION);
				// Section summary rows sit one level below the deepest header.
				rw.setLevel(sec.getHeaderStates().length);
	
				int si = sec.getSummaryRowIndex(index);
	
				List__1 summaryrows = SectionData.getSummaryRowsFromResults(sec.getSummaryResults2()[sec.getSummaryResults2().length - 1]);
	
				SummaryResult[] finalSummary = new SummaryResult[((Dictionary__2[])summaryrows.inner)[si].getCount()];
	
				finalSummary = new List__1<SummaryResult>(new TypeInfo(SummaryResult.class), ((Dictionary__2[])summaryrows.inner)[si].getValues()).toArray();
	
				rw.setSummaryResults(finalSummary);
				return rw;
			}
		}
	
		return null;
	}
	
	/**
	 * Returns {page index, offset in page}. An offset of -1 marks a virtual row that no page
	 * holds: a header, pinned row, summary or footer. Without groups and with page size 50, index
	 * 130 gives {2, 30}.
	 */
	private int[] getPageOffset(int index)
	{
		if (this.getHasGroups() && this._sectionMap.getHasSections())
		{
			SectionData mysection = this.getSection(index);
	
			boolean isHeader = false;
	
			boolean isSummary = false;
	
			boolean isFooter = false;
	
			if (mysection == null)
			{
				mysection = this._sectionMap.getLastSection();
				// Past the last section only root summaries remain.
				if (this._summaryResults.length > 0 && index > mysection.getSectionEndIndex())
				{
					isSummary = true;
				}
			}
	
			// Example: start 10, 2 headers, 1 pinned row and no top summary. Indexes 10 to 12 are
			// virtual and 13 is the first real row.
			int start = mysection.getSectionStartIndex();
	
			if (this.getShouldEmitSectionHeaders())
			{
				// Do not consider the summary rows
				if (index >= start && index < start + mysection.resolveHeaderCount())
				{
					isHeader = true;
				}
			}
	
			// Rows in the header, pinned and top summary area of the section are virtual rows.
			if (index - (start + mysection.resolveHeaderCount() - 1) <= mysection.getPinnedCount() + mysection.getSummaryTopCount())
			{
				// Now depending on whether top summary rows are being used
				// It is possible that we might be in the area of nested headers
				// We might also be in the area where shifted row begin
				// or we might be within the usable real row index start.
				// The end result is this at the most returns us some pinned row
				//or some smaller array index
				isHeader = true;
			}
	
	
			// The footer range runs from the section end back over one row per header level plus
			// the bottom summaries.
			if (this.getShouldEmitSectionFooters())
			{
				if (index <= mysection.getSectionEndIndex() && index >= mysection.getSectionEndIndex() - mysection.getHeaderStates().length - mysection.getSummaryBottomCount())
				{
					isFooter = true;
				}
			}
			else
			{
				//Summary rows as footer display section case. Dont let these pass unless they are inside the row count of the section
				if (mysection.getSummaryBottomCount() > 0)
				{
					if (index > mysection.getSectionEndIndex() - mysection.getSummaryBottomCount() && index <= mysection.getSectionEndIndex())
					{
						isFooter = true;
					}
				}
			}
	
	
	
			int newRealIndex = index - mysection.getFirstRowDisplacement();
	
			// Math.floor keeps a negative real index on page -1 rather than rounding it up to page
			// 0.
			int pageIndex = (int)Math.floor((double)newRealIndex / this.getActualPageSize());
	
			int pageOffset = newRealIndex % this.getActualPageSize();
	
			return new int[]{pageIndex, isHeader || isSummary || isFooter ? -1 : pageOffset};
		}
		else
		{
			return new int[]{(int)Math.floor((double)index / this.getActualPageSize()), index % this.getActualPageSize()};
		}
	}
	
	private SectionData getSection(int realIndex)
	{
		return this._sectionMap.getSection(realIndex);
	}
	
	/**
	 * Returns the value of the provided property name for the item at the provided index.
	 */
	public Object getItemPropertyAtIndex(int index, String propertyName)
	{
		// Same root summary boundary as getItemAtIndex, written as index > ActualCount - 1 -
		// summary count.
		if (index > this.getActualCount() - 1 - this.getRootSummaryRowCount())
			return this.getVirtualItemValueAtIndex(index, propertyName);
	
		int[] items = this.getPageOffset(index);
		int pageIndex = items[0];
	
		if (!this._actualPages.containsKey(pageIndex))
		{
			if (items[1] == -1)
			{
				return this.getVirtualItemValueAtIndex(index, propertyName);
			}
			return null;
		}
		IDataSourcePage realPage = this._actualPages.getItem(pageIndex);
		int realPageIndex = items[1];
		if (realPageIndex == -1)
		{
			// no need treat pinned row or shift row any different than our generated virtual rows
			return this.getVirtualItemValueAtIndex(index, propertyName);
		}
		// With CRUD, a pending transaction on this property takes precedence over the loaded page
		// value.
		if (this.isCRUDSupported())
		{
			Object itemAtIndex = realPage.getItemAtIndex(realPageIndex);
			
			if (this.doesItemPropertyHaveTransaction(itemAtIndex, propertyName))
			{
				return this.getItemPropertyFromTransactions(itemAtIndex, propertyName);
			}
		}
		return realPage.getItemValueAtIndex(realPageIndex, propertyName);
	}
	
	private Object getVirtualItemValueAtIndex(int index, String propertyName)
	{
		Object virtualRow = this.getVirtualItem(index);
		// Null when no special row exists at this index.
		DataSourceSpecialRow virtualDataSourceSpecialRow = DataSourceSpecialRow.class.cast(Caster.dynamicCast(virtualRow, DataSourceSpecialRow.class));
		if (virtualDataSourceSpecialRow != null)
		{
			return virtualDataSourceSpecialRow.getValue(propertyName);
		}
		return null;
	}
	
	/**
	 * Increments the number of requests that have been registered for the page at the provided index.
	 */
	private void incrementPageCount(int pageIndex)
	{
		if (!this._pageRequestCounts.containsKey(pageIndex))
		{
			this._pageRequestCounts.add(pageIndex, 1);
		}
		else
		{
			this._pageRequestCounts.setItem(pageIndex, this._pageRequestCounts.getItem(pageIndex).intValue() + 1);
		}
	}
	
	private void decrementPageCount(int pageIndex)
	{
		// Decrementing a page with no recorded requests does nothing.
		if (this._pageRequestCounts.containsKey(pageIndex))
		{
			this._pageRequestCounts.setItem(pageIndex, this._pageRequestCounts.getItem(pageIndex).intValue() - 1);
			if (this._pageRequestCounts.getItem(pageIndex).intValue() <= 0)
			{
				this._pageRequestCounts.removeKey(pageIndex);
				if (this.getActualDataProvider() != null)
				{
					this.getActualDataProvider().removePageRequest(pageIndex);
				}
			}
		}
	}
	
	/**
	 * Adds a candidate to the collection.
	 */
	public boolean addCandidate(int page, DataSourcePageRequestPriority priority)
	{
		boolean result = false;
	
		// A page already registered is ignored and reports false, so its provider pages are
		// counted only once.
		if (!this._pageCandidates.containsKey(page))
		{
			IntList cs = new IntList();
			int[] pages = this.transformPage(page);
	
			for (int i = 0; i < pages.length; i++)
			{
				int transformedPageIndex = pages[i];
	
				// Only uncached provider pages are counted. The provider is asked only on the
				// first count, with the priority of that first request.
				if (!this._actualPages.containsKey(transformedPageIndex))
				{
					cs.add(transformedPageIndex);
					this.incrementPageCount(transformedPageIndex);
					if (this._pageRequestCounts.getItem(transformedPageIndex).intValue() == 1)
					{
						if (this.getActualDataProvider() != null)
						{
							this.getActualDataProvider().addPageRequest(transformedPageIndex, priority);
						}
	
					}
					result = true;
				}
			}
	
			// Candidates with nothing outstanding are not stored, so removeCandidate does nothing
			// for them.
			if (cs.getCount() > 0)
			{
				this._pageCandidates.add(page, cs.toArray());
			}
		}
	
		return result;
	}
	
	/**
	 * Removes a candidate from the collection.
	 */
	public void removeCandidate(int page)
	{
		// Releases exactly the provider pages that addCandidate counted.
		if (this._pageCandidates.containsKey(page))
		{
			for (int i = 0; i < this._pageCandidates.getItem(page).length; i++)
			{
				this.decrementPageCount(this._pageCandidates.getItem(page)[i]);
			}
	
			this._pageCandidates.removeKey(page);
		}
	}
	
	/**
	 * Maps a prediction-engine page of display indexes onto the provider pages that hold its real
	 * rows. Without groups a page maps to itself. Example: size 50 and displacement 3, so display
	 * rows 100 to 149 become real rows 97 to 146, which are pages 1 and 2. Header and pinned rows
	 * are skipped, as are sections with hidden content. The result can be empty when no section
	 * covers the start.
	 */
	public int[] transformPage(int page)
	{
		int[] outputPages = new int[]{page};
	
		if (this.getHasGroups() && this._sectionMap.getHasSections())
		{
			int realIndexStart = page * this.getActualPageSize();
	
			int realIndexStop = realIndexStart + this.getActualPageSize() - 1;
	
			SectionData section = this.getSection(realIndexStart);
	
			IntList list = new IntList();
	
			for (int i = realIndexStart; i <= realIndexStop; i++)
			{
				//Early outs
				if (section == null) break;
	
				// Passing the current section end moves on to the next section, and the loop stops
				// after the last one.
				if (i > section.getSectionEndIndex())
				{
					if (section.getSectionIndex() >= this._sectionMap.getSections().getCount() - 1) break;
					section = this._sectionMap.getSections().inner[section.getSectionIndex() + 1];
				}
				if (!section.getIsSectionContentVisible())
					continue;
	
	
				//This is where a preemptive check for whether the position is within an area where we should avoid offset calculation.
				if (i < section.getSectionStartIndex() || i > section.getSectionStartIndex() + (section.resolveHeaderCount() - 1) + section.getPinnedCount())
				{
	
					int hiddenStart = i - section.getFirstRowDisplacement();
	
					int rp = hiddenStart / this.getActualPageSize();
	
					if (!list.contains(rp))
					{
	
						list.add(rp);
	
					}
				}
			}
	
			outputPages = list.toArray();
		}
	
		return outputPages;
	}
	
	/**
	 * Returns the number of indices that have not been realized.
	 */
	public int getUnrealizedCount()
	{
		// Example: 3 cached pages of 50 against ActualCount 1000 leave 850. Every cached page is
		// counted as full.
		int realizedCount = this._actualPages.getCount() * this.getActualPageSize();
		int total = this.getActualCount();
		return total - realizedCount;
	}
	
	public void onSetItemOverride(int index, Object oldItem, Object newItem)
	{
		super.onSetItemOverride(index, oldItem, newItem);
	
		int[] items = this.getPageOffset(index);
		int pageIndex = items[0];
	
		if (this._actualPages.containsKey(pageIndex))
		{
			// Evicting the page makes the next read fetch it again instead of using the old item.
			this._actualPages.remove(pageIndex);
		}
	}
	
	protected void refreshInternalOverride()
	{
		super.refreshInternalOverride();
		// The next first page may set the actual page size again.
		this.actualPageSizePopulated = false;
	
		boolean needsClearItems = this.getActualCount() != 0;
	
		// While this flag is set, onClearItems does not queue another refresh. It is lowered only
		// at the end, after candidates are re-requested.
		this._dontQueueOnClear = true;
		// After an expansion change the sections are already rebuilt, so the cache, group and
		// summary data are kept and only the flag is reset.
		if (!this._expansionStateChanged)
		{
			this.resetCache();
			if (needsClearItems)
			{
				this.onClearItems();
			}
			//Reset group/summary information
			this._groupInformation = null;
			this._summaryResults = null;
			this._rootSummaryRowCount = 0;
			//Clear sections
			this._sectionMap.clear();
		}
		else
		{
			this._expansionStateChanged = false;
			if (needsClearItems)
			{
				this.onClearItems();
			}
		}
	
		// Outstanding candidates are requested again so the provider reloads what is still needed.
		// Request counts are left unchanged.
		this.reRequestCandidates();
	
	
		this.getPredictionEngine().enqueueUpdate();
		this._dontQueueOnClear = false;
	
	}
	
	/**
	 * reRequestCandidates occurs on refresh and adds back the candidates when underlying data changes
	 */
	private void reRequestCandidates()
	{
		if (this.getActualDataProvider() != null)
		{
			IEnumerator__1<int[]> en = this._pageCandidates.getValues().getEnumerator();
			while (en.moveNext())
			{
				for (int j = 0; j < en.getCurrent().length; j++)
				{
					int page = en.getCurrent()[j];
					// Every re-request uses NORMAL priority, whatever the original priority was.
					this.getActualDataProvider().addPageRequest(page, DataSourcePageRequestPriority.NORMAL);
				}
			}
		}
	}
	
	public void onClearItemsOverride()
	{
		super.onClearItemsOverride();
	
		if (!this._dontQueueOnClear)
		{
			this.queueAutoRefresh();
		}
	}
	
	public void onInsertItemOverride(int index, Object item)
	{
		super.onInsertItemOverride(index, item);
		// Inserts and removals change the data, so a refresh is queued.
		this.queueAutoRefresh();
	}
	
	public void onRemoveItemOverride(int index, Object item)
	{
		super.onRemoveItemOverride(index, item);
		this.queueAutoRefresh();
	}
	
	/**
	 * Returns the index of the given item, if it exists in the data source.
	 * This is an optimized operation, and may not always produce a correct result. In the
	 * case of overloaded logic, malformed data, etc., the data source is under no obligation to
	 * return the right result; the safe route to make sure the result is correct is to iterate
	 * over the result of <see cref="getDataEnumerator()"/>
	 */
	public int indexOfItem(Object item)
	{
		// Scans only cached pages, reading the cache's inner lists and skipping slots flagged as
		// removed. A hit is the page key times the page size plus the offset, so page 3, item 7
		// with size 50 gives 157. This is a real index without section displacement.
		FastIterationDictionary__2<Object, LRUCacheItem__2<Object, IDataSourcePage>> pages = this._actualPages.getInnerCache();
		List__1<Object> keys = pages.getKeyList();
		List__1<LRUCacheItem__2<Object, IDataSourcePage>> values = pages.getValueList();
		int pageCount = values.getCount();
		List__1<Boolean> removedList = pages.getRemovedList();
	
		int j;
		for (int i = 0; i < pageCount; i++)
		{
			if (removedList.inner[i])
			{
				continue;
			}
	
			IDataSourcePage page = values.inner[i].getValue();
			int pageItemCount = page.count();
			for (j = 0; j < pageItemCount; j++)
			{
				Object next = page.getItemAtIndex(j);
				if (areEqual(next, item))
				{
					return ((Integer)keys.inner[i]) * this.getActualPageSize() + j;
				}
			}
	
		}
	
		// Otherwise the provider's own lookup is used when it supports one.
		if (this.getActualDataProvider() != null)
		{
			if (this.getActualDataProvider().getIsItemIndexLookupSupported())
			{
				// Get an optimized result from the underlying data source.
				int result;
				result = this.getActualDataProvider().indexOfItem(item);
				return result;
			}
			else
			{
				// If the underlying data source cannot give us an optimized result,
				// returning -1 is the only course of action.
				return -1;
			}
		}
		else
		{
			return -1;
		}
	}
	
	private boolean areEqual(Object a, Object b)
	{
		if (a == null && b == null)
		{
			return true;
		}
		if (a == null || b == null)
		{
			return false;
		}
		return a.equals(b);
	}
	
	/**
	 * Returns the index of the first item with the specified ID.
	 */
	public int indexOfKey(Object[] keyValues)
	{
		String[] keyNames = this.getActualPrimaryKey();
		// Without a primary key or a provider, no lookup is possible.
		if (keyNames == null || keyNames.length < 1 || this.getActualBaseDataProvider() == null)
		{
			return -1;
		}
		// Comparables are built before the comparer is created, since the comparer takes
		// _schemaComparables.
		this.ensureComparables(this.getActualSchema());
		DataSourcePropertiesComparer comparer = this.getPrimaryKeyComparer();
		// With section content hidden and headers shown as normal rows, each section is one row,
		// so its position is the row index. A match compares group key values only.
		if (this.getHasGroups() && this.getShouldEmitSectionHeaders() && !this.getIsSectionContentVisible() && this.getIsSectionHeaderNormalRow() && this._sectionMap.getSections().getCount() > 0)
		{
			for (int j = 0; j < this._sectionMap.getSections().getCount(); j++)
			{
				SectionData secData = this._sectionMap.getSections().inner[j];
				DataSourceSpecialRow row = new DataSourceSpecialRow();
				for (int i = 0; i < secData.getSectionKeyNames().length; i++)
				{
					row.setSectionValue(secData.getSectionKeyNames()[i], secData.getSectionKeyValues()[i]);
				}
	
				if (comparer.compareToKey(row, keyValues) == 0)
				{
					return j;
				}
			}
		}
		FastIterationDictionary__2<Object, LRUCacheItem__2<Object, IDataSourcePage>> pages = this._actualPages.getInnerCache();
		List__1<Object> keys = pages.getKeyList();
		List__1<LRUCacheItem__2<Object, IDataSourcePage>> values = pages.getValueList();
		int pageCount = values.getCount();
		List__1<Boolean> removedList = pages.getRemovedList();
	
		int j;
		for (int i = 0; i < pageCount; i++)
		{
			if (removedList.inner[i])
			{
				continue;
			}
	
			IDataSourcePage page = values.inner[i].getValue();
			int pageItemCount = page.count();
			for (j = 0; j < pageItemCount; j++)
			{
				Object next = page.getItemAtIndex(j);
				// Same scan as indexOfItem, but matching by primary key; a hit gives a real index.
				if (comparer.compareToKey(next, keyValues) == 0)
				{
					return ((Integer)keys.inner[i]) * this.getActualPageSize() + j;
				}
			}
	
		}
	
	
		if (this.getActualDataProvider() != null)
		{
			if (this.getActualDataProvider().getIsKeyIndexLookupSupported())
			{
				return this.getActualDataProvider().indexOfKey(keyValues);
			}
			else
			{
				return -1;
			}
		}
		else
		{
			return -1;
		}
	}
	
	//Returns a comparer that will be used to search for a specific item by its primary key.
	DataSourcePropertiesComparer getPrimaryKeyComparer()
	{
		// All keys are ascending; only equality (compareToKey == 0) is used here.
		int size = this.getActualPrimaryKey().length;
		ListSortDirection[] sort = new ListSortDirection[size];
		for (int i = 0; i < size; i++)
		{
			sort[i] = ListSortDirection.ASCENDING;
		}
		DataSourcePropertiesComparer comparer = new DataSourcePropertiesComparer(this.getActualPrimaryKey(), sort, this._schemaComparables, this);
		return comparer;
	}
	
	/**
	 * Returns the sticky priority for the row at the provided index.
	 */
	public int getStickyRowPriority(int index)
	{
		DataSourceRowType displayType = this.getRowType(index);
		switch (displayType)
		{
			// Sticky headers should sort/filter in proportion to their level, so that groups/sections don't overlap unnecessarily.
			// Most nested groups are first.
			// Sticky footers are similar but are calculated for display later due to them collapsing with the prior header.
			case SECTION_HEADER:
				// Example: a level 0 header gets 100 and a level 2 header gets 98. The footer of
				// the same level gets one less.
				return 100 - this.getRowLevel(index);
			case SECTION_FOOTER:
				return 99 - this.getRowLevel(index);
	
			// Summary rows are made sticky by an outer grouping.
			case SUMMARY_ROW_SECTION:
				return 2;
	
			// Root summaries are at the bottom so they have the lowest priority regardless of
			// whether we show other summary rows at the bottom of sections
			case SUMMARY_ROW_ROOT:
				return 3;
	
			// Shifted rows are somewhat sticky, but probably should not prevent sticking of group rows above
			case SHIFTED_ROW:
				return 2;
	
			// This should only occur for certain normal view modes where the section header is enabled and not using the header row display mode.
			case NORMAL:
			default:
				return 1;
		}
	}
	
	/**
	 * Unpins any pinned row at the given array of key values and fully resets the pinning state.
	 */
	public void unpinRow(Object[] keyValues)
	{
		super.unpinRow(keyValues);
	}
	
	/**
	 * Pins a rows at an index, ensuring the viewport is rearranged so that the row is visible and fully displayable.
	 */
	public void pinRow(Object[] keyValues)
	{
		super.pinRow(keyValues);
	}
	
	/**
	 * Determines whether a specific row is pinned at the specified index.
	 */
	public boolean isRowPinned(int index)
	{
		return super.isRowPinned(index);
	}
	
	/**
	 * Returns the display indexes of sticky rows from the root section of startIndex through the
	 * section of endIndex, plus root summaries. Returns null without groups or summaries, or when
	 * either section cannot be found.
	 */
	public int[] getStickyRowsInRange(int startIndex, int endIndex)
	{
		// Only applies when grouping or summaries are in use.
		if ((this.getGroupDescriptions() != null && this.getGroupDescriptions().getAll().getCount() != 0) || (this.getSummaryDescriptions() != null && this.getSummaryDescriptions().getAll().getCount() != 0))
		{
			SectionData startSection = this.getSection(startIndex);
			SectionData endSection = this.getSection(endIndex);
	
			if (this._sectionMap.getSections().getCount() > 0)
			{
	
				if (this._sectionMap.getSections().getCount() == 1)
				{
					startSection = this._sectionMap.getSections().inner[0];
					endSection = this._sectionMap.getSections().inner[0];
				}
				else
				{
					startSection = this._sectionMap.getSection(startIndex);
					if (startSection != null)
					{
						// Walks up to the top-level ancestor so its headers are included.
						while (startSection.getParentSection() != -1)
						{
							startSection = this._sectionMap.getSections().inner[startSection.getParentSection()];
						}
					}
	
					endSection = this._sectionMap.getSection(endIndex);
					// Indexes in the root summary area belong to no section, so the last section
					// ends the range.
					if (endIndex >= this.getActualCount() - this.getRootSummaryRowCount())
					{
						endSection = this._sectionMap.getLastSection();
					}
				}
	
			}
			else if (this.getRootSummaryRowCount() > 0)
			{
				// Without sections only root summaries are sticky, and this path leaves the cached
				// geometry untouched.
				IntList result = new IntList();
				int summaryStart = this.getActualCount() - this.getRootSummaryRowCount();
				for (int i = summaryStart; i < this.getActualCount(); i++)
				{
					result.add(i);
				}
				return result.toArray();
			}
	
			if (startSection == null || endSection == null)
			{
				return null;
			}
	
	
			// When the section geometry and root summary count are unchanged, the previous array
			// itself is returned and is shared between calls.
			if (startSection.getSectionIndex() == this._lastStartSection && startSection.getPinnedCount() == this._lastStartSectionPinCount && startSection.getSectionStartIndex() == this._lastStartSectionStartIndex && startSection.getSectionEndIndex() == this._lastStartSectionEndIndex && startSection.getSummaryTopCount() == this._lastStartSummaryTopCount && startSection.getSummaryBottomCount() == this._lastStartSummaryBottomCount && endSection.getSectionIndex() == this._lastEndSection && endSection.getPinnedCount() == this._lastEndSectionPinCount && endSection.getSectionStartIndex() == this._lastEndSectionStartIndex && endSection.getSectionEndIndex() == this._lastEndSectionEndIndex && endSection.getSummaryTopCount() == this._lastEndSummaryTopCount && endSection.getSummaryBottomCount() == this._lastEndSummaryBottomCount && this.getRootSummaryRowCount() == this._lastRootSummaryCount)
			{
				return this._pinnedRowsInOrder;
			}
			else
			{
				this._lastStartSection = startSection.getSectionIndex();
				this._lastEndSection = endSection.getSectionIndex();
				this._lastStartSectionPinCount = startSection.getPinnedCount();
				this._lastEndSectionPinCount = endSection.getPinnedCount();
				this._lastStartSectionStartIndex = startSection.getSectionStartIndex();
				this._lastEndSectionStartIndex = endSection.getSectionStartIndex();
				this._lastStartSectionEndIndex = startSection.getSectionEndIndex();
				this._lastEndSectionEndIndex = endSection.getSectionEndIndex();
				this._lastEndSummaryTopCount = endSection.getSummaryTopCount();
				this._lastEndSummaryBottomCount = endSection.getSummaryBottomCount();
				this._lastStartSummaryTopCount = startSection.getSummaryTopCount();
				this._lastStartSummaryBottomCount = startSection.getSummaryBottomCount();
				this._lastRootSummaryCount = this.getRootSummaryRowCount();
			}
	
			IntList list = new IntList();
	
			for (int i = startSection.getSectionIndex(); i <= endSection.getSectionIndex(); i++)
			{
				SectionData s = this._sectionMap.getSections().inner[i];
				int offset = s.resolveHeaderCount();
	
				if (this.getShouldEmitSectionHeaders() && this.getHasGroups())
				{
					// Headers without a key are skipped. The loop stops at the first collapsed
					// header, since deeper headers are hidden.
					for (int j = 0; j < s.getHeaderStates().length; j++)
					{
						if (s.getHeaderExpansionKeys()[j] != null)
						{
							list.add(s.getSectionStartIndex() + s.getHeaderOffsets()[j]);
						}
						if (s.getHeaderStates()[j] == false)
						{
							break;
						}
	
					}
	
				}
	
				if (s.getIsSectionContentVisible())
				{
	
					//In the case of summaries at the top of the hierarchy, we will ignore the offset by the pinned rows of the header.
					for (int j = 0; j < s.getSummaryTopCount(); j++)
					{
						// Top summaries come right after the headers.
						list.add(s.getSectionStartIndex() + j + offset);
					}
	
					if (this.getShouldEmitShiftedRows())
					{
						for (int pc = 0; pc < s.getPinnedCount(); pc++)
						{
							list.add(s.getSectionStartIndex() + pc + s.getHeaderStates().length);
						}
					}
	
					//Bottom summary pinning logic section starts here.
					if (this.getSummaryScope() == DataSourceSummaryScope.BOTH || this.getSummaryScope() == DataSourceSummaryScope.GROUPS)
					{
						if (this.getIncludeSummaryRowsInSection() && this.getIsSectionSummaryRowsAtBottom())
						{
							for (int lfc = s.getSummaryBottomCount() - 1; lfc >= 0; lfc--)
							{
								if (this.getShouldEmitSectionFooters())
									list.add(s.getSectionEndIndex() - offset - lfc );
								else
									list.add(s.getSectionEndIndex() - lfc );
							}
						}
					}
					//Bottom summary pinning logic section ends here.
				}
	
				if (this.getShouldEmitSectionFooters() && this.getHasGroups())
				{
					// Footers are read from the deepest level outward, stopping at the first
					// collapsed level.
					for (int lfc = s.getHeaderStates().length - 1; lfc >= 0; lfc--)
					{
						if (s.getHeaderStates()[lfc] == false)
						{
							break;
						}
						else
						{
							list.add(s.getSectionEndIndex() - lfc);
						}
					}
				}
	
			}
	
			//Root summary rows pinning logic starts here
			for (int ss = this.getActualCount() - this.getRootSummaryRowCount(); ss < this.getActualCount(); ss++)
			{
				list.add(ss);
			}
			//Root rows with bottom summary pinning code ends here
	
			return this._pinnedRowsInOrder = list.toArray();
	
		}
		return null;
	}
	
	/**
	 * Returns whether the row at the provided position is exclusively sticky. The default implementation is to return true for all sticky rows.
	 */
	public boolean isExclusivelySticky(int index)
	{
		DataSourceRowType displayType = this.getRowType(index);
		// Section summary rows are exclusively sticky only when they sit at the bottom.
		return displayType == DataSourceRowType.SECTION_HEADER || displayType == DataSourceRowType.SECTION_FOOTER || displayType == DataSourceRowType.SUMMARY_ROW_ROOT || (this.getIsSectionSummaryRowsAtBottom() && displayType == DataSourceRowType.SUMMARY_ROW_SECTION);
	}
	
	/**
	 * Returns the row type of the row at the provided index.
	 */
	public DataSourceRowType getRowType(int index)
	{
		if (index < 0)
			return DataSourceRowType.NORMAL; //in case of emptyvalue returned in layouts.
	
		Object item = this.getItemAtIndex(index);
		DataSourceSpecialRow specRow = DataSourceSpecialRow.class.cast(Caster.dynamicCast(item, DataSourceSpecialRow.class));
		if (specRow != null)
		{
			DataSourceRowType rwtype = specRow.getRowType();
			// When section headers display as normal rows, they report NORMAL.
			if (this.getIsSectionHeaderNormalRow() && rwtype == DataSourceRowType.SECTION_HEADER)
			{
				return DataSourceRowType.NORMAL;
			}
			return rwtype;
		}
		return DataSourceRowType.NORMAL;
	}
	
	/**
	 * Returns a value indicating whether a section header at the provided index is expanded.
	 */
	public boolean getIsRowExpandedAtIndex(int index)
	{
		//For the case of isSectionContentVisible, we have fully created the data structure for all entries, so this function has been simplified.
		SectionData sec = this._sectionMap.getSection(index);
		// Indexes past the last section are checked against the last section's headers. An index
		// that is not a header falls back to the base class.
		if (sec == null)
		{
			sec = this._sectionMap.getLastSection();
		}
	
		for (int i = 0; i < sec.getHeaderExpansionKeys().length; i++)
		{
			if (sec.getHeaderExpansionKeys()[i] != null)
			{
				if (index == sec.getSectionStartIndex() + sec.getHeaderOffsets()[i])
				{
					return sec.getHeaderStates()[i];
				}
			}
		}
	
		return super.getIsRowExpandedAtIndex(index);
	}
	
	/**
	 * Sets the expansion status of the row at a given index.
	 */
	public void setIsRowExpandedAtIndex(int index, boolean value)
	{
		//For the case of isSectionContentVisible, we have fully created the data structure for all entries, so this function has been simplified.
		SectionData sec = this._sectionMap.getSection(index);
		if (sec == null)
		{
			sec = this._sectionMap.getLastSection();
		}
	
	
		for (int i = 0; i < sec.getHeaderExpansionKeys().length; i++)
		{
			if (sec.getHeaderExpansionKeys()[i] != null)
			{
				if (index == sec.getSectionStartIndex() + sec.getHeaderOffsets()[i])
				{
					String key = sec.getHeaderExpansionKeys()[i];
					// _expansionStates holds only non-default states, so returning to the default
					// removes the key. An unchanged state returns without rebuilding.
					if (this._expansionStates.containsKey(key) && this._expansionStates.getItem(key) != value)
					{
						boolean oldState = this._expansionStates.getItem(key);
						if (value == this.getIsSectionExpandedDefault())
						{
							this._expansionStates.removeKey(key);
						}
						else
						{
							this._expansionStates.setItem(key, value);
						}
						this.onRowExpansionChanged(index, oldState, value);
					}
					else if (value != this.getIsSectionExpandedDefault())
					{
						this._expansionStates.add(key, value);
						this.onRowExpansionChanged(index, getIsSectionExpandedDefault(), value);
					}
					else
					{
						return;
					}
	
					// Sections are rebuilt now. The flag makes the next refresh keep the cache and
					// group data instead of reloading them.
					this._sectionMap.clear();
	
					this.populateSections();
	
	
					this._expansionStateChanged = true;
					// A changed count is published through setActualCount; otherwise a refresh is
					// queued here.
					if (this.getActualCount() != this._sectionMap.getFullCount())
					{
						this.setActualCount(this._sectionMap.getFullCount() + this.getRootSummaryRowCount());
					}
					else
					{
						this.queueAutoRefresh();
					}
					break;
				}
	
			}
		}
	}
	
	/**
	 * Returns the level of the item at the specified index.
	 */
	public int getRowLevel(int index)
	{
		if (index < 0)
			return 0;
	
		Object item = this.getItemAtIndex(index);
		DataSourceSpecialRow specRow = DataSourceSpecialRow.class.cast(Caster.dynamicCast(item, DataSourceSpecialRow.class));
		if (specRow != null)
		{
			return specRow.getLevel();
		}
		if (this.getIsGroupingSupported())
		{
			if (this.getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT)
			{
				// In SPLIT mode data rows sit below every header level. Otherwise they sit one
				// level below the combined header once groups are loaded.
				return this.getGroupDescriptions().getAll().getCount();
			}
			else
			{
				if (this._groupInformation != null)
				{
					if (this.getGroupDescriptions().getAll().getCount() > 0)
						return 1;
				}
				return 0;
			}
		}
		return 0;
	}
	
	/**
	 * Returns the number of root summary rows.
	 */
	public int getRootSummaryRowCount()
	{
		// Zero when summary rows are not emitted, so every boundary computed from it disappears
		// too.
		if (this.getShouldEmitSummaryRows())
		{
			return this._rootSummaryRowCount;
		}
		else
		{
			return 0;
		}
	}
	
	private String combineSectionKeysAndValues(SectionData sid)
	{
		String expansionKey = "";
		for (int i = 0; i < sid.getSectionKeyNames().length; i++)
		{
			String sectionKeyName = sid.getSectionKeyNames()[i];
			String sectionKeyValue = sid.getSectionKeyValues()[i].toString();
			expansionKey += StringHelper.add(StringHelper.add(sectionKeyName, ":"), sectionKeyValue);
		}
		return expansionKey;
	}
	
	/**
	 * Builds the expansion key. COMBINED uses "name:value" for each key. SPLIT adds ":" after each
	 * value and appends the header level, so Country=US and City=NY at level 1 give
	 * "Country:US:City:NY:1". These strings key _expansionStates, so changing the format loses
	 * stored states.
	 */
	private String combineSectionKeysAndValues(SectionData sid, int index)
	{
		if (this.getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.COMBINED)
		{
			return this.combineSectionKeysAndValues(sid);
		}
	
		String expansionKey = "";
		for (int i = 0; i < sid.getSectionKeyNames().length; i++)
		{
			String sectionKeyName = sid.getSectionKeyNames()[i];
			String sectionKeyValue = sid.getSectionKeyValues()[i].toString();
			expansionKey += StringHelper.add(StringHelper.add(StringHelper.add(sectionKeyName, ":"), sectionKeyValue), ":");
		}
	
		return String.valueOf(expansionKey) + NumberUtil.intToString(index);
	}
	
	/**
	 * Gets the root summary results of the most recently loaded page. This may be null, for example if we are currently loading a new page.
	 */
	public SummaryResult[] getRootSummaryResults()
	{
		return this._summaryResults;
	}
	
	/**
	 * Returns a value indicating the summary results for rows in the specified section of rows.
	 */
	public SummaryResult[][] getSectionSummaryResults(int sectionIndex)
	{
		// Returns null when there are no sections or the index is out of range.
		if (this._sectionMap.getSections().getCount() > 0)
		{
			if (sectionIndex >= 0 && sectionIndex < this._sectionMap.getSections().getCount())
			{
				SectionData section = this._sectionMap.getSections().inner[sectionIndex];
				return section.getSummaryResults2();
			}
		}
		return null;
	}
	
	/**
	 * Copies properties from this dataSource into a newly created target data source to keep two
	 * other data sources in sync. Any specified options will not be copied over.
	 */
	public void cloneProperties(IDataSource target)
	{
		super.cloneProperties(target);
		// Only page size and cache size are copied, and only to a VirtualDataSource target.
		VirtualDataSource dataSource = VirtualDataSource.class.cast(Caster.dynamicCast(target, VirtualDataSource.class));
		if (dataSource != null)
		{
			dataSource.setPageSizeRequested(this.getPageSizeRequested());
			dataSource.setMaxCachedPages(this.getMaxCachedPages());
		}
	}
	
	/**
	 * Sets the tag that, when set on a row version, can be used to enforce concurrency checks
	 * when updating values.
	 */
	public String setConcurrencyTag(String value)
	{
		this._concurrencyTag = value;
		return value;
	}
	
	/**
	 * Gets the tag that, when set on a row version, can be used to enforce concurrency checks
	 * when updating values.
	 */
	public String getConcurrencyTag()
	{
		return this._concurrencyTag;
	}
	
	/**
	 * Updates an item's property with the provided key and value in real-time.
	 * This API lets users rapidly change values of editable properties for existing items without
	 * the need for a full refresh of the data-source (and layout) or providing the entire object.
	 * If editing over a cell UI this will refresh the display and the entry in underlying collection.
	 */
	public int updatePropertyAtKey(Object[] keyValues, String propertyName, Object value, boolean committed)
	{
		// The version is read after the base update, from the item currently found at the key.
		int index = super.updatePropertyAtKey(keyValues, propertyName, value, committed);
	
		// If version checking is supported, store the concurrency version value in a transaction state.
		if (this.getConcurrencyTag() != null && this.isCRUDSupported())
		{
			// Find the item and get its concurrency tag value at that point.
			int realIndex = this.indexOfKey(keyValues);
			if (realIndex > -1)
			{
				Object item = this.getItemAtIndex(realIndex);
	
	
				Object version = this.getActualDataProvider().getItemValue(item, this.getConcurrencyTag());
	
				if (version != null)
				{
					// Get the transaction state for the key and write the version value there.
					TransactionState state = this.getTransactionService().getState(keyValues);
					state.setVersion(version);
				}
			}
		}
		return index;
	}
	
	/**
	 * Removes the first item which has an identical key to the provided item, if one exists, from the underlying data-source.
	 * This API lets users remove an existing item without the need for a full refresh of the data-source (and layout). This will
	 * not work for any virtualized data sources nor is guaranteed for any other data sources, depending on what removal by index
	 * can do for these sources.
	 */
	public void removeItemByKey(Object[] keyValues)
	{
		// The version is read after the base removal and is found only if the item is still
		// indexed.
		super.removeItemByKey(keyValues);
	
		// If version checking is supported, store the concurrency version value in a transaction state.
		if (this.getConcurrencyTag() != null && this.isCRUDSupported())
		{
			// Find the item and get its concurrency tag value at that point.
			int realIndex = this.indexOfKey(keyValues);
			if (realIndex > -1)
			{
				Object item = this.getItemAtIndex(realIndex);
	
	
				Object version = this.getActualDataProvider().getItemValue(item, this.getConcurrencyTag());
	
				if (version != null)
				{
					// Get the transaction state for the key and write the version value there.
					TransactionState state = this.getTransactionService().getState(keyValues);
					state.setVersion(version);
				}
			}
		}
	}
	
	//Override for transaction events, which is needed to allow only certain types of transactions for this type of data source.
	protected void onTransactionEvent(TransactionEvent transactionEvent, Object eventArgs)
	{
		// Only commits are forwarded; other events are ignored.
		if (transactionEvent == TransactionEvent.COMMIT)
		{
			TransactionState[] allchanges = ((TransactionCommit)eventArgs).getChanges();
			List__1<TransactionState> adjustedTransactions = new List__1<TransactionState>(new TypeInfo(TransactionState.class));
	
			for (int i = 0; i < allchanges.length; i++)
			{
				TransactionType transType = allchanges[i].getTransactionType();
				Object key = null;
				Object value = null;
				// Deletes and updates send the key as primary-key name to value in primary key
				// order, matching the order of the values in the ID.
				if (transType == TransactionType.DEL || transType == TransactionType.UPDATE)
				{
					//Key needs to be constructed back from indexes
					
					Dictionary__2<String, Object> compositeKey = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
					Object[] modkey = (Object[])allchanges[i].getID();
					for (int innery = 0; innery < this.getActualPrimaryKey().length; innery++)
					{
						compositeKey.add(this.getActualPrimaryKey()[innery], modkey[innery]);
					}
					key = compositeKey;
				}
				// An add carries the new item in the first ID slot, and every schema property is
				// read from it.
				if (transType == TransactionType.ADD)
				{
					Dictionary__2<String, Object> newObject = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
					Object obj = ((Object[])allchanges[i].getID())[0];
					for (int outery = 0; outery < this.getActualSchema().getPropertyNames().length; outery++)
					{
						String pn = this.getActualSchema().getPropertyNames()[outery];
						Object modval = this.getActualDataProvider().getItemValue(obj, pn);
						newObject.add(pn, modval);
					}
					value = newObject;
				}
				else if (transType == TransactionType.UPDATE)
				{
					value = (Dictionary__2<String, Object>)allchanges[i].getValue();
				}
	
				// Deletes carry a null value.
				TransactionState state = new TransactionState(key, transType, value);
				state.setVersion(allchanges[i].getVersion());
				adjustedTransactions.add(state);
			}
			TransactionState[] newChanges = adjustedTransactions.toArray();
	
			if (this.getBatchStarted() != null)
			{
				this.getBatchStarted().invoke(this, new DataSourceBatchStartedEventArgs(newChanges));
			}
	
			// Handlers see the batch before it is sent to the provider.
			this.getActualDataProvider().createBatchRequest(newChanges);
		}
	}
	
	private void dataProvider_BatchCompleted(boolean succeeded, boolean refresh, String[] errors)
	{
		// The refresh is queued before handlers run.
		if (refresh)
		{
			this.queueAutoRefresh();
		}
		if (this.getBatchCompleted() != null)
		{
			this.getBatchCompleted().invoke(this, new DataSourceBatchCompletedEventArgs(succeeded, errors));
		}
	}
	
	/**
	 * Event. Indicates when a transaction batch has been created and is about to be sent to the data provider.
	 */
	
	public void setBatchStarted(DataSourceBatchStartedEventHandler value)
	{
		this.batchStarted = value;
	}
	
	public DataSourceBatchStartedEventHandler getBatchStarted()
	{
		return this.batchStarted;
	}
	
	/**
	 * Event. Indicates when a transaction batch has finished processing, regardless of whether it encountered an error.
	 */
	
	public void setBatchCompleted(DataSourceBatchCompletedEventHandler value)
	{
		this.batchCompleted = value;
	}
	
	public DataSourceBatchCompletedEventHandler getBatchCompleted()
	{
		return this.batchCompleted;
	}
	
	protected void ensureComparables(IDataSourceSchema schema)
	{
		// Needs a loaded page and uses the first item of the first cache slot. The flag stays
		// dirty when nothing is cached or that item is null, so a later call tries again.
		if (this._comparablesDirty && this._actualPages.getCount() > 0)
		{
			Object firstItem = ((IDataSourcePage)((LRUCacheItem__2[])this._actualPages.getInnerCache().getValueList().inner)[0].getValue()).getItemAtIndex(0);
			if (firstItem != null)
			{
				this._schemaComparables = this.getComparables(schema, firstItem);
				this._comparablesDirty = false;
			}
		}
	}
	
	private void aggregateItem(SectionData parentSection)
	{
	}
	
	public boolean getIsVirtual()
	{
		return true;
	}
	
	public boolean getIsBatchingEnabled()
	{
		return true;
	}
	
	public boolean getIsItemIndexLookupSupported()
	{
		return true;
	}
	
	public boolean getIsKeyIndexLookupSupported()
	{
		return true;
	}
	
	public IDataSource clone()
	{
		return null;
	}
}
