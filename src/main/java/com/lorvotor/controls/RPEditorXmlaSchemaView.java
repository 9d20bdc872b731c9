/*
 * Shows an XMLA schema as a dimensions grid and a measures grid, split by a draggable separator,
 * with an optional grid of fixed fields above the dimensions. Row lists come from the editor
 * delegate's XMLA schema, built from a map of expanded elements and any current search result.
 * preProcessFields then removes excluded fields, loads item metadata and, when enabled, drops
 * hidden fields before the lists reach the grids' data source helpers. Expanding a row records it
 * in one of two expansion maps, loading children first when needed, and animates the rows that
 * appear or disappear. setWidget supplies the data source, item and metadata that later searches
 * and expansions use.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.FieldMetadata;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Passes itself as the cell setup delegate in the column definition of each of its three grids, so
 * cellClicked and the other delegate methods below serve every grid.
 */
public class RPEditorXmlaSchemaView extends RPEditorViewBase implements CPGridViewCellSetupDelegate
{
	/**
	 * The RVXmlaItemMetadata which describe the metadata for the current xmla widget.
	 */
	protected RVXmlaItemMetadata _xmlaMetadata;
	
	/**
	 * Holds -1 while no asynchronous expansion is pending; while a load runs it holds the row
	 * being expanded, and rowExpansionChanged ignores every click until a callback sets it back to
	 * -1.
	 */
	int _expandingRowIndex = -1;	
	
	/**
	 * Taken from the constructor's canAdd flag and handed to every cell this view creates.
	 */
	boolean _dragEnabled;
	/**
	 * Maps element unique names to expanded wrappers while no search result is active;
	 * _searchExpandedElements plays the same role while one is, so expanding rows during a search
	 * leaves the normal tree state untouched.
	 */
	HashMap _expandedElements;
	HashMap _searchExpandedElements;
	
	/**
	 * Set to true in the constructor; when false, fields still receive their metadata but hidden
	 * ones stay in the lists.
	 */
	protected boolean _applyMetadataVisibility;
	
	/**
	 * Hides the measures header and grid, skips the measures search, and removes the split
	 * separator from the layout.
	 */
	private boolean _showOnlyDimensions;
	/**
	 * Each setter in this group only stores and returns the value; none relayouts or reloads, so
	 * callers must refresh the view themselves.
	 */
	public boolean setShowOnlyDimensions(boolean value)
	{		
		return ((_showOnlyDimensions)=(value));		
	}
	
	public boolean getShowOnlyDimensions()
	{		
		return _showOnlyDimensions;
	}
	
	/**
	 * Forwarded to getDimensionsData whenever the dimension rows are rebuilt.
	 */
	private boolean _showOnlyDateDimensions;
	public boolean setShowOnlyDateDimensions(boolean value)
	{		
		return ((_showOnlyDateDimensions)=(value));		
	}
	
	public boolean getShowOnlyDateDimensions()
	{		
		return _showOnlyDateDimensions;
	}
	
	private boolean _showOnlyDateHierarchies;
	public boolean setShowOnlyDateHierarchies(boolean value)
	{		
		return ((_showOnlyDateHierarchies)=(value));		
	}
	
	public boolean getShowOnlyDateHierarchies()
	{		
		return _showOnlyDateHierarchies;
	}
	
	
	/**
	 * Mirrors _showOnlyDimensions for the measures side: hides the dimensions header and grid and
	 * skips the dimensions search.
	 */
	private boolean _showOnlyMeasures;
	public boolean setShowOnlyMeasures(boolean value)
	{		
		return ((_showOnlyMeasures)=(value));		
	}
	
	public boolean getShowOnlyMeasures()
	{		
		return _showOnlyMeasures;
	}
	
	/**
	 * The fixed-fields grid is laid out only when this is true and the grid has data, and only in
	 * the layout without the split separator.
	 */
	private boolean _showFixedFields;
	public boolean setShowFixedFields(boolean value)
	{		
		return ((_showFixedFields)=(value));		
	}
	
	public boolean getShowFixedFields()
	{		
		return _showFixedFields;
	}
	
	/**
	 * Both this and _showLevels start as true in the constructor and are forwarded to every schema
	 * search and expansion; _showLevels also goes to each cell and to canExpand.
	 */
	private boolean _showSets;
	public boolean setShowSets(boolean value)
	{		
		return ((_showSets)=(value));		
	}
	
	public boolean getShowSets()
	{		
		return _showSets;
	}
	
	private boolean _showLevels;
	public boolean setShowLevels(boolean value)
	{		
		return ((_showLevels)=(value));		
	}
	
	public boolean getShowLevels()
	{		
		return _showLevels;
	}
	
	/**
	 * Holds BaseColumnSpec entries; removeExcludedFields drops fields whose name equals a spec
	 * identifier.
	 */
	private ArrayList _excludeFields;
	public ArrayList setExcludeFields(ArrayList value)
	{		
		return ((_excludeFields)=(value));		
	}
	
	public ArrayList getExcludeFields()
	{		
		return _excludeFields;
	}
	
	/**
	 * The current node for which the schema is fecthed.
	 */
	private BaseDataSource _dataSource;
	/**
	 * Called by setWidget with the data source whose id matches the widget's data source item.
	 */
	public BaseDataSource setDataSource(BaseDataSource value)
	{		
		return ((_dataSource)=(value));		
	}
	
	public BaseDataSource getDataSource()
	{		
		return _dataSource;
	}
	
