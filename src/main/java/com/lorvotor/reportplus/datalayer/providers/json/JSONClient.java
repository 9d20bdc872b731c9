package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.controls.CPDateTimeFormatter;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SimpleRequestManager;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract class used for extracting data from JSON that was retrieved using Lorvotor.CP.Request.
 * The class is arranged and contains data structures with respect to JSONFlattener so that JSONClient can extract data automatically.
 * For a discussion of the JSON format and JSONFlattener refer to its class.
 */
public abstract class JSONClient
{
	private HashMap _collectedInfo;
	
	/**
	 * Path that is passed to Request when executing the request.
	 */
	private String _path;
	public String setPath(String value)
		{
		this._path = value;
		return value;
			
		}
	public String getPath()
		{
		return _path;
			
		}

	private JSONPropertiesMapping _propertiesMapping;
	/**
	 * This contains structural information about the data to be extracted, including property names and mappings
	  */

	public JSONPropertiesMapping setPropertiesMapping(JSONPropertiesMapping value)
		{
		this._propertiesMapping = value;
		return value;
			
		}
	public JSONPropertiesMapping getPropertiesMapping()
		{
		return _propertiesMapping;
			
		}

	private TokenState _tokenState;
	/**
	 * Token state.
	 */

	public TokenState setTokenState(TokenState value)
		{
		this._tokenState = value;
		return value;
			
		}
	public TokenState getTokenState()
		{
		return _tokenState;
			
		}

	private int _pageSize;
	/**
	 * Page size for requests.
	 */

	public int setPageSize(int value)
		{
		this._pageSize = value;
		return value;
			
		}
	public int getPageSize()
		{
		return _pageSize;
			
		}

	private String _limitParameterName;
	/**
	 * Parameter name for 'limit' option.
	 */

	public String setLimitParameterName(String value)
		{
		this._limitParameterName = value;
		return value;
			
		}
	public String getLimitParameterName()
		{
		return _limitParameterName;
			
		}

	private String _offsetResultAttributeName;
	/**
	 * Result attribute name for 'offset' option.
	 */

	public String setOffsetResultAttributeName(String value)
		{
		this._offsetResultAttributeName = value;
		return value;
			
		}
	public String getOffsetResultAttributeName()
		{
		return _offsetResultAttributeName;
			
		}

	private String _offsetParameterName;
	/**
	 * Parameter name for 'offset' option.
	 */

	public String setOffsetParameterName(String value)
		{
		this._offsetParameterName = value;
		return value;
			
		}
	public String getOffsetParameterName()
		{
		return _offsetParameterName;
			
		}

	private boolean _supportsPropertySelection;
	/**
	 * True if the server supports property selection, otherwise False.
	  */

	public boolean setSupportsPropertySelection(boolean value)
		{
		this._supportsPropertySelection = value;
		return value;
			
		}
	public boolean getSupportsPropertySelection()
		{
		return _supportsPropertySelection;
			
		}


	private String _nextPageToken;
	public String setNextPageToken(String value)
		{
		this._nextPageToken = value;
		return value;
			
		}
	public String getNextPageToken()
		{
		return _nextPageToken;
			
		}



	private String _hasMoreResultAttributeName;
	/**
	 * Name of an attribute returned with the result indicating that there are more results available.
	  */

	public String setHasMoreResultAttributeName(String value)
		{
		this._hasMoreResultAttributeName = value;
		return value;
			
		}
	public String getHasMoreResultAttributeName()
		{
		return _hasMoreResultAttributeName;
			
		}

	private String _dateTimeFormat;
	/**
	 * Date time format string, in case date time columns depend on a common format.
	 * If individual property format does not use the same format, dateTimeFormat can be null and each property supply its own format.
	 */

	public String setDateTimeFormat(String value)
		{
		this._dateTimeFormat = value;
		return value;
			
		}
	public String getDateTimeFormat()
		{
		return _dateTimeFormat;
			
		}

	private String _dateFormat;
	/**
	 * Date format string, in case date columns depend on a common format.
	 * If individual property format does not use the same format, dateFormat can be null and each property supply its own format.
	 */

	public String setDateFormat(String value)
		{
		this._dateFormat = value;
		return value;
			
		}
	public String getDateFormat()
		{
		return _dateFormat;
			
		}

