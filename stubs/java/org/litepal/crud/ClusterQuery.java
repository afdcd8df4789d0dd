// Stand-in for LitePal 1.x's org.litepal.crud.ClusterQuery (not served by Maven Central):
// the query built by DataSupport.where(...), run by find(Class).
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions);
    }
}
