/*
 * Holds the visual model of a calendar: named drawing layers, header metrics and some size and
 * version values that callers set and read. The layers are built as fields when the model is
 * created. updateLayerOrder appends them to the base class's layer list in a fixed order, from the
 * background layer first to the header content layer last. Two header lists, one of format codes
 * and one of row heights, are created by the constructor and exposed only through getters. Each
 * public setter stores its argument and returns it.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

class CalendarVisualModel extends XPlatVisualModel
{
    /**
     * Role name strings used to tag model elements by kind; none are read elsewhere in this class.
     */
    public final static String ColSeparatorRole = "ColSeparator";
    public final static String CurrentDayBackgroundRole = "CurrentDayBackground";
    public final static String SeparatorRole = "Separator";
    public final static String RowSeparatorRole = "RowSeparator";
    public final static String AddDayButtonRole = "AddDayButton";
    public final static String WeekNumberRole = "WeekNumber";
    public final static String HeaderContentRole = "HeaderContent";
    public final static String HeaderBackground = "HeaderBackground";
    public final static String WeekendRole = "Weekend";
    public final static String DayHeaderRole = "DayHeader";


    /**
     * Plain stored sizes; nothing in this class computes them.
     */
    private double _fixedVisibleRegionHeight;
    private double _fixedVisibleRegionWidth;

    /**
     * Only changed through setModelVersion; nothing here increments it.
     */
    private int _modelVersion;

    public XPlatModelLayer getBackgroundLayer()
    {
        return _backgroundLayer;
    }

    /**
     * Each layer is created once per model and carries a fixed name.
     */
    private XPlatModelLayer _backgroundLayer = new XPlatModelLayer("BackgroundLayer");
    private XPlatModelLayer _dateSeparatorLayer = new XPlatModelLayer("DateSeparator");
    private XPlatModelLayer _interactionLayer = new XPlatModelLayer("InteractionLayer");
    private XPlatModelLayer _barLayer = new XPlatModelLayer("BarLayer");

    public XPlatModelLayer getBarLayer()
    {
        return _barLayer;
    }

    private XPlatModelLayer _barTextLayer = new XPlatModelLayer("BarTextLayer");
    public XPlatModelLayer getBarTextLayer()
    {
        return _barTextLayer;
    }
    /**
     * Returns the stored value so a caller can assign and use it in one expression.
     */
    public double setFixedVisibleRegionWidth(double value)

    {
        _fixedVisibleRegionWidth = value;
        return value;
    }
    public double getFixedVisibleRegionWidth()

    {
        return _fixedVisibleRegionWidth;
    }

    public double setFixedVisibleRegionHeight(double value)

    {
        _fixedVisibleRegionHeight = value;
        return value;
    }
    public double getFixedVisibleRegionHeight()

    {
        return _fixedVisibleRegionHeight;
    }
    /**
     * Unlike the role constants above, these are non-final statics and can be reassigned at
     * runtime.
     */
    public static String activityRole = "Activity";
    public static String activityIconRole = "ActivityIcon";
    public static String activityDescriptionRole = "ActivityDescription";
    public static String activityDragStartRole = "ActivityDragStart";
    public static String activityDragEndRole = "ActivityDragEnd";
    public static String moreActivityRole = "MoreActivity";

    /**
     * Only appends to the list from getModelLayers and does not clear it first. The seven layers
     * therefore land after anything the list already holds, with both header layers placed after
     * the interaction layer.
     */
    @Override
    protected void updateLayerOrder()
    {
        XPlatList<XPlatModelLayer> layers = getModelLayers();
        layers.add(getBackgroundLayer());
        layers.add(getDateSeparatorLayer());
        layers.add(getBarLayer());
        layers.add(getBarTextLayer());
        layers.add(getInteractionLayer());
        layers.add(getHeaderBackgroundLayer());
        layers.add(getHeaderContentLayer());
    }

    public XPlatModelLayer getHeaderBackgroundLayer()
    {
        return _headerBackgroundLayer;
    }

    private XPlatModelLayer _headerBackgroundLayer = new XPlatModelLayer("HeaderBackgroundLayer");

    public XPlatModelLayer getHeaderContentLayer()
    {
        return _headerContentLayer;
    }

    private XPlatModelLayer _headerContentLayer = new XPlatModelLayer("HeaderContentLayer");

    public XPlatModelLayer getInteractionLayer()
    {
        return _interactionLayer;
    }

    public XPlatModelLayer getDateSeparatorLayer()
    {
        return _dateSeparatorLayer;
    }

    public int setModelVersion(int value)
    {
        _modelVersion = value;
        return value;
    }

    public int getModelVersion()
    {
        return _modelVersion;
    }

    /**
     * Header sizing values supplied by callers. The two lists are filled by whoever builds the
     * header.
     */
    private double _headerAreaHeight;
    private XPlatList<Integer> _headerRowFormats;
    private XPlatList<Double> _headerRowHeights;
    private int _previousHeaderRowCount;

    /**
     * TypeInfo gives each list its element class, Integer for the formats and Double for the
     * heights.
     */
    public CalendarVisualModel()
    {
        setHeaderRowFormats(new XPlatList<Integer>(new TypeInfo(Integer.class)));
        setHeaderRowHeights(new XPlatList<Double>(new TypeInfo(Double.class)));
    }

    public double setHeaderAreaHeight(double value)
    {
        _headerAreaHeight = value;
        return value;
    }
    public double getHeaderAreaHeight()
    {
        return _headerAreaHeight;
    }

    /**
     * Private so the list instance set in the constructor is never replaced from outside; callers
     * can only change its contents.
     */
    private XPlatList<Integer> setHeaderRowFormats(XPlatList<Integer> value)
    {
        _headerRowFormats = value;
        return value;
    }

    public XPlatList<Integer> getHeaderRowFormats()
    {
        return _headerRowFormats;
    }

    private XPlatList<Double> setHeaderRowHeights(XPlatList<Double> value)
    {
        _headerRowHeights = value;
        return value;
    }

    public XPlatList<Double> getHeaderRowHeights()
    {
        return _headerRowHeights;
    }

    /**
     * Stored as given; no code in this class compares it with the current header row count.
     */
    public int setPreviousHeaderRowCount(int value)
    {
        _previousHeaderRowCount = value;
        return value;
    }
    public int getPreviousHeaderRowCount()
    {
        return _previousHeaderRowCount;
    }
}
