/*
 * Hosts the app's web front end in a WebView and carries out the native requests that the page
 * makes. Bridge objects registered under "base", "map" and "recorder" share messageHandler, which
 * switches on msg.what. The cases cover token storage, status-bar height, an authorization
 * request, image saving, a single location fix, and location and recording services reached over
 * bound interfaces. Results go back to the page by evaluating calls to named global callbacks. On
 * start it also asks the server for version info, which can lead to an APK download, and on Wi-Fi
 * it begins auto-uploading saved recordings. Both service fields stay null until their binding
 * connects, and work is deferred through ServiceReadyCallback until then.
 */
package com.daltefen.inurse.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.map.search.model.SearchState;
import app.js.bridge.JsBridge;
import app.js.bridge.LocationJsBridge;
import app.js.bridge.RecordJsBridge;
import app.core.common.monitor.ActivityMonitor;
import app.monitor.NetworkMonitor;
import app.net.repository.RequestModel;
import app.net.repository.ResultCallback;
import app.core.common.util.AppVersionUtils;
import app.util.DialogUtils;
import app.util.LocationHelper;
import app.util.PermissionUtils;
import app.util.PhotoSaver;
import app.util.PreferenceStore;
import app.util.RecordingUploader;
import app.core.common.util.ScreenUtil;
import app.util.ToastUtil;
import app.util.WechatAuthHelper;
import b.h.a.a_2;
import b.h.a.b_2;
import b.h.a.k.f_2;

