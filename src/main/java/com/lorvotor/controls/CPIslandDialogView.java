/*
 * Wraps a caller-supplied view in a themed, rounded container and shows it as a modal dialog
 * through the popup manager. The constructor builds the container, clips the content and adds the
 * container as this view's child. On layout, large screens inset the container by the theme's
 * outer island padding. Size-to-fit and calculated size are delegated to the container. show()
 * hands this view, with the stored title, icon and close-button flag, to CPPopupManager. The popup
 * id is kept to meet the delegate contract, and the close callbacks do nothing.
 */
package com.lorvotor.controls;

public class CPIslandDialogView extends CPView implements CPPopupViewDelegate {
    //region constructor	
    public CPIslandDialogView(PathIcon icon, String title, CPViewBase contentViewBase, CPViewBase relView, boolean hasCloseButton){
        _icon = icon;
        _title = title;
        _relView = relView;
        _hasCloseButton = hasCloseButton;

        _contentView = new CPContentView();
        _contentView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        // Content is clipped to its own bounds, so anything it draws outside the area the
        // container gives it is cut off.
        contentViewBase.setClipToBounds(true);

        _contentView.addContentView(contentViewBase);

        _contentView.setCornerRadius(ThemeManager.theme().getIslandCornerRadius());

        // This replaces the item background colour set a few lines above, so the container ends up
        // with the app background colour.
        _contentView.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());

        this.addView(_contentView);
    }
    //endregion constructor

    //region fields	


    CPContentView _contentView;
    CPViewBase _relView;
    PathIcon _icon;
    String _title;
    boolean _hasCloseButton;
    //endregion fields

    //region overrides
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        // With a padding of 16 on a large screen and a 400 by 600 view, the container sits at
        // (16,16) and is 368 by 568; on other screens it fills the view.
        int margin = 0;
        if(ThemeManager.theme().getIsLargeScreen()) {
            margin = ThemeManager.theme().getOuterIslandPadding();
        }
        measureView(_contentView, margin, margin, width - margin * 2, height - margin * 2, 1.0);
    }
    public void calculateSizeToFit(){
        // The base calculation runs first, then the container measures its content, which is what
        // the two getters below report.
        super.calculateSizeToFit();

        _contentView.calculateSizeToFit();
    }
    /**
     * The reported size is the container's fitted size, so the large-screen margin is not
     * included.
     */
    public int getCalculatedWidth(){
        return _contentView.getCalculatedWidth();
    }
    public int getCalculatedHeight(){
        return _contentView.getCalculatedHeight();
    }
    //endregion overrides

    //region functions	
    public void show(){
        CPPopupManager.showModalDialogWithView(_relView, this, _title, _icon, null, _hasCloseButton, true);
    }
    //endregion functions


    //region CPPopupViewDelegate	
    public void cleanupAfterPopupCloses() {

    }

    public void popupClosing() {

    }
    //endregion CPPopupViewDelegate

    //region CPPopupViewDelegate	


    private String _popupId;

    /**
     * Returns the value it was given.
     */
    public String setPopupId(String value){
        _popupId = value;

        return value;
    }

    public String getPopupId(){
        return _popupId;
    }
    //endregion CPPopupViewDelegate

    public void popupFinishedShowing() {
    }
}
