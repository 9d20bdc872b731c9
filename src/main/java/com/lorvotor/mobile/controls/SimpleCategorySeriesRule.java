/*
 * Turns a data source into chart series. getPrimaryAxisLabelsString picks one category property
 * and stores how good that pick is in _categoryStringFitness. evaluate reads that value only after
 * calling it, so the call order matters. evaluate then builds one DataSeries for each numeric
 * value property, attaching value and category hints, a column or line suggestion based on point
 * count, category/linear axes, a title and a priority scaled by fitness.
 * getPrimaryAxisLabelsStrings instead returns every candidate category property and registers each
 * with the run context under its type.
 */
package com.lorvotor.mobile.controls;

public class SimpleCategorySeriesRule implements DataSeriesAdapterRule {

    /**
     * Fitness of the most recent category choice, written by getPrimaryAxisLabelsString and read
     * by evaluate; it is 1.0 until the first choice is made.
     */
    private double _categoryStringFitness = 1.0;
    
    public SimpleCategorySeriesRule()
    {
        // With these defaults a data source of 30 points gets a column suggestion and one of 31
        // points gets a line suggestion; an unadjusted priority is 10.
        setPriority(10);
        setDistinctCheckThreshold(50000);
        setUseColumnThreshold(30);
    }

    private int _priority;
    /**
     * Each setter returns the value it was given, so a call can also serve as an expression.
     */
    public int setPriority(int value)
    {
       _priority = value;
       return value;
    }
    public int getPriority()
    {
       return _priority;
    }

    
    
    /**
     * Point count above which evaluate suggests a line series instead of a column series.
     */
    private int _useColumnThreshold;
    public int setUseColumnThreshold(int value)
    {
       _useColumnThreshold = value;
       return value;
    }
    public int getUseColumnThreshold()
    {
       return _useColumnThreshold;
    }

    /**
     * Passed to every analyzer lookup of distinct properties made by this rule.
     */
    private int _distinctCheckThreshold;
    public int setDistinctCheckThreshold(int value)   {
       _distinctCheckThreshold = value;
       return value;
    }
    
    public int getDistinctCheckThreshold()    {
       return _distinctCheckThreshold;
    }
    
    /**
     * Wraps the static helper so that the fitness it reports through ByRefParam reaches this
     * instance. Each call overwrites _categoryStringFitness.
     */
    public String getPrimaryAxisLabelsString(final DataSeriesAdapterRunContext context)
    {
    	class PrimaryAxisLabelsStringClosure
    	{
    		public DataSeriesAdapterRunContext context;
    		public double fitness;
    	}
       final PrimaryAxisLabelsStringClosure closure = new PrimaryAxisLabelsStringClosure();
       closure.context = context;
       // Starts at 1 because the helper leaves fitness unchanged when it returns an axis-label
       // intent property.
       closure.fitness = 1;
       
       
       String result = new Object() {
    	   
    	   public String invoke()
    	   {
    	      DataSeriesDataProviderAnalyzer dpa = closure.context.getAnalyzer();
    	      int distinctCheckThreshold = getDistinctCheckThreshold();
    	      ByRefParam<Double> fitness = new ByRefParam<Double>(closure.fitness);
    	      String result = getPrimaryAxisLabelsStringHelper(
    	                 dpa, distinctCheckThreshold, fitness);
    	      closure.fitness = fitness.value;
    	      return result;
    	   }
    	   
       }.invoke();
       // Saved so that evaluate can scale series priorities by how good the category choice was.
       _categoryStringFitness = closure.fitness;
       
       return result;
    }
    

	/**
	 * Static variant that takes the threshold as an argument; it returns only the property name
	 * and leaves every instance field unchanged.
	 */
	public static String getCategoryString(final DataSeriesAdapterRunContext context, final int distinctCheckThreshold) {
		class CategoryStringClosure
       {
          DataSeriesAdapterRunContext context;
          int distinctCheckThreshold;
          double fitness;
       }
		
		final CategoryStringClosure closure = new CategoryStringClosure();
		closure.context = context;
		closure.distinctCheckThreshold = distinctCheckThreshold;
		closure.fitness = 1.0;

		return new Object() {

			public String invoke() {
				DataSeriesDataProviderAnalyzer dpa = closure.context.getAnalyzer();
				int distinctCheckThreshold = closure.distinctCheckThreshold;
				ByRefParam<Double> fitness = new ByRefParam<Double>(closure.fitness);
				String result = getPrimaryAxisLabelsStringHelper(dpa, distinctCheckThreshold, fitness);
				closure.fitness = fitness.value;
				return result;
			}

		}.invoke();
	}

