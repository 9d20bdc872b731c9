/*
 * Base for join operator markers, each of which reports the join type it stands for.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

public abstract class CqlJoinOpNode extends CqlNode
{

	public abstract CqlJoinType getJoinOpType();

}
