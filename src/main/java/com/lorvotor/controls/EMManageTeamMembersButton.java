/*
 * Shows a group's members as up to three overlapping member icons, an optional add-member icon and
 * a "+N" label for the rest, and opens team editing on click. setGroup registers this control for
 * document callbacks through the manager matched by the group id's suffix. linkedDocumentReceived
 * then re-enables the control, decides which icons are hidden and which members they show, and
 * fires updateNeededBlock. getCalculatedWidth and layoutButton walk the same hidden flags to size
 * and place icons left to right. A cached selection keeps the same random members across updates
 * while the group's id and member count stay unchanged.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Displays the team members inside it and is clickable across the entire
 * control area.
 */
public class EMManageTeamMembersButton extends CPIconLabelButton implements
        LinkedDocumentDelegate {

    public EMManageTeamMembersButton(String sizingGuide) {
        super(sizingGuide, CPIconButtonStyle.STANDARD);

        setRestOpacity(1);
        
        // Each call adds the view as a child at once; the add-member view is then given a fixed
        // "+" in the theme accent color instead of a member.
        _member3 = setupMember();
        _member2 = setupMember();
        _member1 = setupMember();
        _addMember = setupMember();
        _addMember.manuallySetup("+",
                ThemeManager.theme().getAccentColor().getColor());

        setText(" ");
    }


    /**
     * The member views live as long as the control; linkedDocumentReceived only toggles their
     * hidden flags and rebinds their members.
     */
    EMTeamIconView _member1, _member2, _member3, _addMember;
    
    private EMTeamIconView setupMember(){
        EMTeamIconView miv = new EMTeamIconView();
        addView(miv);
        return miv;
    }
    
    /**
     * _regId is the handle returned by registration and is needed, together with _groupId, to
     * unregister the callback.
     */
    String _groupId, _regId;

    /**
     * Any previous registration is dropped first, which also disables the control, so a null id
     * leaves it unregistered and disabled. Otherwise the control stays disabled until the manager
     * delivers the document to linkedDocumentReceived.
     */
    public void setGroup(String groupId) {
        unregisterGroup();
        
        if (groupId != null) {
            _groupId = groupId;

            _regId = EMManager.managerByDocIdWithSuffix(_groupId).registerGenericCallback(_groupId, this);
        }
    }

    /**
     * The flag is read only in linkedDocumentReceived, so a change takes effect on the next
     * document delivery; the return value echoes the argument.
     */
    public boolean setHideAddMemberButton(boolean e) {
        _hideAddMemberButton = e;
        return e;
    }

    public boolean getHideAddMemberButton() {
        return _hideAddMemberButton;
    }

    private boolean _hideAddMemberButton;

    /**
     * Unhides the view before binding it, because linkedDocumentReceived hides all three member
     * views before choosing which to show.
     */
    private static void setMember(EMTeamIconView m, EMGroupBase group,
            ArrayList<EMMember> allMembers, int index) {
        // ensure that the iv for the member is NOT hidden
        m.setIsHidden(false);
        m.setMember(allMembers.get(index));
    }

    /**
     * Draws from a range a thousand times wider than the member count and divides back down, so
     * the value lands in one member-sized bucket; e.g. with 4 members a draw of 2731 gives index
     * 2. A result equal to either excluded index retries recursively, and -1 excludes nothing. Two
     * real exclusions are passed only when there are at least three members, so a free index
     * remains.
     */
    private static int generateRandomNumber(RandomNumberGenerator g,
            int memberCount, int index1, int index2) {
        int tempIndex1 = g.next(0, memberCount * 1000);
        tempIndex1 = tempIndex1 / 1000;

        if (tempIndex1 == index1 || tempIndex1 == index2) {
            return generateRandomNumber(g, memberCount, index1, index2);
        } else {
            return tempIndex1;
        }
    }

    /**
     * Fields are cleared and the control disabled even when nothing was registered, so clicks and
     * layout see no group until a new one is set and delivered.
     */
    private void unregisterGroup() {
        if (_groupId != null) {
            EMManager.managerByDocIdWithSuffix(_groupId)
                    .unregisterGenericCallback(_regId, _groupId);
        }

        _groupId = null;
        _regId = null;
        
        disable();
    }

    /**
     * Neighbouring icons overlap by 4 units, converted by densify to the device's pixel density.
     */
    private int getIconOverlap() {
        NativeUIUtility uu = NativeUIUtility.utility();

        return uu.densify(4);
    }

    @Override
    protected void handleClick(int x, int y) {
        super.handleClick(x, y);
        EMTeamManager.editTeam(_groupId, EMTeamMembersNavigationViewItem.pathPart);
    }
    
    /**
     * Places icons left to right from the edge padding, each vertically centred; e.g. h 40 and
     * icon 24 give y 20 - 12 = 8. Each later icon is shifted by icon size minus overlap. _member1
     * is always measured; _member3 only when _member2 is visible, matching linkedDocumentReceived,
     * which shows the third only alongside the second.
     */
    @Override
    protected void layoutButton(int w, int h) {
    	int rightContentStart = getIconEdgePadding();

    	int icHeight = getIconSize();

    	if(!_addMember.getIsHidden()){
	    	int addMX = rightContentStart;
	    	int addMY = (h / 2) - (icHeight / 2);
	
	    	measureView(_addMember, addMX, addMY, icHeight,
	    			icHeight, resolveOpacity(getRestOpacity(), true));
	
	    	rightContentStart += icHeight - getIconOverlap();
    	}

    	int miy, mix;
    	mix = rightContentStart;
    	miy = (h / 2) - (icHeight / 2);

    	measureView(_member1, mix, miy, icHeight,
    			icHeight, resolveOpacity(getRestOpacity(), true));
    	
    	if(!_member2.getIsHidden()){
	    	rightContentStart += icHeight - getIconOverlap();
	    	
	    	mix = rightContentStart;
	    	miy = (h / 2) - (icHeight / 2);
	
	    	measureView(_member2, mix, miy, icHeight, icHeight, resolveOpacity(getRestOpacity(), true));

	    	if (!_member3.getIsHidden()) {
		    	rightContentStart += icHeight - getIconOverlap();
		    	
		    	mix = rightContentStart;
		    	miy = (h / 2) - (icHeight / 2);
	
		    	measureView(_member3, mix, miy, icHeight, icHeight,
		    			resolveOpacity(getRestOpacity(), true));
		    	}
    	}
    	

    	CPLabel label = getLabelToLayout();

    	if (!label.getIsHidden()) {
    		// rightContentStart is the left edge of the last placed icon, so the label starts one
    		// icon width plus label padding beyond it, using the size calculated in
    		// getCalculatedWidth.
    		int labelX = rightContentStart + icHeight + getIconLabelPadding();
    		int labelY = h / 2;
    		
    		int ctw = label.getCalculatedWidth();
    		int cth = label.getCalculatedHeight();
    		
    		measureView(label, labelX, labelY - cth / 2, ctw, cth, resolveOpacity(getRestOpacity(), true));
    	}

    }  
    
    /**
     * Sums edge padding, one full icon, and icon size minus overlap for each further visible icon,
     * then the label with its paddings or a closing edge padding. E.g. edge padding 8, icon 24,
     * overlap 4, two extra members visible, add icon and label hidden: 8 + 24 + 20 + 20 + 8 = 80.
     */
    @Override
    public int getCalculatedWidth() {
        _calcBw = getIconEdgePadding();
        
        _calcBw += getIconSize();
        
        if(!_member2.getIsHidden()){
        	_calcBw += getIconSize() - getIconOverlap();
        
        	if (!_member3.getIsHidden()) {
        		_calcBw += getIconSize() - getIconOverlap();
        	}
        }
        
        if(!_addMember.getIsHidden()){
            _calcBw += getIconSize() - getIconOverlap();
        }
        
        CPLabel label = getLabelToLayout();

        if (!label.getIsHidden()) {
            // padding
            _calcBw += getIconLabelPadding();
            
            // The label's size is refreshed here and read back later by layoutButton.
            label.calculateSizeToFit();
            _calcBw += label.getCalculatedWidth();
            // padding
            _calcBw += getLabelEdgePadding();
        } else {
            // padding
            _calcBw += getIconEdgePadding();
        }

    	return _calcBw;
    }

    /**
     * Invoked after each delivered document has updated icons and label, so the owner can
     * re-measure the control.
     */
    public ExecutionBlock updateNeededBlock;

    /**
     * Standard unload logic. Clean up anything that won't happen naturally.
     */
    public void unload() {
        super.unload();

        // Unregistering also disables the control.
        unregisterGroup();

        _member1.unload();
        _member2.unload();
        _member3.unload();
    }

    /**
     * Holds the group id, member count and the three indices last picked, so a repeat delivery
     * shows the same members.
     */
    EMManageTeamMembersButtonTeamData _lastGroupReceivedData;

    /**
     * The document is cast to a group and its members flattened into one list whose size decides
     * the display: no members unhides no member view, one shows the first member, two or more show
     * members picked at random or from the cache, and more than three also shows "+N".
     */
    public void linkedDocumentReceived(LinkedDocument doc,boolean isExternallyUpdated) {
        EMGroupBase gb = (EMGroupBase) doc;
        
        enable();

        ArrayList<EMMember> allMembers = EMMemberManager.flattenMembers(
                gb.getMembers(), false, true);

        int memberCount = allMembers.size();

        int memberIndex1 = -1, memberIndex2 = -1, memberIndex3 = -1;

        boolean multipleMembers = false;

        // reuse the previously chosen members if the same group comes back unchanged in size
        if (_lastGroupReceivedData != null
                && _lastGroupReceivedData.groupId.equals(gb.getIdentifier())
                && _lastGroupReceivedData.memberCount == memberCount) {
            memberIndex1 = _lastGroupReceivedData.index1;
            memberIndex2 = _lastGroupReceivedData.index2;
            memberIndex3 = _lastGroupReceivedData.index3;

            multipleMembers = true;
        }

        RandomNumberGenerator g = null;

        boolean addMemberItemVisible = EMUserFileManager.canAdmin(gb);
        // The add icon shows only for group admins, and only when the hide flag is off.
        _addMember.setIsHidden(getHideAddMemberButton() || !addMemberItemVisible);

        int mc = memberCount;

        // All three start hidden so that a group smaller than the last one leaves no stale icons.
        _member1.setIsHidden(true);
        _member2.setIsHidden(true);
        _member3.setIsHidden(true);

        if (mc == 1) {
            _member1.setIsHidden(false);
            _member1.setMember(allMembers.get(0));
        } else if (mc >= 2) {
            if (!multipleMembers) {
                g = new RandomNumberGenerator();
                memberIndex1 = generateRandomNumber(g, memberCount,
                        memberIndex2, memberIndex3);

                if (memberCount == 2) {
                    // With exactly two members the second index is simply the other one; index 3
                    // stays -1 and is never bound.
                    memberIndex2 = memberIndex1 == 0 ? 1 : 0;
                } else {
                    memberIndex2 = generateRandomNumber(g, memberCount,
                            memberIndex1, memberIndex3);
                    memberIndex3 = generateRandomNumber(g, memberCount,
                            memberIndex1, memberIndex2);
                }

                // Written only on a fresh random pick and replaced whole, so switching groups
                // forgets the previous group's choice.
                _lastGroupReceivedData = new EMManageTeamMembersButtonTeamData();
                _lastGroupReceivedData.groupId = gb.getIdentifier();
                _lastGroupReceivedData.memberCount = memberCount;
                _lastGroupReceivedData.index1 = memberIndex1;
                _lastGroupReceivedData.index2 = memberIndex2;
                _lastGroupReceivedData.index3 = memberIndex3;
            }

            setMember(_member1, gb, allMembers, memberIndex1);

            setMember(_member2, gb, allMembers, memberIndex2);

            if (mc >= 3) {
                setMember(_member3, gb, allMembers, memberIndex3);
            }
        }

        // Counts the members beyond the three shown; e.g. 7 members gives "+4".
        if (mc > 3) {
            getLabelToLayout().setIsHidden(false);

            mc -= 3;

            String text = "+" + Integer.toString(mc);

            setText(text);
        } else {
            getLabelToLayout().setIsHidden(true);
        }

        if (updateNeededBlock != null) {
            updateNeededBlock.invoke();
        }
    }

    public void linkedDocumentRemoved(String docId) {

    }

    public void linkedDocumentRequestFailed(String docId, CloudError ce) {
    }
}
