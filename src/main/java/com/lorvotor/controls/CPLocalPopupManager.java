/*
 * Anchors a popup to a view, or to a clamped point inside it, and places it on one side with an
 * arrow, or as a bottom sheet (MENU), a notification, a toast or a centred modal. Subclasses
 * supply the content view and its size. show builds the layered views once. layoutPopup and
 * prepareForAnimation then call ensureSizes, which may run updateSizes to fill _cw and _ch, and
 * then layout, which picks the final side and passes the frame to measureContainer. Further
 * managers can be pushed onto _managers: the top one supplies the content size, and pop animates
 * back to the one beneath.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class CPLocalPopupManager extends CPPopupManagerBase
{



     /**
      * Last root width and height seen by ensureSizes; triggerManualLayout reuses them to lay out
      * again outside a layout pass.
      */
     int _previousWidth;
     int _previousHeight;
     /**
      * Anchor view; every anchor point is translated from its coordinate space into the root's.
      */
     CPViewBase _relView;
     /**
      * Anchor point in _relView coordinates, clamped to its bounds; (0,0) when the popup is not
      * absolutely positioned.
      */
     CPPoint _absolutePoint;
     /**
      * Anchor position in root coordinates from the last layout; kept when the anchor is detached,
      * hidden or translates to (0,0).
      */
     CPPoint _prevPoint;
     /**
      * Target content width and height from updateSizes, including header, footer and navigation
      * height and capped to the root; layout may still narrow or shorten them for the current
      * frame.
      */
     int _cw;
     int _ch;
     int _acw;
     int _ach;
     /**
      * Set only when setCoordinatesHelper receives a primary point; it makes layout treat the
      * anchor as a 1x1 point.
      */
     boolean _isAbsolutePositioned;
     CPPopupPosition _preferedLocation;
     /**
      * Side chosen by the most recent layout; read by the small-screen shade colour, auto-hide and
      * the position lock.
      */
     CPPopupPosition _currentLocation;
     /**
      * Holds the header, content and footer of the root content and of every pushed manager, and
      * runs the push and pop transitions.
      */
     CPPopupContentContainerView _containerView;
     CPView _clippingView;
     /**
      * Last size handed to measureContainer, returned by getCurrentContentHeight and
      * getCurrentContentWidth even when measuring was skipped.
      */
     int _lastContentHeight;
     int _lastContentWidth;
     /**
      * While true, measureContainer and the arrow strip record sizes but measure no views; see
      * quietlyInvalidateBounds.
      */
     boolean _ignoreMeasure;
     CPView _shadowView;
     CPViewBase _captureView;
     CPViewBase _header;
     CPViewBase _footer;
     CPInteractionView _imageClickHandler;
     /**
      * Draws the outline and the arrow strip beside the content; layout sets its location, and its
      * arrow position and size as fractions of the content edge.
      */
     CPPopupBackgroundView _backgroundView;
     /**
      * Snapshot of the capture view, with _imageClickHandler laid over it at the same frame; both
      * exist only when the capture view is handled automatically.
      */
     CPImageView _imageView;
     /**
      * Capture view size at the last snapshot, so updateCapture re-captures only when that size
      * changes.
      */
     int _prevW;
     int _prevH;
     boolean _supportsBackgroundView;
     ExecutionBlock _dimissedBlock;
     boolean _forceBackgroundView;
     /**
      * True while the shadow and corner radii are styled for the MENU sheet, so layout restyles
      * them only when moving into or out of MENU.
      */
     boolean _wasMenu;
     /**
      * Makes ensureSizes run updateSizes on the first size change even when dynamic sizing is off.
      */
     boolean _hasFirstMeasureOccurred;
     private int _belowLocationOffsetAdjustment;
     /**
      * Stack of pushed managers; the last element is on top and supplies sizes through
      * getCurrentManager.
      */
     ArrayList _managers;
     /**
      * Header and footer heights measured by updateSizes and handed to the container with each
      * size update.
      */
     int _headerHeight;
     int _footerHeight;
     /**
      * Anchor point used only in a secondary layout pass when getPreferredSecondaryLocation is not
      * NONE.
      */
     CPPoint _secondaryAbsolutePoint;
     /**
      * Reset before each push animation; the first of the two completion callbacks sets it, and
      * the second finishes showing the pushed manager.
      */
     boolean _animationFinished;
     private boolean _disableEdgePadding;
     private boolean _hideArrow;
     private int _customBackgroundColor;
     private double _customAnimationInDuration;
     

    public boolean getSupportsBackgroundView() {
        return _supportsBackgroundView;
    }

    /**
     * Auto-hide is off when the popup is treated as modal, or when either the preferred or the
     * current location is MODAL.
     */
    public boolean getAutoHideWhenClickingOutsideView() {
        return !_treatAsModal && _preferedLocation != CPPopupPosition.MODAL && _currentLocation != CPPopupPosition.MODAL;
    }

    boolean _treatAsModal;

    /**
     * A popup treated as modal stays open when the user clicks outside it, wherever it is placed.
     */
    public boolean setTreatAsModal(boolean value) {
        _treatAsModal = value;
        return value;
    }

    /**
     * -1 means no custom colour; the constructor sets it, and both shade getters fall through to
     * their defaults on -1.
     */
    public  int setCustomBackgroundColor(int value) {
        _customBackgroundColor = value;
        return value;
    }

  public int getCustomBackgroundColor() {
        return _customBackgroundColor;
    }

    /**
     * Picks the shade behind the popup in this order: the base shade for a preferred MODAL
     * position, then the custom colour when set, then 0 when there is neither a forced background
     * nor a capture view, and otherwise the theme's popup shade.
     */
    public int getBackgroundViewColor() {
        int returnValue;

        if (_preferedLocation == CPPopupPosition.MODAL)
            returnValue = super.getBackgroundViewColor();
        else {
            if (getCustomBackgroundColor() != -1)
                returnValue = getCustomBackgroundColor();
            else {
                if (!_forceBackgroundView && _captureView == null)
                    returnValue = 0;
                else
                    returnValue = ThemeManager.theme().getPopupShadeColor().getColor();
            }
        }

        return returnValue;
    }

    /**
     * Tests the current location, not the preferred one, so a popup that fell back to MENU also
     * gets the base small-screen shade; otherwise the custom-colour and capture-view rules match
     * getBackgroundViewColor, to which the last branch defers.
     */
    public int getSmallScreenBackgroundViewColor() {

        int returnValue = 0;

        if (_currentLocation == CPPopupPosition.MENU || _currentLocation == CPPopupPosition.MODAL)
            returnValue = super.getSmallScreenBackgroundViewColor();
        else {
            if (getCustomBackgroundColor() != -1)
                returnValue = getCustomBackgroundColor();
            else {
                if (!_forceBackgroundView && _captureView == null)
                    returnValue = 0;
                else
                    returnValue = getBackgroundViewColor();
            }
        }

        return returnValue;
    }

    public CPLocalPopupManager(CPViewBase view, CPViewBase captureView, boolean force, 
            ExecutionBlock dismissedBlock, CPPopupPosition location, boolean supportsBackground, 
            String header) {
        // Wraps a non-null header string in a CPPopupHeader and passes -1 coordinates and no
        // footer, so the popup anchors to the whole view.
        this(view, captureView, force, dismissedBlock, location, supportsBackground, header != null ? new CPPopupHeader(header) : null, -1, -1, null);
    }

    public CPLocalPopupManager(CPViewBase view, CPViewBase captureView, boolean force, 
            ExecutionBlock dismissedBlock, CPPopupPosition location, boolean supportsBackground, 
            CPPopupHeader header, int x, int y, CPPopupFooter footer) {
        super();

        // Custom colour and custom animation duration both start at -1, the "not set" value their
        // getters test for.
        setCustomBackgroundColor(-1);




        _relView = view;
        _dimissedBlock = dismissedBlock;
        _preferedLocation = location;
        _supportsBackgroundView = supportsBackground;
        _forceBackgroundView = force;
        _header = header;
        _footer = footer;
        _containerView = createContentContainer();
        _captureView = captureView;
        // Any change reported by the capture view refreshes its snapshot through
        // forceCaptureImageUpdate.
        if (_captureView != null)
            _captureView.addDirtyListener(new ExecutionBlock() {
                @Override
                public void invoke() {
                    forceCaptureImageUpdate();
                }
            });

        // -1 pairs leave the popup anchored to the whole view, with both anchor points at (0,0).
        setCoordinates(x, y, -1, -1);

        // -1 makes getOverrideAnimationInDuration choose the location-based duration.
        setCustomAnimationInDuration(-1.0);
    }

    /**
     * The secondary point is applied only after a valid primary point; when the secondary pair
     * contains -1, the previous secondary point stays.
     */
    protected void setCoordinates(int x, int y, int secondaryX, int secondaryY) {
        setCoordinatesHelper(x, y, false);
        if (_isAbsolutePositioned == true)
            setCoordinatesHelper(secondaryX, secondaryY, true);
    }

    /**
     * A pair containing -1 means no point: the primary call then resets both points to (0,0) and
     * clears absolute positioning, and the secondary call does nothing. Otherwise each coordinate
     * is clamped to the anchor's current size, e.g. (150, -5) on a 100x40 view becomes (100, 0).
     */
    private void setCoordinatesHelper(int x, int y, boolean secondary) {
        if (x != -1 && y != -1) {
            if (x > _relView.getCurrentWidth())
                x = _relView.getCurrentWidth();
            else if (x < 0)
                x = 0;
            if (y > _relView.getCurrentHeight())
                y = _relView.getCurrentHeight();
            else if (y < 0)
                y = 0;
            if (secondary == true) {
                _secondaryAbsolutePoint = new CPPoint(x, y);
            } else {
                _isAbsolutePositioned = true;
                _absolutePoint = new CPPoint(x, y);
            }
        } else if (secondary == false) {
            _absolutePoint = (_secondaryAbsolutePoint = new CPPoint(0, 0));
            _isAbsolutePositioned = false;
        }

    }

    /**
     * Overridable factory for the content container; the constructor calls it.
     */
    protected CPPopupContentContainerView createContentContainer() {
        return new CPPopupContentContainerView();
    }

    protected CPThemeColor getBackgroundColor() {
        return ThemeManager.theme().getItemBackgroundColor();
    }

    protected CPThemeColor getOutlineColor() {
        return ThemeManager.theme().getDividerColor();
    }

    /**
     * Modal corner radius only for a preferred MODAL position; every other position uses the item
     * radius.
     */
    protected int getCornerRadius() {
        int returnValue;

        if (_preferedLocation == CPPopupPosition.MODAL)
            returnValue = ThemeManager.theme().getModalCornerRadius();
        else
            returnValue = ThemeManager.theme().getItemCornerRadius();

        return returnValue;
    }

    /**
     * A forced position overrides the preferred one when choosing the shadow style, and a MENU
     * style is recorded in _wasMenu so layout can restyle later.
     */
    protected void applyShadow(CPView view) {

        CPPopupPosition location;
        location = _preferedLocation;
        if (getForcedPopupPosition() != CPPopupPosition.NONE)
            location = getForcedPopupPosition();

        if (location == CPPopupPosition.MENU)
            _wasMenu = true;
        applyShadowForPosition(location, view);
    }

    /**
     * Modal shadow for MODAL or MENU, popover shadow otherwise; no shadow at all when
     * getHasShadowBackground is false.
     */
    protected void applyShadowForPosition(CPPopupPosition location, CPView view) {

        if (getHasShadowBackground() == true)
            if (location == CPPopupPosition.MODAL || location == CPPopupPosition.MENU)
                ThemeManager.theme().applyModalDialogShadowToView(view);
            else
                ThemeManager.theme().applyPopoverShadow(view);
    }

    protected CPViewBase getCaptureView() {
        return _captureView;
    }

    protected CPView getShadowView() {
        return _shadowView;
    }

    protected CPView getContainerView() {
        return _containerView;
    }

    public boolean getHasShadowBackground() {
        return true;
    }

    /**
     * Adds views to the popup in a fixed order: snapshot and its click catcher, shadow, the
     * optional manually handled capture view, the clipping view holding the content container,
     * then the arrow and outline view. show must run before the first layout, which uses the
     * shadow, clipping and background views.
     */
    public void show(CPPopupContainerView containerView) {

        int cornerRadius;
        cornerRadius = getCornerRadius();
        CPThemeColor backgroundColor;
        backgroundColor = getBackgroundColor();
        if (_captureView != null && getManuallyHandleCaptureView() == false) {
            _imageView = new CPImageView();
            containerView.addView(_imageView);
            _imageClickHandler = new CPInteractionView();
            // The click catcher copies the capture view's focus-stealing setting.
            _imageClickHandler.setShouldSteaFocusFromTextEditors(_captureView.getShouldSteaFocusFromTextEditors());
            _imageClickHandler.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    captureViewClicked();
                }
            });

            _imageClickHandler.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.createColor(0, 0, 0, 0)));
            containerView.addView(_imageClickHandler);
        }
        _shadowView = new com.lorvotor.controls.CPView();
        _shadowView.setShouldSteaFocusFromTextEditors(false);
        // Without a shadow background the shadow view stays unstyled, but it is still added and
        // measured.
        if (getHasShadowBackground() == true) {
            _shadowView.setBackgroundColor(backgroundColor.getNative());
            _shadowView.setCornerRadius(cornerRadius);
            applyShadow(_shadowView);
        }
        containerView.addView(_shadowView);
        if (_captureView != null && getManuallyHandleCaptureView() == true)
            addCaptureView(containerView);
        _clippingView = new com.lorvotor.controls.CPView();
        _clippingView.setBackgroundColor(backgroundColor.getNative());
        _clippingView.setClipToBounds(true);
        // getContainerCornerRadius defaults to getCornerRadius, so the clipping view rounds the
        // content like the shadow.
        _clippingView.setCornerRadius(getContainerCornerRadius());
        _clippingView.setShouldSteaFocusFromTextEditors(false);
        containerView.addView(_clippingView);
        addContainerView(containerView);
        initializeContainerView(_containerView);
        _backgroundView = new CPPopupBackgroundView();
        _backgroundView.backgroundColor = backgroundColor.getColor();
        _backgroundView.borderWidth = getOutlineThickness();
        _backgroundView.borderColor = getOutlineColor().getColor();
        containerView.addView(_backgroundView);
        // Root content gets no title and no back handler; pushed content gets both.
        _containerView.push(_header, _footer, this.resolveContentView(containerView), null, null);
    }

    protected void addContainerView(CPPopupContainerView container) {
        _clippingView.addView(_containerView);
    }

    protected int getContainerCornerRadius() {
        return getCornerRadius();
    }

    /**
     * Returns the top pushed manager, or this popup itself when nothing is pushed.
     */
    protected CPLocalPopupManager getCurrentManager() {
        CPLocalPopupManager currentManager;
        if (_managers != null && _managers.size() > 0)
            currentManager = (CPLocalPopupManager)_managers.get(_managers.size() - 1);
        else
            currentManager = this;
        return currentManager;
    }

    public void push(final CPLocalPopupManager manager, String title) {
        push(manager, title, false);
    }

    /**
     * hideBackButton pushes the content without the back button and its title bar.
     */
    public void push(final CPLocalPopupManager manager, String title, boolean hideBackButton) {
        if (_managers == null)
            _managers = new ArrayList();
        _managers.add(manager);
        // The pushed manager shares this popup's id and resolves its content against this popup;
        // only its footer is pushed, never its header.
        manager.setPopupId(getPopupId());
        _containerView.push(null, manager._footer, manager.resolveContentView(this.getPopup()), title, hideBackButton ? null : new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                pop();
            }
        });
        int prevCw;
        prevCw = _cw;
        int prevCh;
        prevCh = _ch;
        final boolean needsManualUpdate;
        // True when the new top manager's size equals the previous one, in which case
        // triggerManualLayout also makes the container lay itself out.
        needsManualUpdate = checkUpdateSizes();
        ensureContainerSizesAreUpdated(_cw, _ch);
        final double duration;
        duration = ThemeManager.theme().getAnimationDuration();
        // Both completion blocks below call finishedShowingPushedManager; this reset lets only the
        // second one act.
        _animationFinished = false;
        // The popup animation's block starts a nested container animation whose body re-lays out
        // at the new size.
        getPopup().animate(duration, new ExecutionBlock() {
            @Override
            public void invoke() {
                _containerView.animate(duration, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        animatePushedManager(needsManualUpdate);
                    }
                }, new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean finished) {
                        finishedShowingPushedManager(manager);
                    }
                });

            }
        }, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean finished) {
                finishedShowingPushedManager(manager);
            }
        });
    }

    /**
     * Also closes every pushed manager and removes its keyboard listener layer.
     */
    public void closing() {
        super.closing();
        if (_managers != null && _managers.size() > 0)
            for (int i = 0; i < _managers.size(); i++) {
                CPLocalPopupManager pushedManager = (CPLocalPopupManager)_managers.get(i);
                CPKeyboardEventManager.unregisterListenerLayer(pushedManager.focusManager);
                pushedManager.closing();
            }
    }

    /**
     * Runs twice per push: the first call only sets the flag, and the second registers a keyboard
     * layer when the manager supports keyboard and then calls finishedShowing.
     */
    private void finishedShowingPushedManager(CPPopupManagerBase manager) {

        if (_animationFinished == true) {
            if (manager.getSupportsKeyboard())
                manager.focusManager = CPKeyboardEventManager.registerNewListenerLayer();

            manager.finishedShowing();
        }

        _animationFinished = true;
    }

    /**
     * Re-lays out inside the container animation, so the move to the pushed content's size
     * animates.
     */
    private void animatePushedManager(boolean needsManualUpdate) {
        triggerManualLayout(needsManualUpdate);
    }

    /**
     * Pops the top pushed view when there is one; otherwise closes the popup.
     */
    public void closeOrPop(boolean animated) {
        if (_managers != null && _managers.size() > 0) {
            pop();
        } else {
            getPopup().hide(animated);
        }
    }

    /**
     * Removes, hides and closes the top manager at once (its hide runs its dismissed block), then
     * animates to the size of the manager now on top. The container drops the old content only in
     * actualPop, after its animation completes. With an empty stack nothing happens.
     */
    public void pop() {
        if (_managers != null && _managers.size() > 0) {
            CPLocalPopupManager removed;
            removed = (CPLocalPopupManager)_managers.get(_managers.size() - 1);
            _managers.remove(_managers.size() - 1);
            CPKeyboardEventManager.unregisterListenerLayer(removed.focusManager);
            _containerView.setPrepareToPop(true);
            final double duration;
            duration = ThemeManager.theme().getAnimationDuration();
            removed.hide();
            removed.isShowing = false;
            removed.closing();
            getPopup().animate(duration, new ExecutionBlock() {
                @Override
                public void invoke() {
                    _containerView.animate(duration, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            // updateSizes now reads from the new top manager, because the removed
                            // one has already left _managers.
                            triggerManualLayout(checkUpdateSizes());
                        }
                    }, new ExecutionBoolBlock() {
                        @Override
                        public void invoke(boolean finished) {
                            actualPop();
                        }
                    });
                }
            }, null);
        }
    }

    /**
     * Recomputes sizes and returns true when they are unchanged: 300x200 before and after gives
     * true, and any change gives false.
     */
    private boolean checkUpdateSizes() {
        int prevCw;
        prevCw = _cw;
        int prevCh;
        prevCh = _ch;
        updateSizes();
        return (prevCw == _cw) && (prevCh == _ch);
    }

    private void actualPop() {
        _containerView.pop();
        triggerManualLayout(checkUpdateSizes());
    }

    /**
     * Re-lays out with the last root size from ensureSizes, not animated and as a primary pass.
     */
    private void triggerManualLayout(boolean needsManualUpdate) {
        if (needsManualUpdate == true)
            _containerView.triggerLayout();

        layout(this.getPopup(), this.getRoot(), _previousWidth, _previousHeight, false, false);
    }

    /**
     * Default action for a click on the capture snapshot: close the popup with animation.
     */
    protected void captureViewClicked() {
        closePopup(true);
    }

    protected boolean getIsDynamicSizing() {
        return false;
    }

    protected void layoutCaptureView(CPPopupContainerView containerView) {
    }

    protected void initializeContainerView(CPPopupContentContainerView view) {
    }

    protected void addCaptureView(CPPopupContainerView containerView) {
    }

    protected void calculateContentSize() {
    }

    protected boolean getManuallyHandleCaptureView() {
        return false;
    }

    public boolean getAutoHidesAfterDuration() {
        return false;
    }

    /**
     * Content view placed in the container; show calls it for the root popup and push calls it on
     * the pushed manager.
     */
    protected abstract CPViewBase resolveContentView(CPPopupContainerView containerView);

    /**
     * Read by updateSizes on the top manager, right after its calculateContentSize.
     */
    protected abstract int getContentWidth();

    protected abstract int getContentHeight();

    protected boolean getFitPopupToContentSize() {
        return false;
    }

    public int getCurrentContentHeight() {
        return _lastContentHeight;
    }

    public int getCurrentContentWidth() {
        return _lastContentWidth;
    }

    /**
     * Layout still records the content size through measureContainer while no view is measured;
     * the flag is cleared afterwards, so later layouts measure again.
     */
    public void quietlyInvalidateBounds() {
        _ignoreMeasure = true;
        this.invalidateBounds();
        _ignoreMeasure = false;
    }

    /**
     * Builds the size from the top manager: its content size, widened to the header and footer
     * widths and lengthened by their heights and the navigation height. Fit-to-content replaces
     * all of that with the raw content size. Width is then raised to the minimum and, unless full
     * screen is allowed, both are capped to the root. Example: content 150x200 with a 220x40
     * header and no footer or navigation gives 220x240.
     */
    protected void updateSizes() {
        CPLocalPopupManager currentManager;
        currentManager = getCurrentManager();
        currentManager.calculateContentSize();
        _cw = currentManager.getContentWidth();
        _ch = currentManager.getContentHeight();
        if (_containerView.getHasHeader() == true) {
            CPViewBase header;
            header = _containerView.getCurrentHeader();
            header.calculateSizeToFit();
            _cw = Math.max(_cw, header.getCalculatedWidth());
            _headerHeight = header.getCalculatedHeight();
            _ch += _headerHeight;
        }
        if (_containerView.getHasFooter() == true) {
            CPViewBase footer;
            footer = _containerView.getCurrentFooter();
            footer.calculateSizeToFit();
            _cw = Math.max(_cw, footer.getCalculatedWidth());
            _footerHeight = footer.getCalculatedHeight();
            _ch += _footerHeight;
        }
        _ch += _containerView.getNavHeight();
        if (currentManager.getFitPopupToContentSize()) {
            _ch = currentManager.getContentHeight();
            _cw = currentManager.getContentWidth();
        }
        // The minimum comes from the top manager; the root cap below runs afterwards and can take
        // the width under it.
        _cw = Math.max(currentManager.getMinSize(), _cw);
        if (getCanBeFullScreen() == false && getRoot() != null) {
            int topInset;
            topInset = NativeUIUtility.utility().getScreenTopInset();
            int keyboardHeight;
            keyboardHeight = NativeCPTextViewManager.resolveCurrentOnScreenKeybordHeight();
            int padding;
            padding = 0;
            if (getDisableEdgePadding() == false)
                padding = ThemeManager.theme().getIsSmallScreen() ? ThemeManager.theme().getPadding40() : ThemeManager.theme().getPadding10();
            int maxHeight;
            // Height cap is the root height less top inset, on-screen keyboard and edge padding,
            // e.g. 600 - (20 + 0) - 10 = 570.
            maxHeight = getRoot().getCurrentHeight() - (topInset + keyboardHeight) - padding;
            if (_ch > maxHeight)
                _ch = maxHeight;
            double ratio;
            // Width cap is 95% of the root, or all of it without edge padding, e.g. 380 of 400.
            ratio = .95;
            if (getDisableEdgePadding())
                ratio = 1;
            int maxWidth;
            maxWidth = (int)(getRoot().getCurrentWidth() * ratio);
            if (_cw > maxWidth)
                _cw = maxWidth;
        }
    }

    public boolean setDisableEdgePadding(boolean value) {
        _disableEdgePadding = value;
        return value;
    }

    public boolean getDisableEdgePadding() {
        return _disableEdgePadding;
    }

    protected boolean getCanBeFullScreen() {
        return false;
    }

    /**
     * Default minimum content width, scaled by densify.
     */
    protected int getMinSize() {
        return NativeUIUtility.utility().densify(180);
    }

    protected CPPopupPosition getFallbackPosition() {
        return CPPopupPosition.MENU;
    }

    protected CPPopupPosition getForcedPopupPosition() {
        return CPPopupPosition.NONE;
    }

    protected CPPopupPosition getPreferredSecondaryLocation() {
        return CPPopupPosition.NONE;
    }

    public boolean setHideArrow(boolean value) {
        _hideArrow = value;
        return value;
    }

    public boolean getHideArrow() {
        return _hideArrow;
    }

    protected int getArrowSize() {
        return NativeUIUtility.utility().densify(20);
    }

    protected int getOutlineThickness() {
        return 1;
    }

    public  double setCustomAnimationInDuration(double value) {
        _customAnimationInDuration = value;
        return value;
    }

    public double getCustomAnimationInDuration() {
        return _customAnimationInDuration;
    }

    /**
     * A custom duration wins when not -1; otherwise MENU, preferred or forced, uses the theme's
     * visualize duration, and anything else the base duration.
     */
    public double getOverrideAnimationInDuration() {
        double returnValue = 0;

        if (getCustomAnimationInDuration() != -1)
            returnValue = getCustomAnimationInDuration();
        else if (_preferedLocation == CPPopupPosition.MENU || getForcedPopupPosition() == CPPopupPosition.MENU)
            returnValue = ThemeManager.theme().getVisualizeAnimationDuration();
        else
            returnValue = super.getOverrideAnimationInDuration();

        return returnValue;
    }

    /**
     * No custom value here: only MENU, preferred or forced, changes the out duration.
     */
    public double getOverrideAnimationOutDuration() {
        double returnValue = 0;

        if (_preferedLocation == CPPopupPosition.MENU || getForcedPopupPosition() == CPPopupPosition.MENU)
            returnValue = ThemeManager.theme().getVisualizeAnimationDuration();
        else
            returnValue = super.getOverrideAnimationOutDuration();

        return returnValue;
    }

    protected int getAddjustedOffsetForAnimation() {
        return NativeUIUtility.utility().densify(20);
    }

    CPPopupPosition _fallbackPositionWhenRelativeViewIsOutOfFrame = CPPopupPosition.NONE;

    /**
     * Where the popup goes when its anchor leaves the viewport; NONE closes it instead.
     */
    public CPPopupPosition setFallbackPositionWhenRelativeViewIsOutOfFrame(CPPopupPosition value) {
        _fallbackPositionWhenRelativeViewIsOutOfFrame = value;
        return value;
    }

    boolean _lockPopupPositionToLastCurrentPosition;

    /**
     * When set, later layouts keep the side the popup is shown on now.
     */
    public boolean setLockPopupPositionToLastCurrentPosition(boolean value) {
        _lockPopupPositionToLastCurrentPosition = value;
        return value;
    }

    public int setBelowLocationOffsetAdjustment(int value) {
        _belowLocationOffsetAdjustment = value;
        return value;
    }

    public int getBelowLocationOffsetAdjustment() {
        return _belowLocationOffsetAdjustment;
    }

    /**
     * Computes one placement: it finds the anchor in root coordinates, tests which sides have
     * room, picks the location, then sets frames for the content, shadow and arrow strip. When the
     * preferred side does not fit in a primary pass, it calls itself once as a secondary pass.
     * When animating is true it lays out the starting frame of the enter animation.
     */
    private void layout(CPPopupContainerView popup, CPViewBase root, int width, int height, boolean animating, boolean secondary) {





        _backgroundView.backgroundColor = getBackgroundColor().getColor();
        int topInset;
        topInset = NativeUIUtility.utility().getScreenTopInset();
        int keyboardHeight;
        keyboardHeight = NativeCPTextViewManager.resolveCurrentOnScreenKeybordHeight();
        int usableHeight;
        // Vertical room excludes the top inset and the on-screen keyboard; the side tests and the
        // left and right clamping use it.
        usableHeight = height - (topInset + keyboardHeight);
        boolean noPrev;
        noPrev = _prevPoint == null;
        CPPopupPosition location;
        location = _preferedLocation;
        // Secondary pass: an explicit secondary location, or else the opposite side for LEFT,
        // RIGHT, ABOVE and BELOW; other locations stay as they are.
        if (secondary) {
            CPPopupPosition secondaryPos;
            secondaryPos = getPreferredSecondaryLocation();
            if (secondaryPos != CPPopupPosition.NONE)
                location = secondaryPos;
            else
            {
                switch (_preferedLocation) {

                    case LEFT:
                        location = CPPopupPosition.RIGHT;
                        break;
                    case RIGHT:
                        location = CPPopupPosition.LEFT;
                        break;

                    case ABOVE:
                        location = CPPopupPosition.BELOW;
                        break;
                    case BELOW:
                        location = CPPopupPosition.ABOVE;
                        break;
                    default:
                        break;
                }
            }
        }
        CPPoint currentPoint;
        currentPoint = _prevPoint;
        // A translated point of (0,0) is taken as the anchor not being laid out yet, so the last
        // point is kept unless there is none. A detached or hidden anchor keeps the last point, or
        // uses the raw absolute point on the first layout.
        if (_relView.getParent() != null && _relView.getIsHidden() == false) {
            CPPoint point;
            if (secondary && getPreferredSecondaryLocation() != CPPopupPosition.NONE)
                point = _relView.translatePoint(_secondaryAbsolutePoint, root);
            else
                point = _relView.translatePoint(_absolutePoint, root);
            if ((point.x != 0 || point.y != 0) || noPrev == true)
                currentPoint = point;
        } else if (noPrev == true)
            currentPoint = _absolutePoint;
        // An anchor wholly outside the viewport closes the popup with no further layout.
        // With a fallback position set, the popup moves there instead.
        if (currentPoint.x + _relView.getCurrentWidth() < 0 || currentPoint.y + _relView.getCurrentHeight() < 0 || currentPoint.x > width || currentPoint.y > height) {
            if (_fallbackPositionWhenRelativeViewIsOutOfFrame == CPPopupPosition.NONE) {
                this.closePopup(false);
                return;
            }
            location = _fallbackPositionWhenRelativeViewIsOutOfFrame;
        }
        _prevPoint = currentPoint;
        int relWidth;
        // An absolutely positioned popup anchors to a 1x1 point, so the arrow targets that point
        // rather than the view's centre.
        relWidth = _isAbsolutePositioned ? 1 : _relView.getCurrentWidth();
        int relHeight;
        relHeight = _isAbsolutePositioned ? 1 : _relView.getCurrentHeight();
        int cw;
        cw = _cw;
        int ch;
        ch = _ch;
        // only the menu placement starts from a reduced height while animating
        int menuHeight;
        menuHeight = ch;
        int adjust;
        adjust = 0;
        final double scale;
        // The enter animation starts at scale 0; settled layouts use 1.
        scale = animating == true ? 0 : 1;
        if (animating == true) {
            adjust = getAddjustedOffsetForAnimation();
            // Example: ch 400 gives a starting menu height of 300.
            menuHeight = (int)(ch * .75);
        }
        int arrowSize;
        arrowSize = getArrowSize();
        int arrowOverlap;
        // Half the arrow overlaps the gap; deltaH and deltaW are the room a side needs, e.g. arrow
        // 20 and ch 200 give deltaH 210.
        arrowOverlap = arrowSize / 2;
        int deltaH;
        deltaH = arrowOverlap + ch;
        int deltaW;
        deltaW = arrowOverlap + cw;
        int buffer;
        // Margin between the popup and the root's edges: the theme's small or regular padding by
        // area, or 0 without edge padding.
        if (ThemeManager.theme().isSmallArea(width) == true)
            buffer = ThemeManager.theme().getPadding5();
        else
            buffer = ThemeManager.theme().getPadding10();
        if (getDisableEdgePadding() == true)
            buffer = 0;
        int space;
        // Narrows cw by the shortfall when it plus both margins exceeds the width, e.g. width 320,
        // cw 310 and buffer 10 give space -10 and cw 300.
        space = width - (cw + buffer * 2);
        if (space < 0)
            cw += space;
        _acw = cw;
        _ach = ch;
        boolean canBelow;
        // Below and above are tested against the usable height and the top inset; left and right
        // against the full width.
        canBelow = currentPoint.y + relHeight + deltaH < usableHeight;
        boolean canAbove;
        canAbove = currentPoint.y - deltaH >= topInset;
        boolean canLeft;
        canLeft = currentPoint.x - deltaW >= 0;
        boolean canRight;
        canRight = currentPoint.x + relWidth + deltaW < width;
        CPPopupPosition forcedPos;
        forcedPos = getForcedPopupPosition();
        // A forced position skips every fit test and every fallback.
        if (forcedPos != CPPopupPosition.NONE)
            location = forcedPos;
        else {
            // the preferred side does not fit, retry with the secondary location
            if (secondary == false && ((location == CPPopupPosition.LEFT && canLeft == false) || (location == CPPopupPosition.RIGHT && canRight == false) || (location == CPPopupPosition.ABOVE && canAbove == false) || (location == CPPopupPosition.BELOW && canBelow == false))) {
                // The retry passes usableHeight as the height and secondary as true, so it happens
                // at most once.
                this.layout(popup, root, width, usableHeight, animating, true);
                return;
            }
            // Still no room in the secondary pass: AUTO tries below, above, left and right, then
            // the fallback position, MENU by default.
            if ((location == CPPopupPosition.ABOVE && canAbove == false) || (location == CPPopupPosition.BELOW && canBelow == false) || (location == CPPopupPosition.LEFT && canLeft == false) || (location == CPPopupPosition.RIGHT && canRight == false))
                location = CPPopupPosition.AUTO;
            if (location == CPPopupPosition.AUTO)
                if (canBelow == true)
                    location = CPPopupPosition.BELOW;
                else if (canAbove == true)
                    location = CPPopupPosition.ABOVE;
                else if (canLeft == true)
                    location = CPPopupPosition.LEFT;
                else if (canRight == true)
                    location = CPPopupPosition.RIGHT;
                else
                    location = getFallbackPosition();
        }
        // The lock keeps the side of the previous layout, overriding forced and computed positions
        // alike.
        if (_lockPopupPositionToLastCurrentPosition && _currentLocation != null)
            location = _currentLocation;
        _currentLocation = location;
        if (_containerView.getHasHeader() == true && location == CPPopupPosition.BELOW)
            _backgroundView.backgroundColor = getBackgroundColor().getColor();
        if (_containerView.getHasFooter() == true && location == CPPopupPosition.ABOVE)
            _backgroundView.backgroundColor = getBackgroundColor().getColor();
        // Leaving MENU restores the popover corner radii and the shadow for the new side.
        if (_wasMenu == true && location != CPPopupPosition.MENU) {
            _clippingView.setCornerRadius(getContainerCornerRadius());
            _shadowView.setCornerRadius(getCornerRadius());
            applyShadowForPosition(location, _shadowView);
            _wasMenu = false;
        }
        if (location == CPPopupPosition.BELOW || location == CPPopupPosition.ABOVE) {
            int x;
            int y;
            // Above: the popup top is ch plus half an arrow over the anchor.
            if (location == CPPopupPosition.BELOW)
                y = (int)(currentPoint.y + relHeight) + getBelowLocationOffsetAdjustment();
            else
                y = (int)(currentPoint.y - deltaH);
            // Centres the popup on the anchor inside the margins and moves arrowX by the same
            // shift, so the arrow still points at the anchor. Example: width 400, buffer 10, cw
            // 200 and anchor centre 350 give x 250, which overflows by 60, so x becomes 190,
            // arrowX 160, and the arrow sits at 350.
            x = (int)(currentPoint.x + relWidth / 2);
            float arrowX;
            arrowX = cw / 2;
            x -= arrowX;
            int extra;
            extra = x + cw - (width - buffer);
            if (extra > 0) {
                arrowX += extra;
                x -= extra;
            }
            extra = x - buffer;
            if (extra < 0) {
                arrowX += extra;
                x -= extra;
            }
            if (location == CPPopupPosition.BELOW) {
                // Below: the content is shortened by whatever passes the bottom of the height,
                // e.g. a bottom edge at 650 against a height of 600 trims ch by 50.
                extra = (int)(currentPoint.y + ch + relHeight + arrowOverlap + getBelowLocationOffsetAdjustment());
                if (extra > height)
                    ch -= extra - height;
            }
            // While animating, the popup starts adjust closer to the anchor, at scale 0.
            y = animating ? (location == CPPopupPosition.BELOW ? (int)(currentPoint.y + relHeight + arrowOverlap + getBelowLocationOffsetAdjustment()) - adjust : (int)(currentPoint.y - ch - arrowOverlap) + adjust) : y;
            // Hidden arrow: the strip is drawn with location NONE and zero height, so the content
            // sits against the anchor.
            if (getHideArrow()) {
                location = CPPopupPosition.NONE;
                arrowOverlap = 0;
            }
            // Below, the content starts under the arrow strip, which lies between the anchor and
            // the content; above, the strip lies under the content at y + ch.
            measureContainer(popup, animating, x, location == CPPopupPosition.BELOW ? y + arrowOverlap : y, cw, ch, scale);
            _backgroundView.setIsHidden(false);
            _backgroundView.popupLocation = location;
            // Arrow position and size are fractions of the content width, e.g. arrowX 160 over cw
            // 200 gives 0.8.
            _backgroundView.arrowPosition = arrowX / cw;

            _backgroundView.arrowSize = (double)arrowSize / cw;
            if (!_ignoreMeasure)
                popup.measureView(_backgroundView, x, location == CPPopupPosition.BELOW ? y : y + ch, cw, arrowOverlap, scale);
            _backgroundView.render(false);
        } else if (location == CPPopupPosition.LEFT || location == CPPopupPosition.RIGHT) {
            float arrowOffsetY;
            int x;
            if (location == CPPopupPosition.RIGHT)
                x = (int)(currentPoint.x + relWidth);
            else
                x = (int)(currentPoint.x - deltaW);
            int y;
            // Centres vertically on the anchor, clamped between the top inset plus margin and the
            // usable height minus margin, moving arrowOffsetY by the same shift; content too tall
            // for the room keeps the top margin. Example: usableHeight 600, buffer 10, ch 200 and
            // anchor centre 560 give y 460, which overflows by 70, so y becomes 390 and
            // arrowOffsetY 170, putting the arrow at 560.
            y = (int)(currentPoint.y + relHeight / 2);
            arrowOffsetY = ch / 2;
            y -= arrowOffsetY;
            float extraF;
            extraF = 0;
            int extra;
            extra = y + ch - (usableHeight - buffer);
            if (extra > 0) {
                extraF = y;
                y = usableHeight - ch - buffer;
                y = Math.max(y, buffer + topInset);
                arrowOffsetY += extraF - y;
            } else if (y - buffer < topInset) {
                extraF = y;
                y = buffer + topInset;
                arrowOffsetY += extraF - y;
            }
            // The enter animation starts adjust closer to the anchor.
            if (animating)
                x = location == CPPopupPosition.RIGHT ? (int)(currentPoint.x + relWidth + arrowOverlap) - adjust : (int)(currentPoint.x - cw - arrowOverlap) + adjust;
            // Right: the content starts past the arrow strip at x. Left: the strip lies at x + cw,
            // between the content and the anchor.
            measureContainer(popup, animating, location == CPPopupPosition.RIGHT ? (x + arrowOverlap) : x, y, cw, ch, scale);
            _backgroundView.setIsHidden(false);
            _backgroundView.popupLocation = location;
            _backgroundView.arrowPosition = arrowOffsetY / ch;

            _backgroundView.arrowSize = (double)arrowSize / ch;
            if (!_ignoreMeasure)
                popup.measureView(_backgroundView, location == CPPopupPosition.RIGHT ? x : x + cw, y, arrowOverlap, ch, scale);
            _backgroundView.render(false);
        } else if (location == CPPopupPosition.MENU) {
            // Full-width sheet fixed to the bottom of the usable area, with no arrow and scale 1
            // even while animating; during the enter animation it starts at y = height, below the
            // bottom edge.
            _backgroundView.setIsHidden(true);
            _backgroundView.popupLocation = location;
            _backgroundView.render(false);
            int y;
            // Example: height 800, top inset 40 and no keyboard give usableHeight 760; menuHeight
            // 900 puts y at -100, under offScreenOffset 40, so menuHeight drops by 140 to 760 and
            // y becomes 40.
            y = usableHeight + topInset - menuHeight;
            final int offScreenOffset;
            offScreenOffset = Math.max(topInset, ThemeManager.theme().getPadding15());
            if (y < offScreenOffset) {
                menuHeight -= offScreenOffset - y;
                y = usableHeight + topInset - menuHeight;
            }
            y = animating ? height : y;
            int cr;
            cr = ThemeManager.theme().getModalCornerRadius();
            // Menu styling is applied on entry, or again when the clipping radius differs from the
            // theme's modal radius.
            if (_wasMenu == false || _clippingView.getCornerRadius() != cr) {
                _clippingView.setCornerRadius(cr);
                _shadowView.setCornerRadius(cr);
                applyShadowForPosition(location, _shadowView);
                _wasMenu = true;
            }
            measureContainer(popup, animating, 0, y, width, menuHeight, 1);
        } else if (location == CPPopupPosition.NOTIFICATION) {
            _backgroundView.popupLocation = location;
            _backgroundView.render(false);
            int x;
            int y;
            final int notificationTopInset;
            notificationTopInset = NativeUIUtility.utility().getScreenTopInset();
            // Small screens: centred at the top below the inset, entering from above the screen.
            // Larger screens: right-aligned below the navigation bar, entering from the right
            // edge.
            if (ThemeManager.theme().getIsSmallScreen()) {
                y = animating ? 0 - ch - ThemeManager.theme().getPadding5() - notificationTopInset : ThemeManager.theme().getPadding5() + notificationTopInset;
                x = (width - cw) / 2;
            } else {
                y = notificationTopInset + ThemeManager.theme().getNavBarHeight() + ThemeManager.theme().getPadding3();
                x = animating ? width : width - cw - ThemeManager.theme().getOuterIslandPadding();
            }
            measureContainer(popup, animating, x, y, cw, ch, scale);
        } else if (location == CPPopupPosition.TOAST) {
            _backgroundView.popupLocation = location;
            _backgroundView.render(false);
            // Placed at the bottom left of the usable area, inset by the theme padding, and
            // entering from the bottom of the usable area.
            int buff = ThemeManager.theme().getPadding20();
            measureContainer(popup, animating, buff, animating ? usableHeight : usableHeight - ch - buff, cw, ch, scale);
        } else if (location == CPPopupPosition.MODAL) {
            _backgroundView.popupLocation = location;
            _backgroundView.render(false);
            int x;
            int y;
            int clampedWidth;
            clampedWidth = Math.min(width, cw);
            int clampedHeight;
            clampedHeight = Math.min(height, ch);
            // Centred and shifted down by adjust while animating; square corners only when the
            // content is at least as wide and as tall as the root, and the modal radius otherwise.
            y = height / 2 - ch / 2 + adjust;
            x = width / 2 - cw / 2;
            if (clampedWidth == width && clampedHeight == height)
                _clippingView.setCornerRadius(0);
            else
                _clippingView.setCornerRadius(ThemeManager.theme().getModalCornerRadius());
            measureContainer(popup, animating, x, y, cw, ch, scale);
        }
    }

    /**
     * Recomputes sizes from the top manager and lays out again without animation.
     */
    public void invalidateBounds() {
        updateSizes();
        triggerLayout(false);
    }

    /**
     * Stops any running popup animation, then runs invalidateBounds inside nested popup and
     * container animations, so the size change animates.
     */
    public void animateInvalidateBounds() {
        getPopup().ensurePreviousAnimationStopped();
        getPopup().animate(ThemeManager.theme().getVisualizeAnimationDuration(),
                new ExecutionBlock() {
                    public void invoke() {
                        _containerView.animate(ThemeManager.theme().getVisualizeAnimationDuration(), new ExecutionBlock() {
                            @Override
                            public void invoke() {
                                invalidateBounds();
                            }
                        }, null);
                    }
                }, null);
    }

    /**
     * Records the size first, so the content size getters reflect it even when _ignoreMeasure
     * skips measuring; the clipping and shadow views share one frame, and the content fills the
     * clipping view.
     */
    protected void measureContainer(CPPopupContainerView popup, boolean animating, int x, int y, int w, int h, double scale) {
        _lastContentWidth = w;
        _lastContentHeight = h;
        if (!_ignoreMeasure) {
            if (animating == false)
                _clippingView.measureView(_containerView, x, y, 1, 1, scale);
            int cornerOffset;
            cornerOffset = 0;
            // When the frame reaches the bottom of containerHeight, the clipping view grows by its
            // corner radius, so its rounded bottom corners fall below that edge.
            if (y + h >= containerHeight)
                cornerOffset = (int)_clippingView.getCornerRadius();
            ensureContainerSizesAreUpdated(w, h);
            popup.measureView(_clippingView, x, y, w, h + cornerOffset, scale);
            _clippingView.measureView(_containerView, 0, 0, w, h, scale);
            popup.measureView(_shadowView, x, y, w, h, scale);
        }
    }

    /**
     * Passes the content size, with the header and footer heights from updateSizes, to the content
     * container.
     */
    protected void ensureContainerSizesAreUpdated(int w, int h) {
        _containerView.updateCurrentSizes(w, h, _headerHeight, _footerHeight);
    }

    /**
     * Changes the preferred side and the anchor points, then lays out again, animated when the
     * popup supports it.
     */
    public void movePopup(int x, int y, int secondaryX, int secondaryY, CPPopupPosition location) {
        _preferedLocation = location;
        setCoordinates(x, y, secondaryX, secondaryY);
        this.triggerLayout(getSupportsAnimating());
    }

    /**
     * Order matters: the root and sizes are settled before the base layout and this layout, and
     * the snapshot is placed last, against the final frame.
     */
    public void layoutPopup(CPPopupContainerView popup, CPViewBase container, int width, int height) {
        this.ensureRoot(popup, container, width, height);
        ensureSizes(width, height);
        super.layoutPopup(popup, container, width, height);
        this.layout(popup, container, width, height, false, false);
        updateCapture(popup);
    }

    /**
     * Acts only when the root size changes, and runs updateSizes only for dynamic sizing or on the
     * first change; a fixed-size popup keeps its size across resizes until invalidateBounds, push
     * or pop recomputes it.
     */
    private void ensureSizes(int width, int height) {
        if (width != _previousWidth || height != _previousHeight) {
            _previousWidth = width;
            _previousHeight = height;
            if (getIsDynamicSizing() == true || _hasFirstMeasureOccurred == false) {
                _hasFirstMeasureOccurred = true;
                updateSizes();
            }
        }
    }

    public void prepareForAnimation(CPPopupContainerView popup, CPViewBase container, int width, int height) {
        this.ensureRoot(popup, container, width, height);
        ensureSizes(width, height);
        super.prepareForAnimation(popup, container, width, height);
        // Uses the popup's parent as the root for the starting frame.
        this.layout(popup, (CPViewBase)popup.getParent(), width, height, true, false);
        updateCapture(popup);
    }

    /**
     * Dirty-listener target: it recaptures the snapshot and repositions it while the popup exists.
     */
    private void forceCaptureImageUpdate() {
        if (_captureView != null && _imageView != null) {
            _imageView.setImage(_captureView.captureImage());
            if (this.getPopup() != null)
                updateCapture(this.getPopup());
        }
    }

    /**
     * Manual handling goes to layoutCaptureView. Otherwise, with the capture view attached, the
     * snapshot is recaptured only when its size changed to a positive one, and the snapshot and
     * its click catcher are placed over the capture view's position in popup coordinates.
     */
    private void updateCapture(CPPopupContainerView popup) {
        if (_captureView != null)
            if (getManuallyHandleCaptureView() == true)
                layoutCaptureView(popup);
            else if (_imageView != null && _captureView.getParent() != null) {
                int w;
                w = _captureView.getCurrentWidth();
                int h;
                h = _captureView.getCurrentHeight();
                if (_prevW != w || _prevH != h)
                    if (w > 0 && h > 0) {
                        _prevW = w;
                        _prevH = h;
                        _imageView.setImage(_captureView.captureImage());
                    }
                CPPoint p1;
                p1 = _captureView.translatePoint(new CPPoint(0, 0), popup);
                popup.measureView(_imageView, (int)p1.x, (int)p1.y, w, h, 1);
                popup.measureView(_imageClickHandler, (int)p1.x, (int)p1.y, w, h, 1);
            }
    }

     /**
      * Hides the snapshot and runs the dismissed block; pop calls this on the removed pushed
      * manager.
      */
     public void hide() {
        if (_imageView != null)
            _imageView.setIsHidden(true);
        if (_dimissedBlock != null)
            _dimissedBlock.invoke();
    }

    /**
     * Adds a close key command that closes the popup with animation.
     */
    public java.util.ArrayList getSupportedKeyCommands() {
        java.util.ArrayList list;
        list = super.getSupportedKeyCommands();
        list.add(new CPKeyCommand(CPKeyCombo.getClose(), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo combo) {
                closePopup(true);
            }
        }));
        return list;
    }

    /**
     * Also removes the capture view's dirty listener and cleans up every pushed manager.
     */
    public void cleanUp() {
        super.cleanUp();
        if (_captureView != null)
            _captureView.removeDirtyListener();
        if (_managers != null && _managers.size() > 0)
            for (int i = 0; i < _managers.size(); i++)
                ((CPPopupManagerBase)_managers.get(i)).cleanUp();
    }

}
