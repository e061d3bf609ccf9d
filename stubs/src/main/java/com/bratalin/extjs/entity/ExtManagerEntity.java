/* Stand-in for the application framework, which is not served: the manager who logs in to the ExtJs layer. */
package com.bratalin.extjs.entity;

public class ExtManagerEntity {
}
