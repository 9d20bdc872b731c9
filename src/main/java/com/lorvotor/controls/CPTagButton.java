/*
 * Wraps a CPTagView in a minimal-style icon-label button. Both constructors call setupLabel, which
 * sets a white foreground, turns off the highlight background, adds the tag view and fixes the
 * rest opacity at 1. The text, color and hole icon setters pass straight to the tag view,
 * layoutButton stretches it over the whole button, and focus styling draws or clears the tag's
 * border.
 */
package com.lorvotor.controls;

public class CPTagButton extends CPIconLabelButton
{
	public CPTagButton(String contextId,String sizingGuide)
	{
    	super(contextId, sizingGuide, CPIconButtonStyle.MINIMAL);
    	
		setupLabel();
    }

	public CPTagButton(String contextId,String sizingGuide,boolean supportsDropDn)
	{
    	super(contextId, sizingGuide, CPIconButtonStyle.MINIMAL, supportsDropDn);
        
    	setupLabel();
    }

    protected int getDefaultForegroundColor()
    {
    	// All four channels are 255, so the foreground is opaque white.
    	return ColorUtility.createNativeColor(255, 255, 255, 255);
    }

    protected void setupLabel()
    {
        setColor(getDefaultForegroundColor());
        
        turnOffHilightBackgroundView();

        addView(_tagView = resolveTagView());

        setRestOpacity(1.0);
    }

    CPTagView _tagView;

    /**
     * Called from the constructor through setupLabel, so an override runs before the subclass's
     * own field initializers.
     */
    protected CPTagView resolveTagView()
    {
    	return new CPTagView(getContextId(),getSizingGuide().getName());
    }

    protected CPTagView getTagView()
    {
        return _tagView;
    }
    public void setHoleIcon(PathIcon holeIcon)
    {
        _tagView.setHoleIcon(holeIcon);
    }

    public void setTagText(String text)
    {
    	_tagView.setText(text);
    }

    public void setTagColor(CPThemeColor color,int textColor)
    {
    	_tagView.setTagColor(color,textColor);
    }
    
    protected double getTagOpacity()
    {
    	return 1.0;
    }

	protected void layoutButton(int width,int height)
    {
    	measureView(_tagView, 0, 0, width, height);
    }

    protected void applyFocusStyling()
    {
        super.applyFocusStyling();

        // On focus, the tag pill gets a border in the theme accent color, sized by the focus
        // border width.
        _tagView.setBorderStyle(getFocusBorderWidth(), getCurrentTheme().getAccentColor().getNative());
    }

    protected void clearFocusStyling()
    {
        super.clearFocusStyling();

        // Zero width and the clear color remove the focus border again.
        _tagView.setBorderStyle(0, CPTheme.clearColor().getNative());
    }
}
