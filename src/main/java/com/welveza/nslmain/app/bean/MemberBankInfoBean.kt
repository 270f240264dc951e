/*
 * Holds four balance amounts as decimal strings and adds them into one total.
 */
package com.welveza.nslmain.app.bean

import java.math.BigDecimal

class MemberBankInfoBean(var cash: String, var bonus: String, var loan: String,var  debt: String) {

    fun sum(): String {
        // BigDecimal keeps the sum exact, so "1.50", "2", "0" and "0.25" give "3.75"; if any field
        // fails to parse, such as "abc", the exception is printed and "0" is returned.
        try {
            return BigDecimal(cash).add( BigDecimal(bonus)).add(BigDecimal(loan)).add(BigDecimal(debt)).toString()
        }catch (e : Exception){
            e.printStackTrace();
        }
        return "0"
    }
}
