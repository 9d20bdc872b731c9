/*
 * Base for expression nodes with one operand, fixed at construction because its setter is private.
 */
package com.lorvotor.reveal.core.query;

public abstract class UnaryOperationNode extends ExpressionNode {
    private ExpressionNode _operand;
    
private ExpressionNode setOperand(ExpressionNode value) { _operand = value; return value; }
public ExpressionNode getOperand() { return _operand; }
public UnaryOperationNode(ExpressionNode operand) {
                                        setOperand(operand);
                                    }
}
