package com.lorvotor.controls;

/**
 * Represents a column which supports CPGridViewCellSetupDelegate to return the appropriate
 * tableCell data for a cell
 */
public class RPGridViewColumnDefinition extends CPGridViewColumnDefinition {
    /**
     * Construct a new RPGridViewColumnDefinition objects
     */
    public RPGridViewColumnDefinition() {
        super();
    }

    /**
     * construct a new RPGridViewColumnDefinition object with the supplied identifier and isTemplate
     * values.
     * @param identifier the columnIdentifier
     * @param doesReturnTemplate an identifier indicating if the column is a template column.
     */
    public RPGridViewColumnDefinition(String identifier, boolean doesReturnTemplate) {
        super(identifier, doesReturnTemplate);
    }

    /**
     * construct a new RPGridViewColumnDefinition object with the supplied setupDelegate and
     * createNewCellBlock
     * @param setupDelegate CPGridViewCellSetupDelegate assigned to this column definition
     * @param createNewCellBlock the CreateNewCellBlock for this column definition
     */
    public RPGridViewColumnDefinition(CPGridViewCellSetupDelegate setupDelegate,
             CreateNewCellBlock createNewCellBlock) {
        super(setupDelegate, createNewCellBlock);
    }

    /**
     * Stored and returned as given. Nothing in this class reads it.
     */
    private String _accesibilityNamePrefix;

    /**
     * Returns the value it was given.
     */
    public String setAccesibilityNamePrefix(String value) {
        this._accesibilityNamePrefix = value;
        return value;
    }

    public String getAccesibilityNamePrefix() {
        return _accesibilityNamePrefix;
    }

    /**
     * Delegates unchanged to the base class, so the prefix has no effect on the cells created
     * here.
     */
    @Override
    public CPGridViewCellBase getCell(CPGridView grid, CPCellPath cellPath,
            CPGridViewDatasourceHelper datasourceHelper) {
        return super.getCell(grid, cellPath, datasourceHelper);
    }
}
