/*
 * Rewrites a parsed select statement so that none of its select cores uses a RIGHT or FULL OUTER
 * join, replacing each core in the union list with one or more cores that use LEFT joins instead.
 * The scan functions find the first such join, as the join source that holds it plus its index.
 * The convert functions then rebuild cloned cores around that join, and preprocessCqlSelectCore
 * scans each result again until none is left. A RIGHT join becomes a LEFT join with its two sides
 * swapped. A FULL OUTER join is split into a LEFT-join core and a swapped core that keeps only
 * rows whose left-side join keys are null.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import java.util.ArrayList;

public class SqliteCqlPreprocessor {
    /**
     * Changes the given node and returns it; cores are expanded in their original order, so a core
     * split in two fills two adjacent union entries.
     */
    public static CqlSelectStatementNode preprocess(CqlSelectStatementNode cqlNode) {
    	ArrayList<CqlSelectCoreNode> unionsPreprocessed = new ArrayList<CqlSelectCoreNode>();
    	for (int i = 0; i < cqlNode.getUnions().size(); i++) {
    		ArrayList<CqlSelectCoreNode> unionedPreprocessed = preprocessCqlSelectCore((CqlSelectCoreNode)cqlNode.getUnions().get(i));
    		unionsPreprocessed.addAll(unionedPreprocessed);
    	}
    	cqlNode.setUnions(unionsPreprocessed);

    	return cqlNode;
    }

    /**
     * Returns the core alone in a one-element list when it has no RIGHT or FULL OUTER join;
     * otherwise converts the first one found and recurses on every result, stopping once a core
     * yields none.
     */
    protected static ArrayList<CqlSelectCoreNode> preprocessCqlSelectCore(CqlSelectCoreNode selectCore) {
    	ArrayList<CqlSelectCoreNode> selectCoreNodes = new ArrayList<CqlSelectCoreNode>();

        JoinSourceData firstOffendingJoinSource = firstOffendingJoinInSelectCore(selectCore);

        if (firstOffendingJoinSource == null) {
            selectCoreNodes.add(selectCore);
            return selectCoreNodes;
        }
        else {
            ArrayList<CqlSelectCoreNode> cqlNodesSelectCore = convertSelectCoreToAvoidFirstOffendingJoin(selectCore, firstOffendingJoinSource);
            for (int i = 0; i < cqlNodesSelectCore.size(); i++) {
            	selectCoreNodes.addAll(preprocessCqlSelectCore(cqlNodesSelectCore.get(i)));
            }
        }

        return selectCoreNodes;
    }

    private static JoinSourceData firstOffendingJoinInSelectCore(CqlSelectCoreNode selectCore) {
    	return firstOffendingJoinInJoinSource(selectCore.getSource());
    }

    /**
     * Only a join source can hold joins, so any other single source yields null.
     */
    private static JoinSourceData firstOffendingJoinInSingleSource(CqlSingleSourceNode singleSource) {
    	if (singleSource instanceof CqlJoinSourceNode) {
    		return firstOffendingJoinInJoinSource((CqlJoinSourceNode)singleSource);
    	}
    	else {
    		return null;
    	}
    }

    /**
     * Scans left to right: the base source first, then for each join its type before its own
     * source. A nested join source is scanned in the same way.
     */
    private static JoinSourceData firstOffendingJoinInJoinSource(CqlJoinSourceNode joinSource) {
    	JoinSourceData firstOffendingSourceSingle = firstOffendingJoinInSingleSource(joinSource.getSource());
    	if (firstOffendingSourceSingle != null) {
    		return firstOffendingSourceSingle;
    	}

    	for (int i = 0; i < joinSource.getJoins().size(); i++) {
    		CqlJoinNode joinNodeCurrent = (CqlJoinNode)joinSource.getJoins().get(i);
    		if (joinNodeCurrent.getType() == CqlJoinType.FULL_OUTER_JOIN || joinNodeCurrent.getType() == CqlJoinType.RIGHT_JOIN) {
    			// The result names the join source that directly holds this join, which may be
    			// nested, together with its index in that source's join list.
    			return new JoinSourceData(joinSource, i);
    		}

    		JoinSourceData firstOffendingSourceSingleJoin = firstOffendingJoinInSingleSource(joinNodeCurrent.getSource());
    		if (firstOffendingSourceSingleJoin != null) {
    			return firstOffendingSourceSingleJoin;
    		}
    	}

        return null;
    }

    private static boolean definesTableAlias(CqlTableAliasNode tableAliasCql, String tableAlias) {
    	// Because equals is called on the searched alias, a node whose alias is null gives false.
    	return tableAlias.equals(tableAliasCql.getAlias());
    }

    private static boolean definesTableAliasSingle(CqlSingleSourceNode sourceSingleCql, String tableAlias) {
    	if (sourceSingleCql instanceof CqlJoinSourceNode) {
    		return definesTableAliasJoin((CqlJoinSourceNode)sourceSingleCql, tableAlias);
    	}
    	else {
    		// Any single source that is not a join source is taken to be a table alias; another
    		// subtype would throw ClassCastException.
    		CqlTableAliasNode tableAliasCql = (CqlTableAliasNode)sourceSingleCql;
    		return definesTableAlias(tableAliasCql, tableAlias);
    	}
    }

    /**
     * Reports whether the alias is declared anywhere in the tree: the base source, each join's
     * source, and nested join sources.
     */
    private static boolean definesTableAliasJoin(CqlJoinSourceNode source, String tableAlias) {
    	if (definesTableAliasSingle(source.getSource(), tableAlias)) {
    		return true;
    	}

    	for (int i = 0; i < source.getJoins().size(); i++) {
    		if (definesTableAliasSingle(((CqlJoinNode)source.getJoins().get(i)).getSource(), tableAlias)) {
    			return true;
    		}
    	}

    	return false;
    }

    private static ArrayList<CqlSelectCoreNode> convertSelectCoreToAvoidFirstOffendingJoin(CqlSelectCoreNode selectCore,
    		JoinSourceData firstOffendingJoin) {
    	// The first offending join is always FULL OUTER or RIGHT, so the else branch handles RIGHT
    	// and yields one core, while FULL OUTER yields two.
    	if (((CqlJoinNode)firstOffendingJoin.getJoinSource().getJoins().get(firstOffendingJoin.getJoinPosition())).getType() == CqlJoinType.FULL_OUTER_JOIN) {
    		return convertSelectCoreToAvoidFullOuterJoin(selectCore);
    	}
    	else {
    		ArrayList<CqlSelectCoreNode> convertedSelectCores = new ArrayList<CqlSelectCoreNode>();
    		convertedSelectCores.add(convertSelectCoreToAvoidRightJoin(selectCore, firstOffendingJoin));
    		return convertedSelectCores;
    	}
    }

    /**
     * Rewrites X RIGHT JOIN T ON c as T LEFT JOIN X ON c, where X is everything before the join;
     * e.g. a INNER JOIN b RIGHT JOIN c ON k LEFT JOIN d, at position 1, becomes c LEFT JOIN (a
     * INNER JOIN b) ON k LEFT JOIN d.
     */
    private static CqlSelectCoreNode convertSelectCoreToAvoidRightJoin(CqlSelectCoreNode selectCore, JoinSourceData firstOffendingJoin) {
    	CqlSelectCoreNode convertedCore = selectCore.clone();

    	CqlJoinNode rightJoin = ((CqlJoinNode)firstOffendingJoin.getJoinSource().getJoins().get(firstOffendingJoin.getJoinPosition())).clone();

    	CqlSingleSourceNode leftJoinSource;
    	// At position 0 nothing precedes the join, so the left side is just the base source;
    	// otherwise it is a new join source holding the base plus clones of the joins before it.
    	if (firstOffendingJoin.getJoinPosition() == 0) {
    		leftJoinSource = firstOffendingJoin.getJoinSource().getSource();
    	}
    	else {
        	CqlJoinSourceNode leftJoinJoinSource = new CqlJoinSourceNode();
        	leftJoinJoinSource.setSource(firstOffendingJoin.getJoinSource().getSource());
        	leftJoinJoinSource.setJoins(new ArrayList<CqlJoinNode>());
        	for (int i = 0; i < firstOffendingJoin.getJoinPosition(); i++) {
        		leftJoinJoinSource.getJoins().add(((CqlJoinNode)firstOffendingJoin.getJoinSource().getJoins().get(i)).clone());
        	}
        	leftJoinSource = leftJoinJoinSource;
    	}

    	CqlJoinSourceNode replacementJoinSource = new CqlJoinSourceNode();
    	replacementJoinSource.setSource(rightJoin.getSource());
    	
    	ArrayList<CqlJoinNode> replacementJoins = new ArrayList<CqlJoinNode>();
    	CqlJoinNode leftJoin = new CqlJoinNode();
    	leftJoin.setSource(leftJoinSource.clone());
    	leftJoin.setType(CqlJoinType.LEFT_JOIN);
    	leftJoin.setJoinCondition(rightJoin.getJoinCondition().clone());
    	replacementJoins.add(leftJoin);
    	// Joins after the offending one follow the new LEFT join in their original order.
    	for (int i = firstOffendingJoin.getJoinPosition() + 1; i < firstOffendingJoin.getJoinSource().getJoins().size(); i++) {
    		replacementJoins.add(((CqlJoinNode)firstOffendingJoin.getJoinSource().getJoins().get(i)).clone());
    	}
    	replacementJoinSource.setJoins(replacementJoins);

    	// The core's whole source is replaced by the rebuilt join source.
    	convertedCore.setSource(replacementJoinSource);

    	return convertedCore;
    }

    /**
     * Splits a FULL OUTER JOIN into two cores: a FULL OUTER JOIN b ON a.x = b.y gives a LEFT JOIN
     * b ON a.x = b.y, and b LEFT JOIN a ON a.x = b.y WHERE a.x IS NULL, the second keeping only
     * rows of b that found no match.
     */
    private static ArrayList<CqlSelectCoreNode> convertSelectCoreToAvoidFullOuterJoin(CqlSelectCoreNode selectCore) {
    	CqlSelectCoreNode leftSelectCore = selectCore.clone();
    	// The join is looked up again in the clone and changed there, rather than through the
    	// position found in the original core.
    	JoinSourceData firstOffendingJoinLeft = firstOffendingJoinInSelectCore(leftSelectCore);
    	((CqlJoinNode)firstOffendingJoinLeft.getJoinSource().getJoins().get(firstOffendingJoinLeft.getJoinPosition())).setType(CqlJoinType.LEFT_JOIN);

    	CqlSelectCoreNode rightSelectCore = selectCore.clone();
    	JoinSourceData firstOffendingJoinRight = firstOffendingJoinInSelectCore(rightSelectCore);
    	CqlJoinNode firstOffendingJoinNodeRight = (CqlJoinNode)firstOffendingJoinRight.getJoinSource().getJoins().get(firstOffendingJoinRight.getJoinPosition());
    	CqlJoinNode rightOuterJoin = firstOffendingJoinNodeRight.clone();
    	rightOuterJoin.setType(CqlJoinType.RIGHT_JOIN);

    	ArrayList<CqlTableAttributeNode> foreignKeys = new ArrayList<CqlTableAttributeNode>();
    	// For each equality, picks the attribute whose alias is not declared in the joined source;
    	// with a.x = b.y joined to b, alias a is not in b, so a.x is chosen.
    	for (int i = 0; i < rightOuterJoin.getJoinCondition().getEqConditions().size(); i++) {
    		CqlEqConditionNode eqCondition = (CqlEqConditionNode)rightOuterJoin.getJoinCondition().getEqConditions().get(i);
    		CqlTableAttributeNode foreignKey;
    		if (definesTableAliasSingle(rightOuterJoin.getSource(), eqCondition.getAttribute1().getTableAlias().getAlias())) {
    			foreignKey = eqCondition.getAttribute2();
    		}
    		else {
    			foreignKey = eqCondition.getAttribute1();
    		}
    		foreignKeys.add(foreignKey);
    	}

    	// A core without a WHERE gets an empty one so that the null conditions have a list to go
    	// into.
    	if (rightSelectCore.getWhere() == null) {
    		rightSelectCore.setWhere(new CqlWhereNode());
    	}
    	rightSelectCore.getWhere().getIsNullConditionsAttributes().addAll(foreignKeys);

    	// The swap is done by the RIGHT-join conversion, which reads only the join's source and
    	// condition, so the FULL OUTER type still on that node does not matter.
    	CqlSelectCoreNode fullOuterJoinToRightJoinConverted = convertSelectCoreToAvoidRightJoin(rightSelectCore, firstOffendingJoinRight);

    	ArrayList<CqlSelectCoreNode> convertedSelectCores = new ArrayList<CqlSelectCoreNode>();
    	convertedSelectCores.add(leftSelectCore);
    	convertedSelectCores.add(fullOuterJoinToRightJoinConverted);

    	return convertedSelectCores;
    }
}
