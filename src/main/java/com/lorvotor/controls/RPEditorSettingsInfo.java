/*
 * Holds the data for one row of the editor settings: what to show, value ranges and hints, colors,
 * and the callbacks that cells invoke. Every static factory goes through the five-argument
 * createProperty and then fills in the fields its row type needs. areValuesEqual compares two
 * optional numbers. Cells read these public fields in their dataSet methods, and setupCellAction
 * may change them just before that.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.DashboardShapeType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class RPEditorSettingsInfo {
    public RPEditorSettingsDisplayValueType displayType;
    public String displayNameLocalizationKey;
    public String displaySubNameLocalizationKey;
    public String displayString;
    public String displayStringValue;
    public String displaySubString;
    public String accessibilityName;
    public String displayHint;
    public boolean displayBool;
    public boolean displayDropDown;
    public String modifyAction;
    public String groupName;
    public Number displayNumeric;
    public PathIcon displayIcon;
    public PathIcon displayDarkIcon;
    public PathIcon titleIcon;
    public DashboardShapeType displayShape;
    /**
     * Defaults to true, while every other primitive boolean here starts false.
     */
    public boolean selectionIconOutlineOnly = true;
    public ArrayList displayStringDropDownList;
    /**
     * A cell invokes this with the info before it builds its view, so the action can adjust the
     * fields. It may be null.
     */
    public ObjectBlock setupCellAction;
    public PathIcon selectionIcon;
    public Number minValue;
    public String minHintText;
    public String minRichTooltip;
    public ArrayList minRichTooltipTriggers;
    public Number maxValue;
    public String maxHintText;
    public String maxRichTooltip;
    public ArrayList maxRichTooltipTriggers;
    public ObjectBlock itemSecondaryAction;
    public ObjectBlock triggerAction;
    public PathIcon triggerIcon;
    public ExecutionBlock enterKeyPressedBlock;
    public CancellableObjectBlock validationBlock;
    public String validationErrorMsg;
    public CPKeyedObject keyValueObject;
    public boolean isRequired;
    public ObjectBlock itemClickedAction;
    /**
     * All color fields are plain ints that default to 0. The empty-state cell converts
     * backgroundColor with NativeColorUtility.
     */
    public int backgroundColor = 0;
    public int textColor = 0;
    public int displayColor = 0;
    public int displayHintColor = 0;
    public int displayStringColor = 0;
    public int selectionIconColor = 0;
    public boolean isDisabled;
    public CPIconButtonStyle buttonStyle;
    public boolean disableCapturesTab;
    public boolean disableTextView;
    public boolean hideBorder;
    public ExecutionBlock secondaryActionBlock;
    public Object displayObject;
    public RPEditorSettingsContentView contentCellView;
    public Action linkingAction;
    public int linkingIndex;
    public DashboardActionTriggerType linkingTriggerType;
    public boolean preventInputSpaces;
    public ArrayList displayTriggers;
    public ArrayList richTextViewDetectors;
    public AccountMetadata account;
    public String accountProvider;
    /**
     * Boxed, so besides true and false it can stay null.
     */
    public Boolean useAutoCorrect;
    public Typeface textFont;
    public int[] colors;
    public int colorIndex;

    /**
     * Works like the five-argument overload, then stores isEnabled inverted, so passing false
     * gives isDisabled true.
     */
    public static RPEditorSettingsInfo createProperty(boolean isEnabled, String name, String groupName, RPEditorSettingsDisplayValueType displayType, ObjectBlock itemClickedAction, ObjectBlock setupCellAction){
        RPEditorSettingsInfo infoObject =  RPEditorSettingsInfo.createProperty(name, groupName, displayType, itemClickedAction, setupCellAction);
        infoObject.isDisabled = !isEnabled;
        return infoObject;
    }

    /**
     * Sets only the type, localization key, group and the two callbacks. Every other field keeps
     * its default.
     */
    public static RPEditorSettingsInfo createProperty(String name, String groupName, RPEditorSettingsDisplayValueType displayType, ObjectBlock itemClickedAction, ObjectBlock setupCellAction){
        RPEditorSettingsInfo infoObject = new RPEditorSettingsInfo();
        infoObject.displayType = displayType;
        infoObject.displayNameLocalizationKey = name;
        infoObject.itemClickedAction = itemClickedAction;
        infoObject.setupCellAction = setupCellAction;
        infoObject.groupName = groupName;
        return infoObject;
    }

    /**
     * Builds a base property, then attaches a hint text, a rich tooltip and a tooltip trigger list
     * for each of the min and max ends.
     */
    public static RPEditorSettingsInfo createMinMaxProperty(String name, String groupName, RPEditorSettingsDisplayValueType displayType, String minHint, String minTooltip, ArrayList minTooltipDetectors, String maxHint, String maxTooltip, ArrayList maxTooltipDetectors, ObjectBlock itemClickedAction, ObjectBlock setupCellAction){
        RPEditorSettingsInfo info = createProperty(name, groupName, displayType, itemClickedAction, setupCellAction);
        info.minHintText = minHint;
        info.minRichTooltip = minTooltip;
        info.minRichTooltipTriggers = minTooltipDetectors;
        info.maxHintText = maxHint;
        info.maxRichTooltip = maxTooltip;
        info.maxRichTooltipTriggers = maxTooltipDetectors;
        return info;
    }

    public static RPEditorSettingsInfo createPropertyWithTitleIcon(String name, PathIcon titleIcon, String groupName, RPEditorSettingsDisplayValueType displayType, ObjectBlock itemClickedAction, ObjectBlock setupCellAction){
        RPEditorSettingsInfo info = createProperty(name, groupName, displayType, itemClickedAction, setupCellAction);
        // With a null icon the field keeps its default null.
        if(titleIcon != null) {
            info.titleIcon = titleIcon;
        }
        return info;
    }

    public static RPEditorSettingsInfo createPropertyWithActionsModel(Action linkingAction, int linkingIndex, DashboardActionTriggerType linkingTriggerType, String groupName, RPEditorSettingsDisplayValueType displayType, ObjectBlock itemClickedAction, ObjectBlock setupCellAction){
        // Uses an empty localization key and carries the linked action, its index and its trigger
        // type instead.
        RPEditorSettingsInfo info = createProperty("", groupName, displayType, itemClickedAction, setupCellAction);
        info.linkingAction = linkingAction;
        info.linkingIndex = linkingIndex;
        info.linkingTriggerType = linkingTriggerType;
        return info;
    }

    public static RPEditorSettingsInfo createBandProperty(String name,ArrayList displayTriggers , String groupName, RPEditorSettingsDisplayValueType displayType, ObjectBlock itemClickedAction, ObjectBlock setupCellAction, ObjectBlock secondaryAction){
        // Band rows add display triggers and a secondary action callback.
        RPEditorSettingsInfo info = createProperty(name, groupName, displayType, itemClickedAction, setupCellAction);
        info.displayTriggers = displayTriggers;
        info.itemSecondaryAction = secondaryAction;
        return info;
    }

    public static RPEditorSettingsInfo createNumericWithSelectionProperty(String name, String groupName, ObjectBlock itemClickedAction, ObjectBlock setupCellAction, ObjectBlock secondaryAction){
        // The type is fixed to NUMERIC_WITH_SELECTION, and a secondary action is attached.
        RPEditorSettingsInfo info = createProperty(name, groupName, RPEditorSettingsDisplayValueType.NUMERIC_WITH_SELECTION, itemClickedAction,  setupCellAction);
        info.itemSecondaryAction = secondaryAction;
        return info;
    }

    public static RPEditorSettingsInfo createContent(String groupName, RPEditorSettingsContentView contentView){
        // Content rows have no name and no callbacks; they carry only the supplied view in
        // contentCellView.
        RPEditorSettingsInfo info = createProperty("", groupName, RPEditorSettingsDisplayValueType.CONTENT, null, null);
        info.contentCellView = contentView;
        return info;
    }

    public static RPEditorSettingsInfo createButtonProperty(String name, PathIcon icon, String groupName, ObjectBlock itemClickedAction, ObjectBlock setupCellAction){
        RPEditorSettingsInfo info = createProperty("", groupName, RPEditorSettingsDisplayValueType.BUTTON, itemClickedAction, setupCellAction);
        // The name is set after creation, so the result matches passing it to createProperty
        // directly.
        info.displayNameLocalizationKey = name;
        info.displayIcon = icon;
        return info;
    }

    /**
     * Two values that NativeDataLayerUtility.isNull treats as null are equal, and a null-like
     * value never equals a present one. Otherwise the results of unwrapDouble are compared, not
     * Number.equals.
     */
    public static boolean areValuesEqual(Number v1, Number v2){
        if ((NativeDataLayerUtility.isNull(v1)) && (NativeDataLayerUtility.isNull(v2))) {
            return true;
        }
        else if ((NativeDataLayerUtility.isNull(v1)) || (NativeDataLayerUtility.isNull(v2))) {
            return false;
        }
        if (NativeDataLayerUtility.unwrapDouble(v1) != (NativeDataLayerUtility.unwrapDouble(v2))) {
            return false;
        }
        return true;
    }

}
