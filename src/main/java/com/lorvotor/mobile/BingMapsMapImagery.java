/*
 * Holds Bing Maps tile imagery settings on top of GeographicMapImagery. Every setter marks its
 * property dirty before storing the value, and serializeCore writes only marked properties under
 * camel-case keys after whatever the superclass adds. requestMapSettings changes nothing locally;
 * it sends a parameterless call up the parent chain, so it throws UnsupportedOperationException
 * until the object is attached.
 */
package com.lorvotor.mobile;

public class BingMapsMapImagery extends GeographicMapImagery
{

	private boolean _isInitialized;

	public boolean getIsInitialized() {return _isInitialized;}
	/**
	 * markDirty only sets flags and clears cached JSON up the chain, so calling it before the
	 * assignment does no harm; the new value is read when serialize next rebuilds.
	 */
	public void setIsInitialized(boolean value) {markDirty("IsInitialized"); _isInitialized = value;}
	private boolean _isDeferredLoad;

	public boolean getIsDeferredLoad() {return _isDeferredLoad;}
	public void setIsDeferredLoad(boolean value) {markDirty("IsDeferredLoad"); _isDeferredLoad = value;}
	private String _tilePath;

	public String getTilePath() {return _tilePath;}
	public void setTilePath(String value) {markDirty("TilePath"); _tilePath = value;}
	private String _actualTilePath;

	public String getActualTilePath() {return _actualTilePath;}
	public void setActualTilePath(String value) {markDirty("ActualTilePath"); _actualTilePath = value;}
	private String[] _subDomains;

	public String[] getSubDomains() {return _subDomains;}
	/**
	 * The array is stored by reference and the getter returns that same array, so element changes
	 * made through it are not marked and show up only when a later mark triggers a rebuild.
	 */
	public void setSubDomains(String[] value) {markDirty("SubDomains"); _subDomains = value;}
	private String[] _actualSubDomains;

	public String[] getActualSubDomains() {return _actualSubDomains;}
	public void setActualSubDomains(String[] value) {markDirty("ActualSubDomains"); _actualSubDomains = value;}
	private String _bingImageryRestUri;

	public String getBingImageryRestUri() {return _bingImageryRestUri;}
	public void setBingImageryRestUri(String value) {markDirty("BingImageryRestUri"); _bingImageryRestUri = value;}
	private String _actualBingImageryRestUri;

	public String getActualBingImageryRestUri() {return _actualBingImageryRestUri;}
	public void setActualBingImageryRestUri(String value) {markDirty("ActualBingImageryRestUri"); _actualBingImageryRestUri = value;}
	private String _cultureName;

	public String getCultureName() {return _cultureName;}
	public void setCultureName(String value) {markDirty("CultureName"); _cultureName = value;}
	private String _apiKey;

	public String getApiKey() {return _apiKey;}
	public void setApiKey(String value) {markDirty("ApiKey"); _apiKey = value;}
	private BingMapsImageryStyle _imageryStyle;

	public BingMapsImageryStyle getImageryStyle() {return _imageryStyle;}
	public void setImageryStyle(BingMapsImageryStyle value) {markDirty("ImageryStyle"); _imageryStyle = value;}


	public void requestMapSettings()
	{
		invokeMethod("requestMapSettings", new Object[] {
		}, new String[] {
		});
	}


	/**
	 * Because flags are never cleared, each rebuild repeats every property set so far. Example:
	 * after setApiKey("k") and setTilePath("t") the output carries name, tilePath and apiKey,
	 * while properties never set are omitted rather than written as null.
	 */
	public void serializeCore(RendererSerializer src)
	{
		super.serializeCore(src);

		if(isDirty("IsInitialized"))
		{
			src.addBooleanProp("isInitialized", _isInitialized);
		}

		if(isDirty("IsDeferredLoad"))
		{
			src.addBooleanProp("isDeferredLoad", _isDeferredLoad);
		}

		if(isDirty("TilePath"))
		{
			src.addStringProp("tilePath", _tilePath);
		}

		if(isDirty("ActualTilePath"))
		{
			src.addStringProp("actualTilePath", _actualTilePath);
		}

		if(isDirty("SubDomains"))
		{
			src.addArrayProp("subDomains", _subDomains);
		}

		if(isDirty("ActualSubDomains"))
		{
			src.addArrayProp("actualSubDomains", _actualSubDomains);
		}

		if(isDirty("BingImageryRestUri"))
		{
			src.addStringProp("bingImageryRestUri", _bingImageryRestUri);
		}

		if(isDirty("ActualBingImageryRestUri"))
		{
			src.addStringProp("actualBingImageryRestUri", _actualBingImageryRestUri);
		}

		if(isDirty("CultureName"))
		{
			src.addStringProp("cultureName", _cultureName);
		}

		if(isDirty("ApiKey"))
		{
			src.addStringProp("apiKey", _apiKey);
		}

		if(isDirty("ImageryStyle"))
		{
			src.addEnumProp("imageryStyle", _imageryStyle);
		}

	}


	/**
	 * No named children exist here, so lookup always returns null.
	 */
	public Object findByName(String name)
	{
		return null;
	}

	protected String getType()
	{
		return "BingMapsMapImagery";
	}
}
