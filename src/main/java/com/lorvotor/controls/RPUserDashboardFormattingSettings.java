/*
 * Keeps default number, date and aggregation formatting in sync with the user's stored dashboard
 * editor defaults. update copies each default from this object into a new
 * EMDashboardEditorDefaultSettings and stores it on the resolved user state.
 * updatedUserFileReceived does the reverse and copies the user state's defaults into this object.
 * A user-file listener is registered on construction and unregistered on unload or when a user
 * file arrives. Instances are resolved per context through CPContextManager under
 * contextManagerKey.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.FormattingDefaultSettingsBase;

public class RPUserDashboardFormattingSettings extends FormattingDefaultSettingsBase implements EMUserFileDelegate {
        /**
         * Key under which the context manager resolves this settings object; instance() casts
         * whatever is registered under it.
         */
        public static String contextManagerKey = "RPUserDashboardFormattingSettings";

        String _teamListenerGuid;
        /**
         * Registration id returned by the user-file manager. unregisterUserFile skips the call
         * while it is null.
         */
        String _listenerGuid;

        public RPUserDashboardFormattingSettings() {
            // The field passed here is still null; the id returned by the registration is what
            // gets stored.
            _listenerGuid = EMUserFileManager.registerUserFileNotificationsQuietly(this._listenerGuid, this);
        }

        public RPUserDashboardFormattingSettings(String contextId) {
            // The context id is not used; this is the same as the no-argument constructor.
            this();
        }

        public static RPUserDashboardFormattingSettings instance(String contextId) {
            return (RPUserDashboardFormattingSettings) CPContextManager.resolveManager(contextId, contextManagerKey);
        }

        public void unload() {
            super.unload();
            this.unregisterUserFile();
        }

        private void unregisterUserFile() {
            if (this._listenerGuid != null) {
                EMUserFileManager.unregisterUserFileNotifications(this._listenerGuid);
            }
        }

        /**
         * Pushes all 16 local defaults, from decimal places through time-minute aggregation
         * format, to the user state as a fresh settings object.
         */
        public void update() {
            EMDashboardEditorDefaultSettings updatedSettings = new EMDashboardEditorDefaultSettings();
            updatedSettings.setDecimalPlaces(this.getDefaultDecimalPlaces());
            updatedSettings.setGroupingSeparator(this.getDefaultGroupingSeparator());
            updatedSettings.setCurrencySymbol(this.getDefaultCurrencySymbol());
            updatedSettings.setMkFormat(this.getDefaultMkFormat());
            updatedSettings.setDateTimeFormat(this.getDefaultDateTimeFormat());
            updatedSettings.setDateFormat(this.getDefaultDateFormat());
            updatedSettings.setTimeFormat(this.getDefaultTimeFormat());
            updatedSettings.setAggregationYearFormat(this.getDefaultAggregationYearFormat());
            updatedSettings.setAggregationSemesterFormat(this.getDefaultAggregationSemesterFormat());
            updatedSettings.setAggregationQuarterFormat(this.getDefaultAggregationQuarterFormat());
            updatedSettings.setAggregationMonthFormat(this.getDefaultAggregationMonthFormat());
            updatedSettings.setAggregationDayFormat(this.getDefaultAggregationDayFormat());
            updatedSettings.setAggregationHourFormat(this.getDefaultAggregationHourFormat());
            updatedSettings.setAggregationMinuteFormat(this.getDefaultAggregationMinuteFormat());
            updatedSettings.setAggregationTimeHourFormat(this.getDefaultAggregationTimeHourFormat());
            updatedSettings.setAggregationTimeMinuteFormat(this.getDefaultAggregationTimeMinuteFormat());
          RPTeamUserState.resolveUserState().setDashboardEditorDefaultSettings(updatedSettings);
        }

        public void updatedUserFileReceived(EMUserFile file) {
            // The listener is unregistered first. The same 16 settings are then pulled from the
            // user state, not from the received file argument.
            this.unregisterUserFile();
            EMDashboardEditorDefaultSettings updatedSettings = null;
            updatedSettings = RPTeamUserState.resolveUserState().getDashboardEditorDefaultSettings();
            this.setDefaultDecimalPlaces(updatedSettings.getDecimalPlaces());
            this.setDefaultGroupingSeparator(updatedSettings.getGroupingSeparator());
            this.setDefaultCurrencySymbol(updatedSettings.getCurrencySymbol());
            this.setDefaultMkFormat(updatedSettings.getMkFormat());
            this.setDefaultDateTimeFormat(updatedSettings.getDateTimeFormat());
            this.setDefaultDateFormat(updatedSettings.getDateFormat());
            this.setDefaultTimeFormat(updatedSettings.getTimeFormat());
            this.setDefaultAggregationYearFormat(updatedSettings.getAggregationYearFormat());
            this.setDefaultAggregationSemesterFormat(updatedSettings.getAggregationSemesterFormat());
            this.setDefaultAggregationQuarterFormat(updatedSettings.getAggregationQuarterFormat());
            this.setDefaultAggregationMonthFormat(updatedSettings.getAggregationMonthFormat());
            this.setDefaultAggregationDayFormat(updatedSettings.getAggregationDayFormat());
            this.setDefaultAggregationHourFormat(updatedSettings.getAggregationHourFormat());
            this.setDefaultAggregationMinuteFormat(updatedSettings.getAggregationMinuteFormat());
            this.setDefaultAggregationTimeHourFormat(updatedSettings.getAggregationTimeHourFormat());
            this.setDefaultAggregationTimeMinuteFormat(updatedSettings.getAggregationTimeMinuteFormat());
        }
    }
