package com.bratalin.extjs.auto;

import com.bratalin.annotation.AFastHttpMethod;
import com.bratalin.annotation.AFastRoute;
import com.bratalin.core.FastAction;

public class DocumentSampleAction extends FastAction {

    @Override
    protected String getRoute() {
        return "doc";
    }

    /**
     * 用户列表
     * page 页数 {int} 必填
     * userName 用户名称 @user/states?type=name
     */
    public void list() {
        setFastOut(new FastOut(getParamToMap()));
    }

    /**
     * 删除用户
     * userId 用户编号 {long} 必填
     */
    @AFastHttpMethod("DELETE")
    public void remove() {
        setFastOut(new FastOut(true));
    }

    /**
     * 用户详情
     * userId 用户编号 {long} 必填
     * #return
     * userName 用户名称
     */
    @AFastRoute("detail")
    @AFastHttpMethod("GET")
    public void details() {
        setFastOut(new FastOut(getParamToMap()));
    }

    /**
     * 修改密码（弃用）
     */
    public void password() {
        setFastOut(new FastOut(true));
    }

    // 刷新缓存
    public void refresh() {
        setFastOut(new FastOut(true));
    }

    public void undocumented() {
        setFastOut(new FastOut(false));
    }
}
