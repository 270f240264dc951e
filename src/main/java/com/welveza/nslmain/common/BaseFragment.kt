/*
 * Abstract fragment base that adds nothing to HYFragment.
 */
package com.welveza.nslmain.common

import com.hy.universal.app.common.HYFragment

abstract class BaseFragment : HYFragment() {


}
