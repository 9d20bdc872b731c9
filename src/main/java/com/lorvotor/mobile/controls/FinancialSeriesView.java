/*
 * Base view for financial series: it holds the financial model, a bucket calculator, and a frame
 * version used to spot stale category frames. The constructor stores the model and then asks the
 * subclass for its calculator.
 */
package com.lorvotor.mobile.controls;

abstract class FinancialSeriesView extends SeriesView
{
    public FinancialSeries setFinancialModel(FinancialSeries value)
    {
        return ( this._financialModel = value);
    }

    public FinancialSeries getFinancialModel()
    {
        return this._financialModel;
    }
    private FinancialSeries _financialModel;

    public FinancialBucketCalculator setBucketCalculator(FinancialBucketCalculator value)
    {
        return ( this._bucketCalculator = value);
    }

    public FinancialBucketCalculator getBucketCalculator()
    {
        return this._bucketCalculator;
    }
    private FinancialBucketCalculator _bucketCalculator;

    public int setFrameVersion(int value)
    {
        return ( this._frameVersion = value);
    }

    public int getFrameVersion()
    {
        return this._frameVersion;
    }
    private int _frameVersion;
    /**
     * A frame is dirty whenever its version differs from the last one recorded by
     * updateFrameVersion.
     */
    public boolean checkFrameDirty(CategoryFrame categoryFrame)
    {
        return this.getFrameVersion() != categoryFrame.getFrameVersion();
    }

    public void updateFrameVersion(CategoryFrame categoryFrame)
    {
        this.setFrameVersion(categoryFrame.getFrameVersion());
    }

    public FinancialSeriesView(FinancialSeries model)
        
    {
        super(model);
        // Starting at -1 makes the first checkFrameDirty report dirty unless the frame's version
        // is also -1.
        this.setFrameVersion(-1);
        this.setFinancialModel(model);
        // This calls the subclass override while the subclass's own fields are still
        // uninitialised.
        this.setBucketCalculator(this.createBucketCalculator());
    }

    public void onInit()
    {
        super.onInit();

        if (!this.getIsThumbnailView())
        {
        }
    }

    protected abstract FinancialBucketCalculator createBucketCalculator();

    /**
     * Applies a fixed drop shadow to the model: half-transparent gray with blur 5 and offsets 2
     * and 2.
     */
    protected void applyDropShadowDefaultSettings()
    {
        final String colorString = "rgba(95,95,95,0.5)";
        final double blur = 5;
        final double offsetX = 2;
        final double offsetY = 2;
        Color c = new Color();
        c.setColorString(colorString);
        this.getModel().setShadowColor(c);
        this.getModel().setShadowBlur(blur);
        this.getModel().setShadowOffsetX(offsetX);
        this.getModel().setShadowOffsetY(offsetY);
    }
}
