/*
 * Builds a REST API fetch configuration from a parsed JSON dictionary, then serves field lookups
 * and request URLs from it. The (config, defaults) constructor is the main path. It starts from
 * the empty collections made by the no-arg constructor and resolves, in order, field JSON read
 * configurators, settings, extensions, request parameters, provider fields with their column
 * configs and aggregation expressions, optional default pagination, and a request body producer.
 * Extensions are filled before fields and the body producer because both look objects up in that
 * shared map. After construction, the field lookups scan the provider field list, and buildUrl
 * merges the service URL, fetch parameters and request parameter output into one query string.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.RQHTTPUtils;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;
import com.lorvotor.reportplus.datalayer.providers.json.TabularDataSourceConfig;
import com.lorvotor.reportplus.datalayer.providers.json.ValueConverter;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  Defines the configuration for the REST API data fetcher.
 */
public class RestApiConfiguration
{

	/**
	 * Like every setter in this class, this returns the value just stored rather than the
	 * instance.
	 */
	public String setConnectorName(String value) {
		return _connectorName = value;
	}

	public String getConnectorName() {
		return _connectorName;
	}

	/**
	 *  The name of the connector to use.
	 */
	private String _connectorName;
	
	public String setServiceUrl(String value) {
		return _serviceUrl = value;
	}

	public String getServiceUrl() {
		return _serviceUrl;
	}

	/**
	 *  The web service URL.
	 */
	private String _serviceUrl;
	
	public HashMap setServiceHeaders(HashMap value) {
		return _serviceHeaders = value;
	}

	public HashMap getServiceHeaders() {
		return _serviceHeaders;
	}

	/**
	 *  The headers to send in the request.
	 */
	private HashMap _serviceHeaders;
	
	public IRequestBodyProducer setRequestBodyProducer(IRequestBodyProducer value) {
		return _requestBodyProducer = value;
	}

	public IRequestBodyProducer getRequestBodyProducer() {
		return _requestBodyProducer;
	}

	/**
	 * Null unless the constructor finds a requestBodyProducer whose type names an extension that
	 * implements IRequestBodyProducer.
	 */
	private IRequestBodyProducer _requestBodyProducer;
	
	public ArrayList setProviderFields(ArrayList value) {
		return _providerFields = value;
	}

	public ArrayList getProviderFields() {
		return _providerFields;
	}

	/**
	 *  the array holding the RestApiProviderField objects.
	 */
	private ArrayList _providerFields;
	
	public ArrayList setRestApiRequestParameters(ArrayList value) {
		return _restApiRequestParameters = value;
	}

	public ArrayList getRestApiRequestParameters() {
		return _restApiRequestParameters;
	}

	/**
	 * RestApiRequestParameter objects in config order; buildUrl asks each in turn to add its query
	 * entries.
	 */
	private ArrayList _restApiRequestParameters;
	
	public int setIterationDepth(int value) {
		return _iterationDepth = value;
	}

	public int getIterationDepth() {
		return _iterationDepth;
	}

	/**
	 *  Indicates the level of the JSON tree up to which the fetcher should iterate<br/>
	 *      (to properly create separate values for each iterated object).
	 */
	private int _iterationDepth;
	
	public ArrayList setIterationLevelConfig(ArrayList value) {
		return _iterationLevelConfig = value;
	}

	public ArrayList getIterationLevelConfig() {
		return _iterationLevelConfig;
	}

	/**
	 *  The iteration level config instances
	 */
	private ArrayList _iterationLevelConfig;
	
	public String setDefaultProjectionUrlParameterName(String value) {
		return _defaultProjectionUrlParameterName = value;
	}

	public String getDefaultProjectionUrlParameterName() {
		return _defaultProjectionUrlParameterName;
	}

	/**
	 *  The name of the query string parameter used for per-field projection.
	 */
	private String _defaultProjectionUrlParameterName;
	
	public ArrayList setPreparers(ArrayList value) {
		return _preparers = value;
	}

	public ArrayList getPreparers() {
		return _preparers;
	}

	/**
	 *  The instances that will be used to prepare the request.
	 */
	private ArrayList _preparers;
	
	public ArrayList setRequestProcessors(ArrayList value) {
		return _requestProcessors = value;
	}

