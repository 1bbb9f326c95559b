package com.gj.rong.conversations

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.conversations.viewmodel.ConversationListViewModel

/** The delete button of the clean-up mode: deletes the inactive chats and leaves the mode. */
class DeleteClickListener(private val fragment: ConversationListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // The view model is scoped to the activity and created without arguments, so one instance
        // is shared per activity.
        ViewModelProvider(fragment.requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(ConversationListViewModel::class.java).deleteInactive()
        // false leaves clean-up mode once the inactive chats are deleted.
        fragment.removeInactivityStatus(false)
    }
}
