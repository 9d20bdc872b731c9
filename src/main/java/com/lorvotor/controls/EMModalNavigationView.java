/*
 * Root view inside the modal that hosts the item's navigator. The constructor installs the item's
 * footer, listens to the navigator, sets up a modal toolbar whose close action runs closingModal,
 * and finally navigates to the item's start URL. Every path resolves to the one item, with its
 * navigation path put in front. Before leaving or closing, askToNavigate checks the selected view
 * item for unsaved changes and, if there are any, shows a save-or-discard prompt whose handlers
 * finish the navigation or close later. _canNavAway lets that retried step skip the prompt.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMModalNavigationView extends EMRootNavigationViewBase implements CPNavigatorDelegate, CPPopupViewDelegate {
    ExecutionBlock _closeBlock;
    EMModalNavigationItemBase _item;
    /**
     * Set true after a save or discard so the retried step is not prompted again; cleared at each
     * navigation and close attempt.
     */
    boolean _canNavAway;

    public EMModalNavigationView(final EMModalNavigationItemBase item, final ExecutionBlock closeBlock) {
        super(item.getNavigator());
        _closeBlock = closeBlock;
        _item = item;
        setFooter(_item.resolveFooterView());
        item.getNavigator().addListener(this);
        ((EMAppModalToolbar) getToolBar()).setup(_item.getIcon(), _item.getPrimaryTitle(), new ExecutionBlock() {
            @Override
            public void invoke() {
                EMModalNavigationView.this.closingModal();
            }
        }, _item.getOverflowNavBarItems());

        // Done last so the listener and toolbar exist before the first navigation.
        item.getNavigator().navigateToPath(_item.getStartUrl(), false);
    }

    /**
     * Runs the close block now only when askToNavigate allows it; otherwise the prompt's handlers
     * close later.
     */
    private void closingModal() {
        _canNavAway = false;
        if (askToNavigate(null, null, true)) {
            _closeBlock.invoke();
        }
    }

    /**
     * Example: with item path "orders", ["list","5"] becomes ["orders","list","5"], while a list
     * already starting with "orders" or an empty list is left unchanged. The caller's list is
     * changed in place.
     */
    @Override
    public boolean navigateTo(ArrayList pathParts, String fullPath) {
        if (pathParts.size() > 0) {
            if (!((String) pathParts.get(0)).equals(_item.getNavigationPath())) {
                pathParts.add(0, _item.getNavigationPath());
            }
        }

        _canNavAway = false;
        return super.navigateTo(pathParts, fullPath);
    }

    @Override
    protected EMPrimaryNavigationItem resolveNavigationItem(String path) {
        return _item;
    }

    @Override
    protected EMAppToolbarBase createToolbar() {
        return new EMAppModalToolbar();
    }

    /**
     * Returns true to allow at once when there is no selected view item, a prompt was already
     * answered, or nothing changed. Otherwise returns false and the prompt decides: a null path
     * means close. The last handler does nothing, so the view stays where it is.
     */
    private boolean askToNavigate(final ArrayList path, final String virtualPath, final boolean isClosing) {
        if (_item.getSelectedItem() == null || _item.getSelectedItem().getViewItem() == null) {
            return true;
        }

        if (_canNavAway) {
            return true;
        }

        boolean hasChanges = _item.getSelectedItem().getViewItem().hasChanges();
        if (hasChanges == false) {
            return true;
        }

        CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesDetected), NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock() {

            @Override
            public void invoke(Object v) {
                if (EMModalNavigationView.this._item.getSelectedItem().getViewItem().saveChanges(new ExecutionBlock() {

                        @Override
                        public void invoke() {
                            EMModalNavigationView.this.changesSaved(path);
                        }
                    }, new CloudErrorBlock() {

                        @Override
                        public void invoke(CloudError e) {
                            EMModalNavigationView.this.errorSavingChanges();
                        }
                    })) {
                    // Progress shows only when saveChanges returns true, and changesSaved or
                    // errorSavingChanges hides it.
                    ProgressHelper.showProgress(EMModalNavigationView.this);
                }
            }
        } , new ObjectBlock() {

            @Override
            public void invoke(Object v) {
                EMModalNavigationView view = EMModalNavigationView.this;
                view._canNavAway = true;
                if (isClosing || path == null) {
                    EMModalNavigationView.this._closeBlock.invoke();
                } else {
                    view.getNavigator().navigatePathParts(path, true);
                }
            }
        }, new ObjectBlock() {

            @Override
            public void invoke(Object v) {
            }
        });

        return false;
    }

    /**
     * Stays on the current screen with _canNavAway unchanged, so the next attempt prompts again.
     */
    private void errorSavingChanges() {
        ProgressHelper.hideProgress(this, false);
        CPPopupManager.alert(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedSave), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
    }

    /**
     * A null path is the close case.
     */
    private void changesSaved(final ArrayList path) {
        _canNavAway = true;
        ProgressHelper.hideProgress(this, false);
        if (path != null) {
            getNavigator().navigatePathParts(path, true);
        } else if (_closeBlock != null) {
            _closeBlock.invoke();
        }
    }

    @Override
    public boolean canNavigateTo(ArrayList pathParts, String fullPath) {
        return askToNavigate(pathParts, fullPath, false);
    }

    @Override
    protected boolean getSupportsIslands() {
        return true;
    }

    @Override
    protected boolean getSupportsIslandsWithoutSideBar() {
        return false;
    }

    @Override
    protected boolean getHideNavbarCollapseButtonInLargeScreen() {
        return true;
    }

    @Override
    protected boolean getAlwaysIncludeDisplayAreaOffsetIndentation() {
        return false;
    }

    @Override
    public void popupClosing() {
    }

    @Override
    public void popupFinishedShowing() {
        if (_item != null) {
            // In small mode with no subitem path, level 3 is shown once the popup has finished
            // appearing.
            if (_item.getSubItemPath() == null && this.getIsSmallMode()) {
                this.showLevel3();
            }
        }
    }

    private String _popupId;

    @Override
    public String setPopupId(String value) {
        _popupId = value;
        return value;
    }

    @Override
    public String getPopupId() {
        return _popupId;
    }

    @Override
    public void cleanupAfterPopupCloses() {
    }
}
