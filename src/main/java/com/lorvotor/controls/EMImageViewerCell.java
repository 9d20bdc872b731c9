/*
 * Grid cell that shows one full image inside a zoomable scroll view. A centred spinner shows while
 * the image loads, and a centred error label with an optional details button shows on failure.
 * Each time the cell becomes visible it reads the provider from its data and resets its error
 * state. It then uses the full image the provider already holds or requests one, keeping the
 * registration id so cleanup can cancel it. Callbacks are matched against the current provider id,
 * so late results for earlier data are dropped. Once the image has a nonzero size, ensureScale
 * sets zoom limits and a step table, and the imageReady and zoomChanged blocks report to outside
 * listeners.
 */
package com.lorvotor.controls;

public class EMImageViewerCell extends CPGridViewCellBase implements CPScrollViewDelegate, EMImageCallbackDelegate  {

    //region Data

    CPScrollView _imageScrollView = new CPScrollView();

    ProgressDisplayView _progressView;

    CPLabel _errorLabel;

    CPIconLabelButton _errorButton;

    CPImageView _imageView;

    /**
     * Permission details of the latest failure. The error button opens them, and they are cleared
     * when the cell is shown again or cleaned up.
     */
    EMFilePermissionsError _permissionsError;

    //endregion

    //region Constructor

