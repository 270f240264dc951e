/*
 * Runs a bingo-style betting screen where the player picks any of 40 numbers, blue/red and
 * odd/even. Each pick rebuilds one pending order line (type9, type10 or type11). Buy Now prices
 * the non-null lines by the bet multiplier, shows a confirmation dialog and submits them through
 * AppRequestManager.order, asking for a pay password once the total reaches 100000. A Timer
 * started in onCreate ticks every second off the main thread, counts down to the cached period's
 * draw time, and at zero fetches the newest result and animates a ball to it. The top-bar arrow
 * opens a list of recent results.
 */
package com.welveza.nslmain.ui.bingo

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hy.universal.app.ToastHelper
import com.hy.universal.app.dialog.CustomDialog
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.DrawResultBean
import com.welveza.nslmain.app.bean.DrawResultListBean
import com.welveza.nslmain.app.bean.OrderListItemBean
import com.welveza.nslmain.app.bean.OrderResultBean
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.dialog.DrawListDialog
import com.welveza.nslmain.dialog.InputPayPwdDialogBuilder
import com.welveza.nslmain.dialog.PrinterDialog
import com.welveza.nslmain.helper.MediaHelper
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import com.valmevik.catnetsdk.BaseResult
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.activity_bingo.*
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

open class BingoActivity : BaseActivity() {

