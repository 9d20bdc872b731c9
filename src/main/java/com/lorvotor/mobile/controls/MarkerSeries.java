/*
 * Keeps a series' marker settings as dependency properties and derives the actual marker template,
 * fill brush and outline from them. Each property's change callback re-raises the change under its
 * name. propertyUpdatedOverride switches on that name: marker settings rerun
 * updateIndexedProperties, which resolves the marker type and picks template, fill and outline
 * from explicit values, the HIDDEN state or the series viewer's per-index palette. Changes to the
 * actual values then reach the marker view, thumbnail, legend and tooltip. Fill and outline modes
 * are read through cached, resolved copies that must be refreshed before updateIndexedProperties
 * runs. The marker view must be attached by onViewCreated first, since several paths call
 * getMarkerView without a null check.
 */
package com.lorvotor.mobile.controls;

/// <summary>
/// An abstract series base subclass which marks common behaviors for series with markers.
/// </summary>
abstract class MarkerSeries extends Series
{
	/**
	 * These names are both the registration names and the case labels in propertyUpdatedOverride.
	 * They must stay static final fields with literal values, because a String switch accepts only
	 * compile-time constants as labels.
	 */
	public static final String MarkerTypePropertyName = "MarkerType";
    public static final String MarkerOutlineModePropertyName = "MarkerOutlineMode";
    public static final String MarkerFillModePropertyName = "MarkerFillMode";
	public static final String MarkerTemplatePropertyName = "MarkerTemplate";
	public static final String MarkerThicknessPropertyName = "MarkerThickness";
	public static final String ActualMarkerTemplatePropertyName = "ActualMarkerTemplate";
	public static final String MarkerBrushPropertyName = "MarkerBrush";
	
    public static final String ActualMarkerBrushPropertyName = "ActualMarkerBrush";
    public static final String MarkerOutlinePropertyName = "MarkerOutline";
    public static final String ActualMarkerOutlinePropertyName = "ActualMarkerOutline";
    public static final String MarkerStylePropertyName = "MarkerStyle";
    public static final String UseLightweightMarkersPropertyName = "UseLightweightMarkers";


	public MarkerSeriesView setMarkerView(MarkerSeriesView value) {
        _markerView = value;
		return value;
	}
	public MarkerSeriesView getMarkerView() {
		return this._markerView;
	}

	/**
	 * Null until onViewCreated stores the created view here; resolveDesiredAutoMargin,
	 * updateIndexedProperties, getHitDataContext and the lightweight and template branches of
	 * propertyUpdatedOverride all dereference it.
	 */
	private MarkerSeriesView _markerView;
	
	/// <summary>
	/// Initializes a new instance of the MarkerSeries class.
	/// </summary>
	public MarkerSeries() {
	}

	/**
	 * NONE and HIDDEN take no margin. Otherwise each side gets half the full marker size plus half
	 * the marker thickness; for example, a 10 by 8 marker with thickness 2 gives horizontal 5 + 1
	 * = 6 and vertical 4 + 1 = 5, so the result is Thickness(6, 5, 6, 5).
	 */
	@Override 
	public Thickness resolveDesiredAutoMargin() {
		if (getMarkerType() == MarkerType.NONE || this.getMarkerType() == MarkerType.HIDDEN) {
			return new Thickness(0, 0, 0, 0);
		}

        Size fullMarkerSize = getMarkerView().getFullMarkerSize();
		
		double horizontal = fullMarkerSize.getWidth() / 2.0 + this.getMarkerThickness() / 2.0;
		double vertical = fullMarkerSize.getHeight() / 2.0 + this.getMarkerThickness() / 2.0;

		return new Thickness(horizontal, vertical, horizontal, vertical);
	}

	/**
	 * Mirror of actualMarkerTemplateProperty, written in propertyUpdatedOverride when
	 * ActualMarkerTemplate changes. fetchActualMarkerTemplate, fetchActualMarkerShape and
	 * shouldDisplayMarkers read this field rather than the property.
	 */
	public DataTemplate cachedActualMarkerTemplate;


	/**
	 * The base handler runs first; the cast then throws ClassCastException for any view that is
	 * not a MarkerSeriesView.
	 */
	@Override
    public void onViewCreated(SeriesView view)
    {
        super.onViewCreated(view);

       	this.setMarkerView((MarkerSeriesView)view);
    }

	/**
	 * Returns the derived actual brush computed by updateIndexedProperties, not the user-set
	 * MarkerBrush.
	 */
	@Override
    public Brush fetchActualMarkerBrush()
    {
        return getActualMarkerBrush();
	}

