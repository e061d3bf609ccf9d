package com.bratalin.example.auto.enums;

import com.bratalin.extjs.core.enums.FastEnumInfo;
import com.bratalin.extjs.interfaces.IFastExtEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The states of a sample user, shown by the ExtJs layer.
 */
public enum UserStateEnum implements IFastExtEnum {
    正常,
    禁用;

    @Override
    public List<FastEnumInfo> getEnums() {
        List<FastEnumInfo> enums = new ArrayList<>();
        for (UserStateEnum value : values()) {
            enums.add(new FastEnumInfo(value.ordinal(), value.name()));
        }
        return enums;
    }
}
