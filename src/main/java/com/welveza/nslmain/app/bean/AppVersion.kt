/*
 * Holds the latest version, its download URL and whether updating is forced.
 */
package com.welveza.nslmain.app.bean

class AppVersion (
    var version:String,//最新版本号
    var url: String,//下载地址
    var forcedUpdate: Boolean//是否强制更新(true:强制更新,false不强制更新)
)
