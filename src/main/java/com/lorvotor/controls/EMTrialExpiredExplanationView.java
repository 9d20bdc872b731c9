package com.lorvotor.controls;

/**
 * Wizard page explaining an ended trial, preview or subscription, with a logo, a title and a
 * message bubble.
 */
public class EMTrialExpiredExplanationView
    extends
        EMWizardPageView {
    PathIconView _logoView = new PathIconView();
    EmilyMessageView _emilyView;
    CPLabel _titleLabel;

    public EMTrialExpiredExplanationView(boolean trialExpired) {

        _logoView.outlineOnly = false;
        _logoView.setIcon(EMIcons.icons().getSlingshotTextIconLogoIcon());

        addView(_logoView);

        _emilyView =
                new EmilyMessageView(EmilyView.emilyMoodSad);

        addView(_emilyView);

        _titleLabel =
                new CPLabel();
        _titleLabel.setTextWrapping(true);
        _titleLabel.setGravity(17);
        _titleLabel.setFont(ThemeManager.theme()
                .getFontSizeH2(),
                ThemeManager.theme()
                        .getBoldFont());
        _titleLabel.setTextColor(ThemeManager.theme()
                .getForegroundColor()
                .getNative());

        String title = null;
        String description = null;

        EMSubscriptionBase subscription =
                EMPaywallManager.getSubscription();

       
        boolean includeTrialLength = false;
       
        // Trial subscriptions count as an expired trial. An empty subscription means the preview
        // ended, and that text also carries the trial length. Anything else means the subscription
        // expired.
        if(subscription.getTrial()){
           title =  EMLocalizationKeys.freeTrialExpired;
           description =  EMLocalizationKeys.freeTrialExpiredExplanation;
        }else if(subscription.getIsEmptySubscription()){
           includeTrialLength = true;
           title =  EMLocalizationKeys.publicPreviewHasEnded;
           description =  EMLocalizationKeys.publicPreviewHasEndedExplanation;
        }else{
            title =  EMLocalizationKeys.subscriptionExpired;
           description =  EMLocalizationKeys.subscriptionExpiredExplanation;
           
        }

        _titleLabel.setText(NativeEMLocalizeUtil.localize(title));

        addView(_titleLabel);

        // eg we need the proper format..
        description = EMUtility.localizeProductString(description);

        String name =
                CPStringUtility.resolveFirstName(
                        EMUserFileManager.getUserFile()
                                .getName());
        // A missing first name becomes "" so the string's parameter slots are still filled.
        if (CPStringUtility.isNullOrEmpty(name)) {
            name = "";
        }
        String paywallName =
                EMPaywallManager.getPaywallConstraintsText();

        // Parameter order must match the localized text. The preview text takes name, trial length
        // and paywall text; the others take name and paywall text.
        if (includeTrialLength) {
            // with the trial length
            String time =  NativeEMLocalizeUtil.localize(EMApplication.getAppInfo().getProductTrialLengthKey(false));

            description =
                    CPStringUtility
                            .updateStringWithParams(
                                    description,
                                    name,
                                    time,
                                    paywallName);
        }
        else {
            // without the trial length
            description =
                    CPStringUtility
                            .updateStringWithParams(
                                    description,
                                    name,
                                    paywallName);
        }

        // turn escaped \n sequences into real line breaks
        description =
                NativeStringUtility.replace(
                        description,
                        "\\n",
                        "\n");

        _emilyView.setStyledMessage(description);
    }

    @Override
    public void sizeChanged(int width, int height)
    {
      super.sizeChanged(width, height);
      
      // The logo is always 230 dp, whatever the page width.
      int iconSize = NativeUIUtility.utility().densify(230);
      
      
       // measure emily view

       // measure title on top of emily view

       // shift logo up, overlapping...

       double opacity = 1.0f;
       
       int hintSize = ThemeManager.theme().getMediumHitSize();
       int titleVPadding = ThemeManager.theme().getPadding20();
       int outerPadding   = ThemeManager.theme().getOuterIslandPadding();
       
       // reserve more than just the hint size
       int logoSize = hintSize + ThemeManager.theme().getPadding40();

       int margins = outerPadding * 2;
       int emilyWidth =  width - margins;
              
       int top = 0;
       // room for the logo

       _titleLabel.calculateSizeToFit(emilyWidth);      
       int titleHeight = _titleLabel.getCalculatedHeight();
       
       // The message view starts below the reserved logo area and the title. For example, logoSize
       // 80, padding 20 and title 30 put its top at 130.
       top += logoSize + titleVPadding + titleHeight;
       
       measureView(_emilyView, 0, top, width, height - top, opacity);
       
       top -= titleHeight + titleVPadding;
       // The title is then moved to logoSize plus the bubble's own top offset, so it sits just
       // above the bubble.
       top += _emilyView.getBubbleTop();
       
       measureView(_titleLabel, outerPadding, top, emilyWidth, titleHeight, opacity );
       
       // The logo is centred horizontally, with its centre half a hit size below the bubble top
       // offset. At 230 dp it extends above that point and overlaps.
       int startingLogoY = top - logoSize;
       // otherwise its a bit more spaced out, otherwise its a bit lower in the guide....
       startingLogoY += hintSize/2;
       
       measureView(_logoView, width/2 - iconSize/2,  startingLogoY -iconSize/2, iconSize, iconSize, opacity );
    }
}
