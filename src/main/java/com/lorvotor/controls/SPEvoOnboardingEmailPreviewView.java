/*
 * Draws a static mock-up of an onboarding email: a card with a branding label at the top, a title
 * built from the department name, a recipient line, a message combining the user name and
 * department, a disabled accent button, two rounded bars and an icon centred over the bottom edge.
 * The constructor creates and styles every child once and copies the user name from the user file.
 * setText stores the address and triggers a relayout. All text substitution and positioning happen
 * in sizeChanged, which stacks the children downward with a running y, so each block's position
 * depends on the heights of the blocks above it.
 */
package com.lorvotor.controls;

public class SPEvoOnboardingEmailPreviewView extends CPView
{
	public SPEvoOnboardingEmailPreviewView(String contextId, EMOnboardingInfo info)
    {
        super(contextId);
        _info = info;

        CPTheme t = getCurrentTheme();
        // The user file is used only to copy its name into _userName once; later layout passes
        // read that copy, not the file.
        EMUserFile userFile = EMUserFileManager.getUserFile(contextId);
		
		setBackgroundColor(t.getAppBackgroundColor().getNative());
		setCornerRadius(t.getItemCornerRadius());
        addShadow(t.getForegroundColorOverMainAtDisabled().getColor(), 4, 12);
		
        _backgroundView = new CPView(contextId);
        _backgroundView.setBackgroundColor(t.getItemBackgroundColor().getNative());
        _backgroundView.setBorderColor(t.getAppBackgroundColor().getNative());
        _backgroundView.setBorderWidth(t.getBorderWidth1());
        _backgroundView.setCornerRadius(t.getSmallCornerRadius());
        this.addView(_backgroundView);

        _brandingSlingshot = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
        _brandingSlingshot.setIcon(EMIcons.icons().getSlingshotLogoColorIcon());
        _brandingSlingshot.setText(NativeEMLocalizeUtil.localize("Slingshot"));
		_brandingSlingshot.setColor(t.getForegroundColor().getNative());
		_brandingSlingshot.setFont(t.getBoldFont());
		_brandingSlingshot.setOverrideFontSize(t.getFontSizeBody());
		_brandingSlingshot.setRestOpacity(1.0);
		_brandingSlingshot.setOverrideLabelOpacity(1);
        // Disabling makes the branding a non-clickable label, and setIgnoreDisabledOpacity keeps
        // the disabled state from changing how it is drawn.
        _brandingSlingshot.disable();
        _brandingSlingshot.setIgnoreDisabledOpacity(true);
        this.addView(_brandingSlingshot);

        _brandingIG = new PathIconView(contextId);
        _brandingIG.setIcon(UIPathIcons.icons().getIgSquareIcon());
        _brandingIG.outlineOnly = false;
        this.addView(_brandingIG);

        _title = new CPLabel(contextId);
        _title.setTextWrapping(true);
        _title.setFont(t.getFontSizeH4(), t.getBoldFont());
        _title.setTextColor(t.getForegroundColor().getNative());
        this.addView(_title);

        _email = new CPLabel(contextId);
        _email.setTextWrapping(true);
        _email.setFont(t.getFontSizeSubSecondary(), t.getRegularFont());
        _email.setTextColor(t.getForegroundColorOverMainAtDisabled().getNative());
        this.addView(_email);
                
        _userName = userFile.getName();

        _message = new CPLabel(contextId);
        _message.setTextWrapping(true);
        _message.setFont(t.getFontSizeSubSecondary(), t.getRegularFont());
        _message.setTextColor(t.getForegroundColorOverMainAtDisabled().getNative());
        this.addView(_message);

        _acceptButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        _acceptButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingEmailAcceptButtonText));
        _acceptButton.setFont(t.getMediumFont());
        _acceptButton.setOverrideFontSize(t.getFontSizeSubSecondary());
        // The same disable pattern as the branding: the button appears in the preview but cannot
        // be pressed.
        _acceptButton.disable();
        _acceptButton.setIgnoreDisabledOpacity(true);
        this.addView(_acceptButton);

        // These two translucent views get their rounded bar shape and size only in sizeChanged,
        // below the accept button.
        _blur1 = new CPView(contextId);
        _blur1.setBackgroundColor(t.getForegroundColorWithAlpha(0.1).getNative());
        this.addView(_blur1);

        _blur2 = new CPView(contextId);
        _blur2.setBackgroundColor(t.getForegroundColorWithAlpha(0.1).getNative());
        this.addView(_blur2);
    }

    /**
     * Null until setText is called; while it is blank, the email label is never given text.
     */
    String _emailAddress;
    EMOnboardingInfo _info;
    CPView _backgroundView;
    CPIconLabelButton _brandingSlingshot;
    PathIconView _brandingIG;

    CPLabel _title;
    CPLabel _email;
    String _userName;
    CPLabel _message;
    CPIconLabelButton _acceptButton;

    CPView _blur1;
    CPView _blur2;
    
    public void setText(String emailAddress)
    {
        // triggerSizeChanged re-runs the layout, and that is where the address is substituted into
        // the localized recipient line.
        _emailAddress = emailAddress;
        this.triggerSizeChanged();
    }
    @Override 
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int y = 0;
        CPTheme t = getCurrentTheme();
        int topPadding = t.getPadding40();
        int shadowPadding = t.getPadding5();
        int framePadding = t.getPadding25();
        // Wrap width for the three labels, e.g. width 300 and framePadding 25 give 250.
        int widthNoPadding = width - framePadding * 2;
        
        // branding slingshot label
        _brandingSlingshot.calculateSizeToFit();
        int newWidth = _brandingSlingshot.getCalculatedWidth();
        int newHeight = _brandingSlingshot.getCalculatedHeight();
        // Centred horizontally at y 0, above the background, which starts at topPadding, so the
        // label sits in the card's top margin; with width 300 and label width 80, x is 110.
        measureView(_brandingSlingshot, width / 2 - newWidth / 2, 0, newWidth, newHeight, 1);
        // background view behind everything
        measureView(_backgroundView, shadowPadding, topPadding, width - shadowPadding * 2, height - topPadding * 2, 1);
        
        y += topPadding;
        y += t.getPadding20();

        // title
        if (!CPStringUtility.isBlank(_info.departmentName))
        {
            String tmp = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingEmailTitle);
            _title.setText(NativeStringUtility.replace(tmp, "%@", _info.departmentName));
        }
        _title.calculateSizeToFit(widthNoPadding);
        newWidth = _title.getCalculatedWidth();
        newHeight = _title.getCalculatedHeight();
        measureView(_title, framePadding, y, newWidth, newHeight, t.getRestOpacity());

        y += newHeight;
        y += t.getPadding20();

        // email address to
        if (!CPStringUtility.isBlank(_emailAddress))
        {
            String localStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingEmailAddress);
            _email.setText(NativeStringUtility.replace(localStr, "%@", _emailAddress));
        }
        _email.calculateSizeToFit(widthNoPadding);
        newWidth = _email.getCalculatedWidth();
        newHeight = _email.getCalculatedHeight();
        measureView(_email, framePadding, y, newWidth, newHeight, t.getRestOpacity());

        y += newHeight;
        y += t.getPadding10();

        // message
        if (!CPStringUtility.isBlank(_info.departmentName) && !CPStringUtility.isBlank(_userName))
        {
            String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingEmailMessage);
            message = NativeStringUtility.replace(message, "%1", _userName);
            message = NativeStringUtility.replace(message, "%2", _info.departmentName);
            _message.setText(message);
        }
        _message.calculateSizeToFit(widthNoPadding);
        newWidth = _message.getCalculatedWidth();
        newHeight = _message.getCalculatedHeight();
        measureView(_message, framePadding, y, newWidth, newHeight, t.getRestOpacity());

        y += newHeight;
        y += t.getPadding10();

        // the dummy message button
        _acceptButton.calculateSizeToFit();
        newWidth = _acceptButton.getCalculatedWidth();
        newHeight = _acceptButton.getCalculatedHeight();
        // Shifted left by padding5 from the text column.
        measureView(_acceptButton, framePadding - t.getPadding5(), y, newWidth, newHeight, 1);

        y += newHeight;
        y += t.getPadding10();

        // finalize blurs 
        int blurSize = NativeUIUtility.utility().densify(5);
        _blur1.setCornerRadius(blurSize / 2.0);
        _blur2.setCornerRadius(blurSize / 2.0);
        // Bars are 200 and 230 density units wide, separated by 8 units.
        measureView(_blur1, framePadding,y, NativeUIUtility.utility().densify(200), blurSize, 1);
        y += blurSize;
        y += NativeUIUtility.utility().densify(8);
        measureView(_blur2, framePadding,y, NativeUIUtility.utility().densify(230), blurSize, 1);
        
        // IG icon
        int actualIGSize = NativeUIUtility.utility().densify(100);
        // A 100-unit square whose centre sits at height - topPadding / 2, the middle of the bottom
        // margin, so it overlaps the background's lower edge; with height 400, topPadding 40 and a
        // size of 100, y is 330.
        measureView(_brandingIG, width/2 - actualIGSize/2, height - topPadding / 2 - actualIGSize/2, actualIGSize, actualIGSize, 1);

    }  
}
