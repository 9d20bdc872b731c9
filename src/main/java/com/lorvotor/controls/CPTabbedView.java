/*
 * Shows one page at a time from a set of views, with a row of tab buttons along the top that can
 * scroll sideways and toolbar buttons that belong to the selected tab. Each tab's data sits at the
 * same index in several parallel lists, and the selected index `_currentPage` controls fonts, tab
 * opacity, where the selection marker goes, which toolbar buttons show, and the horizontal offset
 * of each page. Layout always runs `measureTabs` and then `measurePages`, because the page pass
 * reads the header height that the tab pass computes. Left and right chevron buttons appear only
 * while the pointer is over the view and the tab strip is wider than the view. They page the strip
 * by one view width.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;

public class CPTabbedView extends CPViewBase
{
    /**
     * Clipping wrapper views, one per tab. Each holds the caller's page view. Index i here matches
     * index i in `_actualViews`, `_labels`, `_buttonOrder` and `_buttonsForTabs`.
     */
    ArrayList _items;
    ArrayList _actualViews;
    ArrayList _labels;
    /**
     * Unique tags of the tab buttons, in tab order. A click looks up the button's tag here to find
     * its current index, so removing a tab never leaves a stale index captured in a click handler.
     */
    ArrayList _buttonOrder;
    /**
     * Index of the selected tab. It stays 0 when there are no tabs.
     */
    int _currentPage;
    int _tabAdditionalPadding;
    boolean _iconOnlyMode;
    /**
     * One list of `CPTabButton` per tab. These are toolbar buttons shown only while that tab is
     * selected. `addItem` adds an empty list so the indexes stay aligned.
     */
    ArrayList _buttonsForTabs;
    /**
     * Toolbar buttons laid out for every tab, placed before the selected tab's own buttons. Null
     * until `setButtons` is called.
     */
    ArrayList _alwaysVisibleButtons;
    /**
     * Buttons placed in the scrolling strip right after the last tab. Created lazily by
     * `addButtonAfterTabs`.
     */
    ArrayList _postTabsButtons;
    CPView _header;
    CPViewBase _sepLine;
    CPViewBase _backgroundLine;
    CPScrollView _tabAreaScrollView;
    CPViewBase _tabAreaContainer;
    /**
     * Selection marker. In text mode it is a thin accent bar under or above the selected tab. In
     * icon-only mode it is a rounded fill behind the whole tab.
     */
    CPView _selectedLine;
    int _sepLineHeight;
    public int headerHeight;
    public int iconSize;
    double _selectedOpacity;
    double _nonSelectedOpacity;
    int _tabSpacing;
    Typeface _font;
    Typeface _selectedFont;
    float _fontSize;
    int _selectedLineHeight;
    /**
     * Rounded border around the tab strip. It exists only in icon-only mode and is null otherwise,
     * so code that uses it either checks for null or runs only in icon-only mode.
     */
    CPView _borderView;
    CPIconButton _leftButton;
    CPIconButton _rightButton;
    IntBlock _tabNavigated;
    boolean _showSelectedTabLineAbove;

    public boolean ignoreShadow;

    private CPThemeColorSet _tabButtonInteractionSet;

    public CPTabbedView() {
        this(false);
    }

    public CPTabbedView(String contextId) {
        // `this()` runs the full text-mode construction through `this(false)` before the context
        // id is stored.
        this();
        _contextId = contextId;
    }

    public CPTabbedView(boolean iconOnly) {
        _iconOnlyMode = iconOnly;
        if (_iconOnlyMode)
        {
            // The border is added before the header and the scroll view, so it sits behind them.
            _borderView = new CPView();
            _borderView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
            _borderView.setBorderWidth(ThemeManager.theme().getBorderWidth1());
            _borderView.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
            addView(_borderView);
        }
        _items = new ArrayList();
        _actualViews = new ArrayList();
        _labels = new ArrayList();
        _buttonOrder = new ArrayList();
        _currentPage = 0;
        setClipToBounds(true);
        _tabAdditionalPadding = NativeUIUtility.utility().densify(20);
        _buttonsForTabs = new ArrayList();
        _header = new CPView();
        addView(_header);
        _tabAreaScrollView = new CPScrollView();
        _tabAreaScrollView.setAlwaysBounceVertical(false);
        _tabAreaScrollView.setAlwaysBounceHorizontal(false);
        _tabAreaScrollView.setScrollBarVisiblitity(false, false);
        addView(_tabAreaScrollView);
        _tabAreaContainer = new CPViewBase();
        _tabAreaScrollView.addView(_tabAreaContainer);
        headerHeight = ThemeManager.theme().getMediumHitSize();
        iconSize = ThemeManager.theme().getIndicatorIconSize();
        _tabSpacing = 0;
        _sepLine = new CPViewBase();
        _sepLine.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
        addView(_sepLine);
        _backgroundLine = new CPViewBase();
        _backgroundLine.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
        _tabAreaContainer.addView(_backgroundLine);
        _selectedLine = new CPView();
        if (_iconOnlyMode)
        {
            // A zero line height in icon-only mode also collapses the background line to zero
            // height, because both are laid out with `_selectedLineHeight`.
            _selectedLineHeight = 0;
            _sepLineHeight = 0;
            _selectedLine.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
            _selectedLine.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        }
        else
        {
            _selectedLineHeight = NativeUIUtility.utility().densify(4);
            _sepLineHeight = ThemeManager.theme().getBorderWidth1();
            _selectedLine.setBackgroundColor(ThemeManager.theme().getAccentColor().getNative());
        }
        // Added after `_backgroundLine`, so the selection marker draws over the background line.
        _tabAreaContainer.addView(_selectedLine);
        // No tabs exist yet, so `applyFonts` only stores the fonts here. They are applied to each
        // tab button during layout.
        setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getMediumFont());
        setSelectedFont(ThemeManager.theme().getMediumFont());
        setOpacities(1, ThemeManager.theme().getRestOpacity());
        CPThemeColorSet set = new CPThemeColorSet(ThemeManager.theme().getMainBackgroundColor().getColor());
        // Both chevrons start hidden. `ensureScrollButtonVisibility` shows them only on hover and
        // only when the strip overflows.
        _leftButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        _leftButton.setIcon(UIPathIcons.icons().getChevronLeftIcon());
        _leftButton.setAccentColor(set);
        _leftButton.setIsHidden(true);
        _leftButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int i_unused, int i2_unused) {
                scrollToLeft();
            }
        });
        addView(_leftButton);
        ThemeManager.theme().applyButtonAreaShadow(_leftButton);
        _rightButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        _rightButton.setAccentColor(set);
        _rightButton.setIcon(UIPathIcons.icons().getChevronRightIcon());
        _rightButton.setIsHidden(true);
        _rightButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int i_unused, int i2_unused) {
                scrollToRight();
            }
        });
        addView(_rightButton);
        ThemeManager.theme().applyButtonAreaShadow(_rightButton);
    }

    public CPTabbedView(String contextId, boolean iconOnly) {
        this(iconOnly);
        _contextId = contextId;
    }

    /**
     * In icon-only mode, set to show each tab's label beside its icon.
     */
    public boolean iconOnlyAllowText;

    /**
     * The colour of the selected tab's fill (icon-only mode) or line.
     */
    public void setSelectionColor(CPThemeColor color) {
        _selectedLine.setBackgroundColor(color.getNative());
    }

    public void setSeparatorColor(CPThemeColor color) {
        // Takes effect immediately. Opacity, separator size, padding and spacing setters only
        // store values, which the next layout pass applies.
        _sepLine.setBackgroundColor(color.getNative());
    }

    /**
     * Applied to tab buttons as their rest opacity in `measureTabs`, so a change shows only after
     * the next layout or navigation.
     */
    public void setOpacities(double selectedOpacity, double nonSelectedOpacity) {
        _selectedOpacity = selectedOpacity;
        _nonSelectedOpacity = nonSelectedOpacity;
    }

    public int getCurrentPageIndex() {
        return _currentPage;
    }

    public void setSeparatorSize(int sep) {
        _sepLineHeight = sep;
    }

    public void setHeaderColor(int color) {
        _header.setBackgroundColor(color);
    }

    public CPView getHeader() {
        return _header;
    }

    public void addItem(CPViewBase view, String label) {
        addItem(view, label, false, null);
    }

    public void addItemWithIcon(CPViewBase view, String label, PathIcon icon) {
        addItem(view, label, false, icon);
    }

    public CPThemeColorSet setTabButtonInteractionSet(CPThemeColorSet set) {
        _tabButtonInteractionSet = set;
        return set;
    }

    public CPThemeColorSet getTabButtonInteractionSet() {
        return _tabButtonInteractionSet;
    }

    public void addItem(CPViewBase view, String label, boolean addBaseOnTop, PathIcon icon) {
        // Any running slide animation is stopped first, so its completion does not lay out against
        // the old tab count.
        cancelAnimation();

        // Keeps `_buttonsForTabs` the same length as `_items`, so `setButtonsForTab` can later
        // replace this slot.
        _buttonsForTabs.add(new ArrayList());

        CPIconLabelButton iconLabelButton;
        if (_iconOnlyMode) {
            iconLabelButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
            iconLabelButton.setTooltip(label, null);
            iconLabelButton.setSoftIndicatorShouldBeOnRight(true);
            // `iconOnlyAllowText` is read only when a tab is added, so it must be set before
            // `addItem` to affect that tab.
            if (iconOnlyAllowText)
                iconLabelButton.setText(label);
        }
        else {
            iconLabelButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
            iconLabelButton.setText(label);
            iconLabelButton.setOverrideIconSize(iconSize);
        }

        // The tag identifies the button in `_buttonOrder`. `itemClicked` turns it back into the
        // tab's current position.
        iconLabelButton.tagData = NativeStringUtility.generateUID();
        _buttonOrder.add(iconLabelButton.tagData);
        iconLabelButton.setOverrideHInset(0);
        iconLabelButton.setCanTakeControlOfMouseCursor(false);
        iconLabelButton.setIgnoreDisabledOpacity(true);

        // Only buttons added after `setTabButtonInteractionSet` get the colour set. Earlier tabs
        // keep their defaults.
        if (getTabButtonInteractionSet() != null) {
            iconLabelButton.applyInteractionColorSet(getTabButtonInteractionSet());
        }

        iconLabelButton.addSelfReferenceClickHandler(new ObjectBlock() {
            @Override
            public void invoke(Object obj) {
                itemClicked((CPIconLabelButton) obj);
            }
        });

        iconLabelButton.setIcon(icon);

        // The page is wrapped in a clipping view. `measurePages` moves the wrapper sideways and
        // sizes the page to fill it.
        CPView item = new CPView();
        item.setClipToBounds(true);
        item.addView(view);
        _items.add(item);
        _actualViews.add(view);
        addView(item);
        _labels.add(iconLabelButton);
        _tabAreaContainer.addView(iconLabelButton);

        // Unless `ignoreShadow` is set, the new page's z-order is adjusted. The default keeps the
        // header and tab strip above the new page, while `addBaseOnTop` raises the page itself
        // instead.
        if (!ignoreShadow) {
            if (!addBaseOnTop) {
                _header.bringToFront();
                _tabAreaScrollView.bringToFront();
            }
            else {
                view.bringToFront();
            }
        }

        // The navigation handler hears about the first tab only if it was registered before that
        // tab was added. `addItem` does no layout, so the tab appears at the next size change or
        // navigation.
        if (_items.size() == 1 && _tabNavigated != null) {
            _tabNavigated.invoke(0);            
        }
    }

    public void setButtonsForTab(int tab, ArrayList buttons) {
        // `tab` must be an existing tab index, and each element must be a `CPTabButton`. The
        // buttons are added as direct children of this view; `measureTabs` positions them and sets
        // their visibility.
        _buttonsForTabs.set(tab, buttons);
        for (int i = 0; i < buttons.size(); i++) {
            CPTabButton b = (CPTabButton) buttons.get(i);
            addView(b.button);
        }
    }

    public void setButtons(ArrayList buttons) {
        // Each element must be a `CPTabButton`. Their visibility and position are set by
        // `measureTabs` whenever a tab is selected.
        _alwaysVisibleButtons = buttons;
        for (int i = 0; i < buttons.size(); i++) {
            CPTabButton b = (CPTabButton) buttons.get(i);
            addView(b.button);
        }
    }

    public void addButtonAfterTabs(CPIconButton button) {
        if (_postTabsButtons == null) {
            _postTabsButtons = new ArrayList();
        }
        _postTabsButtons.add(button);
        // These are positioned after the tabs in `measureTabs`. A hidden button takes no space
        // there.
        _tabAreaContainer.addView(button);
    }

    @Override
    public void focusManagerRegistered(String key) {
        super.focusManagerRegistered(key);

        // After registration, focus is turned off for every page except the selected one.
        adjustFocusElements();
    }

    public CPViewBase actualViewAtIndex(int index) {
        return (CPViewBase)_actualViews.get(index);
    }

    /**
     * Turns off focus for every page except the selected one. The selected page's focus state is
     * left as it is.
     */
    private void adjustFocusElements() {
        int sz = _items.size();

        for (int i = 0; i < sz; i++)
        {
            if (i != _currentPage)
            {
                CPViewBase actual = actualViewAtIndex(i);
                actual.toggleFocusElements(false);
            }
        }
    }

    @Override
    public void toggleFocusElements(boolean value) {
        super.toggleFocusElements(value);

        if (value)
        {
            // Turning focus on for the whole view would also turn it on in hidden pages, so those
            // are switched off again afterwards.
            adjustFocusElements();
        }
    }

    public void removeItemAtIndex(int index) {
        // Every parallel list drops the entry at `index`, so later tabs shift down by one. The
        // tab's toolbar buttons, wrapper and tab button are removed from their parents.
        cancelAnimation();
        CPViewBase item = (CPViewBase)_items.get(index);
        CPIconLabelButton label = (CPIconLabelButton)_labels.get(index);
        _buttonOrder.remove(label.tagData);
        _items.remove(index);
        item.removeView((CPViewBase)_actualViews.get(index));
        _actualViews.remove(index);
        _labels.remove(index);
        ArrayList tabButtons = (ArrayList)_buttonsForTabs.remove(index);
        for (int i = 0; i < tabButtons.size(); i++) {
            removeView(((CPTabButton)tabButtons.get(i)).button);
        }
        removeView(item);
        _tabAreaContainer.removeView(label);

        // A removal of the current page moves the selection back to the first tab, a removal
        // before it keeps the same tab selected, and no relayout happens here.
        if (_currentPage == index) {
            _currentPage = 0;
        }
        else if (_currentPage > index) {
            // For example, with the selection on tab 3, removing tab 1 makes `_currentPage` 2,
            // which is the same page.
            _currentPage--;
        }
    }

    public void clearTabs() {
        // Removing from the last index down keeps the lower indexes valid for each following call.
        for (int i = _items.size() - 1; i >= 0; i--) {
            removeItemAtIndex(i);
        }
        // Each removal already steers the selection to 0 when the list empties. This makes the
        // reset explicit.
        _currentPage = 0;
    }

    public CPViewBase getViewAtIndex(int index) {
        return actualViewAtIndex(index);
    }

    private void itemClicked(CPIconLabelButton button) {
        // Tags are found in `_buttonOrder`, so the index reflects any removals since the button
        // was created. Clicking the tab that is already selected does nothing.
        int index = _buttonOrder.indexOf(button.tagData);
        if (index != _currentPage) {
            navigateToItem(index, true);
        }
    }

    public void setSelectedFont(Typeface font) {
        _selectedFont = font;
        applyFonts();
    }

    public void setFont(float fontSize, Typeface font) {
        _fontSize = fontSize;
        _font = font;
        applyFonts();
    }

    private void applyFonts() {
        // Nothing is applied until a regular font exists. The selected tab gets `_selectedFont`
        // and every other tab gets `_font`, all at `_fontSize`.
        if (_font != null) {
            int sz = _items.size();
            for (int i = 0; i < sz; i++) {
                CPIconLabelButton label = (CPIconLabelButton)_labels.get(i);
                if (i == _currentPage) {
                    label.setFont(_selectedFont);
                }
                else {
                    label.setFont(_font);
                }
                label.setOverrideFontSize(_fontSize);
            }
        }
    }

    public void navigateToItem(int index, boolean animated) {
        // Re-selecting the current tab always lays out without animation.
        if (index == _currentPage) {
            animated = false;
        }

        // Focus moves from the old page to the new one. Each side is skipped when its index is
        // outside the tab list.
        if (_currentPage >= 0 && _items.size() > _currentPage) {
            CPViewBase oldPage = actualViewAtIndex(_currentPage);
            oldPage.toggleFocusElements(false);
        }

        if (index >= 0 && _items.size() > index) {
            CPViewBase newPage = actualViewAtIndex(index);
            newPage.toggleFocusElements(true);
        }
        
        if (animated) {
            // The first layout fixes the start state at the old selection. Then `measureTabs(...,
            // true)` updates tab sizes and buttons for the new selection but leaves the marker in
            // place. Inside the animation, the container slides the marker and the pages slide to
            // their new offsets.
            measureBoth(_currentPage);
            _currentPage = index;
            applyFonts();
            measureTabs(_currentPage, true);
            animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                @Override
                public void invoke() {
                    _tabAreaContainer.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            measureTabs(_currentPage, false);
                        }
                    }, null);
                    measurePages(_currentPage);
                }
            }, null);
        }
        else {
            _currentPage = index;
            applyFonts();
            measureBoth(index);
        }

        // The handler runs on every call, including a re-select of the current tab. In the
        // animated case it runs before the animation has finished.
        if (_tabNavigated != null) {
            _tabNavigated.invoke(index);
        }
    }

    private void cancelAnimation() {
        // Both this view and the tab container run animations, so both are stopped.
        stopAnimation(false);
        _tabAreaContainer.stopAnimation(false);
    }

    private void measureBoth(int selectedIndex) {
        measureTabs(selectedIndex, false);
        measurePages(selectedIndex);
    }

    @Override
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        
        if (_borderView != null) {
            // The border spans the header row, inset by the header indent on both sides.
            int indent = getTabHeaderIndent();
            measureView(_borderView, indent, 0, w - indent * 2, headerHeight, 1);
        }
        
        measureBoth(_currentPage);

        // The chevrons are centred on the tab strip's height. A hidden chevron is placed just
        // outside the view; a shown one overlaps its edge.
        ensureScrollButtonLocation(w, h);
    }

    private void ensureScrollButtonLocation(int viewWidth, int viewHeight) {
        // scroll buttons
        _leftButton.calculateSizeToFit();
        int buttonSize = _leftButton.getCalculatedHeight();
        int additionalLeft = ThemeManager.theme().getPadding15();
        int top = _tabAreaScrollView.getCurrentHeight() / 2 - buttonSize / 2;
        // For example, with a 40px button and 15px padding: a shown left chevron sits at x = -15
        // and a hidden one at x = -40. A shown right chevron sits at width - 25.
        int leftX = _leftButton.getIsHidden() ? -buttonSize : -additionalLeft;
        measureView(_leftButton, leftX, top, buttonSize, buttonSize, 1);

        int rightX = _rightButton.getIsHidden() ? viewWidth :
                viewWidth - buttonSize + additionalLeft;
        measureView(_rightButton, rightX, top, buttonSize, buttonSize, 1);
    }

    private void scrollToLeft() {
        // Pages back by one view width, clamped at 0. From offset 500 with width 400 it scrolls to
        // 100; from 300 it scrolls to 0.
        int x = _tabAreaScrollView.getContentOffsetX() - getCurrentWidth();
        if (x < 0) {
            x = 0;
        }
        _tabAreaScrollView.animateScrollTo(x, 0);
        // The visibility check uses the target offset, not the animated offset, so the chevrons
        // match where the strip ends up.
        ensureScrollButtonVisibility(x);
    }

    private void scrollToRight() {
        int max = _tabAreaScrollView.getContentWidth();
        // Pages forward by one view width, clamped to the last full view. With content 1000, width
        // 400 and offset 500, 900 is clamped to 600.
        int x = _tabAreaScrollView.getContentOffsetX() + getCurrentWidth();
        if (x > max - getCurrentWidth()) {
            x = max - getCurrentWidth();
        }
        _tabAreaScrollView.animateScrollTo(x, 0);
        ensureScrollButtonVisibility(x);
    }

    @Override
    protected void handleMouseEnter(int x, int y) {
        super.handleMouseEnter(x, y);
        ensureScrollButtonVisibility(_tabAreaScrollView.getContentOffsetX());
    }

    private void ensureScrollButtonVisibility(int offsetX) {
        int max = _tabAreaScrollView.getContentWidth();

        // The chevrons appear only when the strip content is wider than the view. Left shows when
        // scrolled past 0, and right shows until the offset reaches content width minus view
        // width.
        if (max > getCurrentWidth()) {
            boolean prevLeft = _leftButton.getIsHidden();
            if (offsetX > 0) {
                _leftButton.setIsHidden(false);
                _leftButton.bringToFront();
            }
            else {
                _leftButton.setIsHidden(true);
            }

            boolean prevRight = _rightButton.getIsHidden();
            if (offsetX < Math.floor(max - getCurrentWidth())) {
                _rightButton.setIsHidden(false);
                _rightButton.bringToFront();
            }
            else {
                _rightButton.setIsHidden(true);
            }

            // The position depends on whether a chevron is hidden, so they are laid out again only
            // when a hidden state actually changed.
            if (prevLeft != _leftButton.getIsHidden() || prevRight != _rightButton.getIsHidden()) {
                ensureScrollButtonLocation(getCurrentWidth(), getCurrentHeight());
            }
        }
        else {
            _leftButton.setIsHidden(true);
            _rightButton.setIsHidden(true);
        }
    }

    @Override
    protected void handleMouseLeave(int x, int y) {
        super.handleMouseLeave(x, y);
        // The chevrons exist only while the pointer is over the view. The next enter decides again
        // from the scroll offset.
        _leftButton.setIsHidden(true);
        _rightButton.setIsHidden(true);
    }

    private int _tabHeaderIndent;

    public int setTabHeaderIndent(int tabHeaderIndent) {
        _tabHeaderIndent = tabHeaderIndent;
        return tabHeaderIndent;
    }

    public int getTabHeaderIndent() {
        return _tabHeaderIndent;
    }

    private boolean _autoHideHeaderIfOneTab;

    public boolean setAutoHideHeaderIfOneTab(boolean autoHideHeaderIfOneTab) {
        _autoHideHeaderIfOneTab = autoHideHeaderIfOneTab;
        return autoHideHeaderIfOneTab;
    }

    public boolean getAutoHideHeaderIfOneTab() {
        return _autoHideHeaderIfOneTab;
    }

    public void setTabAdditionalPadding(int tabAdditionalPadding) {
        _tabAdditionalPadding = tabAdditionalPadding;
    }

    public void setTabSpacing(int tabSpacing) {
        _tabSpacing = tabSpacing;
    }

    public void setBackgroundLineVisiblity(boolean visible) {
        _backgroundLine.setIsHidden(!visible);
    }

    public void showSelectedTabLineAbove(boolean isAbove) {
        _showSelectedTabLineAbove = isAbove;
    }

    private int _currentTabHeight;

    public int getCurrentTabHeight() {
        measureTabs(_currentPage, false);
        return _currentTabHeight;
    }

    private boolean _ignoreSmallScreenFillHeader;

    public boolean setIgnoreSmallScreenFillHeader(boolean ignoreSmallScreenFillHeader) {
        _ignoreSmallScreenFillHeader = ignoreSmallScreenFillHeader;
        return ignoreSmallScreenFillHeader;
    }

    public boolean getIgnoreSmallScreenFillHeader() {
        return _ignoreSmallScreenFillHeader;
    }

    /**
     * Returns tab widths keyed by the index as a string. Callers call it only when there is at
     * least one tab, which avoids a division by zero in icon-only mode.
     */
    private HashMap measureTabWidths(int w) {
        HashMap tabSizes = new HashMap();
        int sz = _items.size();

        if (_iconOnlyMode) {
            // In icon-only mode the width is split evenly and the last tab takes the remainder.
            // For w = 100 and three tabs the widths are 33, 33 and 34.
            int tabWidth = w / sz;
            int actualWidth = 0;

            for (int i = 0; i < sz; i++) {
                actualWidth += tabWidth;

                if (i == sz - 1 && actualWidth < w) {
                    int extra = w - actualWidth;
                    tabWidth += extra;
                }

                tabSizes.put(Integer.toString(i), tabWidth);
            }
        }
        else {
            int right = 0;

            for (int i = 0; i < sz; i++) {
                CPIconLabelButton label = (CPIconLabelButton)_labels.get(i);
                // A text tab is its fitted button width plus padding on each side. `measureTabs`
                // fits the buttons before this is called, so the widths are current.
                int tabW = label.getCalculatedWidth() + _tabAdditionalPadding * 2;

                tabSizes.put(Integer.toString(i), tabW);

                right += tabW + _tabSpacing;
            }

            // remove last padding if there was any content
            if (sz > 0) right -= _tabSpacing;

            // if we have some empty space in this content area of this tab, we should use the leftover in a nice way
            if (ThemeManager.theme().isSmallArea(w) && !getIgnoreSmallScreenFillHeader() && right < w) {
                // On a small area, leftover width is shared equally, and integer division drops
                // any spare pixels. For w = 300, tabs of 80 and 100 and no spacing, each tab gains
                // 60, giving 140 and 160.
                int remainder = (w - right) / sz;

                for (int j = 0; j < sz; j++) {
                    int curTabW = ((Integer) tabSizes.get(Integer.toString(j)));
                    tabSizes.put(Integer.toString(j), curTabW + remainder);
                }
            }
        }

        return tabSizes;
    }

    private void measureTabs(int selectedIndex, boolean forTransition) {
        int sz = _items.size();

        if (sz > 0) {
            // Fonts are applied before fitting, so each tab's width reflects its selected or
            // regular font.
            applyFonts();

            int y = 0;
            int w = getCurrentWidth();
            int h = getCurrentHeight();

            boolean isSmall = ThemeManager.theme().isSmallArea(w);

            int restW;

            int localX;
            int tabW;
            int restH;

            int left;
            int right;
            int leftOfToolbarButtons;
            int rightOfToolbarButtons;
            int toolbarButtonPadding;

            for (int i = 0; i < sz; i++) {
                // Every tab button is fitted before `measureTabWidths`, which reads the calculated
                // widths.
                CPIconLabelButton l = (CPIconLabelButton)_labels.get(i);
                l.calculateSizeToFit();
            }

            y = _tabAdditionalPadding;

            restH = headerHeight;
            // The header starts as one row tall. Later it can grow to two rows or collapse to 0.
            _currentTabHeight = restH;

            toolbarButtonPadding = ThemeManager.theme().getToolbarButtonSpacing();
            restW = w - getTabHeaderIndent() * 2;

            // The marker sits along the bottom of the header row, or along the top when
            // `_showSelectedTabLineAbove` is set.
            int selectedLineY = restH - _selectedLineHeight;

            if (_showSelectedTabLineAbove) {
                selectedLineY = 0;
            }

            HashMap tabSizes = measureTabWidths(restW);

            localX = 0;
            leftOfToolbarButtons = 0;
            rightOfToolbarButtons = 0;

            for (int i = 0; i < sz; i++) {
                CPIconLabelButton button = (CPIconLabelButton)_labels.get(i);
                tabW = (Integer)tabSizes.get(Integer.toString(i));

                _tabAreaContainer.measureView(button, localX, 0, tabW, restH, 1);
                if (i == selectedIndex) {
                    button.setRestOpacity(_selectedOpacity);
                    // On each pass the selected tab is disabled and every other tab is enabled,
                    // alongside their opacities.
                    button.disable();

                    // During a transition the marker stays at its old tab, so the animated pass
                    // can slide it across.
                    if (!forTransition) {
                        if (_iconOnlyMode) {
                            // The icon-only fill is inset top and bottom by the border width so it
                            // sits inside `_borderView`.
                            int borderWidth = _borderView.getBorderWidth();
                            _tabAreaContainer.measureView(_selectedLine, localX, borderWidth, tabW, restH - borderWidth * 2, 1);
                        } else {
                            _tabAreaContainer.measureView(_selectedLine, localX, selectedLineY, tabW, _selectedLineHeight, 1);
                        }
                    }

                    ArrayList toolbarButtons = new ArrayList();

                    if (_alwaysVisibleButtons != null) {
                        ArrayUtility.addToCPReadOnlyList(toolbarButtons, _alwaysVisibleButtons);
                    }
                    ArrayUtility.addToCPReadOnlyList(toolbarButtons, (ArrayList)_buttonsForTabs.get(i));

                    for (int b = 0; b < toolbarButtons.size(); b++) {
                        CPTabButton tb = (CPTabButton)toolbarButtons.get(b);

                        if (!tb.isHidden) {
                            tb.button.setIsHidden(false);
                            tb.button.calculateSizeToFit();
                            // `rightOfToolbarButtons` is the width of all visible toolbar buttons,
                            // each with its padding. `leftOfToolbarButtons` holds only the buttons
                            // that will be right-aligned: all of them on a large area, or only
                            // `preferLayoutRight` ones on a small area.
                            rightOfToolbarButtons += tb.button.getCalculatedWidth() + toolbarButtonPadding;

                            if (!isSmall || tb.preferLayoutRight) {
                                leftOfToolbarButtons += tb.button.getCalculatedWidth() + toolbarButtonPadding;
                            }
                        } else {
                            tb.button.setIsHidden(true);
                        }
                    }
                }
                else {
                    button.setRestOpacity(_nonSelectedOpacity);
                    button.enable();

                    // Toolbar buttons of unselected tabs are hidden, so only the selected tab's
                    // own set shows.
                    ArrayList btns = (ArrayList)_buttonsForTabs.get(i);
                    for (int b = 0; b < btns.size(); b++) {
                        CPTabButton tb = (CPTabButton)btns.get(b);
                        tb.button.setIsHidden(true);
                    }
                }

                localX += tabW + _tabSpacing;
            }
            
            // Trailing spacing after the last tab is removed, so `localX` is the right edge of the
            // tabs.
            if (sz > 0) localX -= _tabSpacing;

            if (_postTabsButtons != null) {
                for (int pT = 0; pT < _postTabsButtons.size(); pT++) {
                    CPIconButton postTabButton = (CPIconButton)_postTabsButtons.get(pT);

                    if (!postTabButton.getIsHidden()) {
                        int pad = ThemeManager.theme().getPadding5();
                        // Visible post-tab buttons follow the tabs with a small gap and are
                        // centred on the header row. `localX` ends at the right edge of the last
                        // one.
                        int nextX = localX + pad;

                        postTabButton.calculateSizeToFit();
                        int buttonWidth = postTabButton.getCalculatedWidth();
                        int buttonHeight = postTabButton.getCalculatedHeight();

                        _tabAreaContainer.measureView(postTabButton, nextX, headerHeight / 2 - buttonHeight / 2, buttonWidth, buttonHeight, 1);
                        
                        localX = nextX + buttonWidth;
                    }
                }
            }

            measureView(_tabAreaScrollView, getTabHeaderIndent(), 0, restW, restH, 1);
            _tabAreaContainer.measureView(_backgroundLine, 0, selectedLineY, localX, _selectedLineHeight, 1);
            // The content is at least as wide as the visible strip, so it scrolls only when the
            // tabs and post-tab buttons overflow.
            _tabAreaScrollView.setContentSize(Math.max(restW, localX), headerHeight);

            measureView(_header, getTabHeaderIndent(), 0, restW, restH, 1);

            boolean headerIsOffset = false;

            // This is the free width right of the tabs. For example, with restW 400, tabs ending
            // at 350 and buttons needing 120, 50 is too little, so the buttons move to a second
            // row and the header height doubles.
            int scrollSpace = (restW - localX);

            if (rightOfToolbarButtons > 0 && scrollSpace < rightOfToolbarButtons) {
                // not enough room beside the tabs: put the toolbar buttons on a second row,
                // unless the header is auto-hidden for a single tab
                if ( sz > 1 || !getAutoHideHeaderIfOneTab() )
                {
                    y += restH;
                    headerIsOffset = true;
                    _currentTabHeight += restH;
                }
            }

            // With a single tab, no toolbar buttons and auto-hide on, the header takes no height.
            if (rightOfToolbarButtons == 0 && sz == 1 && getAutoHideHeaderIfOneTab()) {
                _currentTabHeight = 0;
            }

            // Right-aligned buttons start at the width of their group back from the right edge.
            // Left-aligned ones start one padding in from the left.
            right = restW - leftOfToolbarButtons;
            left = toolbarButtonPadding;

            ArrayList viewButtons = new ArrayList();

            if (_alwaysVisibleButtons != null) {
                ArrayUtility.addToCPReadOnlyList(viewButtons, _alwaysVisibleButtons);
            }
            // `selectedIndex` must be a valid tab index here, because `_buttonsForTabs` is read at
            // that position.
            ArrayUtility.addToCPReadOnlyList(viewButtons, (ArrayList)_buttonsForTabs.get(selectedIndex));

            for (int b1 = 0; b1 < viewButtons.size(); b1++) {
                CPTabButton tb1 = (CPTabButton)viewButtons.get(b1);
                // These are the sizes fitted in the earlier pass. Hidden buttons are skipped and
                // take no space.
                int actualWidth = tb1.button.getCalculatedWidth();
                int actualHeight = tb1.button.getCalculatedHeight();

                if (!tb1.isHidden) {
                    if (isSmall && !tb1.preferLayoutRight) {
                        // Buttons are centred on the header row, or on the second row when the
                        // header is offset.
                        measureView(tb1.button, left, headerHeight / 2 + (headerIsOffset?headerHeight : 0) - actualHeight / 2, actualWidth, actualHeight, 1);
                        left += actualWidth + toolbarButtonPadding;
                    }
                    else {
                        measureView(tb1.button, right, headerHeight / 2 + (headerIsOffset?headerHeight : 0) - actualHeight / 2, actualWidth, actualHeight, 1);
                        right += actualWidth + toolbarButtonPadding;
                    }
                }
            }
        }
    }

    private void measurePages(int selectedIndex) {
        int sz = _items.size();

        if (sz > 0) {
            int w = getCurrentWidth();
            int h = getCurrentHeight();
            int tabHeight = _currentTabHeight;
            // Pages start just below the header, whose height comes from the latest `measureTabs`
            // pass.
            int y = tabHeight;

            if (sz == 1 && getAutoHideHeaderIfOneTab()) {
                _tabAreaScrollView.setIsHidden(true);
                _sepLine.setIsHidden(true);
                _header.setIsHidden(true);
                y = 0;
            }
            else {
                _tabAreaScrollView.setIsHidden(false);
                _sepLine.setIsHidden(false);
                _header.setIsHidden(false);
            }

            h = h - y;

            // The separator is placed at the bottom of the full header height, below the second
            // row when there is one.
            measureView(_sepLine, getTabHeaderIndent(), tabHeight - _sepLineHeight, w- getTabHeaderIndent()*2, _sepLineHeight, 1);

            for (int i = 0; i < sz; i++) {
                CPViewBase item = (CPViewBase)_items.get(i);
                // Pages sit side by side, offset by their distance from the selected tab. With w =
                // 400 and tab 1 selected, tab 0 is at -400, tab 1 at 0 and tab 2 at 400.
                measureView(item, (i - selectedIndex) * w, y, w, h);

                CPViewBase actual = actualViewAtIndex(i);
                measureView(actual, 0, 0, w, h, 1);
            }
        }
    }

    public int getTabCount() {
        // The count comes from `_labels`, which always has the same length as `_items`.
        return _labels.size();
    }

    public void addTabNavigatedHandler(IntBlock handler) {
        // Only one handler is kept. A later call replaces the earlier one.
        _tabNavigated = handler;
    }

    public CPIconLabelButton getTabHeaderViewForIndex( int index )
    {
        // Returns null for any out-of-range index.
        if ( index >= 0 && index < _labels.size() )
        {
            return (CPIconLabelButton)_labels.get( index );
        }

        return null;
    }

    public CPIconLabelButton getTabHeaderViewForContentView( CPViewBase contentView )
    {
        int index = -1;

        for ( int i = 0; i < _items.size(); ++i )
        {
            // Matches by identity against the page views given to `addItem`. When nothing matches,
            // index -1 produces null.
            if ( actualViewAtIndex( i ) == contentView )
            {
                index = i;

                break;
            }
        }

        return getTabHeaderViewForIndex( index );
    }

    @Override
    protected boolean handlesUIInteraction()
    {
        return true;
    }
}
