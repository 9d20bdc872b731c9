package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Represents the schema that describes a dashboard definition.
 */
public class DashboardModel implements IDashboardModelObject
{
	public static String isTemplateKey = "IsTemplate";
	/**
	 * Gets or sets the title of the dashboard.
	 */
	private String _title;
	/**
	 * Each setter returns the value it just stored, so an assignment can be used inline as an
	 * expression. The other setters in these files follow the same pattern.
	 */
	public String setTitle(String value)
	{
	    this._title = value;
	    return value;
	}
	public String getTitle()
	{
	    return this._title;
	}
	
	/**
	 * Gets or sets the description of the dashboard.
	 */
	private String _description;
	public String setDescription(String value)
	{
	    this._description = value;
	    return value;
	}
	public String getDescription()
	{
	    return this._description;
	}
	
	/**
	 * Gets or sets the theme name of the dashboard.
	 */
	private String _themeName;
	public String setThemeName(String value)
	{
	    this._themeName = value;
	    return value;
	}
	public String getThemeName()
	{
	    return this._themeName;
	}
	
	/**
	 * Gets or sets Report+ version used to create the dashboard.
	 */
	private String _createdWith;
	public String setCreatedWith(String value)
	{
	    this._createdWith = value;
	    return value;
	}
	public String getCreatedWith()
	{
	    return this._createdWith;
	}
	
	/**
	 * Gets or sets Report+ version used to save the dashboard.
	 */
	private String _savedWith;
	public String setSavedWith(String value)
	{
	    this._savedWith = value;
	    return value;
	}
	public String getSavedWith()
	{
	    return this._savedWith;
	}
	
	/**
	 * Gets or sets the format version of dashboard model.
	 */
	private int _formatVersion;
	public int setFormatVersion(int value)
	{
	    this._formatVersion = value;
	    return value;
	}
	public int getFormatVersion()
	{
	    return this._formatVersion;
	}
	
	/**
	 * Gets or sets a value that indicates whether auto-layout is enabled for the dashboard.
	 */
	private boolean _useAutoLayout;
	public boolean setUseAutoLayout(boolean value)
	{
	    this._useAutoLayout = value;
	    return value;
	}
	public boolean getUseAutoLayout()
	{
	    return this._useAutoLayout;
	}
	
	/**
	 * Gets or sets the auto refresh interval.
	 */
	private Number _autoRefreshInterval;
	/**
	 * This is held as a Number rather than an int so it can be null. The JSON constructor fills it
	 * with loadOptionalInt and toJson writes it back with saveOptionalInt, so the two stay paired.
	 */
	public Number setAutoRefreshInterval(Number value)
	{
	    this._autoRefreshInterval = value;
	    return value;
	}
	public Number getAutoRefreshInterval()
	{
	    return this._autoRefreshInterval;
	}
	
	/**
	 * Gets or sets the value that contains the hash string of the password.
	 */
	private String _passwordHash;
	public String setPasswordHash(String value)
	{
	    this._passwordHash = value;
	    return value;
	}
	public String getPasswordHash()
	{
	    return this._passwordHash;
	}
	
	/**
	 * Gets or sets the value that contains dashboard's tags.
	 */
	private String _tags;
	public String setTags(String value)
	{
	    this._tags = value;
	    return value;
	}
	public String getTags()
	{
	    return this._tags;
	}
	
	/**
	 * Gets the collection of dashboard widgets.
	 */
	private ArrayList<Widget> _widgets;
	public ArrayList<Widget> setWidgets(ArrayList<Widget> value)
	{
	    this._widgets = value;
	    return value;
	}
	public ArrayList<Widget> getWidgets()
	{
	    return this._widgets;
	}
	
	/**
	 * Gets the collection of dashboard data sources.
	 */
	private ArrayList<BaseDataSource> _dataSources;
	public ArrayList<BaseDataSource> setDataSources(ArrayList<BaseDataSource> value)
	{
	    this._dataSources = value;
	    return value;
	}
	public ArrayList<BaseDataSource> getDataSources()
	{
	    return this._dataSources;
	}
	
	/**
	 * Gets the collection of all the global filters in the dashboard.
	 */
	private ArrayList<GlobalFilter> _globalFilters;
	public ArrayList<GlobalFilter> setGlobalFilters(ArrayList<GlobalFilter> value)
	{
	    this._globalFilters = value;
	    return value;
	}
	public ArrayList<GlobalFilter> getGlobalFilters()
	{
	    return this._globalFilters;
	}
	
	/**
	 * Gets the collection of dashboard Global variables.
	 */
	private ArrayList<GlobalVariable> _globalVariables;
	public ArrayList<GlobalVariable> setGlobalVariables(ArrayList<GlobalVariable> value)
	{
	    this._globalVariables = value;
	    return value;
	}
	public ArrayList<GlobalVariable> getGlobalVariables()
	{
	    return this._globalVariables;
	}
	
