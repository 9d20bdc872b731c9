/*
 * Navigation bar item drawn as a radio-style checkbox. The checked state is kept here so that
 * buttons built later by resolveButton and popup list items built by createPopupListItem both
 * reflect it. Either one runs the item's action when tapped.
 */
package com.lorvotor.controls;

public class RVPrimaryNavigationViewNavBarRadioButtonItem extends EMPrimaryNavigationViewNavBarItem {

    CPCheckedState _currentState = CPCheckedState.NOT_CHECKED;

    public RVPrimaryNavigationViewNavBarRadioButtonItem(String imageName, String title, ObjectBlock clickBlock) {
        super(null, imageName, title, null, null, clickBlock);
    }

    @Override
    protected CPIconLabelButton resolveButton() {

        CPCheckBox button = new CPCheckBox(getSizingGuide());
        button.isRadioButton = true ;
        button.addSelfReferenceClickHandler(new ObjectBlock() {

            @Override
            public void invoke(Object obj) {
                triggerAction((CPViewBase)obj);
            }
        });

        button.setText(getTitle());
        button.setChecked(_currentState);

        return button;
    }

    /**
     * Stores the state for buttons and icons made later, and updates the live button if one
     * exists.
     */
    public void updateCheckedState(CPCheckedState state) {

        _currentState = state;

        if (getCurrentButton() != null) {
            ((CPCheckBox)getCurrentButton()).setChecked(_currentState);
        }
    }

    protected PathIcon resolveIcon() {
        return _currentState == CPCheckedState.CHECKED
                ? UIPathIcons.icons().getSelectedIcon()
                : UIPathIcons.icons().getUnselectedIcon();
    }

    public CPPopupListItemBase createPopupListItem(CPViewBase parent) {

        // Holds the parent view for the callback, which runs the action against that parent rather
        // than against the list item.
        class PopupItemState {
            public CPViewBase view;
        }

        final PopupItemState state = new PopupItemState();
        state.view = parent;
        return new CPPopupListItem(resolveIcon(), getTitle(), null, new CancellableObjectBlock() {

            @Override
            public boolean invoke(Object obj) {
                triggerAction(state.view);
                return true;
            }
        });
    }

}
