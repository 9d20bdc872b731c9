/*
 * Links a BrushCollection to the chart series registered with it and redraws each of them whenever
 * the brushes or the scale's properties change. Replacing the collection moves its change handler
 * from the old collection to the new one. It also tracks a global minimum and maximum across
 * series. resetGlobals sets both to NaN, updateGlobals widens them, and ensureGlobals asks
 * fill-scale series to recompute while either is still NaN.
 */
package com.lorvotor.mobile.controls;

class BrushScale extends DependencyObject implements INotifyPropertyChanged
{
	public BrushScale()
	{
		// The series list must exist before setBrushes runs, because setBrushes ends by
		// enumerating it in notifySeries.
		this.setSeries(new List__1<Series>(new TypeInfo(Series.class)));
		this.setBrushes(new BrushCollection());
		this.getBrushes().setCollectionChanged(FunctionDelegate.combine(this.getBrushes().getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.BrushScale.Brushes_CollectionChanged"){ 	@Override public void invoke( Object sender, NotifyCollectionChangedEventArgs e) 	{ BrushScale.this.brushes_CollectionChanged(sender, e); } }));
		// Every property update, including those raised through raisePropertyChanged, ends in
		// notifySeries.
		this.setPropertyUpdated(FunctionDelegate.combine(this.getPropertyUpdated(), new PropertyUpdatedEventHandler(){ 	@Override public void invoke( Object sender, PropertyUpdatedEventArgs e) 	{ BrushScale.this.propertyUpdatedOverride(sender, e.getPropertyName(), e.getOldValue(), e.getNewValue()); } }));
	}

	/**
	 * Unlike notifySeries, this path does not call notifyIndexedPropertiesChanged; it only redraws
	 * and marks brush scales and thumbnails dirty.
	 */
	protected void brushes_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		IEnumerator__1<Series> iterator = this.getSeries().getEnumerator();
		while( iterator.moveNext() )
		{
			Series series = iterator.getCurrent();
			series.renderSeries(false);
			series.notifyBrushScalesDirty();
			series.notifyThumbnailAppearanceChanged();
		}
	}

	public void ensureGlobals()
	{
		// Recomputation runs only while a bound is unset. Each fill-scale series is expected to
		// feed its range back through updateGlobals.
		if ( Double.isNaN( this.getGlobalMinimum() ) || Double.isNaN( this.getGlobalMaximum() ) )
		{
			IEnumerator__1<Series> iterator = this.getSeries().getEnumerator();
			while( iterator.moveNext() )
			{
				Series series = iterator.getCurrent();
				if (Caster.dynamicCast(series, ISupportsFillScale.class) != null)
				{
					((ISupportsFillScale)series).updateFillScaleGlobals();
				}
			}
		}
	}

	private BrushCollection _brushes = null;
	public BrushCollection setBrushes(BrushCollection value)
	{
		BrushCollection _parentList = this._brushes;
		if ( _parentList != null )
		{
			BrushCollection nc = _parentList;

			// The handler passed to remove is a fresh instance built from the same owner and name
			// as the one that was combined in.
			nc.setCollectionChanged( FunctionDelegate.remove( nc.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.BrushScale.Brushes_CollectionChanged"){ 	@Override public void invoke( Object sender, NotifyCollectionChangedEventArgs e) 	{ BrushScale.this.brushes_CollectionChanged(sender, e); } } ) );
		}

		this._brushes = value;

		_parentList = this._brushes;
		if ( _parentList != null )
		{
			BrushCollection nc = _parentList;

			nc.setCollectionChanged( FunctionDelegate.combine( nc.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.BrushScale.Brushes_CollectionChanged"){ 	@Override public void invoke( Object sender, NotifyCollectionChangedEventArgs e) 	{ BrushScale.this.brushes_CollectionChanged(sender, e); } } ) );
		}

		// Series are redrawn even when null is assigned.
		this.notifySeries();
		return value;
	}

	public BrushCollection getBrushes()
	{
		return this._brushes;
	}

	private List__1<Series> _series;
	public List__1<Series> setSeries(List__1<Series> value)
	{
		this._series = value;
		return value;
	}

	public List__1<Series> getSeries()
	{
		return this._series;
	}

	public void registerSeries(Series series)
	{
		// Prevents duplicate registration, which would otherwise redraw the same series twice per
		// change.
		if ( !this.getSeries().contains( series ) )
			this.getSeries().add( series );
	}

	public void unregisterSeries(Series series)
	{
		if ( this.getSeries().contains( series ) )
			this.getSeries().remove( series );
	}

	public Brush getBrush(int index)
	{
		if ( this.getBrushes() == null )
			return null;

		if ( index < 0 || index >= this.getBrushes().getCount() )
			return null;

		return this.getBrushes().getItem( index );
	}

	public Brush getInterpolatedBrush(double index)
	{
		// Negative or empty cases return null here. Otherwise the utility would clamp a negative
		// index to 0 and return the first brush.
		if ( this.getBrushes() == null || this.getBrushes().getCount() == 0 || index < 0 )
			return null;

		return BrushCollectionUtil.getInterpolatedBrush( this.getBrushes(), index );
	}

	public PropertyChangedEventHandler propertyChanged = null;
	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		propertyChanged = value;
	}

	public PropertyChangedEventHandler getPropertyChanged()
	{
		return propertyChanged;
	}
	
	
	public PropertyUpdatedEventHandler propertyUpdated = null;
	public void setPropertyUpdated(PropertyUpdatedEventHandler value)
	{
		propertyUpdated = value;
	}
	
	public PropertyUpdatedEventHandler getPropertyUpdated()
	{
		return propertyUpdated;
	}

	/**
	 * Fires the name-only changed event first, then the updated event, which also carries the old
	 * and new values.
	 */
	protected void raisePropertyChanged(String name, Object oldValue, Object newValue)
	{
		if ( this.getPropertyChanged() != null )
			this.getPropertyChanged().invoke( this, new PropertyChangedEventArgs( name ) );

		if ( this.getPropertyUpdated() != null )
			this.getPropertyUpdated().invoke( this, new PropertyUpdatedEventArgs( name, oldValue, newValue ) );
	}

	protected void propertyUpdatedOverride(Object sender, String name, Object oldValue, Object newValue)
	{
		this.notifySeries();
	}

	public void notifySeries()
	{
		IEnumerator__1<Series> iterator = this.getSeries().getEnumerator();
		while( iterator.moveNext() )
		{
			Series series = iterator.getCurrent();
			series.notifyIndexedPropertiesChanged();
			series.renderSeries(false);
			series.notifyBrushScalesDirty();
			series.notifyThumbnailAppearanceChanged();
		}
	}

	public boolean getIsReady()
	{
		return true;
	}

	/**
	 * This defaults to 0, not NaN, so until resetGlobals runs, updateGlobals compares against 0
	 * rather than adopting the first value.
	 */
	private double _globalMinimum;
	public double setGlobalMinimum(double value)
	{
		this._globalMinimum = value;
		return value;
	}

	public double getGlobalMinimum()
	{
		return this._globalMinimum;
	}

	private double _globalMaximum;
	public double setGlobalMaximum(double value)
	{
		this._globalMaximum = value;
		return value;
	}

	public double getGlobalMaximum()
	{
		return this._globalMaximum;
	}

	/**
	 * NaN and infinite inputs are ignored, and a NaN bound takes the first valid value. Starting
	 * from NaN, update(2, 8) gives 2..8, and a later update(-1, 5) widens it to -1..8.
	 */
	public void updateGlobals(double minimum, double maximum)
	{
		if ( !Double.isNaN( minimum ) && !Double.isInfinite( minimum ) )
		{
			if ( Double.isNaN( this.getGlobalMinimum() ) )
			{
				this.setGlobalMinimum( minimum );
			}
			else
			{
				this.setGlobalMinimum( Math.min( minimum, this.getGlobalMinimum() ) );
			}
		}

		if ( !Double.isNaN( maximum ) && !Double.isInfinite( maximum ) )
		{
			if ( Double.isNaN( this.getGlobalMaximum() ) )
			{
				this.setGlobalMaximum( maximum );
			}
			else
			{
				this.setGlobalMaximum( Math.max( maximum, this.getGlobalMaximum() ) );
			}
		}
	}

	public void resetGlobals()
	{
		this.setGlobalMinimum( Double.NaN );
		this.setGlobalMaximum( Double.NaN );
	}

	private Object _externalObject;
	public Object setExternalObject(Object value)
	{
		this._externalObject = value;
		return value;
	}

	public Object getExternalObject()
	{
		return this._externalObject;
	}

	Object _createExternal()
	{
		return new IgaBrushScale();
	}
}
