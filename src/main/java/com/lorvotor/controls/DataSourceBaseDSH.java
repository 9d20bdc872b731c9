/*
 * Decides whether a grid section shows a header: an optional callback, when set, decides by
 * section key, and otherwise every section but the first shows one.
 */
package com.lorvotor.controls;

/**
 * This class offers only base, common functionality.
 */
public class DataSourceBaseDSH extends RPEditorSettingsDSH
{
    
    /**
     * Without a callback, section 0 gives false and section 1 gives true.
     */
    @Override
    public boolean displayHeaderForSection(CPGridView gridView, int section)
    {
        if (getShouldDisplayHeaderForSectionName() != null)
        {
            // The section index is turned into a key through resolveSectionKey before the callback
            // runs.
            return getShouldDisplayHeaderForSectionName().invoke(resolveSectionKey(section));
        }
        else
        {
            return section != 0;
        }
    }
    
    // region ShouldDisplayHeaderForSectionName
    
    private CancellableObjectBlock _shouldDisplayHeaderForSectionName;
    
    @Override
    public CancellableObjectBlock setShouldDisplayHeaderForSectionName(CancellableObjectBlock value)
    {
        _shouldDisplayHeaderForSectionName = value;
        return _shouldDisplayHeaderForSectionName;
    }
    
    @Override
    public CancellableObjectBlock getShouldDisplayHeaderForSectionName()
    {
        return _shouldDisplayHeaderForSectionName;
    }
    
    // endregion
}
