/*
 * Lays out a themed toolbar view whose buttons and content areas are placed by sizeChanged. The
 * constructor applies the theme background and, if allowed, a shadow. setupButton registers each
 * icon button in one of two lists. On each size change, ensureButtons runs first. Then right-side
 * content is placed leftward from the right edge, and overridable hooks fill the left, center and
 * level 2/3 areas in one of two layouts chosen by the theme's large-screen flag. beginSearch and
 * endSearch toggle a shared search flag, request relayout and call optional blocks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * EMAppToolbarBase provides the base implementation of a view that can be used as the top-level navigation bar of an application.
 */
public abstract class EMAppToolbarBase extends CPView {

    /**
     * Invoked by endSearch with the callback passed to it. When null, endSearch only clears the
     * flag and relays out.
     */
    private ObjectBlock _endSearchBlock;

    /**
     * Invoked by beginSearch with its search data. When null, beginSearch only sets the flag and
     * relays out.
     */
    private ObjectBlock _beginSearchBlock;

    /**
     * Buttons that setupButton registers with isLevel1 true. They are the first content placed
     * from the right edge in both layouts.
     */
    protected ArrayList _level1Buttons;

    /**
     * Buttons registered with isLevel1 false. On large screens they follow the level 2 right
     * content; otherwise they follow the level 1 buttons directly.
     */
    protected ArrayList _level1AdditionalButtons;

    /**
     * @hide
     */
    public EMAppToolbarBase() { this((String)null); }

    /**
     * getToolbarBackground and getSupportsShadow are called here, so subclass overrides run before
     * the subclass's own fields are initialized.
     */
    public EMAppToolbarBase(String contextId)
    {
        super(contextId);
        this.setBackgroundColor(this.getToolbarBackground().getNative());
        if (this.getSupportsShadow())
        {
            ThemeManager.theme().applyAppToolBarShadow(this);
        }
        // The lists are created only after the theme calls, so an override reached during those
        // calls would see them as null.
        this._level1Buttons = new ArrayList();
        this._level1AdditionalButtons = new ArrayList();
    }

    /**
     * Method that returns the interactive color set of the toolbar.
     * @return The CPThemeColorSet for the toolbar.
     */
    protected CPThemeColorSet getInteractiveColorSet()
    {
        return ThemeManager.theme().getToolbarInteractiveColorSet();
    }

    /**
     * Method that returns the CPThemeColor that represents the background color of the toolbar.
     * @return The CPThemeColor that represents the background color of the toolbar.
     */
    protected CPThemeColor getToolbarBackground()
    {
        return ThemeManager.theme().getToolbarColorSet();
    }

    /**
     * EMAppToolbarSearchManagerData block property.
     */
    public ObjectBlock setBeginSearchBlock(ObjectBlock value)
    {
        // Stores and returns the block without requesting a relayout.
        this._beginSearchBlock = value;
        return value;
    }

    /**
     * EMAppToolbarSearchManagerData block property.
     */
    public ObjectBlock getBeginSearchBlock()
    {
        return this._beginSearchBlock;
    }

    /**
     * ExecutionBlock block callback property.
     */
    public ObjectBlock setEndSearchBlock(ObjectBlock value)
    {
        this._endSearchBlock = value;
        return value;
    }

    /**
     * ExecutionBlock block callback property.
     */
    public ObjectBlock getEndSearchBlock()
    {
        return this._endSearchBlock;
    }

    /**
     * Set only by beginSearch and cleared only by endSearch, so repeated calls of either are
     * no-ops. sizeChanged reads it to choose how level 2 and 3 content is placed.
     */
    boolean _inSearchMode;

    protected void beginSearch(EMAppToolbarSearchManagerData data)
    {
        if (!this._inSearchMode)
        {
            this._inSearchMode = true;
            // Relayout is requested before the begin block runs.
            this.triggerSizeChanged();
            if (this.getBeginSearchBlock() != null)
            {
                (this.getBeginSearchBlock()).invoke(data);
            }
        }
    }

    public void endSearch(ExecutionBlock callback)
    {
        // When not in search mode, nothing happens and the callback is neither run nor forwarded.
        if (this._inSearchMode)
        {
            this._inSearchMode = false;
            this.triggerSizeChanged();
            if (this.getEndSearchBlock() != null)
            {
                // The callback is handed to the end block, not invoked here. With no end block
                // set, it is never run.
                this.getEndSearchBlock().invoke(callback);
            }
        }
    }

    protected boolean getIsInSearchMode()
    {
        return this._inSearchMode;
    }

    /**
     * @hide
     */
    protected boolean getSupportsShadow()
    {
        return true;
    }

    public String getSizingGuideName()
    {
        return CPTheme.buttonGuideStyleMedium;
    }

