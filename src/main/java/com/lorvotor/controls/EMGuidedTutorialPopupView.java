/*
 * A popup that steps through a list of tutorial slides, each with an optional web page, a title
 * and a message. _slideIndex is the only navigation state: back and next change it, and
 * setCurrentSlide clamps it, refreshes the content and button labels, then triggers a new layout
 * through sizeChanged. With one slide, the index indicator, back and next are hidden, and a lone
 * got-it button closes the popup. With more slides, next closes the popup from the last slide.
 * Closing and expanding look the popup up by its id, so setPopupId must have been called first.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMGuidedTutorialPopupView extends CPViewBase implements CPPopupViewDelegate {

    /**
     * List of EMGuidedTutorialSlide objects; it must not be empty, since setCurrentSlide clamps to
     * size minus one and then reads that element.
     */
    ArrayList _slides;
    /**
     * Index of the shown slide, kept between 0 and size minus one by setCurrentSlide.
     */
    int _slideIndex;
    /**
     * Flipped by the expand button just before the popup's bounds are re-animated.
     */
    boolean _isExpanded;

    CPView _guideAnimationContainer;
    /**
     * Declared as CPViewBase but built as a CPWebView, so setCurrentSlide casts it back to load
     * URLs.
     */
    CPViewBase _webView;
    CPIconButton _expandButton;
    CPIconButton _closeButton;
    CPLabel _titleLabel;
    CPLabel _message;
    CPProgressIndexIndicator _indexIndicator;
    CPIconLabelButton _prevButton;
    CPIconLabelButton _nextButton;
    CPIconLabelButton _gotItButton;

    /**
     * displayExpand only shows or hides the expand button; isExpanded is the starting value of the
     * expanded flag.
     */
    public EMGuidedTutorialPopupView(final ArrayList slides, boolean displayExpand, boolean isExpanded)
    {
        _slides = slides;
        _slideIndex = 0;
        _isExpanded = isExpanded;

        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        _guideAnimationContainer = new CPView();
        _guideAnimationContainer.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        this.addView(_guideAnimationContainer);

        _webView = new CPWebView();
        _guideAnimationContainer.addView(_webView);

        _expandButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _expandButton.setIcon(EMIcons.icons().getExpandIcon());
        _expandButton.setIsHidden(!displayExpand);
        _expandButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                expandButtonClicked();
            }
        });
        this.addView(_expandButton);

        _closeButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _closeButton.setIcon(EMIcons.icons().getCloseIcon());
        _closeButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                // Closes this popup by its stored id, so the id must already be set.
                CPPopupManager.closePopup(getPopupId(), false);
            }
        });
        this.addView(_closeButton);

        _titleLabel = new CPLabel();
        _titleLabel.setTextWrapping(true);
        _titleLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());

        this.addView(_titleLabel);

        _message = new CPLabel();
        _message.setTextWrapping(true);
        _message.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());

        this.addView(_message);

        _indexIndicator = new CPProgressIndexIndicator();
        _indexIndicator.setMaxValue(slides.size());
        _indexIndicator.setMaxStepSize(ThemeManager.theme().getPadding20());
        _indexIndicator.setMinStepSize(ThemeManager.theme().getPadding10());

        _indexIndicator.activeIndexColor = ThemeManager.theme().getAccentColor().getColor();
        _indexIndicator.inactiveIndexColor = ThemeManager.theme().getLevel1ColorSet().getColor();
        _indexIndicator.activeIndexBubbleRadius = NativeUIUtility.utility().densify(6);
        _indexIndicator.inactiveIndexBubbleRadius = NativeUIUtility.utility().densify(3);

        // The indicator, back and next are hidden for a single slide, and the got-it button below
        // uses the opposite test, so exactly one set of controls shows.
        _indexIndicator.setIsHidden(slides.size() == 1);
        this.addView(_indexIndicator);

        _prevButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
        _prevButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.back));
        _prevButton.setIsHidden(slides.size() == 1);
        _prevButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                // The back button is disabled on the first slide, and setCurrentSlide clamps the
                // index as well, so it cannot stay negative.
                _slideIndex--;
                setCurrentSlide();
            }
        });

        this.addView(_prevButton);

        _nextButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
        _nextButton.setIsHidden(slides.size() == 1);
        _nextButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                // On the last slide, next acts as finish and closes the popup instead of
                // advancing.
                if (_slideIndex >= _slides.size() - 1)
                    CPPopupManager.closePopup(getPopupId(), false);
                else
                {
                    _slideIndex++;
                    setCurrentSlide();
                }
            }
        });

        this.addView(_nextButton);

        _gotItButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        _gotItButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.gotIt));
        _gotItButton.setIsHidden(slides.size() > 1);
        _gotItButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                CPPopupManager.closePopup(getPopupId(), false);
            }
        });

        this.addView(_gotItButton);

        // Shows the first slide at once; this is also the first place the next button gets its
        // label.
        this.setCurrentSlide();
    }

    private void setCurrentSlide()
    {
        // Clamps the index: with 3 slides, 3 becomes 2 and -1 becomes 0.
        _slideIndex = Math.min(Math.max(_slideIndex, 0), _slides.size() - 1);

        EMGuidedTutorialSlide slide = (EMGuidedTutorialSlide)_slides.get(_slideIndex);
        boolean isFirstSlide = _slideIndex == 0;
        boolean isLastSlide = _slideIndex == _slides.size() - 1;

        // The web view is shown and loaded only when the slide has a non-empty guide URL;
        // otherwise it is hidden.
        if (!CPStringUtility.isNullOrEmpty(slide.guideURL))
        {
            _webView.setIsHidden(false);
            ((CPWebView)_webView).loadURL(slide.guideURL);
        }
        else
            _webView.setIsHidden(true);

        _titleLabel.setText(slide.title);
        _message.setText(slide.message);

        _indexIndicator.setValue(_slideIndex);
        _indexIndicator.render(false);

        // Disabling back on the first slide keeps the decrement handler from stepping off the
        // start.
        if (isFirstSlide)
            _prevButton.disable();
        else
            _prevButton.enable();

        // The last slide labels next as finish, matching the click handler that closes the popup
        // there.
        if (isLastSlide)
            _nextButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.finish));
        else
            _nextButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.next));

        // New title and message text can change heights, so a size change is triggered to
        // re-measure the layout.
        this.triggerSizeChanged();
    }

    private void expandButtonClicked()
    {
        _isExpanded = !_isExpanded;
        this.invalidateContainerBounds();
    }

    /**
     * Finds the local popup manager by this popup's id; if none matches, nothing is animated.
     */
    private void invalidateContainerBounds()
    {
        CPLocalPopupManager manager = (CPLocalPopupManager) CPPopupManager.getPopupManagerById(this.getPopupId());

        if (manager != null)
            manager.animateInvalidateBounds();
    }

    private String _popupId;

    /**
     * Stores the id and returns the same value.
     */
    public String setPopupId(String s) {
        _popupId = s;
        return s;
    }

    public String getPopupId() {
        return _popupId;
    }

    public void popupClosing() {

    }

    public void popupFinishedShowing() {

    }

    public void cleanupAfterPopupCloses() {

    }

    /**
     * Lays the popup out from top to bottom: a row with the expand and close buttons, the
     * animation area, the title, the message and a footer band with the navigation controls. All
     * sizes come from the theme and the measured labels.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int guideHorizontalPadding = ThemeManager.theme().getPadding25();
        int headerSectionPadding = ThemeManager.theme().getPadding15();
        // Text width is the popup width minus horizontal padding on both sides, e.g. 400 - 2×25 =
        // 350.
        int maxWidth = width - (guideHorizontalPadding * 2);
        int footerHeight = ThemeManager.theme().getSmallHitSize();
        int bigPadding = ThemeManager.theme().getPadding30();

        _titleLabel.calculateSizeToFit(maxWidth);

        int titleWidth = _titleLabel.getCalculatedWidth();
        int titleHeight = _titleLabel.getCalculatedHeight();

        _message.calculateSizeToFit(maxWidth);

        int messageWidth = _message.getCalculatedWidth();
        int messageHeight = _message.getCalculatedHeight();

        // The animation area takes whatever height is left after three section paddings, the
        // title, the message and the footer. For example, 500 - 15 - 30 - 15 - 60 - 15 - 40 = 325.
        int animationHeight = height - headerSectionPadding - titleHeight - headerSectionPadding - messageHeight - headerSectionPadding - footerHeight;
        int buttonOffset = ThemeManager.theme().getSmallHitSize();

        // The container is inset by bigPadding on each side and pushed down by one hit size to
        // clear the button row. Its height drops another footer height, 325 - 40 = 285 in the
        // example.
        this.measureView(_guideAnimationContainer, bigPadding, buttonOffset, width - bigPadding * 2, animationHeight - footerHeight, 1);
        _guideAnimationContainer.measureView(_webView, 0,0, width - bigPadding * 2, animationHeight - footerHeight, 1);

        _closeButton.calculateSizeToFit();
        _expandButton.calculateSizeToFit();

        int buttonWidth = _expandButton.getCalculatedWidth();
        int buttonHeight = _expandButton.getCalculatedHeight();

        // Both buttons use the expand button's measured size. Close sits padding15 from the right
        // edge, and expand sits directly to its left.
        this.measureView(_expandButton, width - ThemeManager.theme().getPadding15() - buttonWidth * 2, 0, buttonWidth, buttonHeight, 1);
        this.measureView(_closeButton, width - ThemeManager.theme().getPadding15() - buttonWidth, 0, buttonWidth, buttonHeight, 1);

        // The title starts one section padding plus the full animation height from the top, e.g.
        // 15 + 325 = 340, and the message follows one padding below the title.
        int animationPadding = headerSectionPadding + animationHeight;
        this.measureView(_titleLabel, guideHorizontalPadding, animationPadding, titleWidth, titleHeight, 1);
        this.measureView(_message, guideHorizontalPadding, animationPadding + headerSectionPadding + titleHeight, messageWidth, messageHeight, 1);

        _prevButton.calculateSizeToFit();
        int prevWidth = _prevButton.getCalculatedWidth();
        int prevHeight = _prevButton.getCalculatedHeight();

        _nextButton.calculateSizeToFit();
        int nextWidth = _nextButton.getCalculatedWidth();
        int nextHeight = _nextButton.getCalculatedHeight();

        // Worked example: maxWidth 350, next 70, prev 60, padding 25 and padding20 of 20 give 350
        // - 70 - 60 - 50 + 20 = 190. The indicator is then centred, e.g. at x 200 - 95 = 105 for
        // width 400.
        int indicatorWidth = maxWidth - nextWidth - prevWidth - guideHorizontalPadding * 2 + ThemeManager.theme().getPadding20();

        // Back and next are vertically centred in the footer band at the bottom, back on the left
        // and next on the right.
        this.measureView(_prevButton, guideHorizontalPadding, height - (footerHeight/2) - (prevHeight/2), prevWidth, prevHeight, 1);
        this.measureView(_nextButton, width - guideHorizontalPadding - nextWidth, height - (footerHeight/2) - (nextHeight/2), nextWidth, nextHeight, 1);
        this.measureView(_indexIndicator, width/2 - (indicatorWidth/2), height - footerHeight, indicatorWidth, footerHeight, 1);

        _gotItButton.calculateSizeToFit();
        int gotItWidth = _gotItButton.getCalculatedWidth();
        int gotItHeight = _gotItButton.getCalculatedHeight();

        // Got-it is right-aligned like next, with its bottom edge padding10 above the popup's
        // bottom.
        this.measureView(_gotItButton, width - guideHorizontalPadding - gotItWidth, height - gotItHeight - ThemeManager.theme().getPadding10(), gotItWidth, gotItHeight, 1);
    }


}
