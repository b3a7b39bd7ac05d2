package com.fenraria.fenraria.core.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenraria.fenraria.core.Application;

import f.a.r.a;
import f.a.r.b_2;

public class BasePresenter<T extends BaseView> {

    protected Context context;
    protected T view;
    private a subscriptions;
    private a requests;

    public BasePresenter(T view) {
        // Application context, so the presenter keeps no activity context of its own.
        context = Application.getInstanceSync().getApplicationContext();
        this.view = view;
        Handler handler = new Handler(context.getMainLooper());
        // Called here so addRequest and addSubscription have containers right after construction.
        initComposite();
    }

    protected void addRequest(b_2 requestDisposable) {
        requests.b(requestDisposable);

    }

    protected void addSubscription(b_2 subscription) {
        subscriptions.b(subscription);

    }

    protected void initComposite() {
        Log.e("initComposite: ", "Context" + context);
        // Each container is created only when null, so repeated calls keep existing ones.
        if (subscriptions == null) {
            subscriptions = new a();
        }
        if (requests == null) {
            requests = new a();
        }
    }

    /**
     * Both fields stay assigned after this; initComposite will not replace them.
     */
    protected void dispose() {

        if (subscriptions != null) {
            subscriptions.d();
        }
        if (requests != null) {
            requests.d();
        }
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }
}
