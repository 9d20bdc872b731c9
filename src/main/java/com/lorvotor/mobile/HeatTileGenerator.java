package com.lorvotor.mobile;

/**
 * Specifies a template for properties used to render map tiles using a default implementation. 
 */
public class HeatTileGenerator extends BaseRendererElement implements TileGenerator
{
	/**
	* An array of the Y axis values used for the event data points on an Y axis [REQUIRED].
	*/
	public double[] getYValues()
	{
		return _yValues;
	}
	public void setYValues(double[] yValues)
	{
		markDirty("YValues");
		_yValues = yValues;
	}
	private double[] _yValues;

	/**
	* An array of the X axis values used for the event data points on an X axis [REQUIRED].
	*/
	public double[] getXValues()
	{
		return _xValues;
	}
	public void setXValues(double[] xValues)
	{
		markDirty("XValues");
		_xValues = xValues;
	}
	private double[] _xValues;

	/**
	* An optional array of the values for the event data points [OPTIONAL].If specified, the heat data is calculated from this field.If not present, the density of the data determines its heat.
	*/
	public double[] getValues()
	{
		return _values;
	}
	public void setValues(double[] values)
	{
		markDirty("Values");
		_values = values;
	}
	private double[] _values;

	/**
	* Minimum color OPTIONAL Color for minimum intensity.
	*/
	public int getMinimumColor()
	{
		return _minimumColor;
	}
	public void setMinimumColor(int minimumColor)
	{
		markDirty("MinimumColor");
		_minimumColor = minimumColor;
	}
	private int _minimumColor;

	/**
	* maximumColor OPTIONAL Color for maximum intensity.
	*/
	public int getMaximumColor()
	{
		return _maximumColor;
	}
	public void setMaximumColor(int maximumColor)
	{
		markDirty("MaximumColor");
		_maximumColor = maximumColor;
	}
	private int _maximumColor;

	/**
	* Array of colors indicating core scale colors color base on intensity [OPTIONAL], if not set will use minimum color and maximum color only.
	*/
	public int[] getScaleColors()
	{
		return _scaleColors;
	}
	public void setScaleColors(int[] scaleColors)
	{
		markDirty("ScaleColors");
		_scaleColors = scaleColors;
	}
	private int[] _scaleColors;

	/**
	* Array of offsets for read colors OPTIONAL, if not set will use minimum color and maximum color only.
	*/
	public double[] getScaleColorOffsets()
	{
		return _scaleColorOffsets;
	}
	public void setScaleColorOffsets(double[] scaleColorOffsets)
	{
		markDirty("ScaleColorOffsets");
		_scaleColorOffsets = scaleColorOffsets;
	}
	private double[] _scaleColorOffsets;

	/**
	* Value describing the blur radius in pixels [OPTIONAL].
	*/
	public double getBlurRadius()
	{
		return _blurRadius;
	}
	public void setBlurRadius(double blurRadius)
	{
		markDirty("BlurRadius");
		_blurRadius = blurRadius;
	}
	private double _blurRadius;

	/**
	* Value describing the maximum blur radius in pixels [OPTIONAL].
	*/
	public double getMaxBlurRadius()
	{
		return _maxBlurRadius;
	}
	public void setMaxBlurRadius(double maxBlurRadius)
	{
		markDirty("MaxBlurRadius");
		_maxBlurRadius = maxBlurRadius;
	}
	private double _maxBlurRadius;

	/**
	* Should blur radius adjust for zoom level [OPTIONAL].
	*/
	public boolean getUseBlurRadiusAdjustedForZoom()
	{
		return _useBlurRadiusAdjustedForZoom;
	}
	public void setUseBlurRadiusAdjustedForZoom(boolean useBlurRadiusAdjustedForZoom)
	{
		markDirty("UseBlurRadiusAdjustedForZoom");
		_useBlurRadiusAdjustedForZoom = useBlurRadiusAdjustedForZoom;
	}
	private boolean _useBlurRadiusAdjustedForZoom;

