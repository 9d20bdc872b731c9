/*
 * Holds the data behind a break-even chart. A caller fills the original items list, then calls
 * generatePoints. It copies those items into the actual items list, finds the extremes of each
 * field, and draws straight lines for revenue, total cost, fixed cost and marginal profit between
 * those extremes. It then intersects revenue with total cost, and profit with fixed cost, and
 * builds from those points the break-even guide line and three filled polygons. Separately,
 * updateNumericProps points the six binding hints at the property names that match each field.
 */
package com.lorvotor.mobile.controls;

class BreakEvenDataInfo extends ScatterDataInfo
{
    /**
     * Working copy that generatePoints rebuilds from the original items on every call, possibly
     * with one extra padding item; callers should fill the original list, not this one.
     */
    private List__1<BreakEvenItem> m__actualItems;

    public List__1<BreakEvenItem> setActualItems(List__1<BreakEvenItem> value)
    {
        this.m__actualItems = value;
        return value;
    }

    public List__1<BreakEvenItem> getActualItems()
    {
        return this.m__actualItems;
    }

    /**
     * Three points, filled by generatePoints, that trace a guide line through the revenue/cost
     * break-even point.
     */
    private List__1<BreakEvenItem> m__breakEvenLines;

    public List__1<BreakEvenItem> setBreakEvenLines(List__1<BreakEvenItem> value)
    {
        this.m__breakEvenLines = value;
        return value;
    }

    public List__1<BreakEvenItem> getBreakEvenLines()
    {
        return this.m__breakEvenLines;
    }

    /**
     * Caller-supplied input; generatePoints only reads it.
     */
    private List__1<BreakEvenItem> _originalItems;

    public List__1<BreakEvenItem> setOrginalItems(List__1<BreakEvenItem> value)
    {
        _originalItems = value;
        return value;
    }

    public List__1<BreakEvenItem> getOrginalItems()
    {
        return _originalItems;
    }

    /**
     * Per-field minimum across the actual items; each field is taken on its own, so one item may
     * hold values that came from different data items.
     */
    private BreakEvenItem m__min;

    public BreakEvenItem setMin(BreakEvenItem value)
    {
        this.m__min = value;
        return value;
    }

    public BreakEvenItem getMin()
    {
        return this.m__min;
    }

    /**
     * Per-field maximum, built the same way as the minimum.
     */
    private BreakEvenItem m__max;

    public BreakEvenItem setMax(BreakEvenItem value)
    {
        this.m__max = value;
        return value;
    }

    public BreakEvenItem getMax()
    {
        return this.m__max;
    }

    /**
     * Each polygon list is replaced on every generatePoints call and holds exactly one point list,
     * so repeated calls do not pile up shapes.
     */
    private List__1<List__1<Point>> m__profitPoints;

    public List__1<List__1<Point>> setProfitPoints(List__1<List__1<Point>> value)
    {
        this.m__profitPoints = value;
        return value;
    }

    public List__1<List__1<Point>> getProfitPoints()
    {
        return this.m__profitPoints;
    }

    private List__1<List__1<Point>> m__negativeRevenuePoints;

    public List__1<List__1<Point>> setNegativeRevenuePoints(List__1<List__1<Point>> value)
    {
        this.m__negativeRevenuePoints = value;
        return value;
    }

    public List__1<List__1<Point>> getNegativeRevenuePoints()
    {
        return this.m__negativeRevenuePoints;
    }

    private List__1<List__1<Point>> m__positiveRevenuePoints;

    public List__1<List__1<Point>> setPositiveRevenuePoints(List__1<List__1<Point>> value)
    {
        this.m__positiveRevenuePoints = value;
        return value;
    }

    public List__1<List__1<Point>> getPositiveRevenuePoints()
    {
        return this.m__positiveRevenuePoints;
    }

    /**
     * Each binding hint is created with a fixed intent in the constructor and later given matching
     * property names by updateNumericProps.
     */
    private DataSeriesMemberPathHint _bindingFixedCost;

    public DataSeriesMemberPathHint setBindingFixedCost(DataSeriesMemberPathHint value)
    {
        _bindingFixedCost = value;
        return value;
    }

    public DataSeriesMemberPathHint getBindingFixedCost()
    {
        return _bindingFixedCost;
    }

    private DataSeriesMemberPathHint _bindingVariableCost;

