/*
 * Asks the discovery service for the organizations available to the NTLM user. The result is the
 * text of an OrganizationName element from the reply.
 */
package com.lorvotor.controls;

public class DynamicsNTLMOrganizationsRequest extends DynamicsNTLMRequestBase
{
    public DynamicsNTLMOrganizationsRequest(String url, String username, String password, String domain, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GetOrganizations", url, username, password, domain, successBlock, errorBlock);
    }
    
    @Override
	public String resolvePostContent()
    {
        // This body needs no ticket or organization, so it can run before either one is known.
        return DynamicsNTLMSoapBodies.getOrganizationsRequest();
    }
    
    @Override
	public Object processXMLResponse(NativeXmlProxy xml)
    {
        // Only the first OrganizationName element's text is returned, so a user with several
        // organizations gets just one.
        return xml.findElementTextByName("OrganizationName");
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
