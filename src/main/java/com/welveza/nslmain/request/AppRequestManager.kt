/*
 * Wraps each server endpoint the app calls in one function of a stateless singleton. Each function
 * asks ApiHelper's apiService for that endpoint's stream and builds an anonymous
 * CustomRxSubscriber whose _onNext and _onError simply forward to the caller's OnRequestCallback.
 * It then hands the Context, a boolean flag, the stream and the subscriber to ApiClientHelper to
 * start the request. Streams whose subscriber unwraps a BaseResult go through toSubscribe; those
 * typed to a bean, a list or a BaseResult the caller wants whole go through toSubscribe2. The one
 * exception is the log upload, which enqueues a plain Retrofit Call and reports nothing back to
 * its caller.
 */
package com.welveza.nslmain.request

import android.content.Context
import com.hy.universal.app.HYLogUtil
import com.welveza.nslmain.app.bean.AppVersion
import com.welveza.nslmain.app.bean.BankListItemBean
import com.welveza.nslmain.app.bean.CaptialRecordListBean
import com.welveza.nslmain.app.bean.DrawResultBean
import com.welveza.nslmain.app.bean.DrawResultListBean
import com.welveza.nslmain.app.bean.LoginBean
import com.welveza.nslmain.app.bean.LotteryPeriodBean
import com.welveza.nslmain.app.bean.LotteryTypeBean
import com.welveza.nslmain.app.bean.MemberBankInfoBean
import com.welveza.nslmain.app.bean.MemberInfoBean
import com.welveza.nslmain.app.bean.NoticeListBean
import com.welveza.nslmain.app.bean.OrderResultBean
import com.welveza.nslmain.app.bean.PayoutResultBean
import com.welveza.nslmain.app.bean.RealtimeReportBean
import com.welveza.nslmain.app.bean.RechargeListBean
import com.welveza.nslmain.app.bean.SettlementListBean
import com.welveza.nslmain.app.bean.SubAgentDetailBean
import com.welveza.nslmain.app.bean.SubAgentListBean
import com.welveza.nslmain.app.bean.TodaySalesBean
import com.welveza.nslmain.app.bean.TransactionRecordListBean
import com.valmevik.catnetsdk.ApiClientHelper
import com.valmevik.catnetsdk.BaseResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/* -------------------------------------------------
   * @desc: 请求管理类
   ------------------------------------------------- */
