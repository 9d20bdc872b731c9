/*
 * Builds financial price (open, high, low, close) chart series from the current data source by
 * asking the context's analyzer which properties carry open, high, low, close and volume intents.
 * evaluate first resolves a time path and a category path, then gathers the four price lists. When
 * any of the four price intents has no hinted property, it falls back to numeric properties named
 * open, high, low, close or volume and deals the rest out in turn. One DataSeries is emitted per
 * index up to the series count, each with member path hints for its price, volume, date and label
 * members, and with its priority scaled by how well the data fit. The static helpers pick the axis
 * paths and, as a side effect, record the chosen property and its type on the context.
 */
package com.lorvotor.mobile.controls;

public class SimpleFinancialPriceSeriesRule implements DataSeriesAdapterRule
{
    public SimpleFinancialPriceSeriesRule()
    {
        // default to 10 for priority
        this.setPriority(10);

        // default the distinct check threshold to 50000
        this.setDistinctCheckThreshold(50000);
    }

    private int _priority;

    /**
     * Returns the value it stores, so the call can be used as an expression; the same holds for
     * setDistinctCheckThreshold.
     */
    public int setPriority(int value) {
        _priority = value; return value;
    }

    public int getPriority()
    {
        return _priority;
    }

    // the number of records used for distinct value detection
    private int _distinctCheckThreshold;

    /**
     * The threshold is passed unchanged to the analyzer's distinct-value lookups in getTimeString
     * and getPrimaryAxisLabelsStringHelper.
     */
    public int setDistinctCheckThreshold(int value) {
        _distinctCheckThreshold = value; return value;
    }

    public int getDistinctCheckThreshold()
    {
        return _distinctCheckThreshold;
    }

    /**
     This helper method removes given items from a source list.
     */
    private void except(List__1<String> source, List__1<String> toRemove)
    {
        // Each item of toRemove is removed from source only when present, so names absent from
        // source are ignored; source is changed in place.
        IEnumerator__1<String> enumerator = toRemove.getEnumerator();
        while (enumerator.moveNext())
        {
            String item = enumerator.getCurrent();
            if (source.contains(item))
            {
                source.remove(item);
            }
        }
    }

    /**
     This helper method returns the member path string that is used for the time axis.
     */
    public static String getTimeString(DataSeriesAdapterRunContext context, int distinctCheckThreshold)
    {
        String timeString = null;

        // An explicit date-axis hint wins, and only the first hinted property is used when several
        // exist.
        String[] properties = context.getAnalyzer().getAllPropertiesWithIntent(DataSeriesIntent.AXIS_DATE_VALUE.toString());
        if (properties.length > 0)
        {
            timeString = properties[0];
        }
        else
        {
            // Without a hint, a date-time property with distinct values within the threshold is
            // preferred; if there is none, the first date-time property of any kind is used, which
            // may itself be null.
            String timeProperty = context.getAnalyzer().getFirstDistinctDateTimeProperty(distinctCheckThreshold);


            timeString = timeProperty != null ? context.getAnalyzer().getFirstDistinctDateTimeProperty(distinctCheckThreshold) : context.getAnalyzer().getFirstDateTimeProperty();
        }

        return timeString;
    }

    /**
     This helper method returns the member path string that is used for the category axis.
     */
    public static String getCategoryString(DataSeriesAdapterRunContext context, int distinctCheckThreshold)
    {
        // Shares the label search with getPrimaryAxisLabelsString, so calling it also records the
        // chosen property on the context.
        return getPrimaryAxisLabelsStringHelper(context, distinctCheckThreshold);
    }

    /**
     Overridden GetPrimaryAxisLabelsStrings method.
     */
    @Override
    public String[] getPrimaryAxisLabelsStrings(DataSeriesAdapterRunContext context)
    {
        // Wraps the single label path in a one-element array, or returns null when no label
        // property was found.
        String singleResult = getPrimaryAxisLabelsString(context);
        if (singleResult == null)
            return null;
        else
            return new String[] { singleResult };
    }

    /**
     Overridden GetAdditionalValuePropertyStrings method.
     */
    @Override
    public String[] getAdditionalValuePropertyStrings(DataSeriesAdapterRunContext context)
    {
        return null;
    }

