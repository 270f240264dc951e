/*
 * Builds a dialog, centered horizontally and not closed by an outside touch, where a ticket number
 * is typed across six edit fields. The first five fields hold three characters each and the last
 * holds four. refreshUi must run once contentView exists: it finds the fields, attaches watchers
 * that cap each field and move focus forward, then clears them. checkValid and
 * getInputTicketNumber both join the six fields' current text in order, so they reflect whatever
 * is on screen at call time.
 */
package com.welveza.nslmain.dialog

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import com.hy.universal.app.DisplayUtil
import com.hy.universal.app.dialog.BaseBuilder
import com.welveza.nslmain.R
import com.welveza.nslmain.app.view.NSLCustomPayEditText

class InputTicketDialogBuilder(context: Context) :
    BaseBuilder(context, R.layout.dialog_input_ticket_number) {
    /**
     * The six entry fields in left-to-right order. They stay null until refreshUi finds them, and
     * every access is null-safe, so calls before that act on nothing.
     */
    private var pay_man_edit1: NSLCustomPayEditText? = null
    private var pay_man_edit2: NSLCustomPayEditText? = null
    private var pay_man_edit3: NSLCustomPayEditText? = null
    private var pay_man_edit4: NSLCustomPayEditText? = null
    private var pay_man_edit5: NSLCustomPayEditText? = null
    private var pay_man_edit6: NSLCustomPayEditText? = null
    /**
     * Capacity of the last field. The first five hold maxNumbers - 1 = 3 characters, so a full
     * entry is 5 × 3 + 4 = 19, the length checkValid requires.
     */
    val maxNumbers = 4
    /**
     * Set only by checkValid to the joined text of its latest call; no other code in this class
     * reads it.
     */
    private var orderCode: String = ""

    init {
        this.setViewGravity(Gravity.CENTER_HORIZONTAL)
        this.setCanceledOnTouchOutside(false)
        this.setMargin(DisplayUtil.dp2px(40f))
        orderCode = ""
    }

    /**
     * Does nothing while contentView is null. The watchers are attached before clearAll runs, so
     * clearing passes through them, but an empty field matches neither length branch and changes
     * nothing.
     */
    fun refreshUi() {
        contentView?.apply {
            pay_man_edit1 = this.findViewById<NSLCustomPayEditText>(R.id.pay_man_edit1)
            pay_man_edit2 = this.findViewById<NSLCustomPayEditText>(R.id.pay_man_edit2)
            pay_man_edit3 = this.findViewById<NSLCustomPayEditText>(R.id.pay_man_edit3)
            pay_man_edit4 = this.findViewById<NSLCustomPayEditText>(R.id.pay_man_edit4)
            pay_man_edit5 = this.findViewById<NSLCustomPayEditText>(R.id.pay_man_edit5)
            pay_man_edit6 = this.findViewById<NSLCustomPayEditText>(R.id.pay_man_edit6)
            // Fields 1 to 5 follow one rule. Reaching 3 characters moves focus to the next field.
            // A 4th character is cut off by setText, which re-enters afterTextChanged at length 3
            // and so moves focus too. For example, typing "1234" into field 1 leaves "123" and
            // focuses field 2, and the "4" is not carried over.
            this@InputTicketDialogBuilder.pay_man_edit1?.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    s?.apply {
                        if (this.length == maxNumbers) {
                            this@InputTicketDialogBuilder.pay_man_edit1?.setText(
                                s.toString().substring(0, maxNumbers - 1)
                            )
                        } else if (this.length == maxNumbers - 1) {
                            this@InputTicketDialogBuilder.pay_man_edit2?.requestFocus()
                        }
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })

            // Same rule as field 1, handing focus to field 3.
            this@InputTicketDialogBuilder.pay_man_edit2?.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    s?.apply {
                        if (this.length == maxNumbers) {
                            this@InputTicketDialogBuilder.pay_man_edit2?.setText(
                                s.toString().substring(0, maxNumbers - 1)
                            )
                        } else if (this.length == maxNumbers - 1) {
                            this@InputTicketDialogBuilder.pay_man_edit3?.requestFocus()
                        }
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })

            // Same rule, handing focus to field 4.
            this@InputTicketDialogBuilder.pay_man_edit3?.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    s?.apply {
                        if (this.length == maxNumbers) {
                            this@InputTicketDialogBuilder.pay_man_edit3?.setText(
                                s.toString().substring(0, maxNumbers - 1)
                            )
                        } else if (this.length == maxNumbers - 1) {
                            this@InputTicketDialogBuilder.pay_man_edit4?.requestFocus()
                        }
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })

            // Same rule, handing focus to field 5.
            this@InputTicketDialogBuilder.pay_man_edit4?.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    s?.apply {
                        if (this.length == maxNumbers) {
                            this@InputTicketDialogBuilder.pay_man_edit4?.setText(
                                s.toString().substring(0, maxNumbers - 1)
                            )
                        } else if (this.length == maxNumbers - 1) {
                            this@InputTicketDialogBuilder.pay_man_edit5?.requestFocus()
                        }
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })

            // The last three-character field; it hands focus to field 6, which passes focus on to
            // nothing.
            this@InputTicketDialogBuilder.pay_man_edit5?.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    s?.apply {
                        if (this.length == maxNumbers) {
                            this@InputTicketDialogBuilder.pay_man_edit5?.setText(
                                s.toString().substring(0, maxNumbers - 1)
                            )
                        } else if (this.length == maxNumbers - 1) {
                            this@InputTicketDialogBuilder.pay_man_edit6?.requestFocus()
                        }
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })


            // Field 6 keeps up to maxNumbers = 4 characters and only trims; it never moves focus.
            this@InputTicketDialogBuilder.pay_man_edit6?.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // When an edit begins at offset maxNumbers + 2 = 6, a task posted to the UI
                    // thread empties field 6. This happens only if the content view's context is
                    // an Activity.
                    if (start == maxNumbers + 2) {
                        if (this@apply.context is Activity) {
                            (this@apply.context as Activity).runOnUiThread {
                                this@InputTicketDialogBuilder.pay_man_edit6?.setText("")
                            }
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    s?.apply {
                        // A 5th character is dropped, so the field keeps its first four; the
                        // setText re-enters this method at length 4, which matches no branch.
                        if (this.length == maxNumbers + 1) {
                            this@InputTicketDialogBuilder.pay_man_edit6?.setText(
                                s.toString().substring(0, maxNumbers)
                            )
                        }
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
            // Each refresh starts from six empty fields with focus on field 1.
            clearAll()
        }
    }

    /**
     * Rebuilds orderCode from the fields and accepts it only at exactly 19 characters, for example
     * "123" × 5 followed by "4567". A field that was never found adds the text "null" through
     * Kotlin string templating, and that text counts toward the length.
     */
    fun checkValid(): Boolean {
        orderCode = ""
        orderCode += "${pay_man_edit1?.text}"
        orderCode += "${pay_man_edit2?.text}"
        orderCode += "${pay_man_edit3?.text}"
        orderCode += "${pay_man_edit4?.text}"
        orderCode += "${pay_man_edit5?.text}"
        orderCode += "${pay_man_edit6?.text}"
        return orderCode.isNotBlank() && orderCode.length == 19
    }

    /**
     * Returns the same concatenation as checkValid, but without checking the length or updating
     * orderCode.
     */
    fun getInputTicketNumber(): String {
        return "" +
                "${pay_man_edit1?.text}" +
                "${pay_man_edit2?.text}" +
                "${pay_man_edit3?.text}" +
                "${pay_man_edit4?.text}" +
                "${pay_man_edit5?.text}" +
                "${pay_man_edit6?.text}"

    }

    /**
     * The reset goes through runOnUiThread, which runs at once if called on the UI thread. When
     * the context is not an Activity, the fields are left as they are.
     */
    private fun clearAll() {
        if (this.context is Activity) {
            (this.context as Activity).runOnUiThread {
                pay_man_edit1?.setText("")
                pay_man_edit2?.setText("")
                pay_man_edit3?.setText("")
                pay_man_edit4?.setText("")
                pay_man_edit5?.setText("")
                pay_man_edit6?.setText("")
                pay_man_edit1?.requestFocus()
            }
        }
    }

}