	public ArrayList getRequestProcessors() {
		return _requestProcessors;
	}

	/**
	 *  The instances that will be used after the response is received.
	 */
	private ArrayList _requestProcessors;
	
	public String setDefaultFilteringParameterName(String value) {
		return _defaultFilteringParameterName = value;
	}

	public String getDefaultFilteringParameterName() {
		return _defaultFilteringParameterName;
	}

	/**
	 *  The name of the url paramater used for filtering when calling the service.
	 */
	private String _defaultFilteringParameterName;
	
	public RestApiRequestPerformer setRequestPerformer(RestApiRequestPerformer value) {
		return _requestPerformer = value;
	}

	public RestApiRequestPerformer getRequestPerformer() {
		return _requestPerformer;
	}

	/**
	 *  Performs the requests.
	 */
	private RestApiRequestPerformer _requestPerformer;
	
	/**
	 * Private, and called only by the no-arg constructor, so the map instance never changes and
	 * the loading constructor fills it in place.
	 */
	private HashMap setExtensions(HashMap value) {
		return _extensions = value;
	}

	public HashMap getExtensions() {
		return _extensions;
	}

	/**
	 * Maps each key of the config "extensions" object to a factory-built object, a shared
	 * prototype, or null when no prototype matches its type; it also serves as the value converter
	 * lookup for column configs.
	 */
	private HashMap _extensions;
	
	public boolean setPreemptiveAuthorization(boolean value) {
		return _preemptiveAuthorization = value;
	}

	/**
	 * Set only by the three-argument constructor; null for instances built any other way.
	 */
	private com.lorvotor.controls.OAuthProvider _oAuthProvider;

	/**
	 *  Constructs instance of the type RestApiConfiguration whose requests sign in through the given
	 *  OAuth provider.
	 */
	public RestApiConfiguration(HashMap config, HashMap defaults, com.lorvotor.controls.OAuthProvider oAuthProvider) {
		// All JSON loading finishes before the provider is stored, so nothing during loading can
		// see it.
		this(config, defaults);
		_oAuthProvider = oAuthProvider;
	}

	public com.lorvotor.controls.OAuthProvider getOAuthProvider() {
		return _oAuthProvider;
	}

	public boolean getPreemptiveAuthorization() {
		return _preemptiveAuthorization;
	}

	/**
	 * Neither this flag nor _anonymous is read from the config here, so both stay false unless a
	 * setter is called.
	 */
	private boolean _preemptiveAuthorization;
	
	public boolean setAnonymous(boolean value) {
		return _anonymous = value;
	}

	public boolean getAnonymous() {
		return _anonymous;
	}

	private boolean _anonymous;
	
	/**
	 * Gives every list and map field an empty, non-null value so callers can add to them; service
	 * URL, headers and parameter names stay null.
	 */
	public RestApiConfiguration() {
		setRequestPerformer(new RestApiRequestPerformer());
		setPreparers(new ArrayList());
		setRequestProcessors(new ArrayList());
		setRestApiRequestParameters(new ArrayList());
		setExtensions(new HashMap());
		setProviderFields(new ArrayList());
	}

	/**
	 *  Loads the json resource with the given name and deserializes it.
	 */
	public static HashMap readJson(String name) {
		// The extension is appended here, so callers pass a bare name: "foo" loads "foo.json".
		String out = NativeConnectorsUtility.loadResource(name + ".json");
		return com.lorvotor.controls.NativeJSONUtility.deserialize(out);
	}

	/**
	 *  Loads the json resource with the given name (without ".json") beside the given class.
	 */
	public static HashMap readJson(Class<?> owner, String name) {
		return com.lorvotor.controls.NativeJSONUtility.deserialize(NativeConnectorsUtility.loadResource(owner, name + ".json"));
	}

	/**
	 *  Constructs instance of the type RestApiConfiguration.
	 * 
	 *  @param config - represents the configuration for RestApiConfiguration to be loaded.
	 */
	public RestApiConfiguration(HashMap config) {
		// Same as passing an empty defaults map, so only the built-in parameter factories are
		// available.
		this(config, new HashMap());
	}

