/*
 * Builds a SOAP Retrieve call for Marketing Cloud, sent by POST with a SOAPAction header of
 * Retrieve. The whole envelope is assembled in resolvePostContent with the chained XML builder,
 * which puts the access token in a fueloauth header. A request either starts a new retrieval from
 * an object type, a property list and optional raw filter XML, or continues an earlier one by
 * request ID. In the second case the type, properties and filters are left out.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesForceMarketingCloudRetrieveRequest extends SalesForceMarketingCloudSoapRequestBase {
    public SalesForceMarketingCloudRetrieveRequest(String accountId,
                                                        String requestId,
                                                        String objectType,
                                                        ArrayList objectProperties,
                                                        String xmlFilters,
                                                        GenericOAuthProvider authProvider,
                                                        TokenState tokens,
                                                        RequestSuccessBlock success,
                                                        RequestErrorBlock error)
    {
        super("SalesForceMarketingCloudRetrieveRequest", authProvider, tokens, success, error);
        _accountId = accountId;
        _continueRequestId = requestId;
        _objectType = objectType;
        _objectProperties = objectProperties;
        _xmlFilters = xmlFilters;
    }
    
    private String _accountId;
    private String _continueRequestId;
    private String _objectType;
    private ArrayList _objectProperties;
    private String _xmlFilters;
    
    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    @Override
    public HashMap resolveAdditionalHeaderFields() {
        // Keeps the parent's headers when there are any; a null result is replaced by a fresh map
        // so the SOAPAction entry can still be added.
        HashMap additionalFields = super.resolveAdditionalHeaderFields();
        if(additionalFields == null) {
            additionalFields = new HashMap<String, String>();
        }

        additionalFields.put("SOAPAction", "Retrieve");
        return additionalFields;
    }
    
    @Override
    public String resolveAction() {
        // Returns no action path, leaving the target to resolveBaseURL, which ends in
        // Service.asmx.
        return null;
    }
    
    @Override
    public String resolvePostContent() {
        SalesForceMarketingCloudXmlBuilder postContent = new SalesForceMarketingCloudXmlBuilder();
        
        // Opens the envelope, header and body in order, and the token state must be non-null
        // because the access token is read from it here. The builder checks no nesting, so every
        // node opened here must be closed in reverse order at the end.
        postContent.openNode("soapenv:Envelope", "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .openNode("soapenv:Header")
                .openNode("fueloauth", "xmlns=\"http://exacttarget.com\"")
                .addContent(getTokenState().getToken().resolveStringForKey("access_token"))
                .closeNode("fueloauth")
                .closeNode("soapenv:Header")
                .openNode("soapenv:Body")
                .openNode("RetrieveRequestMsg", "xmlns=\"http://exacttarget.com/wsdl/partnerAPI\"");
        
        // The ClientIDs block is written only when an account ID was given.
        if(_accountId != null)
        {
            postContent.openNode("ClientIDs")
                    .openNode("ID")
                    .addContent(_accountId)
                    .closeNode("ID")
                    .closeNode("ClientIDs");
        }

        postContent.openNode("RetrieveRequest");
        
        // A continuation carries only the ContinueRequest ID. The type, properties and filters are
        // not read on this path, so _objectProperties may be null then.
        if(_continueRequestId != null)
        {
            postContent.openNode("ContinueRequest").addContent(_continueRequestId).closeNode("ContinueRequest");
        }
        else
        {
            // Properties go into a separate builder and are appended after ObjectType, one element
            // each; for example, the list Name, ID yields
            // <Properties>Name</Properties><Properties>ID</Properties>.
            SalesForceMarketingCloudXmlBuilder properties = new SalesForceMarketingCloudXmlBuilder();

            // On this path the list must be non-null and hold only strings, since each element is
            // cast to String.
            for(int i = 0; i < _objectProperties.size(); i++)
            {
                properties.openNode("Properties")
                        .addContent((String)_objectProperties.get(i))
                        .closeNode("Properties");
            }
            
            postContent.openNode("ObjectType")
                        .addContent(_objectType) 
                        .closeNode("ObjectType")
                        .addContent(properties.getString());
            
            // Filters are inserted verbatim after the properties, so they must already be
            // well-formed XML.
            if(_xmlFilters != null)
            {
                postContent.addContent(_xmlFilters);
            }
        }
                
        // Closes the four outer nodes in the reverse of the order they were opened.
        postContent.closeNode("RetrieveRequest")
                        .closeNode("RetrieveRequestMsg")
                        .closeNode("soapenv:Body")
                        .closeNode("soapenv:Envelope");
        
        return postContent.getString();
    }
}
