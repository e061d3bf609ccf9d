/* Stand-in for the application framework, which is not served: creates objects and keeps the registered plug-in classes by the types they implement. */
package com.bratalin.core;

import com.bratalin.annotation.AFastClassFind;
import com.bratalin.utils.FastClassUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FastOverrides {
    private final List<Class<?>> registered = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> singles = new ConcurrentHashMap<>();

    public FastOverrides() {
        registered.add(FastMethodRead.class);
    }

    /**
     * Registers a plug-in class; a class whose AFastClassFind names a class that can't be loaded
     * is skipped. Returns whether it was registered.
     */
    public boolean add(Class<?> type) {
        AFastClassFind classFind = type.getAnnotation(AFastClassFind.class);
        if (classFind != null && FastClassUtils.getClass(classFind.value(), false) == null) {
            return false;
        }
        if (!registered.contains(type)) {
            registered.add(type);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T singleInstance(Class<T> type) {
        return (T) singles.computeIfAbsent(resolve(type), this::create);
    }

    @SuppressWarnings("unchecked")
    public <T> T newInstance(Class<T> type) {
        return (T) create(resolve(type));
    }

    /**
     * The registered implementation of type whose simple name is the first argument, or null
     * when check is false and none matches.
     */
    public Object singleInstance(boolean check, Class<?> type, Object[] args) {
        for (Class<?> implement : registered) {
            if (type.isAssignableFrom(implement) && args.length > 0 && implement.getSimpleName().equals(String.valueOf(args[0]))) {
                if (implement.isEnum()) {
                    return implement.getEnumConstants()[0];
                }
                return singleInstance(implement);
            }
        }
        if (check) {
            throw new IllegalStateException("no implementation of " + type.getName() + " for " + args[0]);
        }
        return null;
    }

    /**
     * One shared instance of each registered class that implements type, in registration order.
     */
    public <T> List<T> singleInstances(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Class<?> implement : registered) {
            if (type.isAssignableFrom(implement) && !implement.isEnum()) {
                list.add(type.cast(singleInstance(implement)));
            }
        }
        return list;
    }

    private Class<?> resolve(Class<?> type) {
        if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
            for (int i = registered.size() - 1; i >= 0; i--) {
                if (type.isAssignableFrom(registered.get(i)) && !registered.get(i).isEnum()) {
                    return registered.get(i);
                }
            }
        }
        return type;
    }

    private Object create(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("can't create " + type.getName(), e);
        }
    }

}