	/**
	 * This constructor creates a default DashboardModel model.
	 */
	public DashboardModel()
	{
	    // All four lists start empty rather than null, so callers can add to them or iterate over
	    // them on a new model without a null check.
	    this.setWidgets(new ArrayList<Widget>());
	    this.setDataSources(new ArrayList<BaseDataSource>());
	    this.setGlobalFilters(new ArrayList<GlobalFilter>());
	    this.setGlobalVariables(new ArrayList<GlobalVariable>());
	}
	
	/**
	 * This constructor creates a copy of the passed in DashboardModel instance.
	 * @param source The instance to clone.
	 */
	public DashboardModel(DashboardModel source)
	{
	    // Scalar and String values are copied directly. Each list is rebuilt through
	    // CloneListUtils into a new ArrayList created here, so the copy never holds the source's
	    // list objects. _modifiedOn and _isShared are not copied.
	    this.setTitle(source.getTitle());
	    this.setDescription(source.getDescription());
	    this.setThemeName(source.getThemeName());
	    this.setCreatedWith(source.getCreatedWith());
	    this.setSavedWith(source.getSavedWith());
	    this.setFormatVersion(source.getFormatVersion());
	    this.setUseAutoLayout(source.getUseAutoLayout());
	    this.setAutoRefreshInterval(source.getAutoRefreshInterval());
	    this.setPasswordHash(source.getPasswordHash());
	    this.setTags(source.getTags());
	    this.setWidgets(CloneListUtils.cloneList(source.getWidgets(), new ArrayList<Widget>()));
	    this.setDataSources(CloneListUtils.cloneList(source.getDataSources(), new ArrayList<BaseDataSource>()));
	    this.setGlobalFilters(CloneListUtils.cloneList(source.getGlobalFilters(), new ArrayList<GlobalFilter>()));
	    this.setGlobalVariables(CloneListUtils.cloneList(source.getGlobalVariables(), new ArrayList<GlobalVariable>()));
	}
	
	/**
	 * This constructor creates an instance and loads it with data passed in from the specified JSON.
	 *  @param source The JSON data.
	 */
	@SuppressWarnings("rawtypes")
	public DashboardModel(HashMap source)
	{
	    // _modifiedOn and _isShared are neither read here nor written by toJson, so they do not
	    // survive a JSON round trip.
	    this.setTitle(JsonUtility.loadString(source, "Title"));
	    this.setDescription(JsonUtility.loadString(source, "Description"));
	    this.setThemeName(JsonUtility.loadString(source, "ThemeName"));
	    this.setCreatedWith(JsonUtility.loadString(source, "CreatedWith"));
	    this.setSavedWith(JsonUtility.loadString(source, "SavedWith"));
	    this.setFormatVersion(JsonUtility.loadInt(source, "FormatVersion"));
	    this.setUseAutoLayout(JsonUtility.loadBool(source, "UseAutoLayout"));
	    this.setAutoRefreshInterval(JsonUtility.loadOptionalInt(source, "AutoRefreshInterval"));
	    this.setPasswordHash(JsonUtility.loadString(source, "PasswordHash"));
	    this.setTags(JsonUtility.loadString(source, "Tags"));
	    // Each list is created before its key is checked. A map without "Widgets" still yields an
	    // empty list, not null.
	    this.setWidgets(new ArrayList<Widget>());
	    if (JsonUtility.containsKey(source, "Widgets"))
	    {
	        ArrayList wnodes = NativeDataLayerUtility.getJsonList(source, "Widgets");
	        int wcount = wnodes.size();
	        for (int wtemp = 0; wtemp < wcount; wtemp++)
	        {
	            // Every widget entry becomes a Widget, with no null filtering, so the list keeps
	            // the JSON order and length.
	            HashMap wnode = NativeDataLayerUtility.getJsonObject(wnodes.get(wtemp));
	            this.getWidgets().add(new Widget(wnode));
	        }
	    }
	    this.setDataSources(new ArrayList<BaseDataSource>());
	    if (JsonUtility.containsKey(source, "DataSources"))
	    {
	        ArrayList dsnodes = NativeDataLayerUtility.getJsonList(source, "DataSources");
	        int dscount = dsnodes.size();
	        for (int dstemp = 0; dstemp < dscount; dstemp++)
	        {
	            HashMap dsnode = NativeDataLayerUtility.getJsonObject(dsnodes.get(dstemp));
	            // An entry for which fromJson returns null is skipped. The resulting list can then
	            // be shorter than the JSON array, and positions no longer line up with it.
	            BaseDataSource item = BaseDataSource.fromJson(dsnode);
	            if (item != null)
	            {
	                this.getDataSources().add(item);
	            }
	        }
	    }
	    this.setGlobalFilters(new ArrayList<GlobalFilter>());
	    if (JsonUtility.containsKey(source, "GlobalFilters"))
	    {
	        ArrayList hmnodes = NativeDataLayerUtility.getJsonList(source, "GlobalFilters");
	        int hmcount = hmnodes.size();
	        for (int hmtemp = 0; hmtemp < hmcount; hmtemp++)
	        {
	            HashMap hmnode = NativeDataLayerUtility.getJsonObject(hmnodes.get(hmtemp));
	            // Null results from GlobalFilter.fromJson are dropped, the same way as for data
	            // sources.
	            GlobalFilter item = GlobalFilter.fromJson(hmnode);
	            if (item != null)
	            {
	                this.getGlobalFilters().add(item);
	            }
	        }
	    }
	    this.setGlobalVariables(new ArrayList<GlobalVariable>());
	    if (JsonUtility.containsKey(source, "GlobalVariables"))
	    {
	        ArrayList gvnodes = NativeDataLayerUtility.getJsonList(source, "GlobalVariables");
	        int gvcount = gvnodes.size();
	        for (int gvtemp = 0; gvtemp < gvcount; gvtemp++)
	        {
	            // Global variables are built directly through the constructor, so no entry is
	            // filtered out.
	            this.getGlobalVariables().add(new GlobalVariable(NativeDataLayerUtility.getJsonObject(gvnodes.get(gvtemp))));
	        }
	    }
	}
	
