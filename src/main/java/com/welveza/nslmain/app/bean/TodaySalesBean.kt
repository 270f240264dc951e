/*
 * Wraps one mutable Int sales amount, unlike the String-valued beans beside it.
 */
package com.welveza.nslmain.app.bean

class TodaySalesBean 
	(
	var amount: Int
)
