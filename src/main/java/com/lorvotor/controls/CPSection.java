/*
 * Data holder that ties a section id and index to the container owning it; nextSectionId is not
 * set here and starts null.
 */
package com.lorvotor.controls;

public class CPSection extends CPKeyboardCommandListener {
	 public String nextSectionId;
	 public String sectionId;
	 public int index;
	 public CPSectionContainer sectionContainer;

	 public CPSection (String sectionId, int index, CPSectionContainer sectionContainer) {
	        this.sectionId = sectionId;
	        this.index = index;
	        this.sectionContainer = sectionContainer;
	    }
}
