/*
 * Holds a snapshot of a pie chart's visual state: its size, viewport, radius factor, leader-line
 * margin, slice list, optional others slice and a list of other objects. Two in-place conversions
 * act on it. scaleByViewport scales every slice by the stored viewport, at most once, guarded by
 * isViewportScaled. scaleFromDevicePixels converts the sizes and each slice out of device pixel
 * units. serialize writes the scalar fields, each slice's own serialized text and the viewport
 * into one brace-delimited text block.
 */
package com.lorvotor.mobile.controls;

class PieChartVisualData
{
    /**
     * Starts with empty slice and others lists and a DIP scaling ratio of 1. The viewport stays
     * null, so serialize and scaling with slices present need a viewport set first.
     */
    public PieChartVisualData()
    {
        setSlices(new PieSliceVisualDataList());
        setOthers(new List__1<Object>(new TypeInfo(Object.class)));
        setDipScalingRatio(1);
    }
    
    private PieSliceVisualDataList _slices;    
    /**
     * Sets PieChartVisualData's slices.
     */        
    public PieSliceVisualDataList setSlices(PieSliceVisualDataList value)
    {
        this._slices = value;
        return value;
    }

    
    public PieSliceVisualDataList getSlices()
    {
        return this._slices;
    }

    
    private PieSliceVisualData _othersSlice;    
    /**
     * Sets PieChartVisualData's othersSlice.
     */        
    public PieSliceVisualData setOthersSlice(PieSliceVisualData value)
    {
        this._othersSlice = value;
        return value;
    }

    
    public PieSliceVisualData getOthersSlice()
    {
        return this._othersSlice;
    }

    
    private String _name;    
    /**
     * Sets PieChartVisualData's name.
     */        
    public String setName(String value)
    {
        this._name = value;
        return value;
    }

    
    public String getName()
    {
        return this._name;
    }

    
    private RectData _viewport;    
    /**
     * Sets PieChartVisualData's viewport.
     */        
    public RectData setViewport(RectData value)
    {
        this._viewport = value;
        return value;
    }

    
    public RectData getViewport()
    {
        return this._viewport;
    }

    
    private double _width;    
    /**
     * Sets PieChartVisualData's width.
     */        
    public double setWidth(double value)
    {
        this._width = value;
        return value;
    }

    
    public double getWidth()
    {
        return this._width;
    }

    
    private double _height;    
    /**
     * Sets PieChartVisualData's height.
     */        
    public double setHeight(double value)
    {
        this._height = value;
        return value;
    }

    
    public double getHeight()
    {
        return this._height;
    }

    
    private List__1<Object> _others;    
    /**
     * Sets PieChartVisualData's others.
     */        
    public List__1<Object> setOthers(List__1<Object> value)
    {
        this._others = value;
        return value;
    }

    
    public List__1<Object> getOthers()
    {
        return this._others;
    }

    
    private double _radiusFactor;    
    /**
     * Sets PieChartVisualData's radiusFactor.
     */        
    public double setRadiusFactor(double value)
    {
        this._radiusFactor = value;
        return value;
    }

    
    public double getRadiusFactor()
    {
        return this._radiusFactor;
    }

    
    private double _leaderLineMargin;    
    /**
     * Sets PieChartVisualData's leaderLineMargin.
     */        
    public double setLeaderLineMargin(double value)
    {
        this._leaderLineMargin = value;
        return value;
    }

    
    public double getLeaderLineMargin()
    {
        return this._leaderLineMargin;
    }

    
    private boolean _isViewportScaled;    
    /**
     * Sets PieChartVisualData's isViewportScaled.
     */        
    public boolean setIsViewportScaled(boolean value)
    {
        this._isViewportScaled = value;
        return value;
    }

    
    public boolean getIsViewportScaled()
    {
        return this._isViewportScaled;
    }

    
    private double _dipScalingRatio;    
    /**
     * Sets PieChartVisualData's dipScalingRatio.
     */        
    public double setDipScalingRatio(double value)
    {
        this._dipScalingRatio = value;
        return value;
    }

    
    public double getDipScalingRatio()
    {
        return this._dipScalingRatio;
    }

    
    /**
     * The flag is checked first and set before any slice is scaled, so a second call returns at
     * once. The viewport must be non-null whenever there is at least one slice or an others slice.
     */
    public void scaleByViewport()
    {
        if (this.getIsViewportScaled())
        {
            return;
        }

        this.setIsViewportScaled(true);
        // The loop visits only the first getCount() entries of the inner array, not its full
        // length.
        for (int i = 0; i < this.getSlices().getCount(); i++)
        {
            this.getSlices().inner[i].scaleByViewport(this.getViewport());
        }
        if (this.getOthersSlice() != null)
        {
            this.getOthersSlice().scaleByViewport(this.getViewport());
        }
    }

    /**
     * Converts width, height and leader-line margin from pixel units, then delegates to each slice
     * and the others slice with the same options. Radius factor, viewport and DIP scaling ratio
     * are left as they are. There is no guard flag here, so each call converts the values again.
     */
    public void scaleFromDevicePixels(final VisualDataPixelScalingOptions options)
    {
        final VisualDataPixelScalingOptions o;
        o = options;
        this.setWidth(DeviceUtils.fromPixelUnits(this.getWidth()));
        this.setHeight(DeviceUtils.fromPixelUnits(this.getHeight()));
        this.setLeaderLineMargin(DeviceUtils.fromPixelUnits(this.getLeaderLineMargin()));
        for (int i = 0; i < this.getSlices().getCount(); i++)
        {
            this.getSlices().inner[i].scaleFromDevicePixels(o);
        }
        if (this.getOthersSlice() != null)
        {
            this.getOthersSlice().scaleFromDevicePixels(o);
        }
    }

    /**
     * Writes name unquoted and joins each slice's own serialize output with a comma and space. The
     * dipScalingRatio is formatted through NumberUtil, while the other numbers go through
     * StringHelper.add. The others list and others slice are not written. A null viewport makes
     * this throw a NullPointerException.
     */
    public String serialize()
    {
        IGStringBuilder result = new IGStringBuilder();
        result.appendLine("{");
        result.appendLine((StringHelper.add("name: ", this.getName())) + ",");
        result.appendLine((StringHelper.add("leaderLineMargin: ", this.getLeaderLineMargin())) + ",");
        result.appendLine((StringHelper.add("radiusFactor: ", this.getRadiusFactor())) + ",");
        result.appendLine((StringHelper.add("width: ", this.getWidth())) + ",");
        result.appendLine((StringHelper.add("height: ", this.getHeight())) + ",");
        result.appendLine(StringHelper.add("isViewportScaled: ", (this.getIsViewportScaled() ? "true" : "false") + ", "));
        result.appendLine("slices: [");
        for (int i = 0; i < this.getSlices().getCount(); i++)
        {
            if (i != 0)
            {
                result.append(", ");
            }
            // Slice text is appended without a line break, so all slices appear on the line after
            // "slices: [".
            result.append(this.getSlices().inner[i].serialize());
        }
        result.appendLine("],");
        result.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("viewport: { left: ", this.getViewport().getLeft()), ", top: "), this.getViewport().getTop()), ", width: "), this.getViewport().getWidth()), ", height: "), this.getViewport().getHeight()), "}"));
        result.append(StringHelper.add(", dipScalingRatio: ", NumberUtil.doubleToString(this.getDipScalingRatio())));
        result.appendLine("}");
        return result.toString();
    }
}
