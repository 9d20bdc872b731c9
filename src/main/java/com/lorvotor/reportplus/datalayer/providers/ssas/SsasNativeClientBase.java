/*
 * Builds XML for Analysis SOAP requests and sends them through transport methods that subclasses
 * implement. getSchemaDataset wraps a Discover request, and executeQuery wraps an MDX statement in
 * an Execute request; both go through executeRequest, which picks the TCP or HTTP transport from
 * the data source's Mode property. Responses arrive as strings in anonymous success callbacks,
 * which pass them to the subclass parsers and call the caller's handler only when parsing gives a
 * non-null result. The closure objects carry the caller's handlers and query settings into those
 * callbacks.
 */
package com.lorvotor.reportplus.datalayer.providers.ssas;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaMetadata;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SsasNativeClientBase
{
    protected static boolean isTcpDataSource(BaseDataSource dataSource)
    {
        // A missing Mode counts as native, so only an explicit value other than "Native" selects
        // HTTP; the comparison is case-sensitive.
        Object mode = dataSource.getProperties().getObjectValue("Mode");
        return mode == null || mode.equals("Native");

    }

    /**
     * Carries the success and error handlers of one getSchemaDataset call into its anonymous
     * callback.
     */
    class SchemaDatasetClosure
    {
        public DataLayerListSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
    }


    public TaskHandle getSchemaDataset(
        IDataLayerContext dataLayerContext,
        IDataLayerRequestContext requestContext,
        BaseDataSource dataSource,
        AuthenticationInfo credentials,
        String requestType,
        HashMap restrictions,
        DataLayerListSuccessBlock successHandler,
        DataLayerErrorBlock errorHandler)
    {
        final SchemaDatasetClosure closure = new SchemaDatasetClosure();
        closure.handler = successHandler;
        closure.errorHandler = errorHandler;

        // The catalog comes from the CATALOG_NAME restriction, so a Discover without that
        // restriction sends no Catalog property.
        String discoverStatement = createDiscoverMessage(requestType, getCatalog(restrictions), restrictions, dataSource);

        // The "Discover" action name matters only on the HTTP path, because the TCP transport is
        // not given it.
        return this.executeRequest(
            dataLayerContext,
            requestContext,
            dataSource,
            credentials,
            "Discover",
            discoverStatement,
            new DataLayerObjectSuccessBlock() {

                public void invoke(Object rawResult) {

                    String xmlaResult = (String)rawResult;

                    // A null list from the parser skips the success handler; the parser is handed
                    // the error handler.
                    ArrayList arr = parseDiscoverResult(xmlaResult, closure.errorHandler);
                    if (arr != null) {
                        closure.handler.invoke(arr);
                    }
                }
            },
            closure.errorHandler);
    }

    abstract protected ArrayList parseDiscoverResult(String responseBody, DataLayerErrorBlock errorHandler);

    abstract protected TaskHandle executeHttpRequest(
        IDataLayerContext dataLayerContext,
        BaseDataSource dataSource,
        AuthenticationInfo credentials,
        String action,
        String xmlaStatement,
        DataLayerObjectSuccessBlock successHandler,
        DataLayerErrorBlock errorHandler);

    abstract protected TaskHandle executeTcpRequest(
        IDataLayerContext dataLayerContext,
        IDataLayerRequestContext requestContext,
        BaseDataSource dataSource,
        AuthenticationInfo credentials,
        String xmlaStatement,
        DataLayerObjectSuccessBlock successHandler,
        DataLayerErrorBlock errorHandler);

    private TaskHandle executeRequest(
        IDataLayerContext dataLayerContext,
        IDataLayerRequestContext requestContext,
        BaseDataSource dataSource,
        AuthenticationInfo credentials,
        String action,
        String xmlaStatement,
        DataLayerObjectSuccessBlock successHandler,
        DataLayerErrorBlock errorHandler)
    {
        // TCP calls receive the request context but no action; HTTP calls receive the action but
        // no request context.
        if (isTcpDataSource(dataSource))
        {
            return this.executeTcpRequest(
                dataLayerContext,
                requestContext,
                dataSource,
                credentials,
                xmlaStatement,
                successHandler,
                errorHandler);

        }
        else
        {
            return this.executeHttpRequest(
                dataLayerContext,
                dataSource,
                credentials,
                action,
                xmlaStatement,
                successHandler,
                errorHandler);
        }
    }

    /**
     * Holds the per-query settings and handlers that the Execute callback needs to turn the
     * response into a table.
     */
    class ExecuteQueryClosure
    {
        public XmlaMetadata metadata;
        public XmlaDataSpec dataSpec;
        public boolean reserveRowForExternalGrandTotals;
        public DataLayerDataTableSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
    }

    public TaskHandle executeQuery(
        IDataLayerContext dataLayerContext,
        IDataLayerRequestContext requestContext,
        BaseDataSource dataSource,
        BaseDataSourceItem dataSourceItem,
        AuthenticationInfo credentials,
        XmlaMetadata metadata,
        XmlaDataSpec dataSpec,
        String mdxStatement,
        boolean reserveRowForExternalGrandTotals,
        DataLayerDataTableSuccessBlock successHandler,
        DataLayerErrorBlock errorHandler
    ) {
        final ExecuteQueryClosure closure = new ExecuteQueryClosure();
        closure.metadata = metadata;
        closure.dataSpec = dataSpec;
        closure.reserveRowForExternalGrandTotals = reserveRowForExternalGrandTotals;
        closure.handler = successHandler;
        closure.errorHandler = errorHandler;

        // The item's Catalog wins; the data source's Catalog is consulted only when the item has
        // none.
        String catalog = (String)dataSourceItem.getProperties().getObjectValue("Catalog");
        if (catalog == null) {
            catalog = (String)dataSource.getProperties().getObjectValue("Catalog");
            if (catalog == null) {
                // With no catalog anywhere, the error is reported synchronously and a new
                // TaskHandle is returned without sending anything. Only null is rejected: an empty
                // catalog passes and is then left out of the Properties block.
                closure.errorHandler.invoke(new ReportPlusError("Catalog is required"));
                return new TaskHandle();
            }
        }

        String executeStatement = createExecuteMessage(catalog, mdxStatement, dataSource);

        return this.executeRequest(
            dataLayerContext,
            requestContext,
            dataSource,
            credentials,
            "Execute",
            executeStatement,
            new DataLayerObjectSuccessBlock() {
                public void invoke(Object rawResult) {

                    String responseBody = (String)rawResult;
                    // reserveRowForExternalGrandTotals passes unchanged to the subclass loader; a
                    // null table means the success handler is not called.
                    IDataTable dataTable = loadDataTable(responseBody, closure.dataSpec, closure.metadata, closure.reserveRowForExternalGrandTotals, closure.errorHandler);

                    if (dataTable != null) {
                        closure.handler.invoke(dataTable);
                    }
                }
            }, closure.errorHandler);
    }

    abstract protected IDataTable loadDataTable(String responseBody, XmlaDataSpec dataSpec, XmlaMetadata metadata, boolean reserveRowForExternalGrandTotals, DataLayerErrorBlock errorHandler);


    private static String createDiscoverMessage(String requestType, String catalog, HashMap restrictions, BaseDataSource dataSource)
    {
        // The Discover body carries RequestType, then Restrictions, then Properties, inside a
        // standard SOAP envelope.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
               "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
               "<soap:Body>\n" +
               "<Discover xmlns=\"urn:schemas-microsoft-com:xml-analysis\">\n" +
               "<RequestType>" + requestType + "</RequestType>\n" +
               getRestrictionsXml(restrictions) +
               getPropertiesXml(catalog, dataSource) +
               "</Discover>\n" +
               "</soap:Body>\n" +
               "</soap:Envelope>\n";
    }

    private static String createExecuteMessage(String catalog, String mdxStatement, BaseDataSource dataSource)
    {
        // The MDX text is escaped so that characters such as < in a filter keep the Statement
        // element well formed.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
               "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
               "<soap:Body>\n" +
               "<Execute xmlns=\"urn:schemas-microsoft-com:xml-analysis\">\n" +
               "<Command><Statement>" + xmlEscape(mdxStatement) + "</Statement></Command>" +
               getPropertiesXml(catalog, dataSource) +
               "</Execute>\n" +
               "</soap:Body>\n" +
               "</soap:Envelope>";
    }

    private static String getRestrictionsXml(HashMap restrictions)
    {
        // Null restrictions give a self-closed element, while an empty map gives an empty
        // RestrictionList wrapper.
        if (restrictions == null)
        {
            return "<Restrictions/>";
        }
        StringBuilder restrictionsSB = new StringBuilder();
        restrictionsSB.append("<Restrictions>\n");
        restrictionsSB.append("<RestrictionList>\n");

        ArrayList keys = NativeDictionaryUtility.getKeys(restrictions);
        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String)keys.get(i);
            Object value = restrictions.get(key);
            // Null values are skipped; any other value is written as its escaped toString under an
            // element named by the key as given, so {CATALOG_NAME=Sales} yields
            // <CATALOG_NAME>Sales</CATALOG_NAME>.
            if (value != null)
            {
                restrictionsSB.append("<");
                restrictionsSB.append(key);
                restrictionsSB.append(">");
                restrictionsSB.append(xmlEscape(value.toString()));
                restrictionsSB.append("</");
                restrictionsSB.append(key);
                restrictionsSB.append(">\n");
            }
        }

        restrictionsSB.append("</RestrictionList>\n");
        restrictionsSB.append("</Restrictions>\n");

        return restrictionsSB.toString();
    }

    private static String getPropertiesXml(String catalog, BaseDataSource dataSource)
    {
        StringBuilder propertiesSB = new StringBuilder();
        propertiesSB.append("<Properties>\n") ;
        propertiesSB.append("   <PropertyList>\n");
        // Content is always Data; Catalog and EffectiveUserName are added only when they are
        // non-empty.
        propertiesSB.append("       <Content>Data</Content>\n");

        if (!CPStringUtility.isNullOrEmpty(catalog))
        {
            propertiesSB.append("       <Catalog>");
            propertiesSB.append(xmlEscape(catalog));
            propertiesSB.append("</Catalog>\n");
        }

        // The effective user is read from the data source, not the item, so dataSource must be
        // non-null here.
        String effectiveUsername = (String)dataSource.getProperties().getObjectValue(SsasProviderModel.effectiveUserName);
        if (!CPStringUtility.isNullOrEmpty(effectiveUsername))
        {
            propertiesSB.append("       <EffectiveUserName>");
            propertiesSB.append(xmlEscape(effectiveUsername));
            propertiesSB.append("</EffectiveUserName>\n");
        }

        propertiesSB.append("   </PropertyList>\n");
        propertiesSB.append("</Properties>\n");

        return propertiesSB.toString();
    }

    /**
     * "&" is replaced first, so the "&" in "&lt;" and "&gt;" is not escaped again. "a<b&c" becomes
     * "a&lt;b&amp;c".
     */
    private static String xmlEscape(String val) {
        // Quote characters are not replaced; every caller places the result in element text, not
        // in an attribute.
        return NativeStringUtility.replace(NativeStringUtility.replace(NativeStringUtility.replace(val, "&", "&amp;"),"<","&lt;"),">","&gt;");
    }

    private static String getCatalog(HashMap restrictions)
    {
        if (restrictions == null)
        {
            return null;
        }

        // A catalog value that is not a string is turned into text with toString.
        Object catalog = restrictions.get("CATALOG_NAME");
        return catalog == null ? null : catalog.toString();
    }

    public static boolean isPermissionsError(String statusCode)
    {
        // True only for an exact match with one of the two listed codes; null gives false.
        return statusCode != null && (statusCode.equals("3239575553") || statusCode.equals("XMLAnalysisError.0xc1180001"));
    }

}
