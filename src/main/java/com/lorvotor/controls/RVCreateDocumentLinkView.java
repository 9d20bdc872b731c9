/*
 * Builds a themed card that pairs a large icon with an accent "plus" button labelled with the
 * given text; clicking the button runs the supplied block. The constructor adds both child views
 * once. sizeChanged then places them side by side when the width is large enough, and otherwise
 * stacks the icon above the button.
 */
package com.lorvotor.controls;

public class RVCreateDocumentLinkView extends CPView {

    public RVCreateDocumentLinkView(String text, PathIcon icon, ExecutionBlock createDocumentBlock) {
        // The block is kept in a small holder that the click handler reads, so passing null just
        // makes clicks do nothing.
        final CreateDocumentState state = new CreateDocumentState();
        
            state.createDocumentBlock = createDocumentBlock;
        setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _icon = new PathIconView();
        _icon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        _icon.outlineOnly = false;
        _icon.setIcon(icon);
        addView(_icon);
        _createDocumentButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        _createDocumentButton.setIcon(EMIcons.icons().getPlusIcon());
        _createDocumentButton.setText(text);
        _createDocumentButton.addClickHandler(new PointExecutionBlock(){
          @Override
          public void invoke(int x, int y) {
            if (state.createDocumentBlock != null) {
                state.createDocumentBlock.invoke();
            }

          }

        });
        addView(_createDocumentButton);
    }

    
    private PathIconView _icon;
    
    private CPIconLabelButton _createDocumentButton;

    /**
     * Places icon and button side by side when the width allows it, otherwise stacks them vertically.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        int padding = ThemeManager.theme().getPadding10();
        int widthAvailable = (width - 2 * padding);
        // The button must be measured first, because its calculated width and height are read on
        // the next lines.
        _createDocumentButton.calculateSizeToFit();
        int buttonHeight = _createDocumentButton.getCalculatedHeight();
        int buttonWidth = _createDocumentButton.getCalculatedWidth();
        boolean horizontal = false;
        // This density-scaled 200-unit size is used only to choose the layout; both branches then
        // replace it with the real icon size.
        int iconSize = NativeUIUtility.utility().densify(200);
        int iconTop;
        int iconLeft;
        int buttonLeft;
        // Example: with padding 10, a scaled icon of 200 and a button 120 wide, any width above
        // 360 picks the horizontal layout. The icon then becomes a square of min(height, width -
        // 140), placed at x 0 and centred vertically.
        if (((int)(Math.floor(width))) > iconSize + 2 * padding + buttonWidth) {
            horizontal = true;
            int size = Math.min(height, (width - 2 * padding - buttonWidth));
            iconLeft = 0;
            iconTop = ((int)(Math.floor(height - size) / 2));
            iconSize = size;
        } else {
            // In the stacked layout the icon is a square sized to the smaller of the width and the
            // height left above the button, minus both paddings. It is centred horizontally, and
            // the button sits one padding below it.
            int size = Math.min(width, (height - buttonHeight)) - 2 * padding;
            iconSize = size;
            iconTop = 0;
            iconLeft = ((int)(Math.floor(width - size) / 2));
        }
        measureView(_icon, iconLeft, iconTop, iconSize, iconSize);
        if (horizontal) {
            buttonLeft = width - buttonWidth - padding;
            measureView(_createDocumentButton, buttonLeft, ((int)(Math.floor(height - buttonHeight) / 2)), buttonWidth, buttonHeight);
        } else {
            // The button is narrowed to the padded width, so a long label cannot push it past the
            // edges before it is centred.
            if (buttonWidth > widthAvailable) {
                buttonWidth = widthAvailable;
            }
            buttonLeft = ((int)(Math.floor(widthAvailable - buttonWidth) / 2));
            measureView(_createDocumentButton, buttonLeft, iconSize + padding, buttonWidth, buttonHeight);
        }
    }

    class CreateDocumentState {
        public ExecutionBlock createDocumentBlock;   }
}
