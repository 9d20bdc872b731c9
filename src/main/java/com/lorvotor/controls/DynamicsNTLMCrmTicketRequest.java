/*
 * Sends a SOAP call to the discovery service that asks for a CRM ticket for one organization. The
 * result is the text of the CrmTicket element in the reply.
 */
package com.lorvotor.controls;

public class DynamicsNTLMCrmTicketRequest extends DynamicsNTLMRequestBase
{
    public DynamicsNTLMCrmTicketRequest(String url, String username, String password, String domain, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GetCrmTicket", url, username, password, domain, successBlock, errorBlock);
    }
    
    @Override
	public String resolvePostContent()
    {
        // The organization must be set before the body is built; otherwise the empty default is
        // sent.
        return DynamicsNTLMSoapBodies.getCrmTicketRequest(getOrganization());
    }
    
    @Override
	public Object processXMLResponse(NativeXmlProxy xml)
    {
        // Returns only the first matching element's text, not the whole XML document.
        return xml.findElementTextByName("CrmTicket");
    }
    
    @Override
	public void error(CloudError error)
    {
        super.error(error);
    }
    
    @Override
	public String resolveAction()
    {
        return "MSCrmServices/2007/AD/CrmDiscoveryService.asmx";
    }
}
