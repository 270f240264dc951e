/*
 * Carries a single winAmount value as a Double.
 */
package com.welveza.nslmain.app.bean

class PayoutResultBean(
        var winAmount:Double
)
