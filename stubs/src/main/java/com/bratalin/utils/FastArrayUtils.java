/* Stand-in for the application framework, which is not served: array helpers, handed on to commons-lang3. */
package com.bratalin.utils;

import org.apache.commons.lang3.ArrayUtils;

public class FastArrayUtils extends ArrayUtils {
}
