/*
 * Declares two Retrofit GET calls that load the student's subjects, one as a flat list and one as
 * a single label tree.
 */
package com.zero.xbzx.api.question;

import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface QuestionApi {

    /**
     * Takes no parameters and returns a list of SubjectInfo.
     */
    @GET("xueba/label/subject")
    Observable<ResultResponse<List<SubjectInfo>>> getStudentSubjectList();


    /**
     * 查询学生使用的科目数
     */
    @GET("xueba/label/subjectTree")
    Observable<ResultResponse<UserLabelTreeNode>> getStudentSubjectTree();


}
