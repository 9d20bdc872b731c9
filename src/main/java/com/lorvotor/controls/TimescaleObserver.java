package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.mobile.controls.Action__1;

/// <summary>
/// Observes changes in a time scale. Provides utility services for calculations, algorithms and verifications
/// </summary>
class TimescaleObserver implements IXPlatChangeObserver
{
    // INSTANCE VARIABLES ====================================================================
    private TimescaleBand _smallestIntervalBand;

    private Timescale _timescale;
    private TimescaleInfo _timescaleInfo;
    private int _version;

    private Action__1<Boolean> _onChanged;
    private TimescaleBand[] _visibleBands;
    private boolean _visibleBandsDirty;
    // END INSTANCE VARIABLES ================================================================
    
    // PUBLIC INTERFACE ======================================================================
	/**
    Initializes new instance of <see cref="TimescaleObserver"/> class
    @param Action onChanged
     */
    public TimescaleObserver(Action__1<Boolean> onChanged)
    {
        _onChanged = onChanged;
        // Starts empty, never null, so getVisibleBands has an array to return before any timescale
        // is set.
        _visibleBands = new TimescaleBand[] { };
        _visibleBandsDirty = false;
    }
    
    /**
    Retrieves the time scale's scale converted to double
    @return The time scale's scale converted to double
     */
    public double getScaleFactor()
    {
        // The timescale's scale is a percentage, for example 150 gives 1.5. With no timescale the
        // factor is 1.0.
        return _timescale != null ?
                _timescale.getScale() / 100.0 : 1.0;
    }

	public TimescaleBand getSmallestIntervalBand() {
		// The visible-band list and smallest band are rebuilt lazily, only when a change has
		// marked them dirty.
		if (_visibleBandsDirty)
			verifyVisibleBands();

		return _smallestIntervalBand;
	}

	/**
    Gets timescale being observed
    @return The timescale being observed
     */
    public Timescale setTimescale(Timescale value) {
		Timescale oldValue = _timescale;

		if (value != oldValue) {
			// The old timescale is still in _timescale here, and onBandsClearingImpl reads its
			// bands through that field. The unsubscribe must therefore run before the field is
			// replaced.
			if (oldValue != null) {
				oldValue.getBands().unsubscribe(this);
				_timescale.unsubscribe(this);

				onBandsClearingImpl();
			}

			_timescale = value;

			if (_timescale != null) {
				_timescale.getBands().subscribe(this);
				_timescale.subscribe(this);

				TimescaleBandCollection bands = _timescale.getBands();
				// Band property changes arrive from each band, not from the collection, so every
				// existing band is subscribed individually. Bands added later are subscribed on
				// "Add".
				for (int i = 0; i < bands.getCount(); i++)
					bands.getItem(i).subscribe(this);
			}

			markChanged(true);
		}

		return value;
	}
    
    public Timescale getTimescale()
    {
        return _timescale;
    }
    
    /**
    Gets timescaleInfo being observed
    @return The timescaleInfo being observed
     */
    public TimescaleInfo setTimescaleInfo(TimescaleInfo value)
    {
        if (value != _timescaleInfo)
        {
            _timescaleInfo = value;
            markChanged(true);
        }
        return value;
    }
    
    public TimescaleInfo getTimescaleInfo()
    {
        return _timescaleInfo;
    }
    
    /**
    Version field is update whenever the most visible properties are changed 
    (e.g. the list of visible bands or an explicit OnChanged notification forces an update)
    @return Current version
     */
    public int getVersion()
    {
        return _version;
    }
    
    /**
     * Every call bumps the version and invokes the callback, which must be non-null. updateBands
     * tells the callback whether the visible-band list must be rebuilt.
     */
    private void markChanged(boolean updateBands)
    {
        if (updateBands)
            _visibleBandsDirty = true;

        _version++;
        _onChanged.invoke(updateBands);
    }

    /**
    Indicate the bands needs recalculation.
     */
    public void dirtyBands()
    {
        markChanged(true);
    }
    