	@Override
	public Brush fetchActualMarkerOutlineBrush()
	{
        // Likewise the derived outline rather than MarkerOutline.
        return getActualMarkerOutline();
	}

	@Override
	public DataTemplate fetchActualMarkerTemplate() {
		return cachedActualMarkerTemplate;
	}

	@Override
	public String fetchActualMarkerShape() {
		// The shape is worked out from the cached actual template, so it lags until the
		// ActualMarkerTemplate change has been handled.
		return Series.getActualMarkerShapeFor(this, cachedActualMarkerTemplate);
	}

	/// <summary>
	/// Apply a single data marker to the data point.
	/// </summary>
	public static DependencyProperty markerTypeProperty =
    	DependencyProperty.register(MarkerTypePropertyName, MarkerType.class, MarkerSeries.class, 
				new PropertyMetadata(MarkerType.NONE, 
				new PropertyChangedCallback() {
    			// Default is NONE, so until a type or MarkerTemplate is set, shouldDisplayMarkers
    			// is false and resolveDesiredAutoMargin returns a zero margin.
    			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {
   					
					MarkerSeries series = (MarkerSeries)dependencyObject;
					series.raisePropertyChanged(MarkerTypePropertyName, args.getOldValue(), args.getNewValue());
    			}
			}));

	public MarkerType setMarkerType(MarkerType value) {
		this.setValue(markerTypeProperty, value);
		return value;
	}
	public MarkerType getMarkerType() {
		return (MarkerType)this.getValue(markerTypeProperty);
	}


    /**
     * Resolved outline mode, with AUTO already mapped to NORMAL; updateIndexedProperties reads
     * this field, not the property. The NORMAL start value matches what the property's AUTO
     * default resolves to.
     */
    private MarkerOutlineMode _cachedOutlineMode = MarkerOutlineMode.NORMAL;

    public MarkerOutlineMode setCachedMarkerOutlineMode(MarkerOutlineMode value) {
        _cachedOutlineMode = value;
        return value;
    }

    public MarkerOutlineMode getCachedMarkerOutlineMode() {
        return _cachedOutlineMode;
    }

    /**
     * AUTO becomes NORMAL; any other mode, such as MATCH_MARKER_BRUSH, is returned unchanged.
     */
    public MarkerOutlineMode resolveMarkerOutlineMode()
    {
    	if (this.getMarkerOutlineMode() == MarkerOutlineMode.AUTO) {
    		return MarkerOutlineMode.NORMAL;
    	} else {
    		return this.getMarkerOutlineMode(); 
    	}
    }


    @Override   
    public void updateMarkerOutlineMode(MarkerOutlineMode cachedMarkerOutlineMode)
    {
    	super.updateMarkerOutlineMode( cachedMarkerOutlineMode);
    	// Writing the dependency property runs its change callback, which is how the cached mode
    	// and the actual brushes get recomputed through propertyUpdatedOverride.
    	this.setMarkerOutlineMode(cachedMarkerOutlineMode);
    }


    public static DependencyProperty markerOutlineModeProperty = 
			DependencyProperty.register(MarkerOutlineModePropertyName, MarkerOutlineMode.class, 
			MarkerSeries.class, new PropertyMetadata(MarkerOutlineMode.AUTO, 
			new PropertyChangedCallback() {
			public void invoke(DependencyObject dpo, DependencyPropertyChangedEventArgs e) {
				
				((MarkerSeries)dpo).raisePropertyChanged(MarkerOutlineModePropertyName, e.getOldValue(), e.getNewValue());

			}
		}));

    /// <summary>
    /// Gets or sets the <see cref="MarkerOutlineMode"/> for this series.
    /// </summary>

    public MarkerOutlineMode setMarkerOutlineMode( MarkerOutlineMode value) {
		this.setValue(markerOutlineModeProperty, value);
		return value;
    }

    public MarkerOutlineMode  getMarkerOutlineMode() {
		return (MarkerOutlineMode)this.getValue(markerOutlineModeProperty);
    }


    /**
     * Resolved fill mode, kept the same way as _cachedOutlineMode; read by the brush steps of
     * updateIndexedProperties.
     */
    private MarkerFillMode _cachedFillMode = MarkerFillMode.NORMAL;

    public MarkerFillMode setCachedMarkerFillMode(MarkerFillMode value)
    {
        _cachedFillMode = value;
        return value;
    }

    public MarkerFillMode getCachedMarkerFillMode() {
        return _cachedFillMode;
    }

