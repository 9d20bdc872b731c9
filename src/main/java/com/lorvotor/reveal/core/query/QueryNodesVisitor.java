/*
 * Dispatches a query-tree node to a type-specific abstract handler by testing its runtime class,
 * so each concrete visitor only writes the per-type methods. visit never walks into child nodes by
 * itself: a handler must call visit on a node's children for them to be reached. The private stop
 * flag is shared by all visit calls on one visitor instance, so once a handler sets it, every
 * later visit returns at once and the rest of the tree is skipped. A node of any type not tested
 * here raises a RuntimeException.
 */
package com.lorvotor.reveal.core.query;

public  abstract class QueryNodesVisitor {
    /**
     * Starts false because the constructor never sets it, and it changes only through setStop;
     * nothing clears it again automatically, so a visitor that stopped must call setStop(false)
     * before it can be reused.
     */
    private boolean _stop;
/**
 * Returns the value it just stored, so a handler can set the flag and test it in one expression.
 */
protected boolean setStop(boolean value) { return _stop = value; }
protected boolean getStop() { return _stop; }                                    
                                    
    
    
    
    
    
    
/**
 * Protected, so instances exist only as subclasses that supply every abstract handler.
 */
protected QueryNodesVisitor() {                                    
                                    
                                }
/**
 * Lets a subclass reject a node type it does not handle: it always throws, so a handler that calls
 * it ends the whole visit with a RuntimeException.
 */
protected static void throwNotImplementedException() {                                    throw new RuntimeException("Not implemented");
                                }
/**
 * The type checks run top to bottom and the first match wins, so if one node class extended two of
 * the listed types it would reach only the earlier handler. Exactly one handler runs per call, and
 * the stop test comes first, so a stopped visitor neither dispatches nor throws for unknown types.
 */
public void visit(QueryNode node) {                                   if (getStop()) {
                                        return;
                                    }
                                    // Visit based on the type of the node
                                    if (node instanceof FieldReferenceNode) {
                                        visitFieldReference((FieldReferenceNode)node);
                                    }
                                    else if (node instanceof ConstantNode) {
                                        visitConstant((ConstantNode)node);
                                    }
                                    else if (node instanceof FunctionNode) {
                                        visitFunction((FunctionNode)node);
                                    }
                                    else if (node instanceof ProjectionNode) {
                                        visitProjection((ProjectionNode)node);
                                    }
                                    else if (node instanceof SortSpecificationListNode) {
                                        visitSortSpecificationList((SortSpecificationListNode)node);
                                    }
                                    else if (node instanceof ValueInListNode) {
                                        visitValueInList((ValueInListNode)node);
                                    }
                                    else if (node instanceof IsNotNullNode) {
                                        visitIsNotNull((IsNotNullNode)node);
                                    }
                                    else if (node instanceof IsNullNode) {
                                        visitIsNull((IsNullNode)node);
                                    }
                                    else if (node instanceof SortSpecificationNode) {
                                        visitSortSpecification((SortSpecificationNode)node);
                                    }
                                    else if (node instanceof TableNode) {
                                        visitTable((TableNode)node);
                                    }
                                    else if (node instanceof AndOperationNode) {
                                        visitAndOperation((AndOperationNode)node);
                                    }
                                    else if (node instanceof ComparisonNode) {
                                        visitComparisonNode((ComparisonNode)node);
                                    }
                                    else if (node instanceof NumericBinaryOperationNode) {
                                        visitNumericBinaryOperation((NumericBinaryOperationNode)node);
                                    }
                                    else if (node instanceof NumericUnaryOperationNode) {
                                        visitNumericUnaryOperation((NumericUnaryOperationNode)node);
                                    }
                                    else if (node instanceof StringConcatNode) {
                                        visitStringConcat((StringConcatNode)node);
                                    }
                                    else if (node instanceof NotNode) {
                                        visitNot((NotNode)node);
                                    }
                                        else if (node instanceof DefinesListNode) {
                                            visitDefinesList((DefinesListNode)node);
                                        }
                                        else if (node instanceof DefineNode) {
                                            visitDefine((DefineNode)node);
                                        }
                                        else if (node instanceof DefineReferenceNode) {
                                            visitDefineReference((DefineReferenceNode)node);
                                        }
                                    else if (node instanceof SummarizationNode) {
                                        visitSummarization((SummarizationNode)node);
                                    }
                                    else if (node instanceof ScalarSubQueryNode) {
                                        visitScalarSubQuery((ScalarSubQueryNode)node);
                                    }
                                    else if (node instanceof TableSubQueryNode) {
                                        visitTableSubQuery((TableSubQueryNode)node);
                                    }
                                    else {
                                        // A null node also ends up here, since instanceof is false
                                        // for null, and the message then ends with "null" instead
                                        // of a node description.
                                        throw new RuntimeException("Unknown node type" + node);
                                    }
                                }
/**
 * One handler per dispatched node type; each receives the node already cast, and each is reached
 * only through visit above, so adding a node type means adding both a branch there and a handler
 * here.
 */
protected abstract void visitAndOperation(AndOperationNode node);
protected abstract void visitComparisonNode(ComparisonNode node);
protected abstract void visitConstant(ConstantNode node);
protected abstract void visitDefine(DefineNode node);
protected abstract void visitDefineReference(DefineReferenceNode node);
protected abstract void visitDefinesList(DefinesListNode node);
protected abstract void visitFieldReference(FieldReferenceNode node);
protected abstract void visitFunction(FunctionNode node);
protected abstract void visitIsNotNull(IsNotNullNode node);
protected abstract void visitIsNull(IsNullNode node);
protected abstract void visitNot(NotNode node);
protected abstract void visitNumericBinaryOperation(NumericBinaryOperationNode node);
protected abstract void visitNumericUnaryOperation(NumericUnaryOperationNode node);
protected abstract void visitProjection(ProjectionNode node);
protected abstract void visitScalarSubQuery(ScalarSubQueryNode node);
protected abstract void visitSortSpecification(SortSpecificationNode node);
protected abstract void visitSortSpecificationList(SortSpecificationListNode node);
protected abstract void visitStringConcat(StringConcatNode node);
protected abstract void visitSummarization(SummarizationNode node);
protected abstract void visitTable(TableNode node);
protected abstract void visitTableSubQuery(TableSubQueryNode node);
protected abstract void visitValueInList(ValueInListNode node);                                    
}