	/**
	* Should Min and Max used for color be calculated globally on entire data set [OPTIONAL], if not it calculated based on visible data to viewport.
	*/
	public boolean getUseGlobalMinMax()
	{
		return _useGlobalMinMax;
	}
	public void setUseGlobalMinMax(boolean useGlobalMinMax)
	{
		markDirty("UseGlobalMinMax");
		_useGlobalMinMax = useGlobalMinMax;
	}
	private boolean _useGlobalMinMax;

	/**
	* is global heat values adjusted for Zoom level [OPTIONAL].
	*/
	public boolean getUseGlobalMinMaxAdjustedForZoom()
	{
		return _useGlobalMinMaxAdjustedForZoom;
	}
	public void setUseGlobalMinMaxAdjustedForZoom(boolean useGlobalMinMaxAdjustedForZoom)
	{
		markDirty("UseGlobalMinMaxAdjustedForZoom");
		_useGlobalMinMaxAdjustedForZoom = useGlobalMinMaxAdjustedForZoom;
	}
	private boolean _useGlobalMinMaxAdjustedForZoom;

	/**
	* Value used to indicate the minimum heat value [OPTIONAL].
	*/
	public double getMinimumValue()
	{
		return _minimumValue;
	}
	public void setMinimumValue(double minimumValue)
	{
		markDirty("MinimumValue");
		_minimumValue = minimumValue;
	}
	private double _minimumValue;

	/**
	* Value used to indicate the maximum heat value [OPTIONAL].
	*/
	public double getMaximumValue()
	{
		return _maximumValue;
	}
	public void setMaximumValue(double maximumValue)
	{
		markDirty("MaximumValue");
		_maximumValue = maximumValue;
	}
	private double _maximumValue;

	/**
	* Value used to indicate the logarithm base to use for the heat values when using a log scale. Only applicable to SequentialSpectrum. [OPTIONAL].
	*/
	public double getLogarithmBase()
	{
		return _logarithmBase;
	}
	public void setLogarithmBase(double logarithmBase)
	{
		markDirty("LogarithmBase");
		_logarithmBase = logarithmBase;
	}
	private double _logarithmBase;

	/**
	* Should a Logarithmic scale be used to pick values for color. Only applicable to SequentialSpectrum [OPTIONAL].
	*/
	public boolean getUseLogarithmicScale()
	{
		return _useLogarithmicScale;
	}
	public void setUseLogarithmicScale(boolean useLogarithmicScale)
	{
		markDirty("UseLogarithmicScale");
		_useLogarithmicScale = useLogarithmicScale;
	}
	private boolean _useLogarithmicScale;

	/**
	* Used to indicate if web workers should be used to render the tiles.
	*/
	public boolean getUseWebWorkers()
	{
		return _useWebWorkers;
	}
	public void setUseWebWorkers(boolean useWebWorkers)
	{
		markDirty("UseWebWorkers");
		_useWebWorkers = useWebWorkers;
	}
	private boolean _useWebWorkers;

	/**
	* The path where the worker script exists. Should specify whole path.
	*/
	public String getWebWorkerScriptPath()
	{
		return _webWorkerScriptPath;
	}
	public void setWebWorkerScriptPath(String webWorkerScriptPath)
	{
		markDirty("WebWorkerScriptPath");
		_webWorkerScriptPath = webWorkerScriptPath;
	}
	private String _webWorkerScriptPath;