import com.tencent.map.geolocation.TencentLocation;
import com.daltefen.inurse.MyApplication;
import com.daltefen.inurse.R;
import com.daltefen.inurse.base.BaseActivity;
import com.daltefen.inurse.map.tencent.MapActivity;
import com.daltefen.inurse.map.tencent.sdk.TencentSearchBean;
import com.daltefen.inurse.model.bean.AppBean;
import com.daltefen.inurse.receiver.ScreenReceiver;
import com.daltefen.inurse.service.IService.ILocationService;
import com.daltefen.inurse.service.IService.IRecordService;
import com.daltefen.inurse.service.LocationService;
import com.daltefen.inurse.service.RecordService;
import com.daltefen.inurse.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity<Object, RequestModel> implements ResultCallback<AppBean> {

    private WebView webView;//webView
    /**
     * Starts at 1. Both error handlers swap in the local error page only while it still equals 1,
     * and then they increment it. Nothing resets it, so the fallback page appears at most once per
     * activity instance.
     */
    private int errorCount = 1;
    /**
     * Kept in a field so the permission callback can start the call intent that was built in the
     * dialog's click handler.
     */
    private Intent callIntent;//拨打电话

    /**
     * Request codes matched in onActivityResult. 5173 pairs with fileCallback and 5174 pairs with
     * fileCallbackArray, which onShowFileChooser fills in.
     */
    public static final int FILE_CHOOSER_JS_RESULT_CODE = 5173;//js回调，app发送数据请求码
    /**
     * A pending chooser callback must get exactly one answer and is then cleared, so a later
     * result cannot reach it a second time.
     */
    private ValueCallback<Uri> fileCallback;//js解析回调
    private ValueCallback<Uri[]> fileCallbackArray;//js解析回调 android 5.0以上
    /**
     * Time of the last unconfirmed back press, in milliseconds, used for the double-press-to-exit
     * window in onBackPressed.
     */
    private long lastBackPressTime;//返回按键事件

    private DownloadManager downloadManager;
    /**
     * Stays 0 until the first enqueue. downloadApk uses it to check whether the download it
     * started earlier is still running.
     */
    private long downloadId;
    private String apkFileName = "nurse.apk";
    public static final int START_UPLOAD = 103; //开始上传
    public static final int FILE_CHOOSER_JS_RESULT_CODE_ARRAY = 5174;//js回调，app发送数据请求码
    /**
     * Null until onServiceConnected fires. It goes back to null on disconnect, or when
     * stopLocationOf finds no tasks left.
     */
    private ILocationService locationService;
    private ServiceConnection locationServiceConnection;
    /**
     * Values of msg.what that messageHandler dispatches on; a code with no matching case is
     * ignored.
     */
    public static final int START_LOCATION = 1;
    public static final int STOP_LOCATION = 2;
    public static final int RESUME_LOCATION = 3;
    public static final int DO_ONE_LOCATION = 20;
    public static final int STOP_RECORD_LOCATION = 4;
    public static final int REQUEST_INTERCEPT = 5;
    public static final int GET_TOKEN = 1001;
    public static final int SET_TOKEN = 1000;
    public static final int GET_STATUS_BAR_HEIGHT = 1002;
    public static final int WECHAT_OPENID = 1003;
    public static final int START_RECORD = 100;
    public static final int STOP_RECORD = 101;
    public static final int RECORD_FINISHED = 102;
    /**
     * Null until the record service binding connects, and reset to null on disconnect.
     */
    private IRecordService recordService;
    private ServiceConnection recordServiceConnection;
    public static final int SAVE_IMAGE = 1004;
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private ScreenReceiver screenReceiver;//屏幕状态广播

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. That is why handleMessage can call evaluateJavascript and touch views
     * directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Captured as final so the permission callbacks below, which may run later, can still
            // read the message payload.
            final Object data = msg.obj;
            super.handleMessage(msg);
            switch (msg.what) {
                case WECHAT_OPENID: // 微信授权登录
                    // Each request builds a new helper and gives it an API instance created for
                    // WXEntryActivity.APP_ID before sending.
                    WechatAuthHelper authHelper = new WechatAuthHelper();
                    authHelper.api = WXAPIFactory.createWXAPI(WebActivity.this, WXEntryActivity.APP_ID, false);
                    authHelper.sendAuthRequest();
                    break;
                case GET_TOKEN: // 从本地获取token返回给web端
                    // Defaults to "" when no token is stored, so the page receives an empty string
                    // rather than null. JSONObject.quote turns the token into a JS string literal,
                    // so ab"c arrives as "ab\"c" without breaking the script.
                    String token = (String) PreferenceStore.getInstance().getValue("token", "");
                    webView.evaluateJavascript("getTokenCallBack(" + JSONObject.quote(token) + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                    break;
                case SET_TOKEN: // 把token存到本地
                    // The payload must be a String. It is stored under the same "token" key that
                    // GET_TOKEN reads.
                    token = (String) msg.obj;
                    PreferenceStore.getInstance().putValue("token", token);
                    break;
                case GET_STATUS_BAR_HEIGHT: // 获取状态栏高度
                    // Passed to the page as a bare numeric literal, for example
                    // getStatusBarHeightCallBack(72).
                    int statusBarHeight = ScreenUtil.getStatusBarHeight(WebActivity.this);
                    webView.evaluateJavascript("getStatusBarHeightCallBack(" + statusBarHeight + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                    break;
                case RECORD_FINISHED: // 录音是否完成，结果回传给web端
                    // When the record service is not bound, the page gets no callback at all. When
                    // it is bound and the remote call throws, the page is told false.
                    if (recordService != null) {
                        boolean finished = false;
                        try {
                            finished = recordService.recordFinished();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        webView.evaluateJavascript("recordFinishedCallBack(" + finished + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                    break;
                case START_LOCATION: // 开启定位
                    // Location starts only after the basic permissions are granted. The payload
                    // must be a Map carrying orderId and nurseId. If the service is not bound yet,
                    // binding starts and the call waits for onReady; otherwise it is made at once.
                    PermissionUtils.requestPermissions(WebActivity.this, PermissionUtils.basicRequestCode, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Map<String, String> orderInfo = (Map<String, String>) data;
                            final String orderId = orderInfo.get("orderId");
                            final String nurseId = orderInfo.get("nurseId");
                            if (locationService == null) {
                                startLocationServiceThen(new ServiceReadyCallback() {
                                    @Override
                                    public void onReady() {
                                        try {
                                            locationService.startLocation(orderId, nurseId);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                try {
                                    locationService.startLocation(orderId, nurseId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    break;
                case STOP_LOCATION: // 暂停定位
                    // Pause and resume do nothing when the location service is not bound; they
                    // never trigger a bind.
                    try {
                        if (locationService != null) {
                            locationService.pauseLocation();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case RESUME_LOCATION: // 恢复定位
                    try {
                        if (locationService != null) {
                            locationService.resumeLocation();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case DO_ONE_LOCATION: // 打开地图页面
                    Intent intent = new Intent(WebActivity.this, MapActivity.class);
                    startActivity(intent);
                    break;
                // The braces give orderId and nurseId their own scope, so they don't clash with
                // the same names in the other cases. stopLocationOf may also unbind the service.
                case STOP_RECORD_LOCATION: { // 结束定位
                    final Map<String, String> info = (Map<String, String>) data;
                    final String orderId = info.get("orderId");
                    final String nurseId = info.get("nurseId");
                    stopLocationOf(orderId, nurseId);
                    break;
                }
                case START_RECORD: // 开始录音
                    // Needs the audio permission. The map is read in the order orderId, orgId,
                    // nurseId, but startRecord takes orderId, nurseId, orgId.
                    PermissionUtils.requestPermissions(WebActivity.this, PermissionUtils.audioRequestCode, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            final Map<String, String> orderInfo = (Map<String, String>) data;
                            final String orderId = orderInfo.get("orderId");
                            final String orgId = orderInfo.get("orgId");
                            final String nurseId = orderInfo.get("nurseId");
                            if (recordService == null) {
                                bindRecordService(new ServiceReadyCallback() {
                                    @Override
                                    public void onReady() {
                                        try {
                                            recordService.startRecord(orderId, nurseId, orgId);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                try {
                                    recordService.startRecord(orderId, nurseId, orgId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    break;

                case STOP_RECORD: // 结束录音
                    // Stopping needs an already-bound service; if none is bound, the request is
                    // dropped without binding.
                    if (recordService != null) {
                        try {
                            Map<String, String> orderInfo = (Map<String, String>) data;
                            final String orderId = orderInfo.get("orderId");
                            final String orgId = orderInfo.get("orgId");
                            final String nurseId = orderInfo.get("nurseId");
                            recordService.stopRecord(orderId, nurseId, orgId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case START_UPLOAD: // 上传录音
                    // Upload goes through the same audio permission request and lazy binding as
                    // START_RECORD, with the same argument order.
                    PermissionUtils.requestPermissions(WebActivity.this, PermissionUtils.audioRequestCode, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Map<String, String> orderInfo = (Map<String, String>) data;
                            final String orderId = orderInfo.get("orderId");
                            final String orgId = orderInfo.get("orgId");
                            final String nurseId = orderInfo.get("nurseId");
                            if (recordService == null) {
                                bindRecordService(new ServiceReadyCallback() {
                                    @Override
                                    public void onReady() {
                                        try {
                                            recordService.startUpload(orderId, nurseId, orgId);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                try {
                                    recordService.startUpload(orderId, nurseId, orgId);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    break;
                case SAVE_IMAGE: // 保存图片
                    final String imageUrl = (String) data;
                    // On API 22 and above, saving waits on request f_2. The callback passed to a
                    // saves the image, and the one passed to b shows the permission toast. Below
                    // that level it saves directly. The current time in milliseconds is used as
                    // the file name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        f_2 request = b_2.a(WebActivity.this).a().a(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        request.a(new a_2() {
                            @Override
                            public void a(Object data) {
                                PhotoSaver.saveImageToGallery(WebActivity.this, imageUrl, System.currentTimeMillis() + "");
                            }
                        });
                        request.b(new a_2() {
                            @Override
                            public void a(Object data) {
                                ToastUtil.showShort(WebActivity.this, "请先允许用户权限");
                            }
                        });
                        request.start();
                    } else {
                        PhotoSaver.saveImageToGallery(WebActivity.this, imageUrl, System.currentTimeMillis() + "");
                    }

                    break;
                // Takes one location fix, not continuous tracking. It fills a DataBean with the
                // address, the place name as title and the lat/lng, so the page gets the same
                // shape of data as a pick from the map.
                case REQUEST_INTERCEPT: // 定位一次并把位置回传给web端
                    PermissionUtils.requestPermissions(WebActivity.this, PermissionUtils.basicRequestCode, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            LocationHelper locationHelper = new LocationHelper(WebActivity.this);
                            locationHelper.setCallback(new LocationHelper.LocationCallback() {
                                @Override
                                public void onLocated(TencentLocation location) {
                                    TencentSearchBean.DataBean poi = new TencentSearchBean.DataBean();
                                    poi.setAddress(location.getAddress());
                                    poi.setTitle(location.getName());
                                    TencentSearchBean.DataBean.LocationBean locationBean = new TencentSearchBean.DataBean.LocationBean();
                                    locationBean.setLat(location.getLatitude());
                                    locationBean.setLng(location.getLongitude());
                                    poi.setLocation(locationBean);
                                    pushLocationToPage(poi);
                                }
                            });
                            locationHelper.requestSingleUpdate();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void initListener() {
        super.initListener();
        // The view must be looked up before initWebView, which configures it and loads the first
        // page.
        webView = findViewById(R.id.web);
        initWebView();
    }

    /**
     * js与android交互时，android解析返回选择文件
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or missing data gives a null Uri, so the page's pending request
        // still finishes.
        if (requestCode == FILE_CHOOSER_JS_RESULT_CODE) {
            if (null == fileCallback) {
                return;
            }
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == FILE_CHOOSER_JS_RESULT_CODE_ARRAY) {
            if (null == fileCallbackArray)
                return;
            // parseResult turns the result intent into a Uri array, or null when the pick was
            // cancelled. The callback is then dropped so it is answered only once.
            fileCallbackArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallbackArray = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Double press to exit within 1500 ms. Example: a press at t=0 shows the toast, and a
        // press at t=1200 exits. A press at t=2000 instead shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - lastBackPressTime < 1500) {
            super.onBackPressed();
        } else {
            ToastUtil.showShort(this, "再按一次退出");
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 首页不在WebView内回退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            String url = webView.getUrl();
            if (!url.equals("https://portal.example/nurse/cure")
                    && !url.equals("https://portal.example/nurse/center")) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sticky delivery means the last posted SearchState is also handed over when this activity
     * registers, so an event posted before initView still arrives. Delivery happens on the main
     * thread, as evaluateJavascript requires.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(SearchState state) {
        // getKeyword is assumed non-null. The two keywords are checked independently.
        if (state.getKeyword().equals("chooseForLocationInfo")) {
            pushLocationToPage(state.getPoi());
        }
        if (state.getKeyword().equals("getOpenid")) {
            // The openid travels in the event's city field and is quoted so it reaches the page as
            // a JS string literal.
            String openid = state.getCity();
            webView.evaluateJavascript("getOpenidCallBack(" + JSONObject.quote(openid) + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        // The receiver and EventBus are registered before anything else. The version check then
        // sends an empty parameter map with this activity as the ResultCallback, so the answer
        // arrives in onSuccess or onError.
        registerScreenReceiver();
        EventBus.getDefault().register(this);
        HashMap<String, String> hashMap = new HashMap<>();
        presenter.request(this, hashMap, AppBean.class);
        int netWorkType = NetworkMonitor.getNetworkType(this);
        // Saved recordings are uploaded automatically only on Wi-Fi, to avoid using mobile data.
        if (netWorkType == ConnectivityManager.TYPE_WIFI) {
            autoUploadRecord();
        }
    }

    @Override
    public RequestModel createPresenter() {
        return new RequestModel();
    }

    @Override
    public void onSuccess(final AppBean appBean) {
        // A dialog appears only when the server's versionCode is higher than the installed one,
        // for example 12 against 11. An equal or lower value does nothing.
        if (appBean.getData().getVersionCode() > AppVersionUtils.getVersionCode(getApplicationContext()) ) {//判断是否是最新版本
            String title = appBean.getData().getTitle();
            String content = appBean.getData().getContent();
            // When upgrade is 0, the update is optional and "later" just closes the dialog. Any
            // other value forces it: the choice is update or exit, and touching outside won't
            // dismiss the dialog.
            if (appBean.getData().getUpgrade() == 0) {//不是强制更新
                DialogUtils.showSimpleDialog(this, title, content, "立即更新", new DialogInterface.OnClickListener() {//立即更新
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk(appBean);
                    }
                }, "暂不更新", new DialogInterface.OnClickListener() { //暂不更新
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else {//强制更新
                DialogUtils.showSimpleDialog(this, title, (content + "\n发现新版本，更新后才能使用！"), "立即更新",
                        new DialogInterface.OnClickListener() {//立即更新
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadApk(appBean);
                            }
                        }, "退出", new DialogInterface.OnClickListener() {//退出
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                                MyApplication.finishAllActivities();//关闭所有Activity
                            }
                        }).setCanceledOnTouchOutside(false);//防止点击外部取消
            }
        }
    }

    @Override
    public void onError(String message) {
    }

    /**
     * 停止定位，没有定位任务时解绑并停止定位服务
     */
    private void stopLocationOf(String orderId, String nurseId) {
        try {
            if (locationService != null) {
                locationService.stopLocation(orderId, nurseId);
                if (locationService.size() == 0) {
                    if (locationServiceConnection != null) {
                        unbindService(locationServiceConnection);
                    }
                    stopService(new Intent(this, LocationService.class));
                    locationService = null;
                    locationServiceConnection = null;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务连接完成回调
     */
    public interface ServiceReadyCallback {
        void onReady();
    }

    /**
     * 开启录音服务
     */
    private void bindRecordService(final ServiceReadyCallback callback) {
        // The service is started as well as bound, so it keeps running after the binding goes
        // away. onReady runs on the main thread from onServiceConnected. Each call replaces
        // recordServiceConnection, and callers use it only while recordService is null.
        Intent intent = new Intent(WebActivity.this, RecordService.class);
        startService(intent);
        recordServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                recordService = IRecordService.Stub.asInterface(service);
                callback.onReady();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                recordService = null;
            }
        };
        bindService(intent, recordServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 注册屏幕状态广播
     */
    private void registerScreenReceiver() {
        // Screen on, screen off and user-present broadcasts only reach receivers registered at
        // runtime, so this has to be done in code.
        screenReceiver = new ScreenReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * 下载最新安装包
     *
     * @param appBean
     */
    private void downloadApk(AppBean appBean) {
        // Looks only for a download with the saved id that is still in the running state. The
        // first time through, or once it has finished, failed or paused, a new download is
        // enqueued. The file goes to the app's external files directory under apkFileName.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);

        //如果不存在则创建
        Cursor cursor = downloadManager.query(query);
        // The cursor is closed straight away because only the existence of a row matters.
        boolean running = cursor.moveToNext();
        cursor.close();
        if (!running) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appBean.getData().getUrlAddr()));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setVisibleInDownloadsUi(true);//设置是否显示下载界面
            request.setTitle(getString(R.string.app_name));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setDestinationInExternalFilesDir(WebActivity.this, null, apkFileName);
            downloadId = downloadManager.enqueue(request);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports every start to the shared activity monitor; onDestroy reports the matching
        // destroy.
        ActivityMonitor.getInstance().onActivityStart(this);
    }

    @Override
    public void onDestroy() {
        // EventBus is unregistered first so no event reaches this activity while it is being torn
        // down. Each connection is unbound only if it is still held.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        if (recordServiceConnection != null) {
            unbindService(recordServiceConnection);
        }
        if (locationServiceConnection != null) {
            unbindService(locationServiceConnection);
        }
        ActivityMonitor.getInstance().onActivityDestroy(this);
    }

    private void initWebView() {
        // The first page loads before the settings are applied. JavaScript is enabled because the
        // page talks to the bridges.
        webView.loadUrl("https://portal.example/nurse/cure");
        //支持js
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Caching is switched off both here and through LOAD_NO_CACHE, so each load fetches from
        // the network.
        webSetting.setAppCacheEnabled(false);
        // 不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        // 启用数据库
        webView.getSettings().setDatabaseEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                int errorCode = error.getErrorCode();
                // Only a DNS lookup failure on the main frame, and only the first time, swaps in
                // the bundled error page. about:blank is loaded first to clear the failed page's
                // content.
                if (errorCount == 1 && errorCode == ERROR_HOST_LOOKUP && request.isForMainFrame()) {
                    view.loadUrl("about:blank");
                    view.loadUrl("file:///android_asset/error.html");
                    errorCount++;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                // Favicon failures from subframes are only logged. Other HTTP errors are printed
                // to standard output.
                if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                    Log.e("TAG", "favicon.ico 请求错误" + response.getStatusCode() + response.getReasonPhrase());
                } else {
                    int errorCode1 = response.getStatusCode();
                    System.out.println("onReceivedHttpError code = " + errorCode1);
                }
                // Only a 500 on the main frame switches to the local error page, and only while
                // errorCount is still 1. Other status codes leave the server's page as it is.
                if (errorCount == 1 && request.isForMainFrame()) {
                    int errorCode = response.getStatusCode();
                    System.out.println("onReceivedHttpError code = " + errorCode);
                    if (500 == errorCode) {
                        view.loadUrl("about:blank");
                        view.loadUrl("file:///android_asset/error.html");
                        errorCount++;
                    }
                }
                super.onReceivedHttpError(view, request, response);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Any URL containing /favicon.ico, matched case-insensitively, is answered from a
                // bundled asset labelled image/png. If the asset can't be opened, returning null
                // lets the WebView load the URL normally.
                if (url.toLowerCase().contains("/favicon.ico")) {
                    try {
                        return new WebResourceResponse("image/png", null,
                                new BufferedInputStream(view.getContext().getAssets().open("empty_favicon.ico")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The request-based overload forwards to the string version, so both API levels
                // share one interception rule.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            //用户单击超链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.e("用户单击超链接", url);
                // For tel: links the number is the text after the last '/', minus its first four
                // characters. Example: "tel:123456" has no '/', so lastIndexOf gives -1, the
                // segment is the whole URL and the number is "123456". Returning true keeps the
                // WebView from loading the tel: URL itself.
                if (url.startsWith("tel:")){
                    final String segment = url.substring(url.lastIndexOf("/") + 1);
                    Log.e("mobile-----------> ", segment);
                    String mobile = segment.substring(4, segment.length());
                    DialogUtils.showSimpleDialog(WebActivity.this, "提示", "是否拨打" + mobile, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//点击拨打电话
                            callIntent = new Intent(Intent.ACTION_CALL);
                            Uri packageURI = Uri.parse(segment);
                            callIntent.setData(packageURI);
                            // The call waits on a permission request on API 22 and above, as in
                            // SAVE_IMAGE; below that level it starts directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                f_2 request = b_2.a(WebActivity.this).a().a(Manifest.permission.CALL_PHONE);
                                request.a(new a_2() {
                                    @Override
                                    public void a(Object data) {
                                        startActivity(callIntent);
                                    }
                                });
                                request.b(new a_2() {
                                    @Override
                                    public void a(Object data) {
                                        ToastUtil.showShort(WebActivity.this, "请先允许用户权限");
                                    }
                                });
                                request.start();
                            } else {
                                startActivity(callIntent);
                            }
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    return true;
                }

                // Every other URL loads inside the WebView.
                return false;

            }
        });
        // The page sees these objects as globals named base, map and recorder. All three post to
        // the same messageHandler, so their requests are handled one at a time on the main thread.
        webView.addJavascriptInterface(new JsBridge(messageHandler, this),"base");
        webView.addJavascriptInterface(new LocationJsBridge(messageHandler),"map");
        webView.addJavascriptInterface(new RecordJsBridge(messageHandler),"recorder");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Only one chooser can be pending. An earlier callback is answered with null so
                // its request ends before the new one is stored.
                if (fileCallbackArray != null) {
                    fileCallbackArray.onReceiveValue(null);
                    fileCallbackArray = null;
                }
                fileCallbackArray = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    WebActivity.this.startActivityForResult(intent, WebActivity.FILE_CHOOSER_JS_RESULT_CODE_ARRAY);
                    return true;
                } catch (ActivityNotFoundException e) {
                    fileCallbackArray = null;
                    return false;
                }
            }
        });
    }

    private void autoUploadRecord() {
        // Returns before binding when nothing is saved, so an idle Wi-Fi start never starts the
        // record service.
        if (RecordingUploader.getRecordList().length() == 0) {
            return;
        }
        // Binds lazily in the same way as the START_RECORD case, then starts the automatic upload.
        if (recordService == null) {
            bindRecordService(new ServiceReadyCallback() {
                @Override
                public void onReady() {
                    try {
                        recordService.startAutoUpload();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                recordService.startAutoUpload();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void pushLocationToPage(TencentSearchBean.DataBean poi) {
        JSONObject object = new JSONObject();
        try {
            // Fields that can't be added are skipped, and the partial object is still sent.
            object.put("lat", poi.getLocation().getLat());
            object.put("lng", poi.getLocation().getLng());
            // Address and title are joined with no separator, so "A Street" and "Clinic" become "A
            // StreetClinic". The page receives the JSON as a string and has to parse it.
            object.put("address", poi.getAddress() + poi.getTitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 作为转义后的JS字符串传入，避免地址中的引号破坏脚本
        webView.evaluateJavascript("chooseForLocationInfo(" + JSONObject.quote(object.toString()) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value)){

                }
            }
        });
    }

    private void startLocationServiceThen(final ServiceReadyCallback callback) {
        // Follows the same start, bind and defer pattern as bindRecordService. It is used only
        // while locationService is null, and stopLocationOf undoes it with unbind, stopService and
        // nulling both fields.
        Intent intent = new Intent(WebActivity.this, LocationService.class);
        startService(intent);
        locationServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                WebActivity.this.locationService = ILocationService.Stub.asInterface(service);
                callback.onReady();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                WebActivity.this.locationService = null;
            }
        };
        bindService(intent, locationServiceConnection, BIND_AUTO_CREATE);
    }
}