    /**
     * Tries the candidates in a fixed order and returns the first hit. The fitness it reports is
     * 1.0 for a distinct string, a distinct date/time or an evenly spaced distinct monotonic
     * numeric property, 0.9 for a distinct monotonic numeric property without even spacing, and
     * 0.7 for the plain first string property.
     */
    public static String getPrimaryAxisLabelsStringHelper(DataSeriesDataProviderAnalyzer dpa, int distinctCheckThreshold, ByRefParam<Double> fitness)
    {
       String property = null;
       String[] related = dpa.getAllPropertiesWithIntent(DataSeriesIntent.AXIS_LABEL_VALUE.toString());
       // When several properties carry the axis-label intent only the first is used, and fitness
       // is not written here.
       if (related.length > 0) { return related[0]; }
       
       property = dpa.getFirstDistinctStringProperty(distinctCheckThreshold);
       // Set before the null check, so every later branch starts from 1.0 and overrides it as
       // needed.
       fitness.value = 1.0;
       if (property != null) { return property; }

       property = dpa.getFirstDistinctDateTimeProperty(distinctCheckThreshold);
       if (property != null) 
       {
          fitness.value = 1.0;
          return property;
       }

       property = dpa.getFirstDistinctMonotonicNumericPropertyWithEvenSpacing(distinctCheckThreshold);
       if (property != null) 
       {
          fitness.value = 1.0;
          return property;
       }


       property = dpa.getFirstDistinctMonotonicNumericProperty(distinctCheckThreshold);
       if (property != null) 
       {
          fitness.value = 0.9;
          return property;
       }

       // Reached only when no distinct candidate exists; whatever the analyzer returns here,
       // including null, comes back with fitness 0.7.
       property = dpa.getFirstStringProperty();
       fitness.value =  0.7;
       return property;
    }
    
    /**
     * When axis-label intent properties exist, those alone are registered as STRING1 and returned.
     * Otherwise both the regular and the excluded string, date/time and distinct monotonic numeric
     * properties are registered and returned together.
     */
    public String[] getPrimaryAxisLabelsStrings(DataSeriesAdapterRunContext context)
    {
    	// retrieve the data series data provider
        DataSeriesDataProviderAnalyzer dpa = context.getAnalyzer();
        
        // retrieve the list of all the properties with axis label intent
        String[] related = dpa.getAllPropertiesWithIntent(DataSeriesIntent.AXIS_LABEL_VALUE.toString());
        if (related.length > 0)
        {
           for(int i = 0; i < related.length; i++)
           {
              context.addProperty(context.getCurrentPath(), related[i], DataSeriesPropertyType.STRING1);
           }
           return related;
        }
        
        // retrieve a list of all string columns 
        String[] stringCols = dpa.getAllStringProperties();

        // retreive all date columns
        String[] dateCols = dpa.getAllDateTimeProperties();

        // retrieve all distinct monotonic numeric columns such as for routes
        String[] distinctNumberCols = dpa.getAllDistinctMonotonicNumericProperties(getDistinctCheckThreshold());

        // collect them into a set of unique property names
        HashSet__1<String> uniqueProperties = new HashSet__1<String>(new TypeInfo(String.class));
        context.getCurrentPath();
        for (int i = 0; i < stringCols.length; i++)
        {
           String stringCol = stringCols[i];
           uniqueProperties.add(stringCol);
           context.addProperty(context.getCurrentPath(), stringCol, DataSeriesPropertyType.STRING1);
        }

        for (int i = 0; i < dateCols.length; i++)
        {
           String dateCol = dateCols[i];
           uniqueProperties.add(dateCol);
           context.addProperty(context.getCurrentPath(), dateCol, DataSeriesPropertyType.DATE_TIME);
        }

        for (int i = 0; i < distinctNumberCols.length; i++)
        {
           String distinctNumber = distinctNumberCols[i];
           uniqueProperties.add(distinctNumber);
           context.addProperty(context.getCurrentPath(), distinctNumber, DataSeriesPropertyType.NUMERIC);
        }

        // The second pass repeats the registration for excluded properties. The set keeps each
        // name once in the result, but addProperty runs once per list entry.
        stringCols = dpa.getAllExcludedStringProperties();
        dateCols = dpa.getAllExcludedDateTimeProperties();
        distinctNumberCols = dpa.getAllExcludedDistinctMonotonicNumericProperties(getDistinctCheckThreshold());
        
        for (int i = 0; i < stringCols.length; i++)
        {
           String stringCol = stringCols[i];
           uniqueProperties.add(stringCol);
           context.addProperty(context.getCurrentPath(), stringCol, DataSeriesPropertyType.STRING1);
        }

        for (int i = 0; i < dateCols.length; i++) 
        {
           String dateCol = dateCols[i];
           uniqueProperties.add(dateCol);
           context.addProperty(context.getCurrentPath(), dateCol, DataSeriesPropertyType.DATE_TIME);
        }

        for (int i = 0; i < distinctNumberCols.length; i++) 
        {
           String distinctNumber = distinctNumberCols[i];
           uniqueProperties.add(distinctNumber);
           context.addProperty(context.getCurrentPath(), distinctNumber, DataSeriesPropertyType.NUMERIC);
        }
        // The array is sized from the set, so it holds each name once, in the order the set's
        // enumerator yields.
        String[] resultArr = new String[uniqueProperties.getCount()];
        int count = 0;
        IEnumerator__1<String> de = uniqueProperties.getEnumerator();
        while(de.moveNext())
        {
           resultArr[count++] = de.getCurrent();
        }
        return resultArr;
    }
    