	private boolean _dateIsUnixTimestamp;
	/**
	 * True if date values are Unix timestamps, used for properties without their own date time format.
	 */

	public boolean setDateIsUnixTimestamp(boolean value)
		{
		this._dateIsUnixTimestamp = value;
		return value;
			
		}
	public boolean getDateIsUnixTimestamp()
		{
		return _dateIsUnixTimestamp;
			
		}

	private ArrayList _jSONKeysForPagingInfo;
	/**
	 * List of JSON keys that need to be collected when parsing JSON.
	  */

	public ArrayList setJSONKeysForPagingInfo(ArrayList value)
		{
		this._jSONKeysForPagingInfo = value;
		return value;
			
		}
	public ArrayList getJSONKeysForPagingInfo()
		{
		return _jSONKeysForPagingInfo;
			
		}

	private int _iterationDepth;
	/**
	 * Iteration depth. For JSON, you usually set this to 1. Advanced scenario: that last 
	 * iteration-depth dimensions of the enumeration are assigned to individual columns.
	  */

	public int setIterationDepth(int value)
		{
		this._iterationDepth = value;
		return value;
			
		}
	public int getIterationDepth()
		{
		return _iterationDepth;
			
		}

	private ArrayList _iterationPath;
	/**
	 * For the discussion of the JSON format, refer to JSONFlattener class.
	 */


	public ArrayList setIterationPath(ArrayList value)
		{
		this._iterationPath = value;
		return value;
			
		}
	public ArrayList getIterationPath()
		{
		return _iterationPath;
			
		}

	private ArrayList _jSONPathListeners;
	/**
	 * JSONPathListeners listening to change in the JSON document.
	  */

	public ArrayList setJSONPathListeners(ArrayList value)
		{
		this._jSONPathListeners = value;
		return value;
			
		}
	public ArrayList getJSONPathListeners()
		{
		return _jSONPathListeners;
			
		}

	public HashMap setCollectedInfo(HashMap value)
		{
		this._collectedInfo = value;
		return value;
			
		}
	public HashMap getCollectedInfo()
		{
		return _collectedInfo;
			
		}


	public JSONClient()
		{
			// Defaults: one iteration level, and date formats used by DATE_TIME and DATE
			// properties that lack their own format.
			setIterationDepth(1);
			setDateTimeFormat("yyyy-MM-dd HH:mm:ss");
			setDateFormat("yyyy-MM-dd");
			_reqManager = new SimpleRequestManager();
		}


	/**
	 * Execute a request and return the request key
	 * @param req A request
	 * @return The key of the request, for cancellation purposes.
	 */
	protected String executeReq(Request req)
		{
		// The returned key is the only handle cancelReq accepts for this request.
		return _reqManager.executeAndManage(req);

		}

	/**
	 * Cancel a request.
	 * @param reqKey The key of a request, as returned from executeReq
	  */
	protected void cancelReq(String reqKey)
		{
		_reqManager.cancelRequest(reqKey);

		}


		/**
		 * @param path Iteration path
		 * @return Helper function to create a string from path.
		 */
		private String createJSONFlattenerColumnKey(ArrayList path)
			{
				// Builds a key such as "/a/b" for the path [a, b]. An empty path gives an empty
				// string.
				String col = "";
				for (int i = 0; i < path.size(); i++)
				{
					JSONPathElement elt = (JSONPathElement)path.get(i);
					col = col + "/" + elt.getName();
				}

				return col;
			}

		/**
		 * @param jSONProperty JSONProperty instance
		 * @return Helper function to create the key components.
		 */
		private ArrayList createJSONFlattenerKeyComponents(JSONProperty jSONProperty)
			{
				ArrayList path = jSONProperty.getPath();
				ArrayList keyComponents = new ArrayList();
				for (int i = 0; i < path.size(); i++)
				{
					JSONPathElement elt = (JSONPathElement)path.get(i);
					// An array index of -1 means the element is chosen by attribute name and
					// value, and this test comes before getArrayLookup. A lookup adds the name,
					// the index and, if set, the attribute name. Any other element adds only its
					// name.
					if (elt.getArrayIndex() == -1)
					{
						keyComponents.add(elt.getName());
						keyComponents.add(new JSONArraySelectorMatcher(elt.getAttributeName(), elt.getAttributeValue()));
					}
					else if (elt.getArrayLookup())
					{
						keyComponents.add(elt.getName());
						keyComponents.add(elt.getArrayIndex());
						if (elt.getAttributeName() != null)
							keyComponents.add(elt.getAttributeName());
					}
					else
					{
						keyComponents.add(elt.getName());
					}
				}

				return keyComponents;
			}

