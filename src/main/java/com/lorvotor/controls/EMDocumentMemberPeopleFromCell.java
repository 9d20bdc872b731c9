/*
 * A drop-down cell whose right button is a team icon button, placed at the right edge with its
 * width capped.
 */
package com.lorvotor.controls;

public class EMDocumentMemberPeopleFromCell extends CPGridViewItemDropDownCell {
	
	public EMDocumentMemberPeopleFromCell(String contextId, String text, String sizingGuideString)
	{
		super(contextId, text, sizingGuideString);
	}

	@Override
	protected CPIconLabelButton createRightButton()
	{
		// The button takes the name of the button guide in this cell's sizing guide.
		String buttonGuideString = getSizingGuide().getButtonGuide().getName();
		return new EMTeamIconButton(getContextId(), buttonGuideString);
	}
	
	protected int textLabelAreaChanged(int xIndentation, int startY, int availableWidth, int availableHeight)
    {
        getRightButton().calculateSizeToFit();

        // The button is sized to fit and then capped at 200 densified units.
        int buttonWidth = Math.min(NativeUIUtility.utility().densify(200), getRightButton().getCalculatedWidth());
        int buttonHeight = getRightButton().getCalculatedHeight();

        int spacer = getCurrentTheme().getPadding10();

        // The button sits flush right and is centred vertically; for example, an available width
        // of 300, a button of 100 and a spacer of 10 leave 180 for the label.
        getContentContainer().measureView(getRightButton(), xIndentation + (availableWidth - buttonWidth), (getCurrentHeight() / 2) - (buttonHeight / 2), buttonWidth, buttonHeight, resolveOpacity(getResolveRightButtonOpacity(), false));
        
        // Make sure and return a width minus spacer width.
        return (availableWidth - ((spacer * 2) + buttonWidth));
    }
}
