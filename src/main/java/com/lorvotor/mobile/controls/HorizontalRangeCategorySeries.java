/*
 * Gives a range category series a category X axis and a numeric Y axis, held as dependency
 * properties, and the lookups that turn a pointer position into item indexes, values, positions
 * and stroke segments. Most lookups pass the X axis, a value source and a callback to
 * getExactUnsortedItemIndex on to helpers from the base class. The value source is either a
 * RangeValueList pairing the high and low columns or a single column. Setting either axis raises a
 * property change, and propertyUpdatedOverride then moves axis registration, recomputes buckets
 * and re-renders.
 */
package com.lorvotor.mobile.controls;

abstract class HorizontalRangeCategorySeries extends RangeCategorySeries
{
	public static final String XAxisPropertyName = "XAxis";
    /**
     * The default is null. Every change is reported through raisePropertyChanged under
     * XAxisPropertyName, and that report is what drives the X axis case of
     * propertyUpdatedOverride.
     */
    public static DependencyProperty xAxisProperty = DependencyProperty.register( XAxisPropertyName,CategoryAxisBase.class, HorizontalRangeCategorySeries.class, new PropertyMetadata((CategoryAxisBase)null, new PropertyChangedCallback() 
    {
		@Override
		public void invoke(DependencyObject o,
				DependencyPropertyChangedEventArgs e) 
		{
			((HorizontalRangeCategorySeries)o).raisePropertyChanged(XAxisPropertyName, e.getOldValue(), e.getNewValue() );
		}}));

    /**
     * Returns the argument as passed, not the value read back from the property.
     */
    public CategoryAxisBase setXAxis( CategoryAxisBase value )
    {
        this.setValue( xAxisProperty, value );
        return value;
	}

    public CategoryAxisBase getXAxis( )
    {
        return (CategoryAxisBase)this.getValue( xAxisProperty );
    }

	public static final String YAxisPropertyName = "YAxis";
    /**
     * Registered like the X axis property, but its change report carries YAxisPropertyName, so the
     * Y axis case of propertyUpdatedOverride runs instead.
     */
    public static DependencyProperty yAxisProperty = DependencyProperty.register( YAxisPropertyName,
		NumericYAxis.class, HorizontalRangeCategorySeries.class, new PropertyMetadata((NumericYAxis)null, new PropertyChangedCallback() 
    {
		@Override
		public void invoke(DependencyObject o,
				DependencyPropertyChangedEventArgs e) 
		{
			((HorizontalRangeCategorySeries)o).raisePropertyChanged(YAxisPropertyName, e.getOldValue(), e.getNewValue() );
		}}));

    public NumericYAxis setYAxis( NumericYAxis value )
    {
        this.setValue( yAxisProperty, value );
        return value;
	}

    public NumericYAxis getYAxis( )
    {
        return (NumericYAxis)this.getValue( yAxisProperty );
    }

    /**
     * fetchXAxis and fetchYAxis hand out the typed properties as plain Axis values.
     */
    public Axis fetchXAxis( )
    {
        return this.getXAxis( );
    }
    
    public Axis fetchYAxis( )
    {
        return this.getYAxis( );
    }
    
    /**
     * The base class clears first. Setting each axis to null then goes through the
     * property-changed path, which deregisters the old axis and recomputes buckets.
     */
    public void clearAxes( )
    {
        super.clearAxes( );
        this.setXAxis( (CategoryAxisBase)null );
        this.setYAxis( (NumericYAxis)null );
    }
    
    
    /**
     * Finds the pair of buckets in the current frame that matches the pointer's world position.
     * When no pair matches, it returns null.
     */
    public Point[][] getHighStrokeSegments( Point relativePoint )
    {
        double[][] segment = this.getMatchingBuckets( this.getCategoryAxis( ), currentFrame.buckets, this.getBucketSize( this.getView( ) ), this.getFirstBucket( this.getView( ) ), toWorldPosition(relativePoint), true );
        if ( segment == null )
        {
            return (Point[][])null;
        }
        
        double[] d1 = segment[0];
        double[] d2 = segment[1];
        // Element 0 of each bucket gives X and element 2 gives Y, so the one segment joins the two
        // buckets at element 2. getLowStrokeSegments uses element 1 instead.
        return new Point[][] 
        {
            new Point[]
            {
                new Point( d1[0], d1[2] ),
                new Point( d2[0], d2[2] )
            }
        };
    }
   
