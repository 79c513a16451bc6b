/*
 * Sets or deletes the push alias through JPushInterface and mirrors the result in SelrizaSave,
 * through a singleton whose handleAction takes a request bean. The caller supplies the sequence
 * number passed with each request.
 */
package com.selriza.android.safe.util;

import android.content.Context;
import android.util.Log;

import com.selriza.android.safe.SelrizaSave;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送别名的设置/删除；设置的别名记在 SelrizaSave（getJPushAlias），删除后清空
 */
public class TagAliasOperatorHelper {
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    /** 每次操作前加 1，作为请求序号 */
    public static int sequence = 1;
    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{action=" + action + ", alias=" + alias + ", isAliasAction=" + isAliasAction + "}";
        }
    }

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        // Null inputs and beans not marked as alias actions are ignored.
        if (context == null || bean == null || !bean.isAliasAction) {
            return;
        }
        Log.i("TagAliasOperatorHelper", "sequence=" + sequence + ", " + bean);
        // A set request with a null or empty alias does nothing, and action values other than 2 or
        // 3 are ignored as well.
        if (bean.action == ACTION_SET && bean.alias != null && bean.alias.length() > 0) {
            JPushInterface.setAlias(context, sequence, bean.alias);
            // The alias is stored locally as soon as the request is issued, without waiting for a
            // result from the push service.
            SelrizaSave.setJPushAlias(context, bean.alias);
        } else if (bean.action == ACTION_DELETE) {
            JPushInterface.deleteAlias(context, sequence);
            // Deletion stores an empty string rather than null.
            SelrizaSave.setJPushAlias(context, "");
        }
    }
}
