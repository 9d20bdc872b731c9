/*
 * Computes major and minor tick values for a category axis. initialize copies the mode, group
 * count, viewport, window, inversion and a group-center callback from the parameters. A
 * LinearCategorySnapper picks the major interval and minor count unless the parameters override
 * them, and the visible range becomes first and last tick indexes counted from the actual minimum.
 * majorValuesArray and minorValuesArray depend on that state, so initialize has to run first. Each
 * keeps a cached array while its length still fits, so a later call overwrites the array returned
 * earlier.
 */
package com.lorvotor.mobile.controls;

class CategoryTickmarkValues extends TickmarkValues {
    private CategoryMode _mode;
    public CategoryMode setMode(CategoryMode value)
    {
        _mode = value;
        return _mode;
    }
    public CategoryMode getMode()
    {
        return _mode;
    }

    private int _mode2GroupCount;
    public int setMode2GroupCount(int value)
    {
        _mode2GroupCount = value;
        return _mode2GroupCount;
    }
    public int getMode2GroupCount()
    {
        return _mode2GroupCount;
    }
    private Rect _viewport;
    public Rect setViewport(Rect value)
    {
        _viewport = value;
        return _viewport;
    }
    public Rect getViewport()
    {
        return _viewport;
    }
    private Rect _window;
    public Rect setWindow(Rect value)
    {
        _window = value;
        return _window;
    }
    public Rect getWindow()
    {
        return _window;
    }
    private boolean _isInverted;
    public boolean setIsInverted(boolean value)
    {
        _isInverted = value;
        return _isInverted;
    }
    public boolean getIsInverted()
    {
        return _isInverted;
    }
    private GetUnscaledGroupCenterHandler _getUnscaledGroupCenter;
    public GetUnscaledGroupCenterHandler setGetUnscaledGroupCenter(GetUnscaledGroupCenterHandler value)
    {
        _getUnscaledGroupCenter = value;
        return _getUnscaledGroupCenter;
    }
    public GetUnscaledGroupCenterHandler getGetUnscaledGroupCenter()
    {
        return _getUnscaledGroupCenter;
    }
    public CategoryTickmarkValues()
    {
    }
    public void initialize(TickmarkValuesInitializationParameters parameters)
    {
        super.initialize(parameters);

        CategoryMode mode;
        {
            mode = parameters.getMode();
            this.setMode(mode);
            this.setMode2GroupCount(parameters.getMode2GroupCount());
            this.setViewport(parameters.getViewport());
            this.setWindow(parameters.getWindow());
            this.setIsInverted(parameters.getIsInverted());
            this.setGetUnscaledGroupCenter(parameters.getGetUnscaledGroupCenter());
        }
        LinearCategorySnapper snapper = new LinearCategorySnapper(parameters.getVisibleMinimum(), parameters.getVisibleMaximum(), parameters.getResolution(), parameters.getUserInterval(), mode, parameters.getHeuristicResolution());
        double majorInterval = snapper.getInterval();
        // An override of -1 means none, so the snapper's interval stands; the minor count works
        // the same way.
        if (parameters.getIntervalOverride() != -1)
        {
            majorInterval = parameters.getIntervalOverride();
        }
        // Example: actual minimum 0, visible range 3.5 to 10, interval 2 gives firstIndex
        // floor(1.75) = 1 and lastIndex ceil(5) = 5.
        int firstIndex = (int)Math.floor((parameters.getVisibleMinimum() - parameters.getActualMinimum() )/ majorInterval);
        int lastIndex = (int)Math.ceil((parameters.getVisibleMaximum() - parameters.getActualMinimum()) / majorInterval);
        int minorCount = (int)snapper.getMinorCount();
        if (parameters.getMinorCountOverride() != -1)
        {
            minorCount = parameters.getMinorCountOverride();
        }
        setInterval(majorInterval);
        setMinorInterval(parameters.getMinorInterval());
        setFirstIndex(firstIndex);
        setLastIndex(lastIndex);
        setMinorCount(minorCount);
        setActualMinimum(parameters.getActualMinimum());
    }
    private double _actualMinimum;
    private double setActualMinimum(double value)
    {
        _actualMinimum = value;
        return _actualMinimum;
    }
    private double getActualMinimum()
    {
        return _actualMinimum;
    }

    private double[] _majorValues = null;
    /**
     * There are lastIndex - firstIndex + 1 values, never fewer than zero, each actualMinimum +
     * index * interval. With the example above that gives 2, 4, 6, 8 and 10.
     */
    public double[] majorValuesArray()
    {
        int firstIndex = getFirstIndex();
        int lastIndex = getLastIndex();
        int count = lastIndex - firstIndex + 1;

        if (count < 0)
        {
            count = 0;
        }
        // reuse the cached array when its size still fits
        if (_majorValues == null || _majorValues.length != count)
        {
            _majorValues = new double[count];
        }
        double[] values = _majorValues;

        double interval = this.getInterval();
        double unscaledValue;
        double actualMinimum = this.getActualMinimum();
        for (int i = 0; i < count; i++)
        {
            unscaledValue = (i + firstIndex) * interval;
            values[i] = actualMinimum + unscaledValue;
        }

        return values;
    }

    private double[] _minorValues;
    public double[] minorValuesArray()
    {
        double interval = getInterval();
        double unscaledValue;
        int lastIndex = getLastIndex();
        int firstIndex = getFirstIndex();
        int mode2GroupCount = getMode2GroupCount();
        CategoryMode mode = getMode();
        // The interval is capped at 20 and truncated in the loops, so it sets the number of minor
        // steps per major step.
        double minCount = Math.min(interval, 20);
        int stepCount = 0;
        // count the minor values first so the array can be sized
        for (int i = firstIndex; i < lastIndex; i++)
        {
            // Minor values exist only in a mode other than MODE0 with a nonzero group count. The
            // count is (lastIndex - firstIndex) * (int)minCount * mode2GroupCount, and zero
            // otherwise.
            if (mode != CategoryMode.MODE0 && mode2GroupCount != 0)
            {
                for (int j = 0; j < (int)minCount; j++)
                {
                    for (int k = 0; k < mode2GroupCount; k++)
                    {
                        stepCount++;
                    }
                }
            }
        }
        if (_minorValues == null || _minorValues.length != stepCount)
        {
            _minorValues = new double[stepCount];
        }

        double[] values = _minorValues;
        int valueCount = 0;

        for (int i = firstIndex; i < lastIndex; i++)
        {
            if (mode != CategoryMode.MODE0 && mode2GroupCount != 0)
            {
                for (int j = 0; j < (int)minCount; j++)
                {
                    for (int k = 0; k < mode2GroupCount; k++)
                    {
                        // Example: firstIndex 1, lastIndex 3, interval 1, two groups gives four
                        // values: 1 + c0, 1 + c1, 2 + c0 and 2 + c1, where c is the group center
                        // for each group.
                        unscaledValue = j + i * minCount + getGetUnscaledGroupCenter().invoke(k);
                        values[valueCount] = unscaledValue;
                        valueCount++;
                    }
                }
            }
        }

        return _minorValues;
    }
};
