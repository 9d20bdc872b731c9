package com.lorvotor.controls;

/**
 * Fetches entity metadata from the online organization service, either for one entity or for all
 * of them, and hands back the raw response text.
 */
public class DynamicsSoapMetadataRequest extends DynamicsSoapRequestBase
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

	public DynamicsSoapMetadataRequest(String url, DynamicsSoapAuthorization authorization, String baseURL, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super(url, authorization, baseURL, successBlock, errorBlock);
		setEntity("");
	}

	@Override
	public SessionResponseType resolveResponseType()
	{
		return SessionResponseType.STRING;
	}

	@Override
	public String resolvePostContent()
	{
		String envelope = "";
		envelope += "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\" xmlns:u=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">";
		envelope += DynamicsSoapBodies.getAuthorizationHeader(_baseURL, _authorization.getKeyIdentifier(), _authorization.getToken0(), _authorization.getToken1(), "Execute");
		// A null or empty entity asks for all entities; any other value for that entity only.
		if (getEntity() != null && getEntity().length() > 0)
		{
			envelope += DynamicsSoapBodies.getRetrieveEntityRequest(getEntity());
		}
		else
		{
			envelope += DynamicsSoapBodies.getRetrieveALLEntitiesRequest();
		}
		envelope += "</s:Envelope>";
		return envelope;
	}
}
