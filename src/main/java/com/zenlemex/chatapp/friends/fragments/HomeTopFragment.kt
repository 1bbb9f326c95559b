package com.zenlemex.chatapp.friends.fragments

import androidx.fragment.app.Fragment

/** Smallest form of the friends lists over the moments page (its owner writes the page). */
class HomeTopFragment : Fragment() {
    fun refresh() {}

    fun onTabUnselect() {}
}
