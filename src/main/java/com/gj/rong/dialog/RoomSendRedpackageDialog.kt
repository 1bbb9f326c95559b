/*
 * Shows a dialog for sending a red packet, with a luck tab and a common tab that share one set of
 * input fields. The class fields hold each tab's count, coin, title and radio choice, so tapping a
 * tab saves the shown title and refills the shared EditTexts from that tab's saved values. Text
 * watchers write count and coin into whichever tab `type` selects and re-run inputCheck to restyle
 * the send button and update the total. Tapping send builds a SendRedPackageRequest from the
 * visible fields and hands it, with the dialog, to the caller's block.
 */
package com.gj.rong.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.lormedex.calridex.common.clickThrottle
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.rong.R
import com.gj.rong.model.SendRedPackageRequest
import com.zenlemex.login.model.MFConfig
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils

class RoomSendRedpackageDialog {
    private val TAG = "RoomSendRedpackageDialo"

    /**
     * false selects the luck tab and true the common tab; it decides which saved fields the
     * watchers and radio listener write to, and becomes request.type (1 for luck, 2 for common).
     */
    var type = false
    /**
     * Counts, coins and titles are kept as the raw typed strings so they can be put back with
     * setText; an empty string means nothing was entered.
     */
    var commonNum :String  =""
    var commonCoin =""
    /**
     * Holds the checked radio id for the common tab; it starts at rb1 and is reapplied with
     * radioGroup.check when the tab is shown.
     */
    var commonCheck = R.id.rb1

    var luckTitle :String = ""
    var luckNum :String  =""
    var luckCoin =""
    var luckCheck = R.id.rb1

    var commonTitle :String = ""



