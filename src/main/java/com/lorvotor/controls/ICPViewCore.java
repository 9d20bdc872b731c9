package com.lorvotor.controls;

/**
 * A panel whose children can be laid out again at the current size.
 */
public interface ICPViewCore {

	void forceFullLayoutOfChildren();
}