    /**
     * This rule supplies no additional value properties and returns null rather than an empty
     * array.
     */
    public String[] getAdditionalValuePropertyStrings(final DataSeriesAdapterRunContext context)
    {
       return null;
    }

    public void evaluate(DataSeriesAdapterRunContext context)
    {
       // getPrimaryAxisLabelsString stores the fitness of the chosen category in
       // _categoryStringFitness, which the modifier below uses.
       String category = this.getPrimaryAxisLabelsString(context); 
       // Product of fitness factors. For example, category fitness 0.9 times a pie-suitability
       // penalty of 0.9 gives 0.81.
       double modifier = 1.0;
       if (context.getAdjustPrioritiesBasedOnFitness())
       {
          modifier *= this._categoryStringFitness;
       }
       

       // retrieve the data series data provider
       DataSeriesDataProviderAnalyzer dpa = context.getAnalyzer();

       // retrieve the list of all the properties with primary series value intent
       String[] numericCols = dpa.getAllPropertiesWithIntent(DataSeriesIntent.PRIMARY_SERIES_VALUE.toString());

       // If that's no good try getting all Numbers (less priority)
       if (numericCols.length <= 0)
       {
          // An empty intent result is replaced with null so that the next check falls back to all
          // numeric properties.
          numericCols = null;
       }

       if (numericCols == null)
       {
          numericCols = context.getAnalyzer().getAllNumericProperties();
       }

       // if returned null then returns
       if (numericCols == null || numericCols.length == 0)
       {
          // With no numeric property at all, no series is added.
          return;
       }

       int totalPoints = context.getCurrentDataSource().getActualCount();
       if (context.getAdjustPrioritiesBasedOnFitness())
       {
          // Applies only with exactly one value column and 2 to 11 points. If that column has
          // diverse values, the priority of this rule's series drops by 10%.
          if (numericCols.length > 0 && numericCols.length < 2 && totalPoints > 1 && totalPoints < 12)
          {
             if (this.pieChartIsSuitable(numericCols[0], context))
             {
                modifier *= 0.9;
             }
          }
       }
       if (context.getAdjustPrioritiesBasedOnFitness())
       {
          // A single point costs 20%; this never combines with the pie penalty, which needs more
          // than one point.
          if (totalPoints == 1)
          {
             modifier *= 0.8;
          }
       }

       for (int i = 0; i < numericCols.length; i++)
       {
          // Skip the category column itself unless it is the only value column
          if (StringHelper.areEqual(numericCols[i], category) && numericCols.length > 1)
          {
             continue;
          }

          String[] props = new String[1];
          props[0] = numericCols[i];
          
          // The title comes from the analyzer for this one property; when it returns null, the
          // property name is used below.
          String title = dpa.getTitleString(null, props);
          DataSeries series = new DataSeries();

          // Let's set up a member path hint for the value property.
          DataSeriesMemberPathHint hint = new DataSeriesMemberPathHint();
          hint.setIntent(DataSeriesIntent.PRIMARY_SERIES_VALUE);
          hint.setPath(numericCols[i]);

          // Let's set up a member path hint for the category property.
          DataSeriesMemberPathHint catHint = new DataSeriesMemberPathHint();
          catHint.setIntent(DataSeriesIntent.AXIS_LABEL_VALUE);
          catHint.setPath(category);

          // We now add those member path hints to the series
          series.addMemberPathHint(hint);
          series.addMemberPathHint(catHint);

          // Compared against the actual count of the current data source; a count equal to the
          // threshold still gets a column suggestion.
          if (totalPoints > this.getUseColumnThreshold())
          {
             series.setSuggestedSeries(DataSeriesType.LINE);
          }
          else
          {
             series.setSuggestedSeries(DataSeriesType.COLUMN);
          }

          // Replaces the suggestion only if the context rejects it.
          this.fallbackTypeIfUnsupported(series, context);

          series.setSuggestedPrimaryAxis(DataSeriesAxisType.CATEGORY);
          series.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);

          /* Set default common properties */
          series.setName(numericCols[i]);
          if (title != null)
          {
             series.setTitle(title);
          }
          else
          {
             series.setTitle(numericCols[i]);
             // Reformats the raw property name through the analyzer's camel-case word expansion.
             series.setTitle(context.getAnalyzer().expandCamelCasedWords(series.getTitle()));
          }

          if (context.getAdjustPrioritiesBasedOnFitness())
          {
             // For example, priority 10 with modifier 0.81 gives Math.round(8.1) = 8. Without
             // fitness adjustment setPriority is not called here.
             series.setPriority((int)Math.round(this.getPriority() * modifier));
          }

          // Each value column yields its own series, registered with this rule as the source.
          context.addDataSeries(series, this);
       }
    }

    /**
     * Delegates to the analyzer's diversity check. A true result lowers the priority in evaluate
     * rather than raising it.
     */
    private boolean pieChartIsSuitable(String propertyName,
			DataSeriesAdapterRunContext context) {
		DataSeriesDataProviderAnalyzer dpa = context.getAnalyzer();
		
		return dpa.numericColumnHasDiverseValues(propertyName);
	}

	/**
	 * Tries LINE, COLUMN, AREA, SPLINE, SPLINE_AREA, STEP_LINE, STEP_AREA, POINT and WATERFALL in
	 * that order, keeping the first type the context accepts.
	 */
	private void fallbackTypeIfUnsupported(DataSeries series, DataSeriesAdapterRunContext context)
    {
       if (!context.hasValidType(series))
       {
          series.setSuggestedSeries(DataSeriesType.LINE);

          if (!context.hasValidType(series))
          {
             series.setSuggestedSeries(DataSeriesType.COLUMN);

             if (!context.hasValidType(series))
             {
                series.setSuggestedSeries(DataSeriesType.AREA);
                
                if (!context.hasValidType(series))
                {
                   series.setSuggestedSeries(DataSeriesType.SPLINE);

                   if (!context.hasValidType(series))
                   {
                      series.setSuggestedSeries(DataSeriesType.SPLINE_AREA);
                   
                      if (!context.hasValidType(series))
                      {
                         series.setSuggestedSeries(DataSeriesType.STEP_LINE);

                         if (!context.hasValidType(series))
                         {
                            series.setSuggestedSeries(DataSeriesType.STEP_AREA);

                            if (!context.hasValidType(series))
                            {
                               series.setSuggestedSeries(DataSeriesType.POINT);

                               if (!context.hasValidType(series))
                               {
                                  series.setSuggestedSeries(DataSeriesType.WATERFALL);

                                  if (!context.hasValidType(series))
                                  {
                                     // If the context accepts none of them, the series is left
                                     // suggesting LINE.
                                     series.setSuggestedSeries(DataSeriesType.LINE);
                                  }
                               }
                            }
                         }
                      }
                   }
                }
             }
          }
       }
    }
}
