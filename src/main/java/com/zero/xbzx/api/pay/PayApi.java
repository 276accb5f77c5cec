/*
 * Declares the Retrofit endpoints for money on the payserver and xueba/group paths. They cover
 * creating ali and wx orders and their result calls, paying from balance, card or voucher with an
 * optional password, and withdrawing. They also handle vouchers, codes and exchange keys, and read
 * accounts and paged order and income lists. Retrofit generates the implementation from the
 * annotations, appending each relative path to the client's base URL. Many operations come in
 * parallel ali and wx forms on matching paths, such as course/aliResult and course/wxResult. Most
 * ali calls return a raw JsonObject, while the wx calls mostly return WXPayResult and the QR-code
 * variants JsonObject.
 */
package com.zero.xbzx.api.pay;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.pay.model.AccountCentral;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.api.pay.model.LearnBeanGiveInfo;
import com.zero.xbzx.api.pay.model.LotteryRecord;
import com.zero.xbzx.api.pay.model.PayConfig;
import com.zero.xbzx.api.pay.model.PayVoucherInfo;
import com.zero.xbzx.api.pay.model.PerCard;
import com.zero.xbzx.api.pay.model.StudentCode;
import com.zero.xbzx.api.pay.model.VoucherExchangeInfo;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.api.pay.model.WXPayResult;
import com.zero.xbzx.api.workcard.model.LearnCard;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.login.model.StudentIntegralListInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;


public interface PayApi {

    /**
     * 家长端使用拉起统一下单接口
     */
    @POST("payserver/kinpay/entrustwebMode")
    Observable<ResultResponse<JsonObject>> WXPremiss(@Query("appType") int mode, @Query("childname") String name, @Query("balance") int money, @Query("recharge") int recharge);

    /**
     * Posts to xueba/group/accountPay and maps the reply to an AoGroup rather than a JsonObject.
     * Of the three xueba/group payment calls, only this one sends activitId and password; cardPay
     * replaces them with cardId, and firstPay sends neither. A null for an unused option leaves
     * that key out, so accountPay("g1", "m1", null, "p", null, "t1") sends only groupId, methodId,
     * password and teacher.
     */
    @POST("xueba/group/accountPay")
    Observable<ResultResponse<AoGroup>> accountPay(@Query("groupId") String groupId,
                                            @Query("methodId") String methodId,
                                            @Query("activitId") String activitId,
                                            @Query("password") String password,
                                            @Query("favorId") String favorId,
                                            @Query("teacher") String teacher
    );

    /**
     * 阿里支付回调接口（购买班级）
     *
     * @param groupId
     * @return
     */
    @POST("payserver/course/aliResult")
    Observable<ResultResponse<JsonObject>> aliBuyCourseResult(@Query("courseId") String groupId);

    /**
     * 阿里支付回调接口（购买礼品）
     *
     * @param id
     * @return
     */
    @POST("payserver/giftCard/aliResult")
    Observable<ResultResponse<JsonObject>> aliBuyGiftResult(@Query("id") String id);

    /**
     * 阿里支付接口（购买提问券）
     *
     * @param count
     * @return
     */
    @POST("payserver/twcode/aliResult")
    Observable<ResultResponse<JsonObject>> aliBuyTWResult(@Query("count") int count,
                                                   @Query("grade") String grade);

    /**
     * 支付完成结果回调接口  学生商店购买老师卡
     *
     * @param id
     * @return
     */
    @POST("payserver/teacherCard/aliResult")
    Observable<ResultResponse<JsonObject>> aliBuyTeacherCardResult(@Query("id") String id);


    /**
     * 阿里支付结果回调接口  VIP中心购买会员回调接口
     *
     * @param id
     * @return
     */
    @POST("payserver/vipCenter/aliResult")
    Observable<ResultResponse<JsonObject>> aliBuyVipResult(@Query("id") String id);

