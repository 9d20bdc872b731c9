/*
 * A popup list entry that carries icon data next to the base title, subtitle, data and selection
 * callback: an image, a member list, a normal and badge path icon, and a custom icon delegate.
 * EMPopupListViewCell reads these getters to draw the icon.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMPopupListItem extends CPPopupListItem {
    
    PathIcon _normalIcon;
    PathIcon _badgeIcon;
    CPImage _imageIcon;
    ArrayList _membersForIcon;
    CPCustomIconViewDelegate _customIcon;
    
    public EMPopupListItem(String inTitle, String inSubtitle, CPImage inImage, ArrayList inMembersForImage, PathIcon inNormalIcon, PathIcon inBadgeIcon, CPCustomIconViewDelegate inCustomIcon, boolean inIsEnabled, Object inData, CancellableObjectBlock onSelected) {
        // The base constructor receives null and 0 for its second and third parameters, so icons
        // come only from the fields below.
        super(inTitle, null, 0, inSubtitle, inIsEnabled, inData, onSelected);
        _imageIcon = inImage;
        _membersForIcon = inMembersForImage;
        _normalIcon = inNormalIcon;
        _badgeIcon = inBadgeIcon;
        _customIcon = inCustomIcon;
    }
    
    public PathIcon getNormalIcon() {
        return _normalIcon;
    }
    
    public PathIcon getBadgeIcon() {
        return _badgeIcon;
    }
    
    public CPImage getImageIcon() {
        return _imageIcon;
    }
    
    public ArrayList getMembers() {
        return _membersForIcon;
    }
    
    public CPCustomIconViewDelegate getCustomIcon() {
        return _customIcon;
    }

    @Override
    public CPPopupListViewCellBase createNewCell(String identifier) {
        // Cells made here cast their item to EMPopupListItem, so this cell type suits only items
        // of this class.
        return new EMPopupListViewCell(getContextId(), identifier);
    }

    @Override
    public String getCellIdentifier() {
        // Fixed identifier returned next to createNewCell for cells of this item type.
        return "emcell";
    }
}
