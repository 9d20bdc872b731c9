/*
 * Lays out a grid cell's right-hand area, which can hold one overflow icon button plus any number
 * of extra icon buttons. The overflow button is created lazily by ensureOverflow the first time a
 * setter, getter or color-set call needs it, so `_overFlowButton` stays null until then and
 * supportsOverflow reports false. A click or triggerOverflow runs the caller's
 * `overflowClickedAction` or, if none is set, the default popup anchored at the button. During
 * layout the visible extra buttons take slots 0 to n-1 and the overflow button takes slot n, after
 * them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/// <summary>
/// A cell that can show an overflow button and additional right buttons.
/// </summary>
public class CPGridViewItemOverflowCell extends CPGridViewItemCellBase {

//region Members
    CPIconButton _overFlowButton;

    /**
     * Holds CPIconButton instances in a raw list, so each read casts. Stays null until the first
     * addAdditionalRightButton call, and every reader checks for that.
     */
    ArrayList _additionalRightButtons;

    /**
     *   Gets or sets an action that fires when the overflow button is clicked in a cell. Setting this property prevents the cell from showing its default popup when you click on the overflow button.
     */
    public ObjectBlock overflowClickedAction;

//endregion

//region Constructor
    public CPGridViewItemOverflowCell(String itemStyle, String identifier) { this(null, itemStyle, identifier); }

    public CPGridViewItemOverflowCell(String contextId, String itemStyle, String identifier) {
        super(contextId, itemStyle, identifier);
    }
//endregion

