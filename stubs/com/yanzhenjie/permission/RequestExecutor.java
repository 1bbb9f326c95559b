// Stand-in for AndPermission's com.yanzhenjie.permission.RequestExecutor: continues or cancels a request.
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
