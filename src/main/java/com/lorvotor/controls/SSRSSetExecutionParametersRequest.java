/*
 * Builds the SOAP SetExecutionParameters call that applies parameter values to an existing report
 * execution, and parses the server's answer. The caller fills the map from getReportParameters and
 * sets the execution id; resolvePostContent turns both into an envelope, with list values expanded
 * into one ParameterValue per item. processXMLResponse reads the returned ExecutionID and each
 * parameter description into an SSRSSetExecutionParametersResponse made of SSRSReportParameter
 * objects, using the static helpers on SSRSReportParameter.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SSRSSetExecutionParametersRequest extends SSRSNTLMAuthenticationBase {
    public HashMap setReportParameters(HashMap reportParameters) {
        _reportParameters = reportParameters;
        return _reportParameters;
    }

    /**
     * Keys are parameter names; a value is either an ArrayList for a multi-valued parameter or a
     * single object turned into text by NativeStringUtility.toString.
     */
    private HashMap _reportParameters;


    public HashMap getReportParameters() {
        return _reportParameters;
    }
    public String setReportUrl(String reportUrl) {
        _reportUrl = reportUrl;
        return _reportUrl;
    }

    private String _reportUrl;


    public String getReportUrl() {
        return _reportUrl;
    }
    public String setExecutionId(String executionId) {
        _executionId = executionId;
        return _executionId;
    }

    private String _executionId;


    public String getExecutionId() {
        return _executionId;
    }

    public SSRSSetExecutionParametersRequest(String action, String baseURL, String userName, String password, String domain, RequestSuccessBlock success, RequestErrorBlock failure) {
        super(action, baseURL, userName, password, domain, success, failure);

        // Starting with an empty map lets callers add entries straight away, and makes the body
        // emit an empty Parameters element if nothing is added.
        setReportParameters(new HashMap());
    }

    public String resolveBaseURL() {
        return _url;
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    public HashMap resolveAdditionalHeaderFields() {
        // Parent headers are kept when present, and a null result is replaced before the
        // SOAPAction entry is added.
        HashMap headers = super.resolveAdditionalHeaderFields();

        if (headers == null) {
            headers = new HashMap();
        }

        // The SOAPAction value names the SetExecutionParameters operation; put replaces any
        // SOAPAction the parent supplied.
        headers.put("SOAPAction", "http://schemas.microsoft.com/sqlserver/2005/06/30/reporting/reportingservices/SetExecutionParameters");

        return headers;
    }

    public String resolvePostContent() {
        String postContent = "";

        postContent += "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

        postContent += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";

        // The execution id ties the call to a session; an unset id is escaped to null and
        // concatenated as the text "null".
        postContent += "<soap:Header xmlns=\"http://schemas.microsoft.com/sqlserver/2005/06/30/reporting/reportingservices\"><ExecutionHeader><ExecutionID>" + escapeXml(getExecutionId()) + "</ExecutionID></ExecutionHeader></soap:Header>";

        postContent += "<soap:Body>";

        postContent += "<SetExecutionParameters xmlns=\"http://schemas.microsoft.com/sqlserver/2005/06/30/reporting/reportingservices\">";

        // An empty map sends a self-closing Parameters element, so the call carries no values.
        if (getReportParameters().size() == 0) {
            postContent += "<Parameters />";
        }
        else {
            postContent += "<Parameters>";

            // The map is a HashMap, whose key order is unspecified, so the order of ParameterValue
            // entries should not be relied on.
            ArrayList parameterKeys = NativeDictionaryUtility.getKeys(getReportParameters());
            for (int i = 0; i < parameterKeys.size(); i++) {
                // Each key opens one ParameterValue here, and every branch below closes it, so the
                // tags stay balanced.
                postContent += "<ParameterValue>";

                String paramName = ((String)(parameterKeys.get(i)));

                // Multi-valued parameters are sent as one ParameterValue entry per value.
                if (getReportParameters().get(paramName) instanceof ArrayList) {
                    ArrayList paramValues = ((ArrayList)(getReportParameters().get(paramName)));

                    for (int j = 0; j < paramValues.size(); j++) {
                        String val = NativeStringUtility.toString(paramValues.get(j));

                        // The first value reuses the element opened above and later values open
                        // their own, so {"Region": ["East", "West"]} becomes two ParameterValue
                        // entries, both named Region, with values East and West.
                        if (j > 0) {
                            postContent += "<ParameterValue>";
                        }

                        postContent += "<Name>" + escapeXml(paramName) + "</Name>";
                        postContent += "<Value>" + escapeXml(val) + "</Value>";

                        postContent += "</ParameterValue>";
                    }

                    // An empty list still closes the ParameterValue opened above, carrying only
                    // the name.
                    if (paramValues.size() == 0) {
                        postContent += "<Name>" + escapeXml(paramName) + "</Name>";
                        postContent += "</ParameterValue>";
                    }
                }
                else {
                    // A non-list value is converted to text and written as one Name and Value
                    // pair, closing the element opened above.
                    String value = NativeStringUtility.toString(getReportParameters().get(paramName));

                    postContent += "<Name>" + escapeXml(paramName) + "</Name>";
                    postContent += "<Value>" + escapeXml(value) + "</Value>";

                    postContent += "</ParameterValue>";
                }
            }

            postContent += "</Parameters>";
        }

        postContent += "</SetExecutionParameters>";

        postContent += "</soap:Body>";

        postContent += "</soap:Envelope>";

        return postContent;
    }

    /**
     * Same escaping as in SSRSRenderRequest: &, <, >, double and single quotes become entities and
     * null passes through as null, so a value like "A<B" is sent as "A&lt;B".
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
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
        // The response is read in a fixed order: the first ExecutionID element seeds the response,
        // then the first executionInfo element's first Parameters element supplies one parameter
        // per child node. If any of these first elements is missing, get(0) throws.
        ArrayList execution_elements = xml.findElementsByName("ExecutionID");
        String executionId = ((NativeXmlElementProxy)(execution_elements.get(0))).getElementText();

        SSRSSetExecutionParametersResponse res = new SSRSSetExecutionParametersResponse(executionId);

        ArrayList executionInfoElements = xml.findElementsByName("executionInfo");
        NativeXmlElementProxy executionInfoElement = ((NativeXmlElementProxy)(executionInfoElements.get(0)));

        ArrayList parametersArray = executionInfoElement.findElementsByName("Parameters");
        NativeXmlElementProxy parametersElement = ((NativeXmlElementProxy)(parametersArray.get(0)));

        // Every child node of Parameters is cast to an element and treated as one parameter
        // description.
        int numParameters = parametersElement.getChildNodes().size();

        ArrayList parameterElements = parametersElement.getChildNodes();

        for (int j = 0; j < numParameters; j++) {
            NativeXmlElementProxy parameterElement = ((NativeXmlElementProxy)(parameterElements.get(j)));

            SSRSReportParameter parameter = new SSRSReportParameter();
            // Name, Type, Nullable, AllowBlank, MultiValue, QueryParameter, Prompt and PromptUser
            // are required children, each read from its first match; flags are true only for the
            // exact text "true", so "True" or "1" gives false.
            parameter.setName(((NativeXmlElementProxy)(parameterElement.findElementsByName("Name").get(0))).getElementText());
            parameter.setParameterType(SSRSReportParameter.parameterTypeFromString(((NativeXmlElementProxy)(parameterElement.findElementsByName("Type").get(0))).getElementText()));
            parameter.setIsNullable((((NativeXmlElementProxy)(parameterElement.findElementsByName("Nullable").get(0))).getElementText()).equals("true"));
            parameter.setAllowBlank((((NativeXmlElementProxy)(parameterElement.findElementsByName("AllowBlank").get(0))).getElementText()).equals("true"));
            parameter.setMultiValue((((NativeXmlElementProxy)(parameterElement.findElementsByName("MultiValue").get(0))).getElementText()).equals("true"));
            parameter.setQueryParameter((((NativeXmlElementProxy)(parameterElement.findElementsByName("QueryParameter").get(0))).getElementText()).equals("true"));
            parameter.setPrompt(((NativeXmlElementProxy)(parameterElement.findElementsByName("Prompt").get(0))).getElementText());
            parameter.setPromptUser((((NativeXmlElementProxy)(parameterElement.findElementsByName("PromptUser").get(0))).getElementText()).equals("true"));

            ArrayList dependencies_elements = parameterElement.findElementsByName("Dependencies");

            // When there is no Dependencies element, the empty search result itself becomes the
            // dependency list, replacing the list made by the constructor.
            if (dependencies_elements.size() == 0) {
                parameter.setDependencies(dependencies_elements);
            }
            else {
                parameter.setDependencies(SSRSReportParameter.valuesForChildrenNamed("Dependency", ((NativeXmlElementProxy)(dependencies_elements.get(0)))));
            }

            // ValidValuesQueryBased, and further down DefaultValuesQueryBased and State, are
            // required in the same way as the fields above.
            parameter.setValidValuesQueryBased((((NativeXmlElementProxy)(parameterElement.findElementsByName("ValidValuesQueryBased").get(0))).getElementText()).equals("true"));

            ArrayList valid_values_elements = parameterElement.findElementsByName("ValidValues");

            if (valid_values_elements.size() == 0) {
                parameter.setValidValues(valid_values_elements);
            }
            else {
                // With a ValidValues element present, its ValidValue children are converted into
                // SSRSNameValue entries.
                parameter.setValidValues(SSRSReportParameter.validValuesFromElement(((NativeXmlElementProxy)(parameterElement.findElementsByName("ValidValues").get(0)))));
            }

            parameter.setDefaultValuesQueryBased((((NativeXmlElementProxy)(parameterElement.findElementsByName("DefaultValuesQueryBased").get(0))).getElementText()).equals("true"));

            ArrayList default_values_elements = parameterElement.findElementsByName("DefaultValues");

            if (default_values_elements.size() == 0) {
                parameter.setDefaultValues(default_values_elements);
            }
            else {
                // Default values keep only the text of Value children that have text.
                parameter.setDefaultValues(SSRSReportParameter.valuesForChildrenNamed("Value", ((NativeXmlElementProxy)(parameterElement.findElementsByName("DefaultValues").get(0)))));
            }

            // Unrecognised State text maps to NONE through parameterStateFromString.
            parameter.setParameterState(SSRSReportParameter.parameterStateFromString(((NativeXmlElementProxy)(parameterElement.findElementsByName("State").get(0))).getElementText()));

            // ErrorMessage is optional and is left null when the element is absent.
            if (parameterElement.findElementsByName("ErrorMessage").size() == 0) {
                parameter.setErrorMessage(null);
            }
            else {
                parameter.setErrorMessage(((NativeXmlElementProxy)(parameterElement.findElementsByName("ErrorMessage").get(0))).getElementText());
            }

            // Parameters are appended in the order of the child nodes returned for the Parameters
            // element.
            res.getReportParameters().add(parameter);
        }

        return res;
    }

    public String resolveAction() {
        // Same execution endpoint path as the Render request.
        return "ReportExecution2005.asmx";
    }

    public void error(CloudError error) {
        super.error(error);
    }

}
