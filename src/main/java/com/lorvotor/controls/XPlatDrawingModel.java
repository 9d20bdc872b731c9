package com.lorvotor.controls;

/// Represents a platform agnostic element that can draw a path or vector drawing data.
class XPlatDrawingModel extends XPlatModelBase
{
    /**
     * These ids are filled in by the static block below. Each is paired with the PropertyName of
     * the same name in onPropertyChanged.
     */
    public static int drawingPropertyId;
    /// Identifies the 'Drawing' observable property.
    public static final String DrawingPropertyName = "Drawing";

    public static int fillPropertyId;
    /// Identifies the 'Fill' observable property.
    public static final String FillPropertyName = "Fill";

    public static int paddingLeftPropertyId;
    /// Identifies the 'PaddingLeft' observable property.
    public static final String PaddingLeftPropertyName = "PaddingLeft";

    public static int paddingRightPropertyId;
    /// Identifies the 'PaddingRight' observable property.
    public static final String PaddingRightPropertyName = "PaddingRight";

    public static int paddingTopPropertyId;
    /// Identifies the 'PaddingTop' observable property.
    public static final String PaddingTopPropertyName = "PaddingTop";

    public static int paddingBottomPropertyId;
    /// Identifies the 'PaddingBottom' observable property.
    public static final String PaddingBottomPropertyName = "PaddingBottom";

    public static int rotationPropertyId;
    /// Identifies the 'Rotation' observable property.
    public static final String RotationPropertyName = "Rotation";

    public static int strokePropertyId;
    /// Identifies the 'Stroke' observable property.
    public static final String StrokePropertyName = "Stroke";

    static {
        // The strings passed here must match the PropertyName constants, or a change would carry
        // an id for a different name.
        XPlatDrawingModel.drawingPropertyId = XPlatModelBase.getModelPropertyId("Drawing");
        XPlatDrawingModel.fillPropertyId = XPlatModelBase.getModelPropertyId("Fill");
        XPlatDrawingModel.paddingLeftPropertyId = XPlatModelBase.getModelPropertyId("PaddingLeft");
        XPlatDrawingModel.paddingRightPropertyId = XPlatModelBase.getModelPropertyId("PaddingRight");
        XPlatDrawingModel.paddingTopPropertyId = XPlatModelBase.getModelPropertyId("PaddingTop");
        XPlatDrawingModel.paddingBottomPropertyId = XPlatModelBase.getModelPropertyId("PaddingBottom");
        XPlatDrawingModel.rotationPropertyId = XPlatModelBase.getModelPropertyId("Rotation");
        XPlatDrawingModel.strokePropertyId = XPlatModelBase.getModelPropertyId("Stroke");
    }

    /// The path or drawing data to use for the icon.
    private XPlatDrawingData _drawing;

    /// The Fill used to draw the visual.
    private XPlatBrush _fill;

    /// Space on the bottom side of the surface where the drawing will not be drawn.
    private double _paddingBottom;

    /// Space on the left side of the surface where the drawing will not be drawn.
    private double _paddingLeft;

    /// Space on the right side of the surface where the drawing will not be drawn.
    private double _paddingRight;

    /// Space on the top side of the surface where the drawing will not be drawn.
    private double _paddingTop;

    /// Contains the rotation on the path drawing.
    private double _rotation;

    /// The Stroke used to draw an outline of the visual.
    private XPlatBrush _stroke;

    /// Constructor.
    public XPlatDrawingModel()
    {
        // Rotation starts at 0, the same value reset restores.
        this._rotation = 0.0;
    }

    /// The path or drawing data to use for the icon.
    public XPlatDrawingData setDrawing(XPlatDrawingData value)
    {
        // Drawing and brush setters compare by reference, so an equal but distinct instance still
        // raises a change.
        XPlatDrawingData oldValue = this._drawing;
        if (value != oldValue)
        {
            this._drawing = value;
            this.onPropertyChanged(XPlatDrawingModel.DrawingPropertyName, XPlatDrawingModel.drawingPropertyId, oldValue, value);
        }
        return value;
    }

    /// The path or drawing data to use for the icon.
    public XPlatDrawingData getDrawing()
    {
        return this._drawing;
    }

