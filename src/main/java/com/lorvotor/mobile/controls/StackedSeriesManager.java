package com.lorvotor.mobile.controls;

/**
 * Keeps the logical fragment list and the visual fragment list in step. A change to the logical
 * list adds or removes visual fragments. A change to the visual list attaches them to, or detaches
 * them from, the series viewer and series panel. Each visual fragment sits at the same index as
 * its logical fragment.
 */
class StackedSeriesManager
{
    // The series within this manager class
    
    private ObservableCollection__1<AnchoredCategorySeries> _seriesVisual;
    
    // State shared by the collection changed handlers
    class SeriesSyncState
    {
        /**
         * One instance serves both handlers. The logical handler uses only insertIndex, newSeries
         * and the logical fields. The visual handler uses only the visual fields, the external
         * fields and internalSeries. So a visual change raised in the middle of a logical loop
         * leaves that loop's values intact.
         */
        public int insertIndex;
        public Object oldExternalObject;        
        public Object newExternalObject;                
        public AnchoredCategorySeries internalSeries;
        public StackedFragmentSeries oldLogicalSeries;
        public StackedFragmentSeries newLogicalSeries;        
        public AnchoredCategorySeries newSeries;        
        public AnchoredCategorySeries oldVisualSeries;
        public AnchoredCategorySeries newVisualSeries;        
    }
    
   
	// A list of StackedFragmentSeries 
    private StackedSeriesCollection _seriesLogical;
    
    // The positive series within the manager
    private ObservableCollection__1<AnchoredCategorySeries> _positiveSeries;
    // The negative series within the manager
    private ObservableCollection__1<AnchoredCategorySeries> _negativeSeries;
    // The parent series of this manager
    private StackedSeriesBase _parentSeries;
    // The plotArea of the control.
    private Canvas _plotArea;
    // The panel to which the axis are added to
    private Panel _seriesPanel;
	