	class LoadDataForEntityState
		{
		public IDataLoader loader;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		}
		/**
	 * Load data through the Data Layer API.
	 * @param nativeSelection Additional information about the selected data. For example, dataFilters and selectedDimensionHierarchies, etc. can be passed here.
	 * @param selectedProperties A list of selected properties. Used to override the default selection.
	 * @param loader IDataLoader used to load the data.
	 * @param maxRows Max rows to load.
	 * @param handler Success handler to be called after load completion.
	 * @param errorHandler Error handler to be called in case of errors.
	 * @return Task handle.
	 */
	public TaskHandle loadDataForEntity(final IDataLayerContext context, NativeTypedDictionary nativeSelection, ArrayList<String> selectedProperties, IDataLoader loader, int maxRows, final DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final LoadDataForEntityState state = new LoadDataForEntityState();
		state.loader = loader;
		state.handler = handler;
		state.errorHandler = errorHandler;

		ArrayList properties = getOutputProperties(selectedProperties);
		// The schema and columnsSpec come from the same properties list in the same order, which
		// keeps schema columns and flattener columns aligned.
		ArrayList<TableSchemaColumn> schema = getOutputSchema(properties);
		IDataRow dataRow = state.loader.prepare(schema, context, state.errorHandler);
		// When the loader cannot prepare a row, no request runs and an empty TaskHandle is
		// returned, and neither handler is called here.
		if (dataRow == null)
			return new TaskHandle();

		CPDateTimeFormatter dateTimeFormatter = null;

		ArrayList columnsSpec = new ArrayList();
		for (int i = 0; i < properties.size(); i++)
		{
			JSONProperty jSONProperty = (JSONProperty)properties.get(i);
			JSONMetadataEntry col = new JSONMetadataEntry();
			col.setKey(createJSONFlattenerColumnKey(jSONProperty.getPath()));
			col.setKeyComponents(createJSONFlattenerKeyComponents(jSONProperty));
			col.setType(jSONProperty.getType());
			// A property's own format wins. The client-wide Unix timestamp flag then applies to
			// every property without its own format, whatever its type. Only after that do
			// DATE_TIME and DATE fall back to the client's dateTimeFormat and dateFormat. Other
			// types get no date handling.
			if (jSONProperty.getDateTimeFormat() != null)
			{
				dateTimeFormatter = new CPDateTimeFormatter(jSONProperty.getDateTimeFormat());
				col.setDateFormatter(dateTimeFormatter);
			}
			else if (getDateIsUnixTimestamp())
			{
				col.setDateIsUnixTimestamp(true);
			}
			else if (jSONProperty.getType() == DashboardDataType.DATE_TIME)
			{
				dateTimeFormatter = new CPDateTimeFormatter(jSONProperty.getDateTimeFormat() != null ? jSONProperty.getDateTimeFormat() : getDateTimeFormat());
				col.setDateFormatter(dateTimeFormatter);
			}
			else if (jSONProperty.getType() == DashboardDataType.DATE)
			{
				dateTimeFormatter = new CPDateTimeFormatter(jSONProperty.getDateTimeFormat() != null ? jSONProperty.getDateTimeFormat() : getDateFormat());
				col.setDateFormatter(dateTimeFormatter);
			}
			col.setValueConverter(jSONProperty.getValueConverter());
			columnsSpec.add(col);
		}

		return runRequests(nativeSelection, selectedProperties, null, columnsSpec, dataRow, state.loader, 0, maxRows, new DataLayerObjectSuccessBlock()
		{

			@Override
			public void invoke(Object info)
			{
			// Collected info is stored before the loader finishes, so it is available even when
			// finished returns false and the success handler is skipped.
			setCollectedInfo((HashMap)info);

			if (state.loader.finished(false, state.errorHandler) == false)
				return;

			state.handler.invoke();
			}
		}, state.errorHandler);
	}