    /**
     * Runs the same bucket search as getHighStrokeSegments, so both strokes come from the same
     * pair of buckets.
     */
    public Point[][] getLowStrokeSegments( Point relativePoint )
    {
        double[][] segment = this.getMatchingBuckets( this.getCategoryAxis( ), currentFrame.buckets, this.getBucketSize( this.getView( ) ), this.getFirstBucket( this.getView( ) ), toWorldPosition(relativePoint), true );
        if ( segment == null )
        {
            return (Point[][])null;
        }
        
        double[] d1 = segment[0];
        double[] d2 = segment[1];
        return new Point[][]
        {
            new Point[]
            {
                new Point( d1[0], d1[1] ),
                new Point( d2[0], d2[1] )
            }
        };
    }

     /**
      * AUTO resolves to COMPUTATIONAL for this series, and every other mode is left to the base
      * class.
      */
     protected SeriesHitTestMode getResolvedHitTestMode()
        {
            if (this.getHitTestMode() == SeriesHitTestMode.AUTO)
                return SeriesHitTestMode.COMPUTATIONAL;

            // return the base class implementation.
            return super.getResolvedHitTestMode();
        }

    /**
     * Asks the frame preparer for the offset on the X axis. It uses the view's window rect,
     * viewport and effective viewport.
     */
    public double getOffsetValue( )
    {
        return this.getRangeFramePreparer( ).getOffset( this.getXAxis( ), this.getView().getWindowRect(), this.getView().getViewport( ), this.getEffectiveViewport( this.getView( ) )  );
    }

    /**
     * The size of one category on the X axis under the current view's window, viewport and
     * effective viewport.
     */
    public double getCategoryWidth( )
    {
        return this.getXAxis( ).getCategorySize( this.getView().getWindowRect(), this.getView().getViewport( ), this.getEffectiveViewport( this.getView( ) )  );
    }

    /**
     * The search runs over a RangeValueList built from the high and low columns.
     * getExactUnsortedItemIndex is supplied as the callback that maps a world point to an item
     * index.
     */
    public int getNextOrExactIndex( Point worldPosition, boolean skipUnknowns )
    {
        return this.getNextOrExactIndexHelper( worldPosition, skipUnknowns, this.getXAxis( ),  new Func__2<Point,Double>( this,
                    "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex" )
                    {
                    	public Double invoke(Point p1)
                    	{
                    		return HorizontalRangeCategorySeries.this.getExactUnsortedItemIndex(p1);
                    	}
                    }, 
					new RangeValueList( this.getHighColumn( ), this.getLowColumn( ) ) );
    }
  
    /**
     * The counterpart of getNextOrExactIndex, with the same axis, callback and high and low value
     * list. isClick goes to the helper in the slot where getNextOrExactIndex passes skipUnknowns.
     */
    public int getPreviousOrExactIndex( Point worldPosition , boolean isClick)
    {
        return this.getPreviousOrExactIndexHelper( worldPosition, isClick,  this.getXAxis( ),  
				new Func__2<Point,Double>( this,
                    "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex" )
                    {
                    	public Double invoke(Point p1)
                    	{
                    		return HorizontalRangeCategorySeries.this.getExactUnsortedItemIndex(p1);
                    	}
                    }, 
				new RangeValueList( this.getHighColumn( ), this.getLowColumn( ) ) );
    }
    
    /**
     * Returns positive infinity for a null axis. Otherwise the given axis only decides whether the
     * call proceeds, because the helper receives the series' own X axis and its cachedItemsCount.
     */
    public double getDistanceToIndex( Point worldPosition,  int index,  Axis categoryAxis,
		 ScalerParams categoryParams,  double offset )
    {
        if ( categoryAxis == null )
        {
            return Double.POSITIVE_INFINITY;
        }
        
        int cachedItemsCount = this.getXAxis( ).cachedItemsCount;
        return this.getDistanceToIndexHelper( worldPosition, 
			index, this.getXAxis( ), categoryParams, offset, cachedItemsCount,
		  new Func__2<Point,Double>( this,
                    "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex" )
                    {
                    	public Double invoke(Point p1)
                    	{
                    		return HorizontalRangeCategorySeries.this.getExactUnsortedItemIndex(p1);
                    	}
                    } );
    }

