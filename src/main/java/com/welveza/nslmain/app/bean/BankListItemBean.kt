package com.welveza.nslmain.app.bean

/**
 * A bank the agent can top up from or withdraw to; id is sent as bankNameId.
 */
class BankListItemBean(
    var id: String,
    var name: String
)
