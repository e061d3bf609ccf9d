/* Stand-in for the application framework, which is not served: what the host knows of each entity class. */
package com.bratalin.core;

public class FastEntities {

    public EntityInfo getEntityInfo(Class<? extends FastEntity<?>> entityClass) {
        return new EntityInfo(BrataLin.getOverrides().newInstance(entityClass).getTableName());
    }

    public static class EntityInfo {
        private final String tableName;

        public EntityInfo(String tableName) {
            this.tableName = tableName;
        }

        public String getTableName() {
            return tableName;
        }
    }
}
