/*
 * Drop-down settings cell that lets the user choose how often notifications arrive: none, daily,
 * weekly or monthly, held as day counts 0, 1, 7 and 30. The constructor seeds the current choice
 * from EMScorecard, treating a disabled scorecard as none, and fills in the labels. A click opens
 * a popup list whose items each pass their frequency to updateFrequency, which writes the choice
 * back to EMScorecard at once. The button and subtitle text are refreshed only when the popup
 * closes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMEmilyNotificationSettingsCell  extends CPGridViewItemDropDownCell {

    /**
     * These values double as day counts and as the payloads of the popup items. updateFrequency
     * compares against 0 directly, so frequencyNone must stay 0.
     */
    public static int frequencyNone =0;
    public static int frequencyDaily =1;
    public static int frequencyWeekly =7;
    public static int frequencyMonthly =30;
    
    /**
     * _prevFrequency holds the last applied value so that updateFrequency can detect a change from
     * off to on.
     */
    int _currentFrequency;
    int _prevFrequency;
    
    public EMEmilyNotificationSettingsCell(String identifier) {
        super(CPTheme.itemGuideStyleLarge, identifier);
        _currentFrequency = EMScorecard.getIsDisabled() ? frequencyNone : EMScorecard.getEmilyNotificationFrequency();
        _prevFrequency = _currentFrequency;
        this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emilyMessages));
        this.setCornerRadius(0);

        updateCell();
    }
    
    private void updateCell()
    {
        // A frequency outside the four constants leaves both labels as they were.
        if(_currentFrequency == frequencyNone) {
            setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));
            getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emilyTurnedOffMessage));
        } else if(_currentFrequency == frequencyDaily) {
            setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.daily));
            getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emilyDailyFrequencyMessage));
        } else if(_currentFrequency == frequencyWeekly) {
            setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.weekly));
            getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emilyWeeklyFrequencyMessage));
        } else if(_currentFrequency == frequencyMonthly){
            setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.monthly));
            getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emilyMonthlyFrequencyMessage));
        }
    }

    @Override
    public boolean getHasLeftContent() {
        return false;
    }
    
    @Override
    protected void handleClick(int x, int y) {
        super.handleClick(x, y);

        ArrayList<CPPopupListItem> items = new ArrayList<>();
        CPPopupListItem item;

        // Each item is marked selected when it matches the current frequency, and its block
        // unboxes the item's payload back to an int for updateFrequency.
        item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), _currentFrequency == frequencyNone, frequencyNone, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object o0) {
                updateFrequency((Integer)o0);
                return true;
            }
        });
        items.add(item);
        
        item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.daily), _currentFrequency == frequencyDaily, frequencyDaily, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object o0) {
                updateFrequency((Integer)o0);
                return true;
            }
        });
        items.add(item);

        item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.weekly), _currentFrequency == frequencyWeekly, frequencyWeekly, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object o0) {
                updateFrequency((Integer)o0);
                return true;
            }
        });
        items.add(item);

        item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.monthly), _currentFrequency == frequencyMonthly, frequencyMonthly, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object o0) {
                updateFrequency((Integer)o0);
                return true;
            }
        });
        items.add(item);

        // The popup is anchored to the right-hand button, and its close block refreshes the labels
        // after any choice.
        CPPopupManager.showList(getRightButton(), items, new ExecutionBlock() {
            @Override
            public void invoke() {
                popupClosed();
    
            }
        });
    }
    
    private void updateFrequency(int frequency)
    {
        _currentFrequency = frequency;

        // Choosing none only disables the scorecard; this path does not write the stored
        // frequency.
        if(_currentFrequency == frequencyNone) {
            EMScorecard.disable();
        } else {
            EMScorecard.setEmilyNotificationFrequency(_currentFrequency);
        }

        // When going from 0 to a positive value, the frequency is stored first and then the
        // scorecard is enabled. For example, prev 0 and choice 7 sets frequency 7 and calls
        // enable, while prev 1 and choice 7 only sets the frequency.
        if(_currentFrequency > 0 && _prevFrequency == 0) {
            EMScorecard.enable();
        }
        
        _prevFrequency = _currentFrequency;
    }
    
    /**
     * The label refresh is tied to the popup closing rather than to each selection.
     */
    private void popupClosed() { updateCell();}
}
