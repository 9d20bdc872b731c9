/*
 * Holds one time log record as keyed values in the backing store: start as UTC seconds, duration
 * in seconds, member id and member name. Dates are converted to UTC when written and back to local
 * time when read. The end is never stored; it is computed from start plus duration and cached in
 * _end, which every duration change clears. Member lookups fall back to building and registering a
 * placeholder member from the stored id and name.
 */
package com.lorvotor.controls;

class EMTimeTrackingLogEntry extends ActivityTrackingBackingStore
{
	/**
	 * Keys under which each value is stored in the backing data.
	 */
	public static String startTimeKey = "s";
	public static String endTimeKey = "e";
	public static String durationKey = "d";
	public static String memberKey = "m";
	public static String memberNameKey = "mn";

	public EMTimeTrackingLogEntry(String contextId, CPJSONObject data)
	{
		super(contextId, data);
	}
	
	public EMTimeTrackingLogEntry(String contextId, EMMember member, CPDateTime startTime, long duration)
	{
		super(contextId, null);
		
		this.setMember(member);
		this.setStartAndDuration(startTime, duration);
	}
	
	/**
	 * Normally duration is end minus start, e.g. 10:00 to 10:45 gives 2700. When end is under 60
	 * seconds after start, or before it, the current duration is kept and the start moved back so
	 * the entry ends at end: 1800 with end 11:00 gives start 10:30.
	 */
	public void setStartAndEnd(CPDateTime start, CPDateTime end)
	{
		this.setDate(startTimeKey, start);
		
		long startSec = start.getTimeInSeconds();
		long endSec = end.getTimeInSeconds();
		
		long durationSec = endSec - startSec;
		if (durationSec < 60)
		{
			long curDuration = this.getDuration();
			if (curDuration == 0)
			{
				curDuration = 30;
			}
			
			CPDateTime newStart = end.clone();
			// The minute offset is truncated, so 90 seconds moves the start back one minute.
			newStart.add(0, 0, 0, 0, -(int)((double)curDuration / 60.0));
			this.setStartAndDuration(newStart, curDuration); 
		}
		else
		{
			this.setDuration(durationSec);
		}
	}
	
	public void setStartAndDuration(CPDateTime start, long duration)
	{
		this.setDate(startTimeKey, start);
		this.setDuration(duration);
	}
	
	public EMMember setMember(EMMember value)
	{
		if (value != null)
		{
			this.setMemberId(value.getIdentifier());
			this.setMemberName(value.getName());
		}
		else
		{
			this.setMemberId(null);
			this.setMemberName(null);
		}
		
		return value;
	}
	/**
	 * Never null for a stored id, since ensureMember falls back to a placeholder.
	 */
	public EMMember getMember()
	{
		String mId = this.getMemberId();
		if (mId != null)
		{
			return this.ensureMember(mId);
		}
		
		return null;
	}
	
	private EMMember ensureMember(String memberId)
	{
		EMMember mem = EMMemberManager.getMember(this.getContextId(), memberId);
		if (mem == null)
		{
			mem = new EMMember(this.getContextId());
			mem.setIdentifier(memberId);
			
			String name = this.getMemberName();
			mem.setName(CPStringUtility.isNullOrEmpty(name) ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.unknown) : name);
			
			EMMemberManager.register(mem);
		}
		
		return mem;
	}
	
	public String setMemberId(String value)
	{
		this.setStringProperty(memberKey, value, null);
		return value;
	}
	public String getMemberId()
	{
		// Reading the id also registers a placeholder member when none is known.
		String mId = this.resolveStringForKey(memberKey);
		if (mId != null)
		{
			this.ensureMember(mId);
		}
		
		return mId;
	}
	
	public String setMemberName(String value)
	{
		this.setStringProperty(memberNameKey, value, null);
		return value;
	}
	public String getMemberName()
	{
		return this.resolveStringForKey(memberNameKey);
	}
	
	
	/**
	 * Returns null only when the key is absent; setDate writes 0 for a null date, so the key then
	 * reads back as time zero rather than null.
	 */
	private CPDateTime lookupDate(String key)
	{
		CPDateTime dt = null;
		
		if (this.containsKey(key))
		{
			long sec = this.resolveLongForKey(key);
			dt = CPDateTime.createFromUTCSeconds(sec);
			dt.convertToLocal();
		}
		
		return dt;
	}
	
	private void setDate(String key, CPDateTime date)
	{
		if (date != null)
		{
			CPDateTime useDate = date.clone();
			useDate.convertToUTC();
			
			this.setLongProperty(key, useDate.getTimeInSeconds(), null);
		}
		else
		{
			this.setLongProperty(key, 0, null);
		}
	}
	
	public CPDateTime getStart()
	{
		return this.lookupDate(startTimeKey);
	}
	
	public void setDuration(long duration)
	{
		this.setLongProperty(durationKey, duration, null);
		_end = null;
	}
	public long getDuration()
	{
		return this.resolveLongForKey(durationKey);
	}
	
	/**
	 * Cached end; setStartAndDuration and setStartAndEnd both finish through setDuration, so start
	 * changes made through them also clear it.
	 */
	CPDateTime _end;
	public CPDateTime getEnd()
	{
		if (_end == null)
		{
			CPDateTime start = this.getStart();
			if (start != null)
			{
				_end = start.clone();
				// Whole minutes only: 1830 seconds adds 30 minutes.
				_end.add(0, 0, 0, 0, (int)((double)this.getDuration() / 60.0));
			}
		}
		
		return _end;
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject dict)
	{
		return new EMTimeTrackingLogEntry(this.getContextId(), dict);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// Empty entry carrying only the given identifier.
		EMTimeTrackingLogEntry nie = new EMTimeTrackingLogEntry(this.getContextId(), null);
		nie.setIdentifier(identifier);
		
		return nie;
	}
}
