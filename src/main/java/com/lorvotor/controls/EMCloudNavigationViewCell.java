package com.lorvotor.controls;

public class EMCloudNavigationViewCell extends EMContentNavigationViewCellBase {

    public EMCloudNavigationViewCell( String reuseId) {
        super( reuseId);

    }


    /**
     * Progress takes slot 0, ahead of the base class items.
     */
    @Override
    protected void layoutRightContentArea( int rowOffset, int columnOffset, CPItemLayoutGuide guide) {

        // layout the upload progress first when it is shown
        if (uploadProgressView.getIsHidden() == false) {
            layoutIcon( uploadProgressView, 0, rowOffset, columnOffset, guide);
        }

        // let others do their thang.
        super.layoutRightContentArea(rowOffset, columnOffset, guide);
    }

    @Override
    public int getNumberOfItemsInRightContentArea() {

        // the upload progress takes the primary slot when it is shown.
        if (uploadProgressView.getIsHidden() == false) {
            // A fixed count while uploading, not the base count plus one.
            return 2;
        }
        return super.getNumberOfItemsInRightContentArea();
    }

    @Override
    protected int getCheckBoxLayoutIndex() {

        // the checkbox goes after the upload progress
        if (uploadProgressView.getIsHidden() == false) {
            // Slot 0 belongs to the progress view.
            return 1;
        }

        return super.getCheckBoxLayoutIndex();
    }

    @Override
    protected int getOverflowButtonLayoutIndex() {

        if (uploadProgressView.getIsHidden() == false) {
            // Returns -1 rather than a slot index while progress is visible.
            return -1;
        }

        return super.getOverflowButtonLayoutIndex();
    }

    // we always have right content.
    @Override
    public boolean getHasRightContent() {
        return true;
    }
}
