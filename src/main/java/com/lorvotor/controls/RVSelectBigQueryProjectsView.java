/*
 * Offers BigQuery projects for selection from an account's sub-accounts by reusing the shared
 * multi-select popup, supplying only the localized title and the project icon for each row.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVSelectBigQueryProjectsView extends RVSelectAccountChildsView {

    public RVSelectBigQueryProjectsView(String accountId, ArrayList subAccounts, ListBlock successBlock) {
        super(accountId, subAccounts, successBlock);
    }

    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addBigQueryProject);
    }

    @Override
    protected PathIcon getChildIcon() {
        return EMIcons.icons().getBigQueryProjectIcon();
    }
}
