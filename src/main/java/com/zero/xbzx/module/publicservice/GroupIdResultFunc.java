package com.zero.xbzx.module.publicservice;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.functions.Function;

// 处理结果后原样返回
public final class GroupIdResultFunc implements Function {
    /**
     * Group key passed to TeacherInfoPresenter.withAvatarUpdate for each response.
     */
    public final String groupId;

    public GroupIdResultFunc(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Runs TeacherInfoPresenter.withAvatarUpdate on the response, then returns the same response,
     * so the next step of the chain sees it unchanged.
     */
    @Override
    public final Object apply(Object obj) {
        ResultResponse response = (ResultResponse) obj;
        TeacherInfoPresenter.Companion.withAvatarUpdate(this.groupId, response);
        return response;
    }
}
