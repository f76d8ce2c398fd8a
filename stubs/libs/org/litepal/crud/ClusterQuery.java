// Stand-in for LitePal's chained query (org.litepal.crud), written from the app's callers:
// DataSupport.select(columns) / where(clause, args...) followed by find, count or sum over the
// rows of an entity class's table.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private String[] mColumns;
    private String[] mConditions;

    ClusterQuery() {
    }

    /** Loads only these columns (and the row id) into the found objects. */
    public ClusterQuery select(String... columns) {
        mColumns = columns;
        return this;
    }

    /** conditions[0] is the SQL condition with ? marks, the rest are its arguments. */
    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        // No order, limit or offset ever reaches the query, while LitePal's ClusterQuery also
        // offers order, limit and offset.
        return DataSupport.query(modelClass, mColumns, DataSupport.clause(mConditions),
                DataSupport.args(mConditions), null, isEager);
    }

    public int count(Class<?> modelClass) {
        return (int) DataSupport.aggregate(modelClass, "count(*)", DataSupport.clause(mConditions),
                DataSupport.args(mConditions));
    }

    /** The sum of the column over the matching rows (0 when none match), as the given type. */
    @SuppressWarnings("unchecked")
    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        double sum = DataSupport.aggregate(modelClass, "total(" + columnName + ")",
                DataSupport.clause(mConditions), DataSupport.args(mConditions));
        Object value;
        if (columnType == Integer.class || columnType == int.class) {
            value = (int) sum;
        } else if (columnType == Float.class || columnType == float.class) {
            value = (float) sum;
        } else if (columnType == Double.class || columnType == double.class) {
            value = sum;
        } else {
            value = (long) sum;
        }
        return (T) value;
    }
}
