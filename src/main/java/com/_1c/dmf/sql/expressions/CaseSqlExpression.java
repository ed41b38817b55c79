/*
 * CASE expression in simple form when an input expression is given and in searched form otherwise,
 * with an optional ELSE. Rendering and sub-expression listing walk the parts in the same order.
 */
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

public final class CaseSqlExpression extends SqlExpression {
    private final SqlExpression inputExpression;
    private final List<When> whens;
    private final SqlExpression elseResultExpression;

    public CaseSqlExpression(@Nullable SqlExpression inputExpression, List<When> whens, @Nullable SqlExpression elseResultExpression) {
        this.inputExpression = inputExpression;
        this.whens = whens;
        this.elseResultExpression = elseResultExpression;
    }

    @Nullable
    public SqlExpression getInputExpression() {
        return inputExpression;
    }

    public List<When> getWhens() {
        return whens;
    }

    @Nullable
    public SqlExpression getElseResultExpression() {
        return elseResultExpression;
    }

    @Override
    public String toSql(List<Object> parameters) {
        // Parameters are appended in text order: input, then each WHEN condition and its result,
        // then ELSE. For example, WHEN blocked THEN 1 ELSE amount renders CASE WHEN
        // example_source.blocked THEN ? ELSE example_source.amount END with parameters [1].
        String sql = "CASE" + (inputExpression == null ? "" : " " + inputExpression.toSql(parameters));
        for (When when : whens) {
            sql += " WHEN " + when.booleanExpression.toSql(parameters) + " THEN " + when.resultExpression.toSql(parameters);
        }
        return sql + (elseResultExpression == null ? "" : " ELSE " + elseResultExpression.toSql(parameters)) + " END";
    }

    @Override
    public List<SqlExpression> getSubExpressions() {
        List<SqlExpression> result = new ArrayList<>();
        result.add(inputExpression);
        for (When when : whens) {
            result.add(when.booleanExpression);
            result.add(when.resultExpression);
        }
        result.add(elseResultExpression);
        // A missing input or ELSE leaves a null in the list, so nulls are removed here and
        // recursive walkers such as ConstantDetector never meet a null child.
        result.removeIf(Objects::isNull);
        return result;
    }

    public record When(SqlExpression booleanExpression, SqlExpression resultExpression) {
        public SqlExpression getBooleanExpression() {
            return booleanExpression;
        }

        public SqlExpression getResultExpression() {
            return resultExpression;
        }
    }
}
