/*
 * Runs the entry picked in a conversation's long-press menu. It looks up the entry's type, then
 * either opens a confirmation dialog on the fragment or calls the activity-scoped
 * ConversationListViewModel directly. The menu shares that ViewModel instance with
 * DeleteClickListener, since both get it from the same activity.
 */
package com.gj.rong.conversations

import android.app.Dialog
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.ui.dialog.DialogMenuItem
import com.gj.basemodule.ui.dialog.list.ListDialogBuilder
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.ConversationListFragment.Companion.TYPE_CANCEL_CLOSE_FRIEND
import com.gj.rong.conversations.ConversationListFragment.Companion.TYPE_CANCEL_TOP_MSG
import com.gj.rong.conversations.ConversationListFragment.Companion.TYPE_CANCEL_UNDISTURB
import com.gj.rong.conversations.ConversationListFragment.Companion.TYPE_CLEAN_INACTIVE_USER
import com.gj.rong.conversations.ConversationListFragment.Companion.TYPE_DELETE_ALL
import com.gj.rong.conversations.ConversationListFragment.Companion.TYPE_DELETE_MSG
import com.gj.rong.conversations.ConversationListFragment.Companion.TYPE_IGNORE_ALL_MSG
import com.gj.rong.conversations.ConversationListFragment.Companion.TYPE_SET_CLOSE_FRIEND
import com.gj.rong.conversations.ConversationListFragment.Companion.TYPE_SET_TOP_MSG
import com.gj.rong.conversations.ConversationListFragment.Companion.TYPE_SET_UNDISTURB
import com.gj.rong.conversations.viewmodel.ConversationListViewModel

/** The long-press menu of a conversation: each entry does what it names. */
class ManagerItemClickListener(
    private val fragment: ConversationListFragment,
    private val items: ArrayList<DialogMenuItem>,
    private val model: RongModel
) : ListDialogBuilder.OnItemClickListener {
    override fun onItemClick(dialog: Dialog, position: Int) {
        // The menu closes first, before any follow-up dialog opens.
        dialog.dismiss()
        // Being scoped to the activity, this ViewModel is the same instance other code on the
        // activity uses, not a new one.
        val viewModel = ViewModelProvider(fragment.requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(ConversationListViewModel::class.java)
        // The type comes from items at the tapped position, so items must be in the same order as
        // the dialog's rows. A type not listed here does nothing.
        when (items[position].type) {
            // Deleting goes through a confirmation dialog on the fragment, whereas pinning below
            // takes effect at once.
            TYPE_DELETE_MSG -> fragment.showDeleteConversationDialog(model)
            TYPE_DELETE_ALL -> fragment.showDeleteAllConversationDialog()
            TYPE_SET_TOP_MSG -> viewModel.pinConversation(model, true)
            TYPE_CANCEL_TOP_MSG -> viewModel.pinConversation(model, false)
            // Do-not-disturb is passed no model; it acts on the family setting, not on the pressed
            // row.
            TYPE_SET_UNDISTURB -> viewModel.setFamilyUndisturb(true)
            TYPE_CANCEL_UNDISTURB -> viewModel.setFamilyUndisturb(false)
            TYPE_SET_CLOSE_FRIEND -> viewModel.setCloseFriend(model, true)
            TYPE_CANCEL_CLOSE_FRIEND -> viewModel.setCloseFriend(model, false)
            // Enters the clean-up mode; DeleteClickListener leaves it again with false.
            TYPE_CLEAN_INACTIVE_USER -> fragment.removeInactivityStatus(true)
            TYPE_IGNORE_ALL_MSG -> viewModel.markAllRead()
        }
    }
}