    /**
     * With no series viewer there is no actual window rect to scale against, so NaN is returned.
     */
    public double getSeriesValue( Point relative,  boolean useInterpolation, boolean skipUnknowns)
    {
        if ( this.getSeriesViewer() == null )
        {
            return Double.NaN;
        }
        
        Rect p = this.getEffectiveViewport( this.getView( ) );
        // These scaler params use the viewer's actual window rect rather than the view's window
        // rect that getOffsetValue uses. The offset on the next line is computed against the same
        // rect, so the scaling and the offset agree.
        ScalerParams scalerParams = new ScalerParams( this.getSeriesViewer().getActualWindowRect(), this.getView().getViewport( ), this.getXAxis().getIsInverted(), p );
        double offsetValue = this.getRangeFramePreparer( ).getOffset( this.getXAxis( ), this.getSeriesViewer().getActualWindowRect(), this.getView().getViewport( ), p );
        // The value source pairs the high and low columns, while getSeriesLowValue and
        // getSeriesHighValue each pass one column.
        return this.getSeriesValueHelper( new RangeValueList( this.getHighColumn( ), this.getLowColumn( ) ), relative,
			this.getXAxis( ), scalerParams, offsetValue, new Func__2<Point,Double>( this,
                    "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex" )
                    {
                    	public Double invoke(Point p1)
                    	{
                    		return HorizontalRangeCategorySeries.this.getExactUnsortedItemIndex(p1);
                    	}
                    }, useInterpolation, skipUnknowns );
    }

    public double getSeriesLowValue( Point relative,  boolean useInterpolation, boolean skipUnknowns)
    {
        if ( this.getSeriesViewer() == null )
        {
            return Double.NaN;
        }
        
        Rect p = this.getEffectiveViewport( this.getView( ) );
        ScalerParams scalerParams = new ScalerParams( this.getSeriesViewer().getActualWindowRect(), this.getView().getViewport( ), this.getXAxis().getIsInverted(), p );
        double offsetValue = this.getRangeFramePreparer( ).getOffset( this.getXAxis( ), this.getSeriesViewer().getActualWindowRect(), this.getView().getViewport( ), p );
        // Uses the same null check, scaler params and offset as getSeriesValue, but reads only the
        // low column.
        return this.getSeriesValueHelper( this.getLowColumn( ), relative, this.getXAxis( ), scalerParams, offsetValue, new Func__2<Point,Double>( this,
                    "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex" )
                    {
                    	public Double invoke(Point p1)
                    	{
                    		return HorizontalRangeCategorySeries.this.getExactUnsortedItemIndex(p1);
                    	}
                    }, useInterpolation, skipUnknowns );
    }

    public double getSeriesHighValue( Point relative,  boolean useInterpolation, boolean skipUnknowns )
    {
        if ( this.getSeriesViewer() == null )
        {
            return Double.NaN;
        }
        
        Rect p = this.getEffectiveViewport( this.getView( ) );
        ScalerParams scalerParams = new ScalerParams( this.getSeriesViewer().getActualWindowRect(), this.getView().getViewport( ), this.getXAxis().getIsInverted(), p );
        double offsetValue = this.getRangeFramePreparer( ).getOffset( this.getXAxis( ), this.getSeriesViewer().getActualWindowRect(), this.getView().getViewport( ), p );
        // Uses the same steps as getSeriesLowValue, but with the high column.
        return this.getSeriesValueHelper( this.getHighColumn( ), relative, this.getXAxis( ), scalerParams, offsetValue, new Func__2<Point,Double>( this,
                    "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex" )
                    {
                    	public Double invoke(Point p1)
                    	{
                    		return HorizontalRangeCategorySeries.this.getExactUnsortedItemIndex(p1);
                    	}
                    }, useInterpolation, skipUnknowns );
    }

