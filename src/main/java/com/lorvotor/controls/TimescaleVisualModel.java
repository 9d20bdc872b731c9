/*
 * Owns the four model layers a timescale view draws into, plus values recorded during layout.
 * updateLayerOrder appends the layers to the base class's layer list in the order weekend, header
 * background, header content, interaction. The role constants tag models so the layout code can
 * find and remove them by role. The stored timescale version lets that code tell whether the
 * layers were built for the current band set. Every setter returns the value it stores.
 */
package com.lorvotor.controls;

class TimescaleVisualModel extends XPlatVisualModel
{
    /**
     * Used both as the key of the header background model and as the role shared by the background
     * and separator models.
     */
    public static final String HeaderBackground = "HeaderBackground";

    public static final String WeekendRole = "Weekend";
    public static final String HeaderContentRole = "HeaderContent";
    public static final String CurrentHeaderLineRole = "CurrentHeaderLine";

    /**
     * The header background layer
     */
    private XPlatModelLayer _headerBackgroundLayer;

    /**
     * The header content layer
     */
    private XPlatModelLayer _headerContentLayer;

    /**
     * The weekend layer
     */
    private XPlatModelLayer _weekendLayer;

    /**
     * The interaction layer
     */
    private XPlatModelLayer _interactionLayer;

    /**
     * Holds 0 until the first completed layout stores the observer's version.
     */
    private int _timescaleVersion;

    /**
     * Update the layer order
     */
    @Override
    protected void updateLayerOrder()
    {
        XPlatList<XPlatModelLayer> layers = getModelLayers();
        layers.add(getWeekendLayer());
        layers.add(getHeaderBackgroundLayer());
        layers.add(getHeaderContentLayer());
        layers.add(getInteractionLayer());
    }

    public TimescaleVisualModel()
    {
        // All four layers are assigned only here, so their getters never return null.
        _headerBackgroundLayer = new XPlatModelLayer("HeaderBackgroundLayer");
        _headerContentLayer = new XPlatModelLayer("HeaderContentLayer");
        _weekendLayer = new XPlatModelLayer("WeekendLayer");
        _interactionLayer = new XPlatModelLayer("InteractionLayer");
    }

    /**
     * Gets the header background layer
     */
    public XPlatModelLayer getHeaderBackgroundLayer()
    {
        return _headerBackgroundLayer;
    }

    /**
     * Gets the header content layer
     */
    public XPlatModelLayer getHeaderContentLayer()
    {
        return _headerContentLayer;
    }

    /**
     * Gets the interaction layer
     */
    public XPlatModelLayer getInteractionLayer()
    {
        return _interactionLayer;
    }

    /**
     * Gets the weekend layer
     */
    public XPlatModelLayer getWeekendLayer()
    {
        return _weekendLayer;
    }

    /**
     * Timescale version being rendered into the layers.
     */
    public int setTimescaleVersion(int value)
    {
        // Written after each completed layout pass and compared against the observer's version at
        // the start of the next one.
        _timescaleVersion = value;

		return value;
    }

    public int getTimescaleVersion()
    {
        return _timescaleVersion;
    }

    /**
     * (Re)size of the timescale
     */
    private double _actualAbsoluteHeight;

    public double setActualAbsoluteHeight(double value)
    {
        _actualAbsoluteHeight = value;

		return value;
    }

    public double getActualAbsoluteHeight()
    {
        return _actualAbsoluteHeight;
    }

    private double _actualAbsoluteWidth;

    public double setActualAbsoluteWidth(double value)
    {
        _actualAbsoluteWidth = value;

		return value;
    }

    public double getActualAbsoluteWidth()
    {
        return _actualAbsoluteWidth;
    }
}
