/*
 * Exposes a time-based X axis: scalar properties and queries are forwarded to a TimeXAxis
 * implementation, while breaks, label formats and intervals are offered as public collections.
 * Each collection getter builds its wrapper lazily from the axis's internal collection and caches
 * it in a field. Each setter unlinks the cached collection, adopts the caller's collection, and
 * links it to a sync target that wraps the axis's internal collection after that target is
 * cleared.
 */
package com.lorvotor.mobile.controls;

public class IgaTimeXAxis extends IgaTimeAxisBase  
{

	
	@Override
	protected TimeXAxis createImplementation()
	{
		return new TimeXAxis();
	}
	
	/**
	 * The cast holds while _implementation came from createImplementation above; any other type
	 * would throw ClassCastException here.
	 */
	protected TimeXAxis getTimeXAxis_i()
	{
		return (TimeXAxis)_implementation;
	}

	@Override
	public boolean getIsPiecewise()
	{
		return getTimeXAxis_i().getIsPiecewise();
	}
	
	/**
	 * Null until getBreaks or setBreaks runs; from then on the same instance is returned until
	 * setBreaks replaces it.
	 */
	private IgaTimeAxisBreakCollection _breaks = null;

	public IgaTimeAxisBreakCollection getBreaks()
	{
		if (_breaks == null)
		{
			IgaTimeAxisBreakCollection __ret = new IgaTimeAxisBreakCollection();
			TimeAxisBreakCollection inner = getTimeXAxis_i().getBreaks();
			// When the axis has no internal collection, a new empty TimeAxisBreakCollection is
			// used, and it is not stored on the axis.
			if (inner == null)
				inner = new TimeAxisBreakCollection();

			// The result of _fromInner is not kept; __ret itself is what gets cached.
			__ret._fromInner((IList__1<TimeAxisBreak>)inner);
			_breaks = __ret;
		}
		return _breaks;
	}
	
	public void setBreaks(IgaTimeAxisBreakCollection value)
	{
		IgaTimeAxisBreakCollection breaksColl = _breaks;
		// Unlinking first keeps the old collection from staying tied to the axis; after two
		// setBreaks calls, for example, only the second collection has a sync target.
		if (breaksColl != null)
		{
			breaksColl._setSyncTarget(null);
			_breaks = null;
		}
		// _fromOuter returns value itself, so the axis keeps the caller's own collection and the
		// newly built one is dropped.
		_breaks = new IgaTimeAxisBreakCollection()._fromOuter(value);
		
		SyncableObservableCollection__1<TimeAxisBreak> newTarget = new SyncableObservableCollection__1<TimeAxisBreak>(new TypeInfo(TimeAxisBreak.class));
		TimeAxisBreakCollection inner = getTimeXAxis_i().getBreaks();
		if (inner == null)
			inner = new TimeAxisBreakCollection();
		
		SyncableObservableCollection__1<TimeAxisBreak> sColl = newTarget;
		// _inner is assigned before clear(), so the clear is issued once newTarget points at the
		// axis's collection, and the caller's collection is linked only after that.
		sColl._inner = inner;
		sColl.clear();
		_breaks._setSyncTarget(newTarget);
		 
	}

	public TimeAxisLabellingMode getLabellingMode()
	{
		return getTimeXAxis_i().getLabellingMode();
	}
	
	public void setLabellingMode(TimeAxisLabellingMode value)
	{
		getTimeXAxis_i().setLabellingMode(value);
	}
	
	private IgaTimeAxisLabelFormatCollection _labelFormats = null;

	/**
	 * Built on first call from the axis's label formats, or from a new empty collection if the
	 * axis has none, then cached until setLabelFormats replaces it.
	 */
	public IgaTimeAxisLabelFormatCollection getLabelFormats()
	{
		if (_labelFormats == null)
		{
			IgaTimeAxisLabelFormatCollection __ret = new IgaTimeAxisLabelFormatCollection();
			TimeAxisLabelFormatCollection inner = getTimeXAxis_i().getLabelFormats();
			if (inner == null)
				inner = new TimeAxisLabelFormatCollection();

			__ret._fromInner((IList__1<TimeAxisLabelFormat>)inner);
			_labelFormats = __ret;
		}
		return _labelFormats;
	}
	
	public void setLabelFormats(IgaTimeAxisLabelFormatCollection value)
	{
		IgaTimeAxisLabelFormatCollection labelFormatsColl = _labelFormats;
		if (labelFormatsColl != null)
		{
			labelFormatsColl._setSyncTarget(null);
			_labelFormats = null;
		}
		// As with breaks, the caller's collection becomes the cached one after the old one is
		// unlinked, then gets a sync target over the cleared internal collection.
		_labelFormats = new IgaTimeAxisLabelFormatCollection()._fromOuter(value);
		
		SyncableObservableCollection__1<TimeAxisLabelFormat> newTarget = new SyncableObservableCollection__1<TimeAxisLabelFormat>(new TypeInfo(TimeAxisLabelFormat.class));
		TimeAxisLabelFormatCollection inner = getTimeXAxis_i().getLabelFormats();
		if (inner == null)
			inner = new TimeAxisLabelFormatCollection();
		
		SyncableObservableCollection__1<TimeAxisLabelFormat> sColl = newTarget;
		sColl._inner = inner;
		sColl.clear();
		_labelFormats._setSyncTarget(newTarget);
		 
	}
	
	private IgaTimeAxisIntervalCollection _intervals = null;

	/**
	 * Built on first call from the axis's intervals, or from a new empty collection if the axis
	 * has none, and cached until setIntervals replaces it.
	 */
	public IgaTimeAxisIntervalCollection getIntervals()
	{
		if (_intervals == null)
		{
			IgaTimeAxisIntervalCollection __ret = new IgaTimeAxisIntervalCollection();
			TimeAxisIntervalCollection inner = getTimeXAxis_i().getIntervals();
			if (inner == null)
				inner = new TimeAxisIntervalCollection();

			__ret._fromInner((IList__1<TimeAxisInterval>)inner);
			_intervals = __ret;
		}
		return _intervals;
	}
	
	public void setIntervals(IgaTimeAxisIntervalCollection value)
	{
		IgaTimeAxisIntervalCollection labelFormatsColl = _intervals;
		if (labelFormatsColl != null)
		{
			labelFormatsColl._setSyncTarget(null);
			_intervals = null;
		}
		// Follows the same unlink, adopt, clear and link order as setBreaks, so only the latest
		// caller collection stays linked to the axis's intervals.
		_intervals = new IgaTimeAxisIntervalCollection()._fromOuter(value);
		
		SyncableObservableCollection__1<TimeAxisInterval> newTarget = new SyncableObservableCollection__1<TimeAxisInterval>(new TypeInfo(TimeAxisInterval.class));
		TimeAxisIntervalCollection inner = getTimeXAxis_i().getIntervals();
		if (inner == null)
			inner = new TimeAxisIntervalCollection();
		
		SyncableObservableCollection__1<TimeAxisInterval> sColl = newTarget;
		sColl._inner = inner;
		sColl.clear();
		_intervals._setSyncTarget(newTarget);
		 
	}
		
	@Override
	public boolean getIsCategoryDateTime()
	{
		return getTimeXAxis_i().getIsCategoryDateTime();
	}
	
	@Override
	public String getValueLabel(double dVal)
	{
		return getTimeXAxis_i().getValueLabel(dVal);
	}
	
	@Override
	public int getIndexClosestToUnscaledValue(double val)
	{
		return getTimeXAxis_i().getIndexClosestToUnscaledValue(val);
	}
}
