/*
 * Lays out a wrapping run of reaction buttons under a chat message. There is one button per
 * reaction type, created on demand and cached by type in _reactionViews. getHeight walks the
 * supported reactions in order to count rows for a given width, and stores the total width in _fw,
 * which getCalculatedWidth returns. sizeChanged then places the visible buttons left to right and
 * wraps when a button would reach the width. Clicks pass the reaction type to the block given to
 * the constructor. In non-display mode, buttons are created and cached but never added as child
 * views.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMChatMessageReactionAreaView extends CPViewBase
{
    /**
     * The sum of each visible button's width plus one spacing, set by getHeight; it stays zero
     * until getHeight runs.
     */
    int _fw;
    /**
     * Cleared at the start of sizeChanged.
     */
    public boolean needsSizeChanged;
    StringBlock _reactionSelected;
    CPJSONObject _reactionViews;
    boolean _nonDisplayMode;

    public EMChatMessageReactionAreaView(final StringBlock reactionSelected, boolean nonDisplayMode)
    {
        _reactionSelected = reactionSelected;
        _reactionViews = new CPJSONObject();
        _nonDisplayMode = nonDisplayMode;
    }

    private void ensureReactionView(final String reactionType)
    {
        // Creates at most one button per type; later calls reuse the cached button.
        if (_reactionViews.containsKey(reactionType) == false)
        {
            CPIconLabelButton button = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
            button.setOverrideIconOpacity(1.0);
            button.setSupportsInteractionOpacity(false);
            button.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    reactionSelected(reactionType);
                }
            });
            _reactionViews.setValueForKey(reactionType, button);
            if (!_nonDisplayMode) {
                addView(button);
            }
        }
    }

    /**
     * With createIfNeeded false, this returns null for a type that has no button yet.
     */
    public CPIconLabelButton resolveReactinViewForType(String type, boolean createIfNeeded)
    {
        if (createIfNeeded)
        {
            ensureReactionView(type);
        }

        return (CPIconLabelButton)_reactionViews.resolveObjectForKey(type);
    }

    private void reactionSelected(String reactionType)
    {
        if (_reactionSelected != null)
        {
            _reactionSelected.invoke(reactionType);
        }
    }

    static int getReactionHeight()
    {
        return ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleSmall).getIconSize();
    }

    static int getReactionSpacing()
    {
        return ThemeManager.theme().getPadding3();
    }

    private static int getReactionRowCount(int availableWidth, int widthNeed, int viewCount)
    {
        int cap = (int)Math.floor((double)availableWidth / widthNeed);
        return (int)Math.ceil((double)viewCount / cap);
    }

    /**
     * Starts with one row and adds a row plus one spacing each time a button doesn't fit in what
     * is left of the width; buttons that are hidden or not yet created are skipped. For example,
     * with width 100 and two visible buttons of 60, the first fits, the second doesn't, so the
     * height becomes two rows plus one spacing, plus the bottom padding.
     */
    public int getHeight(int width) {
        int height = getReactionHeight();
        _fw = 0;
        ArrayList reactions = EMChatMessage.resolveSupportedReactions();
        int occupiedWidth = 0;

        for (int x = 0; x < reactions.size(); x++) {
            String reaction = (String)reactions.get(x);
            CPViewBase view = resolveReactinViewForType(reaction, false);
            if ((view != null) && !view.getIsHidden())
            {
                // Size-to-fit runs before the width is read, so the width matches the button's
                // current content.
                view.calculateSizeToFit();
                int calculatedWidth = view.getCalculatedWidth();
                if (occupiedWidth + calculatedWidth <= width)
                {
                    occupiedWidth += getReactionSpacing() + calculatedWidth;
                }
                else
                {
                    height += getReactionHeight() + getReactionSpacing();
                    occupiedWidth = getReactionSpacing() + calculatedWidth;
                }

                _fw += calculatedWidth + getReactionSpacing();
            }
        }

        // Bottom padding below the last row.
        height += ThemeManager.theme().getPadding10();

        return height;
    }

    @Override
    public int getCalculatedWidth()
    {
        return _fw;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        needsSizeChanged = false;
        super.sizeChanged(width, height);

        ArrayList reactions = EMChatMessage.resolveSupportedReactions();
        int lastReactionX = 0;
        int lastReactionY = 0;

        for (int x = 0; x < reactions.size(); x++)
        {
            String reaction = (String)reactions.get(x);
            CPViewBase view = resolveReactinViewForType(reaction, false);
            if ((view != null) && !view.getIsHidden())
            {
                view.calculateSizeToFit();
                int calculatedWidth = view.getCalculatedWidth();
                // Wraps to a new row at x 0 when the button's right edge would reach or pass the
                // width.
                if (lastReactionX + calculatedWidth >= width)
                {
                    lastReactionY += getReactionHeight() + getReactionSpacing();
                    lastReactionX = 0;
                }

                measureView(view, lastReactionX, lastReactionY, calculatedWidth, getReactionHeight(), 1.0);

                lastReactionX += calculatedWidth + getReactionSpacing();
            }
        }
    }

}
