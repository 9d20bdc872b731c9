package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Posts an attendee list to findmeetingtimes.
 */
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
	
	/**
	 * Attendees must be set before this runs, since size() is called on the list. One attendee
	 * yields
	 * {"attendees":[{"emailAddress":{"address":...}}],"locationConstraint":{"suggestLocation":false}}.
	 */
	public String resolvePostContent()
	{
		
		
		CPJSONObject json = new CPJSONObject();
		ArrayList attendeesArr = new ArrayList();		
		for (int i = 0; i  < getAttendees().size(); i++)
		{
			CPJSONObject attendeeJSON = new CPJSONObject();
			CPJSONObject emailJSON = new CPJSONObject();
			emailJSON.setValueForKey("address", getAttendees().get(i));
			
			attendeeJSON.setJSONForKey("emailAddress", emailJSON);
			attendeesArr.add(attendeeJSON.getJSONObject());
			
		}
		json.setValueForKey("attendees", attendeesArr);
		
		CPJSONObject locationConstraintJSON = new CPJSONObject();
		// Location suggestions are switched off.
		locationConstraintJSON.setValueForKey("suggestLocation", false);
		json.setJSONForKey("locationConstraint", locationConstraintJSON);
		
		return json.convertToString();
	}
	
	public String resolveAction()
	{
		return "findmeetingtimes";
	}
}
