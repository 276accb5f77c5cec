package com.zero.xbzx.api.user;

import com.google.gson.JsonObject;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.login.model.LoginResponse;
import com.zero.xbzx.module.login.model.RegisterResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户授权登录有关的请求
 */

public interface UserAuthApi {

    /**
     * 第三方登录（测试）
     *
     * @param grantType
     * @param scope
     * @param code
     * @param type
     * @param platformId
     * @return
     */
    @POST("auth/general/token")
    Observable<JsonObject> thirdLoginTest(@Query("grant_type") String grantType,
                                   @Query("scope") String scope,
                                   @Query("code") String code,
                                   @Query("type") int type,
                                   @Query("platformId") int platformId
                                   );
    /*
    * 第三方登录
    * */
    @POST("auth/social/token")
    Observable<JsonObject> thirdLogin(@Query("grant_type") String grantType,
                               @Query("scope") String scope,
                               @Query("code") String code,
                               @Query("type") int type);

    /*
     * 用户通过用户名密码登录
     * */
    @POST("auth/oauth/token")
    Observable<LoginResponse> loginByPassword(@Query("username") String username,
                                       @Query("password") String password,
                                       @Query("grant_type") String grantType,
                                       @Query("scope") String scope,
                                       @Query("client") String client);

    /**
     * 用户通过获取验证码登录
     *
     * @param mobile    用户手机号
     * @param code      手机验证码
     * @param grantType 登录业务类型 sms_code
     * @param scope     请求权限
     * @return JsonObject
     */
    @POST("auth/mobile/token")
    Observable<JsonObject> loginByCode(@Query("mobile") String mobile,
                                @Query("code") String code,
                                @Query("grant_type") String grantType,
                                @Query("scope") String scope);

    /**
     * 用户通过ticket获取登录信息
     *
     * @param mobile    用户手机号
     * @param grantType 登录业务类型
     * @param scope     请求权限
     * @param ticket    认证ticket
     * @return LoginResponse
     */
    @POST("auth/mobile/token")
    Observable<LoginResponse> loginByTicket(@Query("mobile") String mobile,
                                     @Query("grant_type") String grantType,
                                     @Query("scope") String scope,
                                     @Query("ticket") String ticket);

    /**
     * 用来刷新accessToken
     *
     * @param grantType    "refresh_token"
     * @param scope        "server"
     * @param refreshToken 刷新口令
     * @return LoginResponse
     */
    @POST("auth/oauth/token")
    Observable<LoginResponse> refreshToken(@Query("grant_type") String grantType,
                                    @Query("scope") String scope,
                                    @Query("refresh_token") String refreshToken);

    /**
     * 通过验证码获取注册相关的信息
     *
     * @return ResultResponse<String>
     */
    @POST("validcode")
    Observable<ResultResponse<String>> validCode(@Query("mobile") String mobile, @Query("code") String code);

    /**
     * 注册
     *
     * @param mobile
     * @param password
     * @param verifyCode
     * @param deptId
     * @return
     */
    @POST("admin/user/register")
    Observable<ResultResponse<RegisterResponse>> register(@Query("mobile") String mobile,
                                                   @Query("password") String password,
                                                   @Query("code") String verifyCode,
                                                   @Query("deptId") int deptId,
                                                   @Query("platformId") int platformId);

    /**
     * 绑定手机号
     *
     * @param mobile 手机号
     * @param code
     * @return
     */
    @POST("admin/general/bind")
    Observable<ResultResponse<RegisterResponse>> bindPhone(@Query("mobile") String mobile,
                                                    @Query("code") String code);

    /**
     * 第三方登陆绑定手机
     *
     * @param mobile   手机号
     * @param openCode 第三方openID
     * @param thirdKey
     * @param deptId
     * @return
     */
    @POST("admin/social/bind")
    Observable<ResultResponse<RegisterResponse>> thirdRegister(@Query("mobile") String mobile,
                                                        @Query("openId") String openCode,
                                                        @Query("code") String thirdKey,
                                                        @Query("type") int thirdType,
                                                        @Query("deptId") int deptId);

    /**
     * 通过验证码去修改密码
     *
     * @param phone
     * @param password
     * @param ticket
     * @return
     */
    @POST("admin/user/updatePassword")
    Observable<ResultResponse<Object>> updatePassword(@Query("mobile") String phone,
                                               @Query("password") String password,
                                               @Query("ticket") String ticket);


    /**
     * 验证密码的正确性:
     *
     * @param password
     * @return
     */
    @POST("admin/user/verifyByPassword")
    Observable<ResultResponse<Object>> verifyByPassword(@Query("password") String password);

    /**
     * 设置密码
     *
     * @param password
     * @return
     */
    @POST("admin/user/setPassword")
    Observable<ResultResponse<Boolean>> setPassword(@Query("password") String password);


    /**
     * 发送短信验证码
     *
     * @param mobile 手机号
     * @return ResultResponse<Object>
     */
    @GET("smsCode")
    Observable<ResultResponse<Object>> sendSmsCode(@Query("mobile") String mobile);

    /**
     * 判断手机号是否唯一
     *
     * @param phone 手机号
     * @return 是否存在的结果
     */
    @GET("admin/user/phoneExist")
    Observable<ResultResponse<Boolean>> phoneExist(@Query("phone") String phone);

    /**
     * 退出登录
     *
     * @return
     */
    @POST("socket/client/loginout")
    Observable<Object> logoutFirst();

    /*
    * 删除token
    * */
    @GET("auth/oauth/removeToken")
    Observable<ResultResponse<Object>> logout();


    /**
     * 上报推送信息
     *
     * @param jpushId
     * @param gtId
     * @param platform
     * @param model
     * @param versionName
     * @return
     */
    @POST("socket/client/login")
    Observable<Object> putPushInfo(@Query("jpushId") String jpushId,
                            @Query("gtId") String gtId,
                            @Query("platform") int platform,
                            @Query("model") String model,
                            @Query("versionName") String versionName
    );

    /**
     * 设置支付密码
     *
     * @param pwd
     * @return
     */
    @POST("payserver/account/setPassword")
    Observable<Object> settingPayPassword(@Query("password") String pwd);


    /**
     * Changes the payment password. settingPayPassword above sends only a password. This call also
     * sends the phone number and a ticket, under the same three query names that
     * admin/user/updatePassword uses for the login password.
     */
    @POST("payserver/account/updatePassword")
    Observable<Object> setPayPassword(@Query("mobile") String phone, @Query("password") String password, @Query("ticket") String ticket);


}