	/**
	* A reference to the web worker being used.
	*/
	public Object getWebWorkerInstance()
	{
		return _webWorkerInstance;
	}
	public void setWebWorkerInstance(Object webWorkerInstance)
	{
		final HeatTileGenerator self = this;
		Object _oldWebWorkerInstance = _webWorkerInstance;

		markDirty("WebWorkerInstance");

			_webWorkerInstance = webWorkerInstance;

			onRefChanged("WebWorkerInstance", _oldWebWorkerInstance, webWorkerInstance, false, new IOnRefChanged() { @Override
								public void refChanged(String newRef, Object oldObject, Object newObject)
								{
									self._webWorkerInstanceRef = newRef;
									self.markDirty("WebWorkerInstanceRef");
								}});

	}
	public void setWebWorkerInstanceScript( String instanceScript)
	{
		final HeatTileGenerator self = this;
		Object _oldWebWorkerInstance = _webWorkerInstance;

		markDirty("WebWorkerInstance");

			onRefChanged("WebWorkerInstance", _oldWebWorkerInstance, instanceScript, true, new IOnRefChanged() { @Override
								public void refChanged(String newRef, Object oldObject, Object newObject)
								{
									self._webWorkerInstanceRef = newRef;
									self.markDirty("WebWorkerInstanceRef");
								}});
	}
	private Object _webWorkerInstance;
	private String _webWorkerInstanceRef;

	

	/**
	* Invokes destroy on the renderer-side object.
	*/
	public void destroy( )
	{
		Object[] args = {
		};

		String[] typeArgs = {
		};

		this.invokeMethod("destroy", args, typeArgs);
	}



	/**
	* Converts the target Renderer object to a hash object
	*/
	@Override
	public void serializeCore(RendererSerializer obj)
	{
		super.serializeCore(obj);

		if (isDirty("YValues"))
			obj.addDoubleArrayProp("yValues", _yValues);

		if (isDirty("XValues"))
			obj.addDoubleArrayProp("xValues", _xValues);

		if (isDirty("Values"))
			obj.addDoubleArrayProp("values", _values);

		if (isDirty("MinimumColor"))
			obj.addColorProp("minimumColor", _minimumColor);

		if (isDirty("MaximumColor"))
			obj.addColorProp("maximumColor", _maximumColor);

		if (isDirty("ScaleColors"))
			obj.addColorArrayProp("scaleColors", _scaleColors);

		if (isDirty("ScaleColorOffsets"))
			obj.addDoubleArrayProp("scaleColorOffsets", _scaleColorOffsets);

		if (isDirty("BlurRadius"))
			obj.addNumberProp("blurRadius", _blurRadius);

		if (isDirty("MaxBlurRadius"))
			obj.addNumberProp("maxBlurRadius", _maxBlurRadius);

		if (isDirty("UseBlurRadiusAdjustedForZoom"))
			obj.addBooleanProp("useBlurRadiusAdjustedForZoom", _useBlurRadiusAdjustedForZoom);

		if (isDirty("UseGlobalMinMax"))
			obj.addBooleanProp("useGlobalMinMax", _useGlobalMinMax);

		if (isDirty("UseGlobalMinMaxAdjustedForZoom"))
			obj.addBooleanProp("useGlobalMinMaxAdjustedForZoom", _useGlobalMinMaxAdjustedForZoom);

		if (isDirty("MinimumValue"))
			obj.addNumberProp("minimumValue", _minimumValue);

		if (isDirty("MaximumValue"))
			obj.addNumberProp("maximumValue", _maximumValue);

		if (isDirty("LogarithmBase"))
			obj.addNumberProp("logarithmBase", _logarithmBase);

		if (isDirty("UseLogarithmicScale"))
			obj.addBooleanProp("useLogarithmicScale", _useLogarithmicScale);

		if (isDirty("UseWebWorkers"))
			obj.addBooleanProp("useWebWorkers", _useWebWorkers);

		if (isDirty("WebWorkerScriptPath"))
			obj.addStringProp("webWorkerScriptPath", _webWorkerScriptPath);

		if (isDirty("WebWorkerInstanceRef"))
			obj.addStringProp("webWorkerInstanceRef", _webWorkerInstanceRef);
	}

	protected String getType() { return "HeatTileGenerator"; }

	public Object findByName(String name)
	{
		return null;
	}
}
