/*
 * Builds a SOAP LoadReport request for one report path and turns the reply into an
 * SSRSLoadReportResponse that holds the execution ID and the report's parameter definitions. The
 * action, the SOAPAction header and the body namespace are fixed to the 2005 execution service
 * whatever is2005 was passed. Callers set the report path with setReportUrl before the body is
 * built. Parsing reads the execution ID first, then walks the child nodes of the Parameters
 * element. It builds one SSRSReportParameter per child, using helpers from that class for types,
 * states and value lists.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SSRSLoadReportRequest extends SSRSNTLMAuthenticationBase {
	/**
	 * Concatenated into the Report element, so an unset value yields the text null.
	 */
	private String _reportUrl;

	public String setReportUrl(String value) {
		_reportUrl = value;
		return value;
	}

	public String getReportUrl() {
		return _reportUrl;
	}

	boolean _is2005;

	public SSRSLoadReportRequest(String action, String baseUrl, String userName, String password, String domain, boolean is2005,
			RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(action, baseUrl, userName, password, domain, successBlock, errorBlock);

		_is2005 = is2005;

	}

	@Override
	public String resolveBaseURL() {
		return _url;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}

	@Override
	public HashMap resolveAdditionalHeaderFields() {
		HashMap headers = super.resolveAdditionalHeaderFields();

		if (headers == null) {
			headers = new HashMap();

		}
		// Replaces any SOAPAction from the base headers with the fixed LoadReport action.
		headers.put("SOAPAction", "http://schemas.microsoft.com/sqlserver/2005/06/30/reporting/reportingservices/LoadReport");

		return headers;

	}

	@Override
	public String resolvePostContent() {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		content += "<soap:Body>";

		content += "<LoadReport xmlns=" + "\"" + "http://schemas.microsoft.com/sqlserver/2005/06/30/reporting/reportingservices" + "\"" + ">";
		content += "<Report>" + getReportUrl() + "</Report>";

		content += "</LoadReport>";
		content += "</soap:Body>";

		content += "</soap:Envelope>";

		return content;
	}

	@Override
	public SessionContentType resolveContentType() {
		return SessionContentType.XML;
	}

	@Override
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.XML;
	}

	@Override
	public Object processXMLResponse(NativeXmlProxy xml) {
		// Uses the first ExecutionID and executionInfo elements. If either is missing, get(0)
		// throws. A missing Parameters element gives an empty parameter list.
		NativeXmlElementProxy loadReportResponse = (NativeXmlElementProxy) xml.findElementsByName("ExecutionID").get(0);

		String executionId = loadReportResponse.getElementText();

		// Created before the parameters are parsed, so the early return below still carries the
		// execution ID.
		SSRSLoadReportResponse loadReportObject = new SSRSLoadReportResponse(executionId);

		NativeXmlElementProxy executionInfo = (NativeXmlElementProxy) xml.findElementsByName("executionInfo").get(0);

		ArrayList parametersFound = executionInfo.findElementsByName("Parameters");

		// With no Parameters element the response is returned at once and no parameters are added.
		if (parametersFound.size() == 0) {
			return loadReportObject;
		}

		NativeXmlElementProxy parameters = (NativeXmlElementProxy) parametersFound.get(0);

		// Every child node is cast to an element and treated as one parameter. The count is taken
		// once, before the loop.
		int count = parameters.getChildNodes().size();
		ArrayList parametersList = parameters.getChildNodes();

		for (int i = 0; i < count; i++) {
			NativeXmlElementProxy parameterXML = (NativeXmlElementProxy) parametersList.get(i);
			SSRSReportParameter parameter = new SSRSReportParameter();

			// Name, Type, Nullable, AllowBlank, MultiValue, QueryParameter, Prompt, PromptUser,
			// ValidValuesQueryBased, DefaultValuesQueryBased and State are all required. A
			// parameter that lacks any of them throws from get(0).
			String name = ((NativeXmlElementProxy) parameterXML.findElementsByName("Name").get(0)).getElementText();

			parameter.setName(name);

			String type = ((NativeXmlElementProxy) parameterXML.findElementsByName("Type").get(0)).getElementText();

			parameter.setParameterType(SSRSReportParameter.parameterTypeFromString(type));

			String isNullable = ((NativeXmlElementProxy) parameterXML.findElementsByName("Nullable").get(0)).getElementText();
			// The boolean fields accept only the exact lowercase text true; anything else,
			// including True, gives false.
			boolean isNullableObj = isNullable.equals("true");

			parameter.setIsNullable(isNullableObj);

			String allowBlank = ((NativeXmlElementProxy) parameterXML.findElementsByName("AllowBlank").get(0)).getElementText();
			boolean allowBlankObj = allowBlank.equals("true");

			parameter.setAllowBlank(allowBlankObj);

			String multiValue = ((NativeXmlElementProxy) parameterXML.findElementsByName("MultiValue").get(0)).getElementText();
			boolean multiValueObj = multiValue.equals("true");

			parameter.setMultiValue(multiValueObj);

			String queryParameter = ((NativeXmlElementProxy) parameterXML.findElementsByName("QueryParameter").get(0)).getElementText();
			boolean queryParameterObj = queryParameter.equals("true");
			parameter.setQueryParameter(queryParameterObj);

			String prompt = ((NativeXmlElementProxy) parameterXML.findElementsByName("Prompt").get(0)).getElementText();

			parameter.setPrompt(prompt);

			String promptUser = ((NativeXmlElementProxy) parameterXML.findElementsByName("PromptUser").get(0)).getElementText();
			boolean promptUserObj = promptUser.equals("true");

			parameter.setPromptUser(promptUserObj);

			// <Dependencies>

			ArrayList dependenciesXML = parameterXML.findElementsByName("Dependencies");

			// With no Dependencies element, the empty search result itself is stored, so the
			// parameter gets an empty list rather than null.
			if (dependenciesXML.size() == 0) {
				parameter.setDependencies(dependenciesXML);
			} else {
				String childElementName = "Dependency";
				// Collects the values of the Dependency children of the first Dependencies
				// element.
				ArrayList dependenciesList = SSRSReportParameter.valuesForChildrenNamed(childElementName,
						(NativeXmlElementProxy) dependenciesXML.get(0));
				parameter.setDependencies(dependenciesList);
			}

			// <ValidValuesQueryBased>
			String validValuesQueryBased = ((NativeXmlElementProxy) parameterXML.findElementsByName("ValidValuesQueryBased").get(0)).getElementText();
			boolean validValuesQueryBasedObj = validValuesQueryBased.equals("true");

			parameter.setValidValuesQueryBased(validValuesQueryBasedObj);

			ArrayList valuesXML = parameterXML.findElementsByName("ValidValues");

			// Follows the same pattern as dependencies: an empty search result stands in for no
			// valid values.
			if (valuesXML.size() == 0) {
				parameter.setValidValues(valuesXML);

			} else {
				// validValuesFromElement builds the list from the first ValidValues element.
				ArrayList validValuesObj = SSRSReportParameter.validValuesFromElement((NativeXmlElementProxy) parameterXML.findElementsByName("ValidValues").get(0));

				parameter.setValidValues(validValuesObj);
			}

			// <DefaultValuesQueryBased>
			String defaultValuesQueryBased = ((NativeXmlElementProxy) parameterXML.findElementsByName("DefaultValuesQueryBased").get(0)).getElementText();
			boolean defaultValuesQueryBasedObj = defaultValuesQueryBased.equals("true");
			parameter.setDefaultValuesQueryBased(defaultValuesQueryBasedObj);

			ArrayList defaultValuesXML = parameterXML.findElementsByName("DefaultValues");

			if (defaultValuesXML.size() == 0) {
				parameter.setDefaultValues(defaultValuesXML);

			} else {
				// Default values are read from Value children, whereas dependencies are read from
				// Dependency children.
				String childElementName = "Value";
				ArrayList defaultValues = SSRSReportParameter.valuesForChildrenNamed(childElementName,
						(NativeXmlElementProxy) parameterXML.findElementsByName("DefaultValues").get(0));

				parameter.setDefaultValues(defaultValues);
			}

			String state = ((NativeXmlElementProxy) parameterXML.findElementsByName("State").get(0)).getElementText();

			parameter.setParameterState(SSRSReportParameter.parameterStateFromString(state));

			ArrayList errorMessage = parameterXML.findElementsByName("ErrorMessage");

			// ErrorMessage is optional, and its absence is stored as null, unlike the list fields,
			// which get an empty list.
			if (errorMessage.size() == 0) {
				parameter.setErrorMessage(null);
			} else {
				parameter.setErrorMessage(((NativeXmlElementProxy) parameterXML.findElementsByName("ErrorMessage").get(0)).getElementText());
			}

			// Appended to the response's parameter list in document order.
			loadReportObject.getReportParameters().add(parameter);

		}

		return loadReportObject;
	}

	@Override
	public void error(CloudError error) {
		super.error(error);
	}

	@Override
	public String resolveAction() {
		return "ReportExecution2005.asmx";
	}
}
