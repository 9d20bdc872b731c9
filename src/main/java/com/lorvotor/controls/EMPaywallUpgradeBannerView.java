/*
 * Banner that asks the user to upgrade or start a trial. Its button starts the upgrade flow, and
 * an overflow item opens the access picker. The text and the button label come from the paywall
 * manager's current subscription and trial state.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMPaywallUpgradeBannerView extends EMAppBannerView
{
    public EMPaywallUpgradeBannerView()
    {
        super();
        this.setButtonText(NativeEMLocalizeUtil.localize(EMPaywallManager.getLicenseActionTitle(EMPaywallManager.getSubscription())));

        // When a trial can start, the overflow menu is hidden.
        if (EMPaywallManager.canStartTrial(null))
        {
            this.setOverflowVisibility(false);
        }
    }

    /**
     * Kind string returned by getKind for this banner.
     */
    public static String bannerKind = "paywall";

    public String getKind()
    {
        return EMPaywallUpgradeBannerView.bannerKind;
    }

    protected 
    void addOverflowItems(ArrayList items)
    {
        super.addOverflowItems(items);

        // Adds a switch-access entry after the base items; choosing it opens the constraints
        // picker.
        CPPopupListItem item = new CPPopupListItem(EMIcons.icons().getSwapIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.switchAccess), null, new CancellableObjectBlock()
        {
            public boolean invoke(Object data)
            {
                EMPaywallUpgradeBannerView.this.changeConstraints();
                return true;
            }
        });

        items.add(item);
    }


    private 
    void changeConstraints()
    {
        EMPaywallManager.showConstraintsPicker(false);
    }

    public 
    void setDocType(String type)
    {
        // When a trial is possible, the trial length is filled into the start-trial phrase;
        // otherwise the word for upgrade is used in lowercase, and either one is placed into the
        // banner title.
        String text = EMPaywallManager.canStartTrial(null) ? CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startAXTrial), NativeEMLocalizeUtil.localize(EMApplication.getAppInfo().getProductTrialLengthKey(false))) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.upgrade).toLowerCase();

        this.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.upgradeBannerTitle), text));
    }

    protected 
    void buttonClicked()
    {
        super.buttonClicked();

        // Success and failure are forwarded to this banner's private handlers.
        EMPaywallManager.upgrade(new ExecutionBlock()
        {
            public void invoke()
            {
                EMPaywallUpgradeBannerView.this.upgradeSuccess();
            }
        }
        , new CloudErrorBlock()
        {
            public void invoke(CloudError error)
            {
                EMPaywallUpgradeBannerView.this.upgradeFailed();
            }
        });
    }

    private 
    void upgradeFailed()
    {
    }

    private 
    void upgradeSuccess()
    {
    }
}
