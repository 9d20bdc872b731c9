/*
 * Defines an annotation pinned to a data point. It keeps its target series, a series matcher, and
 * X and Y values as dependency properties, and each change callback passes the old and new values
 * to raisePropertyChanged under the property's name. fromJsonProps reads the matcher and
 * coordinates from JSON, and toJsonHelper writes them out, skipping unset values. ensureMatcher
 * connects the two ways of naming a series: when only a matcher is set, it looks for matching
 * series on a chart and binds the first one. X and Y default to NaN, which the JSON writer treats
 * as absent.
 */
package com.lorvotor.mobile.controls;

/**
 * An internal-only UserPointAnnotation whose external snapshot is an IgaUserPointAnnotation.
 */
class UserPointAnnotation extends UserBaseAnnotation {
	
	public static final String TargetSeriesPropertyName = "TargetSeries";
	/**
	 * Registered with a null default; the callback re-raises every change under
	 * TargetSeriesPropertyName so listeners see both the old and the new series.
	 */
	public static DependencyProperty targetSeriesProperty = DependencyProperty.register(
			TargetSeriesPropertyName, Series.class, 
			UserPointAnnotation.class, 
			new PropertyMetadata( null, new PropertyChangedCallback() { 
				@Override public void invoke(DependencyObject object, DependencyPropertyChangedEventArgs args) { 
					UserPointAnnotation annotation = (UserPointAnnotation)Caster.dynamicCast(object, UserPointAnnotation.class);
					annotation.raisePropertyChanged(TargetSeriesPropertyName, args.getOldValue(), args.getNewValue()); 
				} 
			} ));
		 
	public static final String TargetSeriesMatcherPropertyName = "TargetSeriesMatcher";
	public static DependencyProperty targetSeriesMatcherProperty = DependencyProperty.register(
			TargetSeriesMatcherPropertyName, SeriesMatcher.class, 
			UserPointAnnotation.class, 
			new PropertyMetadata( null, new PropertyChangedCallback() { 
				@Override public void invoke(DependencyObject object, DependencyPropertyChangedEventArgs args) { 
					UserPointAnnotation annotation = (UserPointAnnotation)Caster.dynamicCast(object, UserPointAnnotation.class);
					annotation.raisePropertyChanged(TargetSeriesMatcherPropertyName, args.getOldValue(), args.getNewValue()); 
				} 
			} ));
	
	public static final String XValuePropertyName = "XValue";
	/**
	 * NaN is the default and stands for no value, because toJsonHelper leaves out the xValue key
	 * while the value is NaN; yValue works the same way.
	 */
	public static DependencyProperty xValueProperty = DependencyProperty.register(
			XValuePropertyName, Double.class, 
			UserPointAnnotation.class, 
			new PropertyMetadata( Double.NaN, new PropertyChangedCallback() { 
				@Override public void invoke(DependencyObject object, DependencyPropertyChangedEventArgs args) { 
					UserPointAnnotation annotation = (UserPointAnnotation)Caster.dynamicCast(object, UserPointAnnotation.class);
					annotation.raisePropertyChanged(XValuePropertyName, args.getOldValue(), args.getNewValue()); 
				} 
			} ));

	public static final String YValuePropertyName = "YValue";
	public static DependencyProperty yValueProperty = DependencyProperty.register(
			YValuePropertyName, Double.class, 
			UserPointAnnotation.class, 
			new PropertyMetadata( Double.NaN, new PropertyChangedCallback() { 
				@Override public void invoke(DependencyObject object, DependencyPropertyChangedEventArgs args) { 
					UserPointAnnotation annotation = (UserPointAnnotation)Caster.dynamicCast(object, UserPointAnnotation.class);
					annotation.raisePropertyChanged(YValuePropertyName, args.getOldValue(), args.getNewValue()); 
				} 
			} ));
		 
	
	/**
	 * Constructor for UserPointAnnotation
	 */
	public UserPointAnnotation() {
		// Each instance starts with POINT as its data target before any property or JSON values
		// are applied.
		this.setDataTarget( UserAnnotationTarget.POINT );
	}
	
