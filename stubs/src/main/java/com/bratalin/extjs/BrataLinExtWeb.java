/* Stand-in for the application framework, which is not served: the ExtJs web layer; its presence turns the ExtJs jobs on. */
package com.bratalin.extjs;

public class BrataLinExtWeb {
}