    /**
     * 阿里获取购买作业卡信息
     *
     * @param style          1 蓝银卡    234 学霸卡
     * @param type           1 年卡      4  月卡
     * @param education_type 1初高中    22小学
     * @return
     */
    @POST("payserver/learncard/aliPayOrderRequest")
    Observable<ResultResponse<JsonObject>> aliBuyWorkCard(@Query("style") int style,
                                                   @Query("type") int type,
                                                   @Query("subject") String education_type);

    /**
     * 阿里支付接口（用于用户购买服务时消费账户余额）
     *
     * @param groupId
     * @param socketId
     * @return
     */
    @POST("payserver/pay/aliPayOrderRequest")
    Observable<ResultResponse<JsonObject>> aliPay(@Query("tradeNo") String groupId,
                                           @Query("money") String socketId,
                                           @Query("orderType") int orderType,
                                           @Query("mode") int mode);

    /**
     * 阿里支付接口（用于家长端用户购买服务时消费账户余额）
     *
     * @param childName
     * @param money
     * @return
     */
    @POST("payserver/kinpay/aliPayOrderRequest")
    Observable<ResultResponse<JsonObject>> aliPayForParent(@Query("childname") String childName,
                                                    @Query("money") int money);

    /**
     * 阿里支付接口学生商店购买老师卡
     */
    @POST("payserver/learncard/aliPayStarCardRequest")
    Observable<ResultResponse<JsonObject>> aliPayStarCardRequest(@Query("groupId") String groupId,
                                                          @Query("subject") String subject,
                                                          @Query("teacher") String teacher);

    /**
     * 阿里支付成功结果回调接口(优惠券)
     *
     * @param tradeNo
     * @param money
     * @param activitId
     * @return
     */
    @POST("payserver/stupay/aliPayOrderResult")
    Observable<ResultResponse<JsonObject>> aliPayWithVoucher(@Query("tradeNo") String tradeNo,
                                                      @Query("money") String money,
                                                      @Query("activitId") String activitId);


    /**
     * 阿里支付VIP接口
     *
     * @param id
     * @param couponId
     * @return
     */
    @POST("payserver/learncard/aliPayPerCardOrderRequest")
    Observable<ResultResponse<JsonObject>> vipAliPayForVIP(@Query("id") String id,
                                                    @Query("couponId") String couponId);

    /**
     * 阿里支付成功结果回调接口
     *
     * @param id
     * @return
     */
    @POST("payserver/learncard/aliPayPerCardOrderRequest")
    Observable<ResultResponse<JsonObject>> aliRechargePayResult(@Query("payId") String id,
                                                         @Query("activitId") String couponId);

    /**
     * 阿里支付成功结果回调接口
     *
     * @param id
     * @return
     */
    @POST("payserver/stupay/aliRechargeResult")
    Observable<ResultResponse<JsonObject>> aliRechargeResult(@Query("payId") String id,
                                                      @Query("activitId") String couponId);

    /**
     * 调用授权接口
     *
     * @return
     */
    @POST("payserver/pay/userAuthority")
    Observable<ResultResponse<String>> alipayAuth();

    /**
     * 使用余额支付课程
     *
     * @param courseId
     * @param password
     * @return
     */
    @POST("payserver/course/account")
    Observable<ResultResponse<Boolean>> balanceByCourse(@Query("courseId") String courseId,
                                                 @Query("password") String password);

    /**
     * 课程余额支付接口（用于用户购买服务时消费账户余额）
     *
     * @param groupId
     * @param socketId
     * @param password
     * @return
     */
    @POST("payserver/pay/rcPayOrderRequest")
    Observable<ResultResponse<Object>> balancePay(@Query("tradeNo") String groupId,
                                           @Query("money") String socketId,
                                           @Query("password") String password,
                                           @Query("mode") int mode);

    /**
     * 使用余额支付（优惠券接口）
     *
     * @param tradeNo
     * @param money
     * @param password
     * @return
     */
    @POST("payserver/stupay/balanceRequest")
    Observable<ResultResponse<Object>> balancePayWithVoucher(@Query("tradeNo") String tradeNo,
                                                      @Query("money") String money,
                                                      @Query("password") String password,
                                                      @Query("activitId") String activitId);

