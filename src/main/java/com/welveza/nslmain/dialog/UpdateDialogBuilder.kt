/*
 * Offers an app update and downloads and installs the new package. refreshUi wires the download
 * button; the public downloadApp checks storage permissions and then calls the private
 * downloadApp. The private downloadApp clears the cache file and runs a FileDownloader task. The
 * task's callbacks feed back into this builder's own OnUpdateListener methods, which enable or
 * disable vUpdateContent and show the percentage. The isDownloading flag, shared by both
 * downloadApp methods and the callbacks, keeps a second download from starting while one is
 * active.
 */
package com.welveza.nslmain.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.hy.universal.app.DisplayUtil
import com.hy.universal.app.HYLogUtil
import com.hy.universal.app.ToastHelper
import com.hy.universal.app.UpdateHelper
import com.hy.universal.app.dialog.BaseBuilder
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.NSLAppManager
import java.io.File

/**
 * 强制更新对话框
 */
class UpdateDialogBuilder(
    context: Context,
    forcedUpdate: Boolean = false
) :
    BaseBuilder(context, R.layout.dialog_update), UpdateHelper.OnUpdateListener {

    /**
     * Cached by refreshUi so the update callbacks can change its text and enabled state. It stays
     * null, and the callbacks do nothing, until refreshUi has found a contentView.
     */
    private var vUpdateContent: TextView? = null

    /**
     * 初始化
     */
    init {
        setViewGravity(Gravity.CENTER_HORIZONTAL)
        setCanceledOnTouchOutside(!forcedUpdate)//强制更新时无法通过点击外部区域隐藏
        setMargin(DisplayUtil.dp2px(40f))
    }

    /**
     * 刷新UI
     */
    fun refreshUi(
        currentVersion: String?,
        updateContent: String?,
        updateUrl: String
    ): UpdateDialogBuilder {
        // Only the vDialogBtn2 click is wired, to start the download. If contentView is null,
        // nothing is wired, but the builder is still returned for chaining.
        contentView?.also { view ->
            //单击事件
            vUpdateContent = view.findViewById<TextView>(R.id.vUpdateContent)
            view.findViewById<TextView>(R.id.vDialogBtn2).setOnClickListener {
                downloadApp(view.context, updateUrl)
            }

        }
        return this
    }

    override fun onUpdatePending() {
        vUpdateContent?.isEnabled = false
    }

    override fun onUpdateProgress(percent: Float) {
        vUpdateContent?.isEnabled = false
        // The percentage is truncated, not rounded: for example, 42.7 is shown as 42%.
        vUpdateContent?.text =
            NSLAppManager.get().getString(context, R.string.downloading) + "  " + percent.toInt() + "%"
    }

    override fun onUpdateComplete() {
        vUpdateContent?.isEnabled = true
    }

    override fun onUpdateError() {
        vUpdateContent?.isEnabled = true
    }

    /**
     * Set true when a download starts. It is cleared on permission denial, a non-Activity context,
     * error, pause and completion.
     */
    private var isDownloading = false

    /**
     * 开始下载
     */
    fun downloadApp(context: Context?, downloadUrl: String) {
        //是否正在下载
        if (isDownloading) {
            // Repeated taps while a download is running end here without another toast or request.
            return
        }

        isDownloading=true

        // The toast is shown on every accepted start, before any permission check.
        ToastHelper.showShortMsg(
            NSLAppManager.get().getString(
                context!!,
                R.string.issue
            )
        )
        // The download starts at once only if all three listed permissions are already held.
        if (XXPermissions.hasPermission(
                context,
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.MANAGE_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        ) {
            downloadApp(context as Activity, downloadUrl, this)
            return
        }

        //申请读写权限
        if (context is Activity) {
            // The runtime request asks only for read and write. The download starts only when
            // every requested permission is granted.
            XXPermissions.with(context)
                .permission(
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
                .request(object : OnPermission {
                    override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                        if (isAll) {
                            downloadApp(context, downloadUrl, this@UpdateDialogBuilder)
                        }
                    }

                    override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                        isDownloading = false
                    }
                })
        } else {
            isDownloading = false
        }
    }

    /**
     * 下载app
     */
    private fun downloadApp(
        activity: Activity?,
        appDownloadUrl: String,
        onUpdateListener: UpdateHelper.OnUpdateListener?
    ) {

        //清理旧新版本下载文件并创建文件夹
        FileUtils.delete(NSLAppManager.getCacheDownloadFile(activity!!))
        //创建新文件
        val destFile: String = NSLAppManager.getCacheDownloadFile(activity)
        // The old cache file is deleted and a new empty file is created at the same path. The task
        // then forces a fresh download rather than resuming, retries up to 3 times and treats the
        // path as a file. It reports progress up to 300 times, with at least 400 ms between speed
        // updates.
        FileUtils.createOrExistsFile(destFile)
        //开始下载
        FileDownloader.getImpl()
            .create(appDownloadUrl)
            .setForceReDownload(true)
            .setAutoRetryTimes(3)
            .setPath(destFile, false)
            .setCallbackProgressTimes(300)
            .setMinIntervalUpdateSpeed(400)
            .setListener(object : FileDownloadSampleListener() {

                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    super.pending(task, soFarBytes, totalBytes)
                    // Pending locks vUpdateContent through the builder's own listener before any
                    // bytes arrive.
                    onUpdateListener?.onUpdatePending()
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    super.progress(task, soFarBytes, totalBytes)
                    // For example, 512000 of 2048000 bytes gives 25.0. The notification then gets
                    // 25, and the label shows 25%.
                    val percent = soFarBytes.toFloat() / totalBytes * 100
                    UpdateHelper.showDownloadNotificationUI(activity, percent.toInt())
                    HYLogUtil.debug("正在下载", percent)
                    onUpdateListener?.onUpdateProgress(percent)
                }

                override fun error(task: BaseDownloadTask?, e: Throwable) {
                    super.error(task, e)
                    e.printStackTrace()
                    HYLogUtil.debug("正在下载", e.toString())
                    //更新下载状态
                    isDownloading = false
                    onUpdateListener?.onUpdateError()
                }

                override fun connected(
                    task: BaseDownloadTask?,
                    etag: String?,
                    isContinue: Boolean,
                    soFarBytes: Int,
                    totalBytes: Int
                ) {
                    super.connected(task, etag, isContinue, soFarBytes, totalBytes)
                }

                // A pause is reported like an error: the label is re-enabled and the flag is
                // cleared. The next tap therefore starts a new forced download.
                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    super.paused(task, soFarBytes, totalBytes)
                    //更新下载状态
                    isDownloading = false
                    onUpdateListener?.onUpdateError()
                }

                override fun warn(task: BaseDownloadTask?) {
                    super.warn(task)
                }

                // The label is re-enabled and the notification set to 100 before installation is
                // handed the file at task.path. The flag is cleared last.
                override fun completed(task: BaseDownloadTask) {
                    super.completed(task)
                    onUpdateListener?.onUpdateComplete()
                    UpdateHelper.showDownloadNotificationUI(activity, 100)
                    UpdateHelper.installAppVersion26(activity, File(task.path))
                    //更新下载状态
                    isDownloading = false
                }
            })
            .start()

    }
}
