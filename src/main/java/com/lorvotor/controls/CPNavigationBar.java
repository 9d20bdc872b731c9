package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Bar with left and right button panels, a back button, a title (label or custom view), and a
 * bottom divider.
 */
public class CPNavigationBar extends CPView
{

    //region Member Variables

    CPNavBarButtonPanel _left;
    CPNavBarButtonPanel _right;
    CPViewBase _titleView;
    CPLabel _titleLabel;
    CPIconLabelButton _backButton;
    boolean _hidesBackButton;
    boolean _backButtonHidden;
    CPViewBase _divider;
    ExecutionBlock _backButtonHandler;

    int _barColor;
    int _tintColor;
    CPThemeColorSet _colorSet;
    
    //endregion
    //region Constructor & Overrides

    @Override
    public void setup()
    {
        super.setup();

        this.setIsFocusable(true);

        // views needed - left panel, right panel, title label, back button, and divider.

        _left = new CPNavBarButtonPanel();
        addView(_left);

        _right = new CPNavBarButtonPanel();
        addView(_right);

        _titleLabel = new CPLabel();
        _titleLabel.setClipToBounds(true);
        // 17: centered
        _titleLabel.setGravity(17);
        _titleLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getMediumFont());
        addView(_titleLabel);
        
        _backButtonHidden = true;
        _backButton = ThemeManager.theme().createNavBarButton(null, UIPathIcons.icons().getBackArrowIcon(), new PointExecutionBlock(){

            public void invoke(int x, int y)
            {
                backButtonClicked();
            }

        });
        _backButton.setIsHidden(_backButtonHidden);
        addView(_backButton);
        
        // Must come after _titleLabel and _backButton are created, because setTintColor writes to
        // both.
        this.setBarTintColor((ThemeManager.theme().getMainBackgroundColor()).getNative());
        this.setTintColor((ThemeManager.theme().getForegroundColor()).getNative());

        // the simplest way to implement the divider:  CPViewBase.
        _divider = new CPViewBase();
        _divider.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
        
