/*
 * Requests calendar appointments in a time window. The caller sets start and end, and the action
 * converts both from local time to UTC ISO 8601 strings in the calendarView query.
 */
package com.lorvotor.controls;

import java.util.Calendar;

/**
 *  Makes request to get calendar appointments in a time range
 
 */
public class MicrosoftGetAppointmentsRequest extends MicrosoftRequestBase {
    private Calendar _end;
    private Calendar _start;

    public MicrosoftGetAppointmentsRequest(TokenState token, RequestSuccessBlock success, RequestErrorBlock error) {
        super("MSGetAppointments", token, success, error);
    }

    public Calendar setStart(Calendar value) {
        this._start = value;
        return value;
    }

    public Calendar getStart() {
        return this._start;
    }

    public Calendar setEnd(Calendar value) {
        this._end = value;
        return value;
    }

    public Calendar getEnd() {
        return this._end;
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    public String resolveAction() {
        // Start becomes startDateTime and end becomes endDateTime; both must be set before the
        // action is resolved.
        return "calendarView?startDateTime=" + DateUtility.convertDateToISO8601(DateUtility.convertLocalTimeToUTC(getStart())) + "&endDateTime=" + DateUtility.convertDateToISO8601(DateUtility.convertLocalTimeToUTC(getEnd()));
    }
}
