package com.ad.tibi.lib.helper.splash.inter;

import java.util.List;

/**
 * 1.获取权限监听
 */
public interface PermissionListener {
    // 获取权限成功后
    void onPermission(List<String> permissions);
}
