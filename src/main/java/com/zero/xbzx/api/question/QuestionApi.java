package com.zero.xbzx.api.question;

import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;

import g.a.l_2;

import java.util.List;

import retrofit2.http.GET;

public interface QuestionApi {

    /**
     * Returns a flat subject list, unlike getStudentSubjectTree, which returns a single tree root.
     */
    @GET("xueba/label/subject")
    l_2<ResultResponse<List<SubjectInfo>>> getStudentSubjectList();


    /**
     * 查询学生使用的科目数
     */
    @GET("xueba/label/subjectTree")
    l_2<ResultResponse<UserLabelTreeNode>> getStudentSubjectTree();


}
