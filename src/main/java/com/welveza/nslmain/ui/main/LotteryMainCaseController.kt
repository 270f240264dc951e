/*
 * Drives the main betting screen. Keyboard-area key presses become lottery-type switches, number
 * entry, cart additions and order submission, and the tab strip, the paged betting views, the bet
 * summary labels and the cart list are kept in step. Each lottery type gets its own set of
 * LotteryCaseView pages, rebuilt into viewPagerAdapter when the type changes. Every change of
 * selection, channel, times or price is stamped onto the page's cached LotteryCartListItemBean,
 * which is then re-summed for the quantity and amount labels. Printing walks the cart, attaches
 * the cached issue period for each game and checks the sales window and minimum total. It then
 * goes through a confirm dialog and, for large totals, a pay-password dialog before the order
 * request. Issue periods live in static NSLAppManager fields that fetchIssue, refreshIssueInfo and
 * createOrder all read or overwrite.
 */
package com.welveza.nslmain.ui.main

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson
import com.hy.universal.app.HYDateUtil
import com.hy.universal.app.HYLogUtil
import com.hy.universal.app.HYPriceUtil
import com.hy.universal.app.ToastHelper
import com.hy.universal.app.common.HYThreadMananger
import com.hy.universal.app.dialog.CustomDialog
import com.hy.universal.app.view.CustomViewPagerAdapter
import com.welveza.nslmain.R
import com.welveza.nslmain.app.Navigator
import com.welveza.nslmain.app.bean.LotteryPeriodBean
import com.welveza.nslmain.app.bean.LotteryTypeBean
import com.welveza.nslmain.app.bean.OrderListItemBean
import com.welveza.nslmain.app.bean.OrderResultBean
import com.welveza.nslmain.app.view.NSLKeyboardArea
import com.welveza.nslmain.app.view.OnClickKeyListener
import com.welveza.nslmain.dialog.InputPayPwdDialogBuilder
import com.welveza.nslmain.dialog.PrintConfirmDialogBuilder
import com.welveza.nslmain.printer.PrinterControllerV2
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import com.welveza.nslmain.ui.main.lottery.LotteryCartListItemBean
import com.welveza.nslmain.ui.main.lottery.LotteryCaseView
import com.welveza.nslmain.ui.main.lottery.LotteryPlayType
import com.welveza.nslmain.ui.main.lottery.LotteryType
import com.welveza.nslmain.ui.main.lottery.NSLLotteryBankLegCase
import com.welveza.nslmain.ui.main.lottery.NSLLotteryDigitalCase
import com.welveza.nslmain.ui.main.lottery.NSLLotteryNDArrangeCase
import com.welveza.nslmain.ui.main.lottery.NSLLotteryNDNormalCase
import com.welveza.nslmain.ui.main.lottery.NSLLotteryNDRangeCase
import com.welveza.nslmain.ui.main.lottery.NSLLotteryNDSingleCase
import com.welveza.nslmain.ui.main.lottery.NSLLotteryOddEvenCase
import com.welveza.nslmain.ui.main.lottery.NSLLotterySeasonCase
import com.welveza.nslmain.ui.main.lottery.OnChannelChangeListener
import com.welveza.nslmain.ui.main.lottery.OnClickLotteryRandomListener
import com.welveza.nslmain.ui.main.lottery.OnLotterySelectedListener
import com.welveza.nslmain.ui.main.lottery.OnLotteryTimesPriceChangeListener
import com.welveza.nslmain.ui.main.lottery.adapter.LotteryCartListAdapter
import com.welveza.nslmain.ui.main.lottery.adapter.OnCartChangeListener
import com.valmevik.catnetsdk.BaseResult

/**
 * Every view field below is resolved from the passed root view in a property initializer that is
 * declared before the init block, so these fields are set by the time init wires the listeners.
 */
class LotteryMainCaseController(var mainActivity: NSLMainActivity, var view: View) {
    /**
     * Each view is looked up once at construction, and the code below uses them without null
     * checks, so the layout must contain every one of these ids.
     */
    val vNSLKeyboardArea = view.findViewById<NSLKeyboardArea>(R.id.vNSLKeyboardArea)
    val vMainContentContainer = view.findViewById<View>(R.id.vMainContentContainer)

    /**
     * vTab0 to vTab3 stand for pager pages 0 to 3, and the tab/page sync in initViewPager depends
     * on that index mapping.
     */
    val vViewPager = view.findViewById<ViewPager>(R.id.vViewPager)
    val vTabGroup = view.findViewById<RadioGroup>(R.id.vTabGroup)
    val vTab0 = view.findViewById<RadioButton>(R.id.vTab0)
    val vTab1 = view.findViewById<RadioButton>(R.id.vTab1)
    val vTab2 = view.findViewById<RadioButton>(R.id.vTab2)
    val vTab3 = view.findViewById<RadioButton>(R.id.vTab3)

    /**
     * vQuantity and vAmount show the bet currently being composed on the active page. Cart totals
     * go to vNSLKeyboardArea instead.
     */
    val vMainContentListView = view.findViewById<RecyclerView>(R.id.vMainContentListView)
    val vQuantity = view.findViewById<TextView>(R.id.vQuantity)
    val vAmount = view.findViewById<TextView>(R.id.vAmount)


    /**
     * Holds the LotteryCaseView pages of the current type. Every handler finds the active page as
     * datas[vViewPager.currentItem].
     */
    private val viewPagerAdapter = CustomViewPagerAdapter()

    var cache2DLotteryType: LotteryTypeBean? = null
    var cache3DLotteryType: LotteryTypeBean? = null
    var cache4DLotteryType: LotteryTypeBean? = null

    /*当前彩种*/
    var currentLotteryType = LotteryType.LOT4D

    /*上一个彩种*/
    private var lastLotteryType = LotteryType.NONE

    /**
     * These sub-controllers work over the same root view. Their current channel, times and price
     * are copied into a cart bean before every re-sum or cart add.
     */
    private val mainChannelController = LotteryMainChannelController(view)
    private val mainPriceController = LotteryMainPriceController(view)
    private val mainTimesController = LotteryMainTimesController(view)
    private val cartListAdapter = LotteryCartListAdapter()

