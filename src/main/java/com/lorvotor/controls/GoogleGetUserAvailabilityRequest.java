/*
 * Asks the Calendar freeBusy endpoint, with a POST, about a set of attendees over a time window.
 * Callers must set start, end and attendees before the body is built. resolvePostContent turns
 * each attendee into an id object and writes both bounds as UTC timestamps.
 */
package com.lorvotor.controls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class GoogleGetUserAvailabilityRequest extends GoogleRequestBase
{
	private Calendar _start;
	public Calendar getStart()
	{
		return _start;
	}
	public Calendar setStart(Calendar value )
	{
		_start = value;
		return value;
	}

	private Calendar _end;
	public Calendar getEnd()
	{
		return _end;
	}
	public Calendar setEnd(Calendar value )
	{
		_end = value;
		return value;
	}

	private ArrayList _attendees;
	public ArrayList getAttendees()
	{
		return _attendees;
	}
	public ArrayList setAttendees(ArrayList value )
	{
		_attendees = value;
		return value;
	}

	public GoogleGetUserAvailabilityRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error )
	{
		super("Google_GetAvailability", state, success, error);
	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}

	public String resolvePostContent() {
		ArrayList attendees = new ArrayList();

		for (int i = 0; i < getAttendees().size(); i++) {
			CPJSONObject jsonData = new CPJSONObject();
			jsonData.setValueForKey("id", getAttendees().get(i));
			attendees.add(jsonData.getJSONObject());
		}

		CPJSONObject jsonData = new CPJSONObject();
		// The literal 'Z' is only correct because the next line sets the formatter to UTC. For
		// example, 14:30 local time in a UTC+2 zone is written as 12:30:00Z.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		jsonData.setValueForKey("timeMin", format.format(getStart().getTime()));
		jsonData.setValueForKey("timeMax", format.format(getEnd().getTime()));
		jsonData.setValueForKey("items", attendees);
		return jsonData.convertToString();
	}


	public String resolveAction()
	{
		return "calendar/v3/freeBusy";
	}
}