	protected ReportPlusError createError(CloudError error)
		{
			return new ReportPlusError(error.getErrorMessage());

		}
		class RunRequestsState
		{
			public String reqKey;
			public NativeTypedDictionary parameters;
			public ArrayList<String> selectedProperties;
			public ArrayList columnsSpec;
			public IDataRow dataRow;
			public IDataLoader loader;
			public int rowCountSoFar;
			public int maxRows;
			public DataLayerObjectSuccessBlock completionHandler;
			public DataLayerErrorBlock errorHandler;
			public TaskHandle taskHandle;
			public JSONFlattener flattener;
			public int currentRequestReadRows;
		}
		/**
		 * Run a request and call completionHandler if everything is loaded.
		 * @param offset Offset parameter for the request, or null for the first page.
		 * @param maxRows Total rows to load, 0 or less for no limit.
		 * @param completionHandler Handler to call on success, passed collectedInfo as a parameter.
		 * @param errorHandler Handler to call on error.
		 * @return Information that can be used to cancel the request.
		  */
		private TaskHandle runRequests(NativeTypedDictionary parameters, ArrayList<String> selectedProperties, String offset, 
							ArrayList columnsSpec, IDataRow dataRow, IDataLoader loader, int rowCountSoFar, int maxRows, DataLayerObjectSuccessBlock completionHandler, final DataLayerErrorBlock errorHandler)
			{
			final RunRequestsState state = new RunRequestsState();
			state.parameters = parameters;
			state.selectedProperties = selectedProperties;
			state.columnsSpec = columnsSpec;
			state.dataRow = dataRow;
			state.loader = loader;
			state.rowCountSoFar = rowCountSoFar;
			state.maxRows = maxRows;
			state.completionHandler = completionHandler;
			state.errorHandler = errorHandler;
			state.taskHandle = new TaskHandle();

			state.currentRequestReadRows = 0;
			// The first callback runs for each row the flattener produces. The second hands
			// buffered rows on to the loader through flush.
			state.flattener = new JSONFlattener(getIterationDepth(), false, state.columnsSpec, getIterationPath(), 
				state.dataRow,
				new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {						
						// Rows past maxRows are dropped here rather than by ending the request, so
						// a page that crosses the limit still streams in full but appends only the
						// remainder. Example: maxRows 100 with 40-row pages appends 40, 40 and
						// then only 20 of the third page. A maxRows of 0 or less never stops
						// appending.
						if (state.maxRows > 0 && state.rowCountSoFar + state.currentRequestReadRows >= state.maxRows)
							return;

						state.loader.appendRow(new DataLayerErrorBlock(){
public void invoke(ReportPlusError error){
							// An append failure cancels this page's task handle and any later
							// pages linked to it before the caller hears of the error.
							state.taskHandle.cancel();
							state.errorHandler.invoke(error);
}
});
						// The count rises only after a row is handed to the loader, so skipped
						// rows do not count toward paging or the limit.
						state.currentRequestReadRows++;
                    }

                },
				new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
						state.loader.flush();
                    }

                });

			// Each paging key becomes a one-component path listener, so the flattener gathers that
			// value for getNextPageParameter to read.
			if (getJSONKeysForPagingInfo() != null)
			{
				for (int i = 0; i < getJSONKeysForPagingInfo().size(); i++)
				{
					String key = (String)getJSONKeysForPagingInfo().get(i);
					JSONPathValueListener listener = new JSONPathValueListener();
					listener.setPathComponents(new String[1]);
					listener.getPathComponents()[0] = key;
					state.flattener.getPathListeners().add(listener);
				}
			}

			if (getJSONPathListeners() != null)
			{
				// Configured listeners are added after the paging-key listeners, on every page's
				// flattener.
				state.flattener.getPathListeners().addAll(getJSONPathListeners());
			}
			
						state.reqKey = executeReq((Request)createRequest(offset, getPath(), getRequestParameters(state.parameters, state.selectedProperties, offset), state.flattener, 
							new RequestSuccessBlock()
			                    {
			                        @Override
			                        public void invoke(RequestBase sender, Object success)
			                        {
										
										// Paging continues only if this page added at least one
										// row and the limit is not yet reached. An empty page ends
										// paging even when the server reports more results, so
										// empty responses cannot keep requesting pages forever.
										if (state.currentRequestReadRows > 0 && 
											(state.maxRows <= 0 || 
											  state.rowCountSoFar + state.currentRequestReadRows < state.maxRows))
										{
											// The subclass decides from this page's collected info
											// whether another page exists, and null ends paging.
											// totalRows includes this page, so with 40-row pages
											// the second call gets 40 and 80.
											String nextParameter = getNextPageParameter(state.flattener.getCollectedInfo(), state.currentRequestReadRows, state.rowCountSoFar + state.currentRequestReadRows);
											if (nextParameter != null)
											{
												// Each page runs with a fresh state and flattener,
												// and the loader and dataRow carry on across pages.
												// rowCountSoFar accumulates so the limit check spans
												// all pages.
												TaskHandle nextTaskHandle = runRequests(state.parameters, state.selectedProperties, nextParameter, state.columnsSpec, state.dataRow, state.loader, state.rowCountSoFar + state.currentRequestReadRows, state.maxRows, state.completionHandler, state.errorHandler);
												// Linking the next page's handle here lets one
												// cancel on the handle returned for the first page
												// reach every later request.
												state.taskHandle.addInternalTask(nextTaskHandle);
												// Only the last page reaches the completion call, so
												// the completion handler sees the collected info of
												// the last page's flattener.
												return;
											}
										}
															
										// This runs once per load, from whichever page stops the
										// paging.
										state.completionHandler.invoke(state.flattener.getCollectedInfo2());

			                        }

			                    }
							, 
				
								new RequestErrorBlock()
						{
			                public void invoke(RequestBase sender, CloudError error)
			                {
								state.errorHandler.invoke(createError(error));
			                }

			            }
									
			));
			// executeReq has already returned by this point, so the cancel action uses the key of
			// this page's request.
			state.taskHandle.addInternalTask(new TaskHandle(new DataLayerAsyncBlock(){
public void invoke(){
					cancelReq(state.reqKey);
}
}));
			return state.taskHandle;
			}


	/// <summary>
	/// Get parameters for request.
	/// </summary>
	/// <param name="nativeSelection">Additional parameters passed by the dashboard, such as dimension hierarchy and filters.</param>
	/// <param name="selectedProperties">Filtered list of selected properties, if provided by the data layer.</param>
	/// <param name="offset">Offset parameter, if applicable.</param>
	protected HashMap getRequestParameters(NativeTypedDictionary nativeSelection, ArrayList<String> selectedProperties, String offset)
		{
			HashMap jSONParameters = new HashMap();

			if (nativeSelection != null)
			{
				for (String key : nativeSelection.getAllKeys())
				{
					Object value = nativeSelection.getObjectValue(key);

					// List values are joined with commas using toString, so [1, 2, 3] becomes
					// "1,2,3". All other values are passed through unchanged.
					if (value instanceof ArrayList)
					{
						int size = ((ArrayList)value).size();
						int k = 0;
						StringBuilder sb = new StringBuilder();
						while (k < size)
						{
							if (k > 0)
							{
								sb.append(",");
							}
							sb.append(((ArrayList)value).get(k).toString());
							k++;
						}

						jSONParameters.put(key, NativeDataLayerUtility.getStringFromBuilder(sb));
					}
					else
					{
						jSONParameters.put(key, value);
					}
				}
			}

			if (getSupportsPropertySelection())
			{
				// With no explicit selection, every selectable property is requested.
				if (selectedProperties == null || selectedProperties.size() <= 0)
				{
					ArrayList allProperties = getPropertiesMapping().getAllProperties();
					int numProperties = allProperties.size();
					ArrayList jSONSelectedProperties = new ArrayList();
					for (int i = 0; i < numProperties; i++)
					{
						JSONProperty property = (JSONProperty)allProperties.get(i);
						if (property.getIsSelectable() == true)
						{
							jSONSelectedProperties.add(property.getName());
						}

					}

					jSONParameters.put("properties", jSONSelectedProperties);
				}
				else
				{

					ArrayList jSONSelectedProperties = new ArrayList();
					for (int i = 0; i < selectedProperties.size(); i++)
					{
						String propertyName = selectedProperties.get(i);
						JSONProperty jSONProperty = getPropertiesMapping().getPropertyWithName(propertyName);
						if (jSONProperty != null && jSONProperty.getIsSelectable() == true)
						{
							jSONSelectedProperties.add(propertyName);
						}
					}

					// When none of the selected names map to a selectable property, "properties"
					// is left out.
					if (jSONSelectedProperties.size() > 0)
						jSONParameters.put("properties", jSONSelectedProperties);
				}
			}

			// The limit parameter is sent on every request.
			jSONParameters.put(getLimitParameterName(), getPageSize());

			// An explicit offset from paging takes precedence. The stored next-page token is used
			// only for a request that has no offset, the first page.
			if (offset != null)
			{
				jSONParameters.put(getOffsetParameterName(), offset);
			}
			else if (getNextPageToken() != null)
			{
					// offset should have last parameter
					jSONParameters.put(getOffsetParameterName(), getNextPageToken());
			}

			return jSONParameters;
		}

	
	/// <summary>
	/// Get output properties from selected ones. See LoadDataForEntity for more info.
	/// </summary>
	/// <param name="selectedProperties">List of selected properties.</param>
	/// <returns>Output properties.</returns>
	protected ArrayList getOutputProperties(ArrayList<String> selectedProperties)
		{
			ArrayList properties = getPropertiesMapping().getAllProperties();
			int propertiesCount = properties.size();

			boolean enableSelection = getSupportsPropertySelection() && (selectedProperties != null) && (selectedProperties.size() > 0);
			ArrayList outputProperties = new ArrayList();
			for (int i = 0; i < propertiesCount; i++)
			{
				JSONProperty property = (JSONProperty)properties.get(i);
				// Non-selectable properties are always output. The filter applies only when the
				// server supports selection and a non-empty selection is given. Output keeps the
				// mapping's order, not the selection's.
				if (!property.getIsSelectable() || !enableSelection || isSelectedProperty(selectedProperties, property.getName())) {
					outputProperties.add(property);
				}
			}

			return outputProperties;
		}

	
		/// <summary>
		/// Helper function that checks whether a property name is within the selected property list.
		/// </summary>
		/// <param name="propertyName">Name of property to be queried.</param>
	private static boolean isSelectedProperty(ArrayList<String> selectedProperties, String propertyName)
		{
			// A null or empty selection matches every property. Matching is exact and
			// case-sensitive.
			if (selectedProperties == null || selectedProperties.size() == 0) { return true; }
			for (String selectedProperty : selectedProperties)
			{
				if (selectedProperty.equals(propertyName)) { return true; }
			}

			return false;
		}

	/**
	 * Get data layer schema based on output property list.
	 * @param outputProperties Output property list, returned by getOutputProperties.
	 * @return Table schema to be passed to the data loader.
	 */
	public static ArrayList<TableSchemaColumn> getOutputSchema(ArrayList outputProperties)
		{
			int propertiesCount = outputProperties.size();
			ArrayList<TableSchemaColumn> columns = new ArrayList<TableSchemaColumn>();
			for (int i = 0; i < propertiesCount; i++)
			{
				JSONProperty jSONProperty = (JSONProperty)outputProperties.get(i);
				TableSchemaColumn column = new TableSchemaColumn();
				column.setName(jSONProperty.getName());
				column.setType(jSONProperty.getType());
				column.setLabel(jSONProperty.getLabel());
				columns.add(column);
			}

			return columns;
		}
	/**
	 * Abstract method used to create a Request instance.
	 * @param offset Optional offset parameter.
	 * @param path Data Path.
	 * @param parameters Parameters.
	 * @param handler Request handler.
	 * @param onSuccess Success handler.
	 * @param onError Error handler.
	 */
	protected abstract IRequest createRequest(String offset, String path, HashMap parameters, JSONPushEventHandlerWithInfo handler, RequestSuccessBlock onSuccess, RequestErrorBlock onError);

	/**
	 * Abstract method that should return the offset value for the next request.
	 * @param collectedInfo Info collected during JSON parsing, usually used for paging information.
	 * @param currentRequestRows Rows retrieved in the request that has completed.
	 * @param totalRows Total rows retrieved so far, including the previous requests.
	 * @return The offset for the next request, or null if there are no more pages.
	 */
	protected abstract String getNextPageParameter(HashMap collectedInfo, int currentRequestRows, int totalRows);


	SimpleRequestManager _reqManager;

}
