/* Stand-in for the application framework, which is not served: an entity shown in the ExtJs layer under its entity code. */
package com.bratalin.extjs.core;

import com.bratalin.core.FastEntity;

public abstract class FastExtEntity<E> extends FastEntity<E> {

    public abstract String getEntityCode();
}
