/*
 * Gathers static helpers for cloud providers and dates. They decide whether a provider supports
 * public links, whether a provider is supported at all, which token field identifies the signed-in
 * account for each provider type, and the last day of the aggregation period that contains a date.
 * The helpers keep no state and do not call one another.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.QuickBooksOAuthProvider;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.Calendar;

public class DataLayerUtility {

	public static boolean hasPublicLinkSupport(String providerKey, boolean forceDisable) {
    // A force-disable flag wins over the provider key.
    if(forceDisable) return false;

    // Only the OneDrive, Dropbox and Google Drive keys qualify; a null or any other key gives
    // false.
    if(providerKey != null && (ProviderKeys.oneDriveProviderKey.equals(providerKey)
                                       || ProviderKeys.dropboxProviderKey.equals(providerKey)
                                       || ProviderKeys.googleDriveProviderKey.equals(providerKey)
                      )
         ) {
      return true;
    }
    else {
      return false;
    }
  }

	public static boolean isCloudSupportedProvider(String providerKey) {

    // Returns true for every key, null included.
    return true;

  }

	@SuppressWarnings("unchecked")
	public static String getAccountIdForProviderTokenState(CloudProviderType providerType, TokenState tokenState) {

    // Provider types without a branch below, and a null token state, leave the account id null.
    String accountId = null;
    
    if (tokenState != null) {

      if (providerType == CloudProviderType.GOOGLE
          || providerType == CloudProviderType.GOOGLE_PROVIDER
          || providerType == CloudProviderType.GOOGLE_ANALYTICS
          || providerType == CloudProviderType.BIG_QUERY
          || providerType == CloudProviderType.SALES_FORCE
          || providerType == CloudProviderType.GOOGLE_ADS
          ) {

        // For these Google and Salesforce types the account is the user's email, and the result is
        // null when no user info is present.
        if (tokenState.getUserInfo() != null) {

          return tokenState.getUserInfo().getEmail();

        }
      }
      else if (providerType == CloudProviderType.DROPBOX) {

        accountId = tokenState.getToken().resolveStringForKey("account_id");

      }
      else if (providerType == CloudProviderType.BOX) {

        accountId = tokenState.getUserInfo().resolveStringForKey("login");

      }
      else if (providerType == CloudProviderType.MICROSOFT || providerType == CloudProviderType.MICROSOFT_PROVIDER || providerType == CloudProviderType.AZURE_ANALYSIS_SERVICES) {

        accountId = tokenState.getAdditionalIdentifier();

      }
      else if (providerType == CloudProviderType.SHARE_POINT) {

         accountId = tokenState.getToken().resolveStringForKey("resource");

      }
      else if (providerType == CloudProviderType.DATA_DOT_WORLD) {

        accountId = tokenState.getAdditionalIdentifier();

      }
      else if (providerType == CloudProviderType.HUB_SPOT) {

        accountId = tokenState.getAdditionalIdentifier();

      }
      else if (providerType == CloudProviderType.QUICK_BOOKS) {

        // The whole token state JSON is turned into a string and handed to
        // QuickBooksOAuthProvider, which extracts the id.
        accountId = QuickBooksOAuthProvider.accountId(tokenState.getJSON().convertToString());

      }


    }

    return accountId;
  }

	public static Calendar lastDateForPeriod(Calendar date, DashboardDateAggregationType aggregationType) {
		int year = NativeDataLayerUtility.getYear(date);
		int month = NativeDataLayerUtility.getMonth(date);
		// Periods are computed from the first day of the date's month in UTC. That day is moved to
		// the first day of the next period, then stepped back one day.
		Calendar result = NativeDateUtility.createUtcDateForMonth(month, 1, year, 0, 0);

		switch (aggregationType) {
			case MINUTE:
			case HOUR:
			case DAY:
				// Periods no longer than a day return the input date object itself.
				return date;
			case MONTH:
				// Month: one month ahead then one day back, so any date in May gives May 31.
				return NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(result, 0, 1, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			case QUARTER:
				// The month offset reaches the month after the quarter. For month 5,
				// ((4/3)+1)*3+1-5 = 2, so May 1 moves to July 1 and one day back gives June 30.
				return NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(result, 0, ((((month - 1) / 3) + 1) * 3) + 1 - month, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			case SEMESTER:
				// Same as quarter with six-month blocks. For month 8, ((7/6)+1)*6+1-8 = 5, so
				// August 1 moves to January 1 of the next year and the result is December 31.
				return NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(result, 0, ((((month - 1) / 6) + 1) * 6) + 1 - month, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			case YEAR:
				// For month 3 the offset is 10, so March 1 moves to January 1 of the next year and
				// the result is December 31.
				return NativeDateUtility.addToUTCDate(NativeDateUtility.addToUTCDate(result, 0, 12 + 1 - month, 0, 0, 0, 0), 0, 0, -1, 0, 0, 0);
			default:
				return date;
		}
	}
}
