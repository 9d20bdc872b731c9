/*
 * Adds the CRM ticket and organization shared by the Dynamics NTLM requests. It fixes the
 * transport as an XML POST whose reply is parsed as XML by default. Typically organizations are
 * listed first, then a ticket is fetched for one organization, and both values are set on later
 * metadata and fetch requests before they are sent.
 */
package com.lorvotor.controls;

public class DynamicsNTLMRequestBase extends DynamicsNTLMAuthenticationBase
{
	private String _crmTicket;
	public String setCrmTicket(String value)
	{
		_crmTicket = value;
		return _crmTicket;
	}
	public String getCrmTicket()
	{
		return _crmTicket;
	}
    
    private String _organization;
	public String setOrganization(String value)
	{
		_organization = value;
		return _organization;
	}
	public String getOrganization()
	{
		return _organization;
	}
    
    public DynamicsNTLMRequestBase(String action, String url, String username, String password, String domain, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super(action, url, username, password, domain, successBlock, errorBlock);
        // Both values start as empty strings so the SOAP builders receive "" instead of null
        // before a caller sets them.
        setCrmTicket("");
        setOrganization("");
    }
    
    @Override
	public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    @Override
	public SessionContentType resolveContentType()
    {
        return SessionContentType.XML;
    }
    
    @Override
	public SessionResponseType resolveResponseType()
    {
        // XML is the default; the fetch and metadata subclasses switch to STRING to get raw text.
        return SessionResponseType.XML;
    }
    
	@Override
	public void error(CloudError error)
    {
        super.error(error);
    }
    
    @Override
	public Object processXMLResponse(NativeXmlProxy xml)
    {
        // Hands back the whole parsed document; the ticket and organization subclasses narrow it
        // to one element's text.
        return xml;
    }
}
