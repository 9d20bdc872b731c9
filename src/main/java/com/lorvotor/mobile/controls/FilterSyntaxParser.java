/*
 * Turns a filter query string into a syntax tree. The string is first split into tokens by
 * FilterSyntaxLexer, and the parse then runs over token indices, with end positions exclusive.
 * parseExpression drives a binding-power (Pratt-style) loop: nullDenotation reads a prefix
 * operator, a group, a method name, a member path or a literal, and leftDenotation then folds
 * following binary operators and call parentheses onto that left side. Every step returns a
 * FilterSyntaxParseResult that holds the node, the next unread index and an error list. A step
 * that fails is returned unchanged by each caller up the chain, so the first error stops the
 * parse.
 */
package com.lorvotor.mobile.controls;

/**
 * Has no fields, so one instance can parse any number of strings; each call builds new result
 * objects and shares no state between calls.
 */
class FilterSyntaxParser
{
    FilterSyntaxParser() {
    }

    /**
     * Parses the whole token list, then checks that every token was used. Errors are reported
     * through the returned result's error list, but parsePrimitiveLiteral and the number, boolean
     * and null readers can throw UnsupportedOperationException instead.
     */
    public FilterSyntaxParseResult parse(final String queryString)
    {
        final List__1<FilterSyntaxToken> tokens = new FilterSyntaxLexer().lex(queryString);
        final FilterSyntaxParseResult result = this.parseTokens(tokens);
        // A parse that stops early leaves tokens unread. For example, "a b" gives tokens
        // [IDENTIFIER a, IDENTIFIER b]; the identifier a ends at index 1, and IDENTIFIER has
        // binding power 0, so the loop stops there. Since 1 != 2, the message "content past
        // expected end at: 1" is added. The same check also runs when the result already holds an
        // error.
        if (result.getCurrPosition() != tokens.getCount())
        {
            this.error(result, StringHelper.add("content past expected end at: ", result.getCurrPosition()));
        }
        return result;
    }

    /**
     * Appends to the result's own error list, so the caller's result object is changed in place.
     */
    private void error(final FilterSyntaxParseResult r, final String errorMessage) {
        r.getErrors().add(errorMessage);
    }

    /**
     * Builds a failed result that has no node, only the message and the index where parsing
     * stopped, so callers can return it directly.
     */
    private FilterSyntaxParseResult emptyError(final String errorMessage, final int currentPosition) {
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        ret.setCurrPosition(currentPosition);
        ret.getErrors().add(errorMessage);
        return ret;
    }

    /**
     * Starts at index 0 with right binding power 0, so every operator with a positive power can
     * join the top-level expression.
     */
    private FilterSyntaxParseResult parseTokens(final List__1<FilterSyntaxToken> tokens) {
        return this.parseExpression(tokens, 0, tokens.getCount(), 0);
    }

    /**
     * Called by the parseExpression loop with the finished left side; the token at currentPos must
     * be an operator or an open paren. It returns a binary node, or a call node for "(", with the
     * position after the consumed right side.
     */
    private FilterSyntaxParseResult leftDenotation(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos, final FilterSyntaxExpressionSyntax lhs) {
        int currentPosition = currentPos;
        // Stops before reading past the end. This can't trigger from the parseExpression loop,
        // because bindingPower returns 0 at the end of input.
        if (currentPosition > endPos - 1) {
            return this.emptyError("expected op", currentPosition);
        }
        if (!this.currentTokenIsBinaryOperator(tokens, currentPosition, endPos)) {
            return this.emptyError("expected op", currentPosition);
        }
        final FilterSyntaxToken op = tokens.inner[currentPosition];
        // The operator's own power becomes the right binding power for its right operand. This is
        // what makes tighter operators group first: in "a add b mul c", mul (130) beats add (100),
        // so the right side becomes b mul c.
        final int bindingPower = this.bindingPower(tokens, currentPosition, endPos);
        // A "(" after any completed expression starts a call on that expression. For example,
        // contains(...) reaches this point with the method-name node as lhs.
        if (op.getType() == FilterSyntaxTokenType.OPEN_PAREN) {
            return this.parseMethodCallExpression(tokens, currentPosition, endPos, lhs);
        }
        currentPosition++;
        // The right side is parsed with this operator's power, and operators of one precedence
        // level share a power. A following operator of the same level therefore stops the right
        // side, which makes it left-associative. For example, "a mul b mul c" becomes (a mul b) mul c.
        final FilterSyntaxParseResult rhsR = this.parseExpression(tokens, currentPosition, endPos, bindingPower);
        if (rhsR.getHasErrors()) {
            return rhsR;
        }
        currentPosition = rhsR.getCurrPosition();
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        final FilterSyntaxBinaryOperatorExpressionSyntax binaryOp = new FilterSyntaxBinaryOperatorExpressionSyntax();
        binaryOp.setLeft(lhs);
        binaryOp.setOperation(op.getType());
        binaryOp.setRight(rhsR.getResult());
        ret.setResult(binaryOp);
        ret.setCurrPosition(currentPosition);
        return ret;
    }

