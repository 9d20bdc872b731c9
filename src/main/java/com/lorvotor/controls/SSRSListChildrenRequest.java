/*
 * Builds a SOAP ListChildren request for a caller-chosen path and turns the reply into a list of
 * SSRSCatalogItem objects. Callers set the path and the recursive flag through the setters before
 * the request body is built, because resolvePostContent reads them. The is2005 flag, fixed at
 * construction, decides four things: the namespace, the endpoint name, the path element name in
 * the body, and the element that holds each item's type in the reply. Parsing walks every
 * CatalogItem element, copying required fields directly and optional ones only when they are
 * present.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SSRSListChildrenRequest extends SSRSNTLMAuthenticationBase {
	/**
	 * Written into the body by string concatenation, so an unset path appears as the text null.
	 */
	private String _path;
	/**
	 * Defaults to false, which gives a single-level listing.
	 */
	private boolean _recursive;

	public String setPath(String value) {
		_path = value;
		return value;
	}

	public String getPath() {
		return _path;
	}

	public boolean setRecursive(boolean value) {
		_recursive = value;
		return value;
	}

	public boolean getRecursive() {
		return _recursive;
	}

	boolean _is2005;
	String _namespace;

	public SSRSListChildrenRequest(String action, String baseUrl, String userName, String password, String domain, boolean is2005,
			RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(action, baseUrl, userName, password, domain, successBlock, errorBlock);

		_is2005 = is2005;
		if (_is2005) {
			_namespace = "http://schemas.microsoft.com/sqlserver/2005/06/30/reporting/reportingservices";
		} else {
			_namespace = "http://schemas.microsoft.com/sqlserver/reporting/2010/03/01/ReportServer";
		}
	}

	@Override
	public String resolveAction() {
		return _is2005 ? "ReportService2005.asmx" : "ReportService2010.asmx";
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
		// Overwrites any SOAPAction in the base headers with the namespace followed by
		// /ListChildren.
		headers.put("SOAPAction", _namespace + "/ListChildren");

		return headers;

	}

	@Override
	public String resolvePostContent() {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		content += "<soap:Body>";

		content += "<ListChildren xmlns=" + "\"" + _namespace + "\"" + ">";

		String recursiveValue;

		// The flag is written as lowercase true or false for the XML.
		if (getRecursive()) {
			recursiveValue = "true";
		} else {
			recursiveValue = "false";
		}

		// Only the element name differs between versions: Item for 2005, ItemPath for 2010.
		if (_is2005) {
			content += "<Item>" + getPath() + "</Item>";
			content += "<Recursive>" + recursiveValue + "</Recursive>";
		} else {
			content += "<ItemPath>" + getPath() + "</ItemPath>";
			content += "<Recursive>" + recursiveValue + "</Recursive>";

		}

		content += "</ListChildren>";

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
		// Stays empty when the reply has no CatalogItem elements.
		ArrayList catalogItems = new ArrayList();
		// <CatalogItem>
		ArrayList catalogItemXMLs = xml.findElementsByName("CatalogItem");

		for (int i = 0; i < catalogItemXMLs.size(); i++) {
			SSRSCatalogItem catalogItem = new SSRSCatalogItem();

			String itemTypeName = "";
			if (_is2005) // list children have different value; 2005 uses Type
			{
				itemTypeName = "Type";
			} else // version 2010 uses TypeName
			{
				itemTypeName = "TypeName";
			}

			NativeXmlElementProxy catalogItemXML = (NativeXmlElementProxy) catalogItemXMLs.get(i);

			// ID, Name, Path, the type element, CreationDate, ModifiedDate, CreatedBy and
			// ModifiedBy are all read with get(0). An item that lacks any of them throws, which
			// aborts the whole parse.
			String itemId = ((NativeXmlElementProxy) catalogItemXML.findElementsByName("ID").get(0)).getElementText();

			catalogItem.setItemId(itemId);
			// <Name>
			String name = ((NativeXmlElementProxy) catalogItemXML.findElementsByName("Name").get(0)).getElementText();
			catalogItem.setName(name);
			// <Path>
			String path = ((NativeXmlElementProxy) catalogItemXML.findElementsByName("Path").get(0)).getElementText();
			catalogItem.setPath(path);

			// <VirtualPath>
			if (catalogItemXML.findElementsByName("VirtualPath").size() > 0) {
				String virtualPath = ((NativeXmlElementProxy) catalogItemXML.findElementsByName("VirtualPath").get(0)).getElementText();
				catalogItem.setVirtualPath(virtualPath);
			}

			// <Type>
			String type = ((NativeXmlElementProxy) catalogItemXML.findElementsByName(itemTypeName).get(0)).getElementText();
			// Unrecognised type text becomes SSRSITEM_TYPE_UNKNOWN instead of raising an error.
			SSRSItemTypes itemType = (SSRSCatalogItem.parseItemType(type));
			catalogItem.setItemType(itemType);

			// <Size>
			if (catalogItemXML.findElementsByName("Size").size() > 0) {
				String sizeStr = ((NativeXmlElementProxy) catalogItemXML.findElementsByName("Size").get(0)).getElementText();
				// The text is converted to a double and the cast drops any fraction, so "2048"
				// becomes 2048. Without a Size element the item keeps size 0.
				int size = (int) NativeStringUtility.convertToDouble(sizeStr);

				catalogItem.setSize(size);

			}

			// <Description>
			if (catalogItemXML.findElementsByName("Description").size() > 0) {
				String description = ((NativeXmlElementProxy) catalogItemXML.findElementsByName("Description").get(0)).getElementText();
				catalogItem.setDescription(description);

			}
			// <Hidden>
			if (catalogItemXML.findElementsByName("Hidden").size() > 0) {
				String hiddenStr = ((NativeXmlElementProxy) catalogItemXML.findElementsByName("Hidden").get(0)).getElementText();
				// Only the exact lowercase text true counts; "True" or "1" give false.
				boolean hidden = hiddenStr.equals("true");
				catalogItem.setHidden(hidden);
			} else {
				// Set explicitly so that an item with no Hidden element reads as not hidden.
				catalogItem.setHidden(false);
			}

			// <CreationDate>
			String creationDate = ((NativeXmlElementProxy) catalogItemXML.findElementsByName("CreationDate").get(0)).getElementText();

			// The same pattern string is passed to NativeDateUtility unchanged for both dates.
			Calendar creationDateObj = NativeDateUtility.parseString(creationDate, "yyyy-MM-dd'T'HH:mm:ss.FFF");
			catalogItem.setCreationDate(creationDateObj);

			// <ModifiedDate>
			String modifiedDate = ((NativeXmlElementProxy) catalogItemXML.findElementsByName("ModifiedDate").get(0)).getElementText();
			Calendar modifiedDateObj = NativeDateUtility.parseString(modifiedDate, "yyyy-MM-dd'T'HH:mm:ss.FFF");
			catalogItem.setModifiedDate(modifiedDateObj);

			// <CreatedBy>
			String createdBy = ((NativeXmlElementProxy) catalogItemXML.findElementsByName("CreatedBy").get(0)).getElementText();
			catalogItem.setCreatedBy(createdBy);

			// <ModifiedBy>
			String modifiedBy = ((NativeXmlElementProxy) catalogItemXML.findElementsByName("ModifiedBy").get(0)).getElementText();
			catalogItem.setModifiedBy(modifiedBy);

			// Items are added in the order their elements were found.
			catalogItems.add(catalogItem);

		}

		return catalogItems;
	}

	@Override
	public void error(CloudError error) {
		super.error(error);
	}
}
