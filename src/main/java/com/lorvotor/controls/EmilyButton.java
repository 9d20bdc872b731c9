/*
 * An icon button that shows a badge with the unread notification count and opens a notification
 * dropdown when clicked. The constructor registers for in-app notifications, and unload
 * unregisters with the same key; each new notification only refreshes the badge. A new user with
 * nothing unread is shown one extra badge unit, which the first open of the dropdown removes. The
 * dropdown view reports back through a callback that can close the popup and always recounts.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EmilyButton extends CPIconButton implements EMInAppNotificationDelegate {
    /**
     * Clips to its bounds with a corner radius of half its height, so the larger Emily view is
     * cropped to a pill shape.
     */
    CPView _containerView;
    EmilyView _emilyView;

    int _unreadCount;
    /**
     * True only while the value in _unreadCount includes that one extra unit for a new user.
     */
    boolean _newUserUnreadBadge;

    String _dropdownPopupId;
    /**
     * Non-null only while a dropdown is open; the close callback and unload set it back to null.
     */
    EmilyNotificationTabView _dropdownView;

    public EmilyButton(String sizingGuide) {
        super(sizingGuide, CPIconButtonStyle.STANDARD);

        // This key must match the one passed to unregister in unload.
        EMNotificationManager.registerForInAppNotifications("EmilyNotifications", this);

        _containerView = new CPView();
        _containerView.setClipToBounds(true);
        addView(_containerView);

        _emilyView = new EmilyView();
        _emilyView.setBlinkEnabled(false);
        _emilyView.setBackgroundColor(ColorUtility.createNativeColor(255, 237, 239, 245));
        _containerView.addView(_emilyView);

        addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                showEmilyDropdown();
            }
        });

        updateBadgeCount();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // inset the rounded container on every side, then let the emily view overflow it slightly
        int padding = NativeUIUtility.utility().densify(8);
        int doublePadding = padding * 2;
        int newWidth  = width - doublePadding;
        int newHeight = height - doublePadding;
        _containerView.setCornerRadius(newHeight / 2.0);
        measureView(_containerView, padding, padding, newWidth, newHeight, 1);

        int emilyInset = ThemeManager.theme().getPadding3();
        int emilyOutset = ThemeManager.theme().getPadding5();
        // The Emily view starts at negative offsets and is larger than the container by
        // emilyOutset, so it runs past the edges and the container's clipping crops it.
        _containerView.measureView(_emilyView, -emilyInset, -emilyOutset, newWidth + emilyOutset, newHeight + emilyOutset, 1);
    }

    private void updateBadgeCount() {
        ArrayList notifications = EMNotificationManager.getEmilyNotifications(true);
        _unreadCount = EMNotificationManager.getUnreadEmilyNotificationCount(notifications);

        _newUserUnreadBadge = false;
        // A new user with zero unread gets a count of 1, so the badge still shows.
        if(EMOnBoardingManager.isNewUser() == true) {
            if(_unreadCount == 0) {
                _newUserUnreadBadge = true;
                _unreadCount += 1;
            }
        }

        setBadgeValue(_unreadCount);

        if(_dropdownView != null) {
            _dropdownView.updateSoftNotification(_unreadCount > 0 ? true : false);
        }

        // The badge value can change the layout, so a size pass and a redraw follow.
        triggerSizeChanged();
        markViewAsDirty();
    }

    private void showEmilyDropdown() {
        // Opening the dropdown uses up the extra unit, so a new user's badge drops from 1 to 0.
        if(_newUserUnreadBadge == true && _unreadCount > 0) {
            _unreadCount--;
            setBadgeValue(_unreadCount);

        }
        _newUserUnreadBadge = false;
        _dropdownView = new EmilyNotificationTabView(_unreadCount > 0 ? true : false, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean closeDropdown) {
                if(closeDropdown) {
                    // Closing uses the id saved when the popup was shown.
                    CPPopupManager.closePopup(_dropdownPopupId, false);
                    _dropdownView = null;
                }
                notificationCountUpdated();
            }
        });
        CPContentPopupManager popupManager = new CPContentPopupManager(this, this, _dropdownView, EMNotificationsViewBase.getPreferredPopupWidth(), -1, null, CPPopupPosition.AUTO, true, null, true);
        // disable edge padding on the popup
        popupManager.setDisableEdgePadding(true);
        _dropdownPopupId = CPPopupManager.showPopup(this, popupManager);
    }

    private void notificationCountUpdated() {
        // The lookup can return null once the popup is gone, and then only the badge is refreshed.
        CPLocalPopupManager localPopupManager = (CPLocalPopupManager)CPPopupManager.getPopupManagerById(_dropdownPopupId);
        if(localPopupManager != null) {
            localPopupManager.animateInvalidateBounds();
        }
        updateBadgeCount();
    }

    @Override
    public void unload() {
        super.unload();

        if(_dropdownView != null) {
            _dropdownView.unload();
            _dropdownView = null;
        }

        EMNotificationManager.unregisterForInAppNotifications("EmilyNotifications");
    }

    // EMInAppNotificationDelegate
    @Override
    public void newEmilyNotificationsReceived(ArrayList notifications) {
        updateBadgeCount();
    }
}
