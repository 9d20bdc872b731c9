/*
 * Lays out the labels of a radial numeric axis, which is drawn along a line at a crossing angle
 * given in radians. That angle feeds getEffectiveAngle, which drives rotation and staggering, and
 * it also feeds shouldClip and the panel rotation that applyPanelRotation hands to the cached
 * RadialAxisLabelPanelView. Collision handling first hides the label at the far end of the axis,
 * records its index in _toHide and checks the remaining rectangles. shouldDisplay then filters on
 * that list until showOptionalLabels clears it. onViewCreated must run before the rotation
 * methods, since they go through the cached view.
 */
package com.lorvotor.mobile.controls;

/**
 * Represents a model for the placement of data labels for a radial numeric axis.
 */
class RadialAxisLabelPanel extends HorizontalAxisLabelPanelBase
{
    public void onViewCreated(AxisLabelPanelBaseView view)
    {
        super.onViewCreated(view);

        // Cached with its concrete type because applyPanelRotation and setLabelRotationTransform
        // call radial-only view methods; until this runs getRadialView returns null.
        this.setRadialView((RadialAxisLabelPanelView)view);
    }
    
    private RadialAxisLabelPanelView _radialView;
    public RadialAxisLabelPanelView setRadialView(RadialAxisLabelPanelView value)
    {
        this._radialView = value;
        return value;
    }
    
    public RadialAxisLabelPanelView getRadialView()
    {
        return this._radialView;
    }
    
    private Point _rotationCenter;
    public Point setRotationCenter(Point value)
    {
        this._rotationCenter = value;
        return value;
    }
    
    public Point getRotationCenter()
    {
        return this._rotationCenter;
    }
    
    private double _crossingAngle;
    public double setCrossingAngle(double value)
    {
        this._crossingAngle = value;
        return value;
    }

    public double getCrossingAngle()
    {
        return this._crossingAngle;
    }
    
    protected boolean getAxisIsEmbedded()
    {
        return !this.getAxisIsNotEmbedded();
    }
    
    public boolean shouldTryStagger()
    {
        // Staggering is tried only after a collision, and then only if rotation is off or the
        // effective angle is exactly -180 degrees.
        return this.getFoundCollisions() && (!this.getUseRotation() || this.getEffectiveAngle() == -180);
    }
    
    protected boolean shouldVerticalAlign()
    {
        return !this.getUseStaggering();
    }
    
    /**
     * Applies or clears the panel rotation depending on the crossing angle.
     * @param finalSize 
     */
    public void applyPanelRotation(Size finalSize)
    {
        super.applyPanelRotation(finalSize);
        
        // never apply rotation offset if there is no crossing angle, also never when the axis is not embedded
        if (this.getCrossingAngle() % 360 == 0 || this.getAxisIsNotEmbedded())
        {
            this.getRadialView().clearPanelRotation();
        }
        else
        {
            // The view turns the whole panel by the crossing angle in degrees, around the rotation
            // center with its Y scaled by finalSize height and shifted to the viewport's vertical
            // middle.
            this.getRadialView().applyPanelRotation(finalSize);
        }
    }
    
    public double getEffectiveAngle()
    {
        double effectiveAngle = super.getEffectiveAngle();
        
        // The crossing angle is in radians, so a crossing angle of π/2 turns a base angle of 0
        // into -90 degrees; axes that are not embedded keep the base angle.
        if (this.getAxisIsEmbedded()) effectiveAngle += -this.getCrossingAngle() * 180 / Math.PI;
        
        return effectiveAngle;
    }
    
    public boolean shouldRotate()
    {
        double effectiveAngle = this.getEffectiveAngle();
        // Any multiple of 360, including 0, -360 and 720, means no rotation.
        if (effectiveAngle % 360 == 0)
            return false;
        else
            return true;
    }
    
    /**
     * Labels are never clipped when auto rotation must be considered, always clipped when the axis is not embedded,
     * and otherwise clipped only for crossing angles near the horizontal.
     */
    protected boolean shouldClip()
    {
        if (this.getAxis() != null && this.getAxis().getSeriesViewer() != null && this.getAxis().getSeriesViewer().getMustConsiderAutoRotation())
        {
            return false;
        }
        else if (this.getAxisIsNotEmbedded())
        {
            return true;
        }
        else
        {
            // A crossing angle of 0.4 rad is about 22.9 degrees and clips, while π/2 is 90 degrees
            // and does not.
            double angleDegrees = this.getCrossingAngle() * 180 / Math.PI;
            // If angleDegrees is less than 30 or more than 330, or between 150 and 210
            return (angleDegrees < 30 || angleDegrees > 330) || (angleDegrees > 150 && angleDegrees < 210);
        }
    }

