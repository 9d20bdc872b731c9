/*
 * Holds the per-view state of a category series: the model, a frame version, a bucket calculator
 * bound to this view, and a pool of marker objects. checkFrameDirty compares the stored version
 * with a CategoryFrame's version, and updateFrameVersion records it once the frame has been used.
 * The constructor starts the version at -1, so a frame with any other version reads as dirty. It
 * also builds the marker pool with create, activate, deactivate and destroy callbacks routed to
 * markerCreate, markerActivate, markerDisactivate and markerDestroy. The marker interface methods
 * hand their work to the pool and the model.
 */
package com.lorvotor.mobile.controls;

class CategorySeriesView extends MarkerSeriesView implements ISupportsMarkers 
{
    private CategorySeries _categoryModel;
    public CategorySeries setCategoryModel(CategorySeries value)
    {
        _categoryModel = (value);
        return _categoryModel;
    }
    public CategorySeries getCategoryModel()
    {
        return _categoryModel;
    }

    private int _frameVersion;
    public int setFrameVersion(int value)
    {
        _frameVersion = value;
        return _frameVersion;
    }
    public int getFrameVersion()
    {
        return _frameVersion;
    }
    public boolean checkFrameDirty(CategoryFrame frame)
    {
        return this.getFrameVersion() != frame.getFrameVersion();
    }
    public void updateFrameVersion(CategoryFrame frame)
    {
        this.setFrameVersion(frame.getFrameVersion());
    }

    public CategorySeriesView(CategorySeries model) {
        super(model);
        this.setFrameVersion(-1);
        this.setCategoryModel(model);

        // Built through createBucketCalculator, which runs inside this constructor and is passed
        // this view.
        this.setBucketCalculator(this.createBucketCalculator());

        {
            // The anonymous object's invoke builds the configured pool and returns it at once, so
            // the pool exists before the constructor ends.
            this.setMarkers( new Object() {
                public Pool__1<com.lorvotor.mobile.controls.Marker> invoke() {
                    Pool__1<com.lorvotor.mobile.controls.Marker> markers = new Pool__1<com.lorvotor.mobile.controls.Marker>(new TypeInfo(com.lorvotor.mobile.controls.Marker.class));
                    markers.setCreate( new Func__1<com.lorvotor.mobile.controls.Marker>(this, "Lorvotor.Controls.Charts.MarkerSeriesView.MarkerCreate")
                    {
                        @Override
                        public Marker invoke() {
                            return markerCreate();
                        }
                    });

                    markers.setActivate( new Action__1<com.lorvotor.mobile.controls.Marker>(this, "Lorvotor.Controls.Charts.MarkerSeriesView.MarkerActivate")
                    {
                        @Override
                        public void invoke(Marker item) {
                            markerActivate(item);
                        }
                    });
                    markers.setDisactivate( new Action__1<com.lorvotor.mobile.controls.Marker>(this, "Lorvotor.Controls.Charts.MarkerSeriesView.MarkerDisactivate")
                    {
                        @Override
                        public void invoke(Marker item) {
                            markerDisactivate(item);
                        }
                    });
                    markers.setDestroy( new Action__1<com.lorvotor.mobile.controls.Marker>(this, "Lorvotor.Controls.Charts.MarkerSeriesView.MarkerDestroy")
                    {
                        @Override
                        public void invoke(Marker item) {
                            markerDestroy(item);
                        }
                    });
                    return markers;
                }
            }.invoke());
        }
    }
    public void hideErrorBars() {
    }
    /**
     * Only full markers are bound; lightweight markers are left as they are. The pooled marker at
     * markerIndex gets the item at markerTemplateIndex through its DataContext content, and it
     * records that item index and its bucket. The highlighting code matches that bucket against a
     * bucket index.
     */
    public void putMarkerTemplate(int markerIndex, int markerTemplateIndex, int markerBucket)
    {
        if (!this.getMarkerModel().getUseLightweightMarkers())
        {
            Marker item = this.getMarkers().getItem(markerIndex);

            ((DataContext)item.getContent()).setItem(this.getModel().getFastItemsSource().getItem(markerTemplateIndex));
            item.setCurrentIndex(markerTemplateIndex);
            item.setMarkerBucket(markerBucket);
        }
    }

    private CategoryBucketCalculator _bucketCalculator;
    private CategoryBucketCalculator setBucketCalculator(CategoryBucketCalculator value)
    {
        _bucketCalculator = value;
        return _bucketCalculator;
    }
    public CategoryBucketCalculator getBucketCalculator()
    {
        return _bucketCalculator;
    }
    public CategoryBucketCalculator createBucketCalculator()
    {
        return new CategoryBucketCalculator(this);
    }
    private Pool__1<com.lorvotor.mobile.controls.Marker> _markers;
    public Pool__1<com.lorvotor.mobile.controls.Marker> setMarkers(Pool__1<com.lorvotor.mobile.controls.Marker> value)
    {
        _markers =  value;
        return _markers;
    }
    public Pool__1<com.lorvotor.mobile.controls.Marker> getMarkers()
    {
        return _markers;
    }

    @Override
    public boolean getShouldDisplayMarkers() {
        return this.getCategoryModel().shouldDisplayMarkers();
    }

    @Override
    public void updateMarkerCount(int dataCount) {
        this.getMarkers().setCount(dataCount);
    }

    /**
     * Argument order maps to putMarkerTemplate: index is the marker slot, updatedIndex the item
     * index, startingIndex the marker bucket.
     */
    @Override
    public void updateMarkerTemplate(int index, int updatedIndex, int startingIndex) {
        this.putMarkerTemplate(index, updatedIndex, startingIndex);
    }

    @Override
    public void doToAllMarkers(Action__1<com.lorvotor.mobile.controls.Marker> action) {
        this.getMarkers().doToAll(action);
    }
}