    // Constructor for the series manager which handles adding and removing fragment series.
	public StackedSeriesManager(StackedSeriesBase stackedSeries)
	{SeriesSyncState stackedSeriesSyncState = new SeriesSyncState();
		// With no parent, the manager keeps no collections, plot area or panel, and every member
		// below reads them without a null check.
		if (stackedSeries == null)
			return;
		        
		// The parent is set first because the plot area and panel below are read through its
		// stacked view.
		setParentSeries(stackedSeries);
		setSeriesVisual(new ObservableCollection__1<AnchoredCategorySeries>(new TypeInfo(AnchoredCategorySeries.class)));
		setSeriesLogical(new StackedSeriesCollection());
		setPositiveSeries(new ObservableCollection__1<AnchoredCategorySeries>(new TypeInfo(AnchoredCategorySeries.class)));
		setNegativeSeries(new ObservableCollection__1<AnchoredCategorySeries>(new TypeInfo(AnchoredCategorySeries.class)));
		// Plot area and panel are copied once here, so later changes on the view are not seen by
		// the manager.
		setPlotArea(getParentSeries().getStackedView().getPlotArea());
		setSeriesPanel(getParentSeries().getStackedView().getSeriesPanel());
		
		// Add collectionchanged handlers.
        getSeriesLogical().setCollectionChanged(FunctionDelegate.combine(getSeriesLogical().getCollectionChanged(), new NotifyCollectionChangedEventHandler() {
        	// Removals are handled before insertions, so a replace event first drops the old
        	// visual fragment and then inserts the new one at the starting index.
        	public void invoke( Object sender, NotifyCollectionChangedEventArgs e ) {
			// Remove all the fragment series either from the display as well as from the associated lists.
			if (e.getOldItems() == null)
			{			
			}
			else
			{
				IEnumerator enumerator = e.getOldItems().getEnumeratorObject();
				while (enumerator.moveNext())
				{
					// Remove fragment for the specific index from the series list and remove it from the Children of the ColumnPlotArea
					stackedSeriesSyncState.oldLogicalSeries = (StackedFragmentSeries)enumerator.getCurrentObject();
					// A logical fragment whose visual link is not in the visual list is skipped.
					// Removing the link from the visual list raises the visual handler, which
					// detaches it.
					if (getSeriesVisual().contains(stackedSeriesSyncState.oldLogicalSeries.getVisualSeriesLink()))
					{
						getSeriesVisual().remove(stackedSeriesSyncState.oldLogicalSeries.getVisualSeriesLink());
					}
				}
			}
			// Create and insert fragment series.
			if (e.getNewItems() == null)
			{
			}
			else
			{
				// Find where to insert the fragment at.
				stackedSeriesSyncState.insertIndex = e.getNewStartingIndex();
				// Get AnchoredCategorySeries representing the fragments and insert into Children of plotArea.
				IEnumerator enumerator = e.getNewItems().getEnumeratorObject();
				while (enumerator.moveNext())
				{
					stackedSeriesSyncState.newLogicalSeries = (StackedFragmentSeries)enumerator.getCurrentObject();
					// createSeries also sets the two-way link between the logical and the visual
					// fragment.
					stackedSeriesSyncState.newSeries = createSeries(stackedSeriesSyncState.newLogicalSeries);
					getSeriesVisual().insert(stackedSeriesSyncState.insertIndex, stackedSeriesSyncState.newSeries);
					// Stepping the index keeps a multi-item add in order: two items starting at
					// index 3 land at 3 and 4, matching their logical positions.
					stackedSeriesSyncState.insertIndex++;
				}
			}
		}}));
        
        // Every change to the visual list ends with one full re-render of the parent, not one per
        // item.
        getSeriesVisual().setCollectionChanged(FunctionDelegate.combine(getSeriesVisual().getCollectionChanged(), new NotifyCollectionChangedEventHandler() {
        	public void invoke( Object sender, NotifyCollectionChangedEventArgs e )
			{
				// Remove all the fragment series either from the display as well as from the associated lists.
				if (e.getOldItems() == null)
				{			
				}
				else
				{
					IEnumerator enumerator = e.getOldItems().getEnumeratorObject();
					while (enumerator.moveNext())
					{
						// Remove fragment for the specific index from the series list and remove it from the Children of the ColumnPlotArea
						stackedSeriesSyncState.oldVisualSeries = (AnchoredCategorySeries)enumerator.getCurrentObject();
						// External wrappers and platform settings are handled only while a viewer
						// is present.
						if (getParentSeries().getSeriesViewer() != null)
						{
							stackedSeriesSyncState.oldExternalObject = stackedSeriesSyncState.oldVisualSeries.getExternalObject();	
							// A fragment without an external object gets one built from it and
							// linked back, so the wrapper exists before ensurePlatformSettings
							// runs.
							if (stackedSeriesSyncState.oldExternalObject == null)
							{
								stackedSeriesSyncState.internalSeries = stackedSeriesSyncState.oldVisualSeries;
								stackedSeriesSyncState.oldExternalObject = IgaSeries._createFromInternal(stackedSeriesSyncState.internalSeries);
								((IgaSeries)stackedSeriesSyncState.oldExternalObject).provideImplementation(stackedSeriesSyncState.internalSeries);
								stackedSeriesSyncState.internalSeries.setExternalObject(stackedSeriesSyncState.oldExternalObject);
							}
							if (stackedSeriesSyncState.oldVisualSeries.ensurePlatformSettings != null)
							{
								stackedSeriesSyncState.oldVisualSeries.ensurePlatformSettings.invoke(getParentSeries().getSeriesViewer());
							}
						}
						// The drawing is cleared while the fragment still holds its view.
						// Afterwards its viewer, sync link, items source and legend are cut.
						stackedSeriesSyncState.oldVisualSeries.clearRendering(true, stackedSeriesSyncState.oldVisualSeries.getView());
						stackedSeriesSyncState.oldVisualSeries.setSeriesViewer(null);
						stackedSeriesSyncState.oldVisualSeries.setSyncLink(null);
						stackedSeriesSyncState.oldVisualSeries.setItemsSource(null);
						stackedSeriesSyncState.oldVisualSeries.setLegend(null);
						// The panel may be null here, and the child is removed only if present.
						if (getSeriesPanel() != null && getSeriesPanel().getChildren().contains(stackedSeriesSyncState.oldVisualSeries))
						{
							getSeriesPanel().getChildren().remove(stackedSeriesSyncState.oldVisualSeries);
						}
						// The viewer's own series list is updated last, after the fragment is
						// detached from the panel.
						if (getParentSeries().getSeriesViewer() != null)
						{
							getParentSeries().getSeriesViewer().removeSeries(stackedSeriesSyncState.oldVisualSeries);
						}
					}
				}
				// Create and insert fragment series.
				if (e.getNewItems() == null)
				{
				}
				else
				{				
					// Get AnchoredCategorySeries representing the fragments and insert into Children of plotArea.
					IEnumerator enumerator = e.getNewItems().getEnumeratorObject();
					while (enumerator.moveNext())
					{
						stackedSeriesSyncState.newVisualSeries = (AnchoredCategorySeries)enumerator.getCurrentObject();						
						if (getParentSeries().getSeriesViewer() != null)
						{
							stackedSeriesSyncState.newExternalObject = stackedSeriesSyncState.newVisualSeries.getExternalObject();						
							if (stackedSeriesSyncState.newExternalObject == null)
							{
								stackedSeriesSyncState.internalSeries = stackedSeriesSyncState.newVisualSeries;
								stackedSeriesSyncState.newExternalObject = IgaSeries._createFromInternal(stackedSeriesSyncState.internalSeries);
								((IgaSeries)stackedSeriesSyncState.newExternalObject).provideImplementation(stackedSeriesSyncState.internalSeries);
								stackedSeriesSyncState.internalSeries.setExternalObject(stackedSeriesSyncState.newExternalObject);
							}
							if (stackedSeriesSyncState.newVisualSeries.ensurePlatformSettings != null)
							{
								stackedSeriesSyncState.newVisualSeries.ensurePlatformSettings.invoke(getParentSeries().getSeriesViewer());
							}
						}
						// Viewer and sync link are set even when the viewer is null, so the
						// fragment always mirrors the parent's current values.
						stackedSeriesSyncState.newVisualSeries.setSeriesViewer(getParentSeries().getSeriesViewer());
						stackedSeriesSyncState.newVisualSeries.setSyncLink(getParentSeries().getSyncLink());
						// The contains check keeps a fragment from being added to the panel twice.
						if (!getSeriesPanel().getChildren().contains(stackedSeriesSyncState.newVisualSeries))
						{
							getSeriesPanel().getChildren().add(stackedSeriesSyncState.newVisualSeries);
						}
						if (getParentSeries().getSeriesViewer() != null)
						{
							getParentSeries().getSeriesViewer().attachSeries(stackedSeriesSyncState.newVisualSeries);
						}
					}
				}		
				// Rendered without transition. This also runs for events with no old and no new
				// items.
				getParentSeries().renderSeries(false);
			}
		}));
	}
	
