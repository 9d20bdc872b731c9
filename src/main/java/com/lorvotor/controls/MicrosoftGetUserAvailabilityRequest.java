/*
 * Posts a JSON query to "findmeetingtimes" that lists each attendee address and turns off location
 * suggestions. When both start and end are set, it also adds one time window expressed in UTC. The
 * body is rebuilt from the current start, end and attendees each time resolvePostContent runs.
 */
package com.lorvotor.controls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MicrosoftGetUserAvailabilityRequest extends MicrosoftRequestBase
{

	public MicrosoftGetUserAvailabilityRequest(com.lorvotor.controls.OAuthKeys OAuthKeys, TokenState state, com.lorvotor.controls.RequestSuccessBlock successBlock,
                                               com.lorvotor.controls.RequestErrorBlock errorBlock)
	{
		
		super("MSGetAvail", state, successBlock, errorBlock);
	}
	
	
	private Calendar _start;
	public Calendar setStart(Calendar value)
	{
		return _start = value;
	}
	public Calendar getStart()
	{
		return _start;
	}
	
	private Calendar _end;
	public Calendar setEnd(Calendar value)
	{
		return _end = value;
	}
	public Calendar getEnd()
	{
		return _end;
	}
	
	/**
	 * Each element is used directly as an email address value, and the list must be non-null
	 * before the body is built, because its size is read.
	 */
	private ArrayList _attendees;
	public ArrayList setAttendees(ArrayList value)
	{
		return _attendees = value;
	}
	public ArrayList getAttendees()
	{
		return _attendees;
	}
	
	
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
	
	public String resolvePostContent()
	{
		
		
		CPJSONObject json = new CPJSONObject();
		ArrayList attendeesArr = new ArrayList();		
		// Each element becomes {"emailAddress":{"address":value}}, so two addresses give two
		// attendee objects in order.
		for (int i = 0; i  < getAttendees().size(); i++)
		{
			CPJSONObject attendeeJSON = new CPJSONObject();
			CPJSONObject emailJSON = new CPJSONObject();
			emailJSON.setValueForKey("address", getAttendees().get(i));
			
			attendeeJSON.setJSONForKey("emailAddress", emailJSON);
			// The list holds the object returned by getJSONObject, not the CPJSONObject wrapper
			// itself.
			attendeesArr.add(attendeeJSON.getJSONObject());
			
		}
		json.setValueForKey("attendees", attendeesArr);
		
		CPJSONObject locationConstraintJSON = new CPJSONObject();
		locationConstraintJSON.setValueForKey("suggestLocation", false);
		json.setJSONForKey("locationConstraint", locationConstraintJSON);
		
		// If either bound is missing, the whole timeConstraint is left out, so a lone start or end
		// is ignored.
		if (getStart() != null && getEnd() != null)
		{
			CPJSONObject timeslotJSON = new CPJSONObject();
			timeslotJSON.setJSONForKey("start", dateTimeJSON(getStart()));
			timeslotJSON.setJSONForKey("end", dateTimeJSON(getEnd()));
			ArrayList timeslotsArr = new ArrayList();
			timeslotsArr.add(timeslotJSON.getJSONObject());
			CPJSONObject timeConstraintJSON = new CPJSONObject();
			timeConstraintJSON.setValueForKey("timeslots", timeslotsArr);
			json.setJSONForKey("timeConstraint", timeConstraintJSON);
		}
		
		return json.convertToString();
	}
	
	private static CPJSONObject dateTimeJSON(Calendar value)
	{
		// The pattern has no zone suffix, which is why the zone goes in a separate timeZone field.
		// A Calendar at 14:30 in a zone two hours ahead of UTC is written as "...T12:30:00" with
		// timeZone "UTC".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		CPJSONObject dateJSON = new CPJSONObject();
		dateJSON.setValueForKey("dateTime", format.format(value.getTime()));
		dateJSON.setValueForKey("timeZone", "UTC");
		return dateJSON;
	}
	
	public String resolveAction()
	{
		return "findmeetingtimes";
	}
}