    /**
     * Reads what can begin an expression at currentPos. The order of the checks matters: NOT comes
     * first, then a "(" group, then a method name, a member path and finally a literal. Returns an
     * error when none of them applies.
     */
    private FilterSyntaxParseResult nullDenotation(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return this.emptyError("expected op or expression", currentPosition);
        }
        if (this.currentTokenIsUnaryOperator(tokens, currentPosition, endPos)) {
            final FilterSyntaxToken op = tokens.inner[currentPosition];
            // NOT is absent from the bindingPower table, so its operand is parsed with the power
            // of AND and stops before and/or. For example, "not a eq b or c" becomes
            // (not (a eq b)) or c.
            final int bindingPower = 20;
            currentPosition++;
            final FilterSyntaxParseResult rhsR = this.parseExpression(tokens, currentPosition, endPos, bindingPower);
            if (rhsR.getHasErrors()) {
                return rhsR;
            }
            currentPosition = rhsR.getCurrPosition();
            final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
            final FilterSyntaxUnaryOperatorExpressionSyntax unaryOp = new FilterSyntaxUnaryOperatorExpressionSyntax();
            unaryOp.setOp(op.getType());
            unaryOp.setExpression(rhsR.getResult());
            ret.setResult(unaryOp);
            ret.setCurrPosition(currentPosition);
            return ret;
        }
        else {
            // A parenthesised group is parsed with right binding power 0, so any operator,
            // including or, may appear inside it. The resulting node keeps the inner expression.
            if (this.currentTokenIs(tokens, currentPosition, endPos, FilterSyntaxTokenType.OPEN_PAREN)) {
                currentPosition++;
                final FilterSyntaxParseResult subExpr = this.parseExpression(tokens, currentPosition, endPos, 0);
                if (subExpr.getHasErrors()) {
                    return subExpr;
                }
                currentPosition = subExpr.getCurrPosition();
                // The close paren is consumed only when it is the next token. Otherwise the
                // position stays where the inner expression ended, and the group node is still
                // built.
                if (this.currentTokenIs(tokens, currentPosition, endPos, FilterSyntaxTokenType.CLOSE_PAREN)) {
                    ++currentPosition;
                }
                final FilterSyntaxParseResult ret2 = new FilterSyntaxParseResult();
                final FilterSyntaxParenthesisExpressionSyntax parenExpr = new FilterSyntaxParenthesisExpressionSyntax();
                parenExpr.setExpression(subExpr.getResult());
                ret2.setResult(parenExpr);
                ret2.setCurrPosition(currentPosition);
                return ret2;
            }
            // This must come before the member check because both accept IDENTIFIER. An identifier
            // immediately followed by "(" is taken as a method name, and the "(" is then handled
            // by leftDenotation as a call.
            if (this.matchesMethodName(tokens, currentPosition, endPos)) {
                return this.parseMethodName(tokens, currentPosition, endPos);
            }
            if (this.matchesMemberExpression(tokens, currentPosition, endPos)) {
                return this.parseMemberExpression(tokens, currentPosition, endPos);
            }
            if (this.matchesPrimitiveLiteral(tokens, currentPosition, endPos)) {
                return this.parsePrimitiveLiteral(tokens, currentPosition, endPos);
            }
            // Reached for tokens such as a close paren, a comma, or a keyword like now or today
            // that isn't followed by "(". Such keywords are method names only when a "(" follows
            // them.
            return this.emptyError("expected lhs for expression", currentPosition);
        }
    }

    // Folds following operators into the left side while they bind tighter than rightBindingPower.
    private FilterSyntaxParseResult parseExpression(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos, final int rightBindingPower) {
        int currentPosition = currentPos;
        // Every successful nullDenotation consumes at least one token, so each loop iteration and
        // each recursive call moves forward.
        FilterSyntaxParseResult lhs = this.nullDenotation(tokens, currentPosition, endPos);
        if (lhs.getHasErrors()) {
            return lhs;
        }
        currentPosition = lhs.getCurrPosition();
        // bindingPower returns 0 at the end of input and for any non-operator token, and the right
        // binding power is never below 0, so the loop ends there. The comparison is strict: an
        // operator whose power equals rightBindingPower is left for the caller.
        while (this.bindingPower(tokens, currentPosition, endPos) > rightBindingPower) {
            lhs = this.leftDenotation(tokens, currentPosition, endPos, lhs.getResult());
            if (lhs.getHasErrors()) {
                return lhs;
            }
            currentPosition = lhs.getCurrPosition();
        }
        // Copies only the node and position into a new result; error results have already been
        // returned above.
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        ret.setResult(lhs.getResult());
        ret.setCurrPosition(currentPosition);
        return ret;
    }

    /**
     * Maps the token at currentPos to its precedence. It returns 0 past the end or for any token
     * that isn't an operator. The tokens with nonzero power are exactly the set that
     * currentTokenIsBinaryOperator accepts, so the two switches must be changed together.
     */
    private int bindingPower(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        // A value of 0 past the end is what stops the parseExpression loop at the end of input.
        if (currentPosition >= endPos) {
            return 0;
        }
        final FilterSyntaxTokenType token = tokens.inner[currentPosition].getType();
        // Only add/sub and mul/div/mod share a power. Each comparison has its own power, so a
        // lower comparison followed by a higher one groups to the right. For example, "a ne b eq
        // c" parses b with power 30; eq (40) is greater than 30, so the result is a ne (b eq c).
        // "a eq b ne c" gives (a eq b) ne c.
        switch (token) {
            case ADD_TOKEN: {
                return 100;
            }
            case AND_TOKEN: {
                return 20;
            }
            case OR_TOKEN: {
                return 10;
            }
            case EQ_TOKEN: {
                return 40;
            }
            case NE_TOKEN: {
                return 30;
            }
            case LT_TOKEN: {
                return 80;
            }
            case LE_TOKEN: {
                return 60;
            }
            case GT_TOKEN: {
                return 70;
            }
            case GE_TOKEN: {
                return 50;
            }
            case SUB_TOKEN: {
                return 100;
            }
            case MUL_TOKEN: {
                return 130;
            }
            case DIV_TOKEN: {
                return 130;
            }
            case MOD_TOKEN: {
                return 130;
            }
            case OPEN_PAREN: {
                return 140;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * Reads an identifier and, when a DOT or SLASH follows, the rest of the path. Paths nest to
     * the right: "a/b/c" becomes member(a, member(b, c)).
     */
    private FilterSyntaxParseResult parseMemberExpression(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return this.emptyError("expected identifier", currentPosition);
        }
        if (tokens.inner[currentPosition].getType() != FilterSyntaxTokenType.IDENTIFIER) {
            return this.emptyError("expected identifier", currentPosition);
        }
        final FilterSyntaxParseResult identifier = this.parseIdentifier(tokens, currentPosition, endPos);
        if (!identifier.getHasErrors()) {
            final int nextPos = identifier.getCurrPosition();
            // DOT and SLASH are treated alike as path separators.
            if (this.currentTokenIs(tokens, nextPos, endPos, FilterSyntaxTokenType.DOT) || this.currentTokenIs(tokens, nextPos, endPos, FilterSyntaxTokenType.SLASH)) {
                return this.parseComplexMemberExpression(identifier.getResult(), tokens, nextPos, endPos);
            }
        }
        return identifier;
    }

    /**
     * Consumes one separator and parses the remainder as another member expression. A separator
     * that isn't followed by an identifier returns "expected identifier" from that recursive call.
     */
    private FilterSyntaxParseResult parseComplexMemberExpression(final FilterSyntaxExpressionSyntax lhs, final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return this.emptyError("expected member separator", currentPosition);
        }
        final FilterSyntaxToken token = tokens.inner[currentPosition];
        if (token.getType() != FilterSyntaxTokenType.DOT && tokens.inner[currentPosition].getType() != FilterSyntaxTokenType.SLASH) {
            return this.emptyError("expected member separator", currentPosition);
        }
        ++currentPosition;
        final FilterSyntaxParseResult rhsR = this.parseMemberExpression(tokens, currentPosition, endPos);
        if (rhsR.getHasErrors()) {
            return rhsR;
        }
        currentPosition = rhsR.getCurrPosition();
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        final FilterSyntaxMemberExpressionSyntax memberExpr = new FilterSyntaxMemberExpressionSyntax();
        memberExpr.setMember(lhs);
        memberExpr.setSubMember(rhsR.getResult());
        ret.setResult(memberExpr);
        ret.setCurrPosition(currentPosition);
        return ret;
    }

    /**
     * Builds an identifier node from one IDENTIFIER token and moves one position forward.
     */
    private FilterSyntaxParseResult parseIdentifier(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return this.emptyError("expected identifier", currentPosition);
        }
        if (tokens.inner[currentPosition].getType() != FilterSyntaxTokenType.IDENTIFIER) {
            return this.emptyError("expected identifier", currentPosition);
        }
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        final FilterSyntaxIdentifierExpressionSyntax syntax = new FilterSyntaxIdentifierExpressionSyntax();
        syntax.setToken(FilterSyntaxTokenType.IDENTIFIER);
        syntax.setValue(tokens.inner[currentPosition].getValue());
        ret.setResult(syntax);
        ret.setCurrPosition(currentPosition + 1);
        return ret;
    }

    /**
     * Only a plain IDENTIFIER can start a member path. Keyword tokens are not accepted here.
     */
    private boolean matchesMemberExpression(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return false;
        }
        final FilterSyntaxTokenType token = tokens.inner[currentPosition].getType();
        if (token == FilterSyntaxTokenType.IDENTIFIER) {
            return true;
        }
        return false;
    }

    /**
     * A stricter form of the group parse in nullDenotation. It needs both the open and the close
     * paren and reports the index in its message. For example, for "(a" the inner expression ends
     * at 2, which is past last = 1, so the message is "expected close paren at: 2".
     */
    private FilterSyntaxParseResult parseParenthesisExpression(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        int currentPosition = currentPos;
        final int last = endPos - 1;
        if (currentPosition > last) {
            return this.emptyError(StringHelper.add("expected open paren at: ", currentPosition), currentPosition);
        }
        if (tokens.inner[currentPosition].getType() != FilterSyntaxTokenType.OPEN_PAREN) {
            return this.emptyError(StringHelper.add("expected open paren at: ", currentPosition), currentPosition);
        }
        ++currentPosition;
        // The inner expression uses power 0, so everything up to the close paren belongs to the
        // group.
        final FilterSyntaxParseResult subExpr = this.parseExpression(tokens, currentPosition, endPos, 0);
        if (subExpr.getHasErrors()) {
            return subExpr;
        }
        currentPosition = subExpr.getCurrPosition();
        if (currentPosition > last) {
            return this.emptyError(StringHelper.add("expected close paren at: ", currentPosition), currentPosition);
        }
        if (tokens.inner[currentPosition].getType() != FilterSyntaxTokenType.CLOSE_PAREN) {
            return this.emptyError(StringHelper.add("expected close paren at: ", currentPosition), currentPosition);
        }
        ++currentPosition;
        final FilterSyntaxParenthesisExpressionSyntax res = new FilterSyntaxParenthesisExpressionSyntax();
        res.setExpression(subExpr.getResult());
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        ret.setResult(res);
        ret.setCurrPosition(currentPosition);
        return ret;
    }

    /**
     * True when the token at currentPos is an open paren, with a bounds check first.
     */
    private boolean matchesParenthesisExpression(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return false;
        }
        if (tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.OPEN_PAREN) {
            return true;
        }
        return false;
    }

    /**
     * Parses the argument list after the method expression, which may be a name, a member path or
     * any other completed expression. It returns a call node positioned after the close paren.
     */
    private FilterSyntaxParseResult parseMethodCallExpression(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos, final FilterSyntaxExpressionSyntax identifier) {
        int currentPosition = currentPos;
        if (!this.currentTokenIs(tokens, currentPosition, endPos, FilterSyntaxTokenType.OPEN_PAREN)) {
            return this.emptyError("expected open paren", currentPosition);
        }
        ++currentPosition;
        final List__1<FilterSyntaxExpressionSyntax> argumentExpressions = new List__1<>(new TypeInfo(FilterSyntaxExpressionSyntax.class));
        // Each argument is a full expression with power 0. Comma and close paren have power 0, so
        // an argument stops at either one. "f()" never enters the loop and yields zero arguments.
        while (currentPosition < endPos && tokens.inner[currentPosition].getType() != FilterSyntaxTokenType.CLOSE_PAREN) {
            final FilterSyntaxParseResult argExpr = this.parseExpression(tokens, currentPosition, endPos, 0);
            if (argExpr.getHasErrors()) {
                return argExpr;
            }
            currentPosition = argExpr.getCurrPosition();
            argumentExpressions.add(argExpr.getResult());
            // A comma after an argument is skipped when it is present. A missing comma doesn't
            // stop the loop, so "f(a b)" yields two arguments. After "f(a," the close paren ends
            // the loop, so the list holds just a.
            if (currentPosition < endPos && tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.COMMA) {
                ++currentPosition;
            }
        }
        // Running out of tokens before the close paren fails with "expected close paren" at the
        // final index.
        if (currentPosition >= endPos || tokens.inner[currentPosition].getType() != FilterSyntaxTokenType.CLOSE_PAREN) {
            return this.emptyError("expected close paren", currentPosition);
        }
        if (currentPosition < endPos && tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.CLOSE_PAREN) {
            ++currentPosition;
        }
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        final FilterSyntaxMethodCallExpressionSyntax fnCall = new FilterSyntaxMethodCallExpressionSyntax();
        fnCall.setMethod(identifier);
        // The collected argument nodes are stored in source order.
        fnCall.setArguments(argumentExpressions.toArray());
        ret.setResult(fnCall);
        ret.setCurrPosition(currentPosition);
        return ret;
    }

    /**
     * Has no bounds check on currentPos, so callers must ensure currentPos < endPos;
     * nullDenotation checks this first. Only the following "(" is bounds-checked, by nextTokenIs.
     */
    private boolean matchesMethodName(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        return this.isMethodNameToken(tokens.inner[currentPosition]) && this.nextTokenIs(tokens, currentPosition, endPos, FilterSyntaxTokenType.OPEN_PAREN);
    }

    /**
     * Unlike parseIdentifier, this keeps the token's own type, such as CONTAINS_TOKEN, so later
     * stages can tell built-in names from plain identifiers. It advances by exactly one token and
     * leaves the "(" for leftDenotation.
     */
    private FilterSyntaxParseResult parseMethodName(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (!this.isMethodNameToken(tokens.inner[currentPosition])) {
            return this.emptyError("expected method name", currentPosition);
        }
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        final FilterSyntaxIdentifierExpressionSyntax syntax = new FilterSyntaxIdentifierExpressionSyntax();
        syntax.setToken(tokens.inner[currentPosition].getType());
        syntax.setValue(tokens.inner[currentPosition].getValue());
        ret.setResult(syntax);
        ret.setCurrPosition(currentPosition + 1);
        return ret;
    }

    /**
     * Applies the same test as matchesMethodName: a name token with "(" as the next token. It has
     * the same precondition, currentPos < endPos.
     */
    private boolean matchesMethodCallExpression(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        return this.isMethodNameToken(tokens.inner[currentPosition]) && this.nextTokenIs(tokens, currentPosition, endPos, FilterSyntaxTokenType.OPEN_PAREN);
    }

    /**
     * Returns false past the end, so it can be called at any position without reading outside the
     * list.
     */
    private boolean currentTokenIs(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos, final FilterSyntaxTokenType op) {
        final int currentPosition = currentPos;
        boolean b1 = false;
        if (currentPosition >= endPos) {
            return false;
        }
        if (tokens.inner[currentPosition].getType() == op) {
            b1 = true;
        }
        return b1;
    }

    /**
     * Looks one token ahead. It is false when that index reaches endPos, so a name as the last
     * token is never treated as a call.
     */
    private boolean nextTokenIs(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos, final FilterSyntaxTokenType op) {
        final int currentPosition = currentPos;
        final int nextPosition = currentPosition + 1;
        if (nextPosition >= endPos) {
            return false;
        }
        return tokens.inner[nextPosition].getType() == op;
    }

    /**
     * Lists the token types that can name a method when a "(" follows. IDENTIFIER is included, so
     * user names and the built-in keywords go through the same call path.
     */
    private boolean isMethodNameToken(final FilterSyntaxToken token) {
        switch (token.getType()) {
            case IDENTIFIER:
            case CONTAINS_TOKEN:
            case ENDS_WITH_TOKEN:
            case STARTS_WITH_TOKEN:
            case INDEX_OF_TOKEN:
            case CONCAT_TOKEN:
            case LENGTH_TOKEN:
            case SUBSTRING_TOKEN:
            case SUB_STRING_OF_TOKEN:
            case TO_LOWER_TOKEN:
            case TO_UPPER_TOKEN:
            case TRIM_TOKEN:
            case REPLACE_TOKEN:
            case YEAR_TOKEN:
            case MONTH_TOKEN:
            case DAY_TOKEN:
            case HOUR_TOKEN:
            case MINUTE_TOKEN:
            case FRACTIONAL_SECONDS_TOKEN:
            case SECOND_TOKEN:
            case DATE_TOKEN:
            case TIME_TOKEN:
            case TOTAL_OFFSET_MINUTES_TOKEN:
            case NOW_TOKEN:
            case MAX_DATE_TIME_TOKEN:
            case MIN_DATE_TIME_TOKEN:
            case ROUND_TOKEN:
            case FLOOR_TOKEN:
            case CEILING_TOKEN:
            case CAST_TOKEN:
            case IS_OF_TOKEN:
            case ENV_TOKEN:
            case TODAY_TOKEN:
            case TOMORROW_TOKEN:
            case YESTERDAY_TOKEN:
            case THIS_WEEK_TOKEN:
            case NEXT_WEEK_TOKEN:
            case LAST_WEEK_TOKEN:
            case THIS_MONTH_TOKEN:
            case NEXT_MONTH_TOKEN:
            case LAST_MONTH_TOKEN:
            case THIS_YEAR_TOKEN:
            case NEXT_YEAR_TOKEN:
            case LAST_YEAR_TOKEN:
            case THIS_QUARTER_TOKEN:
            case NEXT_QUARTER_TOKEN:
            case LAST_QUARTER_TOKEN:
            case Q1TOKEN:
            case Q2TOKEN:
            case Q3TOKEN:
            case Q4TOKEN:
            case QUARTER_TO_DATE_TOKEN:
            case YEAR_TO_DATE_TOKEN:
            case TRAILING_TWELVE_MONTHS_TOKEN:
            case MONTH_TO_DATE_TOKEN:
            case LAST7TOKEN:
            case LAST30TOKEN:
            case LAST365TOKEN:
            case DAYS_TOKEN:
            case HOURS_TOKEN:
            case MINUTES_TOKEN:
            case SECONDS_TOKEN: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Reads "not" and then an operand parsed with power 0. Unlike the NOT branch in
     * nullDenotation, the operand here takes in every following operator: "not a or b" becomes not
     * (a or b).
     */
    private FilterSyntaxParseResult parseNegateOperatorExpression(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        int currentPosition = currentPos;
        if (!this.currentTokenIs(tokens, currentPosition, endPos, FilterSyntaxTokenType.NOT_TOKEN)) {
            return this.emptyError("expected token not", currentPosition);
        }
        ++currentPosition;
        final FilterSyntaxParseResult subExpr = this.parseExpression(tokens, currentPosition, endPos, 0);
        if (subExpr.getHasErrors()) {
            return subExpr;
        }
        currentPosition = subExpr.getCurrPosition();
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        final FilterSyntaxUnaryOperatorExpressionSyntax unaryOp = new FilterSyntaxUnaryOperatorExpressionSyntax();
        unaryOp.setOp(FilterSyntaxTokenType.NOT_TOKEN);
        unaryOp.setExpression(subExpr.getResult());
        ret.setResult(unaryOp);
        ret.setCurrPosition(currentPosition);
        return ret;
    }

    private boolean matchesNegateOperatorExpression(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (this.currentTokenIs(tokens, currentPosition, endPos, FilterSyntaxTokenType.NOT_TOKEN)) {
            return true;
        }
        return false;
    }

    /**
     * Parses the right operand with power 0 rather than with the operator's own power. Because of
     * this, every operator after the first nests to the right: "a sub b sub c" becomes a sub (b
     * sub c).
     */
    private FilterSyntaxParseResult parseBinaryOperatorExpression(final FilterSyntaxExpressionSyntax lhs, final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        int currentPosition = currentPos;
        if (!this.currentTokenIsBinaryOperator(tokens, currentPosition, endPos)) {
            return this.emptyError("expected binary expression operator", currentPosition);
        }
        final FilterSyntaxTokenType op = tokens.inner[currentPosition].getType();
        ++currentPosition;
        final FilterSyntaxParseResult subExpr = this.parseExpression(tokens, currentPosition, endPos, 0);
        if (subExpr.getHasErrors()) {
            return subExpr;
        }
        currentPosition = subExpr.getCurrPosition();
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        final FilterSyntaxBinaryOperatorExpressionSyntax syntax = new FilterSyntaxBinaryOperatorExpressionSyntax();
        syntax.setLeft(lhs);
        syntax.setRight(subExpr.getResult());
        syntax.setOperation(op);
        ret.setResult(syntax);
        ret.setCurrPosition(currentPosition);
        return ret;
    }

    /**
     * Accepts the same fourteen token types that have a nonzero binding power, including
     * OPEN_PAREN, so leftDenotation accepts a call wherever an operator may appear.
     */
    private boolean currentTokenIsBinaryOperator(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition >= endPos) {
            return false;
        }
        final FilterSyntaxTokenType token = tokens.inner[currentPosition].getType();
        switch (token) {
            case AND_TOKEN:
            case OR_TOKEN:
            case EQ_TOKEN:
            case NE_TOKEN:
            case LT_TOKEN:
            case LE_TOKEN:
            case GT_TOKEN:
            case GE_TOKEN:
            case ADD_TOKEN:
            case SUB_TOKEN:
            case MUL_TOKEN:
            case DIV_TOKEN:
            case MOD_TOKEN:
            case OPEN_PAREN: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * NOT is the only prefix operator. It has no binding power of its own, so it can't continue a
     * left side.
     */
    private boolean currentTokenIsUnaryOperator(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition >= endPos) {
            return false;
        }
        final FilterSyntaxTokenType token = tokens.inner[currentPosition].getType();
        switch (token) {
            case NOT_TOKEN: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Tries the literal kinds in a fixed order: string, date/time, number, boolean, null.
     * nullDenotation calls this only after matchesPrimitiveLiteral is true, so the final throw
     * marks a token type that matches here without being parsed here.
     */
    private FilterSyntaxParseResult parsePrimitiveLiteral(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (this.matchesString(tokens, currentPosition, endPos)) {
            return this.parseString(tokens, currentPosition, endPos);
        }
        if (this.matchesDateTime(tokens, currentPosition, endPos)) {
            return this.parseDateTime(tokens, currentPosition, endPos);
        }
        if (this.matchesNumber(tokens, currentPosition, endPos)) {
            return this.parseNumber(tokens, currentPosition, endPos);
        }
        if (this.matchesBoolean(tokens, currentPosition, endPos)) {
            return this.parseBoolean(tokens, currentPosition, endPos);
        }
        if (this.matchesNull(tokens, currentPosition, endPos)) {
            return this.parseNull(tokens, currentPosition, endPos);
        }
        throw new UnsupportedOperationException(StringHelper.add("expected json value at: ", currentPosition));
    }

    /**
     * Checks the same five kinds in the same order as parsePrimitiveLiteral, each with its own
     * bounds check. The two methods must accept the same token types.
     */
    private boolean matchesPrimitiveLiteral(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (this.matchesString(tokens, currentPosition, endPos)) {
            return true;
        }
        if (this.matchesDateTime(tokens, currentPosition, endPos)) {
            return true;
        }
        if (this.matchesNumber(tokens, currentPosition, endPos)) {
            return true;
        }
        if (this.matchesBoolean(tokens, currentPosition, endPos)) {
            return true;
        }
        if (this.matchesNull(tokens, currentPosition, endPos)) {
            return true;
        }
        return false;
    }

    /**
     * Reads one NULL_TOKEN without a bounds check, so currentPos must be < endPos. The index is
     * advanced before the type test, so the position in the message is the token's index plus one;
     * a token at 3 reports 4.
     */
    private FilterSyntaxParseResult parseNull(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        int currentPosition = currentPos;
        final FilterSyntaxToken token = tokens.inner[currentPosition];
        ++currentPosition;
        if (token.getType() != FilterSyntaxTokenType.NULL_TOKEN) {
            throw new UnsupportedOperationException(StringHelper.add("expected null value at: ", currentPosition));
        }
        final FilterSyntaxNullExpressionSyntax res = new FilterSyntaxNullExpressionSyntax();
        // The node keeps the token's value and type as they stand.
        res.setValue(token.getValue());
        res.setValueType(token.getType());
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        ret.setResult(res);
        ret.setCurrPosition(currentPosition);
        return ret;
    }

    private boolean matchesNull(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return false;
        }
        if (tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.NULL_TOKEN) {
            return true;
        }
        return false;
    }

    /**
     * Accepts TRUE_TOKEN or FALSE_TOKEN and stores the token type as the value type, so later
     * stages can read the truth value from the type alone. It has the same precondition and
     * off-by-one message position as parseNull.
     */
    private FilterSyntaxParseResult parseBoolean(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        int currentPosition = currentPos;
        final FilterSyntaxToken token = tokens.inner[currentPosition];
        ++currentPosition;
        if (token.getType() != FilterSyntaxTokenType.TRUE_TOKEN && token.getType() != FilterSyntaxTokenType.FALSE_TOKEN) {
            throw new UnsupportedOperationException(StringHelper.add("expected boolean at: ", currentPosition));
        }
        final FilterSyntaxPrimitiveValueExpressionSyntax res = new FilterSyntaxPrimitiveValueExpressionSyntax();
        res.setValue(token.getValue());
        res.setValueType(token.getType());
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        ret.setResult(res);
        ret.setCurrPosition(currentPosition);
        return ret;
    }

    private boolean matchesBoolean(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return false;
        }
        if (tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.TRUE_TOKEN || tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.FALSE_TOKEN) {
            return true;
        }
        return false;
    }

    /**
     * Accepts integer and floating-point literal tokens and keeps which of the two it was as the
     * value type. It throws instead of returning an error result, and it needs currentPos <
     * endPos.
     */
    private FilterSyntaxParseResult parseNumber(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        int currentPosition = currentPos;
        final FilterSyntaxToken token = tokens.inner[currentPosition];
        ++currentPosition;
        if (token.getType() != FilterSyntaxTokenType.FLOATING_POINT_LITERAL && token.getType() != FilterSyntaxTokenType.INTEGER_LITERAL) {
            throw new UnsupportedOperationException(StringHelper.add("expected number at: ", currentPosition));
        }
        final FilterSyntaxPrimitiveValueExpressionSyntax res = new FilterSyntaxPrimitiveValueExpressionSyntax();
        res.setValue(token.getValue());
        res.setValueType(token.getType());
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        ret.setResult(res);
        ret.setCurrPosition(currentPosition);
        return ret;
    }

    private boolean matchesNumber(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return false;
        }
        if (tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.FLOATING_POINT_LITERAL || tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.INTEGER_LITERAL) {
            return true;
        }
        return false;
    }

    /**
     * A bounds-checked test for a comma at currentPos.
     */
    private boolean matchesComma(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return false;
        }
        return tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.COMMA;
    }

    /**
     * A bounds-checked test for a colon at currentPos.
     */
    private boolean matchesColon(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return false;
        }
        return tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.COLON;
    }

    /**
     * Reads one string literal token and unescapes its text. A wrong type returns an error result
     * rather than throwing, with the position given as the token's index plus one.
     */
    private FilterSyntaxParseResult parseString(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        int currentPosition = currentPos;
        final FilterSyntaxToken token = tokens.inner[currentPosition];
        ++currentPosition;
        if (token.getType() != FilterSyntaxTokenType.STRING_LITERAL) {
            return this.emptyError(StringHelper.add("expected string at: ", currentPosition), currentPosition);
        }
        final FilterSyntaxPrimitiveValueExpressionSyntax res = new FilterSyntaxPrimitiveValueExpressionSyntax();
        // The token value is cast to String; a null value passes through unescape as null.
        res.setValue(this.unescape((String)token.getValue()));
        res.setValueType(FilterSyntaxTokenType.STRING_LITERAL);
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        ret.setResult(res);
        ret.setCurrPosition(currentPosition);
        return ret;
    }

    /**
     * Accepts date-time, date-time-offset and time literal tokens, the same three that
     * matchesDateTime checks. The token type is kept so the kind of temporal value is not lost.
     */
    private FilterSyntaxParseResult parseDateTime(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        int currentPosition = currentPos;
        final FilterSyntaxToken token = tokens.inner[currentPosition];
        ++currentPosition;
        if (token.getType() != FilterSyntaxTokenType.DATE_TIME_LITERAL && token.getType() != FilterSyntaxTokenType.DATE_TIME_OFFSET_LITERAL && token.getType() != FilterSyntaxTokenType.TIME_LITERAL) {
            return this.emptyError(StringHelper.add("expected datetime literal at: ", currentPosition), currentPosition);
        }
        final FilterSyntaxPrimitiveValueExpressionSyntax res = new FilterSyntaxPrimitiveValueExpressionSyntax();
        res.setValueType(token.getType());
        res.setValue(token.getValue());
        final FilterSyntaxParseResult ret = new FilterSyntaxParseResult();
        ret.setResult(res);
        ret.setCurrPosition(currentPosition);
        return ret;
    }

    /**
     * Rewrites escape sequences in one left-to-right pass. escapeStart is only a flag: -1 means no
     * backslash is pending. A doubled single quote becomes one quote, and "it''s" yields "it's".
     */
    private String unescape(final String string) {
        if (string == null) {
            return null;
        }
        final IGStringBuilder result = new IGStringBuilder();
        int escapeStart = -1;
        for (int i = 0; i < string.length(); ++i) {
            // A backslash only opens an escape when none is pending. A backslash left at the very
            // end is dropped, since the loop ends before any character follows it: "ab\" becomes
            // "ab".
            if (string.charAt(i) == '\\' && escapeStart == -1) {
                escapeStart = i;
            }
            else if (string.charAt(i) == '\'' && escapeStart == -1 && i + 1 < string.length() && string.charAt(i + 1) == '\'') {
                ++i;
                result.append('\'');
            }
            else if (escapeStart == -1) {
                result.append(string.charAt(i));
            }
            else {
                // Here the previous character was a backslash. n, r and t become newline, carriage
                // return and tab, while \" and \\ become the plain character.
                if (string.charAt(i) == 'n') {
                    result.append("\n");
                }
                else if (string.charAt(i) == 'r') {
                    result.append("\r");
                }
                else if (string.charAt(i) == 't') {
                    result.append("\t");
                }
                else if (string.charAt(i) == '\"') {
                    result.append("\"");
                }
                else if (string.charAt(i) == '\\') {
                    result.append("\\");
                }
                else {
                    // An unknown escape keeps both characters: "\q" stays "\q", and "\'" stays a
                    // backslash followed by a quote.
                    result.append(StringHelper.add("\\", string.charAt(i)));
                }
                // Clears the flag after any escaped character, so "\\n" yields a backslash
                // followed by n, not a newline.
                escapeStart = -1;
            }
        }
        return result.toString();
    }

    /**
     * A bounds-checked test for STRING_LITERAL; it guards parseString, which does no bounds check
     * itself.
     */
    private boolean matchesString(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return false;
        }
        return tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.STRING_LITERAL;
    }

    /**
     * Matches the three temporal literal types that parseDateTime accepts, after a bounds check.
     */
    private boolean matchesDateTime(final List__1<FilterSyntaxToken> tokens, final int currentPos, final int endPos) {
        final int currentPosition = currentPos;
        if (currentPosition > endPos - 1) {
            return false;
        }
        return tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.DATE_TIME_LITERAL || tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.DATE_TIME_OFFSET_LITERAL || tokens.inner[currentPosition].getType() == FilterSyntaxTokenType.TIME_LITERAL;
    }
}