    public void dispose()
	{
		if (_timescale != null) {
			_timescale.getBands().unsubscribe(this);
			_timescale.unsubscribe(this);
			onBandsClearingImpl();
		}

		// the DirtyBands mechanism will not be needed any further
		_visibleBandsDirty = false;
	}
    
    public TimescaleBand[] getVisibleBands()
    {
        verifyVisibleBands();
        return _visibleBands;
    }

    // END PUBLIC INTERFACE ==================================================================
    
    // PRIVATE INTERFACE =====================================================================
    private void onBandsChanged(String propertyName, Object sender) {
		if (propertyName != null) {
			switch (propertyName) {
			case "Add":
				((TimescaleBand)sender).subscribe(this);
				break;

			// Clearing only unsubscribes the bands. It does not bump the version or notify.
			case "Clearing":
				onBandsClearingImpl();
				return;

			case "Remove":
				((TimescaleBand)sender).unsubscribe(this);
				break;
			}
		}

		markChanged(true);
	}
    
    private void onBandsClearing()
	{
		onBandsClearingImpl();
	}

	private void onBandsClearingImpl() {
		TimescaleBandCollection bands = _timescale.getBands();
		for (int i = 0; i < bands.getCount(); i++)
			bands.getItem(i).unsubscribe(this);
	}
    
    private void onBandPropertyChanged(String propertyName)
    {
        if (propertyName == null)
            return;

        // Property names not listed here are ignored and trigger no notification.
        switch (propertyName)
        {
            case "TicksPerPixel":
            case "Width":
            case "Height":
            case "DisplayFormat":
            case "TickmarkInterval":
            case "HeaderBackground":
            case "HeaderAreaPaddingLeft":
            case "HeaderAreaPaddingRight":
            case "VerticalAlignment":
            case "HeaderTextStyle":
            case "HeaderTextColor":
            case "HeaderTickmarkColor":
                // does not affect the visible bands
                markChanged(false);
                break;
            case "IsVisible":
            case "Unit":
            case "UnitCount":
                // affects the visible bands
                markChanged(true);
                break;
        }
    }

	@Override
	public void onChange(Object sender, String propertyName, Object value) {
		// The checks run in this order: timescale, then any band, then the band collection.
		if (sender == _timescale)
			onTimescalePropertyChanged(propertyName);
		else if (Caster.dynamicCast(sender, TimescaleBand.class) != null)
			onBandPropertyChanged(propertyName);
		else if (sender == _timescale.getBands())
			onBandsChanged(propertyName, value);
	}
    
    private void onTimescalePropertyChanged(String propertyName)
	{
		if (propertyName == null)
			return;

		switch (propertyName) {
		case "Scale":
			// does not affect the visible bands
			markChanged(false);
			break;
		}
	}
    
    private void verifyVisibleBands()
    {
        if (_visibleBandsDirty)
        {
            // The flag is cleared first, so a repeated call without a new change is a no-op.
            _visibleBandsDirty = false;

            TimescaleBand smallestBand = null;

            if (_timescale != null) {
				TimescaleBandCollection bands = _timescale.getBands();

				int countVisibleBands = 0;
				for (int k = 0; k < bands.getCount(); k++) {
					if (bands.getItem(k).getIsVisible())
						countVisibleBands++;
				}
				// Only a placeholder; the first visible band overwrites it.
				long smallest = GanttDateUtilities.zero();

				_visibleBands = new TimescaleBand[countVisibleBands];

				for (int i = 0, j = 0; i < bands.getCount(); i++) {
					TimescaleBand band = bands.getItem(i);
					if (band.getIsVisible()) {
						_visibleBands[j++] = band;

						// find smallest interval
						long bandDuration = band.calculateEstimatedDuration(_timescaleInfo);

						if (smallestBand == null) {
							smallestBand = band;
							smallest = bandDuration;
						} else {
							// Strictly less, so when durations tie the earliest band in collection
							// order wins.
							if (bandDuration < smallest) {
								smallestBand = band;
								smallest = bandDuration;
							}
						}
					}
				}
			} else
                _visibleBands = new TimescaleBand[] { };
            
            // Null when there is no timescale or no band is visible.
            _smallestIntervalBand = smallestBand;
        }
    }
    // END PRIVATE INTERFACE =================================================================
}