    /**
     * Set by refreshIssueInfo to the cached period for the current type. It may be null when that
     * period has not been fetched yet.
     */
    var currentLotteryPeriodBean: LotteryPeriodBean? = null

    /**
     * The cart list and its change listener are set up first, so they exist before anything can
     * add to it. The key and controller listeners are set before initViewPager builds the first
     * pages.
     */
    init {
        initMainContentList()

        vNSLKeyboardArea.onClickKeyListener = object :OnClickKeyListener{
            override fun onClickLotteryType(lotteryType: LotteryType) {
                // Pressing the type that is already active does nothing, so the pages and any
                // selection on them survive a repeat press.
                if(currentLotteryType == lotteryType) {
                    return
                }else{
                    currentLotteryType = lotteryType
                }

                // Bingo opens its own screen. After navigating, the type is set to NONE so the
                // next press of any type, Bingo included, passes the equality check above; the
                // previous type's pages are left as they were.
                if(currentLotteryType == LotteryType.LOTBINGO) {
                    Navigator.navToBingo(mainActivity)
                    currentLotteryType = LotteryType.NONE
                    return
                }else{
                    HYLogUtil.debug("currentLotteryType = ",currentLotteryType)
                }
                // refreshIssueInfo runs before the pages are rebuilt, so its cacheCartOrder pass
                // touches the outgoing type's pages. The new pages are then built for
                // currentLotteryType and the price UI is set up for it.
                refreshIssueInfo()
                refreshLotteryCaseUi(lotteryType)

                mainPriceController.initPriceUi(currentLotteryType)
            }

            // Caches the page's selection into its bean and hands that bean to
            // refreshCartListView. That method stamps channel, times and price and appends the
            // bean only when checkCanBuildOne() passes.
            override fun onClickAddOrder() {
                val currentItemView = viewPagerAdapter.datas[vViewPager.currentItem]
                if(currentItemView is LotteryCaseView) {
                    currentItemView.cacheCartOrder()
                    val cartListItemBean = currentItemView.getCurrentCacheCartListItemBean()
                    if(cartListItemBean != null) {
                        refreshCartListView(cartListItemBean)
                    }
                }
            }

            // An empty cart is ignored. Otherwise the whole list goes through createOrder's checks
            // before any dialog appears.
            override fun onClickPrintOrder() {
                val data = cartListAdapter.data
                if(data.size > 0) {
                    createOrder(cartListAdapter.data)
                }
            }

            override fun onClickClear() {
                //1.数量区域的编辑只是判断是否在编辑，只有不在编辑的时候，才能清除
                // 2.清除应该将编辑UI刷新，将上下元整角翻的区域回复到默认的位置
                // 3.再清楚数字区域的右下角哪些位置哪些位置是否选中，单复式等

                mainTimesController.clearTimesUi()

                mainPriceController.clearPriceUi()

                // The number area is cleared only when neither the times field nor the price field
                // is in edit mode; the two clear calls above run either way. After clearing, the
                // summary is re-summed from the page's bean, and the channel is reset only for
                // NORMAL play.
                if(!mainTimesController.checkIsEditMode() &&  !mainPriceController.checkIsEditMode()) {
                    val currentItemView = viewPagerAdapter.datas[vViewPager.currentItem]
                    if(currentItemView is LotteryCaseView) {
                        currentItemView.clearNumber()
                        val cartListItemBean = currentItemView.getCurrentCacheCartListItemBean()
                        if(cartListItemBean != null) {
                            refreshCurrentLotteryInfo(cartListItemBean)
                            if(cartListItemBean.lotteryPlayType === LotteryPlayType.NORMAL) {
                                mainChannelController.resetChannelUi()
                            }
                        }
                    }
                }

            }

            override fun onClickFn() {
                mainActivity.showFnDialog(mainActivity)
            }

            // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, and VISIBLE
            // becomes GONE.
            override fun onClickSwitchLotteryArea() {
                if(vMainContentContainer.visibility != View.VISIBLE) {
                    if(vMainContentContainer.visibility != View.VISIBLE) {
                        vMainContentContainer.visibility = View.VISIBLE
                    }
                }else{
                    if(vMainContentContainer.visibility != View.GONE) {
                        vMainContentContainer.visibility = View.GONE
                    }
                }
            }

            // The refreshed balance arrives later through the LiveData observer registered at the
            // end of init.
            override fun onClickRefresh() {
                NSLAppManager.get().refreshMemberBankInfo()
            }

            // Each digit goes to the times and price controllers unconditionally, and to the
            // active page only while that page reports edit mode. The edit-mode listeners turn the
            // other parts off whenever one of them becomes editable.
            override fun onClickKeyNumber(number: Int) {
                HYLogUtil.debug("onClickKeyNumber  = ",number)
                mainTimesController.onKeyInputNumber(number)
                mainPriceController.onKeyInputNumber(number)

                val currentItemView = viewPagerAdapter.datas[vViewPager.currentItem]
                if(currentItemView is LotteryCaseView) {
                    HYLogUtil.debug("currentItemView.checkIsEditMode()  = ",currentItemView.checkIsEditMode())
                    if(currentItemView.checkIsEditMode()) {
                        currentItemView.onKeyInputNumber(number)
                    }

                }
            }
        }

        // Channel, price and times changes all follow one pattern. The page's selection is
        // recached, the current channel, times and price are stamped on its bean (times and price
        // as Long), and the bean is re-summed for the labels.
        mainChannelController.onChannelChangeListener = object :OnChannelChangeListener{
            override fun onChange() {
                val currentItemView = viewPagerAdapter.datas[vViewPager.currentItem]
                if(currentItemView is LotteryCaseView) {
                    currentItemView.cacheCartOrder()
                    val cartListItemBean = currentItemView.getCurrentCacheCartListItemBean()
                    if(cartListItemBean != null) {
                        cartListItemBean.channel = mainChannelController.channel
                        cartListItemBean.times = mainTimesController.getCurrentTimes().toLong()
                        cartListItemBean.price = mainPriceController.getCurrentPrices().toLong()
                        refreshCurrentLotteryInfo(cartListItemBean)
                    }
                }
            }
        }


        // Does the same recache-and-resum step as the channel listener, fired when the price
        // controller reports a change.
        mainPriceController.setOnLotteryTimesPriceChangeListener(object :OnLotteryTimesPriceChangeListener{
            override fun onChange() {
                val currentItemView = viewPagerAdapter.datas[vViewPager.currentItem]
                if(currentItemView is LotteryCaseView) {
                    currentItemView.cacheCartOrder()
                    val cartListItemBean = currentItemView.getCurrentCacheCartListItemBean()
                    if(cartListItemBean != null) {
                        cartListItemBean.channel = mainChannelController.channel
                        cartListItemBean.times = mainTimesController.getCurrentTimes().toLong()
                        cartListItemBean.price = mainPriceController.getCurrentPrices().toLong()
                        refreshCurrentLotteryInfo(cartListItemBean)
                    }
                }
            }
        })


        // Does the same recache-and-resum step again, fired when the times controller reports a
        // change.
        mainTimesController.setOnLotteryTimesPriceChangeListener(object :OnLotteryTimesPriceChangeListener{
            override fun onChange() {
                val currentItemView = viewPagerAdapter.datas[vViewPager.currentItem]
                if(currentItemView is LotteryCaseView) {
                    currentItemView.cacheCartOrder()
                    val cartListItemBean = currentItemView.getCurrentCacheCartListItemBean()
                    if(cartListItemBean != null) {
                        cartListItemBean.channel = mainChannelController.channel
                        cartListItemBean.times = mainTimesController.getCurrentTimes().toLong()
                        cartListItemBean.price = mainPriceController.getCurrentPrices().toLong()
                        refreshCurrentLotteryInfo(cartListItemBean)
                    }
                }
            }
        })

        // Builds the initial ND pages for LOT4D, the default currentLotteryType, and links the
        // tabs to the pages.
        initViewPager()

        initViewEditable()

        fetchGames()

        // Loads the cached periods and requests fresh ones. The top bar is filled once the
        // response arrives.
        fetchIssue()

        // The observers are bound to the activity's lifecycle. A null balance object is skipped,
        // and a null sum() is shown as an empty string.
        NSLAppManager.get().getMemberBankInfoLiveData().observe(mainActivity, Observer {
            if(it != null) {
                vNSLKeyboardArea.refreshAccountInfo(it.sum()?:"")
            }
        })

        // Today's sales amount is passed to the keyboard area as a plain string, without comma
        // grouping.
        NSLAppManager.get().getTodaySalesBeanLiveData().observe(mainActivity, Observer {
            if(it != null) {
                vNSLKeyboardArea.refreshAccountSales(it.amount.toString())
            }
        })
    }