    /**
     * Same shape as accountPay, but on xueba/group/cardPay, with cardId in place of activitId and
     * password, and also answered with an AoGroup. The keys follow the parameter order, so
     * cardPay("g1", "m1", "c9", "f2", "t1") builds
     * groupId=g1&methodId=m1&cardId=c9&favorId=f2&teacher=t1.
     */
    @POST("xueba/group/cardPay")
    Observable<ResultResponse<AoGroup>> cardPay(@Query("groupId") String groupId,
                                         @Query("methodId") String methodId,
                                         @Query("cardId") String cardId,
                                         @Query("favorId") String favorId,
                                         @Query("teacher") String teacher
    );

    /**
     * GETs payserver/exchange/cdKey with one cdKey value and maps the reply to a LotteryRecord.
     * That is the same model queryVoucherExchangeRecordListNew returns in pages from
     * payserver/exchange/records. voucherExchangeNew sends the same cdKey key to
     * payserver/exchange/verify. The key text is URL-encoded, so a code containing & or a space
     * does not split the query.
     */
    @GET("payserver/exchange/cdKey")
    Observable<ResultResponse<LotteryRecord>> cdKeyNew(
            @Query("cdKey") String cdKey
    );

    /**
     * 关闭支付密码
     *
     * @param password
     * @return
     */
    @POST("payserver/account/closePay")
    Observable<ResultResponse<AccountInfo>> closePayPassWordApi(@Query("password") String password);

    /**
     * 完成提问
     *
     * @param groupId
     * @return
     */
    @POST("payserver/order/complete")
    Observable<ResultResponse<Object>> completeAnswer(@Query("tradeNo") String groupId,
                                               @Query("toUserId") String toUserId,
                                               @Query("accept") int accept
    );

    /**
     * 阿里支付接口（创建继续答疑的订单）
     *
     * @return
     */
    @POST("payserver/studyGroup/aliPayOrderRequest")
    Observable<ResultResponse<JsonObject>> creatGroupForALiPay();

    /**
     * 微信支付接口（创建继续答疑的订单）
     *
     * @return
     */
    @POST("payserver/studyGroup/wxOrderRequest")
    Observable<ResultResponse<WXPayResult>> creatGroupForWXPay();


    /**
     * 删除优惠劵
     *
     * @param voucherId
     * @return
     */
    @DELETE("payserver/voucher")
    Observable<ResultResponse<Boolean>> deleteVoucher(@Query("id") String voucherId);

    /**
     * 删除优惠劵兑换记录
     *
     * @param voucherId
     * @return
     */
    @DELETE("payserver/exchangeRecord")
    Observable<ResultResponse<Boolean>> deleteVoucherExchangeRecord(@Query("id") String voucherId);


    /**
     * 兑换邀请码
     *
     * @param groupId
     * @return
     */
    @POST("payserver/task/inviteCode")
    Observable<ResultResponse<Object>> exchange(@Query("code") String groupId);

    /**
     * 支付接口(创建班级)
     */
    @POST("xueba/group/firstPay")
    Observable<ResultResponse<AoGroup>> firstPay(@Query("groupId") String groupId,
                                          @Query("methodId") String methodId,
                                          @Query("favorId") String favorId,
                                          @Query("teacher") String teacher
    );

    /**
     * 获取拼团红包分享链接
     */
    @POST("payserver/bonus/links")
    Observable<ResultResponse<String>> getBonusShareUrl(@Query("groupId") String groupId);


    /**
     * 获取可使用的老师卡
     *
     * @return
     */
    @GET("payserver/teacherCard/selectOne")
    Observable<ResultResponse<String>> getOneTeacherCard();

    /**
     * 获取拼团配置
     *
     * @return
     */
    @GET("payserver/payconfig/infos")
    Observable<ResultResponse<List<PayConfig>>> getPayConfig();

    /**
     * 获取套餐数量
     *
     * @param type
     * @return
     */
    @GET("payserver/learncard/precards")
    Observable<ResultResponse<List<PerCard>>> getPayConfigNuber(@Query("education") String type);