    public DataSeriesMemberPathHint setBindingVariableCost(DataSeriesMemberPathHint value)
    {
        _bindingVariableCost = value;
        return value;
    }

    public DataSeriesMemberPathHint getBindingVariableCost()
    {
        return _bindingVariableCost;
    }

    private DataSeriesMemberPathHint _bindingTotalCost;

    public DataSeriesMemberPathHint setBindingTotalCost(DataSeriesMemberPathHint value)
    {
        _bindingTotalCost = value;
        return value;
    }

    public DataSeriesMemberPathHint getBindingTotalCost()
    {
        return _bindingTotalCost;
    }

    private DataSeriesMemberPathHint _bindingRevenue;

    public DataSeriesMemberPathHint setBindingRevenue(DataSeriesMemberPathHint value)
    {
        _bindingRevenue = value;
        return value;
    }

    public DataSeriesMemberPathHint getBindingRevenue()
    {
        return _bindingRevenue;
    }

    private DataSeriesMemberPathHint _bindingMarginalProfit;

    public DataSeriesMemberPathHint setBindingMarginalProfit(DataSeriesMemberPathHint value)
    {
        _bindingMarginalProfit = value;
        return value;
    }

    public DataSeriesMemberPathHint getBindingMarginalProfit()
    {
        return _bindingMarginalProfit;
    }

    private DataSeriesMemberPathHint _bindingUnits;

    public DataSeriesMemberPathHint setBindingUnits(DataSeriesMemberPathHint value)
    {
        _bindingUnits = value;
        return value;
    }

    public DataSeriesMemberPathHint getBindingUnits()
    {
        return _bindingUnits;
    }