    public MarkerFillMode resolveMarkerFillMode()
    {
    	// AUTO becomes NORMAL; MATCH_MARKER_OUTLINE and the other modes pass through.
    	if (this.getMarkerFillMode() == MarkerFillMode.AUTO) {
    		return MarkerFillMode.NORMAL;
    	} else {
    		return this.getMarkerFillMode(); 
    	}
    }


    @Override
    public void updateMarkerFillMode(MarkerFillMode cachedMarkerFillMode)
    {
    	super.updateMarkerFillMode( cachedMarkerFillMode);

    	// Routing through the property lets the MarkerFillMode case recache the mode and refresh
    	// the brushes.
    	this.setMarkerFillMode( cachedMarkerFillMode);
    }

    @Override
    public void updateMarkerThickness(double thickness)
    {
    	super.updateMarkerThickness(thickness);

    	// Stored in markerThicknessProperty, so getMarkerThickness and getActualMarkerThickness
    	// return it afterwards.
    	this.setMarkerThickness(thickness);
    }

   
    public static DependencyProperty markerFillModeProperty = 
   			DependencyProperty.register(MarkerFillModePropertyName, MarkerFillMode.class, 
   			MarkerSeries.class, new PropertyMetadata(MarkerFillMode.AUTO, 
   			new PropertyChangedCallback() {
   			public void invoke(DependencyObject dpo, DependencyPropertyChangedEventArgs e) {
   				
   				((MarkerSeries)dpo).raisePropertyChanged(MarkerFillModePropertyName, e.getOldValue(), e.getNewValue());

   			}
    }));

    /// <summary>
    /// Gets or sets the <see cref="MarkerFillMode"/> for this series.
    /// </summary>


    public MarkerFillMode  setMarkerFillMode( MarkerFillMode value) {
		this.setValue(markerFillModeProperty, value);
		return value;
    }

    public MarkerFillMode  getMarkerFillMode() {
		return (MarkerFillMode)this.getValue(markerFillModeProperty);
    }

    /// <summary>
    /// Gets or sets the content template of the marker in the series.
    /// </summary>
    public static DependencyProperty markerTemplateProperty =
   			DependencyProperty.register(MarkerTemplatePropertyName, DataTemplate.class, MarkerSeries.class,
   					new PropertyMetadata(null,
   					new PropertyChangedCallback() {
 			// A non-null MarkerTemplate makes shouldDisplayMarkers true even when MarkerType is
 			// NONE or UNSET, as long as an actual template is cached.
 			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {

 					MarkerSeries series = (MarkerSeries)dependencyObject;
 					series.raisePropertyChanged(MarkerTemplatePropertyName, args.getOldValue(), args.getNewValue());

 			}
 		}));

    public DataTemplate setMarkerTemplate(DataTemplate value) {
		this.setValue(markerTemplateProperty, value);
		return value;
	}

	public DataTemplate getMarkerTemplate() {
		return (DataTemplate)this.getValue(markerTemplateProperty);
	}

	/// <summary>
	/// Gets or sets the number of pixels that the markers in the series span.
	/// </summary>
	public static DependencyProperty markerThicknessProperty =
   			DependencyProperty.register(MarkerThicknessPropertyName, Double.class, MarkerSeries.class,
   					new PropertyMetadata(DeviceUtils.toPixelUnits(2),
   					new PropertyChangedCallback() {
 			// The default is computed once, when the class is initialized; the getter unboxes the
 			// stored Double.
 			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {

 					MarkerSeries series = (MarkerSeries)dependencyObject;
 					series.raisePropertyChanged(MarkerThicknessPropertyName, args.getOldValue(), args.getNewValue());

 			}
 		}));

    public double setMarkerThickness(double value) {
		this.setValue(markerThicknessProperty, value);
		return value;
	}

	public double getMarkerThickness() {
		return (Double)this.getValue(markerThicknessProperty);
	}


	@Override
	public double getActualMarkerThickness() {
		return this.getMarkerThickness();
	}
	
	
	
	public static DependencyProperty actualMarkerTemplateProperty =
   			DependencyProperty.register(ActualMarkerTemplatePropertyName, DataTemplate.class, MarkerSeries.class,
   					new PropertyMetadata(null,
   					new PropertyChangedCallback() {
 			// Set to the shared null template by updateIndexedProperties or bound through the
 			// marker view; its change handler copies the new value into
 			// cachedActualMarkerTemplate.
 			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {

 					MarkerSeries series = (MarkerSeries)dependencyObject;
 					series.raisePropertyChanged(ActualMarkerTemplatePropertyName, args.getOldValue(), args.getNewValue());

 			}
 		}));

