package com.bratalin.example.auto.action;

import com.bratalin.annotation.AFastHttpMethod;
import com.bratalin.annotation.AFastRoute;
import com.bratalin.core.FastAction;

import java.util.Collections;

/**
 * The sample project's action whose documented methods buildDocument lists.
 */
public class SampleUserAction extends FastAction {

    @Override
    protected String getRoute() {
        return "user";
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
     * 用户详情
     * userId 用户编号 {long} 必填
     * #return
     * userName 用户名称
     * userState 用户状态
     */
    @AFastRoute(value = {"detail", "/api/user/detail"}, contentTypes = "application/json")
    @AFastHttpMethod("GET")
    public void details() {
        setFastOut(new FastOut(Collections.singletonMap("userId", getParamToMap().get("userId"))));
    }

    /**
     * 修改密码（弃用）
     * userPassword 新密码 必填
     */
    public void password() {
        setFastOut(new FastOut(true));
    }
}
