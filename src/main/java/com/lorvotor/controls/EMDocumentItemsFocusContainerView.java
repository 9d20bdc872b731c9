/*
 * Focusable view that takes part in dynamic focus traversal by handing focus events to blocks
 * given at construction. Forward and backward focus entry each run their matching block when it is
 * present. The third block decides whether the container reports any focusable elements.
 */
package com.lorvotor.controls;

public class EMDocumentItemsFocusContainerView extends CPViewBase implements DynamicFocusableContainer { 
    
    ExecutionBlock _nextBlock;
    ExecutionBlock _prevBlock;
    BoolExecutionBlock _hasFocusElementsBlock;
    
    public EMDocumentItemsFocusContainerView(String contextId, ExecutionBlock forwardBlock, ExecutionBlock backwardBlock, BoolExecutionBlock hasElementsBlock)
    {
        super(contextId);
        
        _nextBlock = forwardBlock;
        _prevBlock = backwardBlock;
        _hasFocusElementsBlock = hasElementsBlock;
        // Marks the container itself as focusable so traversal can land on it and fire the forward
        // or backward block.
        this.setIsFocusable(true);
    }
    
    public void containerGotBackwardFocus()
    {
        if (_prevBlock != null)
        {
            _prevBlock.invoke();
        }
    }
            
    public void containerGotForwardFocus()
    {
        if (_nextBlock != null)
        {
            _nextBlock.invoke();
        }
    }
        
    /**
     * Manual focus on an element inside the container is ignored.
     */
    public void elementInContainerGotManualFocus(CPViewBase element)
    {
    }
    
    public boolean containerHasFocusableElements()
    {
        return _hasFocusElementsBlock.invoke();
    }
    
}