    public DataTemplate setActualMarkerTemplate(DataTemplate value) {
		this.setValue(actualMarkerTemplateProperty, value);
		return value;
	}

	public DataTemplate getActualMarkerTemplate() {
		return (DataTemplate)this.getValue(actualMarkerTemplateProperty);
	}


	/**
	 * Lazily created shared sentinel meaning "no marker shape". Templates are compared against it
	 * by reference, so it must not be replaced once created.
	 */
	private static DataTemplate _nullMarkerTemplate = null;
	/**
	 * Created on the first call and returned as the same instance afterwards. It is non-null, so
	 * when it is the actual template, shouldDisplayMarkers falls back on the MarkerType check.
	 */
	public static DataTemplate getNullMarkerTemplate() {
		if (_nullMarkerTemplate == null) {
			_nullMarkerTemplate = new DataTemplate();
		}
		return _nullMarkerTemplate;
	}
	
	/// <summary>
	/// Gets or sets a Brush value for each data marker.
	/// </summary>
	public static DependencyProperty markerBrushProperty =
   			DependencyProperty.register(MarkerBrushPropertyName, Brush.class, MarkerSeries.class,
   					new PropertyMetadata(
   					new PropertyChangedCallback() {
 			// An explicit brush wins in updateIndexedProperties unless the type is HIDDEN; then
 			// the fill is transparent regardless.
 			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {

 					MarkerSeries series = (MarkerSeries)Caster.dynamicCast(dependencyObject, MarkerSeries.class);
 					series.raisePropertyChanged(MarkerBrushPropertyName, args.getOldValue(), args.getNewValue());
 			}
 		}));

    public Brush setMarkerBrush(Brush value) {
		this.setValue(markerBrushProperty, value);
		return value;
	}

	public Brush getMarkerBrush() {
		return (Brush)this.getValue(markerBrushProperty);
	}

	
    

    public static DependencyProperty actualMarkerBrushProperty =
  			DependencyProperty.register(ActualMarkerBrushPropertyName, Brush.class, MarkerSeries.class,
  					new PropertyMetadata(
  					new PropertyChangedCallback() {
			// Changes here feed the legend badge in propertyUpdatedOverride when the series has
			// only markers.
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {

  					MarkerSeries series = (MarkerSeries)dependencyObject;
  					series.raisePropertyChanged(ActualMarkerBrushPropertyName, args.getOldValue(), args.getNewValue());

			}
		}));

    public Brush setActualMarkerBrush(Brush value) {
		this.setValue(actualMarkerBrushProperty, value);
		return value;
	}

	public Brush getActualMarkerBrush() {
		return (Brush)this.getValue(actualMarkerBrushProperty);
	}



	
	
    /// <summary>
	/// Gets or sets the outline Brush for each data marker.
	/// </summary>
	public static DependencyProperty markerOutlineProperty =
   			DependencyProperty.register(MarkerOutlinePropertyName, Brush.class, MarkerSeries.class,
   					new PropertyMetadata(
   					new PropertyChangedCallback() {
 			// An explicit outline is bound even for HIDDEN markers, because
 			// updateIndexedProperties tests it before the HIDDEN case; the fill has the opposite
 			// priority.
 			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {

 				MarkerSeries series = (MarkerSeries)dependencyObject;
 				series.raisePropertyChanged(MarkerOutlinePropertyName, args.getOldValue(), args.getNewValue());

 			}
 		}));

    public Brush setMarkerOutline(Brush value) {
		this.setValue(markerOutlineProperty, value);
		return value;
	}

	public Brush getMarkerOutline() {
		return (Brush)this.getValue(markerOutlineProperty);
	}

	
	
    public static DependencyProperty actualMarkerOutlineProperty =
  			DependencyProperty.register(ActualMarkerOutlinePropertyName, Brush.class, MarkerSeries.class,
  					new PropertyMetadata(
  					new PropertyChangedCallback() {
			// Also read by the MATCH_MARKER_OUTLINE pass of updateIndexedProperties as the source
			// of the fill brush.
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {

  					MarkerSeries series = (MarkerSeries)dependencyObject;
  					series.raisePropertyChanged(ActualMarkerOutlinePropertyName, args.getOldValue(), args.getNewValue());

			}
		}));

    public Brush setActualMarkerOutline(Brush value) {
		this.setValue(actualMarkerOutlineProperty, value);
		return value;
	}