	public StackedSeriesBase setParentSeries(StackedSeriesBase value)
	{
		// Set the new parent series.
		_parentSeries = value;
		return value;
	}
	
	public StackedSeriesBase getParentSeries()
	{
		return _parentSeries;
	}
	
	// The backing list of visual fragment series used by the manager
	public ObservableCollection__1<AnchoredCategorySeries> setSeriesVisual(ObservableCollection__1<AnchoredCategorySeries> value)
	{
		_seriesVisual = value;
		return value;
	}
	
	
	public ObservableCollection__1<AnchoredCategorySeries> getSeriesVisual()
	{
		return _seriesVisual;
	}
	
	// The backing list of logical fragment series used by the manager.
	public StackedSeriesCollection setSeriesLogical(StackedSeriesCollection value)
	{
		_seriesLogical = value;
		return value;
	}
	
	public StackedSeriesCollection getSeriesLogical()
	{
		return _seriesLogical;
	}
	
	// The backing list of positive series used by the manager.
	public ObservableCollection__1<AnchoredCategorySeries> setPositiveSeries(ObservableCollection__1<AnchoredCategorySeries> value)
	{
		_positiveSeries = value;
		return value;
	}
	
	
	public ObservableCollection__1<AnchoredCategorySeries> getPositiveSeries()
	{
		return _positiveSeries;
	}
	
