package com.lorvotor.mobile.controls;

/**
 * A simple type of rule that causes a 
 * data series added for each numeric property in the given data source.
 */
public class SimplePieSeriesRule 
	implements DataSeriesAdapterRule
{
	public SimplePieSeriesRule ()
	{
		// set up defaults

		this.setPriority(10);
		
		// The 50000 threshold is passed to the analyzer by both category lookups and
		// getPrimaryAxisLabelsStrings as the limit for its distinct-value checks.
		this.setDistinctCheckThreshold(50000);
		
		this.setUseColumnThreshold(30);
	}
	
	private int _priority;
	/**
	 * get and set the priority of multiples in the built in rules.
	 * These multiples must be applied to all the results from each rule.
	 */
	public int setPriority(int value)
	{
		_priority = value;
		return value;
	}

	/**
	 * gets priority from rule.
	 */
	@Override
	public int getPriority()
	{
		return _priority;
	}
	
	/**
	 * Holds the fitness from the latest getPrimaryAxisLabelsString call and stays 1.0 until that
	 * runs. evaluate calls it first, so it scales by the fitness of the category it chose.
	 */
	private double _categoryStringFitness = 1.0;

	private int _useColumnThreshold;
	/**
	 * A special threshhold value.
	 */
	public int setUseColumnThreshold(int value)
	{
		_useColumnThreshold = value;
		return value;
	}

	public int getUseColumnThreshold()
	{
		return _useColumnThreshold;
	}

	private int _distinctCheckThreshold;
	/**
	 * The maximum size collection to compare against to check if data is distinct.  All data is distinct if fewer than this many items.
	 */
	public int setDistinctCheckThreshold(int value)
	{
		_distinctCheckThreshold = value;
		return value;
	}

	public int getDistinctCheckThreshold()
	{
		return _distinctCheckThreshold;
	}
	
	/**
	 * Run rule evaluation.<br>
	 * Each new item to create should be added to "context", with "this", representing this rule, as the source of the item.
	 */
	@Override
	public void evaluate(DataSeriesAdapterRunContext context)
	{
		// first determine the category property name, if any

		String categoryString = getPrimaryAxisLabelsString(context);

		// Priority scale for every series this run creates. It starts at 1.0 and changes only when
		// the context asks for fitness-based priorities.
		double priorityMultiple = 1.0;

		if (context.getAdjustPrioritiesBasedOnFitness())
		{
			priorityMultiple *= _categoryStringFitness;
		}

		// next, look for any planned series items

		String[] plannedSeriesProperties;
		// try to get the properties that have the PrimarySeriesValue intent applied to them
		plannedSeriesProperties = context.getAnalyzer().getAllPropertiesWithIntent(DataSeriesIntent.PRIMARY_SERIES_VALUE.toString());

		// An empty intent list is turned into null so the next check falls back to all numeric
		// properties.
		if (plannedSeriesProperties.length <= 0)
		{
			plannedSeriesProperties = null;
		}

		if (plannedSeriesProperties == null)
		{
			// if there were none, generate all of the possible series items

			plannedSeriesProperties = context.getAnalyzer().getAllNumericProperties();
		}

		// With no value properties at all, no series is added.
		if (plannedSeriesProperties != null && 
			plannedSeriesProperties.length != 0)
		{

			int itemCount = context.getCurrentDataSource().getActualCount();

			// The 1.1 bonus applies only with exactly one value property, 2 to 11 items and a
			// column with diverse values. With fitness 0.7 the scale becomes 0.7 × 1.1 = 0.77.
			if (context.getAdjustPrioritiesBasedOnFitness() &&
				(plannedSeriesProperties.length > 0 && plannedSeriesProperties.length < 2 && itemCount > 1 && itemCount < 12) && 
				this.pieChartIsSuitable(plannedSeriesProperties[0], context))
			{
				priorityMultiple *= 1.1;
			}

			// generate a series for each property

			for (int i = 0; i < plannedSeriesProperties.length; i++)
			{
				// The category property is skipped as a value, except when it is the only
				// candidate. A single numeric column therefore still yields a pie.
				if (!StringHelper.areEqual(plannedSeriesProperties[i], categoryString) || plannedSeriesProperties.length <= 1)
				{
					String[] seriesProps = new String[1];
					seriesProps[0] = plannedSeriesProperties[i];
					String approvedTitle = null;
					approvedTitle = context.getAnalyzer().getTitleString(null, seriesProps);

					DataSeries newSeries = new DataSeries();

					DataSeriesMemberPathHint seriesHint = new DataSeriesMemberPathHint();
					seriesHint.setIntent(DataSeriesIntent.PRIMARY_SERIES_VALUE);
					seriesHint.setPath(plannedSeriesProperties[i]);

					DataSeriesMemberPathHint labelsHint = new DataSeriesMemberPathHint();
					labelsHint.setIntent(DataSeriesIntent.AXIS_LABEL_VALUE);
					labelsHint.setPath(categoryString);

					newSeries.addMemberPathHint(seriesHint);
					newSeries.addMemberPathHint(labelsHint);

					// apply the pie series type

					newSeries.setSuggestedSeries(DataSeriesType.PIE);

					this.fallbackTypeIfUnsupported(newSeries, context);

					newSeries.setSuggestedPrimaryAxis(DataSeriesAxisType.PROPORTIONAL_CATEGORY_ANGLE);
					newSeries.setSuggestedSecondaryAxis(DataSeriesAxisType.RADIAL_LINEAR);

					newSeries.setName(plannedSeriesProperties[i]);

					if (approvedTitle != null)
					{
						newSeries.setTitle(approvedTitle);
					}
					else 
					{
						// make up a title

						newSeries.setTitle(plannedSeriesProperties[i]);

						// Without an analyzer title, the property name is used with its
						// camel-cased words expanded.
						newSeries.setTitle(context.getAnalyzer().expandCamelCasedWords(newSeries.getTitle()));
					}

					if (context.getAdjustPrioritiesBasedOnFitness())
					{
						// Math.round on a double gives a long, hence the int cast. With priority
						// 10 and scale 0.77, 7.7 rounds to 8. When priorities are not adjusted,
						// this method leaves the series priority unset.
						newSeries.setPriority((int)(Math.round(getPriority() * priorityMultiple))); // could be lesser or worse priority depending on fitness numbers
					}

					// finally, inform the caller about the new series
					context.addDataSeries(newSeries, this);
				}
			}
		}
	}

	/**
	 * A pie counts as suitable only when the numeric column has diverse values.
	 */
	private boolean pieChartIsSuitable(String property, DataSeriesAdapterRunContext context)
	{
		boolean hasDiverseNumbers = context.getAnalyzer().numericColumnHasDiverseValues(property);
		return hasDiverseNumbers;
	}

	private void fallbackTypeIfUnsupported(DataSeries series, DataSeriesAdapterRunContext context)
	{
	}

	@Override
	public String[] getAdditionalValuePropertyStrings(DataSeriesAdapterRunContext context)
	{
		return null;
	}

	@Override
	public String[] getPrimaryAxisLabelsStrings(DataSeriesAdapterRunContext context)
	{
		DataSeriesDataProviderAnalyzer analyzer = context.getAnalyzer();

		String[] tempData;

		tempData = analyzer.getAllPropertiesWithIntent(DataSeriesIntent.AXIS_LABEL_VALUE.toString());

		// Hinted label properties win outright. They are registered as STRING1 and returned
		// without looking at other candidates.
		if (tempData.length > 0)
		{
			for (int i = 0; i < tempData.length; i++)
			{
				context.addProperty(context.getCurrentPath(), tempData[i], DataSeriesPropertyType.STRING1);
			}

			return tempData;
		}

		// if there is no axis label property hint, pick the best category from just String, DateTime, or small int sets

		String[] stringProperties = analyzer.getAllStringProperties();
		String[] dateTimeProperties = analyzer.getAllDateTimeProperties();
		String[] smallIntProperties = analyzer.getAllDistinctMonotonicNumericProperties(getDistinctCheckThreshold());

		// The set drops properties that appear in more than one list, so each one is returned
		// once. The array order follows the set's enumeration, not the order they were added.
		HashSet__1<String> approvedProperties = new HashSet__1<String>(new TypeInfo(String.class));

		for (int i = 0; i < stringProperties.length; i++)
		{
			String stringProperty = stringProperties[i];
			approvedProperties.add(stringProperty);

			context.addProperty(context.getCurrentPath(), stringProperty, DataSeriesPropertyType.STRING1);
		}

		for (int i = 0; i < dateTimeProperties.length; i++)
		{
			String dateTimeProperty = dateTimeProperties[i];
			approvedProperties.add(dateTimeProperty);

			context.addProperty(context.getCurrentPath(), dateTimeProperty, DataSeriesPropertyType.DATE_TIME);
		}

		for (int i = 0; i < smallIntProperties.length; i++)
		{
			String intProperty = smallIntProperties[i];
			approvedProperties.add(intProperty);

			context.addProperty(context.getCurrentPath(), intProperty, DataSeriesPropertyType.NUMERIC);
		}

		// Excluded properties are still registered and offered as candidates, with the same types
		// as the approved ones.
		String[] disapprovedStringProperties = analyzer.getAllExcludedStringProperties();
		String[] disapprovedDateTimeProperties = analyzer.getAllExcludedDateTimeProperties();
		String[] disapprovedSmallIntProperties = analyzer.getAllExcludedDistinctMonotonicNumericProperties(getDistinctCheckThreshold());

		for (int i = 0; i < disapprovedStringProperties.length; i++)
		{
			String stringProperty = disapprovedStringProperties[i];
			approvedProperties.add(stringProperty);

			context.addProperty(context.getCurrentPath(), stringProperty, DataSeriesPropertyType.STRING1);
		}

		for (int i = 0; i < disapprovedDateTimeProperties.length; i++)
		{
			String dateTimeProperty = disapprovedDateTimeProperties[i];
			approvedProperties.add(dateTimeProperty);

			context.addProperty(context.getCurrentPath(), dateTimeProperty, DataSeriesPropertyType.DATE_TIME);
		}

		for (int i = 0; i < disapprovedSmallIntProperties.length; i++)
		{
			String intProperty = disapprovedSmallIntProperties[i];
			approvedProperties.add(intProperty);

			context.addProperty(context.getCurrentPath(), intProperty, DataSeriesPropertyType.NUMERIC);
		}

		// The array is sized to the distinct count, so the enumeration fills it exactly.
		String[] returnValue = new String[approvedProperties.getCount()];

		int propertyIndex = 0;

		IEnumerator__1<String> enumerator = approvedProperties.getEnumerator();

		while (enumerator.moveNext())
		{
			returnValue[propertyIndex] = enumerator.getCurrent();

			propertyIndex++;
		}

		return returnValue;
	}

	@Override
	public String getPrimaryAxisLabelsString(DataSeriesAdapterRunContext context)
	{
		DataSeriesDataProviderAnalyzer analyzer = context.getAnalyzer();
		int distinctCheckThreshold = getDistinctCheckThreshold();
		ByRefParam<Double> fitness = new ByRefParam<Double>(1.0);
		String returnVal = getPrimaryAxisLabelsStringHelper(analyzer, distinctCheckThreshold, fitness);
		// Cached so that evaluate can scale series priority by how good this category choice was.
		_categoryStringFitness = fitness.value.doubleValue();

		return returnVal;
	}

	/**
	 * Preference order and fitness: a hinted label (fitness left as passed in), a distinct string
	 * (1.0), an evenly spaced distinct monotonic number (0.8), a distinct monotonic number (0.7),
	 * a distinct date-time (0.6), and finally the first string property (0.6).
	 */
	public static String getPrimaryAxisLabelsStringHelper(DataSeriesDataProviderAnalyzer analyzer, int distinctThreshold, ByRefParam<Double> fitness)
	{
		String[] tempData = analyzer.getAllPropertiesWithIntent(DataSeriesIntent.AXIS_LABEL_VALUE.toString());

		if (tempData.length > 0)
		{
			// Returns before fitness is written, so the caller's initial value stands.
			return tempData [0];
		}

		// if there is no axis label property hint, pick the best category from just String, DateTime, or small int sets

		String stringProperty = analyzer.getFirstDistinctStringProperty(distinctThreshold);
		fitness.value = 1.0;
		if (stringProperty != null)
		{
			fitness.value = 1.0;
			return stringProperty;
		}

		String intPropEvenSpacing = analyzer.getFirstDistinctMonotonicNumericPropertyWithEvenSpacing(distinctThreshold);

		if (intPropEvenSpacing != null)
		{
			fitness.value = 0.8;
			return intPropEvenSpacing;
		}

		String intProp = analyzer.getFirstDistinctMonotonicNumericProperty(distinctThreshold);

		if (intProp != null)
		{
			fitness.value = 0.7;
			return intProp;
		}

		String dateTimeProperty = analyzer.getFirstDistinctDateTimeProperty(distinctThreshold);

		if (dateTimeProperty != null)
		{
			fitness.value = 0.6;
			return dateTimeProperty;
		}

		fitness.value = 0.6;
		return analyzer.getFirstStringProperty();
	}
	
	/**
	 * Same choice as getPrimaryAxisLabelsString, but the fitness is discarded and the cached field
	 * is not touched.
	 */
	public static String getCategoryString(DataSeriesAdapterRunContext context, int distinctThreshold) {

		DataSeriesDataProviderAnalyzer analyzer = context.getAnalyzer();
		ByRefParam<Double> fitness = new ByRefParam<Double>(1.0);
		String returnVal = getPrimaryAxisLabelsStringHelper(analyzer, distinctThreshold, fitness);

		return returnVal;
	}
}
