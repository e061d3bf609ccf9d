/*
 * Lets callers query link and layer details of a column without depending on the ExtJS extension
 * at runtime. A static block checks once, at class load, whether the extension's main class can be
 * loaded. Every helper below returns false or null when it cannot.
 */
package com.bratalin.extjs.auto.core;

import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.extjs.core.database.FastExtColumnInfo;
import com.bratalin.extjs.core.database.FastExtLinkInfo;

public class FastExtHelper {

    private static boolean isBrataLinExtJs ;

    static {
        try {
            Class.forName("com.bratalin.extjs.BrataLinExtWeb");
            isBrataLinExtJs = true;
        }catch (Exception e){
            isBrataLinExtJs= false;

        }
    }

    public static boolean isBrataLinExtJs() {
        return isBrataLinExtJs;
    }

    /**
     * When the extension is present, the column object must be a FastExtColumnInfo, otherwise the
     * cast throws ClassCastException. The same rule holds for the other helpers.
     */
    public static boolean isLink(FastColumnInfo columnInfo){
        if (isBrataLinExtJs == false)
            return false;
        return ((FastExtColumnInfo) columnInfo).isLink();
    }
    public static boolean isLayer(FastColumnInfo columnInfo){
        if (isBrataLinExtJs == false)
            return false;
        return ((FastExtColumnInfo) columnInfo).isLayer();
    }



    public static FastExtLinkInfo getLinkInfo(FastColumnInfo columnInfo){
        if (isBrataLinExtJs == false)
            return null;
        return ((FastExtColumnInfo) columnInfo).getLinkInfo();
    }
}
