/*
 * Lets the user pick a place on a map and hands it back over EventBus. Once permissions are
 * granted, the map's location source starts location updates; the first fix centers the map,
 * starts a nearby search and preselects the fix itself. Each time the camera settles, a nearby
 * search around its center restarts at page 1, while text in the search box runs keyword
 * suggestion searches instead; load-more asks for the next page of whichever list the box is
 * showing. Both kinds of reply go through one callback, which checks the keywordReply flag against
 * the box's state, fills nearbyList or searchList, and shows again the confirm button that every
 * search hides.
 */
package com.daltefen.inurse.map.tencent;

import android.animation.ValueAnimator;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.map.search.model.SearchState;
import app.map.search.ui.SearchResultAdapter;
import app.util.PermissionUtils;
import app.util.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.daltefen.inurse.R;
import com.daltefen.inurse.map.tencent.sdk.TencentPresenter;
import com.daltefen.inurse.map.tencent.sdk.TencentSearchBean;

import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapActivity extends BaseMapActivity implements TencentLocationListener {

    /**
     * Rows of the nearby search and of the keyword search. Each stays null until the first
     * searchNearby or searchKeyword call creates it; the clear case sets searchList back to null.
     */
    private List<TencentSearchBean.DataBean> nearbyList;
    private List<TencentSearchBean.DataBean> searchList;
    private SearchResultAdapter adapter;

    private XRecyclerView recyclerView;

    /**
     * Set by the first successful fix, so only that fix centers the map, runs the first nearby
     * search, preselects the fix and reaches the map's location listener.
     */
    private boolean locatedOnce;
    /**
     * Set by a row tap. The next searchNearby call clears it and returns without a request, so a
     * camera move to the tapped row does not replace the list the row came from. If no fix has
     * arrived yet, moveCamera does nothing and the flag waits for the next searchNearby.
     */
    private boolean skipNextSearch;
    /**
     * Pages count from 1. A new search resets its index to 1 and load-more adds one, so the
     * callback can tell a replacing page from an appended one.
     */
    private int nearbyPageIndex = 1;
    private int searchPageIndex = 1;

    private RelativeLayout mapContainer;
    private LinearLayout defaultPanel;
    private LinearLayout searchLayout;
    private EditText searchInput;
    private Button clearButton;
    private Button confirmButton;
    private ImageView closeIcon;
    private ImageView searchIcon;

    /**
     * What the confirm button posts: the first fix, built into a POI, until a row is tapped.
     */
    private TencentSearchBean.DataBean selectedItem;
    /**
     * Center of the searches: the first fix, then each camera target the map settles on. While it
     * is null, searchKeyword sends no location.
     */
    private LatLng currentLatLng;

    private TencentMap map;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    private TencentLocation currentLocation;

    /**
     * Location setup and the search listeners wait for the basic permissions; until onGranted
     * runs, no location request or search starts here. setupListeners reads the views, adapter and
     * map, so initListener must already have run by then.
     */
    @Override
    public void initView() {
        super.initView();
        PermissionUtils.requestPermissions(this, PermissionUtils.basicRequestCode, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                initLocation();
                setupListeners();
            }
        });
    }

    /**
     * Finds the views, sets up the result list with load-more paging but no pull-to-refresh, and
     * creates the map view in code.
     */
    @Override
    public void initListener() {
        hideKeyboard(this);
        // The window pans instead of resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mapContainer = findViewById(R.id.map_container);
        searchLayout = findViewById(R.id.search_layout);
        defaultPanel = findViewById(R.id.search_content);
        searchInput = findViewById(R.id.search_input);
        clearButton = findViewById(R.id.clear_button);
        confirmButton = findViewById(R.id.button_confirm);
        closeIcon = findViewById(R.id.close_icon);
        searchIcon = findViewById(R.id.search_icon);

        recyclerView = findViewById(R.id.search_result_list);
        // The listener only unregisters itself once the list has a non-zero size; below API 16 the
        // older removal call is used.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = recyclerView.getWidth();
                int height = recyclerView.getHeight();
                if (width > 0 && height > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        adapter = new SearchResultAdapter(this, nearbyList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.xrefresh_arrow);
        
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // Loading and no-more footers start blank; an empty reply later sets a no-more text.
        recyclerView.getDefaultFootView().setLoadingHint("  ");
        recyclerView.getDefaultFootView().setNoMoreHint(" ");
        
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLimitNumberToCallLoadMore(2);

        // Added at index 0, so the map is the container's first child, beneath the views that come
        // after it.
        mapView = new TextureMapView(this);
        mapContainer.addView(mapView, 0);
        map = mapView.getMap();
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(2);
        map.setMyLocationStyle(style);
    }

    /**
     * Only builds the manager and a request with a 3000 interval; updates start when the map
     * activates its location source.
     */
    private void initLocation() {
        locationManager = TencentLocationManager.getInstance(this);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setInterval(3000);
    }

    /**
     * Handed over by the map in activate and cleared in deactivate; a fix is passed on to the map
     * only while this is set.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Shared by both presenters: nearby replies come straight to it, and keyword replies come
     * through keywordPresenter's wrapper.
     */
    TencentPresenter.Callback<TencentSearchBean> searchCallback;
    private TencentPresenter nearbyPresenter;
    private TencentPresenter keywordPresenter;
    // True while a keyword reply is handed to searchCallback.
    private boolean keywordReply;

    /**
     * Wires text entry, paging, row taps, the shared reply callback, the location source and
     * camera events. searchCallback is assigned before the location source and camera listener, so
     * the presenter that searchNearby creates on the first fix or camera stop gets it rather than
     * null.
     */
    private void setupListeners() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Consumes the search key by returning true and leaves other actions to default
            // handling by returning false. An empty or blank box does nothing.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        return true;
                    } else {
                        searchInput.clearFocus();
                        if (!TextUtils.isEmpty(keyword)) {
                            toggleKeyboard();
                            // The search key searches the keyword again from its first page.
                            searchPageIndex = 1;
                            searchKeyword(currentLatLng);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every edit, including the setText("") in the clear case, so each keystroke
            // starts a fresh first-page suggestion request. The adapter gets the trimmed text,
            // while the request reads the untrimmed box.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = searchInput.getText().toString().trim();
                adapter.setKeyword(keyword);
                searchPageIndex = 1;
                searchKeyword(currentLatLng);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            // The box is read untrimmed, so text of only spaces pages the keyword results. Either
            // branch moves one page further on the list the box is showing.
            @Override
            public void onLoadMore() {
                //加载更多数据
                String keyword = searchInput.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    nearbyPageIndex++;
                    searchNearby(currentLatLng);
                } else {
                    searchPageIndex ++;
                    searchKeyword(currentLatLng);
                }
            }
        });
        adapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Set before the camera move, so that the next searchNearby, such as the one
                // onCameraChangeFinished runs, is dropped.
                skipNextSearch = true;
                selectedItem = adapter.getItems().get(position);
                moveCamera(new LatLng(selectedItem.getLocation().getLat(), selectedItem.getLocation().getLng()));
            }
        });

        //设置搜索结果回调方法
        searchCallback = new TencentPresenter.Callback<TencentSearchBean>() {
            @Override
            public void success(TencentSearchBean bean) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                confirmButton.setVisibility(View.VISIBLE);
                // A non-zero status, or a reply to the other kind of search than the box now asks
                // for, changes nothing but the loading views and the confirm button.
                if (bean.getStatus() == 0 && keywordReply != TextUtils.isEmpty(searchInput.getText().toString())) {
                    List<TencentSearchBean.DataBean> data = bean.getData();
                    // Example: page 3 of a nearby search returns 0 rows, so the lists stay as they
                    // are and the footer shows its no-more text.
                    if (data.size() > 0) {
                        if (TextUtils.isEmpty(searchInput.getText().toString())) {
                            // Nearby replies fill nearbyList and keyword replies searchList. Page 1
                            // replaces the list and later pages append to it.
                            if (nearbyPageIndex == 1) nearbyList.clear();
                            nearbyList.addAll(data);
                            adapter.setItems(nearbyList);

                            // After a first page the list scrolls to the top. 300 ms later, once
                            // the new rows have had time to lay out, the view at layout position 1
                            // is passed to adapter.onClick; findViewByPosition gives null for a
                            // position that is not laid out.
                            if (nearbyPageIndex == 1) {
                                recyclerView.scrollToPosition(0);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        View view = recyclerView.getLayoutManager().findViewByPosition(1);
                                        adapter.onClick(view);
                                    }
                                }, 300);
                            }
                        } else {
                            if (searchPageIndex == 1) searchList.clear();
                            searchList.addAll(data);
                            adapter.setItems(searchList);

                            if (searchPageIndex == 1) {
                                recyclerView.scrollToPosition(0);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        View view = recyclerView.getLayoutManager().findViewByPosition(1);
                                        adapter.onClick(view);
                                    }
                                }, 300);
                            }
                        }
                    } else {
                        recyclerView.getDefaultFootView().setNoMoreHint("没有更多数据");
                    }
                }
            }

            @Override
            public void error(String message) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                confirmButton.setVisibility(View.VISIBLE);
                ToastUtil.showLong(MapActivity.this, message);
            }
        };

        map.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                locationListener = listener;
                int error = locationManager.requestLocationUpdates(locationRequest, MapActivity.this, Looper.myLooper());
                switch (error) {
                    case 1:
                        Toast.makeText(MapActivity.this, "设备缺少使用腾讯定位服务需要的基本条件", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(MapActivity.this, "manifest 中配置的 key 不正确", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(MapActivity.this, "自动加载libtencentloc.so失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void deactivate() {
                locationManager.removeUpdates(MapActivity.this);
                locationManager = null;
                locationRequest = null;
                locationListener = null;
            }
        });
        map.setMyLocationEnabled(true);
        map.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                LatLng target = cameraPosition.target;
                currentLatLng = target;
                nearbyPageIndex = 1;
                searchNearby(currentLatLng);
            }
        });


    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_close:
                finish();
                break;
            // Confirm does nothing until selectedItem is set. Otherwise it posts a SearchState
            // tagged "chooseForLocationInfo" with the selected POI on the default EventBus and
            // closes the screen.
            case R.id.button_confirm:
                if (selectedItem != null) {
                    SearchState searchState = new SearchState();
                    searchState.setKeyword("chooseForLocationInfo");
                    searchState.setPoi(selectedItem);
                    EventBus.getDefault().post(searchState);
                    finish();
                }
                break;
            // After the list scrolls to the top, the 300 ms delay lets row 1 lay out before it
            // goes to the adapter, and the camera then returns to the last fix. centerOnLocation
            // needs a stored fix.
            case R.id.current_location_button:
                recyclerView.scrollToPosition(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View view = recyclerView.getLayoutManager().findViewByPosition(1);
                        adapter.onClick(view);
                        centerOnLocation();
                    }
                }, 300);
                break;
            // Closing search grows the map back, hides the search field, restores the default
            // panel and shows the nearby rows again.
            case R.id.close_icon:
            case R.id.clear_button:
                animatePanel(true);
                hideKeyboard(MapActivity.this);
                searchInput.clearFocus();
                searchInput.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                closeIcon.setVisibility(View.GONE);
                defaultPanel.setVisibility(View.VISIBLE);
                searchLayout.setBackgroundColor(0x00FFFFFF);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                searchLayout.setLayoutParams(layoutParams);
                // setText fires onTextChanged, which sends an empty keyword request and recreates
                // searchList; the next line drops the list again. That reply comes with
                // keywordReply true and an empty box, so it only ends the loading views.
                searchInput.setText("");
                searchList = null;
                searchPageIndex = 1;
                adapter.setKeyword(null);
                adapter.setItems(nearbyList);
                adapter.notifyDataSetChanged();
                break;
            // Opening search shrinks the map, focuses the field with the keyboard and shows the
            // keyword rows of the last search.
            case R.id.search_content:
                animatePanel(false);
                toggleKeyboard();
                searchInput.setVisibility(View.VISIBLE);
                searchInput.setEnabled(true);
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                searchIcon.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.VISIBLE);
                defaultPanel.setVisibility(View.GONE);
                searchLayout.setBackgroundResource(R.drawable.custom_edittext);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
                // A -10 pixel top margin pulls the search layout up; closing restores zero
                // margins.
                layoutParams1.setMargins(0, -10, 0, 0);
                searchLayout.setLayoutParams(layoutParams1);
                adapter.setItems(searchList);
                adapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * 定位监听器
     *
     * @param location  位置信息 详情参见{@link TencentLocation}
     * @param errorCode 错误码{@link TencentLocation#ERROR_OK} 表示定位成功，更多错误码参见 {@link TencentLocation}中 以 ERROR 为前缀的常量
     * @param reason    失败原因描述
     */
    @Override
    public void onLocationChanged(TencentLocation location, int errorCode, String reason) {
        // Failures, and any fix that arrives while the map has no listener, only log the reason.
        // Each success stores the fix in currentLocation; the rest runs once.
        if (errorCode == TencentLocation.ERROR_OK && locationListener != null) {
            String msg = "location == " + location.getLatitude()
                    + location.getLongitude() + location.getAddress() + location.getPoiList().toString();
            currentLocation = location;
            if (!locatedOnce) {
                locatedOnce = true;
                // The first fix becomes the search center, moves the camera there and starts page
                // 1 of the nearby search.
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                centerOnLocation();

                searchNearby(currentLatLng);

                // The fix itself, with its name and address, is preselected so confirm works
                // before any row is tapped.
                TencentSearchBean.DataBean poi = new TencentSearchBean.DataBean();
                TencentSearchBean.DataBean.LocationBean poiLocation = new TencentSearchBean.DataBean.LocationBean();
                poiLocation.setLat(location.getLatitude());
                poiLocation.setLng(location.getLongitude());
                poi.setLocation(poiLocation);
                poi.setTitle(location.getName());
                poi.setAddress(location.getAddress());
                selectedItem = poi;

                // The map listener takes an android.location.Location, so the fix is copied into
                // one with its provider, position, accuracy and bearing. Only this first fix is
                // passed on.
                Location gpsLocation = new Location(location.getProvider());
                gpsLocation.setLatitude(location.getLatitude());
                gpsLocation.setLongitude(location.getLongitude());
                gpsLocation.setAccuracy(location.getAccuracy());
                gpsLocation.setBearing(location.getBearing());

                locationListener.onLocationChanged(gpsLocation);
            }
        } else {
            String errorInfo = "location failed:" + reason;
            Log.e("location", errorInfo);
        }
    }


    /**
     * 状态变化回调接口
     * 提供位置提供者信息的使用开关和基本能力的监听
     *
     * @param name   Provider 名
     * @param status 状态标识
     * @param desc   状态描述字符串
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        // Status 0 to 5 picks a fixed description, and any other value leaves it empty. Everything
        // is logged at error level under the tag "location".
        String statusDesc = "";
        switch (status) {
            case 0:
                statusDesc = "模块关闭";
                break;
            case 1:
                statusDesc = "模块开启";
                break;
            case 2:
                statusDesc = "权限被禁止";
                break;
            case 3:
                statusDesc =
                        "GPS可用，代表GPS开关打开，且搜星定位成功";
                break;
            case 4:
                statusDesc =
                        "GPS不可用，可能 gps 权限被禁止或无法成功搜星";
                break;
            case 5:
                statusDesc = "位置信息开关关闭，在android M系统中，" +
                        "此时禁止进行wifi扫描";
                break;
            default:
                break;
        }
        Log.e("location", "location status:" + name + ", " + desc + " " + statusDesc);
    }

    /**
     * Precondition: a fix is stored in currentLocation. The camera goes to it at moveCamera's
     * fixed zoom.
     */
    private void centerOnLocation() {
        moveCamera(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
    }


    /**
     * 搜索附近
     */
    private void searchNearby(LatLng latLng) {
        // Consumes the flag set by a row tap: this one call is dropped and the next one searches.
        if (skipNextSearch) {
            skipNextSearch = false;
            return;
        }
        if (nearbyList == null) nearbyList = new ArrayList<>();
        // Created once, on the first call that gets past the flag, and keeps the searchCallback of
        // that moment.
        if (nearbyPresenter == null) nearbyPresenter = new TencentPresenter(searchCallback);
        Map<String, String> options = new HashMap<>();
        // Searches a 1000 radius around latLng, 20 rows a page, ordered by distance. For example,
        // lat 30.5 and lng 114.3 give the boundary nearby(30.5,114.3,1000).
        options.put("boundary", "nearby(" + latLng.getLatitude() + "," + latLng.getLongitude() + ",1000)");
        options.put("page_index", nearbyPageIndex + "");
        options.put("page_size", "20");
        options.put("orderby", "_distance");
        options.put("key", "YOUR_TENCENT_MAP_KEY");
        nearbyPresenter.search(options, TencentSearchBean.class);
        // The confirm button stays hidden until searchCallback's success or error shows it again.
        confirmButton.setVisibility(View.GONE);
    }

    /**
     * 搜索关键字
     */
    private void searchKeyword(LatLng latLng) {
        if (searchList == null) searchList = new ArrayList<>();
        Map<String, String> options = new HashMap<>();
        // The one-argument URLEncoder.encode uses the platform default charset.
        options.put("keyword", URLEncoder.encode(searchInput.getText().toString()));
        if (latLng != null) options.put("location", latLng.getLatitude() + "," + latLng.getLongitude());
        options.put("page_index", searchPageIndex + "");
        options.put("page_size", "20");
        options.put("key", "YOUR_TENCENT_MAP_KEY");
        // Before the first fix there is no location to send. Keyword replies come back through
        // their own presenter, which marks them for searchCallback.
        if (keywordPresenter == null) keywordPresenter = new TencentPresenter(new TencentPresenter.Callback<TencentSearchBean>() {
            @Override
            public void success(TencentSearchBean bean) {
                // The flag is set only around this synchronous call, so searchCallback can tell
                // this reply from a nearby one.
                keywordReply = true;
                searchCallback.success(bean);
                keywordReply = false;
            }

            @Override
            public void error(String message) {
                searchCallback.error(message);
            }
        });
        // Keyword searches use the presenter's suggestion call rather than search, 20 rows a page.
        keywordPresenter.suggestion(options, TencentSearchBean.class);
        confirmButton.setVisibility(View.GONE);
    }

    //移动到地图指定位置
    private void moveCamera(LatLng target) {
        // No camera move until the first fix is stored, even with a valid target.
        if (currentLocation == null) return;
        // Zoom 15, with tilt and bearing at 0.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(target, 15.0f, 0, 0)));
    }

    /**
     * Animates mapContainer's height over 300 ms: true grows it from a quarter to half of the full
     * display height, and false shrinks it back. Closing search passes true and opening it passes
     * false.
     */
    private void animatePanel(boolean open) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, system bars included.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int height = metrics.heightPixels;
        // Screen height in real pixels, halved. For 2400 px, halfHeight is 1200 and quarterHeight is
        // 600. Opening goes from 600 to 1200 and closing from 1200 to 600, each value already in
        // pixels.
        height = (int) (height / 2f);
        final int halfHeight = height;
        int quarterHeight = (int) (height * 0.5f);

        ValueAnimator animator = null;
        if (open) {
            animator = ValueAnimator.ofInt(quarterHeight, halfHeight);
        } else {
            animator = ValueAnimator.ofInt(halfHeight, quarterHeight);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each frame sets the height and requests layout, so the map follows the
                // animation.
                mapContainer.getLayoutParams().height = value;
                mapContainer.requestLayout();
            }
        });
        animator.setDuration(300);
        animator.start();
    }
}