    public BreakEvenDataInfo(DataSeriesAdapterRunContext context)
    {
        super(context);
        // The three item lists start empty, so the getters never return null before generatePoints
        // runs.
        setActualItems(new List__1<BreakEvenItem>(new TypeInfo(BreakEvenItem.class)));
        setOrginalItems(new List__1<BreakEvenItem>(new TypeInfo(BreakEvenItem.class)));
        setBreakEvenLines(new List__1<BreakEvenItem>(new TypeInfo(BreakEvenItem.class)));

        // A new hint object is made for each binding, even though the local variable is reused, so
        // no two bindings share one instance.
        DataSeriesMemberPathHint hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SALES_UNIT);
        setBindingUnits(hint);

        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SALES_FIXED_COST);
        setBindingFixedCost(hint);

        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SALES_VARIABLE_COST);
        setBindingVariableCost(hint);

        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SALES_TOTAL_COST);
        setBindingTotalCost(hint);

        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SALES_REVENUE);
        setBindingRevenue(hint);

        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SALES_MARGINAL_PROFIT);
        setBindingMarginalProfit(hint);
    }

    public void generatePoints()
    {
        GeneratePointsState state = new GeneratePointsState();

        // Clearing first lets generatePoints be called again without items from the previous run
        // staying in the lists.
        this.getBreakEvenLines().clear();
        this.getActualItems().clear();

        this.getActualItems().addRange(this.getOrginalItems());

        // With a single item, the minimum and maximum would be the same point and every line would
        // be zero length. The padding item at 0 units gives the lines a second point: one item of
        // 100 units and fixed cost 500 yields units ranging 0 to 100 and a flat fixed-cost line at
        // 500.
        if (this.getActualItems().getCount() == 1)
        {
            //In order to visualize fixed cost line that is part of Y axis
            //We will add new item which has the same Fixed Cost.
            //New item will have all other props set with default value - 0.
            BreakEvenItem item = new BreakEvenItem();

            item.setFixedCost(this.getOrginalItems().inner[0].getFixedCost());
            item.setVariableCost(0.0);
            item.setMarginalProfit(0.0);
            item.setSalesRevenue(0.0);
            item.setUnits(0.0);

            this.getActualItems().add(item);
        }

        //calculate min values
        BreakEvenItem min = new BreakEvenItem();
        // The minimum starts at the largest double so that the first item's value always replaces
        // it.
        min.setMarginalProfit(Double.MAX_VALUE);
        min.setVariableCost(Double.MAX_VALUE);
        min.setFixedCost(Double.MAX_VALUE);
        min.setSalesRevenue(Double.MAX_VALUE);
        min.setUnits(Double.MAX_VALUE);

        this.setMin(min);

        // calculate max values
        BreakEvenItem max = new BreakEvenItem();
        // The maximum starts at -Double.MAX_VALUE, not Double.MIN_VALUE, because Double.MIN_VALUE
        // is the smallest positive double and would beat any negative data value.
        max.setMarginalProfit(-Double.MAX_VALUE);
        max.setVariableCost(-Double.MAX_VALUE);
        max.setFixedCost(-Double.MAX_VALUE);
        max.setSalesRevenue(-Double.MAX_VALUE);
        max.setUnits(-Double.MAX_VALUE);

        this.setMax(max);

        IEnumerator__1<BreakEvenItem> enumerator = this.getActualItems().getEnumerator();
        // One pass updates all five field extremes. For example, items with units 10 and 50 leave
        // min units 10 and max units 50, whatever their other fields are.
        while (enumerator.moveNext())
        {
            BreakEvenItem dataItem = enumerator.getCurrent();

            this.getMin().setVariableCost(Math.min(this.getMin().getVariableCost(), dataItem.getVariableCost()));
            this.getMax().setVariableCost(Math.max(this.getMax().getVariableCost(), dataItem.getVariableCost()));

            this.getMin().setFixedCost(Math.min(this.getMin().getFixedCost(), dataItem.getFixedCost()));
            this.getMax().setFixedCost(Math.max(this.getMax().getFixedCost(), dataItem.getFixedCost()));

            this.getMin().setUnits(Math.min(this.getMin().getUnits(), dataItem.getUnits()));
            this.getMax().setUnits(Math.max(this.getMax().getUnits(), dataItem.getUnits()));

            this.getMin().setMarginalProfit(Math.min(this.getMin().getMarginalProfit(), dataItem.getMarginalProfit()));
            this.getMax().setMarginalProfit(Math.max(this.getMax().getMarginalProfit(), dataItem.getMarginalProfit()));

            this.getMin().setSalesRevenue(Math.min(this.getMin().getSalesRevenue(), dataItem.getSalesRevenue()));
            this.getMax().setSalesRevenue(Math.max(this.getMax().getSalesRevenue(), dataItem.getSalesRevenue()));
        }

        // Calculate break even lines
        // Revenue line: Y=R*X, Cost line Y=F+V*X, Profit Y1=I*X-F, Fixed Cost Line Y2=-F
        //
        // calculate equations of lines and project them to actual units axis in order to set the correct range and draw the break-even point(s)
        //
        state.profitLine = new LineEquation(
            this.getMin().getUnits(), this.getMin().getMarginalProfit(),
            this.getMax().getUnits(), this.getMax().getMarginalProfit());

        // Each line runs from the minimum units paired with that field's minimum to the maximum
        // units paired with that field's maximum, so it always rises or stays flat from left to
        // right.
        state.revenueLine = new LineEquation(
            this.getMin().getUnits(), this.getMin().getSalesRevenue(),
            this.getMax().getUnits(), this.getMax().getSalesRevenue());

        // Total cost is read through getTotalCost on the min and max items, even though the loop
        // never set a total cost on them directly.
        state.totalCostLine = new LineEquation(
            this.getMin().getUnits(), this.getMin().getTotalCost(),
            this.getMax().getUnits(), this.getMax().getTotalCost());

        // With a constant fixed cost across items, the minimum equals the maximum and this line is
        // horizontal.
        state.fixedCostLine = new LineEquation(
            this.getMin().getUnits(), this.getMin().getFixedCost(),
            this.getMax().getUnits(), this.getMax().getFixedCost());

        // determine even point (revenue equal or break even points)
        state.revenueEvenPoint = Compute.intersection(state.revenueLine, state.totalCostLine);

        // determine profit point (profit equal to fixed costs)
        state.profitEvenPoint = Compute.intersection(state.profitLine, state.fixedCostLine);

        // create items for the 2 break even points
        BreakEvenItem max2 = new BreakEvenItem();
        max2.setFixedCost(this.getActualItems().inner[0].getFixedCost());
        max2.setVariableCost(state.revenueEvenPoint.getY() - max2.getFixedCost());
        max2.setSalesRevenue(state.revenueEvenPoint.getY());
        max2.setMarginalProfit(state.profitEvenPoint.getY());
        max2.setUnits(state.revenueEvenPoint.getX());

        // The point where the revenue and total-cost lines cross, in units and revenue.
        BreakEvenItem item3 = new BreakEvenItem();
        item3.setSalesRevenue(state.revenueEvenPoint.getY());
        item3.setUnits(state.revenueEvenPoint.getX());

        BreakEvenItem item4 = new BreakEvenItem();
        item4.setSalesRevenue(state.profitEvenPoint.getY());
        item4.setUnits(state.profitEvenPoint.getX());

        // Same revenue as the break-even point but at the minimum units, so it is the left end of
        // a horizontal guide.
        BreakEvenItem max1  = new BreakEvenItem();
        max1.setSalesRevenue(state.revenueEvenPoint.getY());
        max1.setUnits(this.getMin().getUnits());

        // Same units as the break-even point but at revenue 0, so it drops the guide down to the
        // units axis.
        BreakEvenItem min2  = new BreakEvenItem();
        min2.setSalesRevenue(0.0);
        min2.setUnits(state.revenueEvenPoint.getX());

        // create break even line lists
        this.getBreakEvenLines().add(max1);
        this.getBreakEvenLines().add(item3);
        this.getBreakEvenLines().add(min2);

        // create point list for profit polygon
        this.setProfitPoints(new List__1<List__1<Point>>(new TypeInfo(List__1.class, new TypeInfo[0])));
        // A triangle whose corners are the profit/fixed-cost crossing and the right-hand ends of
        // the fixed-cost and profit lines.
        List__1<Point> points = new List__1<Point>(new TypeInfo(Point.class));
        points.add(state.profitEvenPoint);
        points.add(state.fixedCostLine.getEnd());
        points.add(state.profitLine.getEnd());
        this.getProfitPoints().add(points);

        // create point list for negative revenue polygon
        this.setNegativeRevenuePoints(new List__1<List__1<Point>>(new TypeInfo(List__1.class, new TypeInfo[0])));
        // A triangle whose corners are the revenue/cost crossing and the left-hand starts of the
        // revenue and total-cost lines.
        points = new List__1<Point>(new TypeInfo(Point.class));
        points.add(state.revenueEvenPoint);
        points.add(state.revenueLine.getStart());
        points.add(state.totalCostLine.getStart());
        this.getNegativeRevenuePoints().add(points);

        // create point list for positive revenue polygon
        this.setPositiveRevenuePoints(new List__1<List__1<Point>>(new TypeInfo(List__1.class, new TypeInfo[0])));
        // The mirror of the previous triangle, using the right-hand ends of the total-cost and
        // revenue lines.
        points = new List__1<Point>(new TypeInfo(Point.class));
        points.add(state.revenueEvenPoint);
        points.add(state.totalCostLine.getEnd());
        points.add(state.revenueLine.getEnd());
        this.getPositiveRevenuePoints().add(points);
    }

    @Override
    public void updateNumericProps(List__1<String> allPathPropNames, String intentA)
    {
        // On null or empty input the method returns early, so every binding hint keeps its earlier
        // property names.
        if ((allPathPropNames == null) || (allPathPropNames.getCount() == 0))
        {
            return;
        }

        // Each ShapeChartUtils helper picks out the names that match one field. All six hints get
        // the same intentA, and each is updated independently, so their order does not matter.
        this.getBindingVariableCost().update(ShapeChartUtils.getVariableCost(allPathPropNames).toArray(), intentA);
        this.getBindingFixedCost().update(ShapeChartUtils.getFixedCost(allPathPropNames).toArray(), intentA);

        this.getBindingTotalCost().update(ShapeChartUtils.getTotalCost(allPathPropNames).toArray(), intentA);
        this.getBindingRevenue().update(ShapeChartUtils.getSalesRevenue(allPathPropNames).toArray(), intentA);
        this.getBindingMarginalProfit().update(ShapeChartUtils.getSalesProfit(allPathPropNames).toArray(), intentA);

        this.getBindingUnits().update(ShapeChartUtils.getSalesUnits(allPathPropNames).toArray(), intentA);
    }

    /**
     * Holds the lines and crossing points for one generatePoints call; they are discarded
     * afterwards, and only the item and point lists derived from them are kept on the object.
     */
    class GeneratePointsState
    {
        public LineEquation revenueLine;
        public LineEquation totalCostLine;
        public LineEquation fixedCostLine;
        public LineEquation profitLine;
        public Point revenueEvenPoint;
        public Point profitEvenPoint;
    }
}