	@Override
	public void fromJsonProps(JsonDictionaryObject json) {
		// The base class's properties are read first, and only the point-specific keys follow.
		super.fromJsonProps(json);
		if (json.containsKey("targetSeriesMatcher"))
		{
			// A targetSeriesMatcher entry that is not a JSON dictionary is ignored, and the
			// current matcher stays in place.
			if(Caster.dynamicCast(json.getItem("targetSeriesMatcher"), JsonDictionaryObject.class) != null) {
				this.setTargetSeriesMatcher(SeriesMatcher.fromJsonHelper(Caster.dynamicCast(json.getItem("targetSeriesMatcher"), JsonDictionaryObject.class)));
			}
		}
		// A missing or non-numeric key leaves the current value, so on a fresh instance JSON
		// without xValue keeps NaN.
		if (json.hasNumber("xValue")) {this.setXValue(json.getNumber("xValue"));}
		if (json.hasNumber("yValue")) {this.setYValue(json.getNumber("yValue"));}
	}

	@Override
	public JsonDictionaryObject toJsonHelper() {
		JsonDictionaryObject json = super.toJsonHelper();
		SeriesMatcher matcher = null;
	
		// An explicit matcher takes precedence. Only when none is set does a bound series supply
		// one through resolveValidMatcher, so a series set directly is still written as a matcher.
		// When neither is set, no targetSeriesMatcher key is written.
		if (this.getTargetSeriesMatcher() == null && this.getTargetSeries() != null) {
			matcher = this.getTargetSeries().resolveValidMatcher();
		}
		else if (this.getTargetSeriesMatcher() != null) {
			matcher = this.getTargetSeriesMatcher();
		}
		if (matcher != null)
			json.setItem("targetSeriesMatcher", matcher.toJsonHelper());
		// Each coordinate is wrapped as a NUMBER_VALUE entry, so x = 3.5 writes xValue as 3.5,
		// while NaN writes nothing.
		if (!(Double.isNaN(this.getXValue()))) {json.setItem("xValue", (new Object() {public JsonDictionaryValue invoke() {JsonDictionaryValue vv = new JsonDictionaryValue();vv.setType(JsonDictionaryValueType.NUMBER_VALUE);vv.setValue(UserPointAnnotation.this.getXValue());return vv;}}.invoke()));}
		if (!(Double.isNaN(this.getYValue()))) {json.setItem("yValue", (new Object() {public JsonDictionaryValue invoke() {JsonDictionaryValue vv = new JsonDictionaryValue();vv.setType(JsonDictionaryValueType.NUMBER_VALUE);vv.setValue(UserPointAnnotation.this.getYValue());return vv;}}.invoke()));}
		return json;
	}

	
	public Series setTargetSeries( Series value ) { setValue(targetSeriesProperty, value); return value; }
	public Series getTargetSeries() { return ((Series)getValue(targetSeriesProperty)); }
	
	public SeriesMatcher setTargetSeriesMatcher( SeriesMatcher value ) { setValue(targetSeriesMatcherProperty, value); return value; }
	public SeriesMatcher getTargetSeriesMatcher() { return (SeriesMatcher)getValue(targetSeriesMatcherProperty); }
	
	

	@Override
	public void ensureMatcher(SeriesViewer chart)
	{
		// Runs only when a matcher is present and no series is bound yet, so a series that was set
		// directly is never replaced.
		if (this.getTargetSeriesMatcher() != null && this.getTargetSeries() == null) {
			Series[] matches = SeriesMatcherHelper.findMatches
					(chart, this.getTargetSeriesMatcher());
			if (matches != null && matches.length > 0)
			{
				// With several matches, the first element of the returned array is used; a null or
				// empty result leaves the series unset, so a later call can try again.
				this.setTargetSeries(matches[0]);
			}
		}
	}
	
	public double setXValue( double value ) { setValue(xValueProperty, value); return value; }
	/**
	 * Unboxes the Double stored under xValueProperty; setXValue always stores a boxed primitive
	 * double.
	 */
	public double getXValue() { return ((Double)getValue(xValueProperty)).doubleValue(); }

	public double setYValue( double value ) { setValue(yValueProperty, value); return value; }
	public double getYValue() { return ((Double)getValue(yValueProperty)).doubleValue(); }
	
	/**
	 * Creates a new instance of the external (annotations) IgaUserPointAnnotation
	 */
	@Override Object _createExternal() { return new IgaUserPointAnnotation(); }

}
