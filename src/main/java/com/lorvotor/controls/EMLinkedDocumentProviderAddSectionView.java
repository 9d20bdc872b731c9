/*
 * A grid overlay with an add-section plus button drawn between two accent lines. In horizontal
 * mode it sits along the bottom of the grid content; in vertical mode it sits along the right
 * edge. ensureState attaches or detaches it as the provider's support changes, reserving extra
 * grid content space and subscribing to content-size changes, and also to scroll changes when
 * horizontal. Those callbacks reposition the overlay through gridContentSizeChanged, and
 * sizeChanged lays out the lines and button inside it. When the grid content exactly fits, the
 * controls stay visible; otherwise they appear only while the mouse hovers.
 */
package com.lorvotor.controls;

public class EMLinkedDocumentProviderAddSectionView extends CPViewBase {
    /**
     * In horizontal mode this is a label button with the localized section text; in vertical mode
     * it is an icon-only accent button.
     */
    CPIconButton _button;
    String _csRegId;
    CPGridView _gridView;
    boolean _isHorizontal;
    CPViewBase _line1;
    CPViewBase _line2;
    int _lineSize;
    String _providerKey;
    /**
     * Registration ids returned by the grid, kept so that ensureState and unload can unregister
     * the same callbacks.
     */
    String _scrolRegId;
    /**
     * True when the grid's actual content size equals its content size on the relevant axis. Hover
     * then no longer toggles visibility.
     */
    boolean _shouldAlwaysBeVisible;
    /**
     * The last value of the provider's getSupportsAddingSection. ensureState acts only when this
     * value flips.
     */
    boolean _supported;

