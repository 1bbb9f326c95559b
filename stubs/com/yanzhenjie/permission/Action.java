// Stand-in for AndPermission's com.yanzhenjie.permission.Action: the grant or denial callback.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
