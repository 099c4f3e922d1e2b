/*
 * Base for screens with a layout and a presenter. onCreate sets the view from getLayoutId, then
 * builds the presenter and registers the activity in MyApplication. It then runs initListener
 * before initView, so both hooks see the layout and the presenter.
 */
package com.daltefen.inurse.base;

import android.app.Activity;
import android.os.Bundle;

import app.api.ValueHolder;

import com.daltefen.inurse.MyApplication;

/**
 * Sets the layout, creates the presenter and registers the activity in MyApplication, then runs
 * initListener before initView.
 */
public abstract class BaseActivity<V, P extends ValueHolder<V>> extends Activity {

    public P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter = createPresenter();
        MyApplication.addActivity(this);
        initListener();
        initView();
    }

    @Override
    public void onDestroy() {
        // Undoes the add from onCreate before the platform tears the activity down.
        MyApplication.removeActivity(this);
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public void initListener() {
    }

    public void initView() {
    }
}
