/*
 * Base for settings cells that show one property of a workspace document with a drop-down button
 * on the right. The constructor stores the document and change callback, styles the cell, then
 * runs updateUI and setupSubViews in that order. Subclasses supply the title and may supply button
 * text, icon, colour and the edit rule. After a change, updateWorkspaceDoc reapplies them, resizes
 * the cell and fires the callback.
 */
package com.lorvotor.controls;

/** @hide */
public abstract class EMTeamSettingsCellBase extends CPGridViewItemDropDownCell
{
    public EMTeamSettingsCellBase(String itemStyle, String docIdWithSuffix, ExecutionBlock callback, String identifier)
    {
        // Looks the document up by its suffixed id, casts it to a workspace, and then delegates to
        // the main constructor.
        this(itemStyle, (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(docIdWithSuffix), callback, identifier);
    }

    public EMTeamSettingsCellBase(String itemStyle, EMWorkspaceBase workspaceDoc, ExecutionBlock callback, String identifier)
    {
        super(itemStyle, identifier);

        _workspaceDoc = workspaceDoc;
        _callback = callback;
        setCornerRadius(0);
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        // This runs subclass overrides before the subclass constructor body, so those overrides
        // must not rely on fields that the subclass sets itself.
        updateUI(this.getWorkspaceDoc());
        setupSubViews();
    }

    abstract protected String getTitle();

    protected void setupSubViews()
    {
    }

    protected void updateUI(EMWorkspaceBase workspaceDoc)
    {
        this.getTextLabel().setText(getTitle());

        // Update right button
        this.setButtonText(this.resolveButtonTitle());
        this.setButtonIcon(this.resolveButtonIcon());
        this.setIsEditable(getCanEditCell());
        int iconColor = this.resolveButtonIconColor();
        // Zero means no colour was given, so the button keeps its default colour.
        if (iconColor != 0)
        {
            this.getRightButton().setColor(ColorUtility.convertToNative(iconColor));
        }

        if (getIsEditable())
        {
            this.enable();
        }
        else
        {
            this.disable();
            // A disabled cell keeps full opacity instead of looking faded.
            this.setIgnoreDisabledOpacity(true);
        }
    }

    protected boolean getCanEditCell()
    {
        return EMUserFileManager.canAdmin(getWorkspaceDoc());
    }

    protected void updateWorkspaceDoc()
    {
        updateUI(getWorkspaceDoc());
        this.triggerSizeChanged();
        
        if (_callback != null)
        {
            _callback.invoke();
        }
    }
    
    protected EMWorkspaceBase getWorkspaceDoc()
    {
        return _workspaceDoc;
    }
    
    protected PathIcon resolveButtonIcon()
    {
        return null;
    }
    
    protected int resolveButtonIconColor()
    {
        return 0;
    }
    
    protected String resolveButtonTitle()
    {
        return null;
    }
    
    @Override
    public boolean canBeRecycled()
    {
        return false;
    }
    
    EMWorkspaceBase _workspaceDoc;
    ExecutionBlock _callback;
}
