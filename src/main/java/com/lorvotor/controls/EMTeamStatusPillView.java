/*
 * A pill view that shows a team or workspace status. setStatus first resets the pill to defaults,
 * then either colors it from the status's color set, or applies a "none" style shaped by five
 * flags. The static showStatusPicker builds a popup list of one such pill per status, marks the
 * current one and forwards the chosen key to a caller block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTeamStatusPillView extends CPIIconLabelPillButton
{
	public EMTeamStatusPillView(String buttonSizeGuide)
	{
		super(buttonSizeGuide);
	}

	public EMTeamStatusPillView(String buttonSizeGuide, boolean supportsDropDn)
	{
		super(buttonSizeGuide, supportsDropDn);
	}
	
	@Override
	protected void setupPill()
	{
		super.setupPill();
		
        // The pill is fully opaque at rest
		setRestOpacity(1d);
	}		
	
	
    private boolean _onlyShowNoneStateOnHover;
    /**
     * Each flag setter stores the value and returns it. A flag only takes effect on the next
     * setStatus call.
     */
    public boolean setOnlyShowNoneStateOnHover(boolean value)
    {
        _onlyShowNoneStateOnHover = value;
        return _onlyShowNoneStateOnHover;
    }

    public boolean getOnlyShowNoneStateOnHover()
    {
        return _onlyShowNoneStateOnHover;
    }
    
    private boolean _alwaysHideNoneState;
    public boolean setAlwaysHideNoneState(boolean value)
    {
        _alwaysHideNoneState = value;
        return _alwaysHideNoneState;
    }
    
    public boolean getAlwaysHideNoneState()
    {
        return _alwaysHideNoneState;
    }
    
    private boolean _noneStateOverridesDefaultFont;
    public boolean setNoneStateOverridesDefaultFont(boolean value)
    {
        _noneStateOverridesDefaultFont = value;
        return _noneStateOverridesDefaultFont;
    }

    public boolean getNoneStateOverridesDefaultFont()
    {
        return _noneStateOverridesDefaultFont;
    }    
    
    private boolean _useAlternateNoneStateText;
    public boolean setUseAlternateNoneStateText(boolean value)
    {
        _useAlternateNoneStateText = value;
        return _useAlternateNoneStateText;
    }

    public boolean getUseAlternateNoneStateText()
    {
        return _useAlternateNoneStateText;
    }
    
    private boolean _hideDropDownButtonInNoneState;
    public boolean setHideDropDownButtonInNoneState(boolean value)
    {
        _hideDropDownButtonInNoneState = value;
        return _hideDropDownButtonInNoneState;
    }
    
    public boolean getHideDropDownButtonInNoneState()
    {
        return _hideDropDownButtonInNoneState;
    }
    
    @Override
    protected int getAdditionalDropDownIndicatorSpacing()
    {
        // The base class spacing applies only when the drop-down is hidden in the none state.
        // Otherwise this pill adds no extra spacing.
        if(getHideDropDownButtonInNoneState() == true)
        {
            return super.getAdditionalDropDownIndicatorSpacing();
        }
        else
        {
            return 0;
        }
    }
    
    public void setStatus(String key)
    {
        // The text, opacity, drop-down, paddings and font are all reset first, so that styling
        // from the previous status does not carry over when the pill is reused.
        setText(EMTeam.titleForStatus(key));
        
        setRestOpacity(1d);
        
        hideDropDownButton();
        setDefaultPaddings();
        setDefaultFont();
        
        if(key.equals(EMTeam.workspaceStatus_None))
        {
            setPillColor(CPTheme.clearColor());
            setOverrideLabelColor(ThemeManager.theme().getForegroundColor());
            setColor(ThemeManager.theme().getForegroundColor().getNative());
            setRestOpacity(ThemeManager.theme().getRestOpacity());
            // The none pill is hidden only when the always-hide flag is set. The other branch
            // always unhides it.
            setIsHidden(getAlwaysHideNoneState());
            
            if(getUseAlternateNoneStateText())
            {
                // The alternate text replaces the status title with a localized "set status"
                // prompt. The drop-down is shown unless it is meant to stay hidden in the none
                // state.
                setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.setStatus));
                
                if(getHideDropDownButtonInNoneState() == false)
                {
                    showDropDownButton();
                }                
            }            
            
            if(getUseAlternateNoneStateText() || getNoneStateOverridesDefaultFont())
            {
                // Passing -1 for both padding overrides, together with the regular font, is
                // applied for the alternate text or the font flag.
                setOverrideIconLabelPadding(-1);
                setOverrideLabelEdgePadding(-1);
                setFont(ThemeManager.theme().getRegularFont());
            }
            
            if(getOnlyShowNoneStateOnHover())
            {
                // This runs after the theme rest opacity was set, so the hover-only flag wins and
                // the pill is invisible at rest.
                setRestOpacity(0d);
            }     
        }
        else
        {
            setIsHidden(false);
            CPThemeColorSet colorSet = EMTeam.colorForStatus(key);
            setPillColor(colorSet);
            setColor(getDefaultForegroundColor());
            setOverrideLabelColor(colorSet.getForeground());            
        }
    }

    @Override
    public void disable()
    {
        super.disable();
        // A disabled pill keeps its normal opacity and clickable cursor, and does not look dimmed.
        setIgnoreDisabledOpacity(true);
        setCursor(CPCursors.CLICKABLE);
    }
    
    /**
     * Returns the popup id from CPPopupManager. The list always has five items in a fixed order,
     * starting with None.
     */
    public static String showStatusPicker(CPViewBase anchor, CPViewBase parentView, EMWorkspaceBase workspace, final StringBlock returnBlock)
    {
        CancellableObjectBlock selectionBlock = new CancellableObjectBlock()
        {
            public boolean invoke(Object o)
            {
                updateTeam((String)o, returnBlock);
                // The selection is passed straight to returnBlock, which may be null.
                return true;
            }
        };
        
        String status = workspace.getStatus();
        
        ArrayList<CPPopupListItemBase> popupItems = new ArrayList<CPPopupListItemBase>();
        popupItems.add(createWorkspaceStatusPopupItem(EMTeam.workspaceStatus_None, selectionBlock, status));
        
        popupItems.add(createWorkspaceStatusPopupItem(EMTeam.workspaceStatus_OnTarget, selectionBlock, status));
        popupItems.add(createWorkspaceStatusPopupItem(EMTeam.workspaceStatus_AtRisk, selectionBlock, status));
        popupItems.add(createWorkspaceStatusPopupItem(EMTeam.workspaceStatus_Danger, selectionBlock, status));
        popupItems.add(createWorkspaceStatusPopupItem(EMTeam.workspaceStatus_Completed, selectionBlock, status));

        String id = CPPopupManager.showList(anchor, parentView, popupItems, CPPopupPosition.AUTO, null, null);
        return id;
    }
    
    private static void updateTeam(String key, StringBlock returnBlock)
    {
        if(returnBlock != null)
        {
            returnBlock.invoke(key);
        }        
    }
    
    private static CPPopupListItemBase createWorkspaceStatusPopupItem(String key, CancellableObjectBlock selectionBlock, String selectedKey)
    {
        // Each item gets a new pill with all flags at their defaults, so the None item shows its
        // plain status title.
        EMTeamStatusPillView pill = new EMTeamStatusPillView(ThemeManager.theme().getPopupListSizingGuide().getButtonStyleName());
        pill.setStatus(key);
        
        CPPopupListButtonItem buttonItem = new CPPopupListButtonItem(pill, key, selectionBlock);
        // Only the item whose key equals the workspace's current status is marked selected.
        if(CPStringUtility.areStringsEqual(selectedKey, key))
        {
            buttonItem.isSelected = true;
        }

        buttonItem.selectionMode = CPPopupListItemSelectionMode.RADIAL;
        return buttonItem;
    }
}
