/*
 * Factory for boolean operators, all built from one private format-driven node that wraps every
 * result in parentheses, so nesting never depends on SQL operator precedence.
 */
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

import java.util.List;

public final class SqlExpressions {
    public static SqlExpression and(SqlExpression left, SqlExpression right) {
        return new Operator("(%s AND %s)", left, right);
    }

    public static SqlExpression or(SqlExpression left, SqlExpression right) {
        return new Operator("(%s OR %s)", left, right);
    }

    public static SqlExpression not(SqlExpression operand) {
        return new Operator("(NOT %s)", operand);
    }

    /**
     * In SQL, IS NOT TRUE holds for both FALSE and NULL.
     */
    public static SqlExpression isNotTrue(SqlExpression operand) {
        return new Operator("(%s IS NOT TRUE)", operand);
    }

    private static final class Operator extends SqlExpression {
        private final String format;
        private final List<SqlExpression> operands;

        Operator(String format, SqlExpression... operands) {
            this.format = format;
            this.operands = List.of(operands);
        }

        @Override
        public String toSql(List<Object> parameters) {
            // Operands render left to right, so parameters follow the order of the ? markers. For
            // example, and(not(blocked), constant true) gives ((NOT example_source.blocked) AND ?)
            // with parameters [true].
            return String.format(format, operands.stream().map(operand -> operand.toSql(parameters)).toArray());
        }

        @Override
        public List<SqlExpression> getSubExpressions() {
            return operands;
        }
    }
}
