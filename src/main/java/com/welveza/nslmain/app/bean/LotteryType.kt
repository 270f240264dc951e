/*
 * Groups the integer codes used to tell the 2D, 3D and 4D lottery kinds apart.
 */
package com.welveza.nslmain.app.bean

object LotteryType {

    /*
        2D彩种
     */
    const val LOTTERY_TYPE_2D = 201

    /*
      3D彩种
     */
    const val LOTTERY_TYPE_3D = 202

    /*
      4D彩种
     */
    const val LOTTERY_TYPE_4D = 203

}
