/*
 * Runs the same people query, capped at 1000 entries and filtered to personType 'Room'. Each %20
 * is an encoded space, so the filter reads personType eq 'Room', and the response is handled by
 * inherited code.
 */
package com.lorvotor.controls;

public class MicrosoftListRoomsRequest
    extends MicrosoftRequestBase
{
    public MicrosoftListRoomsRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super(new Object() { public String invoke(){ return "ListRooms";} }.invoke(), tokenState, successBlock, errorBlock);
    }

    @Override 
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    @Override 
    public String resolveAction() {
        return "people?$top=1000&$filter=personType%20eq%20'Room'";
    }

}
