package com.lorvotor.controls;

import java.util.HashMap;

/**
 * Static builders for Dynamics CRM SOAP envelopes and fetch queries. In each format call, every
 * map key is a placeholder in the pattern and is replaced by its value.
 */
public class DynamicsNTLMSoapBodies
{
    /**
     * Ticket request to the discovery service. The header token is left empty because the ticket
     * is what is being requested.
     */
    public static String getCrmTicketRequest(String organizationName)
    {
        String template = "";
        template += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        
        template += "<s:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        // Header
        template += "<s:Header>";
        // <CrmAuthenticationToken == "The information that is required to log in to an organization. Passed as a parameter to a Web service that supports the logged in user paradigm."
        template += "<CrmAuthenticationToken xmlns=\"http://schemas.microsoft.com/crm/2007/WebServices\">";
        // <AuthenticationType == "Specifies the type of authentication to use with the validation service"
        template += "<AuthenticationType xmlns=\"http://schemas.microsoft.com/crm/2007/CoreTypes\"/>";
        // <CrmTicket == "The CRM ticket required to gain access to a version of Microsoft CRM Online."
        template += "<CrmTicket xmlns=\"http://schemas.microsoft.com/crm/2007/CoreTypes\"/>";
        // <OrganizationName == "The name of the organization to which to connect."
        template += "<OrganizationName xmlns=\"http://schemas.microsoft.com/crm/2007/CoreTypes\"/>";
        // <CallerId == "A unique identifier for the caller"
        template += "<CallerId xmlns=\"http://schemas.microsoft.com/crm/2007/CoreTypes\">00000000-0000-0000-0000-000000000000</CallerId>";
        template += "</CrmAuthenticationToken>";
        template += "</s:Header>";
        
        // Body
        template += "<s:Body>";
        // <Request == "Execute(Request)"
        template += "<Execute xmlns=\"http://schemas.microsoft.com/crm/2007/CrmDiscoveryService\">";
        template += "<Request xsi:type=\"RetrieveCrmTicketRequest\">";
        // <OrganizationName == "Name of organization to retrieve."
		HashMap values = new HashMap();
		values.put("{0:s}", organizationName);
        // The organization name goes in as is, so it must already be valid element text.
        template += NativeStringUtility.format("<OrganizationName>{0:s}</OrganizationName>", values);
        template += "</Request>";
        template += "</Execute>";
        template += "</s:Body>";
        
        template += "</s:Envelope>";
        
        return template;
    }
    
    /**
     * Discovery request listing the caller's organizations. It needs only the NTLM credentials, so
     * every token element except CallerId is empty.
     */
    public static String getOrganizationsRequest()
    {
        String template = "";
        template += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        
        template += "<s:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        // Header
        template += "<s:Header>";
        template += "<CrmAuthenticationToken xmlns=\"http://schemas.microsoft.com/crm/2007/WebServices\">";
        template += "<AuthenticationType xmlns=\"http://schemas.microsoft.com/crm/2007/CoreTypes\"/>";
        template += "<CrmTicket xmlns=\"http://schemas.microsoft.com/crm/2007/CoreTypes\"/>";
        template += "<OrganizationName xmlns=\"http://schemas.microsoft.com/crm/2007/CoreTypes\"/>";
        // <CallerId == "A unique identifier for the caller"
        template += "<CallerId xmlns=\"http://schemas.microsoft.com/crm/2007/CoreTypes\">00000000-0000-0000-0000-000000000000</CallerId>";
        template += "</CrmAuthenticationToken>";
        template += "</s:Header>";
        
        // Body
        template += "<s:Body>";
        template += "<Execute xmlns=\"http://schemas.microsoft.com/crm/2007/CrmDiscoveryService\">";
        // "Retrieves any organizations based on the user's credentials."
        template += "<Request xsi:type=\"RetrieveOrganizationsRequest\"></Request>";
        template += "</Execute>";
        template += "</s:Body>";
        
        template += "</s:Envelope>";
        
        return template;
    }
    
