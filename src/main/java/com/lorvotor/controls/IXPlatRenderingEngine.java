/*
 * Declares a rendering engine that refreshes one visual model and runs visibility invalidation
 * through a block.
 */
package com.lorvotor.controls;

abstract interface IXPlatRenderingEngine {
	void refresh(XPlatVisualModel xPlatModelBase, boolean p2);
	
	void invalidateVisibility(ExecutionBlock executionBlock);
}
