/*
 * Builds a SOAP Render call against the report execution endpoint for an execution that already
 * exists: the caller sets the execution id and render format, resolvePostContent writes them into
 * the envelope, and the SOAPAction header names the Render operation. The reply is parsed as XML,
 * and processXMLResponse hands back its first Result element.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SSRSRenderRequest extends SSRSNTLMAuthenticationBase {
    public String setExecutionId(String executionId) {
        _executionId = executionId;
        return _executionId;
    }

    private String _executionId;


    public String getExecutionId() {
        return _executionId;
    }
    public String setRenderFileName(String renderFileName) {
        _renderFileName = renderFileName;
        return _renderFileName;
    }

    private String _renderFileName;


    public String getRenderFileName() {
        return _renderFileName;
    }
    public String setRenderFormat(String renderFormat) {
        _renderFormat = renderFormat;
        return _renderFormat;
    }

    private String _renderFormat;


    public String getRenderFormat() {
        return _renderFormat;
    }

    public SSRSRenderRequest(String action, String baseUrl, String userName, String password, String domain, RequestSuccessBlock success, RequestErrorBlock failure) {
        super(action, baseUrl, userName, password, domain, success, failure);

    }

    public String resolveBaseURL() {
        return _url;
    }

    /**
     * Render is sent as a POST because the SOAP envelope travels in the request body.
     */
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    public HashMap resolveAdditionalHeaderFields() {
        // Headers from the parent are kept when present; a null map is replaced so the SOAPAction
        // entry always has a map to go into.
        HashMap headers = super.resolveAdditionalHeaderFields();

        if (headers == null) {
            headers = new HashMap();
        }

        headers.put("SOAPAction", "http://schemas.microsoft.com/sqlserver/2005/06/30/reporting/reportingservices/Render");

        return headers;
    }

    public String resolvePostContent() {
        String postContent = "";

        postContent += "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

        postContent += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";

        // The execution id goes into the ExecutionHeader so the server renders that session; if
        // none was set, escapeXml returns null and string concatenation writes the text "null".
        postContent += "<soap:Header xmlns=\"http://schemas.microsoft.com/sqlserver/2005/06/30/reporting/reportingservices\"><ExecutionHeader><ExecutionID>" + escapeXml(getExecutionId()) + "</ExecutionID></ExecutionHeader></soap:Header>";

        postContent += "<soap:Body>";

        postContent += "<Render xmlns=\"http://schemas.microsoft.com/sqlserver/2005/06/30/reporting/reportingservices\">";

        // The format string is escaped and sent as given, for example "PDF" gives
        // <Format>PDF</Format>.
        postContent += "<Format>" + escapeXml(getRenderFormat()) + "</Format>";

        postContent += "</Render>";

        postContent += "</soap:Body>";

        postContent += "</soap:Envelope>";

        return postContent;
    }

    /**
     * Escapes the five XML special characters so values cannot break the markup. For example,
     * "A&B" becomes "A&amp;B". Null is returned as null.
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // The builder is sized to the input length; escaping can only make the output longer.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    public SessionContentType resolveContentType() {
        return SessionContentType.XML;
    }

    public SessionResponseType resolveResponseType() {
        return SessionResponseType.XML;
    }

    public Object processXMLResponse(NativeXmlProxy xml) {
        // Only the first Result element is returned; if the returned list is empty, get(0) throws
        // IndexOutOfBoundsException.
        ArrayList result = xml.findElementsByName("Result");

        return ((NativeXmlElementProxy)(result.get(0)));
    }

    public String resolveAction() {
        // Endpoint path for this request; the base URL it accompanies ends in a slash.
        return "ReportExecution2005.asmx";
    }

    public void error(CloudError error) {
        super.error(error);
    }

}
