/*
 * Abstract base for migration panels that holds the shared migration helper and two optional
 * callbacks, one asking the host to re-measure and one to refresh button state. Both measuring and
 * resizing go through the single layoutContents method.
 */
package com.lorvotor.controls;

public abstract class EMDocumentSchemaMigrationBaseView extends CPView
{
  ExecutionBlock _invalidateSizeBlock;
  ExecutionBlock _ensureButtonStateBlock;
  int _calcHeight;
  EMDocumentSchemaMigrationHelper _migrationHelper;
  
  protected EMDocumentSchemaMigrationBaseView(String contextId
      , EMDocumentSchemaMigrationHelper helper, ExecutionBlock ensureBtnState
      , ExecutionBlock invalidateSize)
  {
    super(contextId);
    
    _invalidateSizeBlock = invalidateSize;
    _ensureButtonStateBlock = ensureBtnState;
    _migrationHelper = helper;
    
    this.setClipToBounds(true);
    this.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
    this.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
  }
  
  protected EMDocumentSchemaMigrationHelper getMigrationHelper()
  {
    return _migrationHelper;
  }
  
  protected void invalidateSize()
  {
    if(_invalidateSizeBlock != null)
      _invalidateSizeBlock.invoke();
  }
  
  protected void ensureButtonState()
  {
    if(_ensureButtonStateBlock != null)
      _ensureButtonStateBlock.invoke();
  }
  
  @Override
  public void sizeChanged(int w, int h)
  {
    super.sizeChanged(w, h);
    this.layoutContents(w, h, true);
  }
  
  @Override
  public int calculateHeightForWidth(int width)
  {
    // Measures with height 0 and apply false, caching the result for getPrevCalculatedHeight.
    int nh = this.layoutContents(width, 0, false);
    _calcHeight = nh;
    return nh;
  }
  
  protected int getPrevCalculatedHeight()
  {
    return _calcHeight;
  }
  
  /**
   * Returns the height needed for width, and positions subviews only when apply is true.
   */
  protected abstract int layoutContents(int width, int height, boolean apply);
}