    /**
     * Returns only the CrmAuthenticationToken element, without an envelope. The metadata and fetch
     * requests both embed it inside s:Header.
     */
    public static String getAuthenticationHeader(String crmTicket, String organizationName)
    {
        String template = "";
        template += "<CrmAuthenticationToken xmlns=\"http://schemas.microsoft.com/crm/2007/WebServices\">";
        // <AuthenticationType == "Specifies the type of authentication to use with the validation service"
        template += "<AuthenticationType xmlns=\"http://schemas.microsoft.com/crm/2007/CoreTypes\">0</AuthenticationType>";
        // <CrmTicket == "The CRM ticket required to gain access to a version of Microsoft CRM Online."
        HashMap values = new HashMap();
		// The ticket and organization go in unescaped, so each must already be valid element text.
		values.put("{0:s}", crmTicket);
        template += NativeStringUtility.format("<CrmTicket xmlns=\"http://schemas.microsoft.com/crm/2007/CoreTypes\">{0:s}</CrmTicket>", values);
        // <OrganizationName == "The name of the organization to which to connect."
        values = new HashMap();
		values.put("{0:s}", organizationName);
        template += NativeStringUtility.format("<OrganizationName xmlns=\"http://schemas.microsoft.com/crm/2007/CoreTypes\">{0:s}</OrganizationName>", values);
        // <CallerId == "A unique identifier for the caller"
        template += "<CallerId xmlns=\"http://schemas.microsoft.com/crm/2007/CoreTypes\">00000000-0000-0000-0000-000000000000</CallerId>";
        template += "</CrmAuthenticationToken>";
        
        return template;
    }
    
    /**
     * Metadata request for every entity, using the same ticket header as the single-entity
     * request.
     */
    public static String getAllEntitiesRequest(String crmTicket, String organizationName)
    {
        String template = "";
        template += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        
        template += "<s:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        // Header
        template += "<s:Header>";
        template += getAuthenticationHeader(crmTicket, organizationName);
        template += "</s:Header>";
        
        // Body
        template += "<s:Body>";
        // <Request == "Execute(Request)"
        template += "<Execute xmlns =\"http://schemas.microsoft.com/crm/2007/WebServices\">";
        // <RetrieveAllEntitiesRequest == "Retrieves EntityMetadata for all Entities"
        template += "<Request xsi:type=\"RetrieveAllEntitiesRequest\">";
        // <MetadataItems == "Specifies what data is relevant"
        template += "<MetadataItems>EntitiesOnly</MetadataItems>";
        // <RetrieveAsIfPublished == "Whether the CustomizationLevel is used for published or unpublished customizations"
        template += "<RetrieveAsIfPublished>true</RetrieveAsIfPublished>";
        template += "</Request>";
        template += "</Execute>";
        template += "</s:Body>";
        
        template += "</s:Envelope>";
        
        return template;
    }
    
    /**
     * Metadata request for one entity, with all of its items, as published.
     */
    public static String getEntityRequest(String crmTicket, String organizationName, String entityLogicalName)
    {
        String template = "";
        
        template += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        
        template += "<s:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        // Header
        template += "<s:Header>";
        template += getAuthenticationHeader(crmTicket, organizationName);
        template += "</s:Header>";
        
        // Body
        template += "<s:Body>";
        template += "<Execute xmlns=\"http://schemas.microsoft.com/crm/2007/WebServices\">";
        template += "<Request xsi:type=\"RetrieveEntityRequest\">";
        template += "<EntityItems>All</EntityItems>";
        // <LogicalName == "The Logical Name of the Entity for which to retrieve information."
        HashMap values = new HashMap();
		values.put("{0:s}", entityLogicalName);
        // The logical name goes in unescaped.
        template += NativeStringUtility.format("<LogicalName>{0:s}</LogicalName>", values);
        template += "<RetrieveAsIfPublished>true</RetrieveAsIfPublished>";
        template += "</Request>";
        template += "</Execute>";
        template += "</s:Body>";
        
        template += "</s:Envelope>";
        
        return template;
    }
    
