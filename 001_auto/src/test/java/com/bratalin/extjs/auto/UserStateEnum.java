/*
 * Sample enum for the generator: its single constant still reports two value-label pairs, 0 and 1,
 * through getEnums.
 */
package com.bratalin.extjs.auto;

import com.bratalin.extjs.core.enums.FastEnumInfo;
import com.bratalin.extjs.interfaces.IFastExtEnum;

import java.util.Arrays;
import java.util.List;

public enum UserStateEnum implements IFastExtEnum {
    正常;

    @Override
    public List<FastEnumInfo> getEnums() {
        return Arrays.asList(new FastEnumInfo(0, "正常"), new FastEnumInfo(1, "禁用"));
    }
}