	public Brush getActualMarkerOutline() {
		return (Brush)this.getValue(actualMarkerOutlineProperty);
	}

   
    public static DependencyProperty markerStyleProperty =
			DependencyProperty.register(MarkerStylePropertyName, Style.class, MarkerSeries.class,
					new PropertyMetadata(
					new PropertyChangedCallback() {
			// propertyUpdatedOverride has no case for MarkerStyle, so a change here only raises
			// the notification.
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {

					MarkerSeries series = (MarkerSeries)dependencyObject;
					series.raisePropertyChanged(MarkerStylePropertyName, args.getOldValue(), args.getNewValue());

			}
		}));

    public Style setMarkerStyle(Style value) {
		this.setValue(markerStyleProperty, value);
		return value;
	}

	public Style getMarkerStyle() {
		return (Style)this.getValue(markerStyleProperty);
	}

    public static DependencyProperty useLightweightMarkersProperty =
			DependencyProperty.register(UseLightweightMarkersPropertyName, Boolean.class, MarkerSeries.class,
					new PropertyMetadata(false,
					new PropertyChangedCallback() {
			// Default false; a change switches the marker view's lightweight mode and re-renders
			// the series.
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) {

					MarkerSeries series = (MarkerSeries)dependencyObject;
					series.raisePropertyChanged(UseLightweightMarkersPropertyName, args.getOldValue(), args.getNewValue());

			}
    }));

    /// <summary>
    /// Gets or sets whether to produce lightweight Markers. Default is false.
    /// </summary>
    public boolean setUseLightweightMarkers(boolean value) {
		this.setValue(useLightweightMarkersProperty, value);
		return value;
	}

	public boolean getUseLightweightMarkers() {
		return (Boolean)this.getValue(useLightweightMarkersProperty);
	}

    @Override
    protected void onIndexChanged()
    {
    	// The base runs first; both cached modes are then re-resolved from their properties.
    	super.onIndexChanged();

        this._cachedOutlineMode = this.resolveMarkerOutlineMode();
        this._cachedFillMode = this.resolveMarkerFillMode();
    }
	
	/**
	 * Each concrete shape maps to its template name. HIDDEN reuses the circle template, since it
	 * is the brushes that become transparent. Any other value, such as NONE, returns null, which
	 * updateIndexedProperties turns into the shared null template.
	 */
	public static String getMarkerTemplatePropertyName(MarkerType type)
    {
        switch (type)
        {
            case CIRCLE:
                return "CircleMarkerTemplate";
            case TRIANGLE:
                return "TriangleMarkerTemplate";
            case SQUARE:
                return "SquareMarkerTemplate";
            case DIAMOND:
                return "DiamondMarkerTemplate";
            case PENTAGON:
                return "PentagonMarkerTemplate";
            case HEXAGON:
                return "HexagonMarkerTemplate";
            case TETRAGRAM:
                return "TetragramMarkerTemplate";
            case PENTAGRAM:
                return "PentagramMarkerTemplate";
            case HEXAGRAM:
                return "HexagramMarkerTemplate";
            case PYRAMID:
                return "PyramidMarkerTemplate";
            case HIDDEN:
                return "CircleMarkerTemplate";
        }

        return null;
    }

	/**
	 * Explicit types are returned as given; AUTOMATIC and UNSET are resolved from the viewer's
	 * MarkerAutomaticBehavior. A behavior that matches no branch leaves the result as NONE.
	 */
	public static MarkerType resolveMarkerType(Series series, MarkerType markerType)
    {
    	MarkerType type = MarkerType.NONE;
    	
    	MarkerAutomaticBehavior behavior = MarkerAutomaticBehavior.CIRCLE_SMART;
    	
    	if (series != null && series.getSeriesViewer() != null)
        {
            behavior = series.getSeriesViewer().getMarkerAutomaticBehavior();
        }

      	// With no series or no viewer the result is NONE, even for an explicit type such as
      	// CIRCLE.
      	if (series == null || series.getSeriesViewer() == null) {
      		return type;
      	}

            if (markerType == MarkerType.AUTOMATIC || markerType == MarkerType.UNSET)
            {
            	 
                if (behavior == MarkerAutomaticBehavior.CIRCLE)
                {
                    type = MarkerType.CIRCLE;
                }
                else if (behavior == MarkerAutomaticBehavior.TRIANGLE)
                {
                    type = MarkerType.TRIANGLE;
                }
                else if (behavior == MarkerAutomaticBehavior.PENTAGON)
                {
                    type = MarkerType.PENTAGON;
                }
                else if (behavior == MarkerAutomaticBehavior.TETRAGRAM)
                {
                    type = MarkerType.TETRAGRAM;
                }
                else if (behavior == MarkerAutomaticBehavior.DIAMOND)
                {
                    type = MarkerType.DIAMOND;
                }
                else if (behavior == MarkerAutomaticBehavior.SQUARE)
                {
                    type = MarkerType.SQUARE;
                }
                else if (behavior == MarkerAutomaticBehavior.HEXAGON)
                {
                    type = MarkerType.HEXAGON;
                }
                else if (behavior == MarkerAutomaticBehavior.PENTAGRAM)
                {
                    type = MarkerType.PENTAGRAM;
                }
                else if (behavior == MarkerAutomaticBehavior.PYRAMID)
                {
                    type = MarkerType.PYRAMID;
                }
                else if (behavior == MarkerAutomaticBehavior.HEXAGRAM)
                {
                    type = MarkerType.HEXAGRAM;
                }
                else if (behavior == MarkerAutomaticBehavior.NONE)
                {
                    type = MarkerType.NONE;
                }
                else if (behavior == MarkerAutomaticBehavior.CIRCLE_SMART)
                {
                    // CIRCLE_SMART gives CIRCLE unless the series prefers a markerless display, in
                    // which case it gives NONE.
                    if (series.getIsMarkerlessDisplayPreferred())
                    {
                        type = MarkerType.NONE;
                    }
                    else
                    {
                        type = MarkerType.CIRCLE;
                    }
                }
                else if (behavior == MarkerAutomaticBehavior.INDEXED || behavior == MarkerAutomaticBehavior.SMART_INDEXED)
                {
                    // SMART_INDEXED gives NONE for a series preferring no markers; plain INDEXED
                    // always goes on to the index.
                    if (behavior == MarkerAutomaticBehavior.SMART_INDEXED && series.getIsMarkerlessDisplayPreferred())
                    {
                        type = MarkerType.NONE;
                    }
                    else
                    {
                        // A negative index means the series has no slot to cycle from, so no
                        // marker is shown.
                        if (series.getIndex() < 0)
                        {
                            type = MarkerType.NONE;
                        }
                        else
                        {
                            // cycle through the marker shapes by series index
								MarkerType[] infrequentMarkers = new MarkerType[]
                                                                              {
                        MarkerType.CIRCLE,
                        MarkerType.TRIANGLE,
                        MarkerType.PENTAGON,
                        MarkerType.TETRAGRAM,
                        MarkerType.DIAMOND,
                        MarkerType.SQUARE,
                        MarkerType.HEXAGON,
                        MarkerType.PENTAGRAM ,
                        MarkerType.PYRAMID,
                        MarkerType.HEXAGRAM
                    };

                            // The index wraps over the ten shapes; for example, index 12 gives 12
                            // % 10 = 2, which is PENTAGON, and index 10 starts again at CIRCLE.
                            type = infrequentMarkers[series.getIndex() % infrequentMarkers.length];
                        }
                    }
                }

            }
            else
            {
                type = markerType;
            }

        return type;
    }

	@Override
	protected void propertyUpdatedOverride(Object dependencyObject, String propertyName, Object oldValue, Object newValue) {
        // The base handler runs before the marker cases below.
        super.propertyUpdatedOverride(dependencyObject, propertyName, oldValue, newValue);
        
        switch (propertyName)
        {
            case MarkerOutlineModePropertyName:
            	// The cached mode is refreshed before updateIndexedProperties, because that method
            	// reads the cached mode; reversing the order would compute brushes from the old
            	// mode.
            	this.setCachedMarkerOutlineMode( this.resolveMarkerOutlineMode());
            	this.updateIndexedProperties();
                this.onVisualPropertiesChanged();
                break;

            case MarkerFillModePropertyName:
            	// Same order as the outline case: recache first, then recompute the brushes.
            	this.setCachedMarkerFillMode( this.resolveMarkerFillMode());
            	
            	this.updateIndexedProperties();
                this.onVisualPropertiesChanged();
                break;
            case UseLightweightMarkersPropertyName:
            	// Needs the marker view; renderSeries(false) then redraws using the new mode.
            	this.getMarkerView().setUseLightweightMode(this.getUseLightweightMarkers());
            	renderSeries(false);
            	break;
            case MarkerTemplatePropertyName:
            case MarkerBrushPropertyName:
            case MarkerOutlinePropertyName:
            case MarkerThicknessPropertyName:
            case MarkerTypePropertyName:
                // Any input to the marker's look reruns the derivation of the actual template,
                // brush and outline, then raises the visual change.
                this.updateIndexedProperties();
                this.onVisualPropertiesChanged();
                break;

            case ActualMarkerTemplatePropertyName:
                // Updated before the views regenerate, so fetchActualMarkerTemplate,
                // fetchActualMarkerShape and shouldDisplayMarkers already return the new template
                // while that happens.
                this.cachedActualMarkerTemplate = (DataTemplate)newValue;

                // regenerate the marker visuals for the new template
                if (oldValue != newValue)
                {
					// Regeneration and re-rendering run only when the template reference changes,
					// first for the main view and then for the thumbnail view when the cast yields
					// one.
					getMarkerView().doUpdateMarkerTemplates();
					
					MarkerSeriesView thumbnailView = (MarkerSeriesView)Caster.dynamicCast(getThumbnailView(), MarkerSeriesView.class);
					if (thumbnailView != null) {
						thumbnailView.doUpdateMarkerTemplates();
					}

					
                	renderSeries(false);

                }

                // The legend, tooltip and thumbnail refreshes below run even when the reference is
                // unchanged.
                this.getView().updateLegendItemVisual();

				// The tooltip value is refreshed only when a tooltip exists and interactivity is
				// loaded.
				if (this.getToolTip() != null && this.getIsInteractivityLoaded()) {
                    this.getSeriesInteractionManager().updateToolTipValue(this, this.getToolTip());
                }
                
                
                this.notifyThumbnailAppearanceChanged();
              
                break;

            case ActualMarkerBrushPropertyName:
            case ActualMarkerOutlinePropertyName:
                // The legend badge takes the marker colors only for a series drawn purely as
                // markers.
                if (this.getHasOnlyMarkers())
                {
                     this.setActualLegendItemBadgeBrush( this.fetchActualMarkerBrush());
                     this.setActualLegendItemBadgeOutline( this.fetchActualMarkerOutlineBrush());
                }
                break;
        }
    }

	@Override
	protected void updateIndexedProperties()
    {

		// The base runs first; a negative index stops here, leaving the actual marker values as
		// they were.
		super.updateIndexedProperties();
        if (this.getIndex() < 0)
        {
            return;
        }

        // A custom template on the view is rebound as the actual template; otherwise the resolved
        // type picks a named template, or the shared null template when there is no name.
        if (this.getMarkerView().hasCustomMarkerTemplate())
            {
            	this.getMarkerView().clearActualMarkerTemplate();
            	this.getMarkerView().bindActualToCustomMarkerTemplate();
            }
            else
            {
            	 final String markerTemplatePropertyName = getMarkerTemplatePropertyName(resolveMarkerType(this, this.getMarkerType()));
                 if (markerTemplatePropertyName == null)
                 {
                	 this.setActualMarkerTemplate(MarkerSeries.getNullMarkerTemplate());
                 }
                 else
                 {
                	 this.getMarkerView().bindActualToMarkerTemplate(markerTemplatePropertyName);
                 }
            }

            // Fill priority: explicit brush when not HIDDEN, then transparent for HIDDEN, then the
            // viewer's palette brush for this index. In MATCH_MARKER_OUTLINE mode this step leaves
            // the brush alone, because the final pass sets it from the outline.
            if (this.getMarkerBrush() != null &&  this.getMarkerType() != MarkerType.HIDDEN){
            	this.getMarkerView().clearActualMarkerBrush();
            	this.getMarkerView().bindActualToMarkerBrush();
            } else if (this.getMarkerType() == MarkerType.HIDDEN) {
            	this.setActualMarkerBrush(this.getView().getTransparentBrush());
            } else {
                if(this.getCachedMarkerFillMode() != MarkerFillMode.MATCH_MARKER_OUTLINE){
                	if (this.getSeriesViewer() != null) {
	                	Brush baseMarkerBrush = this.getSeriesViewer().getMarkerBrushByIndex(this.getIndex());

	                	// A NaN or 1 opacity uses the palette brush as is; any other value, for
	                	// example 0.5, passes it through BrushUtil.modifyOpacity first.
	                	if (Double.isNaN(this.getActualMarkerFillOpacity()) ||
	                			this.getActualMarkerFillOpacity() == 1) {
	                		this.setActualMarkerBrush(baseMarkerBrush);	
	                	} else {
		                	Brush resultBrush = BrushUtil.modifyOpacity(baseMarkerBrush, this.getActualMarkerFillOpacity());
		                	
		                	this.setActualMarkerBrush(resultBrush);	
	                	}
	                    
                	} else {
                		// Without a viewer there is no palette, so the actual brush is cleared.
                		this.setActualMarkerBrush(null);
                	}
                }
            }

            // Outline priority: explicit outline, then transparent for HIDDEN, then the actual
            // brush for MATCH_MARKER_BRUSH, then the viewer's palette outline, or null without a
            // viewer. The brush step must run before this one because MATCH_MARKER_BRUSH copies
            // its result.
            if (this.getMarkerOutline() != null){
            	this.getMarkerView().clearActualMarkerOutline();
            	this.getMarkerView().bindActualToMarkerOutline();	
            } else if (this.getMarkerType() == MarkerType.HIDDEN) {
            	this.setActualMarkerOutline(this.getView().getTransparentBrush());
            } else if (this.getCachedMarkerOutlineMode() == MarkerOutlineMode.MATCH_MARKER_BRUSH) {
            	this.setActualMarkerOutline(this.getActualMarkerBrush());
            } else {
            	this.setActualMarkerOutline(
            			this.getSeriesViewer() == null	? 
            			null : this.getSeriesViewer().getMarkerOutlineByIndex(this.getIndex()));
            }
            
            // This pass runs after the outline is known. If the outline also matches the brush,
            // the outline copies the brush left from the previous run, and this pass then copies
            // that outline back, with fill opacity applied.
            if (this.getCachedMarkerFillMode() == MarkerFillMode.MATCH_MARKER_OUTLINE &&
            		this.getMarkerBrush() == null &&
            		this.getMarkerType() != MarkerType.HIDDEN){
            	if (this.getActualMarkerOutline() != null) {
            		Brush baseBrush = this.getActualMarkerOutline();
                	
                	if (Double.isNaN(this.getActualMarkerFillOpacity()) ||
                			this.getActualMarkerFillOpacity() == 1) {
	                    this.setActualMarkerBrush(baseBrush);
                	} else {
	                    Brush resultBrush = BrushUtil.modifyOpacity(baseBrush, this.getActualMarkerFillOpacity());
	                	
	                    this.setActualMarkerBrush(resultBrush);
                	}
            	} else {
            		this.setActualMarkerBrush(null);
            	}
            }
    }
	

    /// <summary>
    /// Exports the visual data of the series, including its markers.
    /// </summary>
    @Override
    protected void exportVisualDataOverride(Object sb)
    {
        super.exportVisualDataOverride(sb);
        // Marker visual data is added after the base series data.
        this.getSeriesVisualDataManager().exportMarkerVisualData(this, sb);
    }

    protected boolean testMarkersOver(Point mousePositionInSeries, boolean forTouch)
    {
		// getHasMarkers is always true in this class, so the test depends on shouldDisplayMarkers.
		if (this.getHasMarkers() && this.shouldDisplayMarkers())
	    {
	    	// Find the marker that has this value and check for hit testing.
	    	
			Rect markerBBox = this.getSeriesValueMarkerBoundingBoxFromSeriesPixel(mousePositionInSeries);
			// An empty box means no marker was found for the position, so the test fails.
			if (markerBBox.getIsEmpty()) {
				return false;
			}
						
			// The bounding box is enlarged by an allowance that depends on forTouch before the
			// containment test.
			double allowance = this.getHitTestAllowance(forTouch);

            if (RectUtil.inflate(markerBBox, allowance)
            		.containsPoint(mousePositionInSeries))
            {
                return true;
            }
	    }
        return false;
    }

    public boolean shouldDisplayMarkers()
    {
    	// && binds tighter than ||: a cached actual template is required, plus either a MarkerType
    	// other than NONE and UNSET or a non-null MarkerTemplate. The raw MarkerType is tested,
    	// not the resolved one.
    	return this.cachedActualMarkerTemplate != null && 
    			(this.getMarkerType() != MarkerType.NONE
                  	&&  this.getMarkerType() != MarkerType.UNSET
                  	|| this.getMarkerTemplate() != null);
    }

    /// <summary>
    /// Returns the data item attached to the marker at the given position. If there is no marker at the position it returns null
    /// </summary>
    /// <param name="viewPosition">A coordinate relative to the data area of the chart (not the entire chart).</param>
    /// <returns>A data context for the given point.</returns>
    @Override
    public DataContext getHitDataContext(Point viewPosition, boolean forTouch)
    {
 	    	// The marker view finds the marker under the position; its content is cast to
 	    	// DataContext, and null is returned when no marker is hit.
 	    	final Marker marker = this.getMarkerView().getHitMarker(viewPosition);
            return marker != null ? (DataContext)marker.getContent() : null;
    }

    @Override
	Object _createExternal() {
        return null;
	}

    @Override
	public boolean getHasMarkers()
    {
        // Every marker series reports markers, so testMarkersOver is decided by
        // shouldDisplayMarkers alone.
        return true;
    }
}