	/**
	 *  Constructs instance of the type RestApiConfiguration.
	 * 
	 *  @param config - represents the configuration for RestApiConfiguration to be loaded.
	 *  @param defaults - represents the defaults for RestApiConfiguration to be loaded.
	 */
	public RestApiConfiguration(HashMap config, HashMap defaults) {
		this();

		// Replaced so the later defaults.get call cannot dereference null.
		if (defaults == null) {
			defaults = new HashMap();
		}
		// One registry for request parameter factories, pagination factories and aggregation
		// expression builders, all looked up by name.
		HashMap customRestApiParameterFactories = new HashMap();
		customRestApiParameterFactories.put("hierarchy_level", new RequestParameterHierarchy());
		customRestApiParameterFactories.put("projection_parameter", new RestApiProjectionRequestParameter());
		// Defaults are copied after the built-ins, so a defaults entry named "hierarchy_level" or
		// "projection_parameter" replaces the built-in one.
		customRestApiParameterFactories.putAll(defaults);

		// Only consulted for fields that carry an "inherit" key.
		HashMap baseInstances = (HashMap)(JsonUtility.loadObject(config, "baseInstances"));
		HashMap standardFieldJsonConfigurators = new HashMap();
		standardFieldJsonConfigurators.put("fromSubDictionary", new FieldJsonReadFromSubDictionary());
		standardFieldJsonConfigurators.put("removePrefix", new FieldJsonRemovePrefix());
		standardFieldJsonConfigurators.put("objectProperty", new JsonObjectPropertyReadConfigurator());
		// The returned map holds only the configurators declared in the config; the standard ones
		// act as prototypes and cannot be named directly.
		HashMap fieldsJsonConfigurators = RestApiConfiguration.loadJsonFieldConfigurators(config, standardFieldJsonConfigurators);

		String fieldJsonReadConfigurator = JsonUtility.loadString(config, "defaultJsonConfiguratorName");
		// A named default is looked up among the user-declared configurators only; without a name
		// the built-in default configurator is used.
		IFieldJsonReadConfigurator defaultJsonConfigurator = fieldJsonReadConfigurator != null ? (IFieldJsonReadConfigurator)fieldsJsonConfigurators.get(fieldJsonReadConfigurator) : new FieldJsonReadDefaultConfigurator();

		// Each format is found through two lookups: the ref key gives the name of another config
		// key whose string is the format.
		String defaultDateTimeFormat = loadSettingByRef(config, "defaultDateTimeFormatName");
		String defaultDateFormat = loadSettingByRef(config, "defaultDateFormatName");

		setServiceUrl(JsonUtility.loadString(config, "ServiceUrl"));
		setServiceHeaders(JsonUtility.loadCPDictionary(config, "serviceHeaders"));
		setDefaultProjectionUrlParameterName(JsonUtility.loadString(config, "defaultProjectionUrlParameterName"));
		setDefaultFilteringParameterName(JsonUtility.loadString(config, "defaultFilteringParameterName"));

		ArrayList requestParameters = (ArrayList)(JsonUtility.loadObject(config, "requestParameters"));

		// Prototypes come from defaults; with none given, every extension resolves to null.
		HashMap extensionsPrototypes = (HashMap)defaults.get("configurationExtensionsPrototypes");
		if (extensionsPrototypes == null)
		{
			extensionsPrototypes = new HashMap();
		}

		HashMap extensionsJson = (HashMap)JsonUtility.loadObject(config, "extensions");
		if (extensionsJson != null)
		{
			for (String extKey : NativeDataLayerUtility.getJsonKeysList(extensionsJson))
			{
				HashMap extJson = (HashMap)extensionsJson.get(extKey);
				// The extension's "type" selects the prototype. A factory prototype builds a fresh
				// object from this extension's JSON, while any other prototype is stored as-is and
				// shared.
				Object ext = extensionsPrototypes.get(JsonUtility.loadString(extJson, "type"));
				getExtensions().put(extKey, ext instanceof IConfigurationObjectFactory ? ((IConfigurationObjectFactory)ext).create(extJson) : ext);
			}
		}

		// The null test sits in the loop condition, so an absent requestParameters list adds
		// nothing.
		for (int i = 0; requestParameters != null && i < requestParameters.size(); i++)
		{
			HashMap paramJson = (HashMap)(requestParameters.get(i));
			String paramType = JsonUtility.loadString(paramJson, "custom_type");
			// A custom_type picks a factory from the registry; without one the JSON becomes a
			// plain RestApiRequestParameter.
			RestApiRequestParameter provRequestParameter = paramType != null ? ((RestApiRequestParameterFactory)customRestApiParameterFactories.get(paramType)).restApiRequestParameter(paramJson) : new RestApiRequestParameter(paramJson);
			getRestApiRequestParameters().add(provRequestParameter);
		}
		HashMap jsonParseConfig = (HashMap)(JsonUtility.loadObject(config, "jsonParseConfig"));
		ArrayList columnsConfig = (ArrayList)(JsonUtility.loadObject(jsonParseConfig, "columnsConfig"));

		ArrayList fields = (ArrayList)(JsonUtility.loadObject(config, "apiProviderFields"));

		// With explicit apiProviderFields each field gets inheritance, a column config and an
		// aggregation expression; otherwise each columnsConfig entry becomes a field directly,
		// which requires columnsConfig to be present.
		if (fields != null)
		{
			for (int i = 0; i < fields.size(); i++)
			{
				HashMap fieldConfig = (HashMap)(fields.get(i));
				// Must run before the field is constructed so the field reads inherited keys as if
				// they were its own.
				addInheritedProperties(fieldConfig, baseInstances);
				RestApiProviderField field = new RestApiProviderField(fieldConfig);
				// The extensions map is passed as the value converter source for
				// valueConverterExtension lookups.
				field.setColumnConfig(createColumnConfig(field, defaultJsonConfigurator, fieldsJsonConfigurators, columnsConfig, defaultDateTimeFormat, defaultDateFormat, getExtensions()));
				initAggregationExpression(field, customRestApiParameterFactories);
				getProviderFields().add(field);
			}
		}
		else
		{
			for (int i = 0; i < columnsConfig.size(); i++)
			{
				HashMap fieldConfig = (HashMap)(columnsConfig.get(i));
				getProviderFields().add(RestApiProviderField.createWithColumnConfig(fieldConfig));
			}
		}
		setIterationDepth(JsonUtility.loadInt(jsonParseConfig, "iterationDepth"));
		setIterationLevelConfig((ArrayList)(JsonUtility.loadObject(jsonParseConfig, "iterationLevelConfig")));

		// Absent or false useDefaultPagination means no pagination object is created at all.
		if (JsonUtility.loadBool(config, "useDefaultPagination", false))
		{
			HashMap paginationJson = (HashMap)(JsonUtility.loadObject(config, "default-pagination"));
			String paginationType = JsonUtility.loadString(paginationJson, "pagination-type");
			Object pagination;
			// "next-page-url" is built in; any other type must name an IConfigurationObjectFactory
			// in the registry.
			if (paginationType.equals("next-page-url"))
			{
				pagination = new RestApiNextPageUrlPagination(paginationJson);
			}
			else
			{
				pagination = ((IConfigurationObjectFactory)customRestApiParameterFactories.get(paginationType)).create(paginationJson);
			}
			// One pagination object may implement both interfaces and then lands in both lists,
			// acting before the request and after the response.
			if (pagination instanceof IRestApiRequestPreparer)
			{
				getPreparers().add((IRestApiRequestPreparer)pagination);
			}
			if (pagination instanceof IRestApiResponseProcessor)
			{
				getRequestProcessors().add((IRestApiResponseProcessor)pagination);
			}
		}

		// The body producer is resolved by name from the already-filled extensions, so it must be
		// declared there; an object that is not an IRequestBodyProducer leaves the producer null.
		HashMap bodyProducerJson = (HashMap)JsonUtility.loadObject(config, "requestBodyProducer");
		if (bodyProducerJson != null)
		{
			String bodyProducerType = JsonUtility.loadString(bodyProducerJson, "type");
			if (bodyProducerType != null)
			{
				if (getExtensions().containsKey(bodyProducerType))
				{
					Object bodyProducer = getExtensions().get(bodyProducerType);
					if (bodyProducer instanceof IRequestBodyProducer)
					{
						setRequestBodyProducer((IRequestBodyProducer)bodyProducer);
					}
				}
			}
		}

	}

