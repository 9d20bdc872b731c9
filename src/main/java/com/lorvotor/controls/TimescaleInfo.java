package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.TypeInfo;

/**
 Provides services (e.g. cached values) that are related to the time scale model, view model 
 and visual model.
 */
class TimescaleInfo extends XPlatObservableObject
{
    // INSTANCE VARIABLES ====================================================================
    private Calendar _finish;
    private Calendar _start;
    
    /**
     * Cache of values derived from the format and date-part providers. It is cleared whenever
     * either provider is replaced, so entries never outlive the provider they were computed from.
     */
    private XPlatDictionary$2<String, Object> _cache = new XPlatDictionary$2<String, Object>(
            new TypeInfo(String.class), new TypeInfo(Object.class));
    private IDateFormatInfo _dateFormatInfo;
    private IDatePartProvider _datePartInfo;
    // END INSTANCE VARIABLES ================================================================
    
    // PUBLIC INTERFACE ======================================================================
    /**
    Initializes new instance of <see cref="TimescaleInfo"/> class
    @param IDateFormatInfo dateRelatedInfo
     */
    public TimescaleInfo(IDateFormatInfo dateRelatedInfo, IDatePartProvider datePartInfo)
    {
        _dateFormatInfo = dateRelatedInfo;
        _datePartInfo = datePartInfo;
    }
    
    /**
    Gets or sets information related to date-time format.
    @return Information related to date-time format.
     */
    public IDateFormatInfo setDateFormatInfo(IDateFormatInfo value) {
		Object oldValue = _dateFormatInfo;
		_dateFormatInfo = value;
		// Cached entries may depend on the old format info, so they are dropped before listeners
		// are told of the change.
		_cache.clear();

		onPropertyChanged("DateFormatInfo", oldValue, value);
		return value;
	}

	public IDateFormatInfo getDateFormatInfo() {
		return _dateFormatInfo;
	}
    
    public IDatePartProvider setDatePartProvider(IDatePartProvider value) {
		Object oldValue = _datePartInfo;
		_datePartInfo = value;
		// Same as for the format info: derived values depend on the date-part provider.
		_cache.clear();

		onPropertyChanged("DatePartProvider", oldValue, value);
		return value;
	}

	public IDatePartProvider getDatePartProvider() {
		return _datePartInfo;
	}

    /**
    Gets or sets the finish time
     */
    public Calendar setFinish(Calendar value) {
		Object oldValue = _finish;
		_finish = value;

		// Start and finish changes leave the cache as is.
		onPropertyChanged("Finish", oldValue, value);
		return value;
	}

	public Calendar getFinish() {
		return _finish;
	}
    
    /**
    Gets or sets the start time
     */
    public Calendar setStart(Calendar value) {
		Object oldValue = _start;
		_start = value;

		onPropertyChanged("Start", oldValue, value);
		return value;
	}

	public Calendar getStart() {
		return _start;
	}
    
    /**
    Returns recently set cached value or null if the value is not set.
    @param String key The cache key
    @return A cached value or null
     */
    public Object getCachedValue(String key)
    {
        // A key stored with a null value and a missing key both give null.
        if (_cache.containsKey(key))
            return _cache.getItem(key);
        
        return null;
    }
    
    /**
     Caches the specified value.
     @param String key The cache key
     */
    public void setCachedValue(String key, Object value)
    {
        // Overwrites any existing entry for the key.
        _cache.setItem(key, value);
    }
    // END PUBLIC INTERFACE ==================================================================
}