    /**
     Overridden GetPrimaryAxisLabelsString method.
     */
    @Override
    public String getPrimaryAxisLabelsString(DataSeriesAdapterRunContext context)
    {
        return getPrimaryAxisLabelsStringHelper(context, getDistinctCheckThreshold());
    }

    /**
     State shared by the evaluation of the data series.
     */
    class EvaluateState
    {
        /**
         * Holds the values of one evaluate call; index and the open, high, low and close paths are
         * rewritten on each pass of the series loop.
         */
        public DataSeriesAdapterRunContext context;
        public String timeString;
        public String categoryString;
        public List__1<String> volumeProps;
        public int index;
        public String open, high, low, close;
    }

    @Override
    public void evaluate(DataSeriesAdapterRunContext context)
    {
        // The time and category paths are resolved once and shared by every emitted series; the
        // category lookup also registers its property on the context.
        final EvaluateState state = new EvaluateState();
        state.context = context;
        state.timeString = getTimeString(state.context, this.getDistinctCheckThreshold());
        state.categoryString = getCategoryString(state.context, this.getDistinctCheckThreshold());

        List__1<String> openProps = new List__1<String>(new TypeInfo(String.class), state.context.getAnalyzer().getAllPropertiesWithIntent(DataSeriesIntent.OPEN_SERIES_VALUE.toString()));
        List__1<String> highProps = new List__1<String>(new TypeInfo(String.class), state.context.getAnalyzer().getAllPropertiesWithIntent(DataSeriesIntent.HIGH_SERIES_VALUE.toString()));
        List__1<String> lowProps = new List__1<String>(new TypeInfo(String.class), state.context.getAnalyzer().getAllPropertiesWithIntent(DataSeriesIntent.LOW_SERIES_VALUE.toString()));
        List__1<String> closeProps = new List__1<String>(new TypeInfo(String.class), state.context.getAnalyzer().getAllPropertiesWithIntent(DataSeriesIntent.CLOSE_SERIES_VALUE.toString()));
        state.volumeProps = new List__1<String>(new TypeInfo(String.class), state.context.getAnalyzer().getAllPropertiesWithIntent(DataSeriesIntent.VOLUME_SERIES_VALUE.toString()));

        int maxSeries;
        // maxSeries is the smallest of the four price list counts, since each series needs one
        // open, high, low and close; for example 2 open, 3 high, 2 low and 2 close hints give 2
        // series, and the third high is not used. Volume does not limit the count.
        int largestListCount = Math.min(openProps.getCount(), Math.min(highProps.getCount(), Math.min(lowProps.getCount(), closeProps.getCount())));
        maxSeries = largestListCount;

        // The factor scales the base priority only when the context asks for fitness-based
        // priorities; for a base of 10, full price hints give round(10 * 1.2) = 12, while no hints
        // on a single-record source give round(10 * 0.5 * 0.8) = 4.
        double priorityAdjustmentFactor;
        if (largestListCount > 0)
        {
            priorityAdjustmentFactor = 1.2;
        }
        else
        {
            // when no hints of OHLC are used, set the confidence low
            priorityAdjustmentFactor = 0.50;
        }

        // ADD A GOODNESS OF FIT ADJUSTMENT
        // if there is only one datapoint, penalize the rule
        int len = state.context.getCurrentDataSource().getActualCount();
        if (state.context.getAdjustPrioritiesBasedOnFitness())
        {
            if (len == 1)
            {
                priorityAdjustmentFactor *= 0.80;
            }
        }

        // if we didn't find any matches, get all the numeric properties
        if (maxSeries == 0)
        {
            // The hinted lists keep what they already hold, and numeric properties named exactly
            // open, high, low, close or volume, ignoring letter case, are appended to them.
            List__1<String> remainingProps = new List__1<String>(new TypeInfo(String.class), state.context.getAnalyzer().getAllNumericProperties());
            IEnumerator__1<String> enumerator = remainingProps.getEnumerator();
            while (enumerator.moveNext())
            {
                String prop = enumerator.getCurrent();
                if (StringHelper.areEqual(prop.toLowerCase(), "open"))
                {
                    openProps.add(prop);
                }
                else if (StringHelper.areEqual(prop.toLowerCase(), "high"))
                {
                    highProps.add(prop);
                }
                else if (StringHelper.areEqual(prop.toLowerCase(), "low"))
                {
                    lowProps.add(prop);
                }
                else if (StringHelper.areEqual(prop.toLowerCase(), "close"))
                {
                    closeProps.add(prop);
                }
                else if (StringHelper.areEqual(prop.toLowerCase(), "volume"))
                {
                    state.volumeProps.add(prop);
                }
            }

            // remove the properties we identified as matches by hint or convention
            except(remainingProps, openProps);
            // After these removals remainingProps holds only the numeric properties not placed in
            // any list, and it is the pool dealt out below.
            except(remainingProps, highProps);
            except(remainingProps, lowProps);
            except(remainingProps, closeProps);
            except(remainingProps, state.volumeProps);

            // get the total number of available
            int count = remainingProps.getCount() + openProps.getCount() + highProps.getCount() + lowProps.getCount() + closeProps.getCount();

            // start by adjusting for high confidence
            if (openProps.getCount() + highProps.getCount() + lowProps.getCount() + closeProps.getCount() >= 4)
            {
                priorityAdjustmentFactor = 1.2;
            }


            // return if none were found
            if (count == 0)
            {
                return;
            }

            // get the series count
            if (count <= 4)
            {
                maxSeries = 1;
            }
            else
            {
                maxSeries = (int)Math.floor(count / 5.0);
            }

            // distribute the remaining properties over the value lists in turn
            int oi = 0;

            Object[] lists = { openProps, highProps, lowProps, closeProps, state.volumeProps };

            // Properties are dealt round robin to open, high, low, close, volume, then open again,
            // so a pool of [a, b, c, d, e, f] adds a to open, b to high, c to low, d to close, e
            // to volume and f to open. Taking index 0 and then removing it shrinks the pool each
            // pass, so the loop ends once it is empty.
            while (remainingProps.getCount() > 0)
            {
                int list = oi % 5;
                ((List__1<String>)lists[list]).add(remainingProps.inner[0]);
                remainingProps.removeAt(0);
                oi = oi + 1;
            }
        }


        // get the base title string
        String baseTitle = getDataSourceTitle(state.context.getCurrentDataSource());

        for (state.index = 0; state.index < maxSeries; state.index++)
        {
            // Each series is bracketed by pushParentTitle and popParentTitle; with more than one
            // series the base title is combined with the one-based series number.
            context.pushParentTitle(maxSeries == 1 ? baseTitle : StringHelper.add(baseTitle, state.index + 1));

            // A list shorter than the current index yields a null path rather than an index error,
            // which can happen when the fallback fills the lists unevenly.
            state.open = openProps.getCount() > state.index ? openProps.inner[state.index] : null;
            state.high = highProps.getCount() > state.index ? highProps.inner[state.index] : null;
            state.low = lowProps.getCount() > state.index ? lowProps.inner[state.index] : null;
            state.close = closeProps.getCount() > state.index ? closeProps.inner[state.index] : null;

            final DataSeries series = new DataSeries();
            // Name and title are built from the same four paths in open, high, low, close order.
            series.setName(StringHelper.join("_", new String[] { state.open, state.high, state.low, state.close }));
            series.setTitle(state.context.getAnalyzer().getTitleString(null, new String[] { state.open, state.high, state.low, state.close }));
            series.setSuggestedSeries(DataSeriesType.FINANCIAL_PRICE);
            series.setSuggestedPrimaryAxis(DataSeriesAxisType.CATEGORY);

            series.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);

            // Without fitness adjustment the series priority is not set here.
            if (context.getAdjustPrioritiesBasedOnFitness())
            {
                series.setPriority((int)Math.round(this.getPriority() * priorityAdjustmentFactor));
            }

            // add the value members

            DataSeriesMemberPathHint openHint = new DataSeriesMemberPathHint();
            openHint.setIntent(DataSeriesIntent.OPEN_SERIES_VALUE);
            openHint.setPath(state.open);
            series.addMemberPathHint(openHint);

            DataSeriesMemberPathHint highHint = new DataSeriesMemberPathHint();
            highHint.setIntent(DataSeriesIntent.HIGH_SERIES_VALUE);
            highHint.setPath(state.high);
            series.addMemberPathHint(highHint);

            DataSeriesMemberPathHint lowHint = new DataSeriesMemberPathHint();
            lowHint.setIntent(DataSeriesIntent.LOW_SERIES_VALUE);
            lowHint.setPath(state.low);
            series.addMemberPathHint(lowHint);

            DataSeriesMemberPathHint closeHint = new DataSeriesMemberPathHint();
            closeHint.setIntent(DataSeriesIntent.CLOSE_SERIES_VALUE);
            closeHint.setPath(state.close);
            series.addMemberPathHint(closeHint);

            // add the volume member

            if (state.volumeProps.getCount() > state.index)
            {
                DataSeriesMemberPathHint volumeHint = new DataSeriesMemberPathHint();
                volumeHint.setIntent(DataSeriesIntent.VOLUME_SERIES_VALUE);
                volumeHint.setPath(state.volumeProps.inner[state.index]);
                series.addMemberPathHint(volumeHint);
            }

            // add the additional axis suggestions

            if (state.timeString != null)
            {
                DataSeriesMemberPathHint timeHint = new DataSeriesMemberPathHint();
                timeHint.setIntent(DataSeriesIntent.AXIS_DATE_VALUE);
                timeHint.setPath(state.timeString);
                series.addMemberPathHint(timeHint);
            }

            DataSeriesMemberPathHint labelHint = new DataSeriesMemberPathHint();
            labelHint.setIntent(DataSeriesIntent.AXIS_LABEL_VALUE);
            labelHint.setPath(state.categoryString);
            series.addMemberPathHint(labelHint);

            // The series is handed to the context together with this rule before its parent title
            // is popped.
            context.addDataSeries(series, this);

            context.popParentTitle();
        }
    }

    private String getDataSourceTitle(IDataSourceLocalDataProvider dsrp)
    {
        if (dsrp != null)
        {
            dsrp.getDataSource();
        }

        return null;
    }

    /**
     This helper method just gets the first category string.
     */
    public static String getPrimaryAxisLabelsStringHelper(DataSeriesAdapterRunContext context, int distinctCheckThreshold)
    {
        // The checks run in a fixed order and the first match wins: date-axis hint, label hint,
        // distinct date-time, distinct string, distinct monotonic numeric, then the first string
        // property. Each match is registered on the context under the current path with its
        // property type; when no check matches, null is returned and nothing is registered.
        DataSeriesDataProviderAnalyzer analyzer = context.getAnalyzer();

        // check for a *.DataSeries.Intent.AxisDateValue value
        String[] properties = analyzer.getAllPropertiesWithIntent(DataSeriesIntent.AXIS_DATE_VALUE.toString());
        if (properties.length > 0)
        {
            context.addProperty(context.getCurrentPath(), properties[0], DataSeriesPropertyType.STRING1);
            return properties[0];
        }

        // check for an AxisLabelValue value
        properties = analyzer.getAllPropertiesWithIntent(DataSeriesIntent.AXIS_LABEL_VALUE.toString());
        if (properties.length > 0)
        {
            context.addProperty(context.getCurrentPath(), properties[0], DataSeriesPropertyType.STRING1);
            return properties[0];
        }

        // we didn't get an intent so lets look at the values
        // check for a DateTime
        String timeProperty = analyzer.getFirstDistinctDateTimeProperty(distinctCheckThreshold);

        if (timeProperty != null)
        {
            context.addProperty(context.getCurrentPath(), timeProperty, DataSeriesPropertyType.DATE_TIME);
            return timeProperty;
        }

        // check for a distinct categorical string
        timeProperty = analyzer.getFirstDistinctStringProperty(distinctCheckThreshold);

        if (timeProperty != null)
        {
            context.addProperty(context.getCurrentPath(), timeProperty, DataSeriesPropertyType.STRING1);
            return timeProperty;
        }

        // check for a distinct monotonic numeric (year?)
        timeProperty = analyzer.getFirstDistinctMonotonicNumericProperty(distinctCheckThreshold);

        if (timeProperty != null)
        {
            context.addProperty(context.getCurrentPath(), timeProperty, DataSeriesPropertyType.NUMERIC);
            return timeProperty;
        }

        // return the first string property otherwise
        timeProperty = analyzer.getFirstStringProperty();

        if (timeProperty != null)
        {
            context.addProperty(context.getCurrentPath(), timeProperty, DataSeriesPropertyType.STRING1);
        }

        return timeProperty;
    }


} // SimpleFinancialPriceSeriesRule
