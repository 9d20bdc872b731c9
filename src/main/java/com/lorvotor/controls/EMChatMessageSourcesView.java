/*
 * Shows a clickable strip for a chat message's data sources: the first source's icon and title, a
 * thin divider, and a localized details label. Clicking it opens a modal popup with that source
 * and the message text. setSources loads the list. If the first source is not ready yet, the view
 * disables itself and registers a callback. When that callback runs, it fills in the icon and
 * title, enables the view, triggers a size change and raises onSizeDirtied. calculateSizeToFit,
 * the getCalculated* methods and sizeChanged all use the same left-to-right layout. The id of the
 * open popup is kept so at most one popup is open at a time.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMChatMessageSourcesView extends CPInteractionView {
    CPIconView _iconDataSource;
    CPLabel _lblDataSource;
    CPViewBase _sep;
    CPLabel lblSources;

    private ArrayList _sources;
    private String _messageId;
    private String _currentSourcesPopupId;
    /**
     * Mirrors the first source's ready flag. It is false before any sources are set and is reset
     * by every setSources call.
     */
    boolean _isReady = false;
    /**
     * Set for the duration of onSourcesUpdated so a nested call made while the update runs returns
     * at once.
     */
    private boolean _isInSourcesUpdated;
    /**
     * Raised only from the asynchronous readiness callback, not when the first source is already
     * ready during setSources.
     */
    public ExecutionBlock onSizeDirtied;
    /**
     * Width given to the title label in the last sizeChanged; getSupportsTooltips compares the
     * label's natural width with it to detect truncated text.
     */
    private int _lblDataSourceWidth;

    public EMChatMessageSourcesView(String ctxId) {
        super(ctxId);
        CPTheme t = ThemeManager.theme(ctxId);
        _sep = new CPViewBase(ctxId);
        _sep.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());
        this.addView(_sep);
        lblSources = new CPLabel(ctxId);
        lblSources.setTextColor(t.getAccentColor().getNative());
        lblSources.setFont(t.getFontSizeSecondary(), t.getRegularFont());
        lblSources.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.detailsButtonSuffix));
        addView(lblSources);
        setCornerRadius(getCurrentTheme().getItemCornerRadius());
        setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
    }

    public String setMessageId(String messageId){
        _messageId = messageId;
        return messageId;
    }
    public String getMessageId(){
        return _messageId;
    }
    
    public void setSources(ArrayList value){
        // Items of the previous list are unloaded before the new list replaces it; a null or empty
        // previous list has nothing to unload.
        if (_sources != null && _sources.size() > 0){
            unloadSources();
        }
        _isReady = false;
        this._sources = value;
        if (value != null && value.size() > 0){
            // The icon and title views are created together, once, on the first non-empty list and
            // reused afterwards. Clearing the sources does not remove them, so layout still
            // reserves their space.
            if (_iconDataSource == null){
                CPTheme t = this.getCurrentTheme();
                _iconDataSource = new CPIconView(getContextId());
                addView(_iconDataSource);
                _lblDataSource = new CPLabel(getContextId());
                _lblDataSource.setTextColor(t.getForegroundColor().getNative());
                _lblDataSource.setFont(t.getFontSizeSecondary(), t.getRegularFont());
                _lblDataSource.setTextClipping(true);
                addView(_lblDataSource);
            }
            
            // Only the first element is ever read. Elements must be EMCardDataSourceItem or the
            // cast throws.
            EMCardDataSourceItem firstSource = (EMCardDataSourceItem)this._sources.get(0);
            _isReady = firstSource.getIsReady();
            // Not ready: the view stays disabled until the registered block calls
            // onSourcesUpdated(true), which can enable it and raise onSizeDirtied.
            if (!firstSource.getIsReady()){
                this.disable();
                ExecutionBlock __sourcesUpdated = new ExecutionBlock() {
                    @Override
                	public void invoke() {
                        onSourcesUpdated(true);
                	}
                };
                firstSource.registerForUpdate(__sourcesUpdated);
            } else {
                // Already ready: the view is filled in synchronously with callback false, so
                // onSizeDirtied is not raised here.
                onSourcesUpdated(false);
            }
        }
    }
    private void onSourcesUpdated(boolean callback){
        if (_sources == null || _sources.size() == 0){
            return;
        }

        // guards against re-entry while the update is being applied
        if (_isInSourcesUpdated)
        {
            return;
        }

        _isInSourcesUpdated = true;
        try
        {
                EMCardDataSourceItem firstSource = (EMCardDataSourceItem) _sources.get(0);
                // Icon and title are read again from the current first source, because the
                // callback can run after setSources has swapped the list.
                _iconDataSource.setIcon(null, firstSource.getIcon(), null);
                _lblDataSource.setText(firstSource.getTitle());
                _isReady = firstSource.getIsReady();
                if (_isReady)
                {
                    this.enable();

                }
            // The size change is triggered even when the source is still not ready, since its icon
            // and title may have changed.
            this.triggerSizeChanged();
            if (callback && this.onSizeDirtied != null){
                this.onSizeDirtied.invoke();

            }
        }
        finally
        {
            // Clears the guard even when an update throws, so later updates are not blocked.
            _isInSourcesUpdated = false;
        }
    }

    public boolean getIsReady(){
        return _isReady;
    }

    public void calculateSizeToFit() {
        calculateSizeToFit(0);
    }
    /**
     * A width of 0 means unconstrained, and the title label is sized with 0. Otherwise the title
     * gets what the fixed parts leave, clamped at 0. Example: width 200 with fixed parts totalling
     * 97 leaves 103 for the title.
     */
    public void calculateSizeToFit(int width) {
        super.calculateSizeToFit();
        lblSources.calculateSizeToFit();
        CPTheme t = this.getCurrentTheme();
        int size = this.getCurrentTheme().getTinyIconSize();
        // Fixed part: details label plus two 10-paddings, one 5-padding and the divider border.
        // Example: label 50, paddings 10 and 5, border 1 gives 76; an icon of 16 adds 16, and the
        // title's extra 5-padding brings it to 97.
        int w = lblSources.getCalculatedWidth() +
                t.getPadding10() +
                t.getPadding10() + t.getPadding5() + t.getBorderWidth1();
        if (_iconDataSource != null)
        {

            _iconDataSource.calculateSizeToFit();
            w += size;
        }
        if (_lblDataSource != null)
        {
            w += t.getPadding5();
            int actualW = 0;
            if (width != 0){
                actualW = Math.max(0, width - w);
            }
            _lblDataSource.calculateSizeToFit(actualW);
        }
    }
    public int getCalculatedWidth() {
        CPTheme t = this.getCurrentTheme();
        int size = this.getCurrentTheme().getTinyIconSize();
        // Same fixed part as calculateSizeToFit, plus the title label's calculated width once that
        // label exists.
        int w = lblSources.getCalculatedWidth() +
                t.getPadding10() +
                t.getPadding10() + t.getPadding5() + t.getBorderWidth1();
        if (_iconDataSource != null)
        {
            w += size;
        }
        if (_lblDataSource != null)
        {
            w += _lblDataSource.getCalculatedWidth();
            w += t.getPadding5();

        }
        return w;
    }
    public int getCalculatedHeight()
    {
        CPTheme t = this.getCurrentTheme();
        int size = this.getCurrentTheme().getTinyIconSize();
        int calcHeight = lblSources.getCalculatedHeight();
        // Height is the tallest of the details label, the icon size (only once the icon exists)
        // and the title, plus two 5-paddings. Example: 14, 16 and 15 give 16 + 10 = 26.
        int height = calcHeight;
        if (_iconDataSource != null)
        {
            if (size > calcHeight)
            {
                height = size;
            }
        }
        if (_lblDataSource != null){
            if (height < _lblDataSource.getCalculatedHeight()){
                height = _lblDataSource.getCalculatedHeight();
            }
        }
        height += t.getPadding5() + t.getPadding5();
        // Querying the height also applies the corner radius for that height to this view.
        t.applyCornerRadiusToButton(this, height);
        return height;
    }
    protected void handleClick(int x, int y){
        super.handleClick(x, y);
        // Opens a popup only when sources exist and no popup from this view is currently open (id
        // null or empty).
        if (_sources != null && _sources.size() > 0 && CPStringUtility.isNullOrEmpty(_currentSourcesPopupId)){
            EMChatMessage msg = EMChatLog.resolveMessage(getContextId(), this.getMessageId());
            int width = this.getCurrentTheme().getNarrowDialogWidth();
            int height = this.getCurrentTheme().getNarrowDialogHeight();
            // The popup gets a new list holding only the first source, not the whole list.
            ArrayList sources = new ArrayList();
            sources.add(_sources.get(0));
            EMChatMessageSourcesPopupView view = new EMChatMessageSourcesPopupView(getContextId(), sources,msg.getText(), msg.getRichTextBlocks(),
                    msg.getDetailedText(), msg.getDetailedRichTextBlocks());

            _currentSourcesPopupId = CPPopupManager.showModalDialogWithView(EMUtility.rootView(getContextId()),  
                    view, NativeEMLocalizeUtil.localize(EMLocalizationKeys.responseSource), 
                    EMIcons.icons().getInformationIcon(), null, true, false, false, width, height);


            final EMChatMessageSourcesView thisBlock = this;

            // Clears the stored id when the popup closes, so a later click can open a new one.
            ExecutionBlock __onRemoveFromRootView = new ExecutionBlock() {
                @Override
                public void invoke() {
                    thisBlock._currentSourcesPopupId = null;
                }
            };
            CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(_currentSourcesPopupId, __onRemoveFromRootView);
        }
    }
    public void sizeChanged(int w, int h){
        super.sizeChanged(w, h);
        CPTheme t = this.getCurrentTheme();
        int x = t.getPadding10();
        int calcH = lblSources.getCalculatedHeight();
        int calcW = lblSources.getCalculatedWidth();
        if (_iconDataSource != null){
            int size = this.getCurrentTheme().getTinyIconSize();
            
            // Children are placed left to right from a 10-padding, each vertically centred in the
            // height h.
            this.measureView(_iconDataSource, x, h /2 - size  / 2, size, size);
            x += size;
            int dw = _lblDataSource.getCalculatedWidth();
            int dh = _lblDataSource.getCalculatedHeight();

            // The title gets what remains after the icon, details label, a 10-padding and the
            // border, clamped at 0. _lblDataSource is non-null here because it is created together
            // with the icon.
            _lblDataSourceWidth = Math.max(0, w - (x + calcW + t.getPadding10() + t.getBorderWidth1()));
            this.measureView(_lblDataSource, x, h / 2 - dh / 2, _lblDataSourceWidth, dh);
            // Advances by the smaller of the natural and the allotted width, so a short title does
            // not leave a gap before the divider.
            x += Math.min(dw, _lblDataSourceWidth);
        }

        // The divider sits between two 5-paddings and has the details label's height.
        x += t.getPadding5();
        this.measureView(_sep,x, h /2 - calcH / 2,t.getBorderWidth1(), calcH);

        x += t.getPadding5();
        this.measureView(lblSources,x,h /2-calcH  / 2,calcW,calcH);
    }
    private void unloadSources(){
        if (_sources != null && _sources.size() > 0){
            // Each item is unloaded, not just the first one that is displayed.
            for (int i = 0; i < _sources.size(); i++){
                EMCardDataSourceItem item = (EMCardDataSourceItem)_sources.get(i);
                item.unload();
            }
        }
    }
    public void unload(){
        super.unload();
        unloadSources();

        // An open popup is closed when the view is unloaded.
        if (_currentSourcesPopupId != null){
            CPPopupManager.manager(getContextId()).closePopup(_currentSourcesPopupId, false);
        }
    }
    protected boolean getSupportsTooltips(){
        if (_lblDataSource != null){

            // Tooltips are enabled when the title's natural width exceeds the width it was given,
            // meaning it is clipped on screen.
            if (_lblDataSource.getCalculatedWidth() >
                    _lblDataSourceWidth)  {
                return true;
            }
        }
        return super.getSupportsTooltips();
    }
    protected CPViewBase resolveTooltipContent() {
        if (_lblDataSource != null){
            String text = _lblDataSource.getTextValue();
            // The tooltip shows the full title text.
            return new CPLabelTooltip(getContextId(), text, null, _toolTipColor);
        }
        return super.resolveTooltipContent();
    }
}
