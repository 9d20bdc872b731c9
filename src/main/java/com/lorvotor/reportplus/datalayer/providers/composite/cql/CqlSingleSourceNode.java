/*
 * Abstract base for a single join source; subclasses report whether they are atomic and narrow
 * clone's return type.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

public abstract class CqlSingleSourceNode extends CqlNode {
    public abstract boolean isAtom();

    @Override
	public abstract CqlSingleSourceNode clone();
}
