/*
 * Installs itself as the process-wide uncaught-exception handler. On a crash it writes a text
 * report with the timestamp, device details and stack trace into the app's cache crash directory.
 * It then hands that file to AppRequestManager.applog and passes the crash on to the previously
 * installed handler. init must run before any crash, because it sets the lateinit context and
 * previous handler that uncaughtException reads.
 */
package com.welveza.nslmain.common

import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.hy.universal.app.HYDateUtil
import com.hy.universal.app.HYLogUtil
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.ui.NSLAppManager
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter

class CCrashHandler : Thread.UncaughtExceptionHandler {

    companion object {

        const val FILE_NAME = "crash"

        const val FILE_NAME_SUFFIX = ".txt"

        @Volatile
        private var instance: CCrashHandler? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside synchronized stops two threads from each creating one.
         */
        fun get() = instance

            ?: synchronized(this) {

            instance

                ?: CCrashHandler().also { instance = it }
        }
    }

    private lateinit var mDefaultCrashHandler: Thread.UncaughtExceptionHandler

    private lateinit var mContext: Context

    fun init(context: Context) {

        mContext = context.applicationContext

        val crashFile = NSLAppManager.getCacheCrashFile(mContext)

        // Clears reports left by earlier runs, so the directory holds only files written during
        // this process.
        FileUtils.deleteAllInDir(File(crashFile))

        // Saved before replacing it so uncaughtException can delegate and the platform's normal
        // crash handling still runs.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler()

        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {

        HYLogUtil.debug("发生异常")

        dumpExceptionToFile(e)

        e.printStackTrace()

        mDefaultCrashHandler.uncaughtException(t, e)
    }

    private fun dumpExceptionToFile(ex: Throwable) {

        // Any failure while writing or uploading is swallowed, so it cannot prevent the delegation
        // to the previous handler.
        try {

            val crashFile = NSLAppManager.getCacheCrashFile(mContext)

            val dir = File(crashFile)

            val time = HYDateUtil.wrapDateTime3(HYDateUtil.getCurrentTimeInTimeZone())

            // Each report is named crash<time>.txt, so crashes at distinct timestamps get separate
            // files.
            val fullPath = "$dir/$FILE_NAME$time$FILE_NAME_SUFFIX"

            val file = File(fullPath)

            val createdFile = FileUtils.createOrExistsFile(file)

            HYLogUtil.debug("上传异常 createdFile = ", createdFile)

            val writer = PrintWriter(BufferedWriter(FileWriter(file)))

            writer.println(time)

            dumpPhoneInfo(writer)

            writer.println()

            ex.printStackTrace(writer)

            // Closing flushes the buffered writer, and it must happen before applog so the
            // uploaded file holds the whole report.
            writer.close()

            AppRequestManager.applog(mContext, file)

            HYLogUtil.debug("上传异常 file.size = ", file.length())

            HYLogUtil.debug("上传异常 file = ", FileIOUtils.readFile2String(file))

        } catch (e: Exception) {

        }
    }

    private fun dumpPhoneInfo(pw: PrintWriter) {

        try {

            pw.print("App Version: ")
            pw.println(AppUtils.getAppVersionName())

            pw.print("Os Version: ")
            // Release and SDK level are joined by an underscore, e.g. "13_33".
            pw.print(Build.VERSION.RELEASE)
            pw.print("_")
            pw.println(Build.VERSION.SDK_INT)

            pw.print("Vendor: ")
            pw.println(Build.MANUFACTURER)

            pw.print("Model: ")
            pw.println(Build.MODEL)

            pw.print("CPU ABI: ")
            pw.println(Build.CPU_ABI)

        } catch (e: Exception) {

        }
    }
}