    /**
     * 获取西瓜卡订单信息
     *
     * @return
     */
    @GET("admin/user/promotion")
    Observable<ResultResponse<List<Map<String, Object>>>> getPromotion();

    /**
     * 获取充值优惠码
     *
     * @return
     */
    @GET("payserver/voucher/recharge")
    Observable<ResultResponse<PayVoucherInfo>> getRechargeVoucherList();

    /**
     * 获取老师卡数量
     *
     * @return
     */
    @GET("payserver/teacherCard/enableCount")
    Observable<ResultResponse<Integer>> getTeacherCardSize();

    /**
     * 获取支付优惠码
     *
     * @return
     */
    @GET("payserver/voucher/question")
    Observable<ResultResponse<PayVoucherInfo>> getVoucherPayList();


    /**
     * 判断提问券是否存在
     *
     * @return
     */
    @GET("payserver/learncard/exists ")
    Observable<ResultResponse<Boolean>> hasAskCardList();

    /**
     * 拼团红包是否开启
     *
     * @return
     */
    @GET("payserver/bonus/isopen")
    Observable<ResultResponse<Boolean>> isBonusOpen();

    /**
     * Takes no parameters and answers a single Boolean from payserver/studentCode/isExchanged. It
     * sits beside studentCode(), which reads the code itself, and studentCodeItems(page), which
     * reads the paged list under the same path.
     */
    @GET("payserver/studentCode/isExchanged")
    Observable<ResultResponse<Boolean>> isExchanged();

    /**
     * 判断分享给好友是否成功
     *
     * @return
     */
    @POST("payserver/voucher/shared")
    Observable<ResultResponse<Boolean>> isShared();

    /**
     * 获取我的提问券
     *
     * @return
     */
    @GET("payserver/learncard/list")
    Observable<ResultResponse<List<LearnCard>>> mYCardList();

    /**
     * 开启支付密码
     *
     * @param password
     * @return
     */
    @POST("payserver/account/openPay")
    Observable<ResultResponse<AccountInfo>> openPayApi(@Query("password") String password);

    /**
     * 课程余额支付（家长端）
     *
     * @param groupId
     * @param socketId
     * @param password
     * @return
     */
    @POST("payserver/kinpay/rcPayOrderRequest")
    Observable<ResultResponse<Object>> parentCardPay(@Query("tradeNo") String groupId,
                                              @Query("money") String socketId,
                                              @Query("password") String password,
                                              @Query("mode") int mode);

    /**
     * Carries the same four keys as balancePayWithVoucher (tradeNo, money, password and activitId)
     * and differs only in its path, payserver/stupay/kinRequest. money is a String here, so the
     * caller supplies the amount already formatted. parentCardPay, the form on payserver/kinpay,
     * sends an int mode instead of activitId. A null activitId omits that key rather than sending
     * an empty value.
     */
    @POST("payserver/stupay/kinRequest")
    Observable<ResultResponse<Object>> parentCardPayWithVoucher(@Query("tradeNo") String tradeNo,
                                                         @Query("money") String money,
                                                         @Query("password") String password,
                                                         @Query("activitId") String activitId);

    /**
     * Reads one page of payment records from payserver/payorder/paymentRecord as an ArrayList of
     * PayOrder. The page int goes out as text, so page 3 becomes page=3; which number is the first
     * page is decided by the server, not here.
     */
    @GET("payserver/payorder/paymentRecord")
    Observable<ResultResponse<ArrayList<PayOrder>>> paymentRecord(@Query("page") int page);

    /**
     * 钱包交易明细 获取收入记录
     *
     * @param page
     * @return
     */
    @GET("payserver/pay/incomes")
    Observable<ResultResponse<ArrayList<PayOrder>>> paymentRecordTeacher(@Query("page") int page);