    public EMLinkedDocumentProviderAddSectionView(boolean isHorizontal, CPGridView gridView) {
        setBackgroundColor(CPTheme.clearColor().getNative());
        this._lineSize = ThemeManager.theme().getBorderWidth1();
        setCursor(CPCursors.DEFAULT);
        this._isHorizontal = isHorizontal;
        this._gridView = gridView;
        this._line1 = new CPViewBase();
        this._line1.setBackgroundColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
        addView(this._line1);
        this._line2 = new CPViewBase();
        this._line2.setBackgroundColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
        addView(this._line2);
        if (isHorizontal) {
            this._button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
            ((CPIconLabelButton) this._button).setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.section));
        } else {
            this._button = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        }
        this._button.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                EMLinkedDocumentProviderAddSectionView.this.buttonClicked();
            }
        });
        this._button.setIcon(EMIcons.icons().getPlusIcon());
        addView(this._button);
    }

    /**
     * Positions the view inside the grid's cell panel. A current size of 1 is treated as not yet
     * laid out and replaced by the callback's size; the scroll callback passes (1, 1) and so
     * relies on the grid's current width. Horizontal: the overlay spans the width at the
     * horizontal content offset, with its top at actual height minus bottom inset minus thickness,
     * e.g. 500 - 20 - 44 = 436. Vertical: its left edge is at actual content width minus
     * thickness, e.g. 800 - 44 = 756, and it spans the panel's height.
     */
    private void gridContentSizeChanged(int width, int height) {
        int sizeToUse = resolveSizeToUse();
        if (this._isHorizontal) {
            int width2 = this._gridView.getCurrentWidth();
            if (width2 == 1) {
                width2 = width;
            }
            int contentLeft = this._gridView.getContentOffsetX();
            this._shouldAlwaysBeVisible = this._gridView.actualContentHeight == this._gridView.getContentHeight();
            int contentTop = (this._gridView.actualContentHeight - this._gridView.gridBottomInset) - sizeToUse;
            getParentPanel().measureView(this, contentLeft, contentTop, width2, sizeToUse, 1.0d);
        } else {
            int h2 = getParentPanel().getCurrentHeight();
            int h3 = h2 == 1 ? height : h2;
            this._shouldAlwaysBeVisible = this._gridView.actualContentWidth == this._gridView.getContentWidth();
            int contentLeft2 = this._gridView.actualContentWidth - sizeToUse;
            getParentPanel().measureView(this, contentLeft2, 0, sizeToUse, h3, 1.0d);
        }
        setContentVisibility(this._shouldAlwaysBeVisible);
    }

    /**
     * Does nothing when no provider resolves for the key. Otherwise the provider shows its
     * add-section UI anchored to the button.
     */
    private void buttonClicked() {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            provider.showAddSectionUI(this._button);
        }
    }

    protected CPViewBase getParentPanel() {
        return this._gridView._cellPanel;
    }

    public void setProviderKey(String value) {
        this._providerKey = value;
    }

    /**
     * Only a change in support does anything. Turning support on adds this view to the cell panel,
     * reserves its thickness as extra grid content and registers for content-size changes. In
     * horizontal mode it also registers for scroll changes, because its placement follows the
     * horizontal scroll offset. Turning support off reverses each of these steps. A null provider
     * leaves the state untouched.
     */
    public void ensureState() {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            boolean old = this._supported;
            this._supported = provider.getSupportsAddingSection();
            if (this._supported && !old) {
                getParentPanel().addView(this);
                getParentPanel().setIsHidden(false);
                if (this._isHorizontal) {
                    this._gridView.additionalContentHeight = resolveSizeToUse();
                } else {
                    this._gridView.additionalContentWidth = resolveSizeToUse();
                }
                if (this._isHorizontal) {
                    this._scrolRegId = this._gridView.registerScrollChanged(new PointExecutionBlock() {
                        @Override
                        public void invoke(int x, int y) {
                            EMLinkedDocumentProviderAddSectionView.this.gridContentSizeChanged(1, 1);
                        }
                    });
                }
                setIsHidden(false);
                this._csRegId = this._gridView.registerContentSizeChanged(new SizeChangeBlock() {
                    @Override
                    public void invoke(int width, int height) {
                        EMLinkedDocumentProviderAddSectionView.this.gridContentSizeChanged(width, height);
                    }
                });
            } else if (!this._supported && old) {
                if (getParent() != null) {
                    getParentPanel().removeView(this);
                }
                if (this._isHorizontal) {
                    this._gridView.additionalContentHeight = 0;
                } else {
                    this._gridView.additionalContentWidth = 0;
                }
                this._gridView.unregisterContentSizeChanged(this._csRegId);
                this._gridView.unregisterScrollChanged(this._scrolRegId);
                setIsHidden(true);
            }
        }
    }

    public EMLinkedDocumentProvider getProvider() {
        return EMLinkedDocumentProvider.resolveProvider(this._providerKey);
    }

    /**
     * Hides the lines and button together. The view itself stays in place, which lets the
     * mouse-enter handler reveal them again.
     */
    private void setContentVisibility(boolean isVisible) {
        this._line1.setIsHidden(!isVisible);
        this._line2.setIsHidden(!isVisible);
        this._button.setIsHidden(!isVisible);
    }

    /**
     * Hover reveals the controls only when they are not already pinned visible.
     */
    @Override
    protected void handleMouseEnter(final int x, final int y) {
        super.handleMouseEnter(x, y);
        if (this._shouldAlwaysBeVisible) {
            return;
        }
        setContentVisibility(true);
    }

    @Override
    protected void handleMouseLeave(final int x, final int y) {
        super.handleMouseLeave(x, y);
        if (this._shouldAlwaysBeVisible) {
            return;
        }
        setContentVisibility(false);
    }

    /**
     * Skipped until support is on. Centers the button and draws one line on each side of it,
     * leaving a padding gap at the outer edges and next to the button. Horizontal example: width
     * 200, a 40-wide button and padding 8 give buttonX 80, line1 from 8 with width 64, and line2
     * from 128 with width 64. The vertical branch does the same along the height.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        if (!this._supported) {
            return;
        }
        this._button.calculateSizeToFit();
        int buttonWidth = this._button.getCalculatedWidth();
        int buttonHeight = this._button.getCalculatedHeight();
        int padding = ThemeManager.theme().getDisplayAreaPadding();
        if (this._isHorizontal) {
            int buttonX = (width / 2) - (buttonWidth / 2);
            int buttonRight = buttonX + buttonWidth + padding;
            int centerY = height / 2;
            int lineY = centerY - (this._lineSize / 2);
            measureView(this._line1, padding, lineY, (buttonX - padding) - padding, this._lineSize, 1.0d);
            measureView(this._line2, buttonRight, lineY, (width - buttonRight) - padding, this._lineSize, 1.0d);
            measureView(this._button, buttonX, centerY - (buttonHeight / 2), buttonWidth, buttonHeight, 1.0d);
            return;
        }
        int centerY2 = height / 2;
        int buttonY = centerY2 - (buttonHeight / 2);
        int buttonLeft = buttonY + buttonHeight + padding;
        int centerX = width / 2;
        int lineX = centerX - (this._lineSize / 2);
        measureView(this._line1, lineX, padding, this._lineSize, (buttonY - padding) - padding, 1.0d);
        measureView(this._line2, lineX, buttonLeft, this._lineSize, (height - buttonLeft) - padding, 1.0d);
        measureView(this._button, centerX - (buttonHeight / 2), buttonY, buttonWidth, buttonHeight, 1.0d);
    }

    /**
     * The thickness of the overlay is the button's sizing-guide size plus padding5 on both sides,
     * e.g. 32 + 2 × 6 = 44.
     */
    private int resolveSizeToUse() {
        return this._button.getSizingGuide().getSize() + (ThemeManager.theme().getPadding5() * 2);
    }

    /**
     * Only the cross-axis is fixed to the overlay thickness; the other dimension comes from the
     * base class.
     */
    @Override
    public int getCalculatedWidth() {
        if (!this._isHorizontal) {
            return resolveSizeToUse();
        }
        return super.getCalculatedWidth();
    }

    @Override
    public int getCalculatedHeight() {
        if (this._isHorizontal) {
            return resolveSizeToUse();
        }
        return super.getCalculatedHeight();
    }

    /**
     * Callbacks are registered only while support is on, so they are unregistered only then,
     * before the grid reference is dropped.
     */
    @Override
    public void unload() {
        super.unload();
        if (this._supported && this._gridView != null) {
            this._gridView.unregisterContentSizeChanged(this._csRegId);
            this._gridView.unregisterScrollChanged(this._scrolRegId);
        }
        this._gridView = null;
    }

    @Override
    protected boolean handlesUIInteraction() {
        return true;
    }
}
