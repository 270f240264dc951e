package com.welveza.nslmain

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * The host's part that Android's runtime plays on a device: a default uncaught-exception handler is
 * in place before any app code runs. It prints the exception, where a device would end the process.
 * Each test starts the app as a new process would, so the handler is put back before each test
 * (the app's own crash handler, installed at its start, hands on to it). Surefire registers it for
 * every run (pom.xml).
 */
class HostRuntime : RunListener() {
    private val host = Thread.UncaughtExceptionHandler { thread, e ->
        System.err.println("Uncaught exception in ${thread.name}")
        e.printStackTrace()
    }

    override fun testStarted(description: Description?) {
        Thread.setDefaultUncaughtExceptionHandler(host)
    }
}
