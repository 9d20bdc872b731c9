/*
 * Shows one screenshot in a grid cell, with a full-cell tap target for annotation, a delete button
 * and a progress spinner. dataSet binds an EMScreenshotInfo: with an image the cell is enabled and
 * shown; without one it is disabled, shows the spinner and hooks the info's imageUpdated callback,
 * which makes the grid rebind the cell once the image lands. Both paths then schedule a one-time
 * annotate tooltip through notifyReadyForAnnotation. detachEvents, run on unload and detach, stops
 * that timer and unhooks the callback so a late image no longer reaches this cell.
 */
package com.lorvotor.controls;

public class EMScreenshotCell extends CPGridViewCellBase {
    
    /**
     * Pending one-second tooltip delay, stopped and cleared by detachEvents.
     */
    private CPTimer _annotationTimer;
    
    ObjectBlock _deleteHandler;
    CPImageView _screenshotImage;
    CPView _imageShadow;
    CPIconLabelButton _annotateButton;
    CPIconLabelButton _deleteButton;
    ProgressDisplayView _progressView;

    public EMScreenshotCell(String reuseKey, ObjectBlock onDelete) {
        super(reuseKey);
        
        _deleteHandler = onDelete;
        _screenshotImage = new CPImageView();
        this.addView(_screenshotImage);
        
        _imageShadow = new CPView();
        _imageShadow.setBackgroundColor(ColorUtility.createNativeColor(50, 0, 0, 0));
        this.addView(_imageShadow);
        
        _annotateButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
        _annotateButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                annotateButtonClicked();
            }
        });
        this.addView(_annotateButton);
        
        _deleteButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        _deleteButton.setAccentColor(new CPThemeColorSet(ThemeManager.theme().getItemBackgroundColor().getColor()));
        _deleteButton.setIcon(EMIcons.icons().getTrashIcon());
        
        _deleteButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                _deleteHandler.invoke(getData());
            }
        });
        ThemeManager.theme().applyLevel3Shadow(_deleteButton.getShadowView());
        this.addView(_deleteButton);
        
        // The spinner's callback passes the current data to the same delete handler as the delete
        // button.
        _progressView = new ProgressDisplayView(true, null, new ExecutionBlock() {
            @Override
            public void invoke() {
                _deleteHandler.invoke(getData());
            }
        });
        _progressView.setIsHidden(true);
        this.addView(_progressView);
        
        this.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackAnnotate), null);
    }
    

    
    /**
     * A tap anywhere on the cell starts annotation, not only a tap on the annotate button.
     */
    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);
        
        annotateButtonClicked();
    }
    
    private void annotateButtonClicked()
    {
        // Does nothing until the image has arrived. On success the image view is reloaded from the
        // info, which by then holds the annotated image if one was saved.
        final EMScreenshotInfo screenshot = (EMScreenshotInfo) this.getData();
        if (screenshot.getImage() == null)
        {
            return;
        }
        
        // wire up for annotation.
        EMScreenshotUtility.annotateScreenshot(this, screenshot, new ExecutionBlock() {
            @Override
            public void invoke() {
                _screenshotImage.setImage(screenshot.getImage());
            }
        });
    }
    
    @Override
    protected void dataSet()
    {
        super.dataSet();
        EMScreenshotInfo screenshot = (EMScreenshotInfo) this.getData();
        
        if (screenshot.getImage() != null)
        {
            this.enable();
            
            //set the image
            _screenshotImage.setImage(screenshot.getImage());
            _progressView.setIsHidden(true);
            
            // notified is set when the tooltip fires, so rebinding the same screenshot does not
            // schedule it again.
            if (!screenshot.notified)
            {
                notifyReadyForAnnotation();
            }
        }
        else
        {
            // otherwise, we'll have to wait till the image is populated
            this.disable();
            _progressView.setIsHidden(false);
            _progressView.start();
            
            final EMScreenshotInfo info = screenshot;
            // Fires once because it clears itself; the grid refresh rebinds this cell, running
            // dataSet again with the image present.
            screenshot.imageUpdated = new ExecutionBlock() {
                @Override
                public void invoke() {

                    if (gridView != null)
                    {
                        //refresh our dataSource in case our width/height changed
                        gridView.getDataSource().invalidateData();
                        
                        //layout the gridView and it'll refill the data in this cell
                        gridView.updateData(true);
                    }
                    
                    info.imageUpdated = null;
                    
                    notifyReadyForAnnotation();
                }
            };
        }
    }
    
    private void notifyReadyForAnnotation()
    {
        // wait 1 second.
        _annotationTimer = new CPTimer();
        _annotationTimer.startAndFireOnce(1.0, new ExecutionBlock() {
            @Override
            public void invoke() {
                
                // Reads the data when the timer fires, not when it was scheduled, so it flags
                // whichever screenshot the cell holds then.
                EMScreenshotInfo si = (EMScreenshotInfo) getData();
                si.notified = true;
                
                showTooltipForDuration(2.0);
            }
        });
    }
    
    @Override
    public void unload()
    {
        super.unload();
        this.detachEvents();
    }
    
    /**
     * Both unload and onDetached call this; a second run finds nothing left to stop.
     */
    private void detachEvents()
    {
        if (_annotationTimer != null)
        {
            _annotationTimer.stop();
            _annotationTimer = null;
        }

        EMScreenshotInfo info = (EMScreenshotInfo)this.getData();
        
        if (info != null)
        {
            info.imageUpdated = null;
        }
    }

    @Override
    public void onDetached()
    {
        super.onDetached();
        this.detachEvents();
    }
    
    @Override
    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);

        _annotateButton.calculateSizeToFit();
        _deleteButton.calculateSizeToFit();

        int annSize = _annotateButton.getCalculatedWidth();
        int annHeight = _annotateButton.getCalculatedHeight();
        
        // Image, shadow and annotate button all cover the whole cell.
        this.measureView(_screenshotImage, 0, 0, w, h);
        this.measureView(_imageShadow, 0, 0, w, h);
        this.measureView(_annotateButton, 0, 0, w, h);
        
        int adjust = ThemeManager.theme().getSmallHitSize() / 2;
        int pad = ThemeManager.theme().getPadding5();
        int delW = _deleteButton.getCalculatedWidth();
        int delH = _deleteButton.getCalculatedHeight();
        
        int delX = w - delW;
        
        // The delete button sits top-right, inset by pad, unless the cell is narrower than its
        // width plus two pads, when it is centred. With pad 5 and delW 40: w 100 gives x 55; w 45
        // gives delX 5, 5 - 10 < 0, so x = 22 - 20 = 2.
        boolean isSmall = delX - pad * 2 < 0;
        
        if (isSmall)
        {
            this.measureView(_deleteButton, w / 2 - delW / 2, pad, delW, delH);    
        }
        else
        {
            this.measureView(_deleteButton, delX - pad, pad, delW, delH);
        }
        
        EMScreenshotInfo info = (EMScreenshotInfo) getData();
        
        // The spinner is a centred square half the small hit size across, laid out only while the
        // image is missing.
        if (info.getImage() == null)
        {
            this.measureView(_progressView, (w - adjust) / 2, (h - adjust) / 2, adjust, adjust);
        }
    }
}