	/**
	 * Tracks whether the result-list arrow is open; the arrow's click handler flips it, and the
	 * dialog's dismiss listener clicks the arrow so closing the list flips it back.
	 */
	private var isShow = false
	/**
	 * Pending order line for number picks, rebuilt by numberGame and null when no number is
	 * chosen.
	 */
	private var type9: OrderListItemBean? = null
	/**
	 * Pending blue/red line from colorGame, null when neither button is checked.
	 */
	private var type10: OrderListItemBean? = null
	/**
	 * Pending odd/even line from oddEvenGame, null when neither button is checked.
	 */
	private var type11: OrderListItemBean? = null
	/**
	 * Zero-padded labels for the 40 number keys; a key's adapter position is its label's index, so
	 * position 0 is "01".
	 */
	private val numbers = listOf("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14",
		"15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32",
		"33", "34", "35", "36", "37", "38", "39", "40")
	/**
	 * Chosen numbers keyed by adapter position with the label as value; a position is stored at
	 * most once, so tapping a key again removes it.
	 */
	private val choseNumber = hashMapOf<Int, String>()
	/**
	 * Base price per selection; the line builders and the buy-time totals both multiply by it.
	 */
	private var mPrice = 1000L
	/**
	 * Parses the cached period's drawTime on the timer thread; the string must match this pattern
	 * or parse throws.
	 */
	private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_bingo)
		// 顶部栏
		vTopBarMenu.setImageResource(R.drawable.topbar_goback)
		vCurrentLotteryType.setText("SuperWin6+")
		vCurrentLotteryType.setTextSize(25f)
		vTopBarText0.setBackgroundResource(R.drawable.down_arrow)
		// Opening shows the result list and turns the arrow 180 degrees; the closing branch only
		// resets the flag and rotation, since the dialog is dismissed on its own.
		vTopBarText0.setOnClickListener {
			if (isShow) {
				isShow = false
				it.rotation = 0F
			} else {
				isShow = true
				showDrawResultList()
				it.rotation = 180F
			}
		}

		// Loads the sound that MediaHelper.play starts when a drawn ball begins to move.
		MediaHelper.load(this, R.raw.start)

		rvKey.adapter =
			object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.nsl_item_number_key_layout, numbers) {
				override fun convert(helper: BaseViewHolder, item: String) {
					helper.setText(R.id.tvNumber, item)
					val tvNumber = helper.getView<CheckedTextView>(R.id.tvNumber)
					// Rows are recycled, so the checked state is restored from choseNumber on
					// every bind rather than kept in the view.
					tvNumber.isChecked = choseNumber.containsKey(helper.adapterPosition)
					// adapterPosition is read at click time, so it matches the row's current
					// position; after the toggle the row is rebound and type9 is rebuilt from the
					// map.
					tvNumber.setOnClickListener {
						if (choseNumber.containsKey(helper.adapterPosition)) {
							choseNumber.remove(helper.adapterPosition)
							tvNumber.isChecked = false
						} else {
							choseNumber.put(helper.adapterPosition, item)
							tvNumber.isChecked = true
						}
						notifyItemChanged(helper.adapterPosition)
						numberGame()
					}
				}

			}
		// Blue and red are independent toggles; colorGame reads both states after each change.
		btnBlue.setOnClickListener {
			btnBlue.toggle()
			colorGame()
		}
		vTopBarMenu.setOnClickListener { finish() }
		btnRed.setOnClickListener {
			btnRed.toggle()
			colorGame()
		}
		// Odd and even work the same way, with oddEvenGame reading both after each change.
		btnEven.setOnClickListener {
			btnEven.toggle()
			oddEvenGame()
		}
		btnOdd.setOnClickListener {
			btnOdd.toggle()
			oddEvenGame()
		}
		// Each non-null line gets totalAmount = getTicketNumber() * mPrice * multiplier plus the
		// cached period id, and totalPrice sums them; a ticket number of 2 at multiplier 3 gives 2
		// * 1000 * 3 = 6000. cacheLotteryBingoBean must already be loaded.
		btnBuyNow.setOnClickListener {
			val betCount = tvBetNumber.text.toString().toInt()
			var totalPrice = 0L
			// mapNotNull drops unset lines and updates the remaining beans in place, so the
			// confirmation list shows the new amounts.
			var betList = arrayOf(type9, type10, type11).mapNotNull {
				if (it != null) {
					it.totalAmount = it.getTicketNumber() * mPrice * betCount
					totalPrice += it.totalAmount
					it.periodId = NSLAppManager.cacheLotteryBingoBean!!.id
					it
				} else null
			}
			NiceDialog.init().setLayoutId(R.layout.dialog_order_confirm)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        holder.setText(R.id.tvTicketIssue, NSLAppManager.cacheLotteryBingoBean!!.period)
                        holder.setText(R.id.tvInfo, "Total Price:${totalPrice}R")
                        holder.getView<RecyclerView>(R.id.vPayoutList).adapter =
                            object : BaseQuickAdapter<OrderListItemBean, BaseViewHolder>(
                                R.layout.nsl_list_item_ticket_order_info, betList) {
                                override fun convert(helper: BaseViewHolder, item: OrderListItemBean) {
                                    var type = "Number"
                                    // Play types 9, 10 and 11 are the lines built by numberGame,
                                    // colorGame and oddEvenGame, and num1 holds their "+"-joined
                                    // codes.
                                    when (item.playType) {
                                        9 -> {
                                            helper.setText(R.id.tvPlayerTicket, "${item.num1}")
                                        }
                                        10 -> {
                                            var sb = StringBuilder()
                                            // "01" prints as b and any other code as r, so "01+02"
                                            // shows "br".
                                            var colors = item.num1.split("+")
                                            colors.forEach { color ->
                                                if (color == "01") sb.append("b") else sb.append("r")
                                            }
                                            type = "BLUE RED"
                                            helper.setText(R.id.tvPlayerTicket, sb.toString())
                                        }
                                        11 -> {
                                            var sb = StringBuilder()
                                            // "01" prints as o and any other code as e.
                                            var colors = item.num1.split("+")
                                            colors.forEach { color ->
                                                if (color == "01") sb.append("o") else sb.append("e")
                                            }
                                            type = "ODD EVEN"
                                            helper.setText(R.id.tvPlayerTicket, sb.toString())
                                        }
                                        else -> {
                                            helper.setText(R.id.tvPlayerTicket, "${item.num1}")
                                        }
                                    }
                                    helper.setText(R.id.tvPlayerType,
                                        type).setText(R.id.tvMoney, "${item.totalAmount}R")
                                }
                            }
                        holder.setOnClickListener(R.id.vDialogBtn1) { dialog.dismissAllowingStateLoss() }
                        // At or above 100000 the pay-password dialog takes over the submit; below
                        // it the order goes out with an empty password, which createOrderReally
                        // leaves out of the request.
                        holder.setOnClickListener(R.id.vDialogBtn2) {
                            if (totalPrice >= 100000) {
                                showPayPwdDialogDialog(this@BingoActivity, betList)
                            } else {
                                createOrderReally(betList, "")
                                dialog.dismissAllowingStateLoss()
                            }
                        }
                    }
                })
                .setDimAmount(0.3f).setGravity(Gravity.CENTER).setMargin(10).setWidth(335)
                .setOutCancel(false).show(supportFragmentManager)
		}
		btnClear.setOnClickListener { reSet() }
		// Keeps the multiplier at least 1: from "2" it drops to 1, and from "1" the count is 0 but
		// 1 is shown.
		btnMin.setOnClickListener {
			val count = tvBetNumber.text.toString().toInt() - 1
			tvBetNumber.text = "${if (count > 1) count else 1}"
		}
		btnAdd.setOnClickListener {
			val count = tvBetNumber.text.toString().toInt() + 1
			tvBetNumber.text = "$count"
		}
		// Starts the countdown only after the views are wired, since every tick posts to them.
		gameTask()
	}

	/**
	 * Clears every selection, the three pending lines and the multiplier; notifyDataSetChanged
	 * rebinds every key so none stays checked.
	 */
	private fun reSet() {
		if (btnBlue.isChecked) btnBlue.isChecked = false
		if (btnRed.isChecked) btnRed.isChecked = false
		if (btnOdd.isChecked) btnOdd.isChecked = false
		if (btnEven.isChecked) btnEven.isChecked = false
		type9 = null
		type10 = null
		type11 = null
		choseNumber.clear()
		rvKey.adapter?.notifyDataSetChanged()
		tvBetNumber.text = "1"
	}

	private fun gameTask() {
		// Runs on the Timer's own thread once a second after a one-second delay, so every view
		// change goes through post.
		timer.schedule(object : TimerTask() {

			override fun run() {
				var bean = NSLAppManager.cacheLotteryBingoBean
				if (bean != null) {
					// Whole seconds until the draw, negative once it has passed; 125 gives m = 2
					// and s = 5, shown as "02:05".
					var endTime = (sdf.parse(bean.drawTime).time - System.currentTimeMillis()) / 1000
					// Ticks see 0 for about two seconds around the draw; only this thread reads and
					// clears isPlaying, once a tick is past that window.
					if (endTime != 0L) isPlaying = false
					var m = endTime / 60
					var min = if (m >= 10) "$m" else "0$m"
					var s = endTime % 60
					var sec = if (s >= 10) "$s" else "0$s"

					tvIssueValue.post {
						tvIssueValue.text = bean.period
					}
					// A passed draw time only shows 00:00; only a tick that lands exactly on 0 can
					// start a draw.
					if (endTime < 0) {
						tvEndTimeValue.post {
							tvEndTimeValue.text = "00:00"
						}
					} else if (endTime == 0L) {
						tvEndTimeValue.post {
							tvEndTimeValue.text = "00:00"
						}
						// The first tick that lands on 0 starts a draw, and isPlaying stops the
						// same draw from being started again.
						if (!isPlaying) {
							isPlaying = true
                            // The fetch runs one second after the zero tick and, being posted
                            // through a view, runs on the main thread.
                            tvEndTime.postDelayed({
	                            imageDraw.text = ""
                                var reqDraw = hashMapOf<String, Any>()
                                // Asks only for the newest result (page 1, size 1); the first num
                                // of its first detail is the drawn ball.
                                reqDraw.put("LotteryCategoryId", 6)
                                reqDraw.put("Page", 1)
                                reqDraw.put("pageSize", 1)
                                AppRequestManager.drawResultList(getSelf(), reqDraw,
                                    object : OnRequestCallback<DrawResultListBean> {
                                        override fun onSuccess(data: DrawResultListBean?) {
                                            val dataMsg = data?.data?.get(0)?.details?.get(0)?.num
                                            if (dataMsg != null) {
                                                var ball = dataMsg[0]
                                                if (ball != null) {
                                                    MediaHelper.play()
                                                    val num = ball.toInt()
                                                    imageBall.visibility = View.VISIBLE
                                                    var points =
                                                        gameView.getPlayPoint(num)
                                                    // All but the last 8 points share 8000 ms evenly; 48
                                                    // points give count 40 and speed 200.
                                                    var count = points.size - 8
                                                    var speed: Long = 8000L / count
                                                    // With count 40 and speed 200, point 39 lands at
                                                    // 7800 ms and point 40 at 8000. After that, step k =
                                                    // index - count lands at 8000 + (50k + 200)k, so 41
                                                    // is at 8250, 42 at 8600 and 47 at 11850, with gaps
                                                    // of 250, 350, 450 and so on.
                                                    points.forEachIndexed { index, point ->
                                                        // the last 8 steps get progressively slower
                                                        imageDraw.postDelayed({
                                                            imageBall?.x = point.x.toFloat()
                                                            imageBall?.y = point.y.toFloat()
                                                            // Only the final point reveals the number: the label
                                                            // gets two digits (7 shows as "07"), both views run
                                                            // the alpha animation four times, reversing each
                                                            // time, and after 3000 ms the ball hides while the
                                                            // label stays.
                                                            if (index == points.size - 1) {
                                                                imageDraw.text = if (num > 9) ball else "0$ball"
                                                                val animation = AlphaAnimation(0f, 1f).apply {
                                                                    duration = 1000
                                                                    fillAfter = true
                                                                    fillBefore = true
                                                                    repeatMode = Animation.REVERSE
                                                                    repeatCount = 3
                                                                }
                                                                imageBall?.startAnimation(animation)
                                                                imageDraw?.startAnimation(animation)
                                                                imageBall?.postDelayed({
                                                                    imageBall.clearAnimation()
                                                                    imageBall.visibility = View.INVISIBLE
                                                                    imageDraw.clearAnimation()
                                                                    imageDraw.visibility = View.VISIBLE
                                                                }, 3000)
		                                                // Even numbers get a red background and odd ones
		                                                // blue, matching the R/B column in the result list.
		                                                if (num % 2 == 0) {
			                                                imageDraw.setBackgroundResource(R.drawable.red_circle_shape)
		                                                } else {
			                                                imageDraw.setBackgroundResource(R.drawable.blue_circle_shape)
		                                                }
                                                            }
                                                        }, if (index < count) speed * index else {
                                                            (speed * count) + (50 * (index - count) + speed) * (index - count)
                                                        })
                                                    }
                                                }
                                            }
                                        }

                                        override fun onError(code: Int?, msg: String?) {
                                        }
                                    }, false)
                            }, 1000)
                        }
					} else {
						tvEndTimeValue.post {
							tvEndTimeValue.text = "$min:$sec"
						}
					}
				}
			}
		}, 1000, 1000)
	}

    private var isPlaying = false

	/**
	 * One Timer per activity, cancelled in onDestroy so that no further ticks post to the
	 * destroyed views.
	 */
	private val timer = Timer()

	/**
	 * Joins the chosen labels with "+" in the map's key order and charges mPrice per pick;
	 * positions 2 and 14 give 03 and 15 joined by "+", and 2000.
	 */
	private fun numberGame() {
		if (choseNumber.isEmpty()) {
			type9 = null
		} else {
			var money = 0L
			var number = StringBuilder()
			choseNumber.keys.forEachIndexed { index, position ->
				money += mPrice
				number.append(choseNumber.get(position))
				// The "+" is added only between labels, never after the last one counted by index.
				if (index + 1 < choseNumber.size) number.append("+")
			}
			type9 = if (number.isNotEmpty()) {
				OrderListItemBean(1, 6, NSLAppManager.cacheLotteryBingoBean!!.id, 9, number.toString(), "",
					money, "")
			} else null
		}
	}

	/**
	 * Encodes blue as "01" and red as "02"; both checked gives "01+02" at 2 * mPrice, one gives
	 * its code at mPrice, and none clears type10.
	 */
	private fun colorGame() {
		val blueSelect = btnBlue.isChecked
		val redSelect = btnRed.isChecked
		var number = ""
		var money = 0L
		if (blueSelect && redSelect) {
			number = "01+02"
			money = 2 * mPrice
		} else if (blueSelect) {
			number = "01"
			money += mPrice
		} else if (redSelect) {
			number = "02"
			money = mPrice
		}
		type10 = if (number.isNotEmpty()) {
			OrderListItemBean(2, 6, NSLAppManager.cacheLotteryBingoBean!!.id, 10, number, "",
				money, "")
		} else null
	}

	/**
	 * Uses the same encoding for odd ("01") and even ("02") to build type11.
	 */
	private fun oddEvenGame() {
		val oddSelect = btnOdd.isChecked
		val evenSelect = btnEven.isChecked
		var number = ""
		var money = 0L
		if (oddSelect && evenSelect) {
			number = "01+02"
			money = 2 * mPrice
		} else if (oddSelect) {
			number = "01"
			money = mPrice
		} else if (evenSelect) {
			number = "02"
			money = mPrice
		}
		type11 = if (number.isNotEmpty()) {
			OrderListItemBean(3, 6, NSLAppManager.cacheLotteryBingoBean!!.id, 11, number, "",
				money, "")
		} else null
	}

	/**
	 * Sends the lines as "details" with empty remarks; a non-blank password is added only as its
	 * lowercase MD5 hex.
	 */
	fun createOrderReally(details: List<OrderListItemBean>, payPwd: String?) {
		val reqParams = hashMapOf<String, Any>()
		reqParams.put("remarks", "")
		if (!payPwd.isNullOrBlank()) {
			reqParams.put("payPass", EncryptUtils.encryptMD5ToString(payPwd).toLowerCase())
		}
		reqParams["details"] = details
		AppRequestManager.order(this, reqParams, object : OnRequestCallback<BaseResult<OrderResultBean>> {
			override fun onSuccess(data: BaseResult<OrderResultBean>?) {
				if (data != null) {
					// Code 0 means the order was placed: the selection resets one second later and
					// PrinterDialog shows the returned result. Any other code shows the server
					// message, and a null response does nothing.
					if (data.code == 0) {
						btnBuyNow.postDelayed({
							reSet()
						}, 1000)
						data.data?.let {
							PrinterDialog(it).show(supportFragmentManager)
						}
					} else {
						ToastHelper.showShortMsg(data.message)
					}
				}
			}

			override fun onError(code: Int?, msg: String?) {
				ToastHelper.showShortMsg(msg)
			}
		})
	}

	/**
	 * Built on first use and reused on later calls.
	 */
	var inputPayPwdDialog: CustomDialog? = null

	/**
	 * Each call refreshes and clears the reused dialog and registers its buttons again, so the
	 * confirm button submits the details passed in this call.
	 */
	fun showPayPwdDialogDialog(context: Context, details: List<OrderListItemBean>) {
		if (inputPayPwdDialog == null) {
			inputPayPwdDialog = InputPayPwdDialogBuilder(context).create()
		}
		inputPayPwdDialog?.let {
			val builder = it.builder as InputPayPwdDialogBuilder
			builder.refreshUi()
			builder.clearContent()
			builder.addViewClickListener(R.id.vDialogBtn1, object : View.OnClickListener {
				override fun onClick(v: View?) {
					inputPayPwdDialog?.dismiss()
				}
			})
			builder.addViewClickListener(R.id.vDialogBtn2, object : View.OnClickListener {
				override fun onClick(v: View?) {
					var inputContent = builder.getInputContent()
					// A blank password shows a prompt and leaves the dialog open.
					if (inputContent.isNullOrBlank()) {
						ToastHelper.showShortMsg(NSLAppManager.get().getString(context, R.string.input_pay_pwd))
						return
					}
					inputPayPwdDialog?.dismiss()
					createOrderReally(details, inputContent)
				}
			})
			// show is skipped when the dialog is already visible.
			if (!it.isShowing) {
				it.show()
			}
		}
	}

	private fun showDrawResultList() {

		// Each result row shows the issue with the part of drawTime after the first space, the
		// first ball number, R or B for even or odd, and E or O.
		val convertListener = object : ViewConvertListener() {
			override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
				holder.getView<RecyclerView>(R.id.rvDrawList).also {
					val adapter =
						object : BaseQuickAdapter<DrawResultBean, BaseViewHolder>(R.layout.nsl_list_item_binggo) {
							override fun convert(helper: BaseViewHolder, item: DrawResultBean) {
								helper.setText(R.id.tvIssue, "${item.issue} ${item.drawTime.split(" ")[1]}")
								val num = item.details[0].num[0].toInt()
								helper.setText(R.id.tvNumber, "$num")
								helper.setText(R.id.tvColor, if (num % 2 == 0) "R" else "B")
								helper.setText(R.id.tvOE, if (num % 2 == 0) "E" else "O")
							}
						}
					// The adapter is attached empty, and fetchDrawresult fills it later when the
					// request succeeds.
					fetchDrawresult(adapter)
					it.adapter = adapter
				}
			}

		}

		// Height is screen height divided by density, less 75; 1920 / 3.0 - 75 gives 565.
		DrawListDialog().also {
			it.setLayoutId(R.layout.dialog_draw_list).setConvertListener(convertListener).setDimAmount(0.3f)
				.setGravity(Gravity.BOTTOM)
				.setHeight((ScreenUtils.getScreenHeight() / ScreenUtils.getScreenDensity() - 75).toInt())
				.setOutCancel(true).show(supportFragmentManager)
			// Closing the dialog clicks the arrow again, which clears isShow and resets the
			// rotation.
			it.dismissListener = object : DrawListDialog.DismissListener {
				override fun dismiss() {
					vTopBarText0.performClick()
				}

			}
		}
	}

	/**
	 * Requests the ten newest results for the same category the draw uses; on failure the list
	 * keeps its current data.
	 */
	private fun fetchDrawresult(adapter: BaseQuickAdapter<DrawResultBean, BaseViewHolder>) {
		var reqDraw = hashMapOf<String, Any>()
		reqDraw.put("LotteryCategoryId", 6)
		reqDraw.put("Page", 1)
		reqDraw.put("pageSize", 10)
		AppRequestManager.drawResultList(getSelf(), reqDraw, object : OnRequestCallback<DrawResultListBean> {
			override fun onSuccess(data: DrawResultListBean?) {
				if (data != null) {
					adapter.setNewData(data.data)
				}
			}

			override fun onError(code: Int?, msg: String?) {
			}
		})
	}

	/**
	 * Pauses any draw sound that is playing when the screen leaves the foreground.
	 */
	override fun onPause() {
		super.onPause()
		MediaHelper.pause()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Cancels the timer so that no further ticks are scheduled.
		timer.cancel()
	}
}