    public EMImageViewerCell(String identifier) {
        super(identifier);

        _imageScrollView.setDirectionalLockEnabled(false);
        _imageScrollView.setBackgroundColor(ColorUtility.convertToNative(0));
        _imageScrollView.setScrollDelegate(this);
        _imageScrollView.setAllowMouseDrag(true);
        _imageScrollView.setAlwaysBounceHorizontal(false);
        _imageScrollView.setAlwaysBounceVertical(false);
        _imageView = new CPImageView();
        _imageScrollView.addView(_imageView);
        addView(_imageScrollView);

        _progressView = new ProgressDisplayView(true, null, null);
        _progressView.setIsHidden(true);
        addView(_progressView);

        _errorLabel = new CPLabel();
        _errorLabel.setTextWrapping(true);
        _errorLabel.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getRegularFont());
        _errorLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _errorLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorCouldNotLoadImage));
        _errorLabel.setGravity(17);
        _errorLabel.setIsHidden(true);
        addView(_errorLabel);

        _errorButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        _errorButton.setIsHidden(true);
        // The null check is needed because the field is cleared on each new display and in
        // cleanup.
        _errorButton.addClickHandler((i, j) -> {
            if (_permissionsError != null) {
                EMImageViewerCell.this.showPermissionsError(_permissionsError);
            }
        });
        addView(_errorButton);

    }

    //endregion

    //region Base Overrides

    @Override
    public void unload() {
        super.unload();
        _progressView.unload();
    }

    /**
     * Loading brings the spinner above the image and error views and starts it. Otherwise it hides
     * and stops the spinner.
     */
    public void toggleLoading(boolean loading) {
        _progressView.setIsHidden(!loading);

        if (loading) {
            _progressView.bringToFront();
            _progressView.start();
        } else {
            _progressView.stop();

        }
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        measureView(_imageScrollView, 0, 0, width, height, 1);
        _imageScrollView.setContentSize(width, height);

        int busySize = ThemeManager.theme().getLargeHitSize();
        measureView(_progressView,
                (width - busySize) / 2,
                (height - busySize) / 2,
                busySize,
                busySize,
                1);

        int padding = ThemeManager.theme().getPadding15();
        int available = width - (padding * 2);
        _errorLabel.calculateSizeToFit(available);
        int errorHeight = _errorLabel.getCalculatedHeight();

        // These values stay zero while the button is hidden, so the label alone is centred.
        int btnHeight = 0;
        int btnPadding = 0;
        int btnWidth = 0;
        if (!_errorButton.getIsHidden()) {
            _errorButton.calculateSizeToFit();
            btnHeight = _errorButton.getCalculatedHeight();
            btnWidth = _errorButton.getCalculatedWidth();
            btnPadding = ThemeManager.theme().getPadding10();
        }

        int y = (int)(height / 2.0);
        // Centres the label and button as one block. With height 600, a label 40 high, a gap of 10
        // and a button 50 high, y = 300 - 50 = 250 and the button goes at 300.
        y = y - (((errorHeight + btnPadding + btnHeight) / 2));
        measureView(_errorLabel, padding, y, available, errorHeight, ThemeManager.theme().getRestOpacity());

        if (!_errorButton.getIsHidden()) {
            measureView(_errorButton, (width / 2) - (btnWidth / 2), y + errorHeight + btnPadding, btnWidth, btnHeight, 1);

        }

        // A resize changes how the image fits, so the zoom limits and steps are rebuilt and the
        // ready block is fired again.
        if (_hasReadyImage) {
            ensureScale();
            if (getImageReady() != null) {
                getImageReady().invoke(this);

            }
        }
    }

    public EMImageProviderDelegate getImageProvider() {
        return (EMImageProviderDelegate)getData();
    }

    @Override
    public void wasMarkedVisible() {
        super.wasMarkedVisible();

        EMImageProviderDelegate provider = getImageProvider();

        // Resets the state for each display. _currentImageId is the value that every later
        // callback must match.
        _permissionsError = null;
        _currentImageId = provider.getImageProviderId();
        _hasReadyImage = false;

        _errorLabel.setIsHidden(true);
        _errorButton.setIsHidden(true);

        CPImage fullImage = provider.getFullImage();
        if (fullImage == null) {
            _imageView.setImage(null);
            this.toggleLoading(true);
            // The id is kept so cleanup can cancel this request if the cell is recycled before it
            // answers.
            _regId = provider.requestFullImage(this);
        } else {
            // An image the provider already holds goes through the same path as one delivered by
            // callback.
            imageLoadedSuccessfully(provider.getImageProviderId(), fullImage);
        }
    }

    //endregion

    //region EMImageCallbackDelegate

    @Override
    public void imageLoadedSuccessfully(String identifier, CPImage image) {
        // Results for any other provider id, such as data the cell showed earlier, are ignored.
        if (CPStringUtility.areStringsEqual(_currentImageId, identifier)) {
            final String id = identifier;
            // Sizing and zoom wait for the image handed to this callback. The view receives
            // image.getImage() right after the callback is registered.
            image.ensureImageLoaded(new ObjectBlock() {
                public void invoke(Object executionBlockInArgs) {
                    EMImageViewerCell.this.afterTheImageIsLoaded(id, (CPImage) executionBlockInArgs);
                }
            });
            _imageView.setImage(image.getImage());
        }
    }

    @Override
    public void imageFailedToLoad(String identifier, CloudError error, EMFilePermissionsError permissionsError) {
        // Uses the same id filter as a successful load. A failure stops the spinner and shows a
        // localized message.
        if (CPStringUtility.areStringsEqual(_currentImageId, identifier)) {
            _permissionsError = permissionsError;
            this.toggleLoading(false);

            String aText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorCouldNotLoadImage);
            String buttonLabel = NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewDetails);
            // When permission details exist, they decide the message, whether the details button
            // shows and its title. Otherwise the default text shows with no button.
            if (permissionsError != null)
            {
                _errorLabel.setText(permissionsError.resolveErrorMessage(aText));
                _errorButton.setIsHidden(!permissionsError.getShowErrorButton());

                if (!_errorButton.getIsHidden()){
                    _errorButton.setText(permissionsError.resolveErrorButtonTitle(buttonLabel));
                }
            }
            else
            {
                _errorButton.setIsHidden(true);
                _errorLabel.setText(aText);
            }

            _errorLabel.setIsHidden(false);
            // Lays the view out again so the label and button are positioned for the button's new
            // visibility.
            this.triggerSizeChanged();
        }

    }

    private void showPermissionsError(EMFilePermissionsError error) {
        error.showErrorView();
    }

    //endregion

    //region Cleanup

    @Override
    protected void cleanup() {
        super.cleanup();

        _permissionsError = null;

        // Cancels a pending full-image request. The provider is null-checked first, and the id is
        // cleared either way.
        if (_regId != null) {
            EMImageProviderDelegate provider = this.getImageProvider();

            if (provider != null) {
                provider.unregisterFullImageRequest(_regId);

            }

            _regId = null;
        }
    }

    //endregion

    //region Data

    String _currentImageId;

    private ObjectBlock _imageReady;
    public ObjectBlock setImageReady(ObjectBlock v) {
        _imageReady = v;
        return v;
    }
    public ObjectBlock getImageReady() {
        return _imageReady;
    }

    int _imageHeight;

    int _imageWidth;

    private ObjectBlock _zoomChangedBlock;
    public ObjectBlock setZoomChangedBlock(ObjectBlock v){
        _zoomChangedBlock = v;
        return v;
    }
    public ObjectBlock getZoomChangedBlock() {
        return _zoomChangedBlock;
    }

    //endregion

    //region Private

    String _regId;

    private void afterTheImageIsLoaded(String identifier, CPImage image) {
        // Null images and stale ids are ignored. A load flagged as failed takes the failure path
        // with no error details.
        if (image != null && CPStringUtility.areStringsEqual(_currentImageId, identifier))
        {
            if (image.getCouldNotLoadImage()) {
                this.imageFailedToLoad(identifier, null, null);
            }
            else
            {
                this.toggleLoading(false);
                _imageHeight = image.getHeight();
                _imageWidth = image.getWidth();

                // With a zero dimension the spinner is already hidden but _hasReadyImage stays
                // false. sizeChanged then builds no scale, and imageReady is not fired.
                if (_imageHeight == 0 || _imageWidth == 0) {
                    return;
                }

                _hasReadyImage = true;
                ensureScale();

                if (getImageReady() != null) {
                    getImageReady().invoke(this);
                }

            }
        }
    }

    /**
     * Zoom range measured against the image's own pixels. The bottom is 1 when the image already
     * fits and the fit ratio otherwise, and the top is 5.
     */
    double _actualMin;

    double _actualMax;

    public boolean getHasImageReady() {
        return _hasReadyImage;
    }

    boolean _hasReadyImage;

    /**
     * The axis with the larger image-to-view ratio limits the fit. A 2000x1000 image in an 800x600
     * view has ratios 2.5 and 1.67, so width governs: _actualMin 0.4, zoomIn 1, maxMag 12.5. A
     * 400x300 image in the same view has equal ratios, so it takes the width branch and fits:
     * zoomIn 0.5, maxMag 2.5, _actualMin 1.
     */
    private void ensureScale() {
        int width = this.getCurrentWidth();
        int height = this.getCurrentHeight();

        double maxMag = 5;
        double zoomIn = 1;
        double sizeRatio = _imageWidth / (double)width;
        double heightRatio = _imageHeight / (double)height;

        if (sizeRatio < heightRatio) {
            if (_imageHeight <= height) {
                zoomIn = _imageHeight / (double)height;
                maxMag = zoomIn * 5;
                _actualMin = 1;
                _actualMax = 5;
            }
            else
            {
                _actualMin = height / (double)_imageHeight;
                _actualMax = 5;
                maxMag = _actualMax / _actualMin;
                zoomIn = 1;
            }
        }
        else if (_imageWidth <= width)
        {
            zoomIn = _imageWidth / (double)width;
            maxMag = zoomIn * 5;
            _actualMin = 1;
            _actualMax = 5;
        }
        else
        {
            _actualMin = width / (double)_imageWidth;
            _actualMax = 5;
            maxMag = _actualMax / _actualMin;
            zoomIn = 1;
        }

        double offset = zoomIn;
        int startIdx = 0;
        // When the image fits, the table holds seven steps from zoomIn up to five times zoomIn.
        // Otherwise quarter steps below 1 that stay above _actualMin are put in front. With
        // _actualMin 0.4, the loop stops at magS 3 and startIdx is 2, and offset is 2.5. The steps
        // become 1.25, 1.875, 2.5, 3.75, 5, 6.25, 7.5, 10, 12.5.
        if (_actualMin == 1) {
            _steps = new double[7];
        }
        else
        {
            offset = zoomIn / _actualMin;
            int magS = 1;
            for (magS = 1; ((1 - magS * .25) > _actualMin); magS++);

            startIdx = magS - 1;
            _steps = new double[startIdx + 7];
            double mag = 1 - (.25 * startIdx);

            for (magS = 0; magS < startIdx; magS++){
                _steps[magS] = mag * offset;
                mag += .25;
            }
        }
        _steps[startIdx] = offset;
        _steps[startIdx + 1] = offset * 1.5;
        _steps[startIdx + 2] = offset * 2;
        _steps[startIdx + 3] = offset * 2.5;
        _steps[startIdx + 4] = offset * 3;
        _steps[startIdx + 5] = offset * 4;
        _steps[startIdx + 6] = offset * 5;

        _imageScrollView.setMaximumZoomScale(maxMag);
        _imageScrollView.setMinimumZoomScale(zoomIn);
        _imageScrollView.setZoomScale(zoomIn);

    }

    /**
     * Maps a scroll-view zoom onto the actual-scale range by dividing by minimum zoom over
     * _actualMin. With a minimum of 1 and _actualMin 0.4, a zoom of 1 gives 0.4 and a zoom of 2.5
     * gives 1.
     */
    public double resolvePercentForValue(double value) {
        double perc = getSliderMin() / getActualMin();
        value /= perc;
        return value;
    }

    double[] _steps;
    public double[] getSteps() {
        return _steps;
    }

    public double getActualMin() {
        return _actualMin;
    }

    public double getActualMax() {
        return _actualMax;
    }

    public double getSliderMax() {
       return _imageScrollView.getMaximumZoomScale();
    }

    public double getSliderMin() {
        return _imageScrollView.getMinimumZoomScale();
    }

    public double setSliderValue(double v) {
        _imageScrollView.setZoomScale(v);
        return v;
    }
    public double getSliderValue(){
        return _imageScrollView.getZoomScale();
    }

    /**
     * The image view is the content that the scroll view scales.
     */
    public CPViewBase viewForZoomingInScrollView(CPScrollViewBase scrollView)
    {
        return _imageView;
    }

    /**
     * Forwards each zoom change to the zoom-changed block, if one is set.
     */
    public void scrollViewDidZoom(CPScrollViewBase sender) {
        if (getZoomChangedBlock() != null) {
            getZoomChangedBlock().invoke(this);
        }
    }

    //endregion

    public void scrollViewDidEndDecelerating(CPScrollViewBase scrollView) {
    }
    public void scrollViewDidEndDragging(CPScrollViewBase scrollView, boolean willDecelerate) {
    }
    public void scrollViewDidEndZooming(CPScrollViewBase scrollView, CPViewBase view, float scale){
    }
    public void scrollViewDidScroll(CPScrollViewBase scrollView) {}
    public void scrollViewWillBeginDecelerating(CPScrollViewBase scrollView) {}
}
