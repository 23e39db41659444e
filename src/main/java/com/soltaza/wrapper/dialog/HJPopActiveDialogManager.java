/*
 * Queues popup beans parsed from JSON and shows them one at a time in a single dialog owned by a
 * lazily created singleton. showPopActiveDialog appends the beans to the queue and shows the
 * dialog with the first one if it is not already showing. The dialog's onNext callback then hands
 * it the next queued bean, in arrival order.
 */
package com.soltaza.wrapper.dialog;

import android.content.Context;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltaza.wrapper.bean.HJActivePopBean;
import com.soltaza.wrapper.util.HJLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HJPopActiveDialogManager {

    private static HJPopActiveDialogManager instance = null;
    /**
     * FIFO queue of beans still waiting to be shown; created on first use and kept across calls.
     */
    private List<HJActivePopBean> mPopList;
    private HJPopActiveDialog mHjPopActiveDialog;
    ProgressBar progressBar;

    private HJPopActiveDialogManager() {
    }

    public static HJPopActiveDialogManager getInstance() {
        if (instance == null) {
            synchronized (HJPopActiveDialogManager.class) {
                if (instance == null) {
                    instance = new HJPopActiveDialogManager();
                }
            }
        }
        return instance;
    }

    public void showPopActiveDialog(Context context, String popStr) {
        if (mPopList == null) {
            mPopList = new ArrayList<>();
        }
        if(mHjPopActiveDialog==null) {
            mHjPopActiveDialog = new HJPopActiveDialog(context, new OnHJPopActiveDialogListener() {
                @Override
                public void onNext() {
                    if(mHjPopActiveDialog!=null) {
                        if (mPopList != null && mPopList.size() >= 1) {
                            mHjPopActiveDialog.setPopBean(mPopList.remove(0));
                        } else {
                            mHjPopActiveDialog.setPopBean(null);
                            // Dropping the reference makes the next showPopActiveDialog build a
                            // new dialog. For example, with three beans queued, the first shows at
                            // once, two onNext calls show the others, and the third onNext finds
                            // the queue empty and ends here.
                            mHjPopActiveDialog = null;
                        }
                    }
                }
            });
        }
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<HJActivePopBean>>(){}.getType();
            List<HJActivePopBean> list = gson.fromJson(popStr, type);
            mPopList.addAll(list);
        } catch (Exception e) {
            HJLog.exception(e);
        }
        // A popup already showing stays; the new ones wait for its close.
        if(mPopList.size()>0 && !mHjPopActiveDialog.isShowing()) {
            mHjPopActiveDialog.show();
            mHjPopActiveDialog.setPopBean(mPopList.remove(0));
        }
    }

    public interface OnHJPopActiveDialogListener {
        void onNext();
    }

}
