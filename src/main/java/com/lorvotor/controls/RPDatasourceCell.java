/*
 * A grid item cell that shows a data source. It has a main icon, a small provider icon beside the
 * subtitle, an optional overflow button and an optional bordered action button on the right.
 * dataSet applies an RPDatasourceCellDataBase to the icons, labels, overflow behaviour and enabled
 * state. layoutIcon and layoutCenterContentArea then place the icon, the action button and the
 * provider icon. The labels are narrowed so they do not overlap the action button or the provider
 * icon.
 */
package com.lorvotor.controls;

public class RPDatasourceCell extends CPGridViewItemIconCell {
    
    /**
     * The default overflow action opens a popup anchored on the overflow button; dataSet replaces
     * it when the data supplies its own block. With a null arg, no data is applied until later.
     */
    public RPDatasourceCell(String key, RPDatasourceCellDataBase arg) {
        super(CPTheme.itemGuideStyleLarge, key);

        overflowClickedAction = new ObjectBlock(){
            public void invoke(Object arg) {
                showPopup(getOverFlowButton());
            }
        };
        setOverflowVisiblity(true);
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        setCornerRadius(0);
        _providerIcon = new PathIconView();
        _providerIcon.outlineOnly = false;
        _providerIcon.setIntColor(ThemeManager.theme().getForegroundColor().getColor());
        addView(_providerIcon);
        setCustomLeftEdgePadding(ThemeManager.theme().getPadding15());
        setProviderIconSize(NativeUIUtility.utility().densify(20));
        
        if (arg != null) {
            setData(arg);
            dataSet();
        }
    }

    /**
     * contextId is assigned only after the delegated constructor has already run dataSet.
     */
    public RPDatasourceCell(String contextId, String key, RPDatasourceCellDataBase arg) {
        this(key, arg);
        _contextId = contextId;
    }
        

    PathIconView _providerIcon;
    CPIconLabelButton _actionButton;
    /**
     * One shared state object means that a repeated createActionButton call swaps the action seen
     * by the existing click handler instead of adding another handler.
     */
    private final CreateActionButtonState _actionButtonState = new CreateActionButtonState();
    
    protected CPIconLabelButton setActionButton(CPIconLabelButton value) {
        _actionButton = value;
        return value;
    }
    
    protected CPIconLabelButton getActionButton() {
        return _actionButton;
    }