     /**
      * Gives the position helper a value lookup through getSeriesHighValue and previous and next
      * index searches over the high column only. The value and the neighbouring indexes therefore
      * all come from the high values.
      */
     public Point getSeriesHighValuePosition( Point relative, boolean useInterpolation, boolean skipUnknowns )
    {
        return this.getSeriesValuePositionHelper( relative, useInterpolation, skipUnknowns, this.getRangeFramePreparer( ).getOffset( this.getXAxis( ), this.getView( ).getWindowRect( ), this.getView( ).getViewport( ), this.getEffectiveViewport( this.getView( ) ) ), 
            this.getYAxis( ), this.getXAxis( ),  
			new Func__4<Point,Boolean,Boolean,Double>( this,
                    "Lorvotor.Controls.Charts.HorizontalRangeCategorySeries.GetSeriesHighValue" ) 
                    {
                    	public Double invoke(Point p1, Boolean pt1, Boolean bm1)
                    	{
                    		return HorizontalRangeCategorySeries.this.getSeriesHighValue(p1, pt1, bm1);
                    	}
                    }, 
					new Func__3<Point,Boolean, Integer>( ) 
                    {
                    	public Integer invoke(Point p1, Boolean pt1)
                    	{
                    		return HorizontalRangeCategorySeries.this.getPreviousOrExactIndexHelper( p1, pt1
                                , HorizontalRangeCategorySeries.this.getXAxis( )
                                ,
                                new Func__2<Point, Double>(this,
                                    "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex" )
                                    {
                                    	public Double invoke(Point p1)
                                    	{
                                    		return HorizontalRangeCategorySeries.this.getExactUnsortedItemIndex(p1);
                                    	}
                                    }
                                , HorizontalRangeCategorySeries.this.getHighColumn( )
                            );
                    	}
                    }, 
					new Func__3<Point,Boolean, Integer>( ) 
                    {
                    	public Integer invoke(Point p1, Boolean pt1)
                    	{
                    		return HorizontalRangeCategorySeries.this.getNextOrExactIndexHelper( p1, pt1
                                , HorizontalRangeCategorySeries.this.getXAxis( )
                                ,
                                new Func__2<Point, Double>(this,
                                    "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex" )
                                    {
                                    	public Double invoke(Point p1)
                                    	{
                                    		return HorizontalRangeCategorySeries.this.getExactUnsortedItemIndex(p1);
                                    	}
                                    }
                                , HorizontalRangeCategorySeries.this.getHighColumn( )
                            );
                    	}
                    } 
					);
    }

    /**
     * Builds the same callbacks as getSeriesHighValuePosition, except that each one reads the low
     * column or getSeriesLowValue.
     */
    public Point getSeriesLowValuePosition( Point relative, boolean useInterpolation, boolean skipUnknowns  )
    {
        return this.getSeriesValuePositionHelper( relative, useInterpolation, skipUnknowns, this.getRangeFramePreparer( ).getOffset( this.getXAxis( ), this.getView( ).getWindowRect( ), this.getView( ).getViewport( ), this.getEffectiveViewport( this.getView( ) ) ),
            this.getYAxis( ), this.getXAxis( ),  
			new Func__4<Point,Boolean,Boolean,Double>(HorizontalRangeCategorySeries.this, "Lorvotor.Controls.Charts.HorizontalRangeCategorySeries.GetSeriesLowValue" )
			{
				public Double invoke(Point p1, Boolean pt1, Boolean bm1)
				{
				    return HorizontalRangeCategorySeries.this.getSeriesLowValue(p1, pt1, bm1);
				}
			},
            new Func__3<Point,Boolean, Integer>( ) 
            {
            	public Integer invoke(Point p1, Boolean pt1)
            	{
            		return HorizontalRangeCategorySeries.this.getPreviousOrExactIndexHelper( p1, pt1
                        , HorizontalRangeCategorySeries.this.getXAxis( )
                        ,
                        new Func__2<Point, Double>(this,
                            "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex" )
                            {
                            	public Double invoke(Point p1)
                            	{
                            		return HorizontalRangeCategorySeries.this.getExactUnsortedItemIndex(p1);
                            	}
                            }
                        , HorizontalRangeCategorySeries.this.getLowColumn( )
                    );
            	}
            }, 
			new Func__3<Point,Boolean, Integer>( ) 
            {
            	public Integer invoke(Point p1, Boolean pt1)
            	{
            		return HorizontalRangeCategorySeries.this.getNextOrExactIndexHelper( p1, pt1
                        , HorizontalRangeCategorySeries.this.getXAxis( )
                        ,
                        new Func__2<Point, Double>(this,
                            "Lorvotor.Controls.Charts.CategorySeries.GetExactUnsortedItemIndex" )
                            {
                            	public Double invoke(Point p1)
                            	{
                            		return HorizontalRangeCategorySeries.this.getExactUnsortedItemIndex(p1);
                            	}
                            }
                        , HorizontalRangeCategorySeries.this.getLowColumn( )
                    );
            	}
            } );
    }
    