    // Builds an HTML-encoded aggregate fetch that counts attributeName on entityName,
    // with conditionXml appended inside the entity element.
    public static String getFetchXmlAggregateRequest(String entityName, String attributeName, String conditionXml, boolean distinct)
    {
        // Booleans become the literal "true" or "false" expected by the fetch attribute.
        String distinctString = distinct ? "true" : "false";
        
        String fetchXml = "";
        
        HashMap values = new HashMap();
		values.put("{0:s}", distinctString);
        fetchXml += NativeStringUtility.format("<fetch aggregate='true' distinct=\"{0:s}\">", values);
		
		values = new HashMap();
		values.put("{0:s}", entityName);
        fetchXml += NativeStringUtility.format("<entity name='{0:s}'>", values);
		
		values = new HashMap();
		values.put("{0:s}", attributeName);
		values.put("{1:s}", conditionXml);
        // conditionXml is appended raw after the count attribute, so it must be well-formed fetch
        // markup or empty.
        fetchXml += NativeStringUtility.format("<attribute name='{0:s}' aggregate='count' alias='count'/>{1:s}", values);
		
        fetchXml += "</entity>";
        fetchXml += "</fetch>";
        
        // Encode the string
        fetchXml = NativeRequestUtility.utility().hTMLEncodeString(fetchXml);
                        
        
        return fetchXml;
    }

    // Builds a paged fetch for entityName with the given attributes, with its angle brackets encoded.
    public static String getFetchXmlRequest(final String entityName, final String attributesXml,
    		final int limit, final int pageNumber, String cookie, final boolean distinct)
    {
        // Encode the cookie
        if (cookie == null){
        	// A null cookie becomes an empty attribute value, which asks for a page without a
        	// cookie.
        	cookie = "";
        }
        else {
        	// Encode less-than greater-than
        	HashMap values = new HashMap();
        	values.put("<", "&lt;");
        	values.put(">", "&gt;");
        	cookie = NativeStringUtility.format(cookie, values);
        	
        	// Encode ampersand
        	values = new HashMap();
			values.put("&", "&amp;");
        	cookie = NativeStringUtility.format(cookie, values);
        }
        
        String distinctString = distinct ? "true" : "false";
        String template = "";
        
        HashMap values = new HashMap();
		values.put("{0:s}", distinctString);
		// The numbers are converted with Integer.toString before insertion; negative values pass
		// through unchecked.
		values.put("{1:d}", Integer.toString(limit));
		values.put("{2:d}", Integer.toString(pageNumber));
		values.put("{3:s}", cookie);
		template += NativeStringUtility.format("<fetch version=\"1.0\" output-format=\"xml-platform\" mapping=\"logical\" distinct=\"{0:s}\" returntotalrecordcount=\"true\" count=\"{1:d}\" page=\"{2:d}\" paging-cookie='{3:s}'>", values);
		
		values = new HashMap();
		values.put("{0:s}", entityName);
		values.put("{1:s}", attributesXml);
        // attributesXml is placed inside the entity element as given.
        template += NativeStringUtility.format("<entity name=\"{0:s}\">{1:s}</entity>", values);
        
        template += "</fetch>";
        
        // Encode less-than greater-than
    	values = new HashMap();
    	values.put("<", "&lt;");
    	values.put(">", "&gt;");
    	// Encoding the whole query lets it travel as the text of the fetchXml element rather than
    	// as child elements.
    	template = NativeStringUtility.format(template, values);
        
        return template;
    }

    /**
     * Wraps an already encoded fetch query in its own s:Body, ready to be appended after s:Header.
     */
    public static String getRetrieveMultipleRequest(String contentXml, boolean useQueryExpression)
    {
        String template = "<s:Body>";
        
        template += "<Fetch xmlns=\"http://schemas.microsoft.com/crm/2007/WebServices\">";
        
        template += "<fetchXml>";
        
        if (useQueryExpression)
        {
            template += contentXml;
        }
        else
        {
            template += contentXml;
        }
        
        template += "</fetchXml>";
        
        template += "</Fetch>";
        
        template += "</s:Body>";
        
        return template;
    }
}
