// Calculated-field expressions: [column] references, "strings", {placeholders}, numbers, functions,
// + - * / ^ &, and the comparisons = == < <= =< > >= =>.
grammar Expr;

expr : comparisonExpr EOF ;

comparisonExpr : comparisonTerm ;

comparisonTerm : numericExpr comparisonOperatorTerm* ;

comparisonOperatorTerm : comparisonOp numericExpr ;

numericExpr : term (plusTerm | minusTerm | stringConcatTerm)* ;

term : factor (timesFactor | divFactor)* ;

plusTerm : PLUS term ;

minusTerm : MINUS term ;

stringConcatTerm : AMPERSAND term ;

factor : phrase exponentFactor* ;

timesFactor : TIMES factor ;

divFactor : DIV factor ;

exponentFactor : POW phrase ;

phrase : potentiallyNumericExpr | quotedString ;

potentiallyNumericExpr : potentiallyNumericTermWithSign ;

potentiallyNumericTermWithSign : (PLUS | MINUS)? potentiallyNumericTerm ;

potentiallyNumericTerm : number | colReference | function | parameterPlaceholder | groupedNumericExpr ;

groupedNumericExpr : LPAREN comparisonExpr RPAREN ;

number : NUMBER ;

colReference : COLREF ;

function : WORD LPAREN parameterList? RPAREN ;

parameterList : parameter (COMMA parameter)* ;

parameter : comparisonExpr ;

parameterPlaceholder : PLACEHOLDER ;

comparisonOp : EQ | EQEQ | LT | LE | ELT | GT | GE | EGT ;

quotedString : STRING ;

PLUS : '+' ;
MINUS : '-' ;
TIMES : '*' ;
DIV : '/' ;
POW : '^' ;
AMPERSAND : '&' ;
LPAREN : '(' ;
RPAREN : ')' ;
COMMA : ',' ;
EQEQ : '==' ;
LE : '<=' ;
ELT : '=<' ;
GE : '>=' ;
EGT : '=>' ;
EQ : '=' ;
LT : '<' ;
GT : '>' ;
NUMBER : [0-9]+ ('.' [0-9]*)? | '.' [0-9]+ ;
WORD : [a-zA-Z_] [a-zA-Z0-9_.]* ;
COLREF : '[' ~[\]]+ ']' ;
PLACEHOLDER : '{' ~[}]+ '}' ;
STRING : '"' ~["]* '"' ;
WS : [ \t\r\n]+ -> skip ;
