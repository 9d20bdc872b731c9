/*
 * Shows up to three members or teams as one round, clipped avatar. Each EMTeamIconView sits inside
 * its own clipping CPView container. setMembers chooses which containers are visible, fills them
 * in list order and then calls triggerSizeChanged. sizeChanged reads which containers are hidden
 * to choose a layout: one full icon, two side-by-side halves, or a left half plus two stacked
 * right quarters. Because layout depends on hidden state, the visibility changes must happen
 * before the size change is triggered.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * An icon/avatar to represent up to 3 teams
 */
public class EMMultiTeamIconView extends CPView
{
	/**
	 * Initializes a new instance of the <code>EMMultiTeamIconView</code> class.
	 */
	public EMMultiTeamIconView()
	{
		super();
		
		// Clipping crops the children to the round corner radius that sizeChanged sets.
		this.setClipToBounds(true);
		
		// Each container clips its icon, so an icon that is wider than its container and shifted
		// left shows only a middle slice.
		this._icon1C = new CPView();
		this._icon1C.setClipToBounds(true);
		this.addView(this._icon1C);
		
		this._icon1 = new EMTeamIconView();
		// Inner icons get no rounding of their own; the outer view's corner radius gives the whole
		// avatar its round shape.
		this._icon1.setDisableCornerRadius(true);
		this._icon1C.addView(this._icon1);
		
		this._icon2C = new CPView();
		this._icon2C.setClipToBounds(true);
		this.addView(this._icon2C);
		
		this._icon2 = new EMTeamIconView();
		this._icon2.setDisableCornerRadius(true);
		this._icon2C.addView(this._icon2);
		
		this._icon3C = new CPView();
		this._icon3C.setClipToBounds(true);
		this.addView(this._icon3C);
		
		this._icon3 = new EMTeamIconView();
		this._icon3.setDisableCornerRadius(true);
		this._icon3C.addView(this._icon3);
	}

	public EMMultiTeamIconView(String contextId)
	{
		// Runs the default constructor first so all three containers exist before the context id
		// is recorded.
		this();
		_contextId = contextId;
	}
	
	EMTeamIconView _icon1;
	CPView _icon1C;
	EMTeamIconView _icon2;
	CPView _icon2C;
	EMTeamIconView _icon3;
	CPView _icon3C;
	
	/**
	 * Sets a single member value on the EMMultiTeamIconView to display information about that member or its team.
	 * @param member
	 */
	public void setMember(EMMember member)
	{
		// A null member leaves the list empty, so no container is unhidden by setMembers.
		ArrayList members = new ArrayList();
		if (member != null)
		{
			members.add(member);
		}
		this.setMembers(members, false);
	}
	
	/**
	 * Sets all member values on the EMMultiTeamIconView to display information about those members or their teams.
	 * @param members
	 * @param excludeMe
	 */
	public void setMembers(ArrayList members, boolean excludeMe)
	{
		// start hidden (hide all)
		this._icon1C.setIsHidden(true);
		// Every call starts from all hidden, so icons from an earlier call never linger when fewer
		// members are passed.
		this._icon2C.setIsHidden(true);
		this._icon3C.setIsHidden(true);
		
		// flatten the members for display purposes
		ArrayList memberValues = EMMemberManager.flattenMembers(members, false, false);
		
		// When flattening yields nothing, the raw members list is used instead.
		if (memberValues.size() == 0)
		{
			ArrayUtility.addToCPReadOnlyList(memberValues, members);
		}
		
		// With more than three members, the current user is skipped even if the caller passed
		// false, leaving the slots for others.
		if (memberValues.size() > 3)
		{
			excludeMe = true;
		}
		
		// display the first 3 members
		int modIndex = 0;
		// modIndex counts filled slots separately from i, so a skipped member does not use up a
		// slot; e.g. [me, A, B, C] with excludeMe puts A, B and C in slots 1 to 3.
		for (int i = 0; i < memberValues.size(); i++)
		{
			EMMember member = (EMMember) memberValues.get(i);
			if (excludeMe && member.getIsMe())
			{
				continue;
			}
		
			if (modIndex == 0)
			{
				this._icon1.setMember(member);
				this._icon1C.setIsHidden(false);
			}
			else if (modIndex == 1)
			{
				this._icon2.setMember(member);
				this._icon2C.setIsHidden(false);
			}
			else if (modIndex == 2)
			{
				this._icon3.setMember(member);
				this._icon3C.setIsHidden(false);
				
				// Stops after the third slot; any further members are not shown.
				break;
			}
			
			modIndex++;
		}
		
		// Forces a new layout, since the arrangement depends on which containers were just
		// unhidden.
		this.triggerSizeChanged();
	}
	
	/**
	 * Performs layout
	 */
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		// Half the height, so a square view becomes a circle.
		double cornerRadius = height / 2.0;
		this.setCornerRadius(cornerRadius);
		
		// The offset is a negative quarter of the width: at width 80 the full-width icon sits at x
		// = -20 inside a 40-wide container, so the icon's pixels from 20 to 60 show.
		int displanceWidth = (int) (-width / 4.0);
		
		int halfWidth = (int) (width / 2.0);
		int halfHeight = (int) (cornerRadius);
		// Three visible: icon 1 is cropped to the left half, and icons 2 and 3 each take a
		// half-width, half-height cell on the right.
		if (!this._icon3C.getIsHidden())
		{
			this._icon1C.measureView(this._icon1, displanceWidth, 0, width, height, 1.0);
			this.measureView(this._icon1C, 0, 0, halfWidth, height, 1.0);
			
			this._icon2C.measureView(this._icon2, 0, 0, halfWidth, halfHeight, 1.0);
			this.measureView(this._icon2C, halfWidth, 0, halfWidth, halfHeight, 1.0);
			
			this._icon3C.measureView(this._icon3, 0, 0, halfWidth, halfHeight, 1.0);
			this.measureView(this._icon3C, halfWidth, height / 2, halfWidth, halfHeight, 1.0);
			
		}
		else if (!this._icon2C.getIsHidden())
		{
			// Two visible: both icons are full size and cropped to their centre halves, on the
			// left and the right.
			this._icon1C.measureView(this._icon1, displanceWidth, 0, width, height, 1.0);
			this.measureView(this._icon1C, 0, 0, halfWidth, height, 1.0);
			
			this._icon2C.measureView(this._icon2, displanceWidth, 0, width, height, 1.0);
			this.measureView(this._icon2C, halfWidth, 0, halfWidth, height, 1.0);
		}
		else
		{
			// One or none visible: the first container and its icon fill the whole view without
			// cropping.
			this.measureView(this._icon1C, 0, 0, width, height, 1.0);
			this._icon1C.measureView(this._icon1, 0, 0, width, height, 1.0);
		}
	}
}
