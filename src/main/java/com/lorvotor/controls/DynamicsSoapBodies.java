/*
 * Builds the XML text for SOAP calls: a complete token-issue envelope for sign-in, a security
 * header for later calls, body fragments for metadata and multi-record queries, and FetchXML query
 * strings. Each builder appends fixed markup to a string and fills every variable part through
 * NativeStringUtility.format, using a map whose keys are the exact placeholder tokens, such as
 * "{0:s}". Only getAuthorizationEnvelope returns a whole envelope. The header and body builders
 * return bare s:Header or s:Body fragments that use the s and a prefixes without declaring them,
 * so the caller must wrap them in an envelope that declares those prefixes. The FetchXML builders
 * return encoded query text that can be passed as cmdText to getRetrieveMultipleRequest.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class DynamicsSoapBodies
{
    // Escapes text for use inside an XML element.
    private static String escapeXml(String value)
    {
        // Null passes straight through, so the caller's format call receives null for that
        // placeholder.
        if (value == null)
        {
            return null;
        }
        // The ampersand must be replaced first; otherwise the "&" inside the "&lt;" produced later
        // would be escaped again to "&amp;lt;". For example, "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static String getAuthorizationEnvelope(String crmBase, String username, String password)
    {
        //soap helper
        String envelope = "";
        // The URN is derived from the caller's CRM address, not from the login endpoint the
        // request is posted to, and it is used at the end of the body as "urn:" followed by the
        // URN.
        String online_urn = DynamicsSoapHelpers.getOnlineUrn(crmBase);
        // Unlike the header and body fragments below, this envelope declares its own s, a and u
        // prefixes, so it can be sent as is.
        envelope += "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\" xmlns:u=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">";
        envelope += "<s:Header>";
        envelope += "<a:Action s:mustUnderstand=\"1\">http://schemas.xmlsoap.org/ws/2005/02/trust/RST/Issue</a:Action>";
        HashMap arguments5c = new HashMap();
        // A fresh ID is generated on every call, so each sign-in request carries its own
        // MessageID.
        arguments5c.put("{0:s}", CPStringUtility.generateUniquieID());
        envelope += NativeStringUtility.format("<a:MessageID>urn:uuid:{0:s} </a:MessageID>", arguments5c);
        envelope += "<a:ReplyTo>";
        envelope += "<a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address>";
        envelope += "</a:ReplyTo>";
        envelope += "<a:To s:mustUnderstand=\"1\">https://login.microsoftonline.com/RST2.srf</a:To>";
        envelope += "<o:Security s:mustUnderstand=\"1\" xmlns:o=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">";
        envelope += "<u:Timestamp u:Id=\"_0\">";
        //create created and expire dates
        HashMap arguments7c = new HashMap();
        // Created uses the plain current time in RFC 3339 form.
        arguments7c.put("{0:s}", DateUtility.convertDateToRFC3339(DateUtility.now()));
        envelope += NativeStringUtility.format("<u:Created>{0:s}</u:Created>", arguments7c);
        //create expired date
        HashMap arguments8c = new HashMap();
        // Expires calls now() again and uses the converter overload with the extra argument 1;
        // Created and Expires come from separate now() calls.
        arguments8c.put("{0:s}", DateUtility.convertDateToRFC3339(DateUtility.now(),1));
        envelope += NativeStringUtility.format("<u:Expires>{0:s}</u:Expires>", arguments8c);
        envelope += "</u:Timestamp>";
        HashMap arguments9c = new HashMap();
        
        // This second ID is generated independently of the MessageID and appears in the token Id
        // as "uuid-<id>-1".
        arguments9c.put("{0:s}", CPStringUtility.generateUniquieID());
        envelope += NativeStringUtility.format("<o:UsernameToken u:Id=\"uuid-{0:s}-1\">", arguments9c);
        HashMap arguments10c = new HashMap();
        // Only the username and password are escaped, so credentials containing "<", "&" or quotes
        // keep the envelope well formed.
        arguments10c.put("{0:s}", escapeXml(username));
        envelope += NativeStringUtility.format("<o:Username>{0:s}</o:Username>", arguments10c);
        HashMap arguments11c = new HashMap();
        arguments11c.put("{0:s}", escapeXml(password));
        envelope += NativeStringUtility.format("<o:Password>{0:s}</o:Password>", arguments11c);
        envelope += "</o:UsernameToken>";
        envelope += "</o:Security>";
        envelope += "</s:Header>";
        envelope += "<s:Body>";
        envelope += "<trust:RequestSecurityToken xmlns:trust=\"http://schemas.xmlsoap.org/ws/2005/02/trust\">";
        envelope += "<wsp:AppliesTo xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\">";
        envelope += "<a:EndpointReference>";
        HashMap arguments16c = new HashMap();
        arguments16c.put("{0:s}", online_urn);
        // The helper's URN is prefixed with "urn:", so "crmemea:dynamics.com" becomes
        // "urn:crmemea:dynamics.com".
        envelope += NativeStringUtility.format("<a:Address>urn:{0:s}</a:Address>", arguments16c);
        envelope += "</a:EndpointReference>";
        envelope += "</wsp:AppliesTo>";
        envelope += "<trust:RequestType>http://schemas.xmlsoap.org/ws/2005/02/trust/Issue</trust:RequestType>";
        envelope += "</trust:RequestSecurityToken>";
        envelope += "</s:Body>";
        envelope += "</s:Envelope>";
        return envelope;
    }

    public static String getAuthorizationHeader(String crmBase, String keyIdentifier, String encryptedKey, String encryptedData, String requestName)
    {
        //soap helper
        String envelope = "";

        // Exactly one trailing slash is dropped, so "base/" becomes "base" and "base//" becomes
        // "base/". This keeps the To address below from holding a double slash.
        String organizationUrl = crmBase;
        if (NativeStringUtility.endsWith(crmBase, "/"))
        {
            organizationUrl = NativeStringUtility.substring(organizationUrl, 0, crmBase.length() - 1);
        }

        envelope += "<s:Header>";
            HashMap arguments6c = new HashMap();
            arguments6c.put("{0:s}", requestName);
        // requestName becomes the last segment of the Action URI and must match the operation
        // named in the body, such as "RetrieveMultiple" or "Execute".
        envelope += NativeStringUtility.format("<a:Action s:mustUnderstand=\"1\">http://schemas.microsoft.com/xrm/2011/Contracts/Services/IOrganizationService/{0:s}</a:Action>", arguments6c);
        envelope += "<Security xmlns=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">";
        // The encrypted assertion nests two cipher values. encryptedKey goes in the inner
        // EncryptedKey block, next to keyIdentifier, and encryptedData goes in the outer block;
        // all three are inserted as given, without escaping.
        envelope += "<EncryptedData Id=\"Assertion0\" Type=\"http://www.w3.org/2001/04/xmlenc#Element\" xmlns=\"http://www.w3.org/2001/04/xmlenc#\">";
        envelope += "<EncryptionMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#tripledes-cbc\"/>";
        envelope += "<ds:KeyInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">";
        envelope += "<EncryptedKey>";
        envelope += "<EncryptionMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p\"/>";
        envelope += "<ds:KeyInfo Id=\"keyinfo\">";
        envelope += "<wsse:SecurityTokenReference xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">";

    HashMap arguments18c = new HashMap();
    arguments18c.put("{0:s}", keyIdentifier);
    envelope += NativeStringUtility.format("<wsse:KeyIdentifier EncodingType =\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary\" ValueType=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509SubjectKeyIdentifier\">{0:s}</wsse:KeyIdentifier>", arguments18c);

        envelope += "</wsse:SecurityTokenReference>";
        envelope += "</ds:KeyInfo>";
        envelope += "<CipherData>";
    HashMap arguments19c = new HashMap();
    arguments19c.put("{0:s}", encryptedKey);
    envelope += NativeStringUtility.format("<CipherValue>{0:s}</CipherValue>", arguments19c);

        envelope += "</CipherData>";
        envelope += "</EncryptedKey>";
        envelope += "</ds:KeyInfo>";
        envelope += "<CipherData>";
    HashMap arguments20c = new HashMap();
    arguments20c.put("{0:s}", encryptedData);
    envelope += NativeStringUtility.format("<CipherValue>{0:s}</CipherValue>", arguments20c);

        envelope += "</CipherData>";
        envelope += "</EncryptedData>";
        envelope += "</Security>";
        HashMap arguments21c = new HashMap();
        arguments21c.put("{0:s}", CPStringUtility.generateUniquieID());
        // Each header gets its own newly generated MessageID.
        envelope += NativeStringUtility.format("<a:MessageID>urn:uuid:{0:s}</a:MessageID>", arguments21c);
        envelope += "<a:ReplyTo>";
        envelope += "<a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address>";
        envelope += "</a:ReplyTo>";
    HashMap arguments22c = new HashMap();
    arguments22c.put("{0:s}", organizationUrl);
    // The To address is the trimmed organization URL followed by
    // "/XRMServices/2011/Organization.svc". It matches the path that
    // DynamicsSoapRequestBase.resolveAction sends to.
    envelope += NativeStringUtility.format("<a:To s:mustUnderstand=\"1\">{0:s}/XRMServices/2011/Organization.svc</a:To>", arguments22c);

        // Only the s:Header element is returned; the caller adds the body and the enclosing
        // envelope.
        envelope += "</s:Header>";
        return envelope;
    }

    public static String getFetchXmlAggregateRequest(String entityName, String attributeNames, String filterString, boolean isDistinct)
    {
        //fetch xml helper
        String distinct = isDistinct ? "true" : "false";
        String fetchQuery = "";
        HashMap arguments3c = new HashMap();
        arguments3c.put("{0:s}", distinct);
        // distinct is written as the literal "true" or "false".
        fetchQuery += NativeStringUtility.format("<fetch aggregate='true' distinct=\"{0:s}\">", arguments3c);
        HashMap arguments4c = new HashMap();
        arguments4c.put("{0:s}", entityName);
        fetchQuery += NativeStringUtility.format("<entity name='{0:s}'>", arguments4c);
        // attribute count
        HashMap arguments5c = new HashMap();
        arguments5c.put("{0:s}", attributeNames);
        arguments5c.put("{1:s}", filterString);
        // A count aggregate aliased "count" is taken over attributeNames. filterString is appended
        // after that attribute, inside the entity, so it must be FetchXML markup such as a filter
        // element.
        fetchQuery += NativeStringUtility.format("<attribute name='{0:s}' aggregate='count' alias='count'/>{1:s}", arguments5c);
        fetchQuery += "</entity>";
        fetchQuery += "</fetch>";
        // The whole query is passed through hTMLEncodeString and returned in encoded form rather
        // than as raw markup.
        return (NativeRequestUtility.utility().hTMLEncodeString(fetchQuery));
    }

    public static String getFetchXmlRequest(String entityName, String attributesFilterXML, int pageSize, int pageNumber, String pagingCookie, boolean isDistinct)
    {
        // A null cookie becomes "", so the attribute reads paging-cookie="" rather than depending
        // on how format treats null.
        if (pagingCookie == null)
        {
            pagingCookie = "";
        }
        String distinct = isDistinct ? "true" : "false";
        String fetchQuery = "";
        HashMap arguments3c = new HashMap();
        arguments3c.put("{0:s}", distinct);
        // The ":d" keys still hold strings and must match the template tokens exactly. For
        // example, pageSize 50 and pageNumber 2 yield count="50" page="2".
        arguments3c.put("{1:d}", Integer.toString(pageSize));
        arguments3c.put("{2:d}", Integer.toString(pageNumber));
        // The cookie is placed inside a double-quoted attribute as given.
        arguments3c.put("{3:s}", pagingCookie);
        fetchQuery += NativeStringUtility.format("<fetch version=\"1.0\" output-format=\"xml-platform\" mapping=\"logical\" distinct=\"{0:s}\" returntotalrecordcount=\"true\" count=\"{1:d}\" page=\"{2:d}\" paging-cookie=\"{3:s}\">", arguments3c);
        HashMap arguments4c = new HashMap();
        arguments4c.put("{0:s}", entityName);
        arguments4c.put("{1:s}", attributesFilterXML);
        // attributesFilterXML is inserted verbatim between the entity tags, so it carries the
        // attribute and filter elements.
        fetchQuery += NativeStringUtility.format("<entity name=\"{0:s}\">{1:s}</entity>", arguments4c);
        fetchQuery += "</fetch>";
        // As with the aggregate query, the returned text is the encoded form of the query.
        return (NativeRequestUtility.utility().hTMLEncodeString(fetchQuery));
    }

    public static String getRetrieveALLEntitiesRequest()
    {
        //soap helper
        String envelope = "";

        // The body takes no input, so every call returns the same text.
        envelope += "<s:Body>";
            envelope += "<Execute xmlns=\"http://schemas.microsoft.com/xrm/2011/Contracts/Services\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">";
                envelope += "<request i:type=\"a:RetrieveAllEntitiesRequest\" xmlns:a=\"http://schemas.microsoft.com/xrm/2011/Contracts\">";
                    envelope += "<a:Parameters xmlns:b=\"http://schemas.datacontract.org/2004/07/System.Collections.Generic\">";
                        envelope += "<a:KeyValuePairOfstringanyType>";
                            envelope += "<b:key>EntityFilters</b:key> ";
                            // Only entity-level metadata is requested, and RetrieveAsIfPublished
                            // is true.
                            envelope += "<b:value i:type=\"c:EntityFilters\" xmlns:c=\"http://schemas.microsoft.com/xrm/2011/Metadata\">Entity</b:value>";
                        envelope += "</a:KeyValuePairOfstringanyType>";
                        envelope += "<a:KeyValuePairOfstringanyType> ";
                            envelope += "<b:key>RetrieveAsIfPublished</b:key>";
                            envelope += "<b:value i:type=\"c:boolean\" xmlns:c=\"http://www.w3.org/2001/XMLSchema\">true</b:value>";
                        envelope += "</a:KeyValuePairOfstringanyType>";
                    envelope += "</a:Parameters>";
                    envelope += "<a:RequestId i:nil=\"true\" />";
                    envelope += "<a:RequestName>RetrieveAllEntities</a:RequestName>";
                envelope += "</request>";
            envelope += "</Execute>";
        envelope += "</s:Body>";
    
        return envelope;
    }

    public static String getRetrieveEntityRequest(String logicalName)
    {
        //soap helper
        String envelope = "";

        envelope += "<s:Body>";
            envelope += "<Execute xmlns=\"http://schemas.microsoft.com/xrm/2011/Contracts/Services\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">";
                envelope += "<request i:type=\"a:RetrieveEntityRequest\" xmlns:a=\"http://schemas.microsoft.com/xrm/2011/Contracts\">";
                    envelope += "<a:Parameters xmlns:b=\"http://schemas.datacontract.org/2004/07/System.Collections.Generic\">";
                        envelope += "<a:KeyValuePairOfstringanyType>";
                            envelope += "<b:key>EntityFilters</b:key> ";
                            // This request asks for entities, attributes, privileges and
                            // relationships together, with RetrieveAsIfPublished false.
                            envelope += "<b:value i:type=\"c:EntityFilters\" xmlns:c=\"http://schemas.microsoft.com/xrm/2011/Metadata\">Entity Attributes Privileges Relationships</b:value>";
                        envelope += "</a:KeyValuePairOfstringanyType>";
                        envelope += "<a:KeyValuePairOfstringanyType>";
                            envelope += "<b:key>MetadataId</b:key>";
                            envelope += "<b:value i:type=\"c:guid\" xmlns:c=\"http://schemas.microsoft.com/2003/10/Serialization/\">00000000-0000-0000-0000-000000000000</b:value>";
                        envelope += "</a:KeyValuePairOfstringanyType>";
                        envelope += "<a:KeyValuePairOfstringanyType>";
                            envelope += "<b:key>RetrieveAsIfPublished</b:key>";
                            envelope += "<b:value i:type=\"c:boolean\" xmlns:c=\"http://www.w3.org/2001/XMLSchema\">false</b:value>";
                        envelope += "</a:KeyValuePairOfstringanyType>";
                        envelope += "<a:KeyValuePairOfstringanyType>";
                            envelope += "<b:key>LogicalName</b:key>";
                            HashMap arguments7c = new HashMap();
                            arguments7c.put("{0:s}", logicalName);
                            // logicalName is inserted as given into the string value, which
                            // selects the entity.
                            envelope += NativeStringUtility.format("<b:value i:type=\"c:string\" xmlns:c=\"http://www.w3.org/2001/XMLSchema\">{0:s}</b:value>", arguments7c);
                        envelope += "</a:KeyValuePairOfstringanyType>";
                    envelope += "</a:Parameters>";
                    envelope += "<a:RequestId i:nil=\"true\" />";
            // The RequestName matches the request's i:type.
            envelope += "<a:RequestName>RetrieveEntity</a:RequestName>";
                envelope += "</request>";
            envelope += "</Execute>";
        envelope += "</s:Body>";
    
        return envelope;

    }

    public static String getRetrieveMultipleRequest(String cmdText, boolean isRawQuery)
    {
        //soap helper
        String envelope = "";

        envelope += "<s:Body>";
            envelope += "<RetrieveMultiple xmlns=\"http://schemas.microsoft.com/xrm/2011/Contracts/Services\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">";
        // In raw mode cmdText becomes a direct child of RetrieveMultiple, so it must be a complete
        // query element with its own type and namespace declarations. Otherwise it is wrapped in a
        // FetchExpression whose b prefix is declared on the query element.
        if (isRawQuery)
        {
            envelope += cmdText; // Raw XML
        } 
        else 
        {
                envelope += "<query i:type=\"b:FetchExpression\" xmlns:b=\"http://schemas.microsoft.com/xrm/2011/Contracts\">";
                    HashMap arguments11c = new HashMap();
                    arguments11c.put("{0:s}", cmdText);
                // cmdText is placed in b:Query without further escaping; the FetchXML builders
                // above supply it already encoded.
                envelope += NativeStringUtility.format("<b:Query>{0:s}</b:Query>", arguments11c);
                envelope += "</query>";
            }
                envelope += "</RetrieveMultiple>";
            envelope += "</s:Body>";

        return envelope;
    }
}
