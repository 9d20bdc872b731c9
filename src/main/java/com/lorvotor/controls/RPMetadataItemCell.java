/*
 * Radio-button grid cell whose overflow button serves as a preview action. The constructor stores
 * the preview handler so usePreviewAction can reinstate it. setActionAndIcon swaps in any other
 * block and icon, and clicks reach that block through previewButtonClicked along with the cell's
 * data.
 */
package com.lorvotor.controls;

public class RPMetadataItemCell extends RPGridViewRadioButtonCell {


	ObjectBlock _actualPreviewBlock;
	ObjectBlock _action;


    public RPMetadataItemCell(String identifier, ObjectBlock previewTapHandler) 
    {
        super(identifier);
        checkBoxBeforeOverflow = true;

        this.setOverflowVisiblity(true);
        this._actualPreviewBlock = previewTapHandler;
        this.usePreviewAction();
    }

    public void usePreviewAction()
    {
        this.setActionAndIcon(
        		this._actualPreviewBlock, 
        		EMIcons.icons().getDataPreviewIcon(), 
        		NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipPreviewData));
    }

    /**
     * A null block disables the overflow button and edit mode but keeps full opacity and a
     * clickable cursor. overflowClickedAction is left as it was, and previewButtonClicked ignores
     * clicks while _action is null.
     */
    public void setActionAndIcon(ObjectBlock isPreview, PathIcon overflowIcon, String toolTip)
    {
    	
        if (isPreview != null)
        {
            this.getOverFlowButton().enable();
            this.getOverFlowButton().setTooltip(toolTip, null);

            // The handler reads _action at click time, so later setActionAndIcon calls take effect
            // without rebuilding it.
            overflowClickedAction = new ObjectBlock() {

				@Override
				public void invoke(Object arg) {
					previewButtonClicked();
				}
        		
        	};
 
            
            

        }
        else
        {
            this.setEditMode( CPGridViewCheckBoxEditMode.NONE );
            this.getOverFlowButton().disable();
            this.getOverFlowButton().setIgnoreDisabledOpacity(true);
            this.getOverFlowButton().setCursor(CPCursors.CLICKABLE);

        }

        this.setOverflowIcon( overflowIcon);
        this._action = isPreview;
        this.getOverFlowButton().update();
    }

    @Override
    protected void updateInteractionStates(boolean hovered, boolean touchDown) 
    {
        super.updateInteractionStates(hovered, touchDown);
        if (this.getOverFlowButton().isDisabled())
        {
            //Even though the button is disabled, we still want any user
            //interaction to effect it so we will inform it of our interactionStates
        	
            this.getOverFlowButton().forceInteractionState(hovered, touchDown);
        }
    }

    // Gets whether this cell needs to look indented.
    
    public boolean getHasIndentContent() 
    {
        return this.getIndent();
    }


    public int getIndentLevel() 
    {
        // Always 0; indentation is reported only through getHasIndentContent.
        return 0;
    }

    private void previewButtonClicked()
    {
        if (this._action != null)
            this._action.invoke(this.getData());
    }
}
