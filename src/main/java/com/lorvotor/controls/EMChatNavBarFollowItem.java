/*
 * A nav bar item showing whether the user follows a chat, either as a bell button or as a popup
 * list entry; both run the action given to the constructor. The label and icon are chosen from
 * isFollowing when the button or the popup item is built, so isFollowing must be set before either
 * is built. The enabled state is kept in _isEnabled so it can be applied to a button created
 * later.
 */
package com.lorvotor.controls;

class EMChatNavBarFollowItem extends EMPrimaryNavigationViewNavBarItem
{
    CPIconLabelButton _button;
    public boolean isFollowing;
    boolean _isEnabled = true;

    public EMChatNavBarFollowItem(final ObjectBlock action){
        super(null, "", action);
    }

    public CPIconLabelButton getButton() {
        return _button;
    }

    public void setEnabledState(boolean enabled) {
        _isEnabled = enabled;

        // The button may not exist yet; resolveButton applies the stored state when it creates
        // one.
        if (_button != null) {
            if (_isEnabled)
                _button.enable();
            else
                _button.disable();
        }
    }

    @Override
    protected CPIconLabelButton resolveButton() {
        CPIconLabelButton button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);

        String text = NativeEMLocalizeUtil.localize(isFollowing ? EMLocalizationKeys.following : EMLocalizationKeys.notFollowing);
        PathIcon icon = isFollowing ? EMIcons.icons().getBellActiveIcon() : EMIcons.icons().getBellUnfollowIcon();

        button.setText(text);
        button.setIcon(icon);
        button.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                // A button click passes no anchor view, while the popup entry anchors to the view
                // it was opened from.
                triggerAction(null);
            }
        });

        // Keeps the base item's title and icon in step with the button.
        updateTitleAndIcon(text, icon);
        _button = button;
        if (_isEnabled) {
            button.enable();
        } else {
            button.disable();
        }

        return button;
    }

    @Override
    public CPPopupListItemBase createPopupListItem(final CPViewBase anchorView) {
        String text = NativeEMLocalizeUtil.localize(isFollowing ? EMLocalizationKeys.following : EMLocalizationKeys.notFollowing);
        PathIcon icon = isFollowing ? EMIcons.icons().getBellActiveIcon() : EMIcons.icons().getBellUnfollowIcon();

        return new CPPopupListItem(icon, text, null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                triggerAction(anchorView);
                return true;
            }
        });
    }
}
