package com.lorvotor.controls;

/*!
 @discussion Returns events on a specified calendar.
 */
public class GoogleGetEventsRequest extends GoogleRequestBase
{
	private String _calendarID;
	
	/*!
	 @discussion Initiates the request.
	 */
	public GoogleGetEventsRequest(TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("Google_GetEvents", tokenState, success, error);
	}
	
	/*!
	 @discussion The calendar identifier.
	 */
	public String setCalendarID(String calendarID)
	{
		_calendarID = calendarID;
		return calendarID;
	}
	
	/*!
	 @discussion The calendar identifier.
	 */
	public String getCalendarID()
	{
		return _calendarID;
	}
	
	/*!
	 @discussion The HTTP method associated with this request.
	 */
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
    
	@Override public String resolveAction()
	{
        // The calendar id is placed into the path exactly as given.
        return "calendar/v3/calendars/" + this.getCalendarID() + "/events";
	}
}