	private void initAggregationExpression(RestApiProviderField field, HashMap customRestApiParameterFactories) {
		// An explicit expression wins, and a field with neither expression nor builder name is
		// left unchanged.
		if (field.getAggregationExpression() != null)
		{
			return;
		}
		if (field.getAggregationExpressionBuilder() == null)
		{
			return;
		}
		// The builder name is looked up in the same registry that holds parameter factories and
		// the defaults entries.
		IRestApiAggregationExpressionBuilder builder = (IRestApiAggregationExpressionBuilder)customRestApiParameterFactories.get(field.getAggregationExpressionBuilder());
		field.setAggregationExpression(builder.aggregationExpression(field));
	}

	/**
	 * Example: with {"defaultDateFormatName":"fmtA","fmtA":"yyyy-MM-dd"}, looking up
	 * "defaultDateFormatName" yields "fmtA", and the second lookup returns "yyyy-MM-dd"; a missing
	 * ref key gives null.
	 */
	private static String loadSettingByRef(HashMap config, String refName) {
		String value = JsonUtility.loadString(config, refName);
		if (value != null)
		{
			value = JsonUtility.loadString(config, value);
		}
		return value;
	}

	/**
	 * Mutates fieldConfig in place and copies only keys it lacks, so the field's own values win.
	 * Example: base {"type":"date","x":1} and field {"inherit":"b","x":2} give the field type
	 * "date" while keeping x=2.
	 */
	private static void addInheritedProperties(HashMap fieldConfig, HashMap baseInstances) {
		String inherit = JsonUtility.loadString(fieldConfig, "inherit");
		if (inherit == null)
		{
			return;
		}
		HashMap baseConfig = (HashMap)(JsonUtility.loadObject(baseInstances, inherit));

		for (String baseKey : NativeDataLayerUtility.getJsonKeysList(baseConfig))
		{
			if (!fieldConfig.containsKey(baseKey))
			{
				fieldConfig.put(baseKey, baseConfig.get(baseKey));
			}
		}
	}

