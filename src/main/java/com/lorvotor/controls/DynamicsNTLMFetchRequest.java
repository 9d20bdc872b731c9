/*
 * Sends a fetch query to the CRM service inside a SOAP envelope that carries an authentication
 * header. The response is returned as a raw string. Callers set the query XML, and the ticket and
 * organization inherited from the base, before the body is resolved. The query-expression flag is
 * passed to the body builder unchanged.
 */
package com.lorvotor.controls;

public class DynamicsNTLMFetchRequest extends DynamicsNTLMRequestBase
{
    private String _queryXml;
	public String setQueryXml(String value)
	{
		_queryXml = value;
		return _queryXml;
	}
	public String getQueryXml()
	{
		return _queryXml;
	}
    
    private boolean _useQueryExpression;
	public boolean setUseQueryExpression(boolean value)
	{
		_useQueryExpression = value;
		return _useQueryExpression;
	}
	public boolean getUseQueryExpression()
	{
		return _useQueryExpression;
	}
    
    public DynamicsNTLMFetchRequest(String url, String username, String password, String domain, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GetFetch", url, username, password, domain, successBlock, errorBlock);
        // Starts the query as an empty string so the body builder never receives null.
        setQueryXml("");
    }
    
    @Override
	public SessionResponseType resolveResponseType()
    {
        // Overrides the base XML response type, so processStringResponse receives the reply
        // instead of processXMLResponse.
        return SessionResponseType.STRING;
    }
    
    @Override
	public String resolvePostContent()
    {
        String envelope = "";
        envelope += "<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        // Header
        envelope += "<s:Header>";
        // The header uses the current ticket and organization, so both must be set before the
        // request runs.
        envelope += DynamicsNTLMSoapBodies.getAuthenticationHeader(getCrmTicket(), getOrganization());
        envelope += "</s:Header>";
        // Body
        envelope += DynamicsNTLMSoapBodies.getRetrieveMultipleRequest(getQueryXml(), getUseQueryExpression());
        
        // The body helper supplies its own s:Body wrapper, so only the envelope is closed here.
        envelope += "</s:Envelope>";
        
        return envelope;
    }
    
	@Override
	public void error(CloudError error)
    {
        super.error(error);
    }

    @Override
	public Object processStringResponse(String response)
    {
        // Returns the reply text untouched; the caller parses it.
        return response;
    }

    @Override
	public String resolveAction()
    {
        return "MSCrmServices/2007/CrmService.asmx";
    }
}
