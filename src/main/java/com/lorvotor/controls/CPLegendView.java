/*
 * Shows a one-row legend: a caption label, then one item view per legend item, then a "+ N" button
 * standing for items that do not fit. initialize reuses or creates item views and measures the
 * button; calculateSizeToFit caches the full natural size; sizeChanged decides which items show
 * and positions everything. The visible items are always a leading run of the list and the hidden
 * ones a trailing run. Clicking the button or asking it for a tooltip builds a tooltip listing the
 * hidden items.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;
import android.view.Gravity;

import java.util.ArrayList;

public class CPLegendView extends CPViewBase
{
    /**
     * Raw list passed to initialize; each element is cast to CPLegendItem.
     */
    private ArrayList _items;
    /**
     * One view per item, in item order, kept across initialize calls so views are reused rather
     * than rebuilt.
     */
    private ArrayList _itemViews;

    // width of the more button when all but the first item are hidden
    private int _moreButtonMinWidth = 0;
    private CPIconLabelButton _moreButton;
    private CPLabel _captionLabel;
    private String _caption;

    /**
     * Only Gravity.RIGHT and Gravity.CENTER change the layout; any other value lays out from the
     * left edge.
     */
    private int _alignment;
    private int _itemSpacing;
    private int _labelSpace;
    /**
     * Natural size cached by calculateSizeToFit and returned by the getCalculated overrides; both
     * stay 0 until it first runs.
     */
    int _calcW;
    int _calcH;
    
    public CPLegendView(String contextId)
    {
        super(contextId);

        CPTheme theme = getCurrentTheme();

        // TODO: figure out for small and wierdly small guide, what to use?
        int padding = theme.getSmallCornerRadius();

        _alignment = Gravity.LEFT;

        _itemSpacing = theme.getPadding15();
        _labelSpace = theme.getPadding10();

        _itemViews = new ArrayList();

        _captionLabel = new CPLabel(getContextId());
        
        addView(_captionLabel);

        _moreButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);

        _moreButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                onClickMoreButton();
            }
        });

        _moreButton.getToolTipViewBlock = new ObjectExecutionBlock()
        {
            @Override
            public Object invoke()
            {
                return createMoreToolTip();
            }
        };

        addView(_moreButton);
    }

    public String getCaption()
    {
        return _caption;
    }

    public void initialize(String caption, ArrayList items)
    {
        _caption = caption;

        _captionLabel.setText(caption + ":");

        _items = items;

        int origNumItemViews = _itemViews.size();
        int newNumItems = _items.size();

        // Removes surplus views from the end backwards so each index stays valid; with 5 views and
        // 3 items, index 4 goes first, then index 3.
        for (int i = origNumItemViews - 1; i >= newNumItems; i--)
        {
            CPLegendItemView itemView = (CPLegendItemView)_itemViews.get(i);
            removeView(itemView);
            _itemViews.remove(i);
        }

        for (int i = 0; i < _items.size(); i++)
        {
            CPLegendItemView itemView = null;

            if (i < _itemViews.size())
            {
                itemView = (CPLegendItemView)_itemViews.get(i);
            }
            else
            {
                // New views are disabled and have zero edge padding, so their calculated widths
                // add up exactly with _itemSpacing when laid out.
                itemView = new CPLegendItemView(getContextId(), "x");
                itemView.setSupportsInteractionOpacity(false);
                itemView.setDisableBackgroundHighlights(true);

                itemView.setCustomLeftEdgePadding(0);
                itemView.setCustomRightEdgePadding(0);
                itemView.setCustomNoRightContentEdgePadding(0);

                itemView.setIgnoreDisabledOpacity(true);
                itemView.disable();

                addView(itemView);

                _itemViews.add(itemView);
            }

            CPLegendItem item = (CPLegendItem)_items.get(i);
            
            // Reused views just take the new item's data.
            itemView.setData(item);
        }

        // The measured width is stored for getMinimumWidth; sizeChanged rewrites this text with
        // the real hidden count.
        _moreButton.setText("+ " + Integer.toString(_items.size() - 1));
        _moreButton.calculateSizeToFit();
        _moreButtonMinWidth = _moreButton.getCalculatedWidth();

        // Layout must rerun because the item count and item widths may have changed.
        triggerSizeChanged();
    }

    @Override
    public void calculateSizeToFit()
    {
        super.calculateSizeToFit();

        _moreButton.calculateSizeToFit();
        _captionLabel.calculateSizeToFit();

        // Natural width is caption + _labelSpace + all item widths + _itemSpacing between items.
        // For a 60 caption, a 10 label space, items 100 and 80 and a spacing of 15, the width is
        // 60+10+100+15+80 = 265. The more button's width is not included.
        int requiredWidth = _captionLabel.getCalculatedWidth() + _labelSpace;
        int requiredHeight = _captionLabel.getCalculatedHeight();

        for (int i = 0; i < _itemViews.size(); i++)
        {
            CPLegendItemView itemView = (CPLegendItemView)_itemViews.get(i);
            itemView.calculateSizeToFit();
            int w = itemView.getCalculatedWidth();
            int h = itemView.getCalculatedHeight();
            requiredWidth += w;

            if (i > 0)
            {
                requiredWidth += _itemSpacing;
            }

            if (h > requiredHeight)
            {
                requiredHeight = h;
            }
        }

        // The button's height still counts, so the row stays tall enough whenever the button
        // appears.
        if (_moreButton.getCalculatedHeight() > requiredHeight)
        {
            requiredHeight = _moreButton.getCalculatedHeight();
        }

        _calcW = requiredWidth;
        _calcH = requiredHeight;
    }
    
    @Override
    public int getCalculatedHeight()
    {
        return _calcH;
    }

    @Override
    public int getCalculatedWidth()
    {
        return _calcW;
    }

    @Override
    public int getMinimumWidth()
    {
        // the min width is calculated by adding up width of caption and the firstitem intead of the next item.
        int requiredWidth = _captionLabel.getCalculatedWidth() + _labelSpace;

        // Example: caption 60, label space 10, first item 100, spacing 15, button 40 gives 225
        // when there are two or more items, capped at the natural width.
        if (_itemViews.size() > 0)
        {
            CPLegendItemView firstItemView = (CPLegendItemView)_itemViews.get(0);

            // for the minimum width, add the width of the FIRST item, not the next item, + width for more button if there are 2+ items
            int firstItemWidth = firstItemView.getCalculatedWidth();
            requiredWidth += firstItemWidth;

            // if we have overflow then factor it in.
            if (_itemViews.size() > 1)
            {
                requiredWidth += _itemSpacing + _moreButtonMinWidth;
            }
        }

        // can't be wider than total width
        return Math.min(requiredWidth, getCalculatedWidth());
    }

    public void setAlignment(int value)
    {
        // Only stored; it takes effect the next time sizeChanged runs.
        _alignment = value;
    }

    private void onClickMoreButton()
    {
        // Rebuilt on every click, so it reflects the current hidden items.
        CPLegendTooltip tooltip = (CPLegendTooltip)createMoreToolTip();
        CPPopupManager.showTooltip(_moreButton, tooltip, -1, -1, CPPopupPosition.BELOW, getCurrentTheme().getTooltipColor(), true);
    }

    private Object createMoreToolTip()
    {
        ArrayList hiddenItems = new ArrayList();
        int maxWidthHiddenLabels = 0;

        for (int i = 0; i < _itemViews.size(); i++)
        {
            CPLegendItemView itemView = (CPLegendItemView)_itemViews.get(i);
            if (itemView.getIsHidden())
            {
                CPLegendItem item = (CPLegendItem) itemView.getData();
                hiddenItems.add(item);
            }
        }

        // The hidden views are a trailing run, so the last hiddenItems.size() views are exactly
        // the hidden ones.
        for (int i = _itemViews.size() - hiddenItems.size(); i < _itemViews.size(); i++)
        {
            CPLegendItemView hiddenItem = (CPLegendItemView)_itemViews.get(i);
            int itemSize = hiddenItem.getCalculatedWidth();
            maxWidthHiddenLabels = Math.max(maxWidthHiddenLabels, itemSize);
        }

        int tipWidth = maxWidthHiddenLabels + (2 * getCurrentTheme().getPadding15());
        int maxWidth = getCurrentTheme().getMaxTooltipWidth();
        // The width is the widest hidden label plus padding on both sides, raised to at least
        // densify(150) and then capped at the theme maximum, so the cap wins. A widest label of 80
        // with padding 15 gives 110, which is raised to densify(150).
        tipWidth = Math.min(maxWidth, Math.max(tipWidth, NativeUIUtility.utility().densify(150)));

        CPLegendTooltip view = new CPLegendTooltip(getContextId(), getCaption(), hiddenItems, tipWidth);
        return view;
    }

    public void setCaptionFont(float textSize, Typeface tf)
    {
        _captionLabel.setFont(textSize, tf);
    }

    public void setFont(float textSize, Typeface tf)
    {
        // Only views that exist now get the font; views that a later initialize creates do not.
        for (int i = 0; i < _itemViews.size(); i++)
        {
            CPLegendItemView itemView = (CPLegendItemView)_itemViews.get(i);
            itemView.setFont(textSize, tf);
        }
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        // Room left for the items after the caption and its gap.
        int width = newWidth - _captionLabel.getCalculatedWidth() - _labelSpace;

        int firstHideIndex = 0;

        // Items are shown greedily from the left. Once one item does not fit, firstHideIndex stops
        // advancing and every later item is hidden, even a narrower one.
        for (int i = 0; i < _itemViews.size(); i++)
        {
            CPLegendItemView itemView = (CPLegendItemView)_itemViews.get(i);

            int hintW = itemView.getCalculatedWidth();

            // must fit now!
            if (i == firstHideIndex && hintW <= (int)(width + 0.0000000001))
            {
                firstHideIndex++;

                itemView.setIsHidden(false);

                // The spacing is subtracted after each shown item, so the remaining width already
                // allows for the gap before the next item or the button.
                width -= hintW + _itemSpacing;
            }
            else
            {
                itemView.setIsHidden(true);
            }
        }

        // some items are hidden, so show the more button
        if (firstHideIndex != _itemViews.size())
        {
            // The loop takes back shown items until the "+ N" button fits. Example: the row is 300
            // wide, the caption 60 and label space 10, leaving 230; items of 100 each with spacing
            // 15 let two items fit, leaving 0. The "+ 1" button (40) does not fit, so item 1 is
            // hidden and width returns to 115. "+ 2" then fits and the loop ends.
            for (; ; )
            {
                int numHidden = _itemViews.size() - firstHideIndex;
                _moreButton.setText("+ " + Integer.toString(numHidden));
                _moreButton.calculateSizeToFit();

                // stop once the more button fits or nothing is left to hide
                if (width + 0.0000000001 >= _moreButton.getCalculatedWidth() || firstHideIndex == 0)
                {
                    break;
                }

                // hide the last one
                firstHideIndex--;

                CPLegendItemView itemView = (CPLegendItemView)_itemViews.get(firstHideIndex);
                itemView.setIsHidden(true);

                int wTaken = itemView.getCalculatedWidth();
                width += wTaken + _itemSpacing;
            }

            _moreButton.setIsHidden(false);
            // Whatever width is left now drives the alignment offset.
            width -= _moreButton.getCalculatedWidth();
        }
        else
        {
            _moreButton.setIsHidden(true);
        }

        // width remaining is how much to start
        int startX = 0;

        if (_alignment == Gravity.RIGHT)
        {
            // Right alignment never starts left of zero.
            startX = Math.max(0, width);
        }
        else if (_alignment == Gravity.CENTER)
        {
            startX = width / 2;
        }

        measureView(_captionLabel, startX, newHeight / 2 - _captionLabel.getCalculatedHeight() / 2,
            _captionLabel.getCalculatedWidth(), _captionLabel.getCalculatedHeight());

        startX += (_captionLabel.getCalculatedWidth() + _labelSpace);

        // Stops at the first hidden view, since all views after it are hidden too.
        for (int i = 0; i < _itemViews.size(); i++)
        {
            CPLegendItemView itemView = (CPLegendItemView)_itemViews.get(i);
            if (itemView.getIsHidden())
            {
                break;
            }

            measureView(itemView, startX, newHeight / 2 - itemView.getCalculatedHeight() / 2,
                itemView.getCalculatedWidth(), itemView.getCalculatedHeight());

            startX += itemView.getCalculatedWidth() + _itemSpacing;
        }

        // The button starts where the last visible item's trailing spacing ended.
        if (firstHideIndex < _itemViews.size())
        {
            // start where items left off, or where was center justified.
            measureView(_moreButton, startX, (newHeight / 2) - (_moreButton.getCalculatedHeight() / 2),
                _moreButton.getCalculatedWidth(), _moreButton.getCalculatedHeight());
        }
    }
}