	// The backing list of negative series used by the manager.
	public ObservableCollection__1<AnchoredCategorySeries> setNegativeSeries(ObservableCollection__1<AnchoredCategorySeries> value)
	{
		_negativeSeries = value;
		return value;
	}
	
	
	public ObservableCollection__1<AnchoredCategorySeries> getNegativeSeries()
	{
		return _negativeSeries;
	}
	
	// The plot area in which all the fragment series will get rendered to.
	public Canvas setPlotArea(Canvas value)
	{
		_plotArea = value;
		return value;
	}
	
	
	public Canvas getPlotArea()
	{
		return _plotArea;
	}
	
	// The panel in which to add the fragment series plot areas to.
	public Panel setSeriesPanel(Panel value)
	{
		_seriesPanel = value;
		return value;
	}
	
	
	public Panel getSeriesPanel()
	{
		return _seriesPanel;
	}
	
	// Create a new AnchoredCategorySeries instance based on logical series
	public AnchoredCategorySeries createSeries(StackedFragmentSeries logicalSeries)
	{
		// Check order matters. Line is tested before column and bar. Area requires no spline and
		// spline requires no area, so spline area matches only the last branch. A series that is
		// not stacked, or that has no kind flag set, gives null.
		AnchoredCategorySeries series;
		// Stacked line
		if (getParentSeries().getIsStacked() && getParentSeries().getIsLineOnly())
		{
			LineFragment line = new LineFragment();
			line.setParentSeries(getParentSeries());
			// The logical and visual fragments point at each other, and the fragment takes the
			// parent view's viewport.
			logicalSeries.setVisualSeriesLink(line);
			line.setLogicalSeriesLink(logicalSeries);
			line.getView().setViewport(getParentSeries().getView().getViewport());
			// Set the rest of the fragment series properties for the rendering
			this.setSeriesBindings(line, logicalSeries);
			createExternalFragmentWrapper(line);
			series = line;
		}
		// Stacked Column
		else if (getParentSeries().getIsStacked() && getParentSeries().getIsColumn())
		{
			ColumnFragment column = new ColumnFragment();
			column.setParentSeries(getParentSeries());
			logicalSeries.setVisualSeriesLink(column);
			column.setLogicalSeriesLink(logicalSeries);
			column.getView().setViewport(getParentSeries().getView().getViewport());
			// Set the rest of the fragment series properties for the rendering
			this.setSeriesBindings(column, logicalSeries);
			createExternalFragmentWrapper(column);
			series = column;
		}
		// Stacked Bar
		else if (getParentSeries().getIsStacked() && getParentSeries().getIsBar())
		{
			BarFragment bar = new BarFragment();
			// Bar fragments get the parent cast to StackedBarSeries rather than the parent as is.
			bar.setParentSeries((StackedSeriesBase)Caster.dynamicCast(getParentSeries(), StackedBarSeries.class));
			logicalSeries.setVisualSeriesLink(bar);
			bar.setLogicalSeriesLink(logicalSeries);
			bar.getView().setViewport(getParentSeries().getView().getViewport());
			// Set the rest of the fragment series properties for the rendering
			this.setSeriesBindings(bar, logicalSeries);
			createExternalFragmentWrapper(bar);
			series = bar;
		}
		// Stacked Area
		else if (getParentSeries().getIsStacked() && getParentSeries().getIsArea() && !getParentSeries().getIsSpline())
		{
			AreaFragment area = new AreaFragment();
			area.setParentSeries(getParentSeries());
			logicalSeries.setVisualSeriesLink(area);
			area.setLogicalSeriesLink(logicalSeries);
			area.getView().setViewport(getParentSeries().getView().getViewport());
			// Set the rest of the fragment series properties for the rendering
			this.setSeriesBindings(area, logicalSeries);
			createExternalFragmentWrapper(area);
			series = area;
		}
		// Stacked Spline
		else if (getParentSeries().getIsStacked() && getParentSeries().getIsSpline() && !getParentSeries().getIsArea())
		{
			SplineFragment spline = new SplineFragment();
			spline.setParentSeries(getParentSeries());
			logicalSeries.setVisualSeriesLink(spline);
			spline.setLogicalSeriesLink(logicalSeries);
			spline.getView().setViewport(getParentSeries().getView().getViewport());
			// Set the rest of the fragment series properties for the rendering
			this.setSeriesBindings(spline, logicalSeries);
			createExternalFragmentWrapper(spline);
			series = spline;
		}
		// Stacked Spline Area
		else if (getParentSeries().getIsStacked() && getParentSeries().getIsSpline() && getParentSeries().getIsArea())
		{
			SplineAreaFragment splineArea = new SplineAreaFragment();
			splineArea.setParentSeries(getParentSeries());
			logicalSeries.setVisualSeriesLink(splineArea);
			splineArea.setLogicalSeriesLink(logicalSeries);
			splineArea.getView().setViewport(getParentSeries().getView().getViewport());
			// Set the rest of the fragment series properties for the rendering
			this.setSeriesBindings(splineArea, logicalSeries);
			createExternalFragmentWrapper(splineArea);
			series = splineArea;
		}
		else
		{
			series = null;
		}
        return series;
	}
	
