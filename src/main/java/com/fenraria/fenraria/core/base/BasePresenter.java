/*
 * Base presenter holding the application context, a view and two CompositeDisposable containers,
 * one for requests and one for subscriptions. The constructor creates both through initComposite,
 * so addRequest and addSubscription work immediately. dispose clears both without nulling them;
 * the lifecycle hooks are empty for subclasses to override.
 */
package com.fenraria.fenraria.core.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenraria.fenraria.core.Application;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<T extends BaseView> {

    protected Context context;
    protected T view;
    private CompositeDisposable subscriptions;
    private CompositeDisposable requests;

    public BasePresenter(T view) {
        context = Application.getInstanceSync().getApplicationContext();
        this.view = view;
        Handler handler = new Handler(context.getMainLooper());
        initComposite();
    }

    protected void addRequest(Disposable requestDisposable) {
        requests.add(requestDisposable);

    }

    protected void addSubscription(Disposable subscription) {
        subscriptions.add(subscription);

    }

    protected void initComposite() {
        Log.e("initComposite: ", "Context" + context);
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }
        if (requests == null) {
            requests = new CompositeDisposable();
        }
    }

    protected void dispose() {

        if (subscriptions != null) {
            // clear rather than dispose keeps the container usable, which matters because
            // initComposite will not replace a non-null container.
            subscriptions.clear();
        }
        if (requests != null) {
            requests.clear();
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
