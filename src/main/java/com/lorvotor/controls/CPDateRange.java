/*
 * Holds an optional start and end CPDateTime, and reports each as seconds, with 0 for an end that
 * is not set.
 */
package com.lorvotor.controls;

/// <summary>
/// Represents a From to To CPDateTime value
/// </summary>
public class CPDateRange {
	private CPDateTime _from;
	public CPDateTime setFrom(CPDateTime value) { return _from = value; }
	/// <summary>From Date</summary>
	public CPDateTime getFrom() { return _from; }

	private CPDateTime _to;
	public CPDateTime setTo(CPDateTime value) { return _to = value; }
	/// <summary>To Date</summary>
	public CPDateTime getTo() { return _to; }

	public long getFromTimeInSeconds()
	{
		// Stays 0 when no start is set, so a missing start cannot be told apart from a start whose
		// time is 0.
		long fromTime = 0;
		if (this.getFrom() != null)
			fromTime = this.getFrom().getTimeInSeconds();
		return fromTime;
	}
	public long getToTimeInSeconds()
	{
		// As with the start, the result is 0 when no end date has been set.
		long toTime = 0;
		if (this.getTo() != null)
			toTime = this.getTo().getTimeInSeconds();
		return toTime;
	}
}