    class CreateActionButtonState {
        public ExecutionBlock action;
    }
    /**
     * Builds the button lazily on the first call. Later calls only update the text and, when icon
     * is non-null, the icon; a null icon keeps the previous one.
     */
    public void createActionButton(PathIcon icon, String text, ExecutionBlock arg) {
        final CreateActionButtonState state = _actionButtonState;
        state.action = arg;
        if (_actionButton == null) {
            
            _actionButton = new CPIconLabelButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.BORDERED);
            addView(_actionButton);
            _actionButton.addClickHandler(new PointExecutionBlock(){

                public void invoke(int x, int y) {
                    if (state.action != null) {
                        state.action.invoke();
                    }
                }
            });
        }
        _actionButton.setText(text);
        if (icon != null) {
            _actionButton.setIcon(icon);
        }
    }
    public void createActionButton(String text, ExecutionBlock arg) {
        createActionButton(null, text, arg);
    }

    /**
     * A programmatic click also runs the overflow action, opening the popup or the data's own
     * overflow block.
     */
    public void triggerClick() {
        super.triggerClick();
        if (overflowClickedAction != null) {
            overflowClickedAction.invoke(null);
        }
    }
    
    /**
     * The provider icon is hidden unless both a subtitle icon and subtitle text exist. The
     * overflow button shows only when an overflow icon is given. If the data has no overflow
     * block, the previous overflowClickedAction stays in place.
     */
    protected void dataSet() {
        class DataSetState {
            public RPDatasourceCellDataBase _cellData;
        }
        final DataSetState state = new DataSetState();
        super.dataSet();
        

        
        // getData must hold an RPDatasourceCellDataBase, or this cast throws.
        state._cellData = (RPDatasourceCellDataBase) getData();
        setIcon(state._cellData.getIcon());
        _providerIcon.setIcon(state._cellData.getSubTitleIcon());
        _providerIcon.setIsHidden( state._cellData.getSubTitleIcon() == null ||  state._cellData.getSubTitleText() == null);
        setOverflowVisiblity(state._cellData.getOverflowIcon() != null);
        setOverflowIcon(state._cellData.getOverflowIcon());
        getOverFlowButton().setIsFocusable(false);
        
        if (state._cellData.getOverflowClickedBlock() != null) {
            overflowClickedAction = new ObjectBlock(){

                public void invoke(Object arg) {
                    state._cellData.getOverflowClickedBlock().invoke();
                }
                
            };
            
        }
        
        
        // Non-highlightable cells are disabled but keep full opacity, so they look normal while
        // ignoring input.
        if (!state._cellData.getCanHighlight()) {
            disable();
            setIgnoreDisabledOpacity(true);
        }
        else {
            enable();
            setIgnoreDisabledOpacity(false);
        }
         
        getTextLabel().setText(state._cellData.getTitleText());
        getSubTextLabel().setText(state._cellData.getSubTitleText());
        
        DatasourceUIMetadata.adjustIconView(getIconView(), state._cellData.getDarkIcon() );
        DatasourceUIMetadata.adjustIconView(_providerIcon, state._cellData.getSubTitleDarkIcon() );
        
        _providerIcon.render(false);
        getIconView().render(false);
        
    }
    
    /**
     * Lays out only the view at viewIndex, centring an icon of actualSize on the centre of the
     * guide-sized slot. For example, guide size 40 overridden to 24 gives finalSize 20 and
     * innerSize 12. The icon is then 24 by 24 at x = currentWidth + 8 and y = height / 2 - 12.
     * Returns true only when it laid the view out.
     */
    protected boolean layoutIcon(CPViewBase view, int viewIndex, int currentIndex, int currentWidth, CPItemLayoutGuide layoutGuide) {
        if (currentIndex == viewIndex && view != null) {

            CPButtonLayoutGuide svLayoutGuide = resolveButtonGuide(layoutGuide);
            
            int actualSize = svLayoutGuide.getSize();
            
            if (getOverrideDataSourceIconSize()) {
                actualSize = getDataSourceIconSize();
            }
            
            int finalSize = svLayoutGuide.getSize() / 2;
            int innerSize = actualSize / 2;
            
            getContentContainer().measureView(view, (currentWidth + finalSize) - innerSize, (getCurrentHeight() / 2) - innerSize, actualSize, actualSize, resolveOpacity(getIconRestOpacity(), true));
            return true;
        }
        return false;
    }
    
    private int _providerIconSize;
    protected int setProviderIconSize(int value) {
        _providerIconSize = value;
        return value;
    }
    protected int getProviderIconSize() {
        return _providerIconSize;
    }
    
    private int _dataSourceIconSize;
    protected int setDataSourceIconSize(int value) {
        _dataSourceIconSize = value;
        return value;
    }
    protected int getDataSourceIconSize() {
        return _dataSourceIconSize;
    }
    
    private boolean _overrideDataSourceIconSize;
    protected boolean setOverrideDataSourceIconSize(boolean value) {
        _overrideDataSourceIconSize = value;
        return value;
    }
    protected boolean getOverrideDataSourceIconSize() {
        return _overrideDataSourceIconSize;
    }
    
    protected void layoutCenterContentArea(int currentX, int currentY, int currentWidth, CPItemLayoutGuide layoutGuide) {
        super.layoutCenterContentArea(currentX, currentY, currentWidth, layoutGuide);
        int buttonWidth = 0;
        if (_actionButton != null) {
            _actionButton.calculateSizeToFit();
            buttonWidth = _actionButton.getCalculatedWidth();
            int buttonHeight = _actionButton.getCalculatedHeight();
            // The button sits padding20 from the right edge at the top. Its width plus padding10
            // is then taken off the title and, further down, off the subtitle.
            measureView(_actionButton, getCurrentWidth() - ThemeManager.theme().getPadding20() - buttonWidth, 0, buttonWidth, buttonHeight);
            buttonWidth += ThemeManager.theme().getPadding10();
            measureView(this.getTextLabel(), getTextLabel().getCurrentX(), getTextLabel().getCurrentY(), getTextLabel().getCurrentWidth() - buttonWidth , getTextLabel().getCurrentHeight());
        }
        
        // The icon is a square of densified 20 at the subtitle's origin. The subtitle moves right
        // by the icon plus padding5 and is centred against the icon; for example, px 20 and sh 16
        // shift it down by 2.
        if (_providerIcon.getIsHidden() == false  && !CPStringUtility.isNullOrEmpty(getSubTextLabel().getText())) {
            int px = NativeUIUtility.utility().densify(20);
            int sx = getSubTextLabel().getCurrentX();
            int sy = getSubTextLabel().getCurrentY();
            int sh = getSubTextLabel().getCurrentHeight();
            int userOffset = px + ThemeManager.theme().getPadding5();
            measureView(_providerIcon, sx, sy, px, px, 1);
            measureView(getSubTextLabel(), sx + userOffset, sy + (px - sh) / 2, getSubTextLabel().getCurrentWidth() - userOffset - buttonWidth, sh, resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
        }
    }
 
}