    /**
     * POSTs to payserver/giving/present with no parameters and returns a LearnBeanGiveInfo.
     * queryLearnBeanGiveInfo GETs the same model from payserver/giving/info, so one model holds
     * either reply. Because this one is a POST, resubscribing to its Observable posts again
     * instead of only re-reading.
     */
    @POST("payserver/giving/present")
    Observable<ResultResponse<LearnBeanGiveInfo>> presenterLearnBean();

    /**
     * GETs payserver/account with no parameters. openPayApi and closePayPassWordApi also return
     * AccountInfo, so the reply of either password call arrives in the same account model.
     * queryAccountAndVip returns the wider AccountCentral, and SellPayApi.queryAccount reads the
     * separate payserver/distri/account as DistriAccount.
     */
    @GET("payserver/account")
    Observable<ResultResponse<AccountInfo>> queryAccount();

    /**
     * 获取账户和套餐列表 ，通过参数区分是钱包还是VIP中心
     *
     * @return
     */
    @GET("payserver/payconfig/centre")
    Observable<ResultResponse<AccountCentral>> queryAccountAndVip(@Query("vflag") boolean age);


    /**
     * 获取折扣列表
     *
     * @return
     */
    @GET("payserver/coupon/items")
    Observable<ResultResponse<List<VoucherInfo>>> queryDiscountList(@Query("page") int page);

    /**
     * 获取赠送情况信息
     *
     * @return
     */
    @GET("payserver/giving/info")
    Observable<ResultResponse<LearnBeanGiveInfo>> queryLearnBeanGiveInfo();

    /**
     * 获取优惠劵列表
     *
     * @param page
     * @return
     */
    @GET("payserver/voucher/items")
    Observable<ResultResponse<List<VoucherInfo>>> queryMyVoucherList(@Query("page") int page);

    /**
     * GETs payserver/payorder for one page of PayOrder entries. paymentRecord reads the child path
     * payserver/payorder/paymentRecord with the same page key and the same ArrayList<PayOrder>
     * result, so switching between the two changes only the URL.
     */
    @GET("payserver/payorder")
    Observable<ResultResponse<ArrayList<PayOrder>>> queryOrderDetail(@Query("page") int page);

    /**
     * Sends exactly the same request as paymentRecordTeacher: a GET to payserver/pay/incomes with
     * a page key, answered as ArrayList<PayOrder>. Both names yield identical calls, so a change
     * to the incomes endpoint must be made in both declarations.
     */
    @GET("payserver/pay/incomes")
    Observable<ResultResponse<ArrayList<PayOrder>>> queryPurseDetail(@Query("page") int page);

    /**
     * 获取优惠券列表
     *
     * @param page
     * @return
     */
    @GET("payserver/exchangeRecord/items")
    Observable<ResultResponse<List<VoucherExchangeInfo>>> queryVoucherExchangeRecordList(@Query("page") int page);


    /**
     * 劵兑换记录(优惠)
     *
     * @param page
     * @return
     */
    @GET("payserver/exchange/records")
    Observable<ResultResponse<List<LotteryRecord>>> queryVoucherExchangeRecordListNew(@Query("page") int page);


    /**
     * GETs payserver/sign/records one page at a time. Its element type StudentIntegralListInfo
     * comes from the login module's model package rather than api.pay.model, so changing that
     * class also changes how this reply is read.
     */
    @GET("payserver/sign/records")
    Observable<ResultResponse<List<StudentIntegralListInfo>>> queryintegraList(@Query("page") int page);

    /**
     * 领取优惠券
     *
     * @param id
     * @return
     */
    @POST("payserver/voucher/receive")
    Observable<ResultResponse<VoucherInfo>> receiveVoucher(@Query("id") String id);

    /**
     * 分享获取兑换码
     *
     * @return
     */
    @POST("payserver/task/share")
    Observable<ResultResponse<Object>> shareGetCode();

    /**
     * 获取分销码
     */
    @GET("payserver/studentCode")
    Observable<ResultResponse<StudentCode>> studentCode();


    /**
     * 获取archive成功的订单列表（分销码）
     *
     * @param page
     * @return
     */
    @GET("payserver/studentCode/items")
    Observable<ResultResponse<List<StudentCode>>> studentCodeItems(@Query("page") int page);