        // add the view to be drawn
        addView(_divider);
    }

    /**
     * Registration is forwarded only while the bar is focusable.
     */
    public void focusManagerRegistered(String name)
    {
        if (this.getIsFocusable())
        {
            super.focusManagerRegistered(name);
        }
    }

    //endregion
    //region Properties

    public int setBarTintColor(int value)
    {
        _barColor = value;
        setBackgroundColor(_barColor);
        return value;
    }
    public int getBarTintColor()
    {
        return _barColor;
    }

    /**
     * The button panels are not tinted here; setBarColorSet passes the color set to them.
     */
    public int setTintColor(int value)
    {
        _tintColor = value;
        _titleLabel.setTextColor(_tintColor);
        _backButton.setColor(_tintColor);

        // the base button panel views knows not how to keep the tint color, which
        // is fully managed by this class.
        return value;
    }
    public int getTintColor()
    {
        return _tintColor;
    }

    /**
     * value must not be null; it is read immediately.
     */
    public CPThemeColorSet setBarColorSet(CPThemeColorSet value)
    {
        _colorSet = value;
        setBarTintColor(_colorSet.getNative());
        setTintColor(_colorSet.getForeground().getNative());

        _left.setTintColor(_colorSet);
        _right.setTintColor(_colorSet);
        return value;
    }
    public CPThemeColorSet getBarColorSet()
    {
        return _colorSet;
    }

    //endregion
    //region Interaction Methods

    public void notifyOfChange(String title, boolean isTopOfStack, CPViewBase titleView, ArrayList leftItems, ArrayList rightItems)
    {
        _hidesBackButton = isTopOfStack;
        
        // This only hides the back button; showing it again goes through showBackButton.
        if (_hidesBackButton && !_backButtonHidden)
        {
            _backButtonHidden = isTopOfStack;
            _backButton.setIsHidden(isTopOfStack);
        }

        // The previous custom title view is removed first, so at most one is a child.
        if (_titleView != null)
        {
            removeView(_titleView);
            _titleView = null;
        }
        if (titleView != null)
        {
            _titleView = titleView;
            _titleView.setClipToBounds(true);
            // add it in so it can be drawn.
            addView(_titleView);
        }

        setTitle(title);

        // Both panels are emptied on every call, so the lists given replace the old buttons. A
        // null list leaves that side empty.
        _left.clearButtons();
        _right.clearButtons();

        // the tricky thing about this is the order (left to right) in which the buttons are added - later, they'll
        // also be scaled.
        boolean needsLayout = false;
        int i;
        CPInteractionView button;

        if (leftItems != null)
        {
            for (i = 0; i < leftItems.size(); i++)
            {
                button = (CPInteractionView)leftItems.get(i);
                _left.addButton(button, false, _colorSet);
            }

            needsLayout = true;
        }

        if (rightItems != null)
        {
            // add to the right from right to left, because the first item should hug the right corner.
            for (i = rightItems.size() - 1; i >= 0; i--)
            {
                button = (CPInteractionView)rightItems.get(i);
                _right.addButton(button, true, _colorSet);
            }

            needsLayout = true;
        }

        // Layout runs here only when at least one item list was given.
        if (needsLayout)
        {
            layoutViews();
        }
    }

    /**
     * A null title is shown as empty text.
     */
    private void setTitle(String title)
    {
        if (title != null)
        {
            _titleLabel.setText(title);
        }
        else
        {
            _titleLabel.setText("");
        }
    }

    public void addBackButtonHandler(ExecutionBlock handler)
    {
        // you can only have one - for now, simply assign.
        _backButtonHandler = handler;
    }

    private void backButtonClicked()
    {
        if (_backButtonHandler != null)
        {
            _backButtonHandler.invoke();
        }
    }

    public void showBackButton(String title)
    {
        if (_hidesBackButton)
        {
            _backButton.setIsHidden(true);
        }
        else
        {
            _backButton.setIsHidden( false);
        }

        _backButtonHidden = _hidesBackButton;

        // A null or empty title falls back to "Back".
        if (title == null || title.length() == 0)
        {
            title = "Back";
        }

        _backButton.setText(title);

        layoutViews();
    }

    private void layoutViews()
    {
        // Layout is skipped while the bar has zero width or height.
        if (this.getCurrentWidth() > 0 && this.getCurrentHeight() > 0)
        {
            sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());
            layoutChildren();
        }
    }

    public void hideBackButton()
    {
        // might have to do a hiding animation - for now, just hide                    
        if ( ! _backButtonHidden)
        {
            _backButton.setIsHidden( true);

            _backButtonHidden = true;

            layoutViews();
        }
    }

    public void refreshButtons()
    {
        // due to the way the layout is currently implemented, the easiest way to 
        // have the buttons re-report their current min or max width and other
        // dimensions is to call the size measuring method.  The contract of 
        // sizeButtons() is to get the size within the given height.
        triggerSizeChanged();
    }

    //endregion
    //region Superclass Overrides - Layout and Sizing

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        int availableWidth = newWidth;
        int innerPadding = ThemeManager.theme().getPadding5();

        // the small divider is drawn at the bottom.
        int dividerSize = NativeUIUtility.utility().densify(1);
        measureView(_divider, 0, newHeight - dividerSize, newWidth, dividerSize, 1.0);

        // Padding is kept on both the left and the right edge.
        availableWidth -= (innerPadding * 2);

        // always leave padding from right of screen.
        int rightX = newWidth - innerPadding;

        if ( ! _backButtonHidden)
        {
            _backButton.calculateSizeToFit();
            int backWid = _backButton.getCalculatedWidth();
            int backHyt = _backButton.getCalculatedHeight();

            int backY = newHeight / 2 - backHyt / 2;

            measureView(_backButton, innerPadding, backY, backWid, backHyt, 1.0);
            availableWidth -= (backWid);
            // From here innerPadding is the left panel's x, e.g. padding 5 plus a back button of
            // 60 gives 65.
            innerPadding += backWid;
        }

        // so at this point, we have to intelligently divide the space according to
        // existing sizes and needs.
        int leftWidth = _left.sizeButtons(newHeight);
        int rightWidth = _right.sizeButtons(newHeight);
        int totalButtonWidth = leftWidth + rightWidth;

        // When the buttons overflow, an empty side gives all the space to the other. A side
        // narrower than half keeps its width and the other side gets the rest, e.g. 300 available
        // with left 200 and right 80 gives left 220. Otherwise each side gets half.
        if (totalButtonWidth > availableWidth)
        {
            if (leftWidth == 0)
            {
                // give it all its ideal.
                measurePanel(_right, rightX,availableWidth, newHeight, true);
            }
            else if (rightWidth == 0)
            {
                measurePanel(_left, innerPadding, availableWidth, newHeight, false);
            }
            else
            {
                int ideal = availableWidth / 2;

                if (leftWidth > ideal && rightWidth < ideal)
                {
                    measurePanel(_left, innerPadding, availableWidth - rightWidth, newHeight, false);
                    measurePanel(_right, rightX, rightWidth, newHeight, true);
                }
                else if (rightWidth > ideal && leftWidth < ideal)
                {
                    measurePanel(_right, rightX, availableWidth - leftWidth, newHeight, true);
                    measurePanel(_left, innerPadding, leftWidth, newHeight, false);
                }
                else
                {
                    // divide everything down the middle
                    measurePanel(_right, rightX, ideal, newHeight, true);
                    measurePanel(_left, innerPadding, ideal, newHeight, false);
                }
            }
        }
        else
        {
            if (leftWidth > 0)
            {
                measurePanel(_left, innerPadding, leftWidth, newHeight, false);
            }

            if (rightWidth > 0)
            {
                measurePanel(_right, rightX, rightWidth, newHeight, true);
            }
        }

        // The title gets the width left after the buttons, never less than zero.
        int titleAvail = Math.max(0, availableWidth - totalButtonWidth);

        // The title starts right after the left panel's natural width.
        int startingTitleX = innerPadding + leftWidth;

        if (_titleView != null)
        {
            // hide the other
            _titleLabel.setIsHidden( true);

            // make sure the size of the _titleView has been updated - we can then use it
            // as a label size.
            _titleView.calculateSizeToFit();
            int titleWid = _titleView.getCalculatedWidth();
            int titleHyt = _titleView.getCalculatedHeight();

            if (titleWid == 0 || titleHyt == 0)
            {
                // A custom view reporting no size gets a square of 70% of the bar height, e.g. 44
                // gives 30.
                titleWid = titleHyt = (int)(newHeight * 0.7);
            }

            // don't allow it to grow bigger than its ideal.
            titleWid = Math.min(titleAvail, titleWid);

            measureView(_titleView, startingTitleX + titleAvail / 2 - titleWid / 2, newHeight / 2 - titleHyt / 2, titleWid, titleHyt, 1.0);
        }
        else
        {
            _titleLabel.setIsHidden( false);

            _titleLabel.calculateSizeToFit();

            int titleWid = _titleLabel.getCalculatedWidth();
            int titleHyt = _titleLabel.getCalculatedHeight();

            // don't allow it to grow bigger than its ideal.
            titleWid = Math.min(titleAvail, titleWid);

            // The label is centred within titleAvail and drawn at the theme's rest opacity.
            measureView(_titleLabel, startingTitleX + titleAvail / 2 - titleWid / 2, newHeight / 2 - titleHyt / 2, titleWid, titleHyt, ThemeManager.theme().getRestOpacity());
        }
    }

    /**
     * With rightAlign, x is the right edge, e.g. x 395 and width 100 place the panel at 295.
     */
    private void measurePanel( CPNavBarButtonPanel panel, int x, int availableWidth, int height, boolean rightAlign)
    {
        int y = 0;

        panel.restrictButtons(availableWidth, height);

        if (rightAlign)
        {
            x = x - availableWidth;
        }

        measureView(panel, x, y, availableWidth, height, 1.0);
    }

    //endregion
}
