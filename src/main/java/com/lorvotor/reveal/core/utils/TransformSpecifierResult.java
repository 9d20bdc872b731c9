/*
 * Pairs one converted specifier run with its date or time category.
 */
package com.lorvotor.reveal.core.utils;

public class TransformSpecifierResult {
    public TransformSpecifierResult(String transformedSpecifier, SpecifierType specifierType) {
        this.transformedSpecifier = transformedSpecifier;
        this.specifierType = specifierType;
    }

    public String transformedSpecifier;
    /**
     * The constructor assigns this after the initializer runs, so its argument always replaces
     * this DATE default.
     */
    public SpecifierType specifierType = SpecifierType.valueOf(SpecifierType.__DEFAULT.getValue());
}