    /**
     * 拼团接口
     *
     * @return
     */
    @POST("payserver/studyGroup/balanceRequest")
    Observable<ResultResponse<Object>> taskPay(@Query("money") int money,
                                        @Query("password") String password,
                                        @Query("tradeNo") String tradeNo);


    /**
     * 微信提问券页面支付
     *
     * @param id
     * @param couponId
     * @return
     */
    @POST("payserver/learncard/wxPerCardOrderRequest")
    Observable<ResultResponse<WXPayResult>> vipwxPayForVIP(@Query("id") String id,
                                                    @Query("couponId") String couponId);

    /**
     * 兑换优惠券
     *
     * @param page
     * @return
     */
    @POST("payserver/voucher/exchange")
    Observable<ResultResponse<VoucherExchangeInfo>> voucherExchange(@Query("code") String page);


    /**
     * GETs payserver/exchange/verify with a cdKey and gets back a Map<String, String> rather than
     * a model class. The keys the caller reads are therefore fixed only by the server's reply, not
     * by any type here. It shares the cdKey key with cdKeyNew, while voucherExchange posts a code
     * key to payserver/voucher/exchange and gets a VoucherExchangeInfo.
     */
    @GET("payserver/exchange/verify")
    Observable<ResultResponse<Map<String, String>>> voucherExchangeNew(
            @Query("cdKey") String cdKey
    );

    /**
     * 第一次没有推广用户 送注册券
     *
     * @return
     */
    @POST("payserver/voucher/firstChance")
    Observable<ResultResponse<VoucherInfo>> voucherFirstChance();

    /**
     * 阿里提现接口
     */
    @POST("payserver/pay/aliPayStarRequest")
    Observable<ResultResponse<Boolean>> withdrawStarToAlipay(@Query("code") String groupId, @Query("password") String password);

    /**
     * 微信提现接口
     */
    @POST("payserver/pay/wxPayStarRequest")
    Observable<ResultResponse<Boolean>> withdrawStarToWXPay(@Query("code") String groupId, @Query("password") String password);

    /**
     * 提现 阿里提现接口（ALI代付）
     */
    @POST("payserver/pay/aliEntPayRequest")
    Observable<ResultResponse<Boolean>> withdrawToAlipay(@Query("code") String groupId, @Query("password") String password, @Query("money") int money);

    /**
     * 提现 微信提现接口
     */
    @POST("payserver/pay/entPayRequest")
    Observable<ResultResponse<Boolean>> withdrawToWXPay(@Query("code") String groupId, @Query("password") String password, @Query("money") int money);


    /**
     * 微信支付成功结果回调接口(购买礼品结果回调)
     *
     * @param id
     * @return
     */
    @POST("payserver/giftCard/wxResult")
    Observable<ResultResponse<WXPayResult>> wxBuyGiftResult(@Query("id") String id);

    /**
     * 微信支付成功结果回调接口(购买老师卡)
     *
     * @param id
     * @return
     */
    @POST("payserver/teacherCard/wxResult")
    Observable<ResultResponse<WXPayResult>> wxBuyTeacherCardResult(@Query("id") String id);

    /**
     * 微信获取购买作业卡信息~
     *
     * @param style          1 蓝银卡    234 学霸卡
     * @param type           1 年卡      4  月卡
     * @param education_type 1 初高中  22 小学
     * @return
     */
    @POST("payserver/learncard/wxUnifiedOrderRequest")
    Observable<ResultResponse<WXPayResult>> wxBuyWorkCard(@Query("style") int style,
                                                   @Query("type") int type,
                                                   @Query("subject") String education_type);

    /**
     * 微信支付结果回调接口(购买课程)
     *
     * @param groupId
     * @return
     */
    @POST("payserver/course/wxResult")
    Observable<ResultResponse<WXPayResult>> wxCourseResult(@Query("courseId") String groupId);