	private BaseDataSourceItem _dataSourceItem;
	public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value)
	{		
		return ((_dataSourceItem)=(value));		
	}
	
	public BaseDataSourceItem getDataSourceItem()
	{		
		return _dataSourceItem;
	}
	
	/**
	 * When set, a click on a queryable field is sent here instead of toggling that row's
	 * expansion.
	 */
	public ObjectBlock onSelectedElementBlock;	
	/**
	 * Builds the child views in stacking order: search separator, dimensions header, dimensions
	 * grid, fixed-fields grid, measures header, measures grid and split separator. A progress view
	 * stays up until schemaUpdated hides it.
	 */
	public RPEditorXmlaSchemaView(WidgetEditorDelegate editorDelegate, boolean canAdd)
	{
		super(editorDelegate, null);				
		
		_dragEnabled = canAdd;
		_expandedElements = new HashMap();
		_searchExpandedElements = new HashMap();
		_applyMetadataVisibility = true;
		
		setShowSets(true);
		setShowLevels(true);
		
		// A one-pixel line in the theme's divider color at alpha 20, placed directly under the
		// search area.
		_searchSeparatorCell = new CPGridViewRowSeparatorCell("searchSeparatorCell");
		_searchSeparatorCell.setBackgroundColor(ColorUtility.applyAlphaToNativeColor(20, ThemeManager.theme().getDividerColor().getNative()));
		addView(_searchSeparatorCell);
		
		_dimensionsHeaderCell = new CPGridViewItemSectionHeaderCell(CPTheme.itemGuideStyleLarge, "dimensionsHeader");
		_dimensionsHeaderCell.setFont(ThemeManager.theme().getMediumFont());
		_dimensionsHeaderCell.setCornerRadius(0);
		_dimensionsHeaderCell.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());		
		_dimensionsHeaderCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dimensions));
		addView(_dimensionsHeaderCell);
		
		_dimensionsGrid = new CPGridView();
		_dimensionsGrid.headerHeight = 0;
		_dimensionsGrid.rowSeparatorHeight = 0;
		_dimensionsGrid.columnSpacing = ThemeManager.theme().getPadding10();
		_dimensionsGrid.rowHeight = ThemeManager.theme().getSmallHitSize();
		_dimensionsGrid.rowSpacing = 0;	
		_dimensionsGrid.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		_dimensionsGrid.setScrollbarsAlwaysVisible(false, true);
		addView(_dimensionsGrid);
		
		// Each grid's cell factory passes its own isMeasure and isFixedField flags, so createCell
		// knows which grid a cell belongs to when deciding indentation and which expansion map to
		// read.
		_dimensionsDsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
		{
			public CPGridViewCellBase invoke(String identifier)
			{
				return createCell(identifier, false, false);
			}																							
		}));
		_dimensionsGrid.setDataSource(_dimensionsDsh);
		
		_fixedFieldsGrid = new CPGridView();
		_fixedFieldsGrid.headerHeight = 0;
		_fixedFieldsGrid.rowSeparatorHeight = 0;
		_fixedFieldsGrid.columnSpacing = ThemeManager.theme().getPadding10();
		_fixedFieldsGrid.rowHeight = ThemeManager.theme().getSmallHitSize();
		_fixedFieldsGrid.rowSpacing = 0;	
		_fixedFieldsGrid.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		addView(_fixedFieldsGrid);
		
		_fixedFieldsDsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
        {
            public CPGridViewCellBase invoke(String identifier)
            {
                return createCell(identifier, false, true);
            }                                                                                       
        }));
		_fixedFieldsGrid.setDataSource(_fixedFieldsDsh);
		
		// Runs once the fixed-fields grid and its helper exist, because setFixedFields writes to
		// both; it returns without effect if the delegate or its widget proxy is null.
		loadFixedFields();
		
		_measuresHeaderCell = new CPGridViewItemSectionHeaderCell(CPTheme.itemGuideStyleLarge, "measuresHeader");		
		_measuresHeaderCell.setFont(ThemeManager.theme().getMediumFont());
		_measuresHeaderCell.setCornerRadius(0);
		_measuresHeaderCell.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());		
		_measuresHeaderCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.measures));
		addView(_measuresHeaderCell);
		
		_measuresGrid = new CPGridView();
		_measuresGrid.headerHeight = 0;
		_measuresGrid.rowSeparatorHeight = 0;		
		_measuresGrid.columnSpacing = ThemeManager.theme().getPadding10();
		_measuresGrid.rowHeight = ThemeManager.theme().getSmallHitSize();
		_measuresGrid.rowSpacing = 0;	
		_measuresGrid.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		_measuresGrid.setScrollbarsAlwaysVisible(false, true);
		addView(_measuresGrid);
		
		_measuresDsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
		{
			public CPGridViewCellBase invoke(String identifier)
			{
				return createCell(identifier, true, false);
			}																							
		}));
		_measuresGrid.setDataSource(_measuresDsh);
		
		_splitSeparator = new CPResizerView();
		_splitSeparator.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());		
		// The separator starts halfway; while it is dragged, sizeChanged re-runs the layout, which
		// reads position to split the available height.
		_splitSeparator.position = .5;
		_splitSeparator.dragMove = new PointExecutionBlock() 
		{
			public void invoke(int x, int y)
			{
				sizeChanged(getCurrentWidth(), getCurrentHeight());
			}	
		};
		
		addView(_splitSeparator);
		
		_dimensionsGridExpanded = false;
		_measuresGridExpanded = false;
		// Used only in the layout without the separator; with the separator, position sets the
		// split instead.
		_dimensionsHeightRatio = .6;
		
		showProgressView();
		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
	}
	
	/**
	 * Redraws both grids after the widget changes; the null checks cover calls made before the
	 * grids exist.
	 */
	@Override
	public void widgetUpdated(boolean refresh)
	{
		super.widgetUpdated(refresh);
		
		if(_dimensionsGrid != null)
		{
			_dimensionsGrid.updateData(true);
		}
		
		if(_measuresGrid != null)
		{
			_measuresGrid.updateData(true);
		}
	}
	
	protected CPGridViewSingleFieldMultiColumnDataSourceHelper _dimensionsDsh;	
	protected CPGridViewSingleFieldMultiColumnDataSourceHelper _measuresDsh;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _fixedFieldsDsh;
	
	/**
	 * Returns the grids' column spacing so the search field lines up with the grid cells.
	 */
	protected int searchHorizontalPadding()
	{
		return _dimensionsGrid.columnSpacing;
	} 
	
	HashMap _dimensionsSearchResult;
	String _currentDimensionsSearchTerm;
	HashMap _measuresSearchResult;
	
	/**
	 * The dimensions search is skipped when only measures are shown, and the measures search when
	 * only dimensions are shown.
	 */
	protected void executeFieldsSearch(String searchTerm)
	{
		if(!getShowOnlyMeasures())
		{
			searchDimensions(searchTerm);
		}
		
		if(!getShowOnlyDimensions())
		{
			searchMeasures(searchTerm);		
		}
	}
	
	/**
	 * Runs synchronously, unlike the dimensions search. A null or empty term clears the result and
	 * rebuilds the tree as it was; a non-empty term also expands first-level items so matches
	 * appear under their parents.
	 */
	private void searchMeasures(String term)
	{
		if(term != null && term.length() != 0)
		{
			_measuresSearchResult = _editorDelegate.getXmlaSchema().searchMeasures(term);			
		}
		else
		{
			_measuresSearchResult = null;
		}
		
		updateTreeData(true, true, _measuresSearchResult != null, null); 				
	}
	
	class SearchDimensionsState
	{
		public CPGridView progressView;
	}
	
	/**
	 * Searches asynchronously and shows a progress indicator on the dimensions grid until the
	 * results are applied. Example: typing "sa" and then "sal" leaves "sal" as the current term,
	 * so a late result for "sa" fails the comparison and is discarded. An empty term clears the
	 * current term and result, rebuilds without expanding and hides the progress.
	 */
	final private void searchDimensions(final String term)
	{
		final SearchDimensionsState state = new SearchDimensionsState();
		if(term != null && term.length() != 0)
		{		
			_currentDimensionsSearchTerm = term;
			
			state.progressView = _dimensionsGrid;
			ProgressHelper.showProgress(state.progressView);			
			
			_editorDelegate.getXmlaSchema().searchDimensions(getDataSource(), getDataSourceItem(), getShowLevels(), getShowSets(), term, new DoubleObjectBlock() 
			{				
				@Override
				public void invoke(Object object1, Object object2) 
				{				
					String resultTerm = (String)object1;
					//Ignore results that belong to an outdated search term.
					if(_currentDimensionsSearchTerm != null && resultTerm.equals(_currentDimensionsSearchTerm))
					{
						_dimensionsSearchResult = (HashMap)object2;
						updateTreeData(false, true, true, new ExecutionBlock() 
						{							
							@Override
							public void invoke() 
							{
								//Hide the progress view
								ProgressHelper.hideProgress(state.progressView, false);										
							}							
						});
					}
				}
			});			
		}
		else
		{
			_currentDimensionsSearchTerm = null;
			_dimensionsSearchResult =  null;
			updateTreeData(false, true, false, new ExecutionBlock() 
			{						
				@Override
				public void invoke() 
				{
					//Hide the progress view
					ProgressHelper.hideProgress(_dimensionsGrid, false);
				}							
			});
		}				
	}			
	
	/**
	 * Order matters here: excluded fields go first, metadata then loads into the remaining fields,
	 * and only after that are hidden fields filtered, so the visibility test runs on fields whose
	 * metadata has been applied.
	 */
	protected ArrayList preProcessFields(ArrayList fields)
	{
		fields = removeExcludedFields(fields);
		
		if(_xmlaMetadata != null && !_xmlaMetadata.getIsEmpty())
		{
			loadXmlaMetadata(fields);
			
			if(_applyMetadataVisibility)
			{
				fields = removeHiddenFields(fields);
			}
		}
		
		return fields;
	}
	
	/**
	 * A parent counts as hidden when it is not visible or is hidden by inheritance. The walk
	 * recurses into every child that has children, passing that child as the next parent. With
	 * updateItems set, a child under a hidden parent is itself marked hidden, and that state then
	 * carries down to the next level.
	 */
	protected void updateVisibilityForChildren(IRPEditorXMLAFieldWrapper parentField, boolean updateItems)
	{
		boolean isParentHidden = !RVCatalogMetadataHelper.isXmlaFieldVisible(parentField) || parentField.getIsHiddenByInheritance();
        ArrayList children = parentField.getChildren();
        if (children != null && children.size() > 0)
        {
            int count = children.size();
            for (int i = 0; i < count; i++)
            {
            	IRPEditorXMLAFieldWrapper field = (IRPEditorXMLAFieldWrapper)children.get(i);
            	if(updateItems)
            	{
            		// A child with no metadata under a visible parent is left as it is; metadata
            		// is created only when a hidden flag must be written.
            		if (isParentHidden || field.getMetadata() != null)
                    {
                        if (field.getMetadata() == null)
                        {
                            field.setMetadata(new FieldMetadata());
                        }

                        //We don't want to remove it from the hierarchy, just hide it
                        field.getMetadata().setIsHidden(isParentHidden);
                    }

                    // Gives subclasses a chance to react to each child whose visibility was
                    // reapplied; the parent's partially-hidden flag is cleared after each child.
                    fieldUpdated(field);
                    RVCatalogMetadataHelper.setXmlaFieldPartiallyHidden(parentField, false);
            	}
            	
                if (field.getChildren() != null && field.getChildren().size() > 0)
                {
                    updateVisibilityForChildren(field, updateItems);
                }
            }
        }
	}
	
	/**
	 * Empty hook, called once for each child that updateVisibilityForChildren processes with
	 * updateItems set.
	 */
	protected void fieldUpdated(IRPEditorXMLAFieldWrapper field)
	{
		
	}
	
	/**
	 * Chooses the metadata lookup by wrapper type. Dimension and measure wrappers load metadata
	 * into their underlying XMLA element or measure. Folder and measure group wrappers get
	 * metadata assigned, looked up by container unique name and folder name or by group name.
	 * Wrappers of any other type receive no metadata.
	 */
	private void loadXmlaMetadata(ArrayList fields)
	{
		int count = fields.size();
        for (int i = 0; i < count; i++)
        {
        	IRPEditorXMLAFieldWrapper field = (IRPEditorXMLAFieldWrapper)fields.get(i);
        	if(field instanceof RPEditorXMLADimensionFieldWrapper)
        	{
        		_xmlaMetadata.loadMetadataInDimensionElement(((RPEditorXMLADimensionFieldWrapper)field).getXmlaElement());
        	}
        	else if(field instanceof RPEditorXMLAMeasureFieldWrapper)
        	{
        		_xmlaMetadata.loadMetadataInMeasure(((RPEditorXMLAMeasureFieldWrapper)field).getXmlaMeasure());
        	}
        	else if(field instanceof RPEditorXMLAFolderWrapper)        		        		         	
        	{
        		RPEditorXMLAFolderWrapper folderField = (RPEditorXMLAFolderWrapper)field;
        		field.setMetadata(_xmlaMetadata.getMetadataForFolder(folderField.getContainerUniqueName(), folderField.getFolderName()));        		        		
        	}
        	else if(field instanceof RPEditorXMLAMeasureGroupWrapper)
        	{
        		RPEditorXMLAMeasureGroupWrapper mgw = (RPEditorXMLAMeasureGroupWrapper)field;
        		field.setMetadata(_xmlaMetadata.getMetadataForGroup(mgw.getGroupName()));
        	}
		           	        
        	updateVisibilityForChildren(field, false);
        }
	}
	
	/**
	 * Changes the passed list in place and returns that same list. For each spec, only the first
	 * field with a matching name is removed, and specs with a null identifier are skipped.
	 * Example: excluding "Sales" from [Date, Sales, Region] leaves [Date, Region].
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ArrayList removeExcludedFields(ArrayList fields)
	{
		if(getExcludeFields() != null)
		{
			for(int i = 0; i < getExcludeFields().size(); i++)
			{
				BaseColumnSpec column = (BaseColumnSpec)getExcludeFields().get(i);
				if(column.getIdentifier() == null){ continue; }
				
				for(int j = 0; j < fields.size(); j++)
				{
					RPEditorFieldWrapper field = (RPEditorFieldWrapper)fields.get(j);
					if(column.getIdentifier().equals(field.getName()))
					{
						fields.remove(field);
						break;
					}					
				}				
			}
		}
		
		return fields;
	}
	
	/**
	 * Filters only the top-level entries into a new list; children of the entries that are kept
	 * are not examined here.
	 */
	private ArrayList removeHiddenFields(ArrayList fields)
	{
		if(_xmlaMetadata.getIsEmpty()){ return fields; }
		ArrayList visibleFields = new ArrayList();
        
		int count = fields.size();
        for (int i = 0; i < count; i++)
        {
        	IRPEditorXMLAFieldWrapper field = (IRPEditorXMLAFieldWrapper)fields.get(i);
        	if(RVCatalogMetadataHelper.isXmlaFieldVisible(field))
        	{
        		visibleFields.add(field);
        	}
        }
        
        return visibleFields;
	}
	
	/**
	 * Rebuilds both lists from the current expansion maps and search state, runs them through
	 * preProcessFields, hides the initial progress view and redraws both grids.
	 */
	public void schemaUpdated(ArrayList fixedFields)
	{		
		_searchCell.enableSearch();
		ArrayList dimensions = _editorDelegate.getXmlaSchema().getDimensionsData(getCurrentlyExpandedElements(false), _currentDimensionsSearchTerm, _dimensionsSearchResult, getShowLevels(), getShowOnlyDateDimensions(), getShowOnlyDateHierarchies());		
		dimensions = preProcessFields(dimensions);
		_dimensionsDsh.setData(dimensions);
		
		ArrayList measures = _editorDelegate.getXmlaSchema().getMeasuresData(getCurrentlyExpandedElements(true), _measuresSearchResult);		
		measures = preProcessFields(measures);
		_measuresDsh.setData(measures);
		
		hideProgressView();

		_dimensionsGrid.updateData(true);		
		_measuresGrid.updateData(true);
	}
	
	/**
	 * The two checks are independent; if both were true, the second call would replace the fixed
	 * fields set by the first, because setFixedFields overwrites the helper's data.
	 */
	private void loadFixedFields()
	{
		if(_editorDelegate == null || _editorDelegate.getWidgetProxy() == null) { return; } 
		
		if(_editorDelegate.getWidgetProxy().isGoogleAnalyticsWidget())
		{
			loadGoogleAnalyticsFixedFields();		
		}
		
		if(_editorDelegate.getWidgetProxy().isGoogleAdsWidget())
		{
			loadGoogleAdsFixedFields();
		}       
	}
	
	/**
	 * Builds two fixed entries, a regular segment hierarchy and a date hierarchy, each using its
	 * own unique name as its dimension unique name.
	 */
	private void loadGoogleAnalyticsFixedFields()
	{
		ArrayList fixedFields = new ArrayList();
		XmlaHierarchy hierarchy = new XmlaHierarchy();
		hierarchy.setCaption(NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAnalyticsSegment));
		hierarchy.setUniqueName("ga:segment");
		hierarchy.setDimensionType(DashboardXmlaDimensionEnumType.REGULAR);
		hierarchy.setDimensionUniqueName(hierarchy.getUniqueName());	  
		RPEditorXMLADimensionFieldWrapper segmentHierarchy = new RPEditorXMLADimensionFieldWrapper(hierarchy, ProviderKeys.googleAnalyticsProviderKey);
		fixedFields.add(segmentHierarchy);
		
		hierarchy = new XmlaHierarchy();
		hierarchy.setCaption(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateRange));
		hierarchy.setUniqueName("ga:date");        
		hierarchy.setDimensionType(DashboardXmlaDimensionEnumType.DATE);
		hierarchy.setDimensionUniqueName(hierarchy.getUniqueName());
        RPEditorXMLADimensionFieldWrapper dateRange = new RPEditorXMLADimensionFieldWrapper(hierarchy, ProviderKeys.googleAnalyticsProviderKey);
        fixedFields.add(dateRange);
        
        setFixedFields(fixedFields);
	}
	
	/**
	 * Builds a single date-range entry keyed by the provider model's date segment name.
	 */
	private void loadGoogleAdsFixedFields()
	{
		ArrayList fixedFields = new ArrayList();

		XmlaHierarchy hierarchy = new XmlaHierarchy();
		hierarchy.setCaption(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateRange));
		hierarchy.setUniqueName(GoogleAdsProviderModel.SEGMENTS_DATE);             
		hierarchy.setDimensionType(DashboardXmlaDimensionEnumType.DATE);
		hierarchy.setDimensionUniqueName(hierarchy.getUniqueName());
		RPEditorXMLADimensionFieldWrapper dateRange = new RPEditorXMLADimensionFieldWrapper(hierarchy, ProviderKeys.googleAdsProviderKey);
		fixedFields.add(dateRange);

		setFixedFields(fixedFields);
	}
	
	/**
	 * Replaces the whole fixed-fields list and redraws the fixed-fields grid.
	 */
	private void setFixedFields(ArrayList fixedFields)
	{
		_fixedFieldsDsh.setData(fixedFields);
		_fixedFieldsGrid.updateData(true);
	}
	
	/**
	 * Uses the search map for a side whenever that side has a non-null search result, and the
	 * normal map otherwise.
	 */
	private HashMap getCurrentlyExpandedElements(boolean isMeasure)
	{
		return (isMeasure ? _measuresSearchResult : _dimensionsSearchResult) != null ? 
				_searchExpandedElements : _expandedElements;
	}
	
	CPGridViewRowSeparatorCell _searchSeparatorCell;
	protected CPGridViewItemSectionHeaderCell _dimensionsHeaderCell;
	protected CPGridView _dimensionsGrid;
	CPGridView _fixedFieldsGrid;
	protected CPGridViewItemSectionHeaderCell _measuresHeaderCell;
	protected CPGridView _measuresGrid;
	CPResizerView _splitSeparator;
	boolean _dimensionsGridExpanded;
	boolean _measuresGridExpanded;
	double _dimensionsHeightRatio;	
	protected boolean _hideHeaderCell;
	/**
	 * Grids are made narrower by this amount on the right, while headers and separators keep the
	 * full width.
	 */
	public int rightInset;
	
	/**
	 * Stacks the children from the running _top position left by the base layout. Example with
	 * height 600, _top at 0, both sections shown, header height 48, separator height 32 and a
	 * 1-pixel line: the content height is 600 - 96 - 1 - 32 = 471. At position .5 the dimensions
	 * get (int)(471 - 235.5) = 235 and the measures get 236.
	 */
	public void layoutContent(int x, int y, int width, int height)
	{
		super.layoutContent(x, y, width, height);
		
		int right = width - rightInset;
		// Two headers are subtracted when both sections are shown, and one otherwise.
		int tableHeaderCount = !getShowOnlyMeasures() && !getShowOnlyDimensions() ? 2 : 1;
		int itemHeaderHeight = _hideHeaderCell ? 0 : ThemeManager.theme().getMediumHitSize();
		int separatorHeight = NativeUIUtility.utility().densify(1);
		int splitSeparatorHeight = ThemeManager.theme().getSmallHitSize();
		
		measureView(_searchSeparatorCell, x, _top, width, separatorHeight);
		_top += separatorHeight;
		
		boolean showDivider = !getShowOnlyMeasures() && !getShowOnlyDimensions();
		
		// When headers are hidden, itemHeaderHeight is 0, so nothing is reserved for them.
		int tableContentHeight = height - (itemHeaderHeight * tableHeaderCount) - (_top) - (showDivider ? splitSeparatorHeight : 0);
		// These ratio-based heights survive only in the branch without the separator; the
		// separator branch recomputes both heights from its position.
		int dimensionsHeight = getShowOnlyDimensions() || _dimensionsGridExpanded ? tableContentHeight : (int)(tableContentHeight * _dimensionsHeightRatio);
		int measuresHeight = getShowOnlyMeasures() || _measuresGridExpanded ? tableContentHeight : (int)(tableContentHeight * (1 - _dimensionsHeightRatio));
		_measuresHeaderCell.setIsHidden(getShowOnlyDimensions());
		_measuresGrid.setIsHidden((_dimensionsGridExpanded && !getShowOnlyMeasures()) || getShowOnlyDimensions());
		_dimensionsHeaderCell.setIsHidden(getShowOnlyMeasures());
		_dimensionsGrid.setIsHidden(_measuresGridExpanded || getShowOnlyMeasures());
		_splitSeparator.setIsHidden(!showDivider);
		// Giving the separator the content height lets position turn directly into pixel heights;
		// a larger position makes the dimensions grid smaller.
		_splitSeparator.size = tableContentHeight;
		
		if(showDivider)
		{
			dimensionsHeight = (int)(_splitSeparator.size - (_splitSeparator.size * _splitSeparator.position));
			measuresHeight = _splitSeparator.size - dimensionsHeight;
							
			if(!_hideHeaderCell)
			{
				measureView(_dimensionsHeaderCell, 0, _top, width, itemHeaderHeight);
				_top += itemHeaderHeight;
			}											
												
			measureView(_dimensionsGrid, x, _top, right, dimensionsHeight);
			_top += dimensionsHeight;					
								
			measureView(_splitSeparator, 0, _top, width, splitSeparatorHeight);
			_top += splitSeparatorHeight;
								
			if(!_hideHeaderCell)
			{
				measureView(_measuresHeaderCell, 0, _top, width, itemHeaderHeight);
				_top += itemHeaderHeight;
			}
			
			measureView(_measuresGrid, x, _top, right, measuresHeight);						
		}
		else
		{
			if(!getShowOnlyMeasures())
			{
				// The fixed-fields grid takes one header height for a single field and two header
				// heights for two or more, and that space is taken from the dimensions grid. It is
				// handled only in this branch.
				if (getShowFixedFields() == false || _fixedFieldsDsh.getData() == null || _fixedFieldsDsh.getData().size() <= 0)
				{
					_fixedFieldsGrid.setIsHidden(true);					
				}
				else
				{
					int height_ = _fixedFieldsDsh.getData().size() == 1 ? itemHeaderHeight : itemHeaderHeight * 2;
					_fixedFieldsGrid.setIsHidden(false);
					dimensionsHeight -= height_;
					measureView(_fixedFieldsGrid, 0, _top, right, height_);					
					_top += height_;
				}
				
				if(!_hideHeaderCell)
				{
					measureView(_dimensionsHeaderCell, 0, _top, width, itemHeaderHeight);
					_top += itemHeaderHeight;
				}
				
				// When the measures grid is expanded, the dimensions grid is hidden and _top does
				// not move.
				if(!_dimensionsGrid.getIsHidden())
				{
					measureView(_dimensionsGrid, x, _top, right, dimensionsHeight);
					_top += dimensionsHeight;
				}									
			}
			
			if(!getShowOnlyDimensions())
			{
				if(!_hideHeaderCell)
				{
					measureView(_measuresHeaderCell, 0, _top, width, itemHeaderHeight);
					_top += itemHeaderHeight;
				}
							
				if(!_measuresGrid.getIsHidden())
				{
					measureView(_measuresGrid, x, _top, right, measuresHeight);
				}		
			}			
		}
	}	
	
	/**
	 * Wires three callbacks into each cell: the indentation decision, a lookup of the expansion
	 * map, and the expansion toggle. The map is looked up on every call, so cells follow the
	 * switch between the search map and the normal map.
	 */
	private CPGridViewCellBase createCell(String identifier, final boolean isMeasure, final boolean isFixedField)
	{
		RPEditorXmlaCell cell = createNewCellInstance(identifier, _dragEnabled, getShowLevels(), 
				new BoolForObjectBlock()
				{
					public boolean invoke(Object cell)
					{
						RPEditorFieldWrapper field = (RPEditorFieldWrapper)((RPEditorXmlaCell)cell).getData();
						return shouldIndentCell(field.getName(), isMeasure, isFixedField);
					}										
				}, new ObjectExecutionBlock()
				{
					public Object invoke()
					{
						return getCurrentlyExpandedElements(isMeasure);
					}				
				},															
				new DoubleObjectBlock()
				{
					public void invoke(Object field, Object insertPosition)
					{
						rowExpansionChanged((RPEditorFieldWrapper)field, ((Integer)insertPosition).intValue());
					}
				});		
		cell.setIsFixedField(isFixedField);
		return cell;
	}
	
	/**
	 * Override point for subclasses that need a different cell type.
	 */
	protected RPEditorXmlaCell createNewCellInstance(String identifier, boolean draggable, boolean showLevels, BoolForObjectBlock indentBlock, ObjectExecutionBlock expandedElementsBlock, DoubleObjectBlock expansionChanged)
	{
		return new RPEditorXmlaCell(identifier, _dragEnabled, showLevels, indentBlock, expandedElementsBlock, expansionChanged);
	}
	
	/**
	 * Fixed fields are never indented. When the schema disables the default measures group, only
	 * dimension cells are indented; otherwise every cell is.
	 */
	private boolean shouldIndentCell(String identifier, boolean isMeasure, boolean isFixedField)
	{
		if(isFixedField) { return false; }
		
		if(_editorDelegate.getXmlaSchema() != null && _editorDelegate.getXmlaSchema().getDisableXmlaMeasuresDefaultGroup())	    	  
    	{	      
			return !isFixedField && !isMeasure;
    	}	   
			
		return true;
	}
	
	class RowExpansionChangedState
	{
		public boolean isMeasure;
		public RPEditorXmlaCell clickedCell;
		public IRPEditorXMLAFieldWrapper xf;
		public int rowIndex;
	}
	
	/**
	 * Takes one of three paths. An expanded row collapses at once. A row whose children are
	 * already loaded expands at once. Any other row loads its children asynchronously before
	 * expanding.
	 */
	private void rowExpansionChanged(RPEditorFieldWrapper field, int insertPosition)
	{
		final RowExpansionChangedState state = new RowExpansionChangedState();
		state.rowIndex = insertPosition;
		
		//Debouncer. Prevent any fast execution while we are adding/removing rows
		if(_expandingRowIndex >= 0)
		{
			// Returning before the button toggle keeps an ignored click from flipping the
			// expansion arrow.
			return;
		}
		
		if(!(field instanceof IRPEditorXMLAFieldWrapper)) { return; }
		
		// Measures, measure groups and measures folders belong to the measures grid, which decides
		// which grid's cell and row list are used.
		state.isMeasure = ((field instanceof RPEditorXMLAMeasureFieldWrapper) || (field instanceof RPEditorXMLAMeasureGroupWrapper)
				|| ((field instanceof RPEditorXMLAFolderWrapper) && ((RPEditorXMLAFolderWrapper)field).getIsMeasuresFolder()));
		state.clickedCell = getExpandingCell(state.rowIndex, state.isMeasure);
		
		if(state.clickedCell != null)
		{
			state.clickedCell.toggleExpansionButton();			
		}  
		
		state.xf = (IRPEditorXMLAFieldWrapper)field;
		if (isExpanded(state.xf)) 
		{	
			setExpanded(state.xf, false);
			expansionDataReady(state.rowIndex, false, state.isMeasure);
			if(state.clickedCell != null)
			{
				state.clickedCell.setIsLoading(false);				
			}
		} 
		else 
		{				
			if(state.xf.getChildren() != null)
			{								
				//already loaded
				setExpanded(state.xf, true);
				expansionDataReady(state.rowIndex, true, state.isMeasure);
				if(state.clickedCell != null)
				{
					state.clickedCell.setIsLoading(false);				
				}
			}			
			else
			{
				// Set before the request so that clicks made while it is pending are ignored; both
				// callbacks reset it.
				_expandingRowIndex = state.rowIndex;
				_editorDelegate.getXmlaSchema().expandElement(getDataSource(), getDataSourceItem(), ((RPEditorFieldWrapper)state.xf), getShowLevels(), getShowSets(), 
				new ExecutionBlock()
				{
					public void invoke()
					{
						if(state.clickedCell != null)
						{
							state.clickedCell.setIsLoading(false);				
						}						
						_expandingRowIndex = -1;
						setExpanded(state.xf, true);
						expandedForFirstTime(state.xf);
						expansionDataReady(state.rowIndex, true, state.isMeasure);		
					}								
				}, new ObjectBlock() 
				{					
					// On failure the row stays collapsed, because the expansion map is never
					// updated, and the view-level progress is hidden.
					@Override
					public void invoke(Object object)
					{							
						if(state.clickedCell != null)
						{
							state.clickedCell.setIsLoading(false);
						}
						_expandingRowIndex = -1;
						ProgressHelper.hideProgress(RPEditorXmlaSchemaView.this, false);
					}
				});
			}								
		}
	}
	
	protected void expandedForFirstTime(IRPEditorXMLAFieldWrapper field)
	{
		//override it in the subclasses
	}
	
	/**
	 * Looks up the cell in the first column of the given row; callers check the result for null
	 * before using it.
	 */
	private RPEditorXmlaCell getExpandingCell(int rowIndex, boolean isMeasure)
	{		
		CPGridView grid = isMeasure ? _measuresGrid : _dimensionsGrid;
		return ((RPEditorXmlaCell)grid.cellAtPath(new CPCellPath(rowIndex, 0, 0)));
	}
	
	private boolean isMeasureOrGroupField(IRPEditorXMLAFieldWrapper field)
	{
	    return (field instanceof RPEditorXMLAMeasureFieldWrapper || field instanceof RPEditorXMLAMeasureGroupWrapper);
	}
	
	/**
	 * Expansion state is keyed by unique name, so two wrappers with the same unique name share one
	 * entry.
	 */
	private boolean isExpanded(IRPEditorXMLAFieldWrapper field)
	{	
		HashMap table = getCurrentlyExpandedElements(isMeasureOrGroupField(field));
		return NativeDictionaryUtility.containsKey(table, field.getUniqueName());
	}

	/**
	 * Adding a name that is already present replaces the stored wrapper, and removing a missing
	 * name has no effect.
	 */
	private void setExpanded(IRPEditorXMLAFieldWrapper item, boolean expand)
	{
		HashMap table = getCurrentlyExpandedElements(isMeasureOrGroupField(item));
		if (expand)
		{              
            table.put(item.getUniqueName(), item);
		}
		else
		{
			table.remove(item.getUniqueName());
		}
	}
	
	/**
	 * When collapsing, the child rows are counted before the rebuild, while they are still in the
	 * list; when expanding, they are counted after the rebuild, once they are there. Example: if
	 * row 3 has indentation 1 and is followed by indentations 2, 2, 3 and 1, three rows (4, 5 and
	 * 6) are inserted or removed.
	 */
	private void expansionDataReady(int rowIndex, boolean expanded, boolean isMeasure)
    {		
		CPGridViewSingleFieldMultiColumnDataSourceHelper dsh = isMeasure ? _measuresDsh : _dimensionsDsh;
		CPGridView grid = isMeasure ? _measuresGrid : _dimensionsGrid;
    	
    	//Get the current number of items if we are collapsing
        int numberOfItems = expanded? 0 : getNumberOfExpandedItems(dsh.getData(), rowIndex);

        // Rebuilds the data without a full redraw, leaving insertRows or removeRows below to
        // animate the change.
        updateTreeData(isMeasure, false, false, null);
        
        //Get the expanded items if we are expanding
        if (expanded)
        {
        	numberOfItems = getNumberOfExpandedItems(dsh.getData(), rowIndex);
        }

        ArrayList rows = new ArrayList();        
        //Add or remove the expanded items to the grid
        for (int i = 1; i <= numberOfItems; i++)
        {
            CPRowPath itemIndexPath = new CPRowPath(rowIndex + i, 0);
            rows.add(itemIndexPath);
        }
        if (expanded)
        {
        	grid.insertRows(rows, new CPGridRowExpansionAnimator(rowIndex));
        }
        else
        {
        	grid.removeRows(rows, new CPGridRowCollapseAnimator(rowIndex));        	
        }
        
    }
	
	class UpdateTreeDataState
	{
		public boolean measures;
		public boolean render;
		public ExecutionBlock completion;
		public ObjectBlock completionBlock;
	}
	
	/**
	 * Rebuilds one side's rows and stores them in that side's helper, redrawing only when render
	 * is set; the completion runs after the data is stored. When first-level expansion is
	 * requested, the rows are fetched again after loading, because expanding changes the list.
	 */
	protected void updateTreeData(final boolean measures, final boolean render, 
			boolean shouldExpandFirstLevel, final ExecutionBlock completion)
    {
		final UpdateTreeDataState state = new UpdateTreeDataState();
		state.measures = measures;
		state.render = render;
		state.completion = completion;
		
		state.completionBlock = new ObjectBlock()
		{
			public void invoke(Object object)
			{
				ArrayList data = (ArrayList)object;
				if(state.measures)
				{
					_measuresDsh.setData(data);
					if(state.render)
					{
						_measuresGrid.updateData(true);
					}
				}
				else
				{
					_dimensionsDsh.setData(data);
					if(state.render)
					{
						_dimensionsGrid.updateData(true);
					}
				}
				
				if(state.completion != null) { state.completion.invoke(); }		
			}
		};
				
        ArrayList data = getGridData(state.measures);        
        if(shouldExpandFirstLevel)
        {
        	expandFirstLevelItems(data, new ExecutionBlock()
	        {
				public void invoke() 
				{										
					ArrayList data = getGridData(state.measures);
					state.completionBlock.invoke(data);
				}
	        });
        }
        else
        {
        	state.completionBlock.invoke(data);
        }	               
    }
	
	/**
	 * The dimensions branch passes the measures flag, which is always false there, so it reads the
	 * dimensions map.
	 */
	protected ArrayList getGridData(boolean measures)
	{
        return preProcessFields(measures ? _editorDelegate.getXmlaSchema()
                .getMeasuresData(getCurrentlyExpandedElements(true), _measuresSearchResult)
                : _editorDelegate.getXmlaSchema()
                .getDimensionsData(getCurrentlyExpandedElements(measures), _currentDimensionsSearchTerm, 
                        _dimensionsSearchResult, getShowLevels(), getShowOnlyDateDimensions(), getShowOnlyDateHierarchies()));		
	}
	
	/**
	 * Dimensions and measure groups whose children are already loaded are simply marked expanded;
	 * those without children are collected and loaded one after another, and the completion runs
	 * once they are all done.
	 */
	private void expandFirstLevelItems(ArrayList data, ExecutionBlock completion)
	{
		int itemCount = data.size();
		ArrayList items = new ArrayList();
		
		//We expand all the first level items
		for(int i = 0; i < itemCount; i++)
		{
			IRPEditorXMLAFieldWrapper item = (IRPEditorXMLAFieldWrapper)data.get(i);
			if(item.getIsDimension() || (item instanceof RPEditorXMLAMeasureGroupWrapper))
			{
				//If the level is dimension or we have a measureGroup, we need to expand the first level.
				if(item.getChildren() == null)
				{
					items.add(item);
				}
				else
				{
					setExpanded(item, true);					
				}
			}
		}
		
		if(items.size() > 0)
		{
			expandElements(items, 0, completion);
		}
		else
		{
			completion.invoke();
		}		
	}
	
	class ExpandElementsState
	{
		public ArrayList toExpand;
		public ExecutionBlock completion;
		public int pos;
		public RPEditorFieldWrapper item;
	}
	
	/**
	 * Loads one element per call and moves to the next from inside the callback, so only one
	 * request is pending at a time. A failed load skips its item without marking it expanded, and
	 * the completion runs once pos reaches the list size.
	 */
	final private void expandElements(final ArrayList toExpand, final int p, final ExecutionBlock completion)
	{
		final ExpandElementsState state = new ExpandElementsState();
		state.toExpand = toExpand;
		state.pos = p;
		state.completion = completion;
		
		if(state.pos == state.toExpand.size())
		{
			state.completion.invoke();
			return;
		}
		
		state.item = (RPEditorFieldWrapper)state.toExpand.get(state.pos);
		_editorDelegate.getXmlaSchema().expandElement(getDataSource(), getDataSourceItem(), state.item, getShowLevels(), getShowSets(), new ExecutionBlock()
		{				
			@Override
			public void invoke()
			{
				setExpanded((IRPEditorXMLAFieldWrapper)state.item, true);
				expandedForFirstTime((IRPEditorXMLAFieldWrapper)state.item);
				expandElements(state.toExpand, state.pos + 1, state.completion);
			}
		}, new ObjectBlock()
		{				
			@Override
			public void invoke(Object object)
			{
				expandElements(state.toExpand, state.pos + 1, state.completion);
			}
		});
	}
	
	/**
	 * Counts the rows right after the given one that are indented deeper than it, stopping at the
	 * first row at the same or a shallower level.
	 */
	private int getNumberOfExpandedItems(ArrayList data, int indexPath)
	{
		IRPEditorXMLAFieldWrapper row = (IRPEditorXMLAFieldWrapper)data.get(indexPath);
		int rowIndentation = row.getIndentation();
		int numberOfItems = 0;

		int count = data.size();
		for (int i = indexPath + 1; i < count; i++)
		{
			IRPEditorXMLAFieldWrapper item = (IRPEditorXMLAFieldWrapper)data.get(i);
			if (item.getIndentation() <= rowIndentation)
			{
				break;
			}

			numberOfItems += 1;

		}

		return numberOfItems;
	}
	
	/**
	 * Selection comes first: with a selection block set, a queryable field is only selected and
	 * never expanded. Otherwise, fields hidden by inheritance and fields that canExpand rejects
	 * are not expanded.
	 */
	public void cellClicked(CPGridViewCellBase sender)
	{
		Object data = sender.getData();
		if(onSelectedElementBlock != null && RPEditorXmlaSchemaView.isSelectable(data))
		{
			onSelectedElementBlock.invoke(data);
		}
		else if(data instanceof IRPEditorXMLAFieldWrapper)
		{
			IRPEditorXMLAFieldWrapper wrapper = (IRPEditorXMLAFieldWrapper)data;
			if(!wrapper.getIsHiddenByInheritance())
			{
				if(RPEditorXmlaCell.canExpand(wrapper, getShowLevels()))
				{
					rowExpansionChanged((RPEditorFieldWrapper)wrapper, sender.path.rowIndex);
				}
			}
		}		
	}
	
	/**
	 * Any data that is not an XMLA field wrapper is never selectable.
	 */
	private static boolean isSelectable(Object data)
	{
		if(data instanceof IRPEditorXMLAFieldWrapper)
		{
			IRPEditorXMLAFieldWrapper field = (IRPEditorXMLAFieldWrapper)data;
			return field.getIsQueryable();
		}
		
		return false;
	}

	private void dataUpdated()
	{
		_editorDelegate.notifyWidgetUpdated(true);			
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{							
	}
	
	/**
	 * Takes the data source item from the widget's data spec and finds the data source by that
	 * item's id; when the widget has no item metadata, the XMLA metadata becomes null and
	 * preProcessFields skips metadata handling.
	 */
	public void setWidget(WidgetWrapper w)
	{
		super.setWidget(w);
		 
		setDataSourceItem(widgetProxy.widget.getDataSpec().getDataSourceItem());
		setDataSource(DashboardDocumentUtils.getDataSource(widgetProxy._dashboard.getDataSources(), getDataSourceItem().getDataSourceId()));
	    
        RevealDataCatalogItemMetadata metadata = w.getItemMetadata();
        _xmlaMetadata = metadata == null ? null : metadata.getXmlaMetadata();
	}
	
	/**
	 * 
	 * @param xmlaMeta sets the RVXmlaItemMetadata for the current field.
	 */
	public void setXmlaMetadata(RVXmlaItemMetadata xmlaMeta)
	{
		_xmlaMetadata = xmlaMeta;
	}
	
	@Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
	    return null;
    }
	
	/**
	 * Only the measures grid gets the bottom inset, since it is laid out last whenever measures
	 * are shown.
	 */
	@Override
	protected void viewInsetsChanged()
	{
		super.viewInsetsChanged();
		
		_measuresGrid.gridBottomInset = getBottomInset();
		_measuresGrid.updateData(true);
	}
	
	protected boolean getSupportsInsets()
	{
		return true;
	}
	
	public String getTitle()
	{
		return "Dimensions & Measures";
	}
	
	protected boolean shouldShowSearch()
	{
		return true;
	}
}
