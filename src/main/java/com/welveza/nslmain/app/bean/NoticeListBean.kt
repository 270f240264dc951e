/*
 * Holds one page of notice items with the page number, page size, total item count and page count.
 */
package com.welveza.nslmain.app.bean

import java.util.ArrayList

data class NoticeListBean(
    var page: Int,
    var pageSize: Int,
    var totalCount: Int,
    var pageCount: Int,
    var data: ArrayList<NoticeListItemBean>
)
