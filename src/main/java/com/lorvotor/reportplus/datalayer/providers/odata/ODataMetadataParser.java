/*
 * Downloads an OData service's $metadata document, caches it by service URL and turns its XML into
 * an ODataServiceMetadata model of schemas, types, associations, functions and entity containers.
 * A call enters through the first getMetadata, which obtains authentication info and hands it to
 * the second getMetadata. That overload asks a shared in-memory cache for the entry, and when the
 * cache runs its loader, getMetadataFromServer issues the HTTP request, reads the protocol version
 * from the response headers and passes the XML to parse. parse settles the version from headers
 * and markup, rejects anything outside 3 to 4, then walks each Schema element with the private
 * parse helpers. The asynchronous entry points report results and errors through callback blocks,
 * with success re-dispatched through the context's task executor, while the static methods at the
 * end translate between EDM type names and the dashboard's data and property types.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.NativeXmlElementProxy;
import com.lorvotor.controls.NativeXmlProxy;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.ProcessHeadersBlock;
import com.lorvotor.controls.RQHTTPUtils;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionResponseType;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationBlock;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationCompletionBlock;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.CacheUtility;
import com.lorvotor.reportplus.datalayer.engine.IObjectCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.InMemoryCacheStorage;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instances hold no fields of their own; the only shared state is the static cache, so separate
 * parser instances read and write the same entries.
 */
public class ODataMetadataParser
{
	/**
	 * XML namespace URIs of the version 3 EDMX envelope and of the data services metadata
	 * attributes; parse resolves them to whatever prefixes the document declares instead of
	 * assuming fixed prefixes.
	 */
	private static final String NS_V3_EDMX = "http://schemas.microsoft.com/ado/2007/06/edmx";
	private static final String NS_V3_METADATA = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
	
	/**
	 * Protocol versions are held as doubles so they compare directly with numbers parsed from
	 * headers and attributes such as '3.0'; zero stands for no version found.
	 */
	private static final double ODATA_V3 = 3;
	private static final double ODATA_V4 = 4;
	private static final double ODATA_UNKNOWN_VERSION = 0;
	
	/**
	 * Static, so every parser instance shares one named in-memory store; the second getMetadata
	 * keys its entries by service URL.
	 */
	private static IObjectCacheStorage _cache = new InMemoryCacheStorage("OData Metadata");
	
	public ODataMetadataParser()
	{
		
	}
	
	/**
	 * Resolves authentication for the data source before fetching. The block given to
	 * ODataAuthenticationHandler receives the AuthenticationInfo, starts the cache-aware
	 * getMetadata with a fresh TaskHandle and returns that handle. Whatever
	 * runWithAuthenticationInfo returns is registered as an internal task of the caller's handle,
	 * so the caller's handle holds the whole chain. The user context is only passed through to the
	 * authentication step.
	 */
	public void getMetadata(
			final IDataLayerContext context,
			IDataLayerUserContext userContext,
			final BaseDataSource ds,
			final RequestCacheSettings cacheSettings,
			final String serviceUrl,
			TaskHandle handle,
			final ObjectBlock successHandler,
			final DataLayerErrorBlock errorHandler)
{
    // Local holder for the values the anonymous block needs; the block reads them from this one
    // final object rather than capturing each parameter.
    class GetMetadataClosure
    {
        public IDataLayerContext context;
        public BaseDataSource ds;
        public RequestCacheSettings cacheSettings;
        public String serviceUrl;
        public ObjectBlock successHandler;
        public DataLayerErrorBlock errorHandler;
        public ODataMetadataParser metadataParser;
    }

    final GetMetadataClosure closure = new GetMetadataClosure();
    closure.context = context;
    closure.ds = ds;
    closure.cacheSettings = cacheSettings;
    closure.serviceUrl = serviceUrl;
    closure.successHandler = successHandler;
    closure.errorHandler = errorHandler;
    closure.metadataParser = this;

    handle.addInternalTask(ODataAuthenticationHandler.runWithAuthenticationInfo(closure.context, userContext, closure.ds,
            new DataLayerAuthenticatedSuccessBlock()
            {
                @Override
                public TaskHandle invoke(AuthenticationInfo info)
                {
                    TaskHandle handle1 = new TaskHandle();
                    // Calls the overload keyed by data source id, so the BaseDataSource is reduced
                    // to its id from here on.
                    closure.metadataParser.getMetadata(closure.context, closure.cacheSettings, closure.serviceUrl,
                            closure.ds.getId(), info, handle1, closure.successHandler, closure.errorHandler);
                    return handle1;
                }
            }, closure.errorHandler));
}

