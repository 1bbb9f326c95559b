/*
 * Shows whom a report is about by filling the report_target string with the report_uname and
 * report_id extras.
 */
package com.lormedex.calridex.activities

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.lormedex.calridex.R

/** Report a user: shows whom the report is about (report_id, report_uname, report_type). */
@Route(path = "/chat/ReportActivity")
class ReportActivity : BaseMFragmentActivity() {
    override fun getLayoutRes() = R.layout.activity_report

    override fun initWidgets() {
        // A missing extra is formatted as the word "null".
        findViewById<TextView>(R.id.tvReportTarget).text =
            getString(R.string.report_target, intent.getStringExtra("report_uname"), intent.getStringExtra("report_id"))
    }
}