    /*把当前投注加入购物车*/
    private fun refreshCartListView(cartListItemBean: LotteryCartListItemBean?, needRefreshCartInfo: Boolean = true) {
        // needRefreshCartInfo is true for a manual add and false for random bets. With false, the
        // page, channel, price and times UI are left alone, so a loop can add several items in a
        // row.
        if(cartListItemBean != null) {
            try {
                // The bean is stamped with the on-screen channel, times and price before the
                // checks, so a random bet carries whatever is currently set.
                cartListItemBean.channel = mainChannelController.channel
                cartListItemBean.times = mainTimesController.getCurrentTimes().toLong()
                cartListItemBean.price = mainPriceController.getCurrentPrices().toLong()
                // 不刷新界面时在这里计算注数
                if(!needRefreshCartInfo) {
                    cartListItemBean.sumQuantity()
                }
                // A bean that fails checkCanBuildOne() is dropped without any message. A passing
                // bean is appended as copyBean() rather than the bean itself, and the cart totals
                // are recomputed.
                if(cartListItemBean.checkCanBuildOne()) {
                    cartListAdapter.addData(cartListItemBean.copyBean())
                    refreshCartSumInfo()
                    if(needRefreshCartInfo) {
                        // After a manual add, the page is reset and its fresh bean is re-summed,
                        // so the labels show the new empty selection. Channel, price and times
                        // then return to their defaults.
                        val currentItemView = viewPagerAdapter.datas[vViewPager.currentItem]
                        if(currentItemView is LotteryCaseView) {
                            currentItemView.reset()
                            val currentCacheCartListItemBean = currentItemView.getCurrentCacheCartListItemBean()
                            if(currentCacheCartListItemBean != null) {
                                refreshCurrentLotteryInfo(currentCacheCartListItemBean)
                            }
                        }
                        mainChannelController.resetChannelUi()
                        mainPriceController.initPriceUi(currentLotteryType)
                        mainTimesController.resetTimesUi()
                        refreshCartSumInfo()
                    }
                }
                // Logs the cart size and the bean as JSON, whether or not the bean was added.
                HYLogUtil.debug("\u6dfb\u52a0\u8ba2\u5355\u5230\u8d2d\u7269\u8f66", cartListAdapter.data.size, "  ", Gson().toJson(cartListItemBean))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /*初始化时数量编辑和金额编辑窗相互影响*/
    private fun initViewEditable() {
        // When the times field becomes editable, the price field and every page leave edit mode,
        // and the price listener below does the mirror image. Becoming non-editable triggers
        // nothing.
        mainTimesController.setOnViewEditableListener(object :OnViewEditableListener{
            override fun onViewEditable(isEditable: Boolean) {
                if(isEditable) {
                    mainPriceController.setInEditMode(false)
                    viewPagerAdapter.datas?.let {
                        it.forEach { view ->
                            if(view is LotteryCaseView) {
                                view.setInEditMode(false)
                            }
                        }
                    }
                }
            }
        })


        mainPriceController.setOnViewEditableListener(object :OnViewEditableListener{
            override fun onViewEditable(isEditable: Boolean) {
                if(isEditable) {
                    mainTimesController.setInEditMode(false)

                    viewPagerAdapter.datas?.let {
                        it.forEach { view ->
                            if(view is LotteryCaseView) {
                                view.setInEditMode(false)
                            }
                        }
                    }
                }
            }
        })
    }


    /**
     * Binds the cart adapter. Changes reported by the list through onCartChangeListener recompute
     * the keyboard-area totals.
     */
    private fun initMainContentList() {
        vMainContentListView.layoutManager = LinearLayoutManager(mainActivity)

        vMainContentListView.adapter = cartListAdapter

        cartListAdapter.onCartChangeListener = object :OnCartChangeListener{
            override fun onChange() {
                refreshCartSumInfo()
            }
        }
    }

    /*刷新整个区域的UI*/
    fun refreshLotteryCaseUi(lotteryType: LotteryType) {
        // Switches on currentLotteryType, which the caller sets first. 2D, 3D and 4D get four
        // pages and four tabs with channels shown, WIN6Plus gets two and EXTRAWIN three. Any other
        // type leaves the pages as they were.
        when(currentLotteryType) {
            LotteryType.LOT2D, LotteryType.LOT3D, LotteryType.LOT4D ->{
                refreshNDUi()
                mainChannelController.showChannel(true)
                vTab0.text = NSLAppManager.get().getString(mainActivity, R.string.lottery_case_fs)
                vTab1.text = NSLAppManager.get().getString(mainActivity, R.string.lottery_case_ds)
                vTab2.text = NSLAppManager.get().getString(mainActivity, R.string.lottery_case_fw)
                vTab3.text = NSLAppManager.get().getString(mainActivity, R.string.lottery_case_bh)

                if(vTab0.visibility != View.VISIBLE){vTab0.visibility = View.VISIBLE}
                if(vTab1.visibility != View.VISIBLE){vTab1.visibility = View.VISIBLE}
                if(vTab2.visibility != View.VISIBLE){vTab2.visibility = View.VISIBLE}
                if(vTab3.visibility != View.VISIBLE){vTab3.visibility = View.VISIBLE}
            }
            LotteryType.LOTWIN6Plus ->{
                refreshWin6Plus()
                mainChannelController.showChannel(false)
                vTab0.text = NSLAppManager.get().getString(mainActivity, R.string.lottery_case_fs)
                vTab1.text = NSLAppManager.get().getString(mainActivity, R.string.lottery_case_dt)
                if(vTab0.visibility != View.VISIBLE){vTab0.visibility = View.VISIBLE}
                if(vTab1.visibility != View.VISIBLE){vTab1.visibility = View.VISIBLE}
                // Tabs that have no page are set to GONE, so the RadioGroup offers only indices
                // the adapter has.
                if(vTab2.visibility != View.GONE){vTab2.visibility = View.GONE}
                if(vTab3.visibility != View.GONE){vTab3.visibility = View.GONE}
            }
            LotteryType.LOTEXTRAWIN ->{
                refreshExtraWin()
                mainChannelController.showChannel(false)
                vTab0.text = NSLAppManager.get().getString(mainActivity, R.string.lottery_case_dg)
                vTab1.text = NSLAppManager.get().getString(mainActivity, R.string.lottery_case_wh)
                vTab2.text = NSLAppManager.get().getString(mainActivity, R.string.lottery_case_oddeven)
                if(vTab0.visibility != View.VISIBLE){vTab0.visibility = View.VISIBLE}
                if(vTab1.visibility != View.VISIBLE){vTab1.visibility = View.VISIBLE}
                if(vTab2.visibility != View.VISIBLE){vTab2.visibility = View.VISIBLE}
                if(vTab3.visibility != View.GONE){vTab3.visibility = View.GONE}
            }
            else ->{}
        }


        // Once the new page list is in place, checking vTab0 moves the pager to page 0 through the
        // tab listener in initViewPager. If vTab0 is already checked, no change event fires.
        viewPagerAdapter.notifyDataSetChanged()
        vTabGroup.check(R.id.vTab0)
        // lastLotteryType is written only here.
        lastLotteryType =  currentLotteryType
    }


    /*刷新2D,3d和4d的UI*/
    private fun refreshNDUi() {
        // Builds the four ND pages in tab order: normal, single, range and arrange. Each page
        // reports selection changes through refreshCurrentLotteryInfo.
        val viewList = arrayListOf<View>()
        // 1 普通方案+2 Single Case (单条)+3 Range Case(范围)+4 ArrangeCase(排列)

        // 1 Normal Plan (普通方案)
        val normalCase = NSLLotteryNDNormalCase(mainActivity,currentLotteryType)
        normalCase.setOnLotterySelectedListener(object : OnLotterySelectedListener {
            override fun onLotterySelected(cartListItemBean: LotteryCartListItemBean) {
                refreshCurrentLotteryInfo(cartListItemBean)
            }
        })
        viewList.add(normalCase)

        // 2 Single Case (单条)
        val singleCase = NSLLotteryNDSingleCase(mainActivity,currentLotteryType)
        singleCase.setOnLotterySelectedListener(object : OnLotterySelectedListener {
            override fun onLotterySelected(cartListItemBean: LotteryCartListItemBean) {
                refreshCurrentLotteryInfo(cartListItemBean)
            }
        })
        // When this page reports an edit-mode change, times and price are taken out of edit mode
        // whatever isEditable says, so those two controllers are no longer editing.
        singleCase.setOnViewEditableListener(object :OnViewEditableListener{
            override fun onViewEditable(isEditable: Boolean) {

                mainTimesController.setInEditMode(false)
                mainPriceController.setInEditMode(false)
            }
        })
        // randomCase is the number of bets to generate. Each new SINGLE bean gets randomSingle()
        // and is added with needRefreshCartInfo false. For example, randomCase 5 adds up to five
        // cart rows and recomputes cart totals five times; zero or a negative value adds nothing.
        singleCase.setOnClickLotteryRandomListener(object :OnClickLotteryRandomListener{
            override fun onClick(currentLotteryType: LotteryType, randomCase: Int) {
                HYLogUtil.debug(" randomCase = ",randomCase)

                /*点击一次，生成多少注*/
                if(randomCase > 0) {
                    for (index in 0 until randomCase) {
                        val randomCartItem = LotteryCartListItemBean(currentLotteryType,LotteryPlayType.SINGLE)
                        randomCartItem.randomSingle()
                        refreshCartListView(randomCartItem,false)
                    }
                }

            }
        })
        viewList.add(singleCase)


        // 3 Range Case (范围)
        val rangeCase = NSLLotteryNDRangeCase(mainActivity,currentLotteryType)
        rangeCase.setOnLotterySelectedListener(object : OnLotterySelectedListener {
            override fun onLotterySelected(cartListItemBean: LotteryCartListItemBean) {
                refreshCurrentLotteryInfo(cartListItemBean)
            }
        })
        rangeCase.setOnViewEditableListener(object :OnViewEditableListener{
            override fun onViewEditable(isEditable: Boolean) {

                mainTimesController.setInEditMode(false)
                mainPriceController.setInEditMode(false)
            }
        })
        viewList.add(rangeCase)


        // 4 ArrangeCase (排列)
        val arrangeCase = NSLLotteryNDArrangeCase(mainActivity,currentLotteryType)
        arrangeCase.setOnLotterySelectedListener(object : OnLotterySelectedListener {
            override fun onLotterySelected(cartListItemBean: LotteryCartListItemBean) {
                refreshCurrentLotteryInfo(cartListItemBean)
            }
        })
        arrangeCase.setOnViewEditableListener(object :OnViewEditableListener{
            override fun onViewEditable(isEditable: Boolean) {

                mainTimesController.setInEditMode(false)
                mainPriceController.setInEditMode(false)
            }
        })
        viewList.add(arrangeCase)


        // Each page is told the type before the adapter receives the list, so the pages are
        // already configured when the pager first lays them out.
        viewList.forEach {
            if(it is LotteryCaseView) {
                it.refreshCurrentLotteryCase(currentLotteryType)
            }
        }

        // Replaces the whole page list. refreshLotteryCaseUi follows with notifyDataSetChanged.
        viewPagerAdapter.setNewData(viewList)
    }


    /*刷新相应的投注信息*/
    private fun refreshCurrentLotteryInfo(cartListItemBean: LotteryCartListItemBean?) {
        // A null bean is ignored. Channel, times and price are stamped on the caller's bean
        // itself, so the page's cached bean carries the latest values.
        if(cartListItemBean != null) {
            cartListItemBean.channel = mainChannelController.channel
            cartListItemBean.times = mainTimesController.getCurrentTimes().toLong()
            cartListItemBean.price = mainPriceController.getCurrentPrices().toLong()

            // sumQuantity() runs inside HYThreadMananger.post, and the labels are written through
            // runOnUiThread because views are touched there. For example, a sumCount of 12000 is
            // passed to wrapPriceWithComma as "12000", and the amount gets an R suffix.
            HYThreadMananger.post{
                val sumCount = cartListItemBean.sumQuantity()
                HYLogUtil.debug(" channel = ",cartListItemBean.channel)
                HYLogUtil.debug(" sumCount = ",sumCount)

                mainActivity.runOnUiThread {
                    vQuantity.text = HYPriceUtil.wrapPriceWithComma(sumCount.toString())
                    vAmount.text = HYPriceUtil.wrapPriceWithComma(cartListItemBean.sumMoney())+"R"
                }

            }
        }
    }

    /**
     * The cart totals are the row count and the sum of each row's sumMoney() converted to Int. For
     * example, rows of 200 and 1500 give a count of 2 and a total of 1700, and both are passed to
     * the keyboard area as strings.
     */
    private fun refreshCartSumInfo() {
        val totalCart = cartListAdapter.data.size
        var totalMoney = 0

        cartListAdapter.data?.forEach {
            totalMoney += it.sumMoney().toInt()
        }

        vNSLKeyboardArea.refreshCartLotteryOrderInfo(totalCart.toString(),totalMoney.toString())
    }


    /*刷新6加一*/
    private fun refreshWin6Plus() {
        // WIN6Plus gets two pages, normal and bank-leg. Only the normal page has a random button,
        // whose beans use the WIN6PLUSNROMAL play type and randomWin6PlusNormal().
        val viewList = arrayListOf<View>()

        // 1 6+1 Normal Case(普通方案)
        val normalCase = NSLLotteryNDNormalCase(mainActivity,currentLotteryType)
        normalCase.setOnLotterySelectedListener(object : OnLotterySelectedListener {
            override fun onLotterySelected(cartListItemBean: LotteryCartListItemBean) {
                refreshCurrentLotteryInfo(cartListItemBean)
            }
        })
        normalCase.setOnClickLotteryRandomListener(object :OnClickLotteryRandomListener{
            override fun onClick(currentLotteryType: LotteryType, randomCase: Int) {
                HYLogUtil.debug(" randomCase = ",randomCase)

                /*点击一次，生成多少注*/
                if(randomCase > 0) {
                    for (index in 0 until randomCase) {
                        val randomCartItem = LotteryCartListItemBean(currentLotteryType,LotteryPlayType.WIN6PLUSNROMAL)
                        randomCartItem.randomWin6PlusNormal()
                        refreshCartListView(randomCartItem,false)
                    }
                }

            }
        })

        viewList.add(normalCase)

        // 2 Bankleg Case
        val bankLegCase = NSLLotteryBankLegCase(mainActivity,currentLotteryType)
        bankLegCase.setOnLotterySelectedListener(object : OnLotterySelectedListener {
            override fun onLotterySelected(cartListItemBean: LotteryCartListItemBean) {
                refreshCurrentLotteryInfo(cartListItemBean)
            }
        })
        viewList.add(bankLegCase)

        viewList.forEach {
            if(it is LotteryCaseView) {
                it.refreshCurrentLotteryCase(currentLotteryType)
            }
        }
        viewPagerAdapter.setNewData(viewList)
    }

    /*刷新额外赢*/
    private fun refreshExtraWin() {
        // EXTRAWIN gets three pages, digital, season and odd-even, matching the tab texts set in
        // refreshLotteryCaseUi. Only the digital page generates random bets, as DIGITAL beans
        // filled by randomExtraDigital().
        val viewList = arrayListOf<View>()

        //1 Digital Case
        val digitalCase = NSLLotteryDigitalCase(mainActivity,currentLotteryType)
        digitalCase.setOnLotterySelectedListener(object : OnLotterySelectedListener {
            override fun onLotterySelected(cartListItemBean: LotteryCartListItemBean) {
                refreshCurrentLotteryInfo(cartListItemBean)
            }
        })

        digitalCase.setOnClickLotteryRandomListener(object :OnClickLotteryRandomListener{
            override fun onClick(currentLotteryType: LotteryType, randomCase: Int) {
                HYLogUtil.debug(" randomCase = ",randomCase)

                /*点击一次，生成多少注*/
                if(randomCase > 0) {
                    for (index in 0 until randomCase) {
                        val randomCartItem = LotteryCartListItemBean(currentLotteryType,LotteryPlayType.DIGITAL)
                        randomCartItem.randomExtraDigital()
                        refreshCartListView(randomCartItem,false)
                    }
                }

            }
        })

        viewList.add(digitalCase)

        //2 Season Case
        val seasonCase = NSLLotterySeasonCase(mainActivity,currentLotteryType)
        seasonCase.setOnLotterySelectedListener(object : OnLotterySelectedListener {
            override fun onLotterySelected(cartListItemBean: LotteryCartListItemBean) {
                refreshCurrentLotteryInfo(cartListItemBean)
            }
        })
        viewList.add(seasonCase)

        //3 Odd Even Case
        val oddEvenCase = NSLLotteryOddEvenCase(mainActivity,currentLotteryType)
        oddEvenCase.setOnLotterySelectedListener(object : OnLotterySelectedListener {
            override fun onLotterySelected(cartListItemBean: LotteryCartListItemBean) {
                refreshCurrentLotteryInfo(cartListItemBean)
            }
        })
        viewList.add(oddEvenCase)

        viewList.forEach {
            if(it is LotteryCaseView) {
                it.refreshCurrentLotteryCase(currentLotteryType)
            }
        }
        viewPagerAdapter.setNewData(viewList)
    }


    /**
     * Pages and tabs drive each other: selecting a page checks its tab, and checking a tab sets
     * the page. The loop stops because RadioGroup.check on the already checked id and
     * setCurrentItem on the current item fire no further events.
     */
    private fun initViewPager() {
        vViewPager.adapter = viewPagerAdapter
        refreshNDUi()
        // 设置预加载页数
        vViewPager.offscreenPageLimit = 0
        vViewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // On every page change, the newly shown page is reset and the channel ratio is
            // restored, so the new page starts from its defaults. Only positions 0 to 3 map to
            // tabs.
            override fun onPageSelected(position: Int) {

                val currentItemView = viewPagerAdapter.datas[vViewPager.currentItem]
                if(currentItemView is LotteryCaseView) {
                    currentItemView.reset()
                    //切换页面的时候，需要把比例重新复原
                    mainChannelController.resetChannelUi()
                }

                when(position) {
                    0->{vTabGroup.check(R.id.vTab0)}
                    1->{vTabGroup.check(R.id.vTab1)}
                    2->{vTabGroup.check(R.id.vTab2)}
                    3->{vTabGroup.check(R.id.vTab3)}
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })


        vTabGroup.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.vTab0-> vViewPager.setCurrentItem(0)
                R.id.vTab1-> vViewPager.setCurrentItem(1)
                R.id.vTab2-> vViewPager.setCurrentItem(2)
                R.id.vTab3-> vViewPager.setCurrentItem(3)
            }
        }
    }


    private fun fetchGames() {
        AppRequestManager.games(mainActivity,object : OnRequestCallback<List<LotteryTypeBean>>{
            override fun onSuccess(data: List<LotteryTypeBean>?) {
            }

            override fun onError(code: Int?,msg: String?) {
            }
        })
    }

    @Volatile private var isFetchData = false
    /**
     * restoreCache runs on every call, even when a request is already in flight and the call
     * returns early.
     */
    fun fetchIssue() {
        NSLAppManager.restoreCache()

        if(isFetchData) {
            return
        }
        isFetchData = true
        AppRequestManager.issue(mainActivity,object : OnRequestCallback<List<LotteryPeriodBean>>{
            override fun onSuccess(data: List<LotteryPeriodBean>?) {
                // The raw list is saved before it is parsed, so null data also reaches
                // saveCacheIssue.
                NSLAppManager.saveCacheIssue(data)
                if(data != null) {
                    // Each period goes to the static slot whose type matches bean.game. Unknown
                    // games are skipped, and a later duplicate overwrites an earlier one.
                    for(bean in data) {
                        if(bean.game == LotteryType.LOT2D.type) {
                            NSLAppManager.cacheLottery2DPeriodBean = bean
                        }else if(bean.game == LotteryType.LOT3D.type) {
                            NSLAppManager.cacheLottery3DPeriodBean = bean
                        }else if(bean.game == LotteryType.LOT4D.type) {
                            NSLAppManager.cacheLottery4DPeriodBean = bean
                        }else if(bean.game == LotteryType.LOTWIN6Plus.type) {
                            NSLAppManager.cacheLotteryWinPlusPeriodBean = bean
                        }else if(bean.game == LotteryType.LOTEXTRAWIN.type) {
                            NSLAppManager.cacheLotteryExtraWinPeriodBean = bean
                        }else if(bean.game == LotteryType.LOTBINGO.type) {
                            NSLAppManager.cacheLotteryBingoBean = bean
                        }
                    }
                }

                // The top bar and the page caches are updated for the currently shown type only.
                refreshIssueInfo()
                isFetchData = false
            }
            override fun onError(code: Int?,msg: String?) {
                isFetchData = false
            }
        })
    }

    /**
     * Shows the current type's name, then points currentLotteryPeriodBean at that type's cached
     * period and shows its period and start time when one exists. NONE falls to else and leaves
     * currentLotteryPeriodBean unchanged.
     */
    private fun refreshIssueInfo() {
        mainActivity.refreshTopLotteryType(currentLotteryType.typeText)
        when(currentLotteryType) {
            LotteryType.LOT2D ->{
                currentLotteryPeriodBean = NSLAppManager.cacheLottery2DPeriodBean
                NSLAppManager.cacheLottery2DPeriodBean?.let {
                    mainActivity.refreshTopIssueInfo(it.period,it.startTime)
                }
            }
            LotteryType.LOT3D ->{
                currentLotteryPeriodBean = NSLAppManager.cacheLottery3DPeriodBean
                NSLAppManager.cacheLottery3DPeriodBean?.let {
                    mainActivity.refreshTopIssueInfo(it.period,it.startTime)
                }
            }
            LotteryType.LOT4D ->{
                currentLotteryPeriodBean = NSLAppManager.cacheLottery4DPeriodBean
                NSLAppManager.cacheLottery4DPeriodBean?.let {
                    mainActivity.refreshTopIssueInfo(it.period,it.startTime)
                }
            }
            LotteryType.LOTWIN6Plus ->{
                currentLotteryPeriodBean = NSLAppManager.cacheLotteryWinPlusPeriodBean
                NSLAppManager.cacheLotteryWinPlusPeriodBean?.let {
                    mainActivity.refreshTopIssueInfo(it.period,it.startTime)
                }
            }
            LotteryType.LOTEXTRAWIN ->{
                currentLotteryPeriodBean = NSLAppManager.cacheLotteryExtraWinPeriodBean
                NSLAppManager.cacheLotteryExtraWinPeriodBean?.let {
                    mainActivity.refreshTopIssueInfo(it.period,it.startTime)
                }
            }
            LotteryType.LOTBINGO ->{
                currentLotteryPeriodBean = NSLAppManager.cacheLotteryBingoBean
                NSLAppManager.cacheLotteryBingoBean?.let {
                    mainActivity.refreshTopIssueInfo(it.period,it.startTime)
                }
            }
            else ->{}
        }

        /*期号刷新后，每个viewPager里的数字选区重新缓存*/
        viewPagerAdapter.datas?.let {
            it.forEach { view ->
                if(view is LotteryCaseView) {
                    view.cacheCartOrder()
                }
            }
        }

    }

    /**
     * A printer connection is requested if none exists, without waiting for it. The period slots
     * are then reloaded from NSLAppManager.cacheBean, which can replace what fetchIssue set; Bingo
     * is not among the types handled there.
     */
    private fun createOrder(cartList: List<LotteryCartListItemBean>?) {
       if(!PrinterControllerV2.get().isConnectedPrinter()) {
           PrinterControllerV2.get().connectPrinter()
       }

        NSLAppManager.cacheBean?.let {
            it.cacheLotteryPeriod?.let {list ->
                for(bean in list) {
                    if(bean.game == LotteryType.LOT2D.type) {
                        NSLAppManager.cacheLottery2DPeriodBean = bean
                    }else if(bean.game == LotteryType.LOT3D.type) {
                        NSLAppManager.cacheLottery3DPeriodBean = bean
                    }else if(bean.game == LotteryType.LOT4D.type) {
                        NSLAppManager.cacheLottery4DPeriodBean = bean
                    }else if(bean.game == LotteryType.LOTWIN6Plus.type) {
                        NSLAppManager.cacheLotteryWinPlusPeriodBean = bean
                    }else if(bean.game == LotteryType.LOTEXTRAWIN.type) {
                        NSLAppManager.cacheLotteryExtraWinPeriodBean = bean
                    }
                }
            }
        }

        //额外赢复用6+1的期号
        if(NSLAppManager.cacheLotteryExtraWinPeriodBean == null) {
            // The new bean copies the WIN6Plus period's fields, with 5 passed as the second
            // constructor argument. Nothing is set when the WIN6Plus period is also null.
            NSLAppManager.cacheLotteryWinPlusPeriodBean?.let {
                NSLAppManager.cacheLotteryExtraWinPeriodBean = LotteryPeriodBean(it.id,5,it.game,it.period,it.price,it.drawTime,it.startTime,it.endTime)
            }
        }


        // Each cart row becomes one OrderListItemBean, numbered from 1 in cart order, and its
        // getTotalAmount() is added to sumMoney.
        val orderList = arrayListOf<OrderListItemBean>()
        var sumMoney = 0L

        cartList?.let {
            var i = 1
            for(item in cartList) {
                var channel = item.channel
                var bean: LotteryPeriodBean? = null


                val gameType = item.lotteryType.type

               // 2D, 3D and 4D rows keep their channel, while WIN6Plus and EXTRAWIN rows send an
               // empty channel. Any other game type gets no period.
               when(gameType) {
                   LotteryType.LOT2D.type, LotteryType.LOT3D.type, LotteryType.LOT4D.type ->{
                       bean = when(gameType) {
                           LotteryType.LOT2D.type ->NSLAppManager.cacheLottery2DPeriodBean
                           LotteryType.LOT3D.type ->NSLAppManager.cacheLottery3DPeriodBean
                           LotteryType.LOT4D.type ->NSLAppManager.cacheLottery4DPeriodBean
                           else ->null
                       }
                   }
                   LotteryType.LOTWIN6Plus.type ->{
                       bean = NSLAppManager.cacheLotteryWinPlusPeriodBean
                       channel = ""
                   }
                   LotteryType.LOTEXTRAWIN.type ->{
                       bean = NSLAppManager.cacheLotteryExtraWinPeriodBean
                       channel = ""
                   }
               }

                // A row without a period is not time-checked. If the current time lies between the
                // period's endTime and drawTime, both ends included, the whole order is abandoned
                // with a toast, rows already processed included, and no dialog appears.
                if(bean != null) {
                    // 截止销售到开奖之间不能下单
                    if(HYDateUtil.getCurrentTimeInTimeZone() >= HYDateUtil.unwrapTimeToTimestamp(bean.endTime) && HYDateUtil.getCurrentTimeInTimeZone() <= HYDateUtil.unwrapTimeToTimestamp(bean.drawTime)) {
                        ToastHelper.showShortMsg(NSLAppManager.get().getString(R.string.waiting_for_the_prize))
                        return
                    }

                }

                // A missing period sends 0 for both the category id and the period id. The sixth
                // field is always empty, and a null channel becomes an empty string.
                val orderListItemBean = OrderListItemBean(i,bean?.lotteryCategoryId?:0,bean?.id?:0, item.lotteryPlayType.value, item.getOrderNum1(),"" ,item.getTotalAmount().toLong(),channel?:"")
                sumMoney += item.getTotalAmount().toLong()
                orderList.add(orderListItemBean)
                i++
            }
        }

        // A total under 1000 is refused with a toast. For example, rows of 600 and 300 make 900
        // and nothing is sent; 600 and 400 make 1000 and the confirm dialog opens.
        if(sumMoney < 1000) {
            ToastHelper.showShortMsg(NSLAppManager.get().getString(mainActivity, R.string.less_than_1000))
            return
        }

        showPrintConfirmDialogDialog(mainActivity,sumMoney,orderList)

    }

    /**
     * remarks is always empty. payPass is added only for a non-blank password, as the lowercase
     * hex MD5 of it, so the empty string passed by the confirm path leaves the field out.
     */
    internal fun createOrderReally(details: ArrayList<OrderListItemBean>, payPwd: String?) {
        val params = hashMapOf<String, Any?>()
        params.put("remarks","")

        if(!payPwd.isNullOrBlank()) {
            params.put("payPass", EncryptUtils.encryptMD5ToString(payPwd).toLowerCase())
        }

        params.put("details",details)
        AppRequestManager.order(mainActivity,params,object : OnRequestCallback<BaseResult<OrderResultBean>> {
            override fun onSuccess(data: BaseResult<OrderResultBean>?) {
                data?.let {
                    // Only code 0 counts as success. Its data goes to the activity for printing,
                    // and the balance and today's sales are refreshed, which the observers in init
                    // then display. Any other code shows the server message, and a null result
                    // does nothing.
                    when(it.code) {
                        0 ->{
                            mainActivity.printSomething(it.data)
                            NSLAppManager.get().refreshMemberBankInfo()
                            NSLAppManager.get().refreshTodaySales()
                        }
                        else ->{ToastHelper.showShortMsg(it.message)}
                    }
                }
            }
            // Transport errors show the callback's message as a toast, and the cart is left as it
            // is.
            override fun onError(code: Int?,msg: String?) {
                ToastHelper.showShortMsg(msg)
            }
        })
    }

    /**
     * Empties the adapter's list in place and writes zero totals straight to the keyboard area
     * instead of going through refreshCartSumInfo.
     */
    fun clearCartList() {
        cartListAdapter.data.clear()
        cartListAdapter.notifyDataSetChanged()
        vNSLKeyboardArea.refreshCartLotteryOrderInfo("0","0")
    }

    /**
     * Each dialog is created once and reused. Click listeners are attached again on every show, so
     * they capture that call's order details.
     */
    private var printConfirmDialog: CustomDialog? = null
    internal var inputPayPwdDialog: CustomDialog? = null

    /**
     * Button 1 only dismisses. Button 2 dismisses and then sends the order: a total of 100000 or
     * more needs the pay password, and anything smaller goes straight to createOrderReally with an
     * empty password. For example, 150000 opens the password dialog and 99999 sends at once.
     */
    private fun showPrintConfirmDialogDialog(context: Context, sumMoney: Long,details: ArrayList<OrderListItemBean>) {
        if(printConfirmDialog == null) {
            val builder = PrintConfirmDialogBuilder(context)
            printConfirmDialog = builder.create()
        }

        printConfirmDialog?.let {
            it.builder.addViewClickListener(R.id.vDialogBtn1, View.OnClickListener {
                printConfirmDialog?.dismiss()
            })

            it.builder.addViewClickListener(R.id.vDialogBtn2, View.OnClickListener {
                printConfirmDialog?.dismiss()
               if(sumMoney >= 100000) {
                   showPayPwdDialogDialog(context,details)
               }else{
                   createOrderReally(details,"")
               }
            })

            // show() is skipped while the dialog is already showing, so a repeated print press
            // does not show it twice.
            if(!it.isShowing) {
                it.show()
            }
        }
    }

    /**
     * The builder is cast to InputPayPwdDialogBuilder. refreshUi and clearContent run on every
     * show, so a password typed earlier is cleared before new input.
     */
    private fun showPayPwdDialogDialog(context: Context, details: ArrayList<OrderListItemBean>) {
        if(inputPayPwdDialog == null) {
            val builder = InputPayPwdDialogBuilder(context)
            inputPayPwdDialog = builder.create()
        }

        inputPayPwdDialog?.let {
            var builder = it.builder as InputPayPwdDialogBuilder
            builder.refreshUi()
            builder.clearContent()
            builder.addViewClickListener(R.id.vDialogBtn1, View.OnClickListener {
                inputPayPwdDialog?.dismiss()
            })

            builder.addViewClickListener(R.id.vDialogBtn2, View.OnClickListener {
                val pwd = builder.getInputContent()
                // A blank entry shows a toast and keeps the dialog open. A non-blank one dismisses
                // the dialog and sends the order with that password.
                if(pwd.isNullOrBlank()) {
                    ToastHelper.showShortMsg(NSLAppManager.get().getString(mainActivity, R.string.input_pay_pwd))
                    return@OnClickListener
                }
                inputPayPwdDialog?.dismiss()

                createOrderReally(details,pwd)
            })

            if(!it.isShowing) {
                it.show()
            }
        }
    }

}