    /**
     * A null icon leaves the button's existing icon unchanged. The button is added as a child and
     * appended to a list with no duplicate check, so registering it twice lays it out twice.
     */
    protected CPIconButton setupButton(CPIconButton button, PathIcon icon, String title, String subtitle, final PointExecutionBlock action, boolean isLevel1, String identifier)
    {
        button.addClickHandler(action);
        button.setTooltip(title, subtitle);
        if (icon != null)
        {
            button.setIcon(icon);
        }
        button.applyInteractionColorSet(this.getInteractiveColorSet());
        this.addView(button);
        if (isLevel1)
        {
            this._level1Buttons.add(button);
        }
        else
        {
            this._level1AdditionalButtons.add(button);
        }
        return button;
    }

    /**
     * @hide
     */
    protected boolean getSupportsGlobalMainActions()
    {
        return false;
    }

    String _currentRoot;

    protected String getCurrentRoot()
    {
        return this._currentRoot;
    }

    public void navigateTo(EMPrimaryNavigationItem item, String root, ArrayList ancestors)
    {
        // The root is stored before navigationOccurred runs, so the hook can read it through
        // getCurrentRoot.
        this._currentRoot = root;
        this.navigationOccurred(item, root);
        this.triggerSizeChanged();
    }

    /**
     * Called at the start of every sizeChanged with the large-screen flag, before any layout, so
     * subclasses can create buttons here.
     */
    protected void ensureButtons(boolean isLargeScreen)
    {
    }

    protected void navigationOccurred(EMPrimaryNavigationItem item, String root)
    {
    }

    /**
     * Walks the list in order and places each visible button left of the previous one. For
     * example, with x 500, widths 40 and 30 and spacing 8, the buttons land at 452 and 414, and
     * 414 is returned. Hidden buttons are still sized but take no space.
     */
    protected int layoutLevel1RightContent(int x, int y, int height)
    {
        for (int i = 0; i < this._level1Buttons.size(); i++)
        {
            CPViewBase eachView = (CPViewBase)this._level1Buttons.get(i);
            eachView.calculateSizeToFit();
            int width = eachView.getCalculatedWidth();
            int height1 = eachView.getCalculatedHeight();
            if (!eachView.getIsHidden())
            {
                x -= width + this.getSpacing();
                // Centers the button vertically with integer division. A height of 48 and a button
                // height of 24 gives y + 12.
                this.measureView(eachView, x, y + height / 2 - height1 / 2, width, height1, 1.0);
            }
        }
        return x;
    }

    protected int layoutLevel1AdditonalRightContent(int x, int y, int height)
    {
        for (int i = 0; i < this._level1AdditionalButtons.size(); i++)
        {
            CPViewBase eachView = (CPViewBase)this._level1AdditionalButtons.get(i);
            // Like the level 1 pass, this sizes each button to fit before reading its
            // calculated sizes.
            eachView.calculateSizeToFit();
            int width = eachView.getCalculatedWidth();
            int height1 = eachView.getCalculatedHeight();
            if (!eachView.getIsHidden())
            {
                x -= width + this.getSpacing();
                this.measureView(eachView, x, y + height / 2 - height1 / 2, width, height1, 1.0);
            }
        }
        return x;
    }

    protected int layoutLevel2RightContent(int x, int y, int height)
    {
        return x;
    }

    protected int layoutLevel1LeftContent(int x, int y, int availableWidth, int height, boolean canCompress)
    {
        return x;
    }

    protected int layoutLevel2LeftContent(int x, int y, int availableWidth, int height, int availableRows)
    {
        return x;
    }

    /**
     * Returns the width used, not an end x. sizeChanged adds and subtracts this result as a width.
     */
    protected int layoutLevel3LeftContent(int x, int y, int availableWidth, int height, int availableRows)
    {
        return 0;
    }

    /**
     * A negative result makes sizeChanged narrow level 2 by that amount.
     */
    protected int layoutLevel1CenterContent(int x, int y, int height, int availableWidth, int totalClientAreaWidth)
    {
        return 0;
    }

    /**
     * With the default of 0, buttons sit edge to edge.
     */
    protected int getSpacing()
    {
        return 0;
    }

    /**
     * Horizontal padding applied at both the left and right edges. Defaults to 0.
     */
    int _edgeInset;

    /**
     * Returns the CPButtonLayoutGuide for this toolbar.
     * @return The CPButtonLayoutGuide for this toolbar.
     */
    protected CPButtonLayoutGuide getSizingGuide()
    {
        return ThemeManager.theme().resolveButtonGuide(this.getSizingGuideName());
    }

    /**
     * Sets the value of inset along the horizontal edges of the toolbar.
     * @return Returns the value of inset along the horizontal edges of the toolbar.
     */
    public int setEdgeInsets(int value)
    {
        // Setting the same value again requests no relayout.
        if (value != this._edgeInset)
        {
            this._edgeInset = value;
            this.markViewAsNeedSizeChanged();
        }

        return value;
    }

    /**
     * Gets the horizontal edge insets value.
     * @return The horizontal edge insets value.
     */
    public int getEdgeInsets()
    {
        return this._edgeInset;
    }