    /// The Fill used to draw the visual.
    public XPlatBrush setFill(XPlatBrush value)
    {
        XPlatBrush oldValue = this._fill;
        if (value != oldValue)
        {
            this._fill = value;
            this.onPropertyChanged(XPlatDrawingModel.FillPropertyName, XPlatDrawingModel.fillPropertyId, oldValue, value);
        }
        return value;
    }

    /// The Fill used to draw the visual.
    public XPlatBrush getFill()
    {
        return this._fill;
    }

    /// Space on the left side of the surface where the drawing will not be drawn.
    public double setPaddingLeft(double value)
    {
        // The padding and rotation setters assign before comparing. Because NaN != NaN, setting
        // NaN raises a change every time, even when the value is already NaN.
        double oldValue = this._paddingLeft;
        this._paddingLeft = value;
        if (this._paddingLeft != oldValue)
        {
            this.onPropertyChanged(XPlatDrawingModel.PaddingLeftPropertyName, XPlatDrawingModel.paddingLeftPropertyId, oldValue, this._paddingLeft);
        }
        return value;
    }

    /// Space on the left side of the surface where the drawing will not be drawn.
    public double getPaddingLeft()
    {
        return this._paddingLeft;
    }

    /// Space on the right side of the surface where the drawing will not be drawn.
    public double setPaddingRight(double value)
    {
        double oldValue = this._paddingRight;
        this._paddingRight = value;
        if (this._paddingRight != oldValue)
        {
            this.onPropertyChanged(XPlatDrawingModel.PaddingRightPropertyName, XPlatDrawingModel.paddingRightPropertyId, oldValue, this._paddingRight);
        }
        return value;
    }

    /// Space on the right side of the surface where the drawing will not be drawn.
    public double getPaddingRight()
    {
        return this._paddingRight;
    }

    /// Space on the top side of the surface where the drawing will not be drawn.
    public double setPaddingTop(double value)
    {
        double oldValue = this._paddingTop;
        this._paddingTop = value;
        if (this._paddingTop != oldValue)
        {
            this.onPropertyChanged(XPlatDrawingModel.PaddingTopPropertyName, XPlatDrawingModel.paddingTopPropertyId, oldValue, this._paddingTop);
        }
        return value;
    }

    /// Space on the top side of the surface where the drawing will not be drawn.
    public double getPaddingTop()
    {
        return this._paddingTop;
    }

    /// Space on the bottom side of the surface where the drawing will not be drawn.
    public double setPaddingBottom(double value)
    {
        double oldValue = this._paddingBottom;
        this._paddingBottom = value;
        if (this._paddingBottom != oldValue)
        {
            this.onPropertyChanged(XPlatDrawingModel.PaddingBottomPropertyName, XPlatDrawingModel.paddingBottomPropertyId, oldValue, this._paddingBottom);
        }
        return value;
    }

    /// Space on the bottom side of the surface where the drawing will not be drawn.
    public double getPaddingBottom()
    {
        return this._paddingBottom;
    }

    /// Contains the rotation on the path drawing.
    public double setRotation(double value)
    {
        double oldValue = this._rotation;
        this._rotation = value;
        if (this._rotation != oldValue)
        {
            this.onPropertyChanged(XPlatDrawingModel.RotationPropertyName, XPlatDrawingModel.rotationPropertyId, oldValue, this._rotation);
        }
        return value;
    }

    /// Contains the rotation on the path drawing.
    public double getRotation()
    {
        return this._rotation;
    }

    /// The Stroke used to draw an outline of the visual.
    public XPlatBrush setStroke(XPlatBrush value)
    {
        XPlatBrush oldValue = this._stroke;
        if (value != oldValue)
        {
            this._stroke = value;
            this.onPropertyChanged(XPlatDrawingModel.StrokePropertyName, XPlatDrawingModel.strokePropertyId, oldValue, value);
        }
        return value;
    }

    /// The Stroke used to draw an outline of the visual.
    public XPlatBrush getStroke()
    {
        return this._stroke;
    }

    @Override
    public void reset()
    {
        // The base reset runs first. Each property then returns to null or 0, and only the ones
        // that differed raise a change.
        super.reset();
        this.setDrawing(null);
        this.setFill(null);
        this.setStroke(null);
        this.setPaddingBottom(0.0);
        this.setPaddingLeft(0.0);
        this.setPaddingRight(0.0);
        this.setPaddingTop(0.0);
        this.setRotation(0.0);
    }
}
