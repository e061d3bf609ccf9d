/* Stand-in for the application framework, which is not served: an enum shown in the ExtJs layer, found by its class's simple name. */
package com.bratalin.extjs.interfaces;

import com.bratalin.extjs.core.enums.FastEnumInfo;

import java.util.List;

public interface IFastExtEnum {
    List<FastEnumInfo> getEnums();
}