	// Set the various properties of the fragment series.
	private void setSeriesBindings(AnchoredCategorySeries visualSeries, StackedFragmentSeries logicalSeries)
	{
			// Common properties        
        visualSeries.setCreateLegendItemContent(logicalSeries.getCreateLegendItemContent());
        visualSeries.setBrush(logicalSeries.getParentOrLocalBrush());        
        visualSeries.setDashArray(logicalSeries.getActualDashArray()); 
        visualSeries.setDashCap(logicalSeries.getActualDashCap());
        visualSeries.setEndCap(logicalSeries.getActualEndCap());
        
        // A fragment without its own items source plots the parent's items source.
        if (logicalSeries.getItemsSource() == null)
        {
            visualSeries.setItemsSource(getParentSeries().getItemsSource());
        }
        else
        {
            visualSeries.setItemsSource(logicalSeries.getItemsSource());
        }
        
        // Legend, miter limit and resolution come from the parent, not the fragment, so all
        // fragments get the same values.
        visualSeries.setLegend(getParentSeries().getActualLegend());
        visualSeries.setLegendItemTemplate(logicalSeries.getActualLegendItemTemplate());
        visualSeries.setLegendItemVisibility(logicalSeries.getActualLegendItemVisibility());
        visualSeries.setMarkerBrush(logicalSeries.getActualMarkerBrush());
        visualSeries.setMarkerOutline(logicalSeries.getActualMarkerOutline());
        visualSeries.setMarkerStyle(logicalSeries.getActualMarkerStyle());
        visualSeries.setMarkerTemplate(logicalSeries.getActualMarkerTemplate());
        visualSeries.setMarkerType(logicalSeries.getActualMarkerType());
        visualSeries.setMarkerThickness(logicalSeries.getActualMarkerThickness());
        visualSeries.setMiterLimit(getParentSeries().getMiterLimit());
        visualSeries.setOpacity(logicalSeries.getOpacity());
        visualSeries.setHighlightingFadeOpacity(logicalSeries.getActualHighlightingFadeOpacity());        
        visualSeries.setOutline(logicalSeries.getActualOutline());
        visualSeries.setResolution(getParentSeries().getResolution());
        visualSeries.setStartCap(logicalSeries.getActualStartCap());
        visualSeries.setThickness(logicalSeries.getActualThickness());
        visualSeries.setTitle(logicalSeries.getTitle());
        visualSeries.setUseLightweightMarkers(logicalSeries.getActualUseLightweightMarkers());
        visualSeries.setValueMemberPath(logicalSeries.getValueMemberPath());
        visualSeries.setVisibility(logicalSeries.getActualVisibility());   
        visualSeries.setMarkerFillOpacity(logicalSeries.getActualMarkerFillOpacity());        
        visualSeries.setOutlineMode(logicalSeries.getActualOutlineMode());
        
        // Include settings for transitions as well.
        visualSeries.setTransitionDuration(logicalSeries.getActualTransitionDuration());
        visualSeries.setTransitionInDuration(logicalSeries.getActualTransitionInDuration());        
        visualSeries.setTransitionEasingFunction(logicalSeries.getActualTransitionEasingFunction());  
        
        // Include settings for transition in
        visualSeries.setIsTransitionInEnabled(logicalSeries.getActualIsTransitionInEnabled());
        visualSeries.setTransitionInMode(logicalSeries.getActualTransitionInMode());
        visualSeries.setTransitionInSpeedType(logicalSeries.getActualTransitionInSpeedType());
        visualSeries.setTransitionInDuration(logicalSeries.getActualTransitionInDuration());
        visualSeries.setTransitionInEasingFunction(logicalSeries.getActualTransitionInEasingFunction());
        
        // Include the area properties
        AreaFragment areaFragment = (AreaFragment)Caster.dynamicCast(visualSeries, AreaFragment.class);
        // Only area and spline area fragments get an area fill opacity. Other kinds skip it.
        if (areaFragment != null)
        {
            areaFragment.setActualAreaFillOpacity(logicalSeries.getActualAreaFillOpacity());           
        }
        
        SplineAreaFragment splineAreaFragment = (SplineAreaFragment)Caster.dynamicCast(visualSeries, SplineAreaFragment.class);
        if (splineAreaFragment != null)
        {
            splineAreaFragment.setActualAreaFillOpacity(logicalSeries.getActualAreaFillOpacity());            
        }
        
        // Include the column properties
        ColumnFragment columnFragment = (ColumnFragment)Caster.dynamicCast(visualSeries, ColumnFragment.class);
        // Only column and bar fragments take the corner radii.
        if (columnFragment != null)
        {
            columnFragment.setRadiusX(logicalSeries.getActualRadiusX());
            columnFragment.setRadiusY(logicalSeries.getActualRadiusY());                     
        }
        
        // Include the bar properties
        BarFragment barFragment = (BarFragment)Caster.dynamicCast(visualSeries, BarFragment.class);
        if (barFragment != null)
        {
            barFragment.setRadiusX(logicalSeries.getActualRadiusX());
            barFragment.setRadiusY(logicalSeries.getActualRadiusY());                     
        }

        // Tooltip projection
        visualSeries.setToolTip(logicalSeries.getToolTip());

        // Shadow properties
        visualSeries.setIsDropShadowEnabled(logicalSeries.getActualIsDropShadowEnabled());
        visualSeries.setUseSingleShadow(logicalSeries.getActualUseSingleShadow());
        // Blur, colour and offsets are not copied here. The logical fragment's update methods run
        // last, after the visual fragment has its shadow flags.
        logicalSeries.updateShadowBlur();
        logicalSeries.updateShadowColor();
        logicalSeries.updateShadowOffsetX();
        logicalSeries.updateShadowOffsetY();
	}
	
