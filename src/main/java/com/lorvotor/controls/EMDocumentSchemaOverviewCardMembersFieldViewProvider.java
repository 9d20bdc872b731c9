/*
 * Shows a members field in an overview card as a compact, disabled member picker button with no
 * dropdown, whose clicks go to the base class click action. updateUI stores the number of members
 * in _memberCount, and layoutDisplayView and hasValueToDisplay then read it. updateUI must
 * therefore run before either of them; until it does, the count is 0 and the field reports nothing
 * to show. In the two known locations, left and right, the button drops its labels, takes the
 * minimal style and is not shifted.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentSchemaOverviewCardMembersFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider {

    /**
     * Member count from the last updateUI call. It is held per provider, so if one provider serves
     * more than one view, the last update wins.
     */
    int _memberCount;

    public EMDocumentSchemaOverviewCardMembersFieldViewProvider(String contextId, String location) {
        super(contextId, location);
    }

    @Override
    public CPViewBase createDisplayView(String sizingGuideName) {
        EMMemberPickerButton button = new EMMemberPickerButton(getContextId(), null, null, sizingGuideName);
        button.setIconOnlyLeftEdgePadding(NativeUIUtility.utility().densify(9));
        button.setIgnoreDisabledOpacity(true);
        button.setShowNoneWhenEmpty(true);
        // Known locations are matched by string equality against the card's known-left and
        // known-right location constants.
        boolean isKnown = CPStringUtility.areStringsEqual(getLocation(), EMDocumentSchemaOverviewCard.fieldLocationKnownLeft)
                || CPStringUtility.areStringsEqual(getLocation(), EMDocumentSchemaOverviewCard.fieldLocationKnownRight);
        if (isKnown) {
            button.noLabelsMode = true;
            button.changeButtonStyle(CPIconButtonStyle.MINIMAL);
        }
        button.disable();
        button.compactMode = true;
        button.useIconOverlap = true;
        button.setSupportsInteractionOpacity(false);
        button.setCursor(CPCursors.CLICKABLE);
        button.hideDropDownButton();
        // The click point is ignored, and invokeClickAction does nothing when no click action was
        // set.
        button.addClickHandler(new PointExecutionBlock() {

            @Override
            public void invoke(int arg1, int arg2) {
                invokeClickAction();
            }
        });

        return button;
    }

    @Override
    public void layoutDisplayView(CPViewBase ownerView, CPViewBase view, int startX, int startY, int width, int height) {
        EMMemberPickerButton button = (EMMemberPickerButton) view;
        button.calculateSizeToFit();
        int calculatedWidth = button.getCalculatedWidth();
        int calculatedHeight = button.getCalculatedHeight();

        int xAdjustment = 0;
        boolean isKnown = CPStringUtility.areStringsEqual(getLocation(), EMDocumentSchemaOverviewCard.fieldLocationKnownLeft)
                || CPStringUtility.areStringsEqual(getLocation(), EMDocumentSchemaOverviewCard.fieldLocationKnownRight);
        // Outside the known locations, the button is pulled left by half its horizontal inset plus
        // a padding from its sizing guide. The label edge padding applies when there are no
        // members, and the icon edge padding applies otherwise. An inset of 10 and an icon padding
        // of 6 shift it 11.
        if (!isKnown) {
            if (_memberCount == 0) {
                xAdjustment = button.getSizingGuide().getLabelEdgePadding() + (button.getHInset() / 2);
            }
            else {
                xAdjustment = button.getSizingGuide().getIconEdgePadding() + (button.getHInset() / 2);
            }
        }
        // Unlike the other providers, this one is not centred vertically: it sits at startY, with
        // its width clamped to the frame.
        ownerView.measureView(button, startX - xAdjustment, startY, Math.min(calculatedWidth, width), calculatedHeight, 1d);
    }

    @Override
    public int calculateHeight(CPViewBase view, int width) {
        view.calculateSizeToFit();
        return view.getCalculatedHeight();
    }

    @Override
    public void updateUI(CPViewBase view, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument document) {
        EMMemberPickerButton button = (EMMemberPickerButton) view;
        EMDocumentMembersFieldBase dataField = (EMDocumentMembersFieldBase) field;
        // A null list from the field is still handed to the button and counted as zero members.
        ArrayList members = dataField.getMembers(document);
        button.setMembers(members);
        if (members == null) {
            _memberCount = 0;
        }
        else {
            _memberCount = members.size();
        }
    }

    @Override
    public int calculateWidth(CPViewBase view) {
        EMMemberPickerButton button = (EMMemberPickerButton) view;
        button.calculateSizeToFit();
        return button.getCalculatedWidth();
    }

    @Override
    public boolean hasValueToDisplay(CPViewBase view) {
        // Relies on _memberCount from the latest updateUI, so an empty or null member list hides
        // the field.
        return _memberCount > 0;
    }
}