    @Override
    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        boolean isLargeScreen = ThemeManager.theme().getIsLargeScreen();
        this.ensureButtons(isLargeScreen);
        int x = this.getEdgeInsets();
        int rightEdge = w - this.getEdgeInsets();
        int rightEdgeOrNextX = rightEdge;
        if (isLargeScreen)
        {
            // Each step starts at the x the previous step returned, so content packs leftward from
            // the right edge.
            rightEdgeOrNextX = this.layoutLevel1RightContent(rightEdgeOrNextX, 0, h);
            rightEdgeOrNextX = this.layoutLevel2RightContent(rightEdgeOrNextX, 0, h);
            rightEdgeOrNextX = this.layoutLevel1AdditonalRightContent(rightEdgeOrNextX, 0, h);
            int leftEdgeOrNextX = this.layoutLevel1LeftContent(x, 0, rightEdgeOrNextX - x, h, false);
            int rowWidth = rightEdgeOrNextX - leftEdgeOrNextX;
            int row2Width = 0;
            int row3Width = 0;
            if (!this.getIsInSearchMode())
            {
                // Level 3 is measured first against the full row, and level 2 gets what remains.
                // Both start at the same left x.
                row3Width = this.layoutLevel3LeftContent(leftEdgeOrNextX, 0, rowWidth, h, 1);
                row2Width = this.layoutLevel2LeftContent(leftEdgeOrNextX, 0, rowWidth - row3Width, h, 1);
            }
            else
            {
                // In search mode, row2Width is set to the left edge, so row2Left below starts
                // center content there.
                row2Width = leftEdgeOrNextX;
            }
            // The level 2 hook returns an end x while level 3 returns a width, so their sum is
            // where center content starts. With the default hooks and an inset of 16, row2Left is
            // 16 and row2LeftDiff is 0.
            int row2Left = row2Width + row3Width;
            int row2LeftDiff = row2Width - leftEdgeOrNextX;
            int centerWidth = rightEdgeOrNextX - row2Left;
            int centerOffset = this.layoutLevel1CenterContent(row2Left, 0, h, centerWidth, w);
            if (!this.getIsInSearchMode())
            {
                if (centerOffset < 0)
                {
                    // Center content overflowed, so level 2 is laid out again with its width
                    // reduced by the overflow.
                    row2Width = this.layoutLevel2LeftContent(leftEdgeOrNextX, 0, row2LeftDiff + centerOffset, h, 1);
                }
                // Level 3 is placed after level 2's end, with its width also adjusted by
                // centerOffset.
                this.layoutLevel3LeftContent(row2Width, 0, row3Width + centerOffset, h, 1);
            }
            else
            {
                // Move the level 2 and 3 content above the visible area while searching.
                int hiddenY = -h * 2;
                this.layoutLevel3LeftContent(row2Width, hiddenY, w, h, 1);
                this.layoutLevel2LeftContent(row2Width, hiddenY, w, h, 1);
            }
        }
        else
        {
            int row = 0;
            // Height is split evenly by integer division. For example, h of 100 over 3 levels
            // gives 33. With the default 1 level, the second row's y equals h.
            int rowHeight = h / this.getNumberOfSupportedLevels();
            rightEdgeOrNextX = this.layoutLevel1RightContent(rightEdgeOrNextX, row, rowHeight);
            rightEdgeOrNextX = this.layoutLevel1AdditonalRightContent(rightEdgeOrNextX, row, rowHeight);
            this.layoutLevel1LeftContent(x, row, rightEdgeOrNextX - x, rowHeight, true);
            row += rowHeight;
            // Row 2 restarts from the full width w, not w minus the inset.
            rightEdgeOrNextX = w;
            rightEdgeOrNextX = this.layoutLevel2RightContent(rightEdgeOrNextX, row, rowHeight);
            int row2Right = rightEdgeOrNextX - x;
            // First pass only measures level 3 over 3 rows. With w 400, inset 16 and a level 3
            // width of 100, row2Right goes 384, 284, then 268 for level 2, and level 3 is finally
            // placed at 284.
            int row2Left = this.layoutLevel3LeftContent(x, row, row2Right, rowHeight, 3);
            row2Right -= row2Left;
            row2Right -= this.getEdgeInsets();
            this.layoutLevel2LeftContent(x, row, row2Right, rowHeight, 2);
            this.layoutLevel3LeftContent(rightEdge - row2Left, row, row2Left, rowHeight, 3);
        }
    }

    @Override
    public int getCalculatedHeight()
    {
        // Height comes from the theme's row height for the level count, not from child sizes.
        return ThemeManager.theme().toolbarHeightForRows(this.getNumberOfSupportedLevels());
    }

    protected int getNumberOfSupportedLevels()
    {
        return 1;
    }

    @Override
    public void unload()
    {
        // Only delegates. The button lists and blocks are left as they are.
        super.unload();
    }
}
