/*
 * Runs a multi-step wizard: a subclass supplies page views, and the shell shows one at a time with
 * a back arrow above and a two-button area below. Navigation uses a flat step index that counts
 * each page plus its extra sub-pages, and resolvePageForIndex maps a step to its page. A step
 * inside one page animates a sub-page; a step to another page pushes or pops a view on _pageStack.
 * sizeChanged lays everything out, and the _isPushing and _isPopping flags it reads drive the
 * slide animations.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public abstract class EMWizardViewShell extends CPViewBase {

    public EMWizardViewShell(boolean loadPages) {
        setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());

        this._pageStack = new ArrayList();
        this._buttonArea = new CPButtonAreaView();

        // The style getters called here are abstract and run inside this constructor, before any
        // subclass field initializers, so their overrides must not rely on subclass fields. Button
        // titles stay empty until ensureButtonStates runs.
        this._leftButton = _buttonArea.addCenterButton(null, "", new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                altActionClicked();
            }
        }, this.getLeftButtonStyle());

        this._rightButton = _buttonArea.addCenterButton(null, "", new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                goToNextPage();
            }
        }, getRightButtonStyle());

        addView(this._buttonArea);

        if (getRightButtonStyle() == CPIconButtonStyle.BORDERED) {
            this._rightButton.setColor(ThemeManager.theme().getAccentColor().getNative());
            this._rightButton.setRestOpacity(1.0);
        }

        if (getLeftButtonStyle() == CPIconButtonStyle.BORDERED) {
            this._leftButton.setColor(ThemeManager.theme().getAccentColor().getNative());
            this._leftButton.setRestOpacity(1.0);
        }

        this._backButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        this._backButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
        this._backButton.setIsHidden(true);
        this._backButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                goBack();
            }
        });

        addView(this._backButton);

        // With loadPages false, _pages stays null, so goToNextPage and sizeChanged return early
        // until the subclass calls loadPages().
        if (loadPages) {
            loadPages();
        }
    }

    protected void loadPages() {
        ArrayList list = new ArrayList();
        // updatePages fills the empty list in place, and its order becomes the page order.
        updatePages(list);
        setPagesForWizard(list);
    }

    protected abstract void updatePages(ArrayList pages);

    public abstract CPIconButtonStyle getLeftButtonStyle();

    public abstract CPIconButtonStyle getRightButtonStyle();

    public abstract String getLeftButtonTitle();

    public String getRightButtonTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.next);
    }

    public String getLastPageRightButtonTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.finish);
    }

    public abstract void altActionClicked();

    public abstract void finishClicked();

    ArrayList _pages;
    int _totalNumberOfPages;

    public ArrayList getPages() {
        return this._pages;
    }

    public int getTotalNumberOfPages() {
        return this._totalNumberOfPages;
    }

    private void setPagesForWizard(ArrayList pages) {
        this._pages = pages;
        // Each page counts one step plus its extra sub-pages. For example, pages with 0, 2 and 0
        // extras give 1 + 3 + 1 = 5 steps, numbered 0 to 4.
        for (int i = 0; i < pages.size(); i++) {
            this._totalNumberOfPages++;
            EMWizardPageView page = (EMWizardPageView) pages.get(i);
            page._pageIndex = i;
            this._totalNumberOfPages += page.getNumberOfAdditionalSubPages();

            page.setNextButtonEnabledStateChangedCallback(new ExecutionBlock() {
                @Override
                public void invoke() {
                    ensureButtonStates();
                }
            });
        }

        this._currentPageIndex = 0;
        // The list must not be empty, since get(0) throws otherwise; the first page appears
        // without animation.
        push((EMWizardPageView) this._pages.get(0), false);
        ensureButtonStates();
    }

    public boolean getIsLastPage() {
        return this._pages != null && this._currentPageIndex == this._totalNumberOfPages - 1;
    }

    private void ensureButtonStates() {
        this._leftButton.setText(getLeftButtonTitle());
        if (getIsLastPage()) {
            this._rightButton.setText(getLastPageRightButtonTitle());
        } else {
            this._rightButton.setText(getRightButtonTitle());
        }

        // Before pages load, currentPage is null and the right button's enabled state is left as
        // it was.
        EMWizardPageView currentPage = getCurrentPage();

        if (currentPage != null) {
            if (currentPage.getIsNextButtonEnabled()) {
                this._rightButton.enable();
            } else {
                this._rightButton.disable();
            }
        }

        this._buttonArea.calculateAndTriggerSizeChanged();

        ensureBackButtonVisible();
    }

    int _currentPageIndex;

    public int getCurrentPageIndex() {
        return this._currentPageIndex;
    }

    public void goToNextPage() {
        if (getPages() == null) {
            return;
        }

        // At the last step there is no next page, so the right button runs finishClicked instead.
        if (this._currentPageIndex < this._totalNumberOfPages - 1) {
            EMWizardPageView oldPageView = getCurrentPage();
            this._currentPageIndex++;
            EMWizardPageView newPageView = getCurrentPage();

            // The same page on both sides means the step stays among that page's sub-pages. Only
            // the page animates, with no push and no beforeNextPage.
            if (oldPageView == newPageView) {
                oldPageView.animateToNextSubPage();
            } else {
                oldPageView.beforeNextPage();
                push(newPageView, true);
            }

            ensureButtonStates();
        } else {
            finishClicked();
        }
    }

    ArrayList _pageStack;

    private void push(final EMWizardPageView page, boolean animated) {
        page.beforeShowPage();
        this._pageStack.add(page);
        addView(page);
        if (animated) {
            // The flag is true only for this first layout, which puts the new top page at its
            // off-right, hidden start. The animated layout then runs with the flag false and moves
            // the page into place.
            this._isPushing = true;
            triggerSizeChanged();
            this._isPushing = false;

            animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                @Override
                public void invoke() {
                    triggerSizeChanged();
                }
            }, new ExecutionBoolBlock() {

                @Override
                public void invoke(boolean finished) {
                    page.afterShowPage();
                }
            });
        } else {
            triggerSizeChanged();
            page.afterShowPage();
        }
    }

    boolean _isPopping;

    private void pop() {
        // _isPopping stays true for the whole animation, so the top page slides out to the right
        // while the page beneath stays in place.
        this._isPopping = true;
        // goBack has already lowered the index, so the current page is the one beneath, and the
        // view to pop is the entry just above its last occurrence.
        final EMWizardPageView poppedView = (EMWizardPageView) this._pageStack.get(this._pageStack.lastIndexOf(getCurrentPage()) + 1);

        animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerSizeChanged();
            }
        }, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean finished) {
                finishPop(poppedView);
            }
        });
    }

    /**
     * Removes the page that pop() picked when it started, since other pushes or pops may have
     * changed the top of the stack while the animation ran.
     */
    private void finishPop(EMWizardPageView poppedView) {
        this._isPopping = false;
        this._pageStack.remove(poppedView);
        if (!this._pageStack.contains(poppedView)) {
            removeView(poppedView);
        }
    }

    public void goBack() {
        // At step 0 nothing moves, but the button states are still refreshed below.
        if (this._currentPageIndex > 0) {
            EMWizardPageView oldPageView = getCurrentPage();

            this._currentPageIndex--;

            if (oldPageView == getCurrentPage()) {
                oldPageView.animateBackToSubPage();
            } else {
                oldPageView.beforePreviousPage();
                // The page being returned to gets beforeShowPage before the pop starts.
                getCurrentPage().beforeShowPage();
                pop();
            }
        }

        ensureButtonStates();
    }

    CPButtonAreaView _buttonArea;
    CPIconLabelButton _leftButton;
    CPIconLabelButton _rightButton;

    CPIconButton _backButton;

    public EMWizardPageView getCurrentPage() {
        return resolvePageForIndex(this._currentPageIndex);
    }

    private EMWizardPageView resolvePageForIndex(int currentPageIndex) {
        if (this._pages == null) {
            return null;
        }

        // For example, with extras 0, 2 and 0, step 3 leaves 3 - 1 = 2 after the first page, and
        // the second page takes it since 2 <= 2. Step 4 reaches the third page as 0. Steps past
        // the end give null.
        for (int i = 0; i < this._pages.size(); i++) {
            EMWizardPageView page = (EMWizardPageView) this._pages.get(i);

            // currentPageIndex is relative to the start of this page
            if (currentPageIndex <= page.getNumberOfAdditionalSubPages()) {
                return page;
            } else {
                currentPageIndex = currentPageIndex - (1 + page.getNumberOfAdditionalSubPages());
            }
        }

        return null;
    }

    public void ensureBackButtonVisible() {
        // Only step 0 hides the arrow, so a first page with sub-pages shows it from its second
        // sub-page on.
        if (getCurrentPageIndex() == 0) {
            this._backButton.setIsHidden(true);
        } else {
            this._backButton.setIsHidden(false);
        }
    }

    boolean _isPushing;

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        if (getPages() == null) {
            return;
        }

        // The button area's height comes from its content and it sits at the bottom. The back
        // arrow is a square centred in a top strip one medium hit size tall, and pages fill the
        // space between. For example, with height 800, a button area of 100 and a hit size of 48,
        // pages get y 48 and height 700 - 48 = 652.
        int buttonAreaHeight = this._buttonArea.getCalculatedHeight(width);

        int buttonAreaY = height - buttonAreaHeight;
        measureView(this._buttonArea, 0, buttonAreaY, width, buttonAreaHeight, 1.0);

        int buttonY = 0;
        int buttonX = ThemeManager.theme().getPadding10();
        // The button's calculated height is used for both sides, so the back arrow is laid out as
        // a square.
        int backButtonWidth = this._backButton.getCalculatedHeight();

        measureView(this._backButton, buttonX, buttonY + ThemeManager.theme().getMediumHitSize() / 2 - backButtonWidth / 2, backButtonWidth, backButtonWidth, 1.0);

        int pageY = buttonY + ThemeManager.theme().getMediumHitSize();
        int pageHeight = buttonAreaY - pageY;

        int navOffset = ThemeManager.theme().getNavigationOffsetDistance();

        for (int i = 0; i < this._pageStack.size(); i++) {
            EMWizardPageView page = (EMWizardPageView) this._pageStack.get(i);

            if (i == this._pageStack.size() - 1) {
                //The top page of the stack
                if (this._isPushing || this._isPopping) {
                    //offset to the right and hidden
                    measureView(page, navOffset, pageY, width, pageHeight, 0.0);
                } else {
                    //Take it to normal
                    measureView(page, 0, pageY, width, pageHeight, 1.0);
                }
            } else if ((this._isPopping || this._isPushing) && i == this._pageStack.size() - 2) {
                //The page beneath the top one stays in place while pushing or popping
                measureView(page, 0, pageY, width, pageHeight, 1.0);
            } else {
                //All other pages keep to the left
                measureView(page, -navOffset, pageY, width, pageHeight, 0.0);
            }

        }
    }

}
