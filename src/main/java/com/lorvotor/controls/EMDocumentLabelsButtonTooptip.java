/*
 * Popup listing label items as tags stacked vertically inside a vertically scrolling view, with a
 * tooltip-coloured background. show builds the view, sizes it with calculateSizeToFit and hands it
 * to the popup manager. sizeChanged then lays out the scroll view and stacks the tags, using the
 * sizes cached by that earlier sizing call, so sizing has to run first.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentLabelsButtonTooptip extends CPViewBase
{
    // PROPERTIES
    int _outerPadding;
    CPScrollView _scrollView;
    CPViewBase _contentContainerView;
    ArrayList _labelViews;
    int _itemSpacing;
    int _calcH;
    int _calcW;

    String _sizingGuide;

    public EMDocumentLabelsButtonTooptip(String contextId, ArrayList items, String locationGuide)
    {
        super(contextId);

        setBackgroundColor(getCurrentTheme().getTooltipColor().getNative());

        _outerPadding = getCurrentTheme().getPadding10();
        _itemSpacing = getCurrentTheme().getPadding5();

        _scrollView = new CPScrollView(getContextId());
        _scrollView.setPinchGestureEnabled(false);
        _scrollView.setLeaveOpenTooltipsOnScroll(true);
        _scrollView.setScrollbarsAlwaysVisible(false, true);
        addView(_scrollView);

        //create the container for all the views and host it in the scroll view
        _contentContainerView = new CPViewBase(getContextId());
        _contentContainerView.setBackgroundColor(ColorUtility.convertToNative(0));
        _scrollView.addView(_contentContainerView);

        _sizingGuide = locationGuide;

        _labelViews = new ArrayList();
        for (int i = 0; i < items.size(); i++)
        {
            EMDocumentLabelView labelView = new EMDocumentLabelView(getContextId(), _sizingGuide);
            labelView.updateDocumentItem((EMDocumentLabelsFieldItem)items.get(i));
            // Tags here get the default cursor and a hole colour matching the tooltip background.
            labelView.setCursor(CPCursors.DEFAULT);
            labelView.setLabelHoleColor(getCurrentTheme().getTooltipColor().getNative());
            _contentContainerView.addView(labelView);
            _labelViews.add(labelView);
        }
    }

    public void calculateSizeToFit()
    {
        super.calculateSizeToFit();

        _calcH = 0;
        _calcW = 0;

        for (int i = 0; i < _labelViews.size(); i++)
        {
            EMDocumentLabelView labelView = (EMDocumentLabelView)_labelViews.get(i);
            labelView.calculateSizeToFit();

            _calcW = Math.max(labelView.getCalculatedWidth(), _calcW);
            _calcH = _calcH + labelView.getCalculatedHeight();
        }

        // Example: three tags 20 high, outer padding 10 and spacing 5 give 60 + 20 + 10 = 90.
        // Width is the widest tag plus padding on both sides.
        _calcH += (_outerPadding * 2) + (_itemSpacing * (_labelViews.size() - 1 ));
        _calcW += _outerPadding * 2;
    }

    public int getCalculatedHeight()
    {
        return _calcH;
    }

    public int getCalculatedWidth()
    {
        return _calcW;
    }

    public static String show(CPViewBase parentView, CPPopupPosition atPopupPosition, ArrayList labels, String locationGuide)
    {
        EMDocumentLabelsButtonTooptip tip = new EMDocumentLabelsButtonTooptip(parentView.getContextId(), labels, locationGuide);
        tip.calculateSizeToFit();

        // Uses the parent's context for the theme's tooltip colour and returns the popup manager's
        // result to the caller.
        return CPPopupManager.showTooltip(parentView, tip, -1, -1, atPopupPosition, ThemeManager.theme(parentView.getContextId()).getTooltipColor(), true);
    }

    // CPViewBase overrides

    public void sizeChanged(int sizeW, int sizeH)
    {
        super.sizeChanged(sizeW, sizeH);

        int originX = 0;
        int originY = 0;

        measureView(_scrollView, originX, originY, sizeW, sizeH);
        // Content height is at least the view's height, so the scrolled content never ends up
        // shorter than the popup.
        _scrollView.setContentSize(getCalculatedWidth(), Math.max(sizeH, getCalculatedHeight()));

        // Tags are placed only once the view has a positive size.
        if (sizeW > 0 && sizeH > 0)
        {
            originX = _outerPadding;
            originY = _outerPadding;

            for (int i = 0; i < _labelViews.size(); i++)
            {
                EMDocumentLabelView labelView = (EMDocumentLabelView)_labelViews.get(i);

                // The size parameters are reused for each tag's own size. The scroll view was
                // already measured with the original values above.
                sizeH = labelView.getCalculatedHeight();
                sizeW = labelView.getCalculatedWidth();

                _contentContainerView.measureView(labelView, originX, originY, sizeW, sizeH);

                originY += sizeH;
                if (i < (_labelViews.size() - 1))
                {
                    // Spacing goes only between tags, not after the last one, matching the height
                    // formula in calculateSizeToFit.
                    originY += _itemSpacing;
                }
            }
        }
    }
}
