/* Stand-in for the application framework, which is not served: a bag of values handed through hooks. */
package com.bratalin.core;

import java.util.LinkedHashMap;

public class FastHandler extends LinkedHashMap<String, Object> {
}
