/*
 * Shows a settings row for the tile provider's authentication token. The button shows the token
 * partly masked, or a localized "none" when it is empty, and a click opens a text editor popup to
 * replace it. A saved token is written into the shared MapTeamTileProviderInfo, the callback runs,
 * and the cell redraws. Editing is allowed only when the base class allows it and updateState has
 * found a provider that needs a token. updateState therefore has to be called again whenever the
 * provider changes, to keep the editable and enabled state in step.
 */
package com.lorvotor.controls;

public class RPDashboardsSettingsMapTileProviderTokenCell extends EMTeamSettingsCellBase
{
    public RPDashboardsSettingsMapTileProviderTokenCell(String sizingGuide, String workspaceId, MapTeamTileProviderInfo providerInfo, ExecutionBlock callback)
    {
        super(sizingGuide, workspaceId, null, "tokenCell");
        _providerInfo = providerInfo;
        _callback = callback;
        setRightButtonHitArea(CPGridViewCellItemHitArea.ENTIRE_CELL);
    }

    MapTeamTileProviderInfo _providerInfo;

    /**
     * Stays false until updateState runs, and the NONE and UNSET providers keep it false.
     */
    boolean _providerRequiresToken;

    ExecutionBlock _callback;

    @Override
    protected String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.authenticationToken);
    }

    @Override
    protected boolean getCanEditCell() {
        // Both conditions must hold, so a provider with no token requirement makes the cell
        // read-only even where the base class would allow editing.
        return super.getCanEditCell() && _providerRequiresToken;
    }

    private void editToken() {
        String placeholder = "ex. Cfw-rTTmWq01B4XdSEtLKlDGfdde32sf5gDS42fdSdFDF234fcsdxcdw367Hrtge3gaDQ";

        // The editor opens pre-filled with the current token from the shared info, and saving
        // passes the entered text to tokenChanged.
        CPPopupManager.showTextEditorPopup(getRightButton(), getRightButton(), _providerInfo.getToken(), placeholder, NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveToken), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getEditIcon(), new StringBlock() {
            @Override
            public void invoke(String token) {
                tokenChanged(token);
            }
        }, true);
    }

    @Override
    public boolean getIgnoreDisabledOpacity() {
        return false;
    }

    @Override
    public boolean setIgnoreDisabledOpacity(boolean ignoreDisabledOpacity) {
        super.setIgnoreDisabledOpacity(false);
        return ignoreDisabledOpacity;
    }

    @Override
    public void disable() {
        super.disable();
        getRightButton().setIgnoreDisabledOpacity(false);
        getRightButton().setCursor(CPCursors.DEFAULT);
        getRightButton().updateInteractionStates();
    }

    @Override
    public void enable() {
        super.enable();
        getRightButton().setIgnoreDisabledOpacity(true);
        getRightButton().setCursor(CPCursors.CLICKABLE);
        getRightButton().updateInteractionStates();
    }

    @Override
    protected String resolveButtonTitle() {
        String token = "";
        // With no shared info, the token is read from the workspace document, the same fallback
        // the provider cell uses.
        if (_providerInfo == null) {
            MapTileProviderInfo mapProviderInfo = new MapTileProviderInfo(getWorkspaceDoc(), false);
            token = mapProviderInfo.getToken();
        }
        else
            token = _providerInfo.getToken();

        if (CPStringUtility.isNullOrEmpty(token))
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
        else {
            // Short tokens are fully masked; longer ones show a prefix and, if long enough, a suffix
            int tokenLength = token.length();
            // Below 8 characters, no prefix is shown and every character is masked, so a
            // 6-character token becomes six asterisks. From 8 characters on, the first 5
            // characters and 3 asterisks are shown. From 11 characters on, the last 3 characters
            // follow, so a 20-character token shows its first 5, three asterisks and its last 3.
            int startSize = tokenLength < 8 ? 0 : 5;
            // The mask source holds 7 asterisks, which covers every length below 8.
            int mask = tokenLength < 8 ? tokenLength : 3;
            int endSize = tokenLength < 11 ? 0 : 3;
            // The suffix call starts at tokenLength - endSize and passes endSize, so an endSize of
            // 0 adds nothing.
            return NativeStringUtility.substring(token, 0, startSize) + NativeStringUtility.substring("*******", 0, mask) + NativeStringUtility.substring(token, tokenLength - endSize, endSize);
        }
    }

    private void tokenChanged(String value) {
        // _providerInfo must be non-null here, since the token is written straight into the shared
        // object that the owning view later stores.
        _providerInfo.setToken(value);

        if (_callback != null)
            _callback.invoke();

        // The token is refreshed from the workspace document and the cell is laid out again,
        // because the masked text can change length.
        this.updateUI(getWorkspaceDoc());
        this.layoutCell();
    }

    @Override
    protected void handleClick(int x, int y) {
        super.handleClick(x, y);
        // The base click handling runs first; because the hit area is the whole cell, any click in
        // the row opens the editor.
        editToken();
    }

    @Override
    protected int textLabelAreaChanged(int x, int y, int width, int height) {
        int padding = ThemeManager.theme().getPadding25();
        int titleWidth = this.getTextLabel().getCalculatedWidth() + padding;

        // The button is sized to fit its masked text before the width is capped. For example, with
        // width 300, label 100 and padding 10, titleWidth is 110, so a 250-wide button is cut to
        // 190 and placed at x + 110.
        this.getRightButton().calculateSizeToFit();

        int buttonHeight = this.getRightButton().getCalculatedHeight();
        int buttonWidth = Math.min(this.getRightButton().getCalculatedWidth(), width - titleWidth);
        // Centers the button vertically within the current cell height.
        int buttonY = this.getCurrentHeight() / 2 - buttonHeight / 2;

        this.getContentContainer().measureView(this.getRightButton(), x + (width - buttonWidth), buttonY, buttonWidth, buttonHeight, this.getResolveRightButtonOpacity());

        // Returns the width left for the label; in the example above, 300 - (10 + 190) = 100.
        return width - (padding + buttonWidth);
    }

    public void updateState(MapTeamTileProviderInfo provider, boolean triggerUIUpdate) {
        MapImageryType imagery = provider.getProvider();
        // Any provider other than NONE or UNSET needs a token.
        _providerRequiresToken = imagery != MapImageryType.NONE && imagery != MapImageryType.UNSET;

        // The view passes false on the first call, while the cells are still being built.
        if (triggerUIUpdate)
            this.updateUI(getWorkspaceDoc());

        // getCanEditCell already reflects the flag set above, so this setting must come before the
        // check.
        if (!this.getCanEditCell()) {
            this.setIsEditable(false);
            this.disable();
        }
        else {
            this.setIsEditable(true);
            this.enable();
        }
    }
}
