/* Stand-in for the application framework, which is not served: a column with the ExtJs layer's link and layer attributes: link="table@keyColumn@textColumn,...", layer="true", bindlayer="true". */
package com.bratalin.extjs.core.database;

import com.bratalin.database.info.FastColumnInfo;

public class FastExtColumnInfo extends FastColumnInfo<FastExtColumnInfo> {
    private FastExtLinkInfo linkInfo;

    public boolean isLink() {
        return getLinkInfo() != null;
    }

    public FastExtLinkInfo getLinkInfo() {
        String link = getMapWrap().getString("link");
        if (linkInfo == null && link != null && !link.isEmpty()) {
            linkInfo = new FastExtLinkInfo(link);
        }
        return linkInfo;
    }

    public boolean isLayer() {
        return getMapWrap().getBoolean("layer");
    }

    public boolean isBindLayer() {
        return getMapWrap().getBoolean("bindlayer");
    }
}