    /**
     * The saved fields live on this instance, so they persist across calls, but they are copied
     * into the inputs only when a tab is tapped. The dialog is not dismissed here; the block gets
     * it along with the request.
     */
    fun showSendRedPackageDialog(context: Context, block: (NormalDialog, SendRedPackageRequest) -> Unit) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_send_redpackage, null)
        // A new dialog opens on the luck tab.
        type = false

        val edtCoin = contentView.findViewById<EditText>(R.id.edtCoin)
        val edtTitle = contentView.findViewById<EditText>(R.id.edtTitle)
        val edtRedPackageNum = contentView.findViewById<EditText>(R.id.edtRedPackageNum)
        val tvSend = contentView.findViewById<TextView>(R.id.tvSend)
        val tvLuck = contentView.findViewById<TextView>(R.id.tvLuck)
        val vLuck = contentView.findViewById<View>(R.id.vLuck)
        val tvCommon = contentView.findViewById<TextView>(R.id.tvCommon)
        val vCommon = contentView.findViewById<View>(R.id.vCommon)
        val tvCommonTotal = contentView.findViewById<TextView>(R.id.tvCommonTotal)
        val tvRedPackageTips = contentView.findViewById<TextView>(R.id.tvRedPackageTips)
        val tvCoinTitle = contentView.findViewById<TextView>(R.id.tvCoinTitle)
        val radioGroup = contentView.findViewById<RadioGroup>(R.id.radioGroup)
        val rb1 = contentView.findViewById<RadioButton>(R.id.rb1)
        val rb2 = contentView.findViewById<RadioButton>(R.id.rb2)

        // Luck-tab hints take their limits from MFConfig's rpCoin, rpMin and rpMax.
        edtCoin.hint = AppUtils.getString(R.string.redpackage_money, MFConfig.getInstance().rpCoin)
        edtRedPackageNum.hint = AppUtils.getString(R.string.redpackage_num, MFConfig.getInstance().rpMin, MFConfig.getInstance().rpMax)

        tvLuck.clickThrottle {
            // Saves the shown tab's title before the field is overwritten, because the title has no
            // text watcher and is only captured when a tab is tapped.
            if (type) commonTitle = edtTitle.text.toString() else luckTitle = edtTitle.text.toString()
            // `type` must change before the setText calls below, because setText fires the
            // watchers, which store the restored text into the tab `type` selects.
            type = false

            tvLuck.setTextColor(AppUtils.getColor(R.color.red_package_light))
            vLuck.visibility = View.VISIBLE
            tvCommon.setTextColor(AppUtils.getColor(R.color.red_package_light_60))
            vCommon.visibility = View.GONE

            tvRedPackageTips.setText(R.string.redpackage_type_tips)

            edtCoin.hint = AppUtils.getString(R.string.redpackage_money, MFConfig.getInstance().rpCoin)
            edtRedPackageNum.hint = AppUtils.getString(R.string.redpackage_num, MFConfig.getInstance().rpMin, MFConfig.getInstance().rpMax)
            tvCoinTitle.setText(R.string.send_redpackage_total_coin)

            // This setText runs the coin watcher, which writes the same value back into luckCoin
            // and reruns inputCheck.
            edtCoin.setText(luckCoin)
            edtCoin.setSelection(luckCoin.length)
            edtRedPackageNum.setText(luckNum)
            edtRedPackageNum.setSelection(luckNum.length)

            tvCommonTotal.visibility = View.GONE
            // check fires the checked-change listener, which stores the id back into luckCheck now
            // that `type` is false.
            radioGroup.check(luckCheck)

            edtTitle.setText(luckTitle)
            edtTitle.setSelection(luckTitle.length)

        }

        tvCommon.clickThrottle {
            // Saves the shown tab's title, for the same reason as the luck tab: the title has no
            // watcher.
            if (type) commonTitle = edtTitle.text.toString() else luckTitle = edtTitle.text.toString()
            type = true

            tvLuck.setTextColor(AppUtils.getColor(R.color.red_package_light_60))
            vLuck.visibility = View.GONE
            tvCommon.setTextColor(AppUtils.getColor(R.color.red_package_light))
            vCommon.visibility = View.VISIBLE

            tvRedPackageTips.setText(R.string.redpackage_type_common_tips)

            // Common-tab hints use the fixed minimum 1 rather than the MFConfig limits.
            edtCoin.hint = AppUtils.getString(R.string.redpackage_money, 1)
            edtRedPackageNum.hint = AppUtils.getString(R.string.redpackage_num1, 1)
            tvCoinTitle.setText(R.string.send_redpackage_coin)

            edtCoin.setText(commonCoin)
            edtRedPackageNum.setText(commonNum)
            edtCoin.setSelection(commonCoin.length)
            edtRedPackageNum.setSelection(commonNum.length)

            // The total is shown only on the common tab, where the coin field is per packet and
            // the total is count times coin.
            tvCommonTotal.visibility = View.VISIBLE
            radioGroup.check(commonCheck)

            edtTitle.setText(commonTitle)
            edtTitle.setSelection(commonTitle.length)

        }

        val dialog = NormalDialog.Builder(context)
                .setMargin(19f)
                .setContentView(contentView)
                .build()
                .apply { show() }

        // Focus is requested in a post, so it runs after show() has attached the content view.
        edtCoin.post {
            edtCoin.requestFocus()
        }

        // Stores the choice for whichever tab is shown, so each tab keeps its own radio selection.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (type) {
                //通用
                commonCheck =checkedId
            }else{
                //运气
                luckCheck = checkedId
            }
        }


        edtRedPackageNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Saves the whole current text for the shown tab, then refreshes the button style and
            // total.
            override fun afterTextChanged(s: Editable) {
                if (type) {
                    //通用
                    commonNum = edtRedPackageNum.text.toString()
                }else{
                    //运气
                    luckNum = edtRedPackageNum.text.toString()
                }
                inputCheck(edtRedPackageNum, edtCoin, tvSend, tvCommonTotal)
            }
        })
        edtCoin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Mirrors the count watcher: the coin text goes into commonCoin or luckCoin by `type`.
            override fun afterTextChanged(s: Editable) {
                if (type) {
                    //通用
                    commonCoin =edtCoin.text.toString()
                }else{
                    //运气
                    luckCoin = edtCoin.text.toString()
                }
                inputCheck(edtRedPackageNum, edtCoin, tvSend, tvCommonTotal)
            }
        })

        tvSend.setOnClickListener {
            // Taps that AppUtils.isFastClick reports as too fast are ignored.
            if (AppUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Both count and coin must be non-empty; otherwise a toast is shown and the block is
            // not called.
            if (edtCoin.text.isNotEmpty() && edtRedPackageNum.text.isNotEmpty()) {
                //开启发送动作
                val request = SendRedPackageRequest()
                request.coin = edtCoin.text.toString().toLong()
                request.num = edtRedPackageNum.text.toString().toLong()

                // An empty title is replaced by the default title string.
                request.title = if (edtTitle.text.isNotEmpty()) edtTitle.text.toString() else AppUtils.getString(R.string.send_redpackage_default_title)
                request.type = if (type) 2 else 1
                // flag is 0 when rb1 is checked and 1 otherwise.
                request.flag = if (rb1.isChecked) 0 else 1
                // Logs the saved state of both tabs, not only the tab being sent.
                Logger.d(TAG, "luckNum = $luckNum   luckCoin = $luckCoin  luckCheck = ${luckCheck == R.id.rb1}  luckTitle = $luckTitle " +
                        "commonNum = $commonNum  commonCoin = $commonCoin  commonCheck =${commonCheck == R.id.rb1}  commonTitle =$commonTitle  type = $type",true)
                block.invoke(dialog, request)
            } else {
                AppUtils.showToast(R.string.send_redpackage_parameter_none)
            }
        }
    }

    /**
     * When both fields have text, the send button gets the light style and the total is count
     * times coin, parsed after trimming, so 5 packets of 20 coins show 100. A parse failure shows
     * an input-error toast and leaves the previous total. If either field is empty, the normal
     * style returns and the total shows 0.
     */
    private fun inputCheck(edtRedPackageNum: EditText, edtCoin: EditText, tvSend: TextView, tvCommonTotal: TextView) {
        if (edtRedPackageNum.text.isNotEmpty() && edtCoin.text.isNotEmpty()) {
            tvSend.setBackgroundResource(R.drawable.shape_send_redpackage_light)
            tvSend.setTextColor(AppUtils.getColor(R.color.red_package_btn_sent_no))
            try {
                val redPackageNum = edtRedPackageNum.text.toString().trim().toLong()
                val redPackageCoin = edtCoin.text.toString().trim().toLong()
                tvCommonTotal.text = AppUtils.getString(R.string.redpackage_total_money, redPackageNum * redPackageCoin)
            } catch (e: Exception) {
                AppUtils.showToast(R.string.input_exception)
            }
        } else {
            tvSend.setBackgroundResource(R.drawable.shape_send_redpackage)
            tvSend.setTextColor(AppUtils.getColor(R.color.red_package_btn_sent))
            tvCommonTotal.text = AppUtils.getString(R.string.redpackage_total_money, 0)
        }
    }

}
