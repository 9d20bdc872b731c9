/*
 * A Google Analytics account picker that passes its arguments unchanged to
 * RVSelectAccountChildsView and supplies only its own localized title and child icon.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVAddGoogleAnalyticsAccountsView extends RVSelectAccountChildsView
{
    public RVAddGoogleAnalyticsAccountsView(String accountId, ArrayList accounts, ListBlock callback)
    {
        super(accountId, accounts, callback);
    }

    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addGAnalyticsAccount);
    }

	@Override
	protected PathIcon getChildIcon()
	{
		return EMIcons.icons().getGoogleAnalyticsAccountIcon();
	}
}
