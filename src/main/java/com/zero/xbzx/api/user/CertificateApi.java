/*
 * Declares the Retrofit endpoints for certification: uploading images as multipart parts, then
 * checking or submitting a college-student or teacher certification. Both certification kinds use
 * CertificatingParams as the request body and as the response data. Each call returns an RxJava
 * Observable, so the request runs only when something subscribes.
 */
package com.zero.xbzx.api.user;

import com.zero.xbzx.api.user.model.CertificatingParams;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Paths carry no leading slash, so Retrofit resolves them against the path of its base URL rather
 * than the host root.
 */
public interface CertificateApi {

    /**
     * 上传图片
     *
     * @param file 图片文件
     * @return 上传结果
     */
    @Multipart
    @POST("fileserver/api/upload")
    Observable<ResultResponse<List<String>>> uploadPicture(@Part List<MultipartBody.Part> file);

    /**
     * 校验是否有正在进行或者通过过的实名认证，及认证结果
     * @return
     */
    @GET("rate/authentication/findOne")
    Observable<ResultResponse<CertificatingParams>> checkCollegeStudentCertification();

    /**
     * 提交大学生实名认证申请
     * @return
     */
    @POST("rate/authentication")
    Observable<ResultResponse<CertificatingParams>> submitCollegeStudentCertification(@Body CertificatingParams submit);

    /**
     * 校验是否有正在进行或者通过过的教师实名认证，及认证结果
     * @return
     */
    @GET("rate/certification/findOne")
    Observable<ResultResponse<CertificatingParams>> checkCareerTeacherCertification();

    /**
     * 提交教师认证申请
     * @return
     */
    @POST("rate/certification")
    Observable<ResultResponse<CertificatingParams>> submitCareerTeacherCertification(@Body CertificatingParams submit);

}