object AppRequestManager {
    /* -------------------------------------------------
       * @desc: 登录
       * @type: HASH
       ------------------------------------------------- */
    fun login(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<LoginBean?>
    ) {
        // ApiHelper.get() is looked up on each call rather than cached in this object, so the
        // apiService it returns at that moment is the one used for the request.
        val flowable = ApiHelper.get().apiService.login(params)
        // A fresh anonymous subscriber is built for each call and captures this callback, so each
        // request reports only to its own caller; its constructor is given (true, true), the pair
        // most calls here use.
        val subscriber: CustomRxSubscriber<BaseResult<LoginBean>?> =
            object : CustomRxSubscriber<BaseResult<LoginBean>?>(true, true) {
                override fun _onNext(result: BaseResult<LoginBean>?) {
                    // Login unwraps the envelope: the callback gets only result?.data, so if
                    // _onNext is handed a null result, or a result whose data is null, onSuccess
                    // still fires with null rather than onError.
                    callback.onSuccess(result?.data)
                }

                // The code and message are forwarded unchanged; nothing here retries, maps or
                // filters them, so each caller must interpret the error codes itself.
                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        // The explicit type argument LoginBean names the payload type inside BaseResult; the other
        // toSubscribe calls here leave it for Kotlin to infer from the flowable and the
        // subscriber.
        ApiClientHelper.get().toSubscribe<LoginBean>(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
   * @desc: 获取个人信息
   * @type: HASH
   ------------------------------------------------- */
    fun getMemberInfo(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<MemberInfoBean?>
    ) {
        // Unlike login, the subscriber is typed to MemberInfoBean itself and its value reaches the
        // callback unchanged. This pairing of a bare bean subscriber with toSubscribe2 is the
        // pattern the remaining bean and list endpoints follow.
        val flowable = ApiHelper.get().apiService.getMemberInfo(params)
        val subscriber: CustomRxSubscriber<MemberInfoBean?> =
            object : CustomRxSubscriber<MemberInfoBean?>(true, true) {
                override fun _onNext(result: MemberInfoBean?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        // The flag passed here matches the subscriber's (true, true) construction; the calls that
        // pass false here also pass false as the subscriber's second argument.
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
    * @desc: 获取银行信息
    * @type: HASH
    ------------------------------------------------- */
    fun getbankinfo(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<MemberBankInfoBean?>
    ) {
        // Same shape as getMemberInfo; params go to apiService.getbankinfo untouched, so the
        // caller is responsible for supplying every key the endpoint expects.
        val flowable = ApiHelper.get().apiService.getbankinfo(params)
        val subscriber: CustomRxSubscriber<MemberBankInfoBean?> =
            object : CustomRxSubscriber<MemberBankInfoBean?>(true, true) {
                override fun _onNext(result: MemberBankInfoBean?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
    * @desc: 修改密码
    * @type: HASH
    ------------------------------------------------- */
    fun changepassword(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<Any?>
    ) {
        // Callers receive result?.data typed only as Any?, so any use of the payload needs a cast;
        // changetranpassword, recharge, withdraw and transfer repeat this exact BaseResult<Any>
        // pattern.
        val flowable = ApiHelper.get().apiService.changepassword(params)
        val subscriber: CustomRxSubscriber<BaseResult<Any>?> =
            object : CustomRxSubscriber<BaseResult<Any>?>(true, true) {
                override fun _onNext(result: BaseResult<Any>?) {
                    // A null result and a result with null data both reach onSuccess as null, so
                    // for these calls, whether onSuccess or onError fires is what separates
                    // outcomes.
                    callback.onSuccess(result?.data)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
 * @desc: 修改交易密码
 * @type: HASH
 ------------------------------------------------- */
    fun changetranpassword(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<Any?>
    ) {
        // Identical to changepassword except for the apiService method called, so only the
        // endpoint and the caller's params map distinguish the two operations.
        val flowable = ApiHelper.get().apiService.changetranpassword(params)
        val subscriber: CustomRxSubscriber<BaseResult<Any>?> =
            object : CustomRxSubscriber<BaseResult<Any>?>(true, true) {
                override fun _onNext(result: BaseResult<Any>?) {
                    callback.onSuccess(result?.data)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
* @desc: 充值
* @type: HASH
------------------------------------------------- */
    fun recharge(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<Any?>
    ) {
        // As with the other BaseResult<Any> calls, true is passed both to the subscriber
        // constructor and to toSubscribe; all of these unwrapping calls use that same pair.
        val flowable = ApiHelper.get().apiService.recharge(params)
        val subscriber: CustomRxSubscriber<BaseResult<Any>?> =
            object : CustomRxSubscriber<BaseResult<Any>?>(true, true) {
                override fun _onNext(result: BaseResult<Any>?) {
                    callback.onSuccess(result?.data)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
	* @desc: 提现
	* @type: HASH
	------------------------------------------------- */
    fun withdraw(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<Any?>
    ) {
        // The params map is handed over as given, so any amount or account fields are passed
        // through exactly as the caller built them, with no checks in this layer.
        val flowable = ApiHelper.get().apiService.withdraw(params)
        val subscriber: CustomRxSubscriber<BaseResult<Any>?> =
            object : CustomRxSubscriber<BaseResult<Any>?>(true, true) {
                override fun _onNext(result: BaseResult<Any>?) {
                    callback.onSuccess(result?.data)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
	* @desc: 转账
	* @type: HASH
	------------------------------------------------- */
    fun transfer(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<Any?>
    ) {
        // Same envelope-unwrapping flow as withdraw; the outcome reaches the caller only through
        // the callback, since the function itself returns Unit.
        val flowable = ApiHelper.get().apiService.transfer(params)
        val subscriber: CustomRxSubscriber<BaseResult<Any>?> =
            object : CustomRxSubscriber<BaseResult<Any>?>(true, true) {
                override fun _onNext(result: BaseResult<Any>?) {
                    callback.onSuccess(result?.data)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
    * @desc: 充值记录
    * @type: HASH
    ------------------------------------------------- */
    fun rechargelogs(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<RechargeListBean?>
    ) {
        // Returns the list wrapper bean directly rather than a BaseResult; params are forwarded
        // as-is, so paging or filter fields, if any, come from the caller.
        val flowable = ApiHelper.get().apiService.rechargelogs(params)
        val subscriber: CustomRxSubscriber<RechargeListBean?> =
            object : CustomRxSubscriber<RechargeListBean?>(true, true) {
                override fun _onNext(result: RechargeListBean?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
    * @desc: 消费金额汇总
    * @type: HASH
    ------------------------------------------------- */
    fun orderAmount(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<Any?>
    ) {
        // Both the subscriber and the callback are typed Any?, so the emitted value is forwarded
        // with no type checking and the caller decides how to read the summary.
        val flowable = ApiHelper.get().apiService.orderAmount(params)
        val subscriber: CustomRxSubscriber<Any?> =
            object : CustomRxSubscriber<Any?>(true, true) {
                override fun _onNext(result: Any?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
    * @desc: 复制
    * @type: HASH
    ------------------------------------------------- */
    fun copy(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<BaseResult<OrderResultBean>?>
    ) {
        // Unlike the BaseResult<Any> calls, copy hands the whole BaseResult<OrderResultBean> to
        // the callback rather than its data, so the caller can read envelope fields as well as the
        // payload; it still goes through toSubscribe2.
        val flowable = ApiHelper.get().apiService.copy(params)
        val subscriber: CustomRxSubscriber<BaseResult<OrderResultBean>?> =
            object : CustomRxSubscriber<BaseResult<OrderResultBean>?>(true, true) {
                override fun _onNext(result: BaseResult<OrderResultBean>?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
   * @desc: 兑奖
   * @type: HASH
   ------------------------------------------------- */
    fun payOrder(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<BaseResult<PayoutResultBean>?>
    ) {
        // Same whole-envelope pattern as copy, but with PayoutResultBean as the payload type the
        // caller unwraps itself.
        val flowable = ApiHelper.get().apiService.payOrder(params)
        val subscriber: CustomRxSubscriber<BaseResult<PayoutResultBean>?> =
            object : CustomRxSubscriber<BaseResult<PayoutResultBean>?>(true, true) {
                override fun _onNext(result: BaseResult<PayoutResultBean>?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
	* @desc: 下注
	* @type: HASH
	------------------------------------------------- */
    fun order(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<BaseResult<OrderResultBean>?>
    ) {
        // Shares copy's result type, so code that handles a BaseResult<OrderResultBean> can take
        // responses from either call without change.
        val flowable = ApiHelper.get().apiService.order(params)
        val subscriber: CustomRxSubscriber<BaseResult<OrderResultBean>?> =
            object : CustomRxSubscriber<BaseResult<OrderResultBean>?>(true, true) {
                override fun _onNext(result: BaseResult<OrderResultBean>?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
    * @desc: 获取彩票列表
    ------------------------------------------------- */
    fun games(
        context: Context,
        callback: OnRequestCallback<List<LotteryTypeBean>?>
    ) {
        // apiService.games() takes no arguments, so nothing from the caller shapes this request;
        // only the Context and callback are needed.
        val flowable = ApiHelper.get().apiService.games()
        val subscriber: CustomRxSubscriber<List<LotteryTypeBean>?> =
            object : CustomRxSubscriber<List<LotteryTypeBean>?>(true, true) {
                override fun _onNext(result: List<LotteryTypeBean>?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
 * @desc: 获取彩种期数列表
 ------------------------------------------------- */
    fun issue(
        context: Context,
        callback: OnRequestCallback<List<LotteryPeriodBean>?>
    ) {
        // The subscriber gets false as its second constructor argument and toSubscribe2 gets false
        // as its flag; drawresult, settlement, transrecord, capital and subagentlist use this same
        // (true, false) and false combination.
        val flowable = ApiHelper.get().apiService.issue()
        val subscriber: CustomRxSubscriber<List<LotteryPeriodBean>?> =
            object : CustomRxSubscriber<List<LotteryPeriodBean>?>(true, false) {
                override fun _onNext(result: List<LotteryPeriodBean>?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        // This flag is the same argument that drawResultList exposes to its callers as
        // isShowDialog.
        ApiClientHelper.get().toSubscribe2(context, false, flowable, subscriber)
    }

    /* -------------------------------------------------
* @desc: 获取实时数据
------------------------------------------------- */
    fun realtimereport(
        context: Context,
        callback: OnRequestCallback<RealtimeReportBean?>
    ) {
        // Takes no params, like games, and uses the (true, true) and true combination.
        val flowable = ApiHelper.get().apiService.realtimereport()
        val subscriber: CustomRxSubscriber<RealtimeReportBean?> =
            object : CustomRxSubscriber<RealtimeReportBean?>(true, true) {
                override fun _onNext(result: RealtimeReportBean?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
    * @desc: 获取开奖列表
    ------------------------------------------------- */
    fun drawresult(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<List<DrawResultBean>?>
    ) {
        // Emits a plain List<DrawResultBean>, whereas drawResultList below uses a different
        // endpoint that returns a DrawResultListBean wrapper.
        val flowable = ApiHelper.get().apiService.drawresult()
        val subscriber: CustomRxSubscriber<List<DrawResultBean>?> =
            object : CustomRxSubscriber<List<DrawResultBean>?>(true, false) {
                override fun _onNext(result: List<DrawResultBean>?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, false, flowable, subscriber)
    }

    /* -------------------------------------------------
      * @desc: 获取返水明细
      * @type: HASH
      ------------------------------------------------- */
    fun settlement(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<SettlementListBean?>
    ) {
        // Returns a SettlementListBean as emitted; this is one of the (true, false) and false
        // calls, like the record lists that follow.
        val flowable = ApiHelper.get().apiService.settlement(params)
        val subscriber: CustomRxSubscriber<SettlementListBean?> =
            object : CustomRxSubscriber<SettlementListBean?>(true, false) {
                override fun _onNext(result: SettlementListBean?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, false, flowable, subscriber)
    }

    /* -------------------------------------------------
        * @desc: 获取交易记录
        * @type: HASH
        ------------------------------------------------- */
    fun transrecord(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<TransactionRecordListBean?>
    ) {
        // Same quiet-flag combination as settlement; the params map is forwarded unchanged to
        // apiService.transrecord.
        val flowable = ApiHelper.get().apiService.transrecord(params)
        val subscriber: CustomRxSubscriber<TransactionRecordListBean?> =
            object : CustomRxSubscriber<TransactionRecordListBean?>(true, false) {
                override fun _onNext(result: TransactionRecordListBean?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, false, flowable, subscriber)
    }

    /* -------------------------------------------------
         * @desc: 获取资金明细
         * @type: HASH
         ------------------------------------------------- */
    fun capital(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<CaptialRecordListBean?>
    ) {
        // Same flow as transrecord but typed to CaptialRecordListBean; the bean name is used
        // exactly as declared elsewhere.
        val flowable = ApiHelper.get().apiService.capital(params)
        val subscriber: CustomRxSubscriber<CaptialRecordListBean?> =
            object : CustomRxSubscriber<CaptialRecordListBean?>(true, false) {
                override fun _onNext(result: CaptialRecordListBean?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, false, flowable, subscriber)
    }

    /* -------------------------------------------------
        * @desc: 获取下级代理
        * @type: HASH
        ------------------------------------------------- */
    fun subagentlist(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<SubAgentListBean?>
    ) {
        // Another (true, false) and false call; the returned SubAgentListBean reaches the callback
        // unchanged.
        val flowable = ApiHelper.get().apiService.subagentlist(params)
        val subscriber: CustomRxSubscriber<SubAgentListBean?> =
            object : CustomRxSubscriber<SubAgentListBean?>(true, false) {
                override fun _onNext(result: SubAgentListBean?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, false, flowable, subscriber)
    }

    /* -------------------------------------------------
        * @desc: 获取下级代理详情
        * @type: HASH
        ------------------------------------------------- */
    fun subagentDetail(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<SubAgentDetailBean?>
    ) {
        // Unlike subagentlist just above, this call goes back to true for both the subscriber's
        // second constructor argument and toSubscribe2's flag.
        val flowable = ApiHelper.get().apiService.subagentDetail(params)
        val subscriber: CustomRxSubscriber<SubAgentDetailBean?> =
            object : CustomRxSubscriber<SubAgentDetailBean?>(true, true) {
                override fun _onNext(result: SubAgentDetailBean?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
        * @desc: 获取公告列表
        * @type: HASH
        ------------------------------------------------- */
    fun noticeList(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<NoticeListBean?>
    ) {
        // Follows the bean pass-through pattern with (true, true) and true; params are forwarded
        // untouched.
        val flowable = ApiHelper.get().apiService.noticeList(params)
        val subscriber: CustomRxSubscriber<NoticeListBean?> =
            object : CustomRxSubscriber<NoticeListBean?>(true, true) {
                override fun _onNext(result: NoticeListBean?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
    * @desc: 获取银行列表
    ------------------------------------------------- */
    fun banks(
        context: Context,
        callback: OnRequestCallback<List<BankListItemBean>?>
    ) {
        // Takes no params and returns the raw list; a null list reaches onSuccess as null.
        val flowable = ApiHelper.get().apiService.banks()
        val subscriber: CustomRxSubscriber<List<BankListItemBean>?> =
            object : CustomRxSubscriber<List<BankListItemBean>?>(true, true) {
                override fun _onNext(result: List<BankListItemBean>?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
    * @desc: 获取当日销量
    ------------------------------------------------- */
    fun todaySales(
        context: Context,
        callback: OnRequestCallback<TodaySalesBean?>
    ) {
        // Parameterless like banks and realtimereport, using the same true flag.
        val flowable = ApiHelper.get().apiService.todaySales()
        val subscriber: CustomRxSubscriber<TodaySalesBean?> =
            object : CustomRxSubscriber<TodaySalesBean?>(true, true) {
                override fun _onNext(result: TodaySalesBean?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, true, flowable, subscriber)
    }

    /* -------------------------------------------------
* @desc: 获取开奖列表
* @type: HASH
------------------------------------------------- */
    fun drawResultList(
        context: Context,
        params: Map<String, Any?>,
        callback: OnRequestCallback<DrawResultListBean?>,
        isShowDialog: Boolean = true
    ) {
        // isShowDialog defaults to true, so callers that omit it get the same flag as most calls
        // here; only toSubscribe2's flag follows it, while the subscriber's constructor arguments
        // stay fixed at (true, true).
        val flowable = ApiHelper.get().apiService.drawResultList(params)
        val subscriber: CustomRxSubscriber<DrawResultListBean?> =
            object : CustomRxSubscriber<DrawResultListBean?>(true, true) {
                override fun _onNext(result: DrawResultListBean?) {
                    callback.onSuccess(result)
                }

                override fun _onError(code: Int, error: String) {
                    callback.onError(code, error)
                }
            }
        ApiClientHelper.get().toSubscribe2(context, isShowDialog, flowable, subscriber)
    }

    /**
     * Takes a HashMap<String, Any> whose values cannot be null, unlike the Map<String, Any?> the
     * other calls accept, so callers must leave out null entries. It is the only stream call here
     * that passes false to both subscriber constructor arguments and to toSubscribe2.
     */
    fun appVersion(
        context: Context,
        params: HashMap<String, Any>,
        callback: OnRequestCallback<AppVersion?>
    ) {
        val flowable = ApiHelper.get().apiService.appVersion(params)
        val subscriber: CustomRxSubscriber<AppVersion?> = object : CustomRxSubscriber<AppVersion?>(
            false, false
        ) {
            override fun _onNext(result: AppVersion?) {
                callback.onSuccess(result)
            }

            override fun _onError(code: Int, error: String) {
                callback.onError(code, error)
            }
        }
        ApiClientHelper.get().toSubscribe2(context, false, flowable, subscriber)
    }

    /* -------------------------------------------------
    * @desc: 上传用户日志
    * @type: FILE
    * @params:
    * file
    ------------------------------------------------- */
    fun applog(context: Context, uploadFile: File) {
        // Wraps the file as a request body whose bytes are read from disk when the body is
        // written, tagged with the multipart/form-data media type; toMediaTypeOrNull turns this
        // fixed string into a MediaType.
        val uploadRequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), uploadFile)
        // Puts that body under the form field named file, with the file's own name as the part's
        // filename.
        val filePart = MultipartBody.Part.createFormData("file", uploadFile.name, uploadRequestBody)
        // apiService.applog returns a Retrofit Call rather than a stream, so this upload bypasses
        // ApiClientHelper and the CustomRxSubscriber pairing entirely.
        val call = ApiHelper.get().apiService.applog(filePart)
        // This debug line runs before the request is even queued, so it marks only that the call
        // object was built.
        HYLogUtil.debug("上传日志完成1")
        // enqueue starts the upload asynchronously and returns at once; applog takes no callback,
        // so its caller gets no result either way.
        call.enqueue(object : Callback<Any?> {
            // Retrofit calls onResponse for any HTTP reply, including error statuses, and the
            // response is not inspected here.
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                HYLogUtil.debug("上传日志完成")
            }

            // Network failures and conversion exceptions arrive here; t is discarded and the same
            // message as in onResponse is logged.
            override fun onFailure(call: Call<Any?>, t: Throwable) {
                HYLogUtil.debug("上传日志完成")
            }
        })
    }
}
