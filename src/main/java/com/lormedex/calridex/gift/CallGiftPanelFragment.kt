/*
 * Shows a call's gift panel inside the host screen: the view is inflated hidden, and show, dismiss
 * and isShowing only toggle or read its visibility. The block checkbox and the report link forward
 * to the GiftPanelListener set through setOnGiftPanelListener; until one is set, their events are
 * dropped. Before the view exists, show and dismiss do nothing and isShowing is false.
 */
package com.lormedex.calridex.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import com.gj.basemodule.listener.GiftPanelListener
import com.gj.basemodule.listener.ICallGiftPanelInterface
import com.lormedex.calridex.R

/** The gift panel of a call: hidden until shown; blocks the other side's messages or reports them. */
class CallGiftPanelFragment : Fragment(), ICallGiftPanelInterface {
    private var listener: GiftPanelListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_call_gift_panel, container, false).apply { visibility = View.GONE }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<CheckBox>(R.id.cbBlockMsg).setOnCheckedChangeListener { _, checked -> listener?.onBlockMsg(checked) }
        // The panel is hidden before onReport runs, so whatever the report step opens is not
        // covered by the panel.
        view.findViewById<View>(R.id.tvGiftReport).setOnClickListener {
            dismiss()
            listener?.onReport()
        }
    }

    override fun setOnGiftPanelListener(listener: GiftPanelListener) {
        this.listener = listener
    }

    override fun show() {
        view?.visibility = View.VISIBLE
    }

    override fun isShowing() = view?.visibility == View.VISIBLE

    override fun dismiss() {
        view?.visibility = View.GONE
    }
}