	// Renders the individual fragment series.
	public void renderSeries(boolean useTransition)
	{
		// Both lists are rebuilt from scratch on every render, so they hold exactly this pass's
		// fragments, split by the logical fragment's getPositive.
		getPositiveSeries().clear();
		getNegativeSeries().clear(); 
		IEnumerator__1<AnchoredCategorySeries> enumerator = getSeriesVisual().getEnumerator();      
		// i walks the logical list in step with the visual list: visual fragment 2 is paired with
		// logical inner[2]. Both lists must therefore keep the same order and count.
		int i = 0;
		while (enumerator.moveNext())
		{
			AnchoredCategorySeries series = enumerator.getCurrent();
			series.setThumbnailDirty(true);
			series.setIndex(getParentSeries().getFragmentSeriesIndex(getSeriesLogical().inner[i]));
			series.setSyncLink(getParentSeries().getSyncLink());
			series.setSeriesViewer(getParentSeries().getSeriesViewer());
			
			if (getSeriesLogical().inner[i].getPositive())
			{
				getPositiveSeries().add(series);
			}
			else
			{
				getNegativeSeries().add(series);
			}                  
			// Line, area and spline fragments use the parent series' X and Y axes.
			
			if (getParentSeries().getIsStacked() && getParentSeries().getIsLineOnly() || getParentSeries().getIsStacked() && getParentSeries().getIsArea() || getParentSeries().getIsStacked() && getParentSeries().getIsSpline())
			{
				series.setXAxis(getParentSeries().fetchXAxis());    
				series.setYAxis(getParentSeries().fetchYAxis());    
			}
			series.renderSeries(useTransition);     
			i++;
		}
	}
	
	// No external wrapper is created for fragment series.
	private void createExternalFragmentWrapper(Series fragment)
	{
	}  
	
}
