package com.zenlemex.chatapp.friends.otheruser.activity;

import com.gj.basemodule.base.BaseMFragmentActivity;

/** Base of the pages about another user. */
public abstract class OtherInfoBaseActivity extends BaseMFragmentActivity {
}