    /**
     * Passes null for all three callbacks. Value and index lookup are then left to the helper's
     * own handling of null callbacks.
     */
    public Point getSeriesValuePosition( Point relative, boolean useInterpolation, boolean skipUnknowns )
    {
        return this.getSeriesValuePositionHelper( relative, useInterpolation, skipUnknowns, this.getRangeFramePreparer( ).getOffset( this.getXAxis( ), this.getView( ).getWindowRect( ), this.getView( ).getViewport( ), this.getEffectiveViewport( this.getView( ) ) ), this.getYAxis( ), this.getXAxis( ), null, null, null );
    }

    
    /**
     * Returns false when no Y axis is set; otherwise returns what the axis's updateRange reports.
     */
    public boolean updateNumericAxisRange( )
    {
        return this.getYAxis( ) != null && this.getYAxis( ).updateRange( );
    }
    
    protected void propertyUpdatedOverride( Object sender, String propertyName, Object oldValue, Object newValue )
    {
        super.propertyUpdatedOverride( sender, propertyName, oldValue, newValue );
        // A switch on a null String throws NullPointerException. Null names therefore stop here,
        // after the base class has already handled them.
        if (propertyName == null)
        {
            return;
        }
        switch (propertyName)
        {
            // In both axis cases, registration moves from the old axis to the new one, buckets are
            // recomputed at the actual resolution, and then the series renders and notifies its
            // thumbnail. Only the Y axis case also calls updateNumericAxisRange.
            case YAxisPropertyName:
                this.deregisterForAxis( (Axis)Caster.dynamicCast(oldValue,Axis.class));
                this.registerForAxis( (Axis)Caster.dynamicCast(newValue,Axis.class) );
                // Buckets are recomputed before renderSeries so that rendering uses buckets built
                // against the new axis.
                this.getCategoryView( ).getBucketCalculator( ).calculateBuckets( this.getActualResolution( ) );
                
                this.updateNumericAxisRange( );
                this.renderSeries( false );
                this.notifyThumbnailAppearanceChanged( );
                break;
            case XAxisPropertyName:
                this.deregisterForAxis( (Axis)Caster.dynamicCast(oldValue,Axis.class) );
                this.registerForAxis( (Axis)Caster.dynamicCast( newValue,Axis.class) );
                this.getCategoryView( ).getBucketCalculator( ).calculateBuckets( this.getActualResolution( ) );
                
                this.renderSeries( false );
                this.notifyThumbnailAppearanceChanged( );
                break;
        }
    }
    
    /**
     * Any value that casts to NumericYAxis is accepted.
     */
    public boolean canUseAsYAxis( Object val )
    {
        return  Caster.dynamicCast( val,NumericYAxis.class ) != null;
    }

    /**
     * A CategoryXAxis is accepted directly. Any other value must be an Axis whose getIsDateTime
     * returns true.
     */
    public boolean canUseAsXAxis( Object val )
    {
        return (Caster.dynamicCast( val,CategoryXAxis.class) != null  ||
			((Axis)val).getIsDateTime()
            );
    }

    Object _createExternal()
    {
        return null;
    }
    
    /**
     * Always true, because this series holds a high and a low value per category.
     */
    public boolean getIsRange()
    {
        return true;
    }
}
