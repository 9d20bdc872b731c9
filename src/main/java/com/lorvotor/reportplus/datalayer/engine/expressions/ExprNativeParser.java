/*
 * Parses expression text in one fixed order. The private parse method runs the generated lexer and
 * parser from the expr rule, with one shared listener that records syntax errors. parseExpression
 * checks that listener before walking the tree with an ExprVisitorDelegate that collects the
 * nodes. It then checks the delegate's own error after the walk. visitParsedExpression runs the
 * same parse but walks the tree with the caller's delegate.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.expressions.gen.ExprLexer;
import com.lorvotor.reportplus.datalayer.engine.expressions.gen.ExprParser;

import java.nio.CharBuffer;
import java.util.BitSet;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.CodePointBuffer;
import org.antlr.v4.runtime.CodePointCharStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.atn.ATNConfigSet;
import org.antlr.v4.runtime.dfa.DFA;

/**
 * Parses expression text with the ANTLR-generated lexer and parser, then builds the node list
 * through a visitor delegate. Failures come back inside ExprParsedExpression rather than being thrown.
 */
public class ExprNativeParser
{
	/**
	 * Keeps only the message and position of the last syntax error, from the lexer or the parser.
	 */
	private static class ParserErrorListener implements ANTLRErrorListener
	{
		/**
		 * Stays null unless a syntax error is reported; a non-null value is the only failure
		 * signal the callers check.
		 */
		public String errorMessage;
		public ParsingErrorLocation errorLocation;

		@Override
		public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine, String msg, RecognitionException e)
		{
			errorMessage = msg;
			errorLocation = new ParsingErrorLocation(line, charPositionInLine);
		}

		/**
		 * Ambiguity and full-context reports are not errors, so they leave errorMessage null and
		 * the parse goes on.
		 */
		@Override
		public void reportAmbiguity(Parser recognizer, DFA dfa, int startIndex, int stopIndex, boolean exact, BitSet ambigAlts, ATNConfigSet configs)
		{
		}

		@Override
		public void reportAttemptingFullContext(Parser recognizer, DFA dfa, int startIndex, int stopIndex, BitSet conflictingAlts, ATNConfigSet configs)
		{
		}

		@Override
		public void reportContextSensitivity(Parser recognizer, DFA dfa, int startIndex, int stopIndex, int prediction, ATNConfigSet configs)
		{
		}
	}

	private static ExprParser.ExprContext parse(String expressionText, ParserErrorListener errorListener)
	{
		ExprLexer lexer = new ExprLexer(CodePointCharStream.fromBuffer(CodePointBuffer.withChars(CharBuffer.wrap(expressionText.toCharArray()))));
		// Removing ANTLR's default console listener means errors are only recorded in the shared
		// listener, and a lexer error fails the parse just like a parser error.
		lexer.removeErrorListeners();
		lexer.addErrorListener(errorListener);
		ExprParser parser = new ExprParser(new CommonTokenStream(lexer));
		parser.removeErrorListeners();
		parser.addErrorListener(errorListener);
		return parser.expr();
	}

	public static ExprParsedExpression parseExpression(String expressionText)
	{
		try
		{
			ParserErrorListener errorListener = new ParserErrorListener();
			ExprParser.ExprContext context = parse(expressionText, errorListener);
			// ANTLR recovers from syntax errors and still returns a tree, so the listener must be
			// checked before that partial tree is visited.
			if (errorListener.errorMessage != null)
				return new ExprParsedExpression(new ReportPlusError(errorListener.errorMessage), errorListener.errorLocation);

			ExprVisitorDelegate delegate = new ExprVisitorDelegate();
			new ExprNativeVisitor(delegate).visit(context);
			// A delegate error has no text position, hence the (-1, -1) location.
			if (delegate.getErrorMessage() != null)
				return new ExprParsedExpression(new ReportPlusError(delegate.getErrorMessage()), new ParsingErrorLocation(-1, -1));

			return new ExprParsedExpression(delegate.getNodes());
		}
		catch (Exception e)
		{
			// Any exception, from the parser or the visitor, becomes an error placed at (1, 1).
			return new ExprParsedExpression(ReportPlusError.createError(e), new ParsingErrorLocation(1, 1));
		}
	}

	/**
	 * Parses the text and walks it with the given delegate. Returns false when the text does not parse.
	 */
	public static boolean visitParsedExpression(String expressionText, IExprVisitorDelegate delegate)
	{
		// Unlike parseExpression, there is no try/catch, so exceptions reach the caller, and
		// delegate errors are left for the caller to check.
		ParserErrorListener errorListener = new ParserErrorListener();
		ExprParser.ExprContext context = parse(expressionText, errorListener);
		if (errorListener.errorMessage != null)
			return false;
		new ExprNativeVisitor(delegate).visit(context);
		return true;
	}
}
