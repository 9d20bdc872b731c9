/*
 * Renders a drawing model as a path icon inside a decorator element. modelUpdated applies padding
 * reduced by clipping, background, corner radius, color, fill or outline, and rotation, touching
 * each only when its property is dirty or an update is forced, and renders the icon when its look
 * or layout changed. Icons come from a dictionary supplied by the caller and shared with other
 * presenters, so every presenter using that dictionary reuses one PathIcon per path and mode.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class DrawingModelPresenter extends ModelPresenterBase {

    private PathIconView _icon;
    private HashMap _sharedDrawingDictionary;

    public DrawingModelPresenter(CPDecorator element, HashMap sharedDrawingDictionary)
    {
        super(element);
        // Clipping keeps the icon within the element when the negative clip offsets in
        // modelUpdated push it past the padding edge.
        element.setClipToBounds(true);
        _sharedDrawingDictionary = sharedDrawingDictionary;

        _icon = new PathIconView();
        element.setChild(_icon);
    }

    @Override
    public CPViewCore getParent()
    {
        return (CPViewCore)((CPDecorator)this.getElement()).getParent();
    }

    @Override
    protected void modelUpdated(XPlatModelBase baseModel, boolean forceUpdate)
    {
        super.modelUpdated(baseModel, forceUpdate);

        XPlatDrawingModel drawingModel = (XPlatDrawingModel)baseModel;

        CPDecorator element = (CPDecorator)this.getElement();

        PathIconView icon = (PathIconView)element.getChild();
        boolean measureNeeded = false;

        // The call runs because measureNeeded starts false; putting a true condition ahead of it
        // would skip setPadding through short-circuiting. Each side is padding minus clip:
        // paddingLeft 10 with clipLeft 4 gives 6.
        measureNeeded = measureNeeded || element.setPadding(
                (int)(drawingModel.getPaddingLeft() - drawingModel.getClipLeft()),
                (int)(drawingModel.getPaddingTop() - drawingModel.getClipTop()),
                (int)(drawingModel.getPaddingRight() - drawingModel.getClipRight()),
                (int)(drawingModel.getPaddingBottom() - drawingModel.getClipBottom()),
                baseModel.getIsSizeDirty() || baseModel.getIsPositionDirty()
        );

        if( baseModel.isDirtyById(XPlatModelBase.backgroundPropertyId) )
        {
            element.setBackgroundColor( XPlatformUtility.getNativeColor(baseModel.getBackground()) );
        }

        // Any dirty corner triggers the update, and the top-left radius is applied to the whole
        // element.
        if( baseModel.isDirtyById(XPlatBorderModel.cornerRadiusTopLeftPropertyId) ||
            baseModel.isDirtyById(XPlatBorderModel.cornerRadiusTopRightPropertyId) ||
            baseModel.isDirtyById(XPlatBorderModel.cornerRadiusBottomLeftPropertyId) ||
            baseModel.isDirtyById(XPlatBorderModel.cornerRadiusBottomRightPropertyId) )
        {
            element.setCornerRadius(baseModel.getCornerRadiusTopLeft());
        }

        if( forceUpdate || drawingModel.isDirtyById(XPlatDrawingModel.strokePropertyId) || drawingModel.isDirtyById(XPlatDrawingModel.fillPropertyId) || drawingModel.isDirtyById(XPlatDrawingModel.drawingPropertyId) )
        {
            // Fill takes priority over stroke for the icon color. With neither set, the color is
            // left unchanged and the icon is drawn as an outline.
            boolean hasStroke = drawingModel.getStroke() != null;
            boolean hasFill = drawingModel.getFill() != null;

            if( hasFill )
            {
                icon.setIntColor(XPlatformUtility.getColor(drawingModel.getFill()) );
            }
            else if( hasStroke )
            {
                icon.setIntColor(XPlatformUtility.getColor(drawingModel.getStroke()) );
            }

            icon.outlineOnly = !hasFill;
            // A null drawing gives a null icon from getOrCreateIcon.
            icon.setIcon(this.getOrCreateIcon(drawingModel.getDrawing(), !hasFill));

            measureNeeded = true;
        }

        if( forceUpdate || drawingModel.isDirtyById(XPlatDrawingModel.rotationPropertyId) )
        {
            // The model's rotation is in radians; the icon takes degrees.
            icon.setRotation(CPMathUtility.convertRadiansToDegrees((float)drawingModel.getRotation()), false);

            measureNeeded = true;
        }

        if( measureNeeded )
        {
            icon.render(false);
        }
    }

    @Override
    protected void setIsHidden(boolean value)
    {
        ((CPDecorator) getElement()).setIsHidden(value);
    }

    // Icons are cached in the shared dictionary by path data plus outline ("o") or fill ("f") mode
    private PathIcon getOrCreateIcon(XPlatDrawingData drawingData, boolean asOutline)
    {
        if( drawingData == null )
        {
            return null;
        }

        // For example, data "M0 0L1 1" drawn as an outline gives the key "M0 0L1 1o", so outline
        // and filled versions of the same path are cached separately.
        String key = drawingData.getData() + (asOutline ? "o" : "f");

        PathIcon _sharedIcon = null;

        if( NativeDictionaryUtility.containsKey(_sharedDrawingDictionary, key) )
        {
            _sharedIcon = (PathIcon)_sharedDrawingDictionary.get(key);
        }
        else
        {
            ArrayList parts = new ArrayList();
            parts.add(new PathIconPart(0, asOutline, CPStrokeCap.ROUND, CPStrokeJoin.ROUND, drawingData.getData()));

            // The width is truncated to an int: 24.7 becomes 24.
            _sharedIcon = new PathIcon(0, (int)drawingData.getWidth(), parts);

            _sharedDrawingDictionary.put(key, _sharedIcon);
        }

        return _sharedIcon;
    }
}
