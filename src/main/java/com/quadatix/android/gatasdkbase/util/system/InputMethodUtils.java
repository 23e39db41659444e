/*
 * Joins the IDs reported by the input method service into one string, dropping null entries and
 * empty IDs, and reduces any failure to an empty result.
 */
package com.quadatix.android.gatasdkbase.util.system;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class InputMethodUtils {

    /**
     * 获取可见的InputMethodId 列表，以逗号分隔；出错时返回空串
     */
    public static String getInputMethodIds(Context context) {
        String ret = "";
        try {
            StringBuffer buffer = new StringBuffer();
            // A null service or list throws here and lands in the catch, so the method returns "".
            List<InputMethodInfo> inputMethodList = ((InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE)).getInputMethodList();
            for (int i = 0; i < inputMethodList.size(); i++) {
                InputMethodInfo info = inputMethodList.get(i);
                if (info == null || TextUtils.isEmpty(info.getId())) {
                    continue;
                }
                // The separator goes only before second and later IDs, so "a" then "b" gives
                // "a,b". Skipped entries add nothing.
                if (buffer.length() > 0) {
                    buffer.append(",");
                }
                buffer.append(info.getId());
            }
            // Assigned only after the loop finishes, so a failure partway through discards the
            // partial buffer.
            ret = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
