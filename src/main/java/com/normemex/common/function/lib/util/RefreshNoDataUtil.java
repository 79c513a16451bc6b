/*
 * Shows the list view and hides the empty-state view when the list has at least one item, and does
 * the opposite for a null or empty list.
 */
package com.normemex.common.function.lib.util;

import android.view.View;

import java.util.List;

public class RefreshNoDataUtil {

    public static void refreshNoData(List bottomList, View rvPath, View rlNoData) {
        if (bottomList != null && bottomList.size() > 0) {
            rvPath.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
        } else {
            rvPath.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        }
    }
}
