/*
 * Records each action call as a FinalLogActionRequestEntity row: caller IP, user agent, action
 * class, route, request params and, when it can be serialized, the output data. It then purges old
 * request logs and passes control on with invoke.
 */
package com.bratalin.extjs.systemtool.interceptor;

import com.bratalin.core.FastAction;
import com.bratalin.core.BrataLin;
import com.bratalin.extjs.systemtool.FastSystemToolConfig;
import com.bratalin.extjs.systemtool.entity.FinalLogActionRequestEntity;
import com.bratalin.interfaces.IFastInterceptor;

import java.awt.image.RenderedImage;
import java.util.stream.Stream;

public class FastSystemToolAfterInterceptor implements IFastInterceptor {

	@Override
	public void onInterceptor(FastAction fastAction) throws Exception {
		// Any error while logging is swallowed, so a logging failure never stops the request.
		// invoke sits outside the try, so it always runs and its own exceptions still propagate.
		try {
			FinalLogActionRequestEntity requestEntity = FinalLogActionRequestEntity.newInstance();
			requestEntity.set("remoteUrl", fastAction.getRemoteIp());
			requestEntity.set("remoteClient", fastAction.getUserAgent());
			requestEntity.set("actionClass", fastAction.getClass().getName());
			requestEntity.set("requestUrl", fastAction.getFastRoute().getRoute());
			requestEntity.set("requestData", BrataLin.getJson().toJson(fastAction.getParamToMap()));
			if(fastAction.getFastOut() != null && fastAction.getFastOut().getData() != null){
				// Images and streams are not turned into JSON, so such results leave
				// systemResultData unset while the rest of the row is still saved.
				boolean dataToJson = !(fastAction.getFastOut().getData() instanceof RenderedImage)
						&& !(fastAction.getFastOut().getData() instanceof Stream);
				if(dataToJson){
					requestEntity.set("systemResultData", BrataLin.getJson().toJson(fastAction.getFastOut().getData()));
				}
			}
			// The purge runs only after a successful save and uses the configured number of days
			// to keep.
			if (requestEntity.save()) {
				requestEntity.clearData(BrataLin.getConfig(FastSystemToolConfig.class).getLogActionRequestMaxKeepDay());
			}
		} catch (Exception ignored) {

		}
		fastAction.invoke();
	}
}
