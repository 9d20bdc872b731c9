/*
 * Pill-shaped progress indicator. A themed, rounded container holds a square progress view at the
 * left, an optional text label beside it, an optional centred percentage label, and a cancel
 * button centred over the progress square. The cancel button is shown only while a cancel block is
 * set. The owner asks calculateWidth for a width at a given height, then drives the view with
 * start, updateProgress and stop. Cancelling runs the block and then stops. All layout happens in
 * sizeChanged, which sets the corner radius to half the height.
 */
package com.lorvotor.controls;

public class ProgressDisplayView extends CPView {
    ProgressView _progress;
    CPLabel _label;
    CPIconLabelButton _cancelButton;
    CPView _contentView;
    ExecutionBlock _cancelBlock;
    String _labelText;
    boolean _displayNumericProgress;
    CPLabel _numericProgressLabel;
    /**
     * Starts at -1, so the first update with any other value refreshes the percentage text.
     */
    double _lastProgress = -1;

    public ProgressDisplayView(boolean indeterminate, String labelText, ExecutionBlock cancelBlock) {
        super();

        _labelText = labelText;
        _cancelBlock = cancelBlock;

        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        _contentView = new CPView();
        _contentView.setClipToBounds(true);
        _contentView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        addView(_contentView);

        _progress = new ProgressView(indeterminate);
        _contentView.addView(_progress);

        _label = new CPLabel();
        _label.setText(_labelText);
        _label.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _contentView.addView(_label);

        _cancelButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _cancelButton.setIsFocusable(false);
        _cancelButton.setIcon(UIPathIcons.icons().getEMCloseIcon());
        _cancelButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                cancel();
            }
        });
        // The button is hidden when no cancel block is given; setCancelBlock keeps this in step.
        _cancelButton.setIsHidden(_cancelBlock == null);
        _contentView.addView(_cancelButton);
        
        ThemeManager.theme().applyProgressShadowToView(this);
    }

    public ProgressDisplayView(String contextId, boolean indeterminate, String labelText, ExecutionBlock cancelBlock) {
        this(indeterminate, labelText, cancelBlock);
        // Stores the context id in the inherited field after the normal construction.
        _contextId = contextId;
    }

    public void setLabelText(String labelText) {
        _labelText = labelText;
        _label.setText(_labelText);
        markSizeDirty(); // need to remeasure now that we've changed the text
    }

    public void setDisplayNumericProgress(boolean val) {
        _displayNumericProgress = val;
        // The percentage label is created once, on first enable. Disabling keeps it, but
        // sizeChanged stops positioning it.
        if (_displayNumericProgress && _numericProgressLabel == null) {
            _numericProgressLabel = new CPLabel();
            _numericProgressLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
            _contentView.addView(_numericProgressLabel);
        }
    }

    public void setCancelBlock(ExecutionBlock block) {
        _cancelBlock = block;
        _cancelButton.setIsHidden(_cancelBlock == null);
    }

    public void setColors(int backgroundColor, int progressColor) {
        _progress.progressColor = progressColor;
        _contentView.setBackgroundColor(ColorUtility.convertToNative(backgroundColor));
        setBackgroundColor(ColorUtility.convertToNative(backgroundColor));
    }

    /**
     * The cancel block runs before the view stops.
     */
    private void cancel() {
        if (_cancelBlock != null) {
            _cancelBlock.invoke();
        }

        stop();
    }

    boolean _isActive;

    public void start() {
        _isActive = true;
        _progress.start();
    }

    public void stop() {
        _isActive = false;
        _progress.stop();
    }

    /**
     * True between start and stop.
     */
    public boolean getIsActive() {
        return _isActive;
    }

    public void updateProgress(double progress) {
        _progress.updateProgress(progress);
        // The text is rebuilt only when the value changes. The label exists whenever the flag is
        // set, because setting the flag creates it.
        if (_displayNumericProgress && _lastProgress != progress) {
            _lastProgress = progress;
            // Progress is treated as a fraction and truncated. For example, 0.456 becomes 45 and
            // shows as "45%".
            int progressInt = (int) (_lastProgress * 100);
            String numericText = Integer.toString(progressInt) + "%";

            _numericProgressLabel.setText(numericText);
            markSizeDirty(); // need to remeasure now that we've changed the text
        }
    }

    private int calculateFontSize(int height) {
        // Uses 30% of the height in pixels, converted to density-independent units, capped at the
        // theme's secondary font size and never below 2.
        int fontSize = (int) (height * 0.30);
        int densifiedFontSize = NativeUIUtility.utility().dedensify(fontSize);
        return Math.max(Math.min(densifiedFontSize, ThemeManager.theme().getFontSizeSecondary()), 2);
    }

    private int calculateNumericDisplayFontSize(int height) {
        int fontSize = (int) (height * 0.30);
        int densifiedFontSize = NativeUIUtility.utility().dedensify(fontSize);
        return Math.max(Math.min(densifiedFontSize, ThemeManager.theme().getFontSizeBody()), 2);
    }

    private int calculatePadding(int height) {
        return (int) (height * 0.40);
    }

    /**
     * The width is the label width plus padding on both sides, plus maxHeight for the progress
     * square. For example, with maxHeight 40 and a 100-wide label, the padding is 16 each side,
     * giving 100 + 32 + 40 = 172. The percentage label is not counted.
     */
    public int calculateWidth(int maxHeight) {
        int width = 0;

        if (_labelText != null) {
            _label.setFont(calculateFontSize(maxHeight), ThemeManager.theme().getRegularFont());
            _label.calculateSizeToFit();
            width += _label.getCalculatedWidth() + calculatePadding(maxHeight) * 2;
        }

        return width + maxHeight;
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        // A radius of half the height turns the ends into full semicircles.
        double cornerRadius = height / 2d;
        setCornerRadius(cornerRadius);
        _contentView.setCornerRadius(cornerRadius);
        measureView(_contentView, 0, 0, width, height, 1);

        // The progress view takes a height-by-height square at the left edge.
        _contentView.measureView(_progress, 0, 0, height, height, 1);

        int cancelSize = _cancelButton.getCalculatedHeight();
        // The cancel button is centred in that square. For example, height 40 and a 24-high button
        // give an offset of 8 on both axes.
        _contentView.measureView(_cancelButton, (height - cancelSize) / 2, (height - cancelSize) / 2, cancelSize, cancelSize, 1);

        if (_labelText != null) {
            _label.setFont(calculateFontSize(height), ThemeManager.theme().getRegularFont());
            _label.calculateSizeToFit();
            int centerY = (height - _label.getCalculatedHeight()) / 2;
            // The label starts one padding after the progress square, is centred vertically and is
            // drawn at the theme's rest opacity.
            _contentView.measureView(_label, height + calculatePadding(height), centerY, _label.getCalculatedWidth(), _label.getCalculatedHeight(), ThemeManager.theme().getRestOpacity());
        }

        if (_displayNumericProgress) {
            _numericProgressLabel.setFont(calculateNumericDisplayFontSize(height), ThemeManager.theme().getRegularFont());
            _numericProgressLabel.calculateSizeToFit();

            int labelWidth = _numericProgressLabel.getCalculatedWidth();
            int labelHeight = _numericProgressLabel.getCalculatedHeight();
            // The percentage is centred across the full width and height of the view.
            int x = (width - labelWidth) / 2;
            int y = (height - labelHeight) / 2;
            _contentView.measureView(_numericProgressLabel, x, y, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());
        }
    }

    /**
     * The progress view is unloaded before the base view.
     */
    public void unload() {
        _progress.unload();
        super.unload();
    }
}
