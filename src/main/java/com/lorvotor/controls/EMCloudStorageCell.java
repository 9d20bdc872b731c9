/*
 * Grid icon cell that shows one EMCloudStorageData entry's title, subtitle and icon. When clicked,
 * it passes that entry's type string to the block given at construction.
 */
package com.lorvotor.controls;

public class EMCloudStorageCell extends CPGridViewItemIconCell {

    public EMCloudStorageCell( String itemStyle, ObjectBlock finishedBlock, String identifier) {
        super( itemStyle, identifier);
        _finishedBlock = finishedBlock;

        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        this.setIconRestOpacity( ThemeManager.theme().getRestOpacity());
        this.setCornerRadius( 0.0);
    }
    String _type;
    ObjectBlock _finishedBlock;

    /**
     * getData() must be an EMCloudStorageData or the cast fails. The type is cached here because
     * handleClick reports it.
     */
    @Override
    protected void dataSet() {
        super.dataSet();

        // grab our data
        EMCloudStorageData data = (EMCloudStorageData) getData();
        this.getTextLabel().setText(data.getTitle());
        this.getSubTextLabel().setText(data.getSubtitle());
        this.setIcon( data.getIcon());

        _type = data.getType();
    }

    /**
     * Click coordinates are ignored. Nothing happens without a block, and before any data is set
     * the block receives null.
     */
    @Override
    protected void handleClick( int x, int y) {

        if ((_finishedBlock != null)) {
            _finishedBlock.invoke(_type);
        }
    }

}