//region Methods

    private void overflowClicked() {
        // The action receives the cell itself. The popup fallback anchors at the overflow button.
        if (this.overflowClickedAction != null) {
            this.overflowClickedAction.invoke(this);
        } else {
            this.showPopup(_overFlowButton);
        }
    }
    @Override
    public void triggerOverflow() {
        // A programmatic trigger runs super first and then follows the same path as a real button
        // click.
        super.triggerOverflow();

        this.overflowClicked();
    }

    /**
     Gets a value indicating whether overflow is supported on the cell.
     */
    @Override
    public boolean supportsOverflow() {
        // Is false until some call has created the button, and again whenever
        // setOverflowVisiblity(false) has hidden it.
        return _overFlowButton != null && !_overFlowButton.getIsHidden();
    }

    public CPIconButton getOverFlowButton() {
        // Reading the button creates it and adds it to the content container as a side effect.
        this.ensureOverflow();
        return _overFlowButton;
    }

    /**
     Gets or sets the color for the cell.
     */
    @Override
    public void setColor(CPThemeColor value) {
        super.setColor(value);

        // Only an existing button is recolored here. A button created later takes its color from
        // getItemColor inside ensureOverflow.
        if (_overFlowButton != null) {
            _overFlowButton.setColor(value.getNative());
        }
    }

    private void ensureOverflow() {
        if (_overFlowButton == null) {
            _overFlowButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
            _overFlowButton.setIcon(this.getDefaultOverflowIcon());

            // The handler ignores the click coordinates and routes to the outer cell's
            // overflowClicked, the same path triggerOverflow uses.
            _overFlowButton.addClickHandler(new PointExecutionBlock() {
                                                @Override
                                                public void invoke(int x, int y) {
                                                    CPGridViewItemOverflowCell.this.overflowClicked();
                                                }
                                            }
            );

            // Forwards interaction-state changes to the overridable hook at the end of the class.
            _overFlowButton.addInteractionStateChangedHandler(new ExecutionBlock() {
                @Override
                public void invoke() {
                    CPGridViewItemOverflowCell.this.overFlowButtonInteractionStateChanged();
                }
            });

            this.getContentContainer().addView(_overFlowButton);

            // With no item color set yet, the button keeps the default color of its button style.
            if (this.getItemColor() != null) {
                _overFlowButton.setColor(this.getItemColor().getNative());
            }
        }

    }

    /**
     Supports enabling the overflow button.
     - Parameter enabled: A value indicating whether the overflow button is enabled.
     */
    public void setOverFlowEnabled(boolean value) {
        this.ensureOverflow();
        if (value) {
            _overFlowButton.enable();
        } else {
            _overFlowButton.disable();
        }
    }

    public PathIcon getDefaultOverflowIcon() {
        return UIPathIcons.icons().getOverflowIcon();
    }

    public void setOverflowIcon(PathIcon overflowIcon) {
        this.ensureOverflow();
        _overFlowButton.setIcon(overflowIcon);
        _overFlowButton.update();
    }

    @Override
    public void applyInteractionColorSet(CPThemeColorSet colorSet) {
        super.applyInteractionColorSet(colorSet);
        // Applying an interaction color set always creates the overflow button, even on a cell
        // that never showed one.
        this.ensureOverflow();
        _overFlowButton.applyInteractionColorSet(colorSet);
    }

    public void setOverflowVisiblity(boolean value) {
        this.ensureOverflow();
        // The button is hidden rather than removed, so it can be shown again. While hidden it is
        // left out of supportsOverflow, right-content checks and item counts.
        _overFlowButton.setIsHidden(!value);
    }

    protected boolean getIsOverflowVisible() {
        return _overFlowButton != null && !_overFlowButton.getIsHidden();
    }

    @Override
    public boolean getHasRightContent() {
        return this.supportsOverflow() || this.getHasAdditionalRightButtons();
    }

    protected boolean getHasAdditionalRightButtons() {
        return this.getNumberOfVisibleRightButtons() > 0;
    }

    /**
     * Counts only buttons that are not hidden, and gives 0 when no buttons were ever added. For
     * example, three added buttons with one hidden give 2.
     */
    private int getNumberOfVisibleRightButtons() {
        int length = 0;
        if (_additionalRightButtons != null) {
            for (int index = 0; index < _additionalRightButtons.size(); ++index) {
                if (!((CPIconButton) _additionalRightButtons.get(index)).getIsHidden()) {
                    ++length;
                }

            }
        }

        return length;

    }

    @Override
    public int getNumberOfItemsInRightContentArea() {
        int result = super.getNumberOfItemsInRightContentArea();
        if (this.supportsOverflow())
        {
            result += 1;
        }

        // For example, a base count of 0, a visible overflow button and two visible extra buttons
        // give 0 + 1 + 2 = 3.
        return result +  this.getNumberOfVisibleRightButtons();
    }

    protected int getOverflowButtonLayoutIndex() {
        // Because the extra buttons use slots 0 to n-1, the overflow button goes in slot n. With
        // two visible extra buttons it gets slot 2.
        return this.getNumberOfVisibleRightButtons();
    }

    @Override
    protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide layoutGuide) {

        // When layoutButton reports that it did not place the overflow button, the base class lays
        // out the right area instead.
        if (!this.layoutButton(_overFlowButton,
                this.getOverflowButtonLayoutIndex(),
                false,
                false,
                contentIndex,
                rightArea,
                layoutGuide)) {
            super.layoutRightContentArea(contentIndex, rightArea, layoutGuide);
        }

        if (this.getHasAdditionalRightButtons()) {

            // A separate counter keeps hidden buttons from leaving gaps. For buttons A, hidden B
            // and C, A gets slot 0 and C gets slot 1.
            int layoutButtonIndex = 0;

            for (int index = 0; index < _additionalRightButtons.size(); ++index) {
                CPIconButton button = (CPIconButton) _additionalRightButtons.get(index);
                if (!button.getIsHidden()) {
                    this.layoutButton(button,
                            layoutButtonIndex,
                            false,
                            false,
                            contentIndex,
                            rightArea,
                            layoutGuide);
                    ++layoutButtonIndex;
                }
            }
        }

         if (this.supportsOverflow())
         {
             _overFlowButton.setIsHidden(this.getOverflowButtonLayoutIndex() < 0);
         }
    }

    public void addAdditionalRightButton(CPIconButton button) {
        // The list is allocated on first use.
        if (_additionalRightButtons == null) {
            _additionalRightButtons = new ArrayList();
        }

        _additionalRightButtons.add(button);
        // The button's view is added to the content container along with the list. There is no
        // duplicate check, so adding the same button twice lists it twice, and it is then counted
        // and laid out twice.
        this.getContentContainer().addView(button);
    }

    /**
     Override to handle when the interaction state changes for `overFlowButton`
     */
    protected void overFlowButtonInteractionStateChanged(){}
//endregion

}