	/**
	 *  Loads the User provided dictionary of field configurators.
	 */
	private static HashMap loadJsonFieldConfigurators(HashMap config, HashMap standardFieldJsonConfigurators) {
		// Each declared entry's "type" picks a standard prototype whose create builds a configured
		// instance stored under the entry's key; e.g. key "nested" with type "fromSubDictionary"
		// yields a configured FieldJsonReadFromSubDictionary under "nested". Returns an empty map
		// when nothing is declared.
		HashMap customFieldJsonConfigurators = new HashMap();

		HashMap providedFieldJsonConfigurators = (HashMap)(JsonUtility.loadObject(config, "fieldJsonReadConfigurators"));
		if (providedFieldJsonConfigurators == null)
		{
			return customFieldJsonConfigurators;
		}

		for (String fcKey : NativeDataLayerUtility.getJsonKeysList(providedFieldJsonConfigurators))
		{
			HashMap configuratorConfig = (HashMap)providedFieldJsonConfigurators.get(fcKey);
			IFieldJsonReadConfigurator fieldConfigurator = (IFieldJsonReadConfigurator)standardFieldJsonConfigurators.get(JsonUtility.loadString(configuratorConfig, "type"));
			fieldConfigurator = fieldConfigurator.create(configuratorConfig);
			customFieldJsonConfigurators.put(fcKey, fieldConfigurator);
		}

		return customFieldJsonConfigurators;
	}

	/**
	 *  Finds a field with given provider name in the fields array.<br/>
	 *      Returns null when a provider field with the given name is not found.
	 */
	public RestApiProviderField field(String name) {
		// Linear scan in list order, so with duplicate provider names the first field wins.
		for (int i = 0; i < getProviderFields().size(); i++)
		{
			RestApiProviderField field = (RestApiProviderField)getProviderFields().get(i);
			if (field.getProviderName().equals(name))
			{
				return field;
			}
		}
		return null;
	}

	/**
	 *  Finds a field with given internal name in the fields array.<br/>
	 *      Returns null when a provider field with the given name is not found.
	 */
	public RestApiProviderField fieldByInternalName(String internalName) {
		// Same scan as field but keyed on internal name; first match wins here too.
		for (int i = 0; i < getProviderFields().size(); i++)
		{
			RestApiProviderField field = (RestApiProviderField)getProviderFields().get(i);
			if (field.getInternalName().equals(internalName))
			{
				return field;
			}
		}
		return null;
	}

