/* Stand-in for ARouter's IProvider: a service found through ARouter.navigation(Class). */
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    /** Called once, when the service is first handed out. */
    default void init(Context context) {
    }
}
