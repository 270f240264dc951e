package com.welveza.nslmain

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * The host's part that Android's runtime plays on a device: a default uncaught-exception handler is
 * in place before any app code runs. It prints the exception, where a device would end the process.
 * Surefire registers it for every run (pom.xml).
 */
class HostRuntime : RunListener() {
    override fun testRunStarted(description: Description?) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                System.err.println("Uncaught exception in ${thread.name}")
                e.printStackTrace()
            }
        }
    }
}
