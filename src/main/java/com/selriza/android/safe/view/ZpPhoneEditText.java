/*
 * An EditText that keeps a phone number formatted in 3-4-4 groups while the user types. A watcher
 * added in the constructor reformats the text after every change while the formatting flag is set.
 * addTextChangedListener wraps each external watcher so it stays silent during that reformatting.
 * wrappers maps each watcher to its wrapper so that removal finds it. digits and format are the
 * shared normalizing steps.
 */
package com.selriza.android.safe.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号输入框：显示为 "138 1234 5678"，最多 11 位数字；getPhoneText 取去掉分隔的号码。
 * 通讯录号码里的 +86、空格和 "-" 会被去掉。外部 TextWatcher 每次改动只收到一次格式化后的文本。
 */
public class ZpPhoneEditText extends EditText {

    private boolean formatting;

    private Map<TextWatcher, TextWatcher> wrappers;

    public ZpPhoneEditText(Context context) {
        this(context, null);
    }

    public ZpPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
        // Registered before any external watcher, so in each afterTextChanged round it runs first
        // and later watchers see the already formatted text.
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The replace below triggers this watcher again; the flag stops that nested call.
                if (formatting) return;
                String formatted = format(s.toString());
                // Already formatted text, e.g. "138 1234 5678", ends the work here.
                if (formatted.equals(s.toString())) return;
                // 光标前的数字个数不变
                int digitsBefore = digits(s.subSequence(0, Math.max(getSelectionEnd(), 0)).toString()).length();
                formatting = true;
                s.replace(0, s.length(), formatted);
                formatting = false;
                int pos = 0;
                // Walks to just after the digitsBefore-th digit: typing a fourth digit into "138"
                // gives "138 1", and pos becomes 5, the end.
                for (int n = 0; pos < formatted.length() && n < digitsBefore; pos++) {
                    if (formatted.charAt(pos) != ' ') n++;
                }
                setSelection(pos);
            }
        });
    }

    @Override
    public void addTextChangedListener(final TextWatcher watcher) {
        // 格式化时的中间文本不通知外部
        TextWatcher wrapper = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!formatting) watcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!formatting) watcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) watcher.afterTextChanged(s);
            }
        };
        if (wrappers == null) wrappers = new HashMap<>();
        wrappers.put(watcher, wrapper);
        super.addTextChangedListener(wrapper);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        // Falls back to the watcher itself when it was never wrapped.
        TextWatcher wrapper = wrappers == null ? null : wrappers.remove(watcher);
        super.removeTextChangedListener(wrapper != null ? wrapper : watcher);
    }

    /** 不带分隔的号码 */
    public String getPhoneText() {
        return getText() == null ? "" : digits(getText().toString());
    }

    private static String digits(String text) {
        String d = text.replaceAll("[^0-9]", "");
        // Drops a leading 86 country code only when there are more than 11 digits: "+86
        // 138-1234-5678" becomes "13812345678". Other long input keeps its first 11 digits.
        if (d.length() > 11 && d.startsWith("86")) d = d.substring(2);
        return d.length() > 11 ? d.substring(0, 11) : d;
    }

    private static String format(String text) {
        String d = digits(text);
        StringBuilder sb = new StringBuilder(d);
        // Inserting at 7 before 3 keeps the first index valid: "13812345678" becomes "1381234
        // 5678", then "138 1234 5678".
        if (d.length() > 7) sb.insert(7, ' ');
        if (d.length() > 3) sb.insert(3, ' ');
        return sb.toString();
    }
}
