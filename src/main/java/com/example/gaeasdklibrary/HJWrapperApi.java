/*
 * Forwards MainActivity's calls to the HJWrapper singleton. Every method except hasGAEAUserCenter
 * posts the call with runOnUiThread, so when called from another thread it returns before the call
 * runs, and the caller never sees a result or an exception.
 */
package com.example.gaeasdklibrary;

import android.app.Activity;

import com.soltaza.wrapper.imp.HJWrapper;

/**
 * Hands MainActivity's calls on to HJWrapper on the UI thread, since Unity calls from its own
 * thread. hasGAEAUserCenter answers at once.
 */
public class HJWrapperApi {

    public void login(Activity activity) {
        activity.runOnUiThread(() -> HJWrapper.getInstance().login());
    }

    public void switchAccount(Activity activity) {
        activity.runOnUiThread(() -> HJWrapper.getInstance().switchAccount());
    }

    public void logout(Activity activity) {
        activity.runOnUiThread(() -> HJWrapper.getInstance().logout());
    }

    public void exitGame(Activity activity) {
        activity.runOnUiThread(() -> HJWrapper.getInstance().exitGame());
    }

    public void pay(Activity activity, String jsonStr) {
        activity.runOnUiThread(() -> HJWrapper.getInstance().pay(activity, jsonStr));
    }

    public void showGAEAUserCenter(Activity activity) {
        activity.runOnUiThread(() -> HJWrapper.getInstance().showGAEAUserCenter(activity));
    }

    public boolean hasGAEAUserCenter(Activity activity) {
        // Runs on the caller's thread, so the boolean can be returned directly.
        return HJWrapper.getInstance().hasGAEAUserCenter();
    }

    public void submitRoleData(Activity activity, String type, String jsonStr) {
        activity.runOnUiThread(() -> HJWrapper.getInstance().submitRoleData(activity, type, jsonStr));
    }

    public void afsStart(Activity activity, String jsonStr) {
        activity.runOnUiThread(() -> HJWrapper.getInstance().afsStart(jsonStr));
    }
}