    /**
     * 微信支付接口（用于用户购买服务时消费账户余额）
     *
     * @param groupId
     * @param socketId
     * @return
     */
    @POST("payserver/pay/wxPayOrderRequest")
    Observable<ResultResponse<WXPayResult>> wxPay(@Query("tradeNo") String groupId,
                                           @Query("money") String socketId,
                                           @Query("orderType") int orderType,
                                           @Query("mode") int mode);

    /**
     * 微信支付接口（用于家长端用户购买服务时消费账户余额）
     *
     * @param childName
     * @param money
     * @return
     */
    @POST("payserver/kinpay/wxPayOrderRequest")
    Observable<ResultResponse<WXPayResult>> wxPayForParent(@Query("childname") String childName,
                                                    @Query("money") int money);

    /**
     * @param tradeNo
     * @param money
     * @param activitId
     * @return
     */
    @POST("payserver/stupay/wxPayOrderResult")
    Observable<ResultResponse<WXPayResult>> wxPayWithVoucher(@Query("tradeNo") String tradeNo,
                                                      @Query("money") String money,
                                                      @Query("activitId") String activitId);

    /**
     * 微信提问券页面支付
     *
     * @param id
     * @param couponId
     * @return
     */
    @POST("payserver/learncard/wxQRCodePerCardOrderRequest")
    Observable<ResultResponse<JsonObject>> wxQRCardCodeResult(@Query("id") String id,
                                                       @Query("couponId") String couponId);

    /**
     * 微信支付成功结果回调接口(WX扫码结果回调)
     *
     * @param id
     * @return
     */
    @POST("payserver/stupay/wxQRCodeRechargeResult")
    Observable<ResultResponse<JsonObject>> wxQRCodeResult(@Query("payId") String id,
                                                   @Query("activitId") String couponId);

    /**
     * 微信支付成功结果回调接口(WX扫码结果回调)(购买课程结果回调)
     *
     * @param groupId
     * @return
     */
    @POST("payserver/course/wxQRCodeResult")
    Observable<ResultResponse<JsonObject>> wxQRCourseResult(@Query("courseId") String groupId);

    /**
     * 微信支付成功结果回调接口(WX扫码结果回调)(购买礼品结果回调)
     *
     * @param id
     * @return
     */
    @POST("payserver/giftCard/wxQRCodeResult")
    Observable<ResultResponse<JsonObject>> wxQRGiftResult(@Query("id") String id);

    /**
     * 微信支付结果回调接口(购买老师卡)
     */
    @POST("payserver/teacherCard/wxQRCodeResult")
    Observable<ResultResponse<JsonObject>> wxQRTeacherCardResult(@Query("id") String id);


    /**
     * 微信支付成功结果回调接口(购买VIP)
     *
     * @param id
     * @return
     */
    @POST("payserver/vipCenter/wxQRCodeResult")
    Observable<ResultResponse<JsonObject>> wxQRVipResult(@Query("id") String id);

    /**
     * 微信支付成功结果回调接口
     *
     * @param id
     * @return
     */
    @POST("payserver/stupay/wxRechargeResult")
    Observable<ResultResponse<WXPayResult>> wxRechargeResult(@Query("payId") String id,
                                                      @Query("activitId") String couponId);

    /**
     * 微信接口学生商店购买老师卡
     */
    @POST("payserver/learncard/wxStarCardRequest")
    Observable<ResultResponse<WXPayResult>> wxStarCardRequest(@Query("groupId") String groupId,
                                                       @Query("subject") String subject,
                                                       @Query("teacher") String teacher);

    /**
     * 微信支付成功结果回调接口(购买VIP)
     *
     * @param id
     * @return
     */
    @POST("payserver/vipCenter/wxResult")
    Observable<ResultResponse<WXPayResult>> wxSuperVIPResult(@Query("id") String id);


    /**
     * 微信支付成功结果回调接口(提问券)
     *
     * @param count
     * @param grade
     * @return
     */
    @POST("payserver/twcode/wxResult")
    Observable<ResultResponse<WXPayResult>> wxTWResult(@Query("count") int count,
                                                @Query("grade") String grade);

}
