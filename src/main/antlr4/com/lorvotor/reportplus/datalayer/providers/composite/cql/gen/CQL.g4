// Composite data source join expressions, as CqlQueryGenerator writes them:
// SELECT t1.[Name] as [N], t2.[X] as [Y] FROM t1 LEFT JOIN t2 ON t1.[Id] = t2.[Ref] AND ...
// Keywords are case-insensitive.
grammar CQL;

cql : selectStatement EOF ;

selectStatement : selectCore ;

selectCore : SELECT projection FROM joinSource ;

joinSource : singleSource join* ;

join : joinOp singleSource joinConstraint ;

singleSource : tableAlias | LPAREN joinSource RPAREN ;

joinConstraint : ON eqConditions ;

eqConditions : eqCondition (AND eqCondition)* ;

eqCondition : tableAttribute EQ tableAttribute ;

projection : tableAttributeAlias (COMMA tableAttributeAlias)* ;

tableAttributeAlias : tableAttribute AS attribute ;

tableAttribute : tableAlias DOT attribute ;

tableAlias : WORD ;

attribute : ATTRIBUTE ;

joinOp : leftJoin | innerJoin | rightJoin | fullOuterJoin ;

leftJoin : LEFT JOIN ;

innerJoin : INNER JOIN ;

rightJoin : RIGHT JOIN ;

fullOuterJoin : FULL OUTER JOIN ;

SELECT : S E L E C T ;
FROM : F R O M ;
AS : A S ;
ON : O N ;
AND : A N D ;
LEFT : L E F T ;
RIGHT : R I G H T ;
INNER : I N N E R ;
FULL : F U L L ;
OUTER : O U T E R ;
JOIN : J O I N ;
LPAREN : '(' ;
RPAREN : ')' ;
COMMA : ',' ;
DOT : '.' ;
EQ : '=' ;
WORD : [a-zA-Z_] [a-zA-Z0-9_]* ;
ATTRIBUTE : '[' ~[\]]+ ']' ;
WS : [ \t\r\n]+ -> skip ;

fragment A : [aA] ; fragment C : [cC] ; fragment D : [dD] ; fragment E : [eE] ; fragment F : [fF] ;
fragment G : [gG] ; fragment H : [hH] ; fragment I : [iI] ; fragment J : [jJ] ; fragment L : [lL] ;
fragment M : [mM] ; fragment N : [nN] ; fragment O : [oO] ; fragment R : [rR] ; fragment S : [sS] ;
fragment T : [tT] ; fragment U : [uU] ;
