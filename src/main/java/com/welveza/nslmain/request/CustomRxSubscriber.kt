package com.welveza.nslmain.request

import com.valmevik.catnetsdk.RxSubscriber

/**
 * The app's subscriber for AppRequestManager; toasts and the loading dialog as RxSubscriber.
 */
abstract class CustomRxSubscriber<T>(showToast: Boolean, showDialog: Boolean) :
    RxSubscriber<T>(showToast, showDialog)
