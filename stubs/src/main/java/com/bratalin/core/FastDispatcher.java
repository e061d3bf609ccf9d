/* Stand-in for the application framework, which is not served: maps action methods to their routes. */
package com.bratalin.core;

import com.bratalin.annotation.AFastRoute;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FastDispatcher {

    /**
     * The routes of an action method: each AFastRoute value of the method under the action's
     * route, or the action's route and the method name when the method names none.
     */
    public static List<String> getClassMethodRoutes(Class<?> actionClass, Method method) {
        String prefix = "/" + ((FastAction) BrataLin.getOverrides().newInstance(actionClass)).getRoute();
        List<String> routes = new ArrayList<>();
        AFastRoute route = method.getAnnotation(AFastRoute.class);
        if (route != null) {
            for (String value : route.value()) {
                routes.add((value.startsWith("/") ? value : prefix + "/" + value).replaceAll("/+", "/"));
            }
        }
        if (routes.isEmpty()) {
            routes.add((prefix + "/" + method.getName()).replaceAll("/+", "/"));
        }
        return routes;
    }
}
