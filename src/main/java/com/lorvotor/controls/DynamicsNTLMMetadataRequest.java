/*
 * Asks the metadata service for one entity's metadata, or for all entities when no entity is set.
 * The body is built from the inherited ticket and organization, and the response is returned as an
 * unparsed string.
 */
package com.lorvotor.controls;

public class DynamicsNTLMMetadataRequest extends DynamicsNTLMRequestBase
{
	private String _entity;
	public String setEntity(String value)
	{
		_entity = value;
		return _entity;
	}
	public String getEntity()
	{
		return _entity;
	}
    
    public DynamicsNTLMMetadataRequest(String url, String username, String password, String domain, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GetMetadata", url, username, password, domain, successBlock, errorBlock);
        setEntity("");
    }
    
    @Override
	public String resolvePostContent()
    {
        String envelope = "";
        // A null or empty entity selects the all-entities request; for example, "account" asks for
        // that entity alone, while "" lists every entity.
        if (getEntity() != null && getEntity().length() > 0)
        {
            envelope += DynamicsNTLMSoapBodies.getEntityRequest(getCrmTicket(), getOrganization(), getEntity());
        }
        else
        {
            envelope += DynamicsNTLMSoapBodies.getAllEntitiesRequest(getCrmTicket(), getOrganization());
        }
        return envelope;
    }
    
	@Override
	public void error(CloudError error)
    {
        super.error(error);
    }
    
    @Override
	public SessionResponseType resolveResponseType()
    {
        // String mode sends the reply to processStringResponse rather than to the inherited XML
        // handler.
        return SessionResponseType.STRING;
    }

    @Override
	public Object processStringResponse(String response)
    {
        // Passes the raw metadata XML through for the caller to parse.
        return response;
    }
    
    @Override
	public String resolveAction()
    {
        return "MSCrmservices/2007/MetadataService.asmx";
    }
}
