package com.lorvotor.mobile.controls;

import java.util.Calendar;

/*
This class is processor for locations the user's fingers make during swipes.  Swipe gestures imply momentum.  This class allows us to determine that
momentum and by how much.
*/
class DataSourceVelocityTracker
{

	private DataSourceVelocityReading[] _readings;
	private DataSourceVelocityReading[] setReadings(DataSourceVelocityReading[] value)
	{
		_readings = value;
		return value;
	}
	private DataSourceVelocityReading[] getReadings()
	{
		return _readings;
	}

	// size of the ring buffer of readings
	private int _ringBufferLength = 6;
	private int _currentPosition = 0;
	/**
	 * Wall-clock start time; all reading times are offsets from it.
	 */
	private long _beginning	= getCurrentTime();

	private int _lastTimestamp = 0;

	/**
		Records a touch at a physical screen location.
		@param pt A point at which to track a touch.
	*/
	public void trackPoint(Point pt)
	{
		int timestamp = getEventTime();
		// When the buffer is full, the oldest slot is overwritten. The seventh point replaces the
		// reading at index 0.
		getReadings()[_currentPosition] = new DataSourceVelocityReading(pt, timestamp);
		_currentPosition++;
		if (_currentPosition > _ringBufferLength - 1)
			_currentPosition = 0;
	}

	/**
		Clears the buffer of all readings
	*/
	public void clear()
	{
		// Only the slots are emptied; _currentPosition stays where it was, so the next point
		// continues from that slot.
		for (int i = 0; i < _ringBufferLength; i++)
			getReadings()[i] = null;
	}

		/*
		> I have sets of time values as well as 2D x,y sets of mouse positions.
		
		> These are saved whenever a MouseMove events happens.  Now I understand
		> that one can divide the distance traveled divided by the time elapsed to
		> determine velocity. But what is a decent way to do this considering
		> velocity must also be in x and y directions?
		
		1. Capture x,y points using either stopwatch or #ticks from start.  This is
		so you do not use DateTime.    
		2. Determine slope between the first (min) tick and last (max) tick in a set
		of points.  This will give you the average velocity (or pace) vector
		between the two time intervals (not just between x,y start and end
		positions).  This measure has some smoothing effect and consequently also
		helps while taking dedrivatives (e.g. calculating acceleration).
		
		// microsoft stopwatch class has a 'tick' instead of 'milliseconds'.  in
		these equations, t = ticks, so that we approximate
		// instantaneous velocity			
		V[last] = (p[last] - p[first]) / (t[last] - t[first])
		
		3. You have now acquired the linear dimension since at any point along your
		calculated slope is a trace of time with magnitude.  In other words, any
		point on _that_ line is a point having both velocity magnitude and position
		in x,y space.
		
		You can now project that approximated velocity (or the instant before
		cessation of velocity, i.e. at release) using this equation:
		
		p[now] (or p[release]) + ((p[last] - p[first]) / (t[last] - t[first])) * (t
		[now] (or t[release]) - t[last])
		
		That last equation is a vector equation, so it will be calculated again both
		x and y dimensions.
	*/

	/*
		Returns the current velocity as a Point incorporating both x and y components.
	*/
	public Point getVelocity()
	{
		// Uses getEventTime, which also updates _lastTimestamp, so a later trackPoint in the same
		// millisecond is stamped one higher.
		long timeNow = getEventTime();

		// earliest and latest timestamps among the recent readings
		int tFirst = Integer.MAX_VALUE;
		// Every reading time is a non-negative offset, so the first trusted reading always
		// replaces this value.
		int tLast = -2147483647;

		// we also have to accumulate the per-dimension positions
		double xFirst = 0;
		double xLast = 0;
		double yFirst = 0;
		double yLast = 0;

		for (int ii = 0; ii < _ringBufferLength; ii++)
		{
			if (getReadings()[ii] != null)
			{
				// we will be guided for the first and last of our search time values by the most recent and least recent reliable measurements

				// readings older than 300ms are too old to trust
				if (timeNow - getReadings()[ii].getTime() > 300)
					continue;

				// With one trusted reading, the first and last are the same point and the velocity
				// is (0, 0). With none, all positions stay 0.
				if (getReadings()[ii].getTime() < tFirst)
				{
					tFirst = getReadings()[ii].getTime();
					xFirst = getReadings()[ii].getPosition().getX();
					yFirst = getReadings()[ii].getPosition().getY();
				}
				if (getReadings()[ii].getTime() > tLast)
				{
					tLast = getReadings()[ii].getTime();
					xLast = getReadings()[ii].getPosition().getX();
					yLast = getReadings()[ii].getPosition().getY();
				}
			}
		}

		// our resulting velocity has x and y components irrespective of pitch in any other dimension, but we want the actual pixel velocity, not the pixel velocity per millisecond

		double denominator = (double)Math.max(tLast - tFirst, 16) / 1000d;
			// minimum of 16 milliseconds, roughly one frame at 60fps

		if (denominator == 0)
			return new Point(xFirst, yFirst);

		// Pixels per second. For x=10 at 100ms and x=60 at 150ms, the result is 50/0.05 = 1000. If
		// the readings are only 8ms apart, the gap is clamped to 16ms and the result is 50/0.016 =
		// 3125.
		double x = (xLast - xFirst) / denominator;
		double y = (yLast - yFirst) / denominator;
		return new Point(x, y);
	}

	private long getCurrentTime()
	{
		return Calendar.getInstance().getTime().getTime();
	}

	private int getEventTime()
	{
		long now = getCurrentTime();
		// milliseconds since this tracker was created
		int time = (int)(now - _beginning);
		// Two calls in the same millisecond still get distinct timestamps.
		if (time == _lastTimestamp)
			time++;

		_lastTimestamp = time;
		return time;
	}

	public DataSourceVelocityTracker() {
		DataSourceVelocityReading[] readings = new DataSourceVelocityReading[_ringBufferLength];
		setReadings(readings);
	}

}
