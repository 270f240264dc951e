package com.welveza.nslmain.request;

import com.valmevik.catnetsdk.BaseResult;
import com.welveza.nslmain.app.bean.AppVersion;
import com.welveza.nslmain.app.bean.BankListItemBean;
import com.welveza.nslmain.app.bean.CaptialRecordListBean;
import com.welveza.nslmain.app.bean.DrawResultBean;
import com.welveza.nslmain.app.bean.DrawResultListBean;
import com.welveza.nslmain.app.bean.LoginBean;
import com.welveza.nslmain.app.bean.LotteryPeriodBean;
import com.welveza.nslmain.app.bean.LotteryTypeBean;
import com.welveza.nslmain.app.bean.MemberBankInfoBean;
import com.welveza.nslmain.app.bean.MemberInfoBean;
import com.welveza.nslmain.app.bean.NoticeListBean;
import com.welveza.nslmain.app.bean.OrderResultBean;
import com.welveza.nslmain.app.bean.PayoutResultBean;
import com.welveza.nslmain.app.bean.RealtimeReportBean;
import com.welveza.nslmain.app.bean.RechargeListBean;
import com.welveza.nslmain.app.bean.SettlementListBean;
import com.welveza.nslmain.app.bean.SubAgentDetailBean;
import com.welveza.nslmain.app.bean.SubAgentListBean;
import com.welveza.nslmain.app.bean.TodaySalesBean;
import com.welveza.nslmain.app.bean.TransactionRecordListBean;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Flowable;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The back end's HTTP API, one method per AppRequestManager call. Paths are relative to the base
 * URL (which ends with "/"); calls with a parameter map POST it as a JSON body, calls without one
 * are GETs. Written in Java so that Kotlin sees platform types: AppRequestManager hands these
 * Flowables to subscribers of nullable types.
 */
public interface ApiService {

    /** grant_type "password" (username, password as md5 hex) or "refresh_token" (refresh_token). */
    @POST("api/login")
    Flowable<BaseResult<LoginBean>> login(@Body Map<String, Object> params);

    @POST("api/getMemberInfo")
    Flowable<MemberInfoBean> getMemberInfo(@Body Map<String, Object> params);

    @POST("api/getbankinfo")
    Flowable<MemberBankInfoBean> getbankinfo(@Body Map<String, Object> params);

    /** oldPassword, newPassword (md5 hex). */
    @POST("api/changepassword")
    Flowable<BaseResult<Object>> changepassword(@Body Map<String, Object> params);

    /** OldPassword, NewPassword (md5 hex). */
    @POST("api/changetranpassword")
    Flowable<BaseResult<Object>> changetranpassword(@Body Map<String, Object> params);

    /** payPass, rechargeType, withdrawType, bankNameId, bankAccount, amount. */
    @POST("api/recharge")
    Flowable<BaseResult<Object>> recharge(@Body Map<String, Object> params);

    /** payPass, bankType, withdrawType, bankNameId, bankAccount, amount. */
    @POST("api/withdraw")
    Flowable<BaseResult<Object>> withdraw(@Body Map<String, Object> params);

    /** payPass, bankType, receiverUserName, amount. */
    @POST("api/transfer")
    Flowable<BaseResult<Object>> transfer(@Body Map<String, Object> params);

    /** page, pageSize. */
    @POST("api/rechargelogs")
    Flowable<RechargeListBean> rechargelogs(@Body Map<String, Object> params);

    /** orderCode; answers the order's total amount as a JSON string. */
    @POST("api/orderAmount")
    Flowable<Object> orderAmount(@Body Map<String, Object> params);

    /** orderCode, payPass (from 100000). */
    @POST("api/copy")
    Flowable<BaseResult<OrderResultBean>> copy(@Body Map<String, Object> params);

    /** orderCode. */
    @POST("api/payOrder")
    Flowable<BaseResult<PayoutResultBean>> payOrder(@Body Map<String, Object> params);

    /** remarks, payPass (from 100000), details: list of OrderListItemBean. */
    @POST("api/order")
    Flowable<BaseResult<OrderResultBean>> order(@Body Map<String, Object> params);

    @GET("api/games")
    Flowable<List<LotteryTypeBean>> games();

    @GET("api/issue")
    Flowable<List<LotteryPeriodBean>> issue();

    @GET("api/realtimereport")
    Flowable<RealtimeReportBean> realtimereport();

    @GET("api/drawresult")
    Flowable<List<DrawResultBean>> drawresult();

    /** page, pageSize. */
    @POST("api/settlement")
    Flowable<SettlementListBean> settlement(@Body Map<String, Object> params);

    /** type (0 all, 1 sales, 2 payouts), page, pageSize. */
    @POST("api/transrecord")
    Flowable<TransactionRecordListBean> transrecord(@Body Map<String, Object> params);

    /** type (0 all, 1 top-ups, 2 withdrawals), page, pageSize. */
    @POST("api/capital")
    Flowable<CaptialRecordListBean> capital(@Body Map<String, Object> params);

    /** type (1-5: the time range of the figures), page, pageSize. */
    @POST("api/subagentlist")
    Flowable<SubAgentListBean> subagentlist(@Body Map<String, Object> params);

    /** subMemberId, type. */
    @POST("api/subagentDetail")
    Flowable<SubAgentDetailBean> subagentDetail(@Body Map<String, Object> params);

    /** page, pageSize. */
    @POST("api/noticeList")
    Flowable<NoticeListBean> noticeList(@Body Map<String, Object> params);

    @GET("api/banks")
    Flowable<List<BankListItemBean>> banks();

    @GET("api/todaySales")
    Flowable<TodaySalesBean> todaySales();

    /** LotteryCategoryId, Page, pageSize. */
    @POST("api/drawResultList")
    Flowable<DrawResultListBean> drawResultList(@Body Map<String, Object> params);

    /** type. */
    @POST("api/appVersion")
    Flowable<AppVersion> appVersion(@Body Map<String, Object> params);

    /** The crash file as the multipart form field "file". */
    @Multipart
    @POST("api/applog")
    Call<Object> applog(@Part MultipartBody.Part file);
}