	/**
	 *  Get a list of all provider field names.
	 */
	public ArrayList<String> allFieldNames() {
		// Names follow provider field order, and duplicates are kept.
		ArrayList<String> res = new ArrayList<String>();

		for (int i = 0; i < getProviderFields().size(); i++)
		{
			res.add(((RestApiProviderField)getProviderFields().get(i)).getProviderName());
		}
		return res;
	}

	/**
	 *  Builds a full url from the service url, the fetch parameters and the request parameters.
	 */
	public String buildUrl(HashMap fetchParams) {
		// Fetch parameters are appended to the service URL first, so request parameters below can
		// override them by key.
		String url = WebResourceUtils.addURLParameters(getServiceUrl(), fetchParams);

		HashMap parameters = new HashMap();
		// Every parameter writes into the one shared map, so a later parameter overwrites a key
		// set by an earlier one.
		for (int i = 0; i < getRestApiRequestParameters().size(); i++)
		{
			RestApiRequestParameter param = (RestApiRequestParameter)getRestApiRequestParameters().get(i);
			param.buildUrl(fetchParams, parameters);
		}

		HashMap queryParameters = new HashMap();
		// The existing query string is parsed into a map so merging works key by key instead of
		// appending duplicates.
		queryParameters.putAll(CPStringUtility.getQueryParametersDictionary(url, false));

		ArrayList allkeys = NativeDictionaryUtility.getKeys(parameters);

		for (int i = 0; i < allkeys.size(); i++)
		{
			String key = (String)allkeys.get(i);
			// Keys and values are both encoded, and values are turned into strings first, so
			// non-string parameter values are allowed.
			queryParameters.put(NativeStringUtility.encodeURIQueryParam(key), NativeStringUtility.encodeURIQueryParam(com.lorvotor.controls.NativeStringUtility.toString(parameters.get(key))));
		}

		// The URL is rebuilt with the merged map replacing its original query string.
		return RQHTTPUtils.replaceQueryString(url, queryParameters, false);
	}

	private static HashMap createColumnConfig(RestApiProviderField field, IFieldJsonReadConfigurator defaultJsonConfigurator, HashMap fieldsJsonConfigurators, ArrayList jsonColumnsConfig, String defaultDateTimeFormat, String defaultDateFormat, HashMap valueConverters) {
		// Fields with a dynamic configurator name get no static column config.
		if (field.getJsonDynamicConfiguratorName() != null)
		{
			return null;
		}
		HashMap columnConfig;
		// Precedence: a named configurator, then the columnsConfig entry matched by entry name or
		// internal name, then the default configurator.
		if (field.getJsonConfiguratorName() != null)
		{
			columnConfig = ((IFieldJsonReadConfigurator)fieldsJsonConfigurators.get(field.getJsonConfiguratorName())).configuration(field);
		}
		else
		{
			columnConfig = TabularDataSourceConfig.columnConfigJson(jsonColumnsConfig, field.getColumnConfigEntryName() != null ? field.getColumnConfigEntryName() : field.getInternalName());
			if (columnConfig == null)
			{
				columnConfig = defaultJsonConfigurator.configuration(field);
			}
		}

		if (columnConfig != null)
		{
			// Date formats are filled only when the column config has none. DATE_TIME takes the
			// datetime default when set, DATE takes the date default, and a DATE_TIME field with
			// no datetime default gets nothing because it is not DATE.
			if (!columnConfig.containsKey("dateFormat"))
			{
				String df;
				if (field.getType() == DashboardDataType.DATE_TIME && defaultDateTimeFormat != null)
				{
					df = defaultDateTimeFormat;
				}
				else
				{
					if (field.getType() == DashboardDataType.DATE)
					{
						df = defaultDateFormat;
					}
					else
					{
						df = null;
					}
				}
				if (df != null)
				{
					columnConfig.put("dateFormat", df);
				}
			}

			// The extension named here is stored under "valueConverter"; the cast requires that
			// extension to be a ValueConverter or absent.
			if (columnConfig.containsKey("valueConverterExtension"))
			{
				Object converter = valueConverters.get((String)columnConfig.get("valueConverterExtension"));
				columnConfig.put("valueConverter", (ValueConverter)converter);
			}
		}
		return columnConfig;
	}

}