	/**
	 * Serves metadata through CacheUtility using the caller's cache settings. The operation block
	 * is the loader handed to the cache; when it runs, it fetches from the server and reports
	 * through the completion block, true with the parsed metadata or false with the error. The
	 * ObjectBlock receives the object the cache yields and forwards it to successHandler from a
	 * new asynchronous step on the context's task executor, with errorHandler covering failures in
	 * that step.
	 */
	public void getMetadata(
			final IDataLayerContext context,
			final RequestCacheSettings settings,
			final String serviceUrl,
			final String dsId,
			final AuthenticationInfo credentials,
			final TaskHandle task,
			final ObjectBlock successHandler,
			final DataLayerErrorBlock errorHandler)
{
    // Fields are mutable so the nested blocks can store values that only exist later, such as the
    // completion block and the cached object, which final locals could not hold.
    class GetMetadata1Closure
    {
        public IDataLayerContext context;
        public String serviceUrl;
        public String dsId;
        public AuthenticationInfo credentials;
        public TaskHandle task;
        public TEUniqueOperationCompletionBlock block;
        public ObjectBlock successHandler;
        public DataLayerErrorBlock errorHandler;
        public ODataMetadataParser metadataParser;
        public Object cachedMetadata;
    }
    final GetMetadata1Closure closure = new GetMetadata1Closure();
    closure.context = context;
    closure.serviceUrl = serviceUrl;
    closure.dsId = dsId;
    closure.credentials = credentials;
    closure.task = task;
    closure.successHandler = successHandler;
    closure.errorHandler = errorHandler;
    closure.metadataParser = this;

    // Only the service URL forms the key, so data sources or credentials that share a URL share
    // one cache entry.
    String cacheKey = "odata_service_metadata_" + closure.serviceUrl;
    CacheUtility.getInstance().getCachedObject(_cache, closure.context.getTaskExecutor(), settings, cacheKey,
            new TEUniqueOperationBlock()
            {
                @Override
                public void invoke(TEUniqueOperationCompletionBlock block)
                {
                    // Kept in the closure because the success and error blocks created below run
                    // later and must signal this same completion.
                    closure.block = block;
                    // The fetch's TaskHandle is added to the caller's task, so cancelling that
                    // task reaches the request in flight.
                    closure.task.addInternalTask(closure.metadataParser.getMetadataFromServer(closure.context, closure.serviceUrl, closure.dsId,
                            closure.credentials, new DataLayerObjectSuccessBlock()
                            {
                                @Override
                                public void invoke(Object o)
                                {
                                    closure.block.invoke(true, o);
                                }
                            }, new DataLayerErrorBlock()
                            {
                                @Override
                                public void invoke(ReportPlusError e)
                                {
                                    closure.block.invoke(false, e);
                                }
                            }));

                }
            }, new ObjectBlock()
            {
                @Override
                public void invoke(Object o)
                {
                    closure.cachedMetadata = o;
                    // Success is delivered from a separate asynchronous step rather than from
                    // inside the cache callback.
                    closure.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
                    {
                        @Override
                        public void invoke()
                        {
                            closure.successHandler.invoke(closure.cachedMetadata);
                        }
                    }, closure.errorHandler);
                }
            }, closure.errorHandler);
}

	/**
	 * Requests serviceUrl plus '/$metadata' as XML and returns a handle whose cancel block cancels
	 * that request. The header block records the protocol version, the body is parsed on the task
	 * executor, and request failures are turned into ReportPlusError for errorHandler.
	 */
	public TaskHandle getMetadataFromServer(
			final IDataLayerContext context,
			String serviceUrl,
			final String dsId,
			final AuthenticationInfo info,
			final DataLayerObjectSuccessBlock successHandler,
			final DataLayerErrorBlock errorHandler)
{
    class GetMetadataFromServerClosure
    {
        public IDataLayerContext context;
        public String dsId;
        public DataLayerObjectSuccessBlock successHandler;
        public DataLayerErrorBlock errorHandler;
        public IRequest request;
        public ODataMetadataParser metadataParser;
        public Number odataVersion;
        public Object response;
    }

    final GetMetadataFromServerClosure closure = new GetMetadataFromServerClosure();
    closure.context = context;
    closure.dsId = dsId;
    closure.successHandler = successHandler;
    closure.errorHandler = errorHandler;
    closure.request = null;
    // The cancel block checks for null because request stays null until buildAndExecute returns; a
    // cancel before that point has no request to stop.
    TaskHandle handle = new TaskHandle(new DataLayerAsyncBlock()
    {
        @Override
        public void invoke()
        {
            if (null != closure.request)
            {
                closure.request.cancel();
            }
        }
    });
    closure.metadataParser = this;

    // Null stands for no version header; parse turns it into the unknown version and then relies
    // on the markup attributes.
    closure.odataVersion = null;

    closure.request = ODataJSONClient.createHttpRequestBuilder(serviceUrl, "/$metadata", SessionResponseType.XML, info,
            null, null,
            new ProcessHeadersBlock()
            {
                @Override
                public boolean invoke(int i, HashMap map)
                {
                    // Stores the header version for the success block to pass to parse; this block
                    // always returns false.
                    closure.odataVersion = closure.metadataParser.getODataVersion(map);
                    return false;
                }
            }, new RequestSuccessBlock()
            {
                @Override
                public void invoke(RequestBase base, Object o)
                {
                    closure.response = o;
                    closure.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
                    {
                        @Override
                        public void invoke()
                        {
                            // The cast matches the XML response type requested from the builder.
                            ODataServiceMetadata metadata = closure.metadataParser.parse(closure.odataVersion,
                                    (NativeXmlProxy)closure.response, closure.errorHandler);
                            // A null result means parse already called errorHandler for an
                            // unsupported version, so successHandler is skipped.
                            if (null != metadata)
                            {
                                closure.successHandler.invoke(metadata);
                            }
                        }
                    }, closure.errorHandler);

                }
            }, new RequestErrorBlock()
            {
                @Override
                public void invoke(RequestBase base, CloudError e)
                {
                    // A 404 on $metadata gets its own localized message about a bad service URL;
                    // every other error code goes through the shared web provider conversion,
                    // which also receives the data source id.
                    if (e.getErrorCode() == 404)
                    {
                        String message = NativeDataLayerLocalizeUtil.localize("OData.BadServiceUrl");
                        closure.errorHandler.invoke(new ReportPlusError(message));
                    }
                    else
                    {
                        closure.errorHandler.invoke(
                                WebBasedProvidersUtility.createReportPlusError(e, closure.dsId));
                    }
                }
            }).buildAndExecute();

    return handle;
}

	/**
	 * Reads the version header, trying DataServiceVersion first and OData-Version only when it is
	 * absent, and returns null when neither is present. One trailing semicolon is removed before
	 * parsing: '2.0;' becomes '2.0' and is returned as the wrapped double 2.0.
	 */
	private Number getODataVersion(HashMap headers)
	{
		String headerValue = RQHTTPUtils.getHeaderValue(headers, "DataServiceVersion");
		if (headerValue == null) 
		{
			headerValue = RQHTTPUtils.getHeaderValue(headers, "OData-Version");
		}
		
		if (headerValue == null) 
		{
			return null;
		}
		
		/*
		 * This is usually something like '2' or '3' or '4' or '2.0;' (with semicolon at the end).
		 */
		if (NativeStringUtility.endsWith(headerValue, ";"))
		{
			headerValue = NativeStringUtility.substring(headerValue, 0, headerValue.length() - 1);
		}
		
		return NativeDataLayerUtility.wrapDouble(NativeStringUtility.parseNumber(headerValue));
	}

	/**
	 * Builds the service model from the $metadata XML, or calls errorHandler and returns null when
	 * the version is unsupported. A header version of 4 or more is used as is; below that, the
	 * DataServices element's DataServiceVersion and MaxDataServiceVersion attributes can override
	 * it. Each Schema element is then walked in the order returned, adding its types,
	 * associations, functions and entity container to the model.
	 */
	public ODataServiceMetadata parse(Number number, NativeXmlProxy proxy, DataLayerErrorBlock errorHandler)
	{
		/*
		 * Get the max OData version supported, depending on the headers 
		 * and on the $metadata markup attributes.
		 */
		
		double version = NativeDataLayerUtility.isNullDouble(number) ? ODATA_UNKNOWN_VERSION : NativeDataLayerUtility.unwrapDouble(number);
		
       	// Stays null for version 4 and above, where the DataServices lookup is skipped;
       	// addXmlnsPrefixToName then leaves attribute names unprefixed.
       	String metadataPrefix = null;
        double dataServiceVersion = 0;
        double maxDataServiceVersion = 0;
        if (version < ODATA_V4)
        {
        	// The EDMX prefix is resolved on the document and the metadata prefix on DataServices,
        	// so names like 'edmx:DataServices' and 'm:MaxDataServiceVersion' follow whatever
        	// prefixes the document declares.
        	NativeXmlElementProxy dataServices = proxy.findFirstElementByName(addXmlnsPrefixToName(proxy.resolvePrefixForNamespace(NS_V3_EDMX), "DataServices"));
        	metadataPrefix = dataServices.resolvePrefixForNamespace(NS_V3_METADATA);
        	
        	String dataServiceVersionText = dataServices.getElementAttribute(addXmlnsPrefixToName(metadataPrefix, "DataServiceVersion"));
        	if (dataServiceVersionText != null)
        	{
        		dataServiceVersion = NativeStringUtility.parseNumber(dataServiceVersionText);
        	}
        	
        	String maxDataServiceVersionText = dataServices.getElementAttribute(addXmlnsPrefixToName(metadataPrefix, "MaxDataServiceVersion"));
        	if (maxDataServiceVersionText != null)
        	{
        		maxDataServiceVersion = NativeStringUtility.parseNumber(maxDataServiceVersionText);
        	}
        }
        
        /*
         * Determine OData version, according to response headers and markup attributes.
         */
        if (maxDataServiceVersion > 0)
        {
        	// MaxDataServiceVersion wins over the header and is capped at 4: header 2 with Max
        	// '3.0' gives 3, and a Max of '4.01' gives 4. DataServiceVersion is used only when
        	// neither the header nor Max gave a number; with no header, no Max and
        	// DataServiceVersion '3.0', the version is 3.
        	version = maxDataServiceVersion > ODATA_V4 ? ODATA_V4 : maxDataServiceVersion;
        }
        else if (version == ODATA_UNKNOWN_VERSION && dataServiceVersion > 0)
        {
        	version = dataServiceVersion;
        }
        
        // Header 2 with no Max attribute stays 2 and is rejected, and with no header and neither
        // attribute the version stays 0 and is rejected too; the localized message carries the
        // number.
        if (version < ODATA_V3 || version > ODATA_V4)
        {
        	/*
        	 * We do not currently support OData versions below V3 and above V4.
        	 */
        	
        	String message = NativeDataLayerLocalizeUtil.localize("OData_VersionNotSupported", NativeStringUtility.convertNumberToString(version));
    		errorHandler.invoke(new ReportPlusError(message));
    		return null;
        }
                        
		// The model is built with the settled version; parseFunctionImport later asks it whether
		// it is version 4.
		ODataServiceMetadata metadata = new ODataServiceMetadata(version);
		
		/*
		 * Go through the OData service schemas.
		 */
		final ArrayList schemas = proxy.findElementsByName("Schema");
		// Each Schema element supplies the namespace that every type, association, function and
		// container parsed from it carries.
		for (int i = 0; i < schemas.size(); i++)
		{
			NativeXmlElementProxy schema = (NativeXmlElementProxy)schemas.get(i);
			String namespace = schema.getElementAttribute("Namespace");
			String alias = schema.getElementAttribute("Alias");
			if (alias != null)
			{
				// An alias is recorded only when the attribute is present, mapping it to this
				// schema's namespace.
				metadata.addAlias(alias, namespace);
			}
			
			/*
			 * Go through the entity types in the schema.
			 */
			ArrayList entityTypes = schema.findElementsByName("EntityType");
			for (int j = 0; j < entityTypes.size(); j++) 
			{
				metadata.addEntityType(parseEntityType(namespace, (NativeXmlElementProxy)entityTypes.get(j)));
			}	
			
			/*
			 * Go through the complex types in the schema.
			 */
			ArrayList complexTypes = schema.findElementsByName("ComplexType");
			for (int j = 0; j < complexTypes.size(); j++) 
			{
				metadata.addComplexType(parseComplexType(namespace, (NativeXmlElementProxy)complexTypes.get(j)));
			}	
			
			/*
			 * Now that all types from the metadata are processed, we set the base types.
			 */
			processBaseTypes(metadata);
			
			/*
			 * Parse any associations between entities.
			 */
			ArrayList associations = schema.findElementsByName("Association");
			for (int j = 0; j < associations.size(); j++)
			{
				metadata.addAssociation(parseAssociation(namespace, (NativeXmlElementProxy)associations.get(j)));
			}
			
			/*
			 * Extract the functions with their parameters from the schema.
			 */
			ArrayList functions = schema.findElementsByName("Function");
			// Functions are added before this schema's entity container is parsed, so version 4
			// function imports can find functions of this schema and of earlier ones.
			for (int j = 0; j < functions.size(); j++)
			{				
				metadata.addFunction(parseFunction(namespace, (NativeXmlElementProxy)functions.get(j)));
			}
			
			// Only the first EntityContainer child of each schema is read.
			NativeXmlElementProxy entityContainerElement = schema.findFirstChildByName("EntityContainer");
			if (entityContainerElement != null)
			{
				ODataEntityContainer container = parseEntityContainer(namespace, entityContainerElement, metadata, metadataPrefix);
				metadata.addEntityContainer(container);
				// Each default container replaces the previous default, so when several are
				// default the last one processed is kept.
				if (container.getIsDefautEntityContainer())
				{
					metadata.setDefaultEntityContainer(container);
				}
			}
		}
			
		return metadata;
	}
	
	/**
	 * Builds an entity type qualified by the schema namespace. OpenType counts as false when
	 * absent. Keys are the PropertyRef names under the first Key child, in the order found, and
	 * Property and NavigationProperty elements become its members. The base type is stored only as
	 * a name here; processBaseTypes links it later.
	 */
	private ODataEntityType parseEntityType(String namespace, NativeXmlElementProxy proxy)
	{
		String name = proxy.getElementAttribute("Name");
		ODataEntityType type = new ODataEntityType(namespace, name);
		type.setBaseTypeName(proxy.getElementAttribute("BaseType"));
		
		String openType = proxy.getElementAttribute("OpenType");
		type.setIsOpenType( (openType != null) ? NativeDataLayerUtility.toBoolean(openType) : false );
		
		NativeXmlElementProxy key = proxy.findFirstChildByName("Key");
		if (key != null)
		{
			ArrayList keyRefs = key.findElementsByName("PropertyRef");
			for (int j = 0; j < keyRefs.size(); j++)
			{
				type.addKey(((NativeXmlElementProxy)keyRefs.get(j)).getElementAttribute("Name"));
			}
		}			
		
		ArrayList properties = proxy.findElementsByName("Property");
		for (int j = 0; j < properties.size(); j++)
		{
			type.addProperty(parseProperty((NativeXmlElementProxy)properties.get(j)));
		}
		
		ArrayList navigationProperties = proxy.findElementsByName("NavigationProperty");
		for (int j = 0; j < navigationProperties.size(); j++)
		{
			type.addNavigationProperty(parseNavigationProperty((NativeXmlElementProxy)navigationProperties.get(j)));
		}
		
		return type;
	}
	
	/**
	 * Same steps as parseEntityType, without keys or navigation properties.
	 */
	private ODataComplexType parseComplexType(String namespace, NativeXmlElementProxy proxy)
	{
		String name = proxy.getElementAttribute("Name");
		ODataComplexType type = new ODataComplexType(namespace, name);
		type.setBaseTypeName(proxy.getElementAttribute("BaseType"));
		
		String openType = proxy.getElementAttribute("OpenType");
		type.setIsOpenType( (openType != null) ? NativeDataLayerUtility.toBoolean(openType) : false );
		
		ArrayList properties = proxy.findElementsByName("Property");
		for (int i = 0; i < properties.size(); i++)
		{
			type.addProperty(parseProperty((NativeXmlElementProxy)properties.get(i)));
		}
		
		return type;
	}
	
	/**
	 * The Type attribute is kept as the raw EDM name, such as 'Edm.Int32'.
	 */
	private ODataProperty parseProperty(NativeXmlElementProxy proxy)
	{
		String name = proxy.getElementAttribute("Name");
		String type = proxy.getElementAttribute("Type");
		return new ODataProperty(name, type);
	}
	
	/**
	 * A Type attribute marks the version 4 form, with an optional Partner; without it the version
	 * 3 form is built from Relationship, ToRole and FromRole. The choice is made per element, not
	 * from the document's version.
	 */
	private ODataBaseNavigationProperty parseNavigationProperty(NativeXmlElementProxy proxy)
	{
		String name = proxy.getElementAttribute("Name");
		
		String type = proxy.getElementAttribute("Type");
		if (type != null)
		{
			/*
			 * This is ODATA V4.
			 */
			String partner = proxy.getElementAttribute("Partner");

			return new ODataNavigationPropertyV4(name, type, partner);
		}
		else
		{
			String relationship = proxy.getElementAttribute("Relationship");
			String toRole = proxy.getElementAttribute("ToRole");
			String fromRole = proxy.getElementAttribute("FromRole");
			return new ODataNavigationPropertyV3(name, relationship, toRole, fromRole);
		}
	}
	
	/**
	 * Now that all types from the metadata are processed, we set the base types.
	 */
	private void processBaseTypes(ODataServiceMetadata metadata)
	{
		// Called after each schema, over every type gathered so far, so the pass after the last
		// schema sees the types of all schemas. A base name is looked up only when the type
		// declares one, and the lookup result replaces any link set by an earlier pass.
		ArrayList allEntityTypes = metadata.getAllEntityTypes();
		for (int j = 0; j < allEntityTypes.size(); j++)
		{
			ODataEntityType type = (ODataEntityType)allEntityTypes.get(j);
			if (type.getBaseTypeName() != null)
			{
				type.setBaseType(metadata.getEntityType(type.getBaseTypeName()));
			}
		}
		
		ArrayList allComplexTypes = metadata.getAllComplexTypes();
		for (int i = 0; i < allComplexTypes.size(); i++)
		{
			ODataComplexType type = (ODataComplexType)allComplexTypes.get(i);
			if (type.getBaseTypeName() != null)
			{
				type.setBaseType(metadata.getComplexType(type.getBaseTypeName()));
			}
		}
	}
	
	/**
	 * Returns an association only when exactly two End elements are found; any other count, or a
	 * null list, gives null, which parse passes on to addAssociation.
	 */
	private ODataAssociation parseAssociation(String namespace, NativeXmlElementProxy proxy)
	{
		String name = proxy.getElementAttribute("Name");
		ArrayList ends = proxy.findElementsByName("End");
		if (ends != null && ends.size() == 2)
		{				
			ODataAssociationEnd end1 = parseAssociationEnd((NativeXmlElementProxy)ends.get(0));
			ODataAssociationEnd end2 = parseAssociationEnd((NativeXmlElementProxy)ends.get(1));
			return new ODataAssociation(namespace, name, end1, end2);
		}
		else
		{
			return null;
		}
	}
	
	private ODataAssociationEnd parseAssociationEnd(NativeXmlElementProxy proxy)
	{
		String type = proxy.getElementAttribute("Type");
		String role = proxy.getElementAttribute("Role");
		String multiplicity = proxy.getElementAttribute("Multiplicity");
		
		return new ODataAssociationEnd(type, role, oDataMultiplicityFromString(multiplicity));
	}

	/**
	 * '0..1' maps to zero-or-one and '1' to one; every other string, such as '*', maps to many.
	 */
	private ODataMultiplicity oDataMultiplicityFromString(String multiplicity)
	{
		if (multiplicity.equals("0..1"))
		{
			return ODataMultiplicity.ODATA_MULTIPLICITY_ZERO_ONE;
		}
		else if (multiplicity.equals("1"))
		{
			return ODataMultiplicity.ODATA_MULTIPLICITY_ONE;
		}
		else
		{
			return ODataMultiplicity.ODATA_MULTIPLICITY_MANY;
		}
	}
	
	/**
	 * The ReturnType attribute is read first; only when it is absent is the Type of the first
	 * ReturnType child used. Parameters are added in the order found.
	 */
	private ODataFunction parseFunction(String namespace, NativeXmlElementProxy proxy) 
	{
		String name = proxy.getElementAttribute("Name");
		
		/*
		 * The target element for the ReturnType attribute can be either in the
		 * Function element as attribute, or as child element in ODATA V4.
		 */
		String returnTypeAttribute = proxy.getElementAttribute("ReturnType"); 
		String returnType = (returnTypeAttribute == null) ?
				proxy.findFirstChildByName("ReturnType").getElementAttribute("Type") :
					returnTypeAttribute;
				
		ODataFunction function = new ODataFunction(namespace, name, returnType);
		
		/*
		 * Add the function parameters.
		 */
		ArrayList parameters = proxy.findElementsByName("Parameter");
		for (int i = 0; i < parameters.size(); i++) 
		{
			function.addParameter(parseParameter( (NativeXmlElementProxy)parameters.get(i) ));
		}
		
		return function;
	}
	
	/**
	 * IsDefaultEntityContainer is looked up under the metadata prefix and counts as true when
	 * absent, so a container without the attribute, as in markup parsed with no prefix, is treated
	 * as default.
	 */
	private ODataEntityContainer parseEntityContainer(String namespace, NativeXmlElementProxy proxy, ODataServiceMetadata metadata, String metadataPrefix)
	{
		String name = proxy.getElementAttribute("Name");
		
		/*
		 * Determine if the container is default - it may be stated in the namespace of
		 * the metadata markup.
		 */
		String isDefaultAttribute = proxy.getElementAttribute(addXmlnsPrefixToName(metadataPrefix, "IsDefaultEntityContainer"));
		final boolean isDefault = (isDefaultAttribute != null) ? NativeDataLayerUtility.toBoolean(isDefaultAttribute) : true;
		
		ODataEntityContainer container = new ODataEntityContainer(namespace, name, isDefault, metadata);
		
		/*
		 * Extract the entity sets of the container.
		 */
		ArrayList entitySets = proxy.findElementsByName("EntitySet");
		for (int i = 0; i < entitySets.size(); i++)
		{
			container.addEntitySet(parseEntitySet(namespace, (NativeXmlElementProxy)entitySets.get(i)));
		}
		
		/*
		 * Extract the function imports of the container.
		 */
		ArrayList functionImports = proxy.findElementsByName("FunctionImport");
		// Function imports are built after entity sets and read the model passed in, so in version
		// 4 the functions they name must already be in it.
		for (int i = 0; i < functionImports.size(); i++)
		{				
			container.addFunctionImport( parseFunctionImport(namespace, (NativeXmlElementProxy)functionImports.get(i), metadata) );		
		}
		
		return container;
	}
	
	private ODataEntitySet parseEntitySet(String namespace, NativeXmlElementProxy proxy)
	{
		String name = proxy.getElementAttribute("Name");
		String entityType = proxy.getElementAttribute("EntityType");

		return new ODataEntitySet(namespace, name, entityType);
	}
	
	/**
	 * Version 4 imports link to the function named by their Function attribute, looked up in the
	 * model as it stands at this point. Otherwise the return type comes from the attribute or,
	 * failing that, from a ReturnType child's Type, and stays null when neither exists; only the
	 * version 3 import gets parameters.
	 */
	private ODataFunctionImport parseFunctionImport(String namespace, NativeXmlElementProxy proxy, ODataServiceMetadata metadata)
	{
		String name = proxy.getElementAttribute("Name");
		
		ODataFunctionImport odfi;
		
		if (metadata.getIsVersion4())
		{
			/*
			 * A different function import type for version 4.0.
			 */
			String function = proxy.getElementAttribute("Function");
			ODataFunction odataFunction = metadata.getFunction(function); 
			
			odfi = new ODataFunctionImportV4(namespace, name, function, odataFunction); 
		}
		else
		{
			String returnType = proxy.getElementAttribute("ReturnType");
			if (returnType == null)
			{
				NativeXmlElementProxy returnTypeElement = proxy.findFirstChildByName("ReturnType");
				if (returnTypeElement != null)
				{
					returnType = returnTypeElement.getElementAttribute("Type");
				}
			}
			
			odfi = new ODataFunctionImportV3(namespace, name, returnType);
			
			/*
			 * Add function import parameters. Note: they are possible only in ODATA V3. 
			 */
			ArrayList parameters = proxy.findElementsByName("Parameter");
			for (int i = 0; i < parameters.size(); i++) 
			{
				((ODataFunctionImportV3)odfi) .addParameter(parseParameter((NativeXmlElementProxy)parameters.get(i)));
			}
		}
		
		return odfi;
	}
	
	/**
	 * Mode defaults to in, and an unrecognised value also leaves it in; Nullable counts as true
	 * when absent.
	 */
	private ODataParameter parseParameter(NativeXmlElementProxy proxy)
	{
		String name = proxy.getElementAttribute("Name");
		String type = proxy.getElementAttribute("Type");
		
		String modeAttribute = proxy.getElementAttribute("Mode");
		ODataParameterMode mode = ODataParameterMode.ODATA_PARAMETER_MODE_IN;
		if (modeAttribute != null)
		{
			if (modeAttribute.equals("In"))
			{
				mode = ODataParameterMode.ODATA_PARAMETER_MODE_IN;
			}
			else if (modeAttribute.equals("InOut"))
			{
				mode = ODataParameterMode.ODATA_PARAMETER_MODE_IN_OUT;
			}
			else if (modeAttribute.equals("Out"))
			{
				mode = ODataParameterMode.ODATA_PARAMETER_MODE_OUT;
			}
		}
		
		String nullableAttribute = proxy.getElementAttribute("Nullable");
		boolean nullable = nullableAttribute != null ? NativeDataLayerUtility.toBoolean(nullableAttribute) : true;
		
		return new ODataParameter(name, type, mode, nullable);
	}
	
	/**
	 * ('m', 'X') gives 'm:X'; a null or empty prefix returns the name unchanged.
	 */
	private String addXmlnsPrefixToName(String prefix, String name)
	{
		return (prefix != null && prefix.length() > 0) ? prefix + ":" + name : name;
	}
	
	/**
	 * Floating and integer EDM kinds all become NUMBER, Date becomes DATE, DateTime and
	 * DateTimeOffset become DATE_TIME and TimeOfDay becomes TIME. Time, Duration and every
	 * unlisted name, including Edm.Boolean, fall back to STRING1.
	 */
	public static DashboardDataType mapEdmTypeToDashboardDataType(String edmType)
	{
		if (edmType.equals("Edm.String"))
			return DashboardDataType.STRING1;
		else if (edmType.equals("Edm.Decimal"))
			return DashboardDataType.NUMBER;
		else if (edmType.equals("Edm.Double"))
			return DashboardDataType.NUMBER;
		else if (edmType.equals("Edm.Single"))
			return DashboardDataType.NUMBER;  // Opposite direction ambiguity could be found here 
		else if (edmType.equals("Edm.Float"))
			return DashboardDataType.NUMBER;  // Same as above 
		else if (edmType.equals("Edm.Int16"))
			return DashboardDataType.NUMBER;
		else if (edmType.equals("Edm.Int32"))
			return DashboardDataType.NUMBER;
		else if (edmType.equals("Edm.Int64"))
			return DashboardDataType.NUMBER;
		else if (edmType.equals("Edm.Byte"))
			return DashboardDataType.NUMBER;
		else if (edmType.equals("Edm.SByte"))
			return DashboardDataType.NUMBER;
		else if (edmType.equals("Edm.Date"))
			return DashboardDataType.DATE;
		else if (edmType.equals("Edm.DateTime"))
			return DashboardDataType.DATE_TIME;
		else if (edmType.equals("Edm.DateTimeOffset"))
			return DashboardDataType.DATE_TIME;
		else if (edmType.equals("Edm.Time"))
			return DashboardDataType.STRING1;
		else if (edmType.equals("Edm.Duration"))
			return DashboardDataType.STRING1;
		else if (edmType.equals("Edm.TimeOfDay"))
			return DashboardDataType.TIME;
		else
			return DashboardDataType.STRING1;
	}

	/**
	 * Unlike the dashboard mapping, integer kinds map to INT, floating kinds to DOUBLE1 and
	 * Edm.Boolean to BOOL; unlisted names still fall back to STRING1.
	 */
	public static PropertyDescriptorType mapEdmTypeToPropertyDescriptorType(String edmType)
	{
		if (edmType.equals("Edm.String"))
			return PropertyDescriptorType.STRING1;
		else if (edmType.equals("Edm.Decimal"))
			return PropertyDescriptorType.DOUBLE1;
		else if (edmType.equals("Edm.Double"))
			return PropertyDescriptorType.DOUBLE1;
		else if (edmType.equals("Edm.Single"))
			return PropertyDescriptorType.DOUBLE1;  // Opposite direction ambiguity could be found here 
		else if (edmType.equals("Edm.Float"))
			return PropertyDescriptorType.DOUBLE1;  // Same as above 
		else if (edmType.equals("Edm.Int16"))
			return PropertyDescriptorType.INT;
		else if (edmType.equals("Edm.Int32"))
			return PropertyDescriptorType.INT;
		else if (edmType.equals("Edm.Int64"))
			return PropertyDescriptorType.INT;
		else if (edmType.equals("Edm.Byte"))
			return PropertyDescriptorType.INT;
		else if (edmType.equals("Edm.SByte"))
			return PropertyDescriptorType.INT;
		else if (edmType.equals("Edm.Date"))
			return PropertyDescriptorType.DATE;
		else if (edmType.equals("Edm.DateTime"))
			return PropertyDescriptorType.DATE_TIME;
		else if (edmType.equals("Edm.DateTimeOffset"))
			return PropertyDescriptorType.DATE_TIME;
		else if (edmType.equals("Edm.Time"))
			return PropertyDescriptorType.STRING1;
		else if (edmType.equals("Edm.Duration"))
			return PropertyDescriptorType.STRING1;
		else if (edmType.equals("Edm.TimeOfDay"))
			return PropertyDescriptorType.TIME;
		else if (edmType.equals("Edm.Boolean"))
			return PropertyDescriptorType.BOOL;
		else
			return PropertyDescriptorType.STRING1;
	}

	/**
	 * Picks one EDM name per dashboard type, so a round trip can change the name: Edm.Int32 maps
	 * to NUMBER and back to Edm.Double. Dashboard types not listed return null.
	 */
	public static String mapDashboardDataTypeToEdmType(DashboardDataType dashboardDataType)
	{
		switch (dashboardDataType)
		{
			case STRING1:
				return "Edm.String";
				
			case NUMBER:
				return "Edm.Double";
				
			case DATE:
				return "Edm.Date";
				
			case DATE_TIME:
				return "Edm.DateTimeOffset";
				
			case TIME:
				return "Edm.TimeOfDay";
			
			default:
				return null;
		}
	}
	
}
