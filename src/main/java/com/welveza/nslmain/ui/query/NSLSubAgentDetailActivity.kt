/*
 * Shows one sub-agent's details. onCreate reads the member id and agent type from the launching
 * intent, inflates the layout, sets up the top bar and then requests the detail. The success
 * callback stores the returned bean, and refreshUi copies its fields into the list rows. The
 * extras must be read before fetchSubAgentDetail runs, because it sends them as request
 * parameters.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import com.hy.universal.app.HYPriceUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.SubAgentDetailBean
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import kotlinx.android.synthetic.main.nsl_activity_subagent_detail.*

open class NSLSubAgentDetailActivity : BaseActivity() {
    // Comes from the "subMemberId" extra and stays null if that extra is absent.
    private var subMemberId: String? = null
    // Comes from the "currentAgentType" extra and defaults to 0. It is sent as the "type"
    // parameter.
    private var currentAgentType: Int = 0
    // Holds the last bean delivered by onSuccess. It is null until then, and refreshUi changes
    // nothing while it is null.
    private var currentSubAgentDetailBean: SubAgentDetailBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            subMemberId = it.getStringExtra("subMemberId")
            currentAgentType = it.getIntExtra("currentAgentType", 0)
        }
        // The layout is inflated before initTopBar and the fetch, because both use views from it.
        setContentView(R.layout.nsl_activity_subagent_detail)
        initTopBar()
        fetchSubAgentDetail()
    }

    private fun initTopBar() {
        vCommonTopBar.setLeftClickListener { finish() }
        vCommonTopBar.setTitle(R.string.subAgentDetail_title)
    }

    // Null text fields show as empty text. Each amount has a null replaced by an empty string, is
    // formatted with commas, and then gets " R" appended.
    private fun refreshUi() {
        currentSubAgentDetailBean?.let {
            vListItemSubAgentNumber.setDescription(it.userName ?: "")
            vListItemSubAgentPhone.setDescription(it.mobile ?: "")
            vListItemSubAgentSales.setDescription(HYPriceUtil.wrapPriceWithComma(it.sales ?: "") + " R")
            vListItemSubAgentPayout.setDescription(HYPriceUtil.wrapPriceWithComma(it.payout ?: "") + " R")
            vListItemSubAgentReturn.setDescription(HYPriceUtil.wrapPriceWithComma(it.cancel ?: "") + " R")
            vListItemSubAgentComSales.setDescription(HYPriceUtil.wrapPriceWithComma(it.commission ?: "") + " R")
            vListItemSubAgentTopUp.setDescription(HYPriceUtil.wrapPriceWithComma(it.topUp ?: "") + " R")
            vListItemSubAgentWithdraw.setDescription(HYPriceUtil.wrapPriceWithComma(it.withdrawal ?: "") + " R")
        }
    }

    private fun fetchSubAgentDetail() {
        val params = hashMapOf<String, Any>()
        // A missing id is still sent, as an empty string, so the key is always present.
        params["subMemberId"] = subMemberId ?: ""
        params["type"] = currentAgentType
        AppRequestManager.subagentDetail(self, params, object : OnRequestCallback<SubAgentDetailBean> {
            override fun onSuccess(data: SubAgentDetailBean?) {
                // A null response replaces any earlier bean, and refreshUi then leaves the rows as
                // they were.
                currentSubAgentDetailBean = data
                refreshUi()
            }

            override fun onError(code: Int?, msg: String?) {

            }

        })
    }
}
