/*
 * Runs the sign-in or sign-out screen as a centred, dialog-sized window. It first passes through
 * location-permission, emulator and mock-location checks, then starts Tencent, Baidu and AMap
 * locating together, with each listener writing its own latitude, longitude and accuracy fields. A
 * background CheckLocRunnable polls those fields until all three have a fix or isOutOfTime turns
 * true after 15 seconds, then posts the fixes through CheckTask. CheckFinishHandler turns the
 * reply into a success, retry or photo step. For the photo step, the image is compressed and
 * uploaded, and UploadFinish sends a second request pairing recordId with the uploaded file id.
 */
package com.cyvonia.blyqfp.android.phone.check.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.blyqfp.android.phone.base.multiphoto.util.NewCompressTask;
import com.cyvonia.blyqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.blyqfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.blyqfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.blyqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.blyqfp.android.phone.base.util.FPLog;
import com.cyvonia.blyqfp.android.phone.base.util.Helper;
import com.cyvonia.blyqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.blyqfp.android.phone.base.util.PermissionUtil;
import com.cyvonia.blyqfp.android.phone.base.util.StringUtil;
import com.cyvonia.blyqfp.android.phone.base.util.T;
import com.cyvonia.blyqfp.android.phone.check.adapter.PoorListAdapter;
import com.cyvonia.blyqfp.android.phone.check.bean.LocBean;
import com.cyvonia.blyqfp.android.phone.check.task.CheckTask;
import com.cyvonia.blyqfp.android.phone.check.util.AMapAddressListener;
import com.cyvonia.blyqfp.android.phone.check.util.LocalDate;
import com.cyvonia.blyqfp.android.phone.helplog.event.AdressListener;
import com.cyvonia.blyqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.blyqfp.android.phone.home.view.NoScrollGrid;
import com.cyvonia.blyqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;
import com.cyvonia.blyqfp.android.phone.poor.task.PoorListTask;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 签到页。
 */
public class CheckActivity extends Activity {
    /**
     * Height-to-width limit used by isInfinityScreen. For example, a 2160x1080 screen gives 2.0,
     * which is above 1.86, so the system camera is used; a 1920x1080 screen gives about 1.78, so
     * CaptureActivity is used.
     */
    public static final double MAX_ASPECT_RATIO = 1.86;
    public static final String HELPER_TITLE = "请选择帮扶对象";
    public static final String CHECK_TITLE = "提示";
    public static final String CHECK_SUCCESSTITLE = "成功";
    /**
     * Message code from CheckTask meaning the position was rejected. CheckFinishHandler then picks
     * a retry or a location-settings dialog based on GPS state and the Baidu accuracy.
     */
    public static final int ERROR_INVAID = 402;
    /**
     * Request code for the system camera intent started by gotoSystemCamera; the result is read
     * back from photoPath rather than from the returned intent.
     */
    public static final int RESULT_PHOTO_SYSTEM = 1034;
    private ImageFetcher poorImageFetcher;
    private RelativeLayout body_lay;
    private RelativeLayout baffle_lay;
    private WaitingForView waitingForView;
    private LayoutProportion lp;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Column count of the help-target grid built in initView.
     */
    public static final int poorNum = 4;
    private NoScrollGrid poor_gv;
    private ScrollView poor_sv;// gridView所在的滚动视图
    private PoorListAdapter poorListAdapter = null;
    private ArrayList<Poor> poors = null;
    /**
     * Id of the help target last tapped in the grid, set by SelectPoorHandler. It stays null if
     * nothing was tapped, and posCheck sends it unchanged.
     */
    private String selectPoor = null;
    /**
     * Copied from the logged-in user in onCreate. When true, initView asks for a help target
     * before locating, and reqCheck sends selectPoor with the check.
     */
    private boolean isHelper = false;

