/*
 * Expandable section header cell with the notifications style guide, shown tree-style one indent
 * level in, whose indent padding equals the indent content size.
 */
package com.lorvotor.controls;

public class EMNotificationDSHSectionCell extends CPGridViewItemExpandableCell {
	
	public EMNotificationDSHSectionCell() {
		super(EMNotificationsViewBase.styleGuide, "section" );
		this.autoExpandCollapseSection = true;
		
		this.setExpansionType(CPGridViewItemExpandableType.TREE);
        this.setIndent(true);
        this.setIndentLevel(1);
	}
	
	@Override
	protected int getIndentPadding() {
		return this.getIndentContentSize();
	}
}
