/*
 * Enumerates message events; its only constant is a language-change event.
 */
package com.welveza.nslmain.event

enum class NSLMsgEvent {
    CHANGE_LANGUAGE
}
