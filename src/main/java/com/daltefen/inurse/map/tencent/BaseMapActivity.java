package com.daltefen.inurse.map.tencent;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.net.model.DefaultApiModel;

import com.daltefen.inurse.R;
import com.daltefen.inurse.base.BaseActivity;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;

/**
 * Map screen base: the activity_map layout, the map view and the soft keyboard helpers.
 */
public abstract class BaseMapActivity extends BaseActivity<Object, DefaultApiModel> {

    /**
     * Set by the subclass; destroyed with the activity.
     */
    public TextureMapView mapView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public DefaultApiModel createPresenter() {
        return new DefaultApiModel();
    }

    /**
     * Hides the soft keyboard of the view that has the focus in activity, if any.
     */
    public void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Shows the soft keyboard when hidden, hides it when shown.
     */
    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
    }

    @Override
    public void onDestroy() {
        // Destroying the map deactivates its location source, which stops the location updates.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