	/**
	 * Gets a deep copy of this instance.
	 * @return Cloned instance.
	 */
	public Object clone()
	{
	    // This delegates to the copy constructor, so any new field must be copied there to be
	    // cloned.
	    return new DashboardModel(this);
	}
	
	/**
	 * Returns the contents of this instance in JSON format suitable for serialization.
	 * @return JSON object.
	 */
	@SuppressWarnings("rawtypes")
	public HashMap toJson()
	{
	    // These key names must match the ones read by the JSON constructor; otherwise a saved
	    // model loads with missing values.
	    HashMap target = new HashMap();
	    JsonUtility.saveObject(target, "Title", this.getTitle());
	    JsonUtility.saveObject(target, "Description", this.getDescription());
	    JsonUtility.saveObject(target, "ThemeName", this.getThemeName());
	    JsonUtility.saveObject(target, "CreatedWith", this.getCreatedWith());
	    JsonUtility.saveObject(target, "SavedWith", this.getSavedWith());
	    JsonUtility.saveInt(target, "FormatVersion", this.getFormatVersion());
	    JsonUtility.saveBool(target, "UseAutoLayout", this.getUseAutoLayout());
	    JsonUtility.saveOptionalInt(target, "AutoRefreshInterval", this.getAutoRefreshInterval());
	    JsonUtility.saveObject(target, "PasswordHash", this.getPasswordHash());
	    JsonUtility.saveObject(target, "Tags", this.getTags());
	    JsonUtility.saveContainer(target, "Widgets", this.getWidgets());
	    JsonUtility.saveContainer(target, "DataSources", this.getDataSources());
	    JsonUtility.saveContainer(target, "GlobalFilters", this.getGlobalFilters());
	    JsonUtility.saveContainer(target, "GlobalVariables", this.getGlobalVariables());
	    return target;
	}
	
	/**
	 * Creates an instance of this class from the specified JSON.
	 * @param source The JSON data.
	 */
	@SuppressWarnings("rawtypes")
	public static DashboardModel fromJson(HashMap source)
	{
	    return new DashboardModel(source);
	}
	
	private Calendar _modifiedOn;
	public Calendar setModifiedOn(Calendar value)
	{
	    this._modifiedOn = value;
	    return value;
	}
	public Calendar getModifiedOn()
	{
	    return this._modifiedOn;
	}
	
	/**
	 * Gets or sets a value indicating whether the dashboard is shared.
	 */
	private boolean _isShared;
	public boolean setIsShared(boolean value)
	{
	    this._isShared = value;
	    return value;
	}
	public boolean getIsShared()
	{
	    return this._isShared;
	}
	
	/**
	 * Returns the BaseDataSource object with the specified id from the Model. Returns null if it doesn't exist.
	 * @param id The ID for which the Data Source is to be found.
	 * @return The DataSource object with the specified ID.
	 */
	public BaseDataSource getDataSource(String id)
	{
	    // This is a linear scan, and the first data source whose id matches wins when ids repeat.
	    // A null id never matches, so null is returned.
	    for (int i = 0; i < this.getDataSources().size(); i++)
	    {
	        BaseDataSource ds = this.getDataSources().get(i);
	        if (ds.getId().equals(id))
	        {
	            return ds;
	        }
	    }
	    return null;
	}
	
	/**
	 * Returns a list of all DataSourceBasedGlobalFilters.
	 * @return List of the filters.
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList getDataSourceBasedGlobalFilters()
	{
	    // A new list is built on every call, keeping the original order. Changing it does not
	    // change the model's global filters.
	    ArrayList dataSourceBasedGlobalFilters = new ArrayList();
	    for (GlobalFilter gf : this.getGlobalFilters())
	    {
	        if (gf instanceof DataSourceBasedGlobalFilter)
	        {
	        	dataSourceBasedGlobalFilters.add(gf);
	        }
	    }
	    return dataSourceBasedGlobalFilters;
	}
}
