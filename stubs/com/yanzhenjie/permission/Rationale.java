// Stand-in for AndPermission's com.yanzhenjie.permission.Rationale: asked before a permission the user
// turned down once is asked again; the executor goes on or gives up.
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