    private com.cyvonia.blyqfp.android.phone.check.util.AdressListener mListener;
    private AdressListener adressListener;
    private AMapAddressListener amapListener;
    private TencentLocationManager locationManager;
    private LocationClient baiduClient;
    private TencentLocationRequest request;
    private LocationClientOption option;
    private boolean isGpsEnabled = true;
    /**
     * Baidu fix: the accuracy is the BDLocation radius. It is also the only accuracy tested
     * against the 500 threshold in the ERROR_INVAID branch.
     */
    private float accuracy;
    private double latitude;
    private double longitude;
    /**
     * Tencent fix, written by RefreshLocation and sent with source tag 2.
     */
    private float tencentaccuracy;
    private double tencentlatitude;
    private double tencentlongitude;
    /**
     * AMap fix, written by AmapRefreshLocation and sent with source tag 3.
     */
    private float amapaccuracy;
    private double amaplatitude;
    private double amaplongitude;
    /**
     * Holds the dialog most recently built for permission, location or server results. Each new
     * dialog replaces the previous reference, and the button listeners dismiss through this field.
     */
    private CornerDialog checkFinishDialog;
    /**
     * Timeout in seconds for one locating run; beginLocAll multiplies it by 1000, giving a 15000
     * ms delay.
     */
    public static final int MAX_WAIT_TIME = 15;
    /**
     * Request code for the system location settings screen. Any result for it makes
     * onActivityResult finish the activity.
     */
    public static final int RESULT_OPENGPS = 1011;
    /**
     * Request code for CaptureActivity, which returns the saved file name in the "picname" extra.
     */
    public static final int RESULT_PHOTO = 1012;
    /**
     * Boolean extra read in onCreate. When it is absent, the default false makes this a sign-in,
     * and the value is passed to the server in posCheck.
     */
    public static final String EXTRA_IS_CHECK_OUT = "extra_is_check_out";
    /**
     * Check record id the server returns when a photo is required. It is reused by every
     * posCheck(recordId, fileId) call that finishes that record.
     */
    private String recordId;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private FPApp app;
    /**
     * Registered in onCreate on every branch and unregistered in onDestroy, so both calls see the
     * same instance through getUploadReceiver.
     */
    private UploadFinish uploadFinish;
    /**
     * One-entry list holding the captured photo. It is handed to NewCompressTask and then, as the
     * "list" extra, to FileUploadService.
     */
    private ArrayList<FileBean> picList;
    /**
     * Volatile because the main-thread timeout runnable sets it while CheckLocRunnable reads it on
     * its own thread.
     */
    private volatile boolean isOutOfTime = false;
    /**
     * Created with the activity, so it posts to the main thread. beginLocAll clears any pending
     * timeout through it before scheduling a new one.
     */
    private final Handler outOfTimeHandler = new Handler();
    private CornerDialog helpDialog;
    /**
     * Full output path given to the system camera. It is set in gotoSystemCamera, read on
     * RESULT_PHOTO_SYSTEM, and cleared on cancel or after a finished upload.
     */
    private String photoPath = null;
    // 是否是签退
    private boolean isCheckOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any dialog is built, because every gate and result dialog chooses sign-in or
        // sign-out wording from it.
        isCheckOut = getIntent()
                .getBooleanExtra(EXTRA_IS_CHECK_OUT, false);
        app = FPApp.getInstance();
        isHelper = app.getLoginUser().isHelper();
        lp = app.getProportion();
        setContentView(R.layout.activity_check);
        // 在这里获取屏幕的尺寸并设置对话框的大小
        DisplayMetrics dm = getResources().getDisplayMetrics();
        layoutParams = getWindow().getAttributes();
        // The window takes four fifths of the screen width; for example, 1080 px wide gives 864
        // px, centred by the gravity set below.
        layoutParams.width = dm.widthPixels * 4 / 5;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
        poorImageFetcher = app.getPoorAvatarImageFetcher();
        // Restored here so the help-target grid can load avatars through it once the list arrives.
        poorImageFetcher.restore();
        // 判断签到/签退的权限
        if (!PermissionUtil.checkOp(this, 0)
                && !PermissionUtil.checkOp(this, 1)) {// GPS权限
            // This dialog is reached only when both checkOp calls return false; if either one
            // passes, the flow continues to the emulator check.
            checkFinishDialog = new CornerDialog(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View checkfinishView = inflater.inflate(
                    R.layout.checkfinish_fail, null);
            TextView error_tv = (TextView) checkfinishView.findViewById(R.id.error_tv);
            error_tv.setText("获取定位权限失败，请到“设置——巴林右旗扶贫”开启定位权限");
            checkFinishDialog.isShowPoorBottomLayout(true);
            checkFinishDialog.setBody(checkfinishView);
            // Finishes the screen before opening the permission page, so returning from settings
            // does not land back on a half-started check.
            checkFinishDialog.setPositiveButton("设置", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkFinishDialog.dismiss();
                    CheckActivity.this.finish();
                    // 进入权限配置页面
                    PermissionUtil.gotoMiuiPermission(CheckActivity.this);
                }
            });
            checkFinishDialog.setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkFinishDialog.dismiss();
                    CheckActivity.this.finish();
                }
            });
            checkFinishDialog.showDialog();
        } else {
            if (PermissionUtil.isVirtual(this)) {// 虚拟机
                // Chooses sign-in or sign-out wording from isCheckOut; the same choice is repeated
                // in each later dialog.
                String checkString;
                if (isCheckOut) {
                    checkString = "签退";
                } else {
                    checkString = "签到";
                }
                final CornerDialog virtualTipDialog = new CornerDialog(
                        CheckActivity.this);
                virtualTipDialog.setTitle(CHECK_TITLE);
                virtualTipDialog.setTextContent("当前机型不支持" + checkString);
                // Made non-cancelable so the only way out is the button, which always finishes the
                // activity.
                virtualTipDialog.setCancelable(false);
                virtualTipDialog.setCanceledOnTouchOutside(false);
                virtualTipDialog.hideNegativeButton();
                virtualTipDialog.setPositiveButton("确定",
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                virtualTipDialog.dismiss();
                                CheckActivity.this.finish();
                            }
                        });
                virtualTipDialog.showDialog();
            } else {
                // A device that reports mock locations as enabled is sent to developer settings
                // instead of being located.
                if (FPApp.getInstance().isUserMockLocation()) {
                    final CornerDialog mockLocTipDialog = new CornerDialog(
                            CheckActivity.this);
                    mockLocTipDialog.setTitle(CHECK_TITLE);
                    mockLocTipDialog.setTextContent("请关闭允许模拟位置选项");
                    mockLocTipDialog.setCancelable(false);
                    mockLocTipDialog.setCanceledOnTouchOutside(false);
                    mockLocTipDialog.setPositiveButton("确定",
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mockLocTipDialog.dismiss();
                                    CheckActivity.this.finish();
                                    PermissionUtil
                                            .goDeveloperSettings(CheckActivity.this);
                                }
                            });
                    mockLocTipDialog.setNegativeButton("取消",
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mockLocTipDialog.dismiss();
                                    CheckActivity.this.finish();
                                }
                            });
                    mockLocTipDialog.showDialog();
                } else {
                    // initAllLoc must run first because initView can call beginLocAll right away
                    // for non-helpers, and that uses the clients and listeners built here.
                    initAllLoc();
                    initView();
                }

            }
        }
        // Registered on every branch, including the gate dialogs, so the unconditional unregister
        // in onDestroy has a receiver to remove.
        registerUploadSucReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops all three location sources whenever the screen leaves the foreground. Locating
        // starts again only through beginLocAll, from the target dialog or a retry button.
        stopLocAll();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Only the key-down of back is consumed and finishes the screen; the matching key-up and
        // every other key go to the default dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * 签到页初始化。
     */
    private void initView() {
        // 请等待控件
        waitingForView = new WaitingForView(this);
        // baffle_lay is the overlay holding the waiting view. It is shown while a location run or
        // request is in progress and hidden by the result handlers.
        body_lay = (RelativeLayout) findViewById(R.id.check_body_lay);
        baffle_lay = (RelativeLayout) findViewById(R.id.check_baffle_lay);
        poor_sv = new ScrollView(this);
        poor_sv.setVerticalScrollBarEnabled(false);
        baffle_lay.addView(waitingForView);

        if (isHelper) {
            // For helpers the dialog is only built here. It is filled and shown by
            // GetPoorListHandler once the list arrives, and its confirm button starts locating
            // with whatever selectPoor holds.
            baffle_lay.setVisibility(View.VISIBLE);
            // 显示帮扶对象对话框
            helpDialog = new CornerDialog(this);
            helpDialog.setTitle(HELPER_TITLE);
            helpDialog.setCancelable(false);
            helpDialog.setCanceledOnTouchOutside(false);
            helpDialog.setPositiveButton("签到", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    baffle_lay.setVisibility(View.VISIBLE);
                    helpDialog.dismiss();
                    beginLocAll();
                }
            });
            helpDialog.setNegativeButton("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    helpDialog.dismiss();
                    finish();
                }
            });
            // The grid is created now but attached to its scroll view only after the list loads,
            // since the adapter needs the fetched items.
            poor_gv = new NoScrollGrid(this);
            poor_gv.setNumColumns(poorNum);
            poor_gv.setVerticalSpacing(DensityUtil.dip2px(this, 10));
            loadPoorList();
        } else {
            // Users who are not helpers have no target to choose, so locating starts immediately.
            beginLocAll();
        }
    }

    /**
     * 百度定位。
     */
    private void startLocation() {
        // runOnUiThread applies the change at once when already on the main thread, and otherwise
        // posts it there.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                baffle_lay.setVisibility(View.VISIBLE);
            }
        });
        // Baidu results arrive through mListener and then GetRefreshLocation, which fills
        // latitude, longitude and accuracy.
        baiduClient.start();
    }

    /**
     * 初始化腾讯、高德、百度定位。
     */
    private void initAllLoc() {

        locationManager = TencentLocationManager
                .getInstance(this);
        request = TencentLocationRequest.create();
        // Tencent is polled every 1000 ms with caching off, so each run collects a fresh fix
        // rather than a stored one.
        request.setInterval(1000);
        request.setAllowCache(false);// 禁止缓存
        request.setRequestLevel(4);
        // Each SDK gets its own listener whose refresh callback is an inner class writing only
        // that SDK's three fields, so the sources never overwrite each other.
        adressListener = new AdressListener();
        adressListener
                .setRefreshLocationistener(new RefreshLocation());
        // 高德定位
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔(毫秒)
        locationOption.setInterval(1000);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(false);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // The AMap listener is given the client itself, as the Baidu listener is below.
        amapListener = new AMapAddressListener(this, locationClient);
        amapListener.setRefreshLocationistener(new AmapRefreshLocation());
        locationClient.setLocationListener(amapListener);
        // baidu
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
        // Baidu results are requested in the bd09ll coordinate type; posCheck sends each fix with
        // its source tag (1 Baidu, 2 Tencent, 3 AMap), which lets the coordinate systems be told
        // apart.
        option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
        option.setScanSpan(1000);// 设置发起定位请求的间隔
        option.setTimeOut(30);// 设置定位超时
        option.disableCache(true);// 禁止启用缓存定位
        option.setOpenGps(true);// 使用gps
        option.setIsNeedAddress(true);
        baiduClient = new LocationClient(this);
        mListener = new com.cyvonia.blyqfp.android.phone.check.util.AdressListener(this, baiduClient);
        mListener.setRefreshLocationistener(new GetRefreshLocation());
        // The listener is registered and options set here, but the client is started only in
        // startLocation.
        baiduClient.registerLocationListener(mListener);
        baiduClient.setLocOption(option);
    }

    /**
     * 停止腾讯定位
     */
    private void stopLoc() {
        // Errors are caught and printed so that stopping Tencent never breaks onPause or
        // onDestroy.
        try {
            if (locationManager != null) {
                locationManager
                        .removeUpdates(adressListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 腾讯定位
     */
    private void startLoc() {
        // The null checks matter because the fields stay null when a gate dialog skipped
        // initAllLoc.
        if ((locationManager != null) && (adressListener != null)
                && (request != null)) {
            runOnUiThread(new Runnable() {// 主线程

                        @Override
                        public void run() {
                            baffle_lay.setVisibility(View.VISIBLE);
                        }
                    });

            // Updates flow to adressListener and then RefreshLocation until stopLoc removes the
            // listener.
            locationManager.requestLocationUpdates(request,
                    adressListener);
        }
    }

    /**
     * 高德定位
     */
    private void startAmapLoc() {
        runOnUiThread(new Runnable() {// 主线程

            @Override
            public void run() {
                // Visibility is set only if the overlay is not already showing, because the two
                // other start methods run just before this one in beginLocAll.
                if (baffle_lay.getVisibility() != View.VISIBLE) {
                    baffle_lay.setVisibility(View.VISIBLE);
                }
            }
        });
        locationClient.startLocation();
    }

    /**
     * 停止高德定位
     */
    private void stopAmapLoc() {
        // Guarded for null and for any throwable, because onPause and onDestroy call this even
        // when initAllLoc never ran.
        try {
            if (locationClient != null) {
                locationClient.stopLocation();
            }

        } catch (Throwable e) {

        }
    }

    /**
     * 获取帮扶对象列表
     */
    private void loadPoorList() {
        // The overlay stays up during the fetch; GetPoorListHandler hides it before handling the
        // result.
        baffle_lay.setVisibility(View.VISIBLE);
        PoorListTask poorListTask = new PoorListTask(CheckActivity.this,
                new GetPoorListHandler(), null);
        poorListTask.getPoorList();
    }

    /**
     * 经纬度签到。
     */
    private void posCheck(String poorId) {
        baffle_lay.setVisibility(View.VISIBLE);
        // The CheckFinishHandler is created here, on the main thread, which is why reqCheck hops
        // to that thread before calling this.
        CheckTask checkTask = new CheckTask(
                CheckActivity.this, new CheckFinishHandler(), null);
        // Only fixes that pass Helper.isLocFailed are added, in the order Tencent, Baidu, AMap.
        // For example, if Tencent failed, the list is [Baidu tag 1, AMap tag 3].
        ArrayList<LocBean> locs = new ArrayList<LocBean>();
        if (!Helper.isLocFailed(tencentlatitude, tencentlongitude)) {
            LocBean loctencent = new LocBean(tencentaccuracy, tencentlatitude,
                    tencentlongitude, 2);
            locs.add(loctencent);
        }
        if (!Helper.isLocFailed(latitude, longitude)) {
            LocBean locbaidu = new LocBean(accuracy, latitude, longitude,
                    1);
            locs.add(locbaidu);
        }
        if (!Helper.isLocFailed(amaplatitude, amaplongitude)) {
            LocBean locamap = new LocBean(amapaccuracy, amaplatitude,
                    amaplongitude, 3);
            locs.add(locamap);
        }
        // poorId is null for non-helpers, and isCheckOut tells the server whether this is a
        // sign-in or a sign-out.
        checkTask.postCheck(locs, poorId, isCheckOut);
    }

    /**
     * 经纬度签到，上传图片后。
     */
    private void posCheck(String recordId, String fileId) {
        baffle_lay.setVisibility(View.VISIBLE);
        // Second request for a record that needed a photo. fileId is null when the photo was
        // cancelled, compression failed or the upload broadcast carried no file.
        CheckTask checkTask = new CheckTask(
                CheckActivity.this, new CheckFinishHandler(), null);
        checkTask.postCheck(recordId, fileId);
    }

    public double getLimitNumber(double num) {
        // Rounds to six decimals. For example, 39.12345678 becomes 39123456.78, Math.round gives
        // 39123457, and dividing by 1000000 gives 39.123457.
        return (double) Math.round(num * 1000000) / 1000000;
    }

    /**
     * 初始化数据。
     */
    private void initData() {
        app.getLoginUser().setHelper(true);
    }

    @Override
    protected void onDestroy() {

        // Stops locating and destroys the AMap client before removing the upload receiver and
        // calling super.
        stopLocAll();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        unregisterUploadReceiver();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Coming back from location settings ends the screen whatever the result, so the user
            // starts a new check from outside.
            case RESULT_OPENGPS:
                finish();
                break;
            case RESULT_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The value 7 is used both as the file type and as the NewCompressTask
                    // function code, matching the number passed to createTempFileName in both
                    // camera paths.
                    int function = 7;
                    picList = new ArrayList<FileBean>();
                    String path = data.getStringExtra("picname");
                    FileBean fileBean = new FileBean();
                    // CaptureActivity returns only a file name, so the path is rebuilt from the
                    // same image directory that gotoCamera passed as "picpath".
                    fileBean.setPath(FileUtils.getImageDownPathDir()
                            + File.separator + path);
                    fileBean.setType(function);
                    fileBean.isCamera = true;
                    // An MD5 of a random UUID gives each photo its own id.
                    fileBean.setId(MD5.encode(UUID.randomUUID().toString()));
                    picList.add(fileBean);
                    // The overlay stays up until CompressFinishHandler and the upload broadcast
                    // finish the record through posCheck.
                    baffle_lay.setVisibility(View.VISIBLE);
                    NewCompressTask task = new NewCompressTask(this,
                            new CompressFinishHandler(), function, picList);
                    task.execute();
                } else {
                    // Cancelling the camera still completes the record, by sending it with no file
                    // id.
                    posCheck(recordId, null);
                }
                break;
            case RESULT_PHOTO_SYSTEM:
                if (resultCode == RESULT_OK) {
                    int function = 7;
                    picList = new ArrayList<FileBean>();
                    FileBean fileBean = new FileBean();
                    // The system camera writes to the EXTRA_OUTPUT file, so the path comes from
                    // photoPath and the returned intent is not read.
                    fileBean.setPath(photoPath);
                    fileBean.setType(function);
                    fileBean.isCamera = true;
                    fileBean.setId(MD5.encode(UUID.randomUUID().toString()));
                    picList.add(fileBean);
                    baffle_lay.setVisibility(View.VISIBLE);
                    NewCompressTask task = new NewCompressTask(this,
                            new CompressFinishHandler(), function, picList);
                    task.execute();
                } else {
                    photoPath = null;
                    posCheck(recordId, null);
                }
                break;
        }

    }

    /**
     * 停止全部定位
     */
    private void stopLocAll() {
        // Each of the three stops is guarded, so calling this before initAllLoc or more than once
        // does no harm.
        if (baiduClient != null) {
            try {
                baiduClient.stop();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        stopLoc();
        stopAmapLoc();
    }

    /**
     * 开始全部定位，并在最大等待时间后标记超时
     */
    private void beginLocAll() {
        // Clearing first means the polling thread only judges fixes written during this run, not
        // ones left from an earlier attempt.
        cleanLoc();
        // The flag must be reset before the thread starts, or the new thread would leave its wait
        // loop at once.
        isOutOfTime = false;
        startLoc();
        startLocation();
        startAmapLoc();
        // Polls on its own thread so the main thread stays free to deliver the location callbacks
        // and the timeout.
        new Thread(new CheckLocRunnable()).start();
        // Dropping pending callbacks keeps a timer left by an earlier run from ending this retry
        // early, so each run gets the full 15000 ms.
        outOfTimeHandler.removeCallbacksAndMessages(null);
        outOfTimeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                isOutOfTime = true;
            }
        }, MAX_WAIT_TIME * 1000);
    }

    private void reqCheck() {
        // Called from CheckLocRunnable. The request is built on the main thread because posCheck
        // touches views and creates a Handler, and it is skipped if the activity is finishing.
        if (!CheckActivity.this.isFinishing()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Helpers send the tapped target id, which may still be null; other users send
                    // no target.
                    if (isHelper) {
                        posCheck(selectPoor);
                    } else {
                        posCheck(null);
                    }

                }
            });
        }
    }

    /**
     * 清空定位结果
     */
    private void cleanLoc() {
        // Resets all nine location fields to zero, the values they hold before any callback writes
        // them.
        accuracy = 0;
        latitude = 0.0;
        longitude = 0.0;
        tencentaccuracy = 0;
        tencentlatitude = 0.0;
        tencentlongitude = 0.0;
        amapaccuracy = 0;
        amaplatitude = 0.0;
        amaplongitude = 0.0;
    }

    public class RefreshLocation implements
            AdressListener.RefreshLocationListener {
        /**
         * Failures are ignored, so a failing source just keeps its reset values and the timeout in
         * CheckLocRunnable decides what happens.
         */
        @Override
        public void onFail(String reason, int outReason) {

        }

        @Override
        public void onRefreshMap(double latitude, double longitude,
                float accuracy, String addr) {
            // Coordinates are rounded through Helper.getLimitNumber before the validity check and
            // then through this class's six-decimal rounding before being stored; accuracy is
            // stored as reported.
            double lat = Helper.getLimitNumber(latitude);
            double lng = Helper.getLimitNumber(longitude);
            if (!Helper.isLocFailed(lat, lng)) {
                tencentaccuracy = accuracy;
                tencentlatitude = getLimitNumber(lat);
                tencentlongitude = getLimitNumber(lng);
                FPLog.e("respone", "tecent" + tencentlatitude + ";" + tencentlongitude + ";"
                        + tencentaccuracy);
            }

        }
    }

    public class AmapRefreshLocation implements AMapAddressListener.RefreshLocationListener {

        @Override
        public void onFail(String reason, int outReason) {

        }

        @Override
        public void onRefreshMap(double latitude, double longitude,
                float accuracy, String address) {

            // Same handling as the Tencent callback, writing only the AMap fields.
            double lat = Helper.getLimitNumber(latitude);
            double lng = Helper.getLimitNumber(longitude);
            if (!Helper.isLocFailed(lat, lng)) {
                amapaccuracy = accuracy;
                amaplatitude = getLimitNumber(lat);
                amaplongitude = getLimitNumber(lng);
                FPLog.e("respone", "amap" + amaplatitude + ";" + amaplongitude + ";"
                        + amapaccuracy);
            }
        }
    }

    private class GetRefreshLocation implements
            com.cyvonia.blyqfp.android.phone.check.util.AdressListener.RefreshLocationListener {
        @Override
        public void onRefreshMap(BDLocation loc, String addr) {
            // The address is dropped; only coordinates and radius are kept.
            setLocInfo(loc, null);
        }

        private void setLocInfo(BDLocation loc, String addr) {
            // A null location or one failing Helper.isLocFailed leaves the Baidu fields unchanged.
            // Validity is checked on the raw coordinates, which are then rounded to six decimals.
            if (loc != null) {
                if (!Helper.isLocFailed(loc.getLatitude(),
                        loc.getLongitude())) {
                    accuracy = loc.getRadius();
                    latitude = getLimitNumber(loc.getLatitude());
                    longitude = getLimitNumber(loc.getLongitude());

                    FPLog.e("respone", "baidu" + latitude + ";" + longitude + ";"
                            + accuracy);
                }

            }

        }
    }

    private void gotoCamera() {
        // CaptureActivity gets camera position 0, a new temporary file name and the image
        // directory; it reports back under RESULT_PHOTO with the name in "picname".
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        intent.putExtra("camera_position", 0);
        intent.putExtra("picname", FileUtils.createTempFileName(7));
        intent.putExtra("picpath", FileUtils.getImageDownPathDir());
        startActivityForResult(intent, RESULT_PHOTO);
    }

    private class CheckLocRunnable implements Runnable {

        @Override
        public void run() {
            // Keeps checking until all three sources have a fix or isOutOfTime turns true; only
            // the case where all three are present sends the request before the timeout.
            while (!isOutOfTime) {// 小于最大等待时间
                if (!Helper.isLocFailed(latitude, longitude)
                        && !Helper.isLocFailed(tencentlatitude, tencentlongitude)
                        && !Helper.isLocFailed(amaplatitude, amaplongitude)
                        ) {
                    reqCheck();
                    return;
                }
            }
            // After the timeout there are two outcomes. If no source fixed, a failure dialog is
            // shown. If one or two did, the check is sent with just those; for example, with Baidu
            // and AMap fixed but not Tencent, two fixes are sent after 15 seconds.
            if (Helper.isLocFailed(latitude, longitude)
                    && Helper.isLocFailed(tencentlatitude, tencentlongitude)
                    && Helper.isLocFailed(amaplatitude, amaplongitude)
                    ) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The dialog is skipped if the activity is already finishing, so nothing
                        // is shown over a screen that is closing.
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    baffle_lay.setVisibility(View.GONE);
                                }
                            });
                            String checkString;
                            if (isCheckOut) {
                                checkString = "签退";
                            } else {
                                checkString = "签到";
                            }
                            checkFinishDialog = new CornerDialog(CheckActivity.this);
                            checkFinishDialog.setTitle(CHECK_TITLE);
                            checkFinishDialog
                                    .setTextContent("获取定位失败，请打开GPS到空旷处重新进行" + checkString);
                            checkFinishDialog.setCancelable(false);
                            checkFinishDialog.setCanceledOnTouchOutside(false);
                            checkFinishDialog.setPositiveButton("重新" + checkString,
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            checkFinishDialog.dismiss();
                                            // A retry runs beginLocAll again, which clears the
                                            // fields and restarts all three sources and the timer.
                                            beginLocAll();
                                        }
                                    });
                            checkFinishDialog.setNegativeButton("取消",
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            checkFinishDialog.dismiss();
                                            stopLocAll();
                                            finish();
                                        }
                                    });
                            checkFinishDialog.showDialog();
                        }
                    }
                });
            } else {
                reqCheck();
            }
        }
    }

    private class CheckFinishHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Every reply first hides the overlay and builds a fresh dialog. Code 0 is success, 2
            // is an error with an optional message, ERROR_INVAID is a rejected position, and
            // anything else is treated as a network failure.
            super.handleMessage(msg);
            baffle_lay.setVisibility(View.GONE);
            checkFinishDialog = new CornerDialog(CheckActivity.this);
            switch (msg.what) {
                case 0:
                    // Locating stops as soon as the server accepts the check, whether or not a
                    // photo follows.
                    stopLocAll();
                    Bundle bundle = msg.getData();
                    boolean isNeedPhoto = bundle.getBoolean("isneedphoto");
                    // When a photo is needed, the new dialog is left unshown and the record id is
                    // kept for the follow-up request. The camera is chosen by screen aspect ratio.
                    if (isNeedPhoto) {
                        recordId = bundle.getString("checkid");
                        if (isInfinityScreen()) {
                            gotoSystemCamera();
                        } else {
                            gotoCamera();
                        }

                    } else {
                        // The overlay is shown again behind the success dialog until the delayed
                        // finish closes the screen.
                        baffle_lay.setVisibility(View.VISIBLE);
                        // time is in milliseconds. The label reads year年month月day日 followed by
                        // HH:mm, with the month taken as getMonthOfYear() plus one.
                        long checkTime = bundle.getLong("time");
                        String checkAddress = bundle.getString("address");
                        String checkString;
                        if (isCheckOut) {
                            checkString = "签退";
                        } else {
                            checkString = "签到";
                        }
                        checkFinishDialog.setTitle(checkString + CHECK_SUCCESSTITLE);
                        checkFinishDialog.setCancelable(true);
                        checkFinishDialog.setCanceledOnTouchOutside(true);
                        LayoutInflater inflater = LayoutInflater.from(CheckActivity.this);
                        View checkfinishView = inflater.inflate(
                                R.layout.checkfinish_success, null);
                        TextView checkTime_label = (TextView) checkfinishView
                                .findViewById(R.id.checktime_label);
                        TextView checkAddress_label = (TextView) checkfinishView
                                .findViewById(R.id.checkaddress_label);
                        TextView checkTime_tv = (TextView) checkfinishView
                                .findViewById(R.id.checktime_text);
                        TextView checkAddress_tv = (TextView) checkfinishView
                                .findViewById(R.id.checkaddress_text);
                        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
                        LocalDate checkLocalDate = new LocalDate(checkTime);
                        String checkTimeStr = checkLocalDate.getYear() + "年"
                                + (checkLocalDate.getMonthOfYear() + 1) + "月"
                                + checkLocalDate.getDayOfMonth() + "日"
                                + sf.format(checkTime);
                        checkTime_label.setText(checkString + "时间：");
                        checkTime_tv.setText(checkTimeStr);
                        checkAddress_label.setText(checkString + "地点：");
                        checkAddress_tv.setText(checkAddress);
                        checkFinishDialog.setBody(checkfinishView);
                        checkFinishDialog.hideNegativeButton();
                        checkFinishDialog.hidePositiveButton();
                        checkFinishDialog.showDialog();
                        // Closes the success dialog and the activity after 2000 ms. It is skipped
                        // if the user already left, and the dismiss is wrapped because the dialog
                        // window may already be gone.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!CheckActivity.this.isFinishing()) {// 当前Activity没有被finish
                                    try {
                                        checkFinishDialog.dismiss();
                                    } catch (Throwable e) {

                                    }
                                    CheckActivity.this.finish();// 关闭当前Activity
                                }
                            }
                        }, 2000);
                    }
                    break;
                case 2:
                    checkFinishDialog.setTitle(CHECK_TITLE);
                    checkFinishDialog.setCancelable(false);
                    checkFinishDialog.setCanceledOnTouchOutside(false);
                    // Uses the server's text when the message carries a String, and otherwise a
                    // generic unstable-network notice.
                    if (msg.obj != null && msg.obj instanceof String) {
                        checkFinishDialog.setTextContent((String) msg.obj);
                    } else {
                        checkFinishDialog.setTextContent("当前网络不稳定");
                    }
                    String checkString;
                    if (isCheckOut) {
                        checkString = "签退";
                    } else {
                        checkString = "签到";
                    }
                    checkFinishDialog.setPositiveButton("重新" + checkString,
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    checkFinishDialog.dismiss();
                                    beginLocAll();
                                }
                            });
                    checkFinishDialog.setNegativeButton("取消",
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    checkFinishDialog.dismiss();
                                    stopLocAll();
                                    finish();
                                }
                            });
                    checkFinishDialog.showDialog();
                    break;
                case ERROR_INVAID:
                    String checkName;
                    if (isCheckOut) {
                        checkName = "签退";
                    } else {
                        checkName = "签到";
                    }
                    // There are three branches. If Helper.getGPSIsOpen is true, a retry is
                    // offered. If not and the Baidu radius is over 500, a button opens location
                    // settings. Otherwise a retry is offered. For example, GPS off with radius 800
                    // leads to settings, while GPS off with radius 120 leads to a retry.
                    if (Helper.getGPSIsOpen(CheckActivity.this)) {
                        checkFinishDialog.setTitle(CHECK_TITLE);
                        checkFinishDialog.setCancelable(false);
                        checkFinishDialog.setCanceledOnTouchOutside(false);
                        // An empty or null server message is replaced with a default
                        // invalid-location text built from the sign-in or sign-out wording.
                        String tip = (String) msg.obj;
                        if (StringUtil.isEmpty(tip)) {
                            tip = "您未在所驻村" + checkName + "，" + checkName + "无效，请到空旷处"
                                    + checkName;
                        }
                        checkFinishDialog.setTextContent(tip);
                        checkFinishDialog.setPositiveButton("重新" + checkName,
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        checkFinishDialog.dismiss();
                                        beginLocAll();
                                    }
                                });
                        checkFinishDialog.setNegativeButton("取消",
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        checkFinishDialog.dismiss();
                                        stopLocAll();
                                        finish();
                                    }
                                });

                    } else if (accuracy > 500.0F) {
                        checkFinishDialog.setTitle(CHECK_TITLE);
                        checkFinishDialog.setCancelable(false);
                        checkFinishDialog.setCanceledOnTouchOutside(false);
                        String tip = (String) msg.obj;
                        if (StringUtil.isEmpty(tip)) {
                            tip = "您未在所驻村" + checkName + "，" + checkName + "无效";
                        }
                        checkFinishDialog
                                .setTextContent(tip + ",请打开GPS到空旷处重新进行" + checkName);
                        checkFinishDialog.setPositiveButton("去设置",
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        checkFinishDialog.dismiss();
                                        // The result returns as RESULT_OPENGPS, which finishes the
                                        // screen. If no settings screen can be started, the
                                        // activity finishes at once.
                                        try {
                                            Intent intent = new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intent,
                                                    RESULT_OPENGPS);
                                        } catch (Throwable e) {
                                            finish();
                                        }
                                    }
                                });
                        checkFinishDialog.setNegativeButton("取消",
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        checkFinishDialog.dismiss();
                                        stopLocAll();
                                        finish();
                                    }
                                });
                    } else {
                        checkFinishDialog.setTitle(CHECK_TITLE);
                        checkFinishDialog.setCancelable(false);
                        checkFinishDialog.setCanceledOnTouchOutside(false);
                        String tip = (String) msg.obj;
                        if (StringUtil.isEmpty(tip)) {
                            tip = "您未在所驻村" + checkName + "，" + checkName + "无效，请到空旷处" + checkName;
                        }
                        checkFinishDialog.setTextContent(tip);
                        checkFinishDialog.setPositiveButton("重新" + checkName,
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        checkFinishDialog.dismiss();
                                        beginLocAll();
                                    }
                                });
                        checkFinishDialog.setNegativeButton("取消",
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        checkFinishDialog.dismiss();
                                        stopLocAll();
                                        finish();
                                    }
                                });
                    }
                    checkFinishDialog.showDialog();
                    break;
                default:
                    // On an unknown code both buttons stop locating and finish, so no retry is
                    // offered.
                    checkFinishDialog.setTitle(CHECK_TITLE);
                    checkFinishDialog.setCancelable(false);
                    checkFinishDialog.setCanceledOnTouchOutside(false);
                    checkFinishDialog.setTextContent("当前网络不稳定");
                    checkFinishDialog.setPositiveButton("稍候再试", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            checkFinishDialog.dismiss();
                            stopLocAll();
                            finish();
                        }
                    });
                    checkFinishDialog.setNegativeButton("取消",
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    checkFinishDialog.dismiss();
                                    stopLocAll();
                                    finish();
                                }
                            });
                    checkFinishDialog.showDialog();
                    break;
            }

        }
    }

    private class GetPoorListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The overlay is hidden before the list is handled, because the target dialog or the
            // next locating run takes over.
            baffle_lay.setVisibility(View.GONE);
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    poors = new ArrayList<Poor>();
                    poors = (ArrayList<Poor>) bundle
                            .getSerializable("poorlist");
                    // A null or empty list means there is nothing to choose, so locating starts
                    // directly and selectPoor stays null.
                    if (poors != null && poors.size() > 0) {
                        poorListAdapter = new PoorListAdapter(
                                CheckActivity.this,
                                new SelectPoorHandler(), poors, poorImageFetcher);
                        final LinearLayout help_layout = new LinearLayout(
                                CheckActivity.this);
                        help_layout.setOrientation(LinearLayout.VERTICAL);

                        /* 将grid添加到Layout当中 */
                        poor_gv.setAdapter(poorListAdapter);
                        // Layout nesting is grid inside scroll view inside help_layout, and
                        // help_layout becomes the dialog body.
                        poor_sv.addView(poor_gv);
                        help_layout.addView(poor_sv);
                        helpDialog.setBody(help_layout);
                        // Measuring with UNSPECIFIED on both axes gives the full natural height of
                        // every grid row, which is then compared with the cap.
                        int w = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        help_layout.measure(w, h);
                        int height = help_layout.getMeasuredHeight();
                        // 对滚动容器高度进行调整
                        int maxH = (int) (lp.screenH * 0.24272726F)
                                + DensityUtil.dip2px(CheckActivity.this, 10);
                        if (height > maxH) {
                            help_layout.getLayoutParams().height = maxH;
                        }
                        helpDialog.isShowPoorBottomLayout(true);
                        helpDialog.showDialog();
                    } else {
                        beginLocAll();
                    }
                    break;

                case 2:
                    // A failed list fetch shows the message as a toast and closes the screen
                    // without locating.
                    T.showShort(FPApp.getInstance(), (String) msg.obj);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private class SelectPoorHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 from the adapter carries the tapped Poor, and each new tap overwrites the
            // previous choice.
            if (msg.what == 0) {
                selectPoor = ((Poor) msg.obj).getPoorId();
            }
        }

    }

    /**
     * 压缩完成。
     */
    private class CompressFinishHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 10 means compression finished, so picList goes to FileUploadService. Code 1
            // means it failed, so the record is completed without a photo. Any other code is
            // ignored.
            switch (msg.what) {
                case 10:
                    Intent fileupload = new Intent(CheckActivity.this, FileUploadService.class);
                    fileupload.putExtra("list", picList);
                    startService(fileupload);
                    break;
                case 1:
                    T.showShort(CheckActivity.this, "图片压缩失败");
                    posCheck(recordId, null);
                    break;
            }
        }
    }

    /**
     * 上传完成。
     */
    private class UploadFinish extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The upload service broadcasts progress updates, and only the one at 100 triggers the
            // follow-up check with the new file id. A broadcast with no file completes the record
            // without one.
            FileBean file = (FileBean) intent.getSerializableExtra("filebean");
            if (file != null) {
                String newfileid = file.newfileid;
                int progress = file.getProgress();
                if (progress == 100){// 上传完成.
                    posCheck(recordId, newfileid);
                    // The path is cleared once the upload is used, so a later system-camera cancel
                    // cannot reuse it.
                    photoPath = null;
                }
            } else {
                posCheck(recordId, null);
            }

        }
    }

    private void registerUploadSucReceiver() {
        // Listens for the upload service's "fileupload_update_filter" action for as long as the
        // activity exists.
        IntentFilter progressFilter = new IntentFilter(
                "fileupload_update_filter");
        uploadFinish = getUploadReceiver();
        registerReceiver(uploadFinish, progressFilter);
    }

    // 解除注册广播
    private void unregisterUploadReceiver() {
        unregisterReceiver(uploadFinish);
    }

    private UploadFinish getUploadReceiver() {
        // Created lazily so that registering and unregistering always use the same instance.
        if (uploadFinish == null) {
            uploadFinish = new UploadFinish();
        }
        return uploadFinish;
    }

    private boolean isInfinityScreen() {
        // The ratio is computed in float from the stored screen proportion. For example, 2340/1080
        // is about 2.17, which is above 1.86, so it returns true.
        float ratio = (app.getProportion().screenH * 1.0f)
                / app.getProportion().screenW;
        if (ratio > MAX_ASPECT_RATIO) {
            return true;
        }
        return false;
    }

    private void gotoSystemCamera() {
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is kept in photoPath so that the RESULT_PHOTO_SYSTEM branch can locate the
        // image the camera writes to EXTRA_OUTPUT.
        photoPath = FileUtils.getImageDownPathDir()
                + FileUtils.createTempFileName(7);
        Uri photoUri = Uri.fromFile(new File(photoPath));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(
                cameraIntent,
                RESULT_PHOTO_SYSTEM);
    }
}
