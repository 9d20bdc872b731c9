package com.lorvotor.controls;

/**
 * A list item for drilling into a sub menu as well as rendering a footer button area
 */
public class CPPopupListViewDrillItemFooterCell extends CPPopupListViewDrillItemCell
{
    public CPPopupListViewDrillItemFooterCell(String contextId, String identifier) {
        super(contextId, identifier);
    }

    public CPPopupListViewDrillItemFooterCell(String contextId, String identifier, boolean createTemplate) {
        super(contextId, identifier);
    }

    @Override
    public void setup() {
        // Turn off clip to bounds
        setClipToBounds(false);
        // Clipping is turned off before the base setup runs, so it is in effect during setup.
        super.setup();
    }

    @Override
    public CPView getContentContainer()
    {
        // Both views are created together on the first call, with _buttonArea as the created flag,
        // so _mainContainer is never null when it is returned.
        if (_buttonArea == null)
        {
            _mainContainer = new CPView(getContextId());
            addView(_mainContainer);

            _buttonArea = new CPButtonAreaView(getContextId());
            _mainContainer.addView(_buttonArea);
        }
        return _mainContainer;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        // The button area is measured to the full width and height of the cell after the base
        // class handles the size change.
        super.sizeChanged(width, height);

        // Measure the button area
        getContentContainer().measureView(_buttonArea, 0, 0, width, height, 1.0);
    }

    // The button area for the view
    CPButtonAreaView _buttonArea;
    // The main container of the view
    CPView _mainContainer;
}
