package com.lorvotor.controls;

/**
 * Callback type that produces a basic filter descriptor from an execution block.
 */
public abstract class CreateBasicFilterDescriptorBlock {
	public abstract EMBasicFilterDescriptor invoke(ExecutionBlock executionBlock);
}
