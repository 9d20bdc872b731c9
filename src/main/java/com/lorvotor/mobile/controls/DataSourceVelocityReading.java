package com.lorvotor.mobile.controls;

/**
 * One touch sample: a screen position and its time, stored in the tracker's ring buffer.
 */
class DataSourceVelocityReading
{
	private Point _position;

		/**
			Specifies the physical screen location of the touch.
			
			@param value The position of the touch
		*/
		public Point setPosition(Point value)
		{
			_position = value;
			return value;
		}
		public Point getPosition()
		{
			return _position;
		}

		/**
		 * Milliseconds since the tracker was created, so a reading's value is never negative.
		 */
		private int _time;
		/**
			Specifies timing of the touch from the beginning touch.
			
			@param value The timing of the touch in milliseconds from the beginning touch.
		*/
		public int setTime(int value)
		{
			_time = value;
			return value;
		}
		public int getTime()
		{
			return _time;
		}

		/**
			The Constructor for the DataSourceVelocityReading class.
			
			@param position The position of the reading
			@param time The timing of the reading
		*/
		public DataSourceVelocityReading(Point position, int time)
		{
			
			setPosition (position);
			setTime (time);
		}
}
