/* Stand-in for the application framework, which is not served: the ExtJs layer's settings and its registered entity classes. */
package com.bratalin.extjs;

import com.bratalin.extjs.core.FastExtEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FastExtConfig {
    private static final FastExtConfig INSTANCE = new FastExtConfig();
    private final FastExtEntities extEntities = new FastExtEntities();

    public static FastExtConfig getInstance() {
        return INSTANCE;
    }

    public FastExtEntities getExtEntities() {
        return extEntities;
    }

    /**
     * ExtJs entity classes by entity code, their simple class name.
     */
    public static class FastExtEntities {
        private final Map<String, Class<? extends FastExtEntity<?>>> entities = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        public void add(Class<?> entityClass) {
            entities.put(entityClass.getSimpleName(), (Class<? extends FastExtEntity<?>>) entityClass);
        }

        public Class<? extends FastExtEntity<?>> getExtEntity(String entityCode) {
            return entities.get(entityCode);
        }
    }
}