    /**
     * Provide a custom transform for angle axis, using different equations depending on location.
     * @param labelBlock 
     * @param angle 
     */
    public void setLabelRotationTransform(FrameworkElement labelBlock, double angle)
    {
        // The offset grows with how far the label is turned from horizontal: 0 degrees gives 0, 30
        // gives 0.5 and 90 gives 1; the view multiplies it by half the label width to get the
        // vertical shift.
        double factor = Math.abs(Math.sin(Math.PI * angle / 180));
        if (this.getAxis().getLabelSettings() != null &&
            this.getAxis().getLabelSettings().getActualLocation() == AxisLabelsLocation.INSIDE_TOP)
        {
            // Labels placed inside the top shift the opposite way.
            factor *= -1;
        }

        this.getRadialView().setLabelRotationalTransform(labelBlock, angle, factor);
    }
    
    protected double minimumPosition()
    {
        IEnumerator__1<LabelPosition> en1 = getLabelPositions().getEnumerator();
        // With no label positions the result stays Double.MAX_VALUE; maximumPosition likewise
        // returns -Double.MAX_VALUE.
        double pos = Double.MAX_VALUE;
        while (en1.moveNext())
        {
            pos = Math.min((en1.getCurrent().getValue()), pos);
        }
        return pos;
    }
    
    protected double maximumPosition()
    {
        IEnumerator__1<LabelPosition> en1 = getLabelPositions().getEnumerator();
        double pos = -Double.MAX_VALUE;
        while (en1.moveNext())
        {
            pos = Math.max(en1.getCurrent().getValue(), pos);
        }
        return pos;
    }
    
    /**
     * Indexes of labels hidden by the last collision pass; written by hideOptionalLabels, read by
     * shouldDisplay and reset by showOptionalLabels.
     */
    private IntList _toHide = new IntList();
    protected void hideOptionalLabels(List__1<Rect> labelRects, List__1<Boolean> isOverlay)
    {
        // The optional label sits at the far end of the axis: the largest position value, or the
        // smallest when the axis is inverted. Overlay labels at that value are never hidden.
        double optional = this.getAxis().getIsInverted() ? this.minimumPosition() : this.maximumPosition();
        IntList toHide = new IntList();
        List__1<Boolean> optionalOverlays = new List__1<Boolean>(new TypeInfo(Boolean.class));
        for (int n=0; n < this.getLabelPositions().getCount(); n++)
        {
            LabelPosition f = this.getLabelPositions().inner[n];
            if (f.getValue() == optional && !f.getIsOverlay())
            {
                toHide.add(this.getLabelPositions().indexOf(f));
            }
        }
        this._toHide = toHide;

        List__1<Rect> rectFiltered = new List__1<Rect>(new TypeInfo(Rect.class));
        // Assumes labelRects[n] and label position n describe the same label, since the overlay
        // flag is read from the label positions by the rect index.
        for (int n = 0; n < labelRects.getCount(); n++)
        {
            Rect rect = labelRects.inner[n];
            boolean overlay = this.getLabelPositions().inner[n].getIsOverlay();
            if (!this._toHide.contains(n))
            {
                rectFiltered.add(rect);
                optionalOverlays.add(overlay);
            }
        }

        // Collisions are judged only on the labels that stay visible, so hiding the end label can
        // clear a collision.
        this.setFoundCollisions(this.detectCollisions(rectFiltered, optionalOverlays));
    }
    
    public boolean shouldDisplay(int index, Rect rect)
    {
        if (this._toHide.contains(index)) return false;
        return super.shouldDisplay(index, rect);
    }
    
    protected void showOptionalLabels()
    {
        // Cleared before the base call, so indexes hidden in the earlier pass no longer suppress
        // labels in shouldDisplay.
        this._toHide = new IntList();
        super.showOptionalLabels();
    }
    
    public AxisLabelsLocation getDefaultLabelsLocation()
    {
        return AxisLabelsLocation.INSIDE_BOTTOM;
    }
    
    public boolean validLocation(AxisLabelsLocation value)
    {
        // Only these four locations are accepted; the default INSIDE_BOTTOM is among them.
        return (value == AxisLabelsLocation.INSIDE_BOTTOM ||
            value == AxisLabelsLocation.INSIDE_TOP ||
            value == AxisLabelsLocation.OUTSIDE_BOTTOM ||
            value == AxisLabelsLocation.OUTSIDE_TOP);
    }

    @Override
    public AxisLabelPanelBaseView createView()
    {
        return new RadialAxisLabelPanelView(this);
    }

    @Override
    protected void createTicks()
    {
        // no ticks are created here; the base implementation is not called
    }
}
