/*
 * Starts the libGDX HygienekeyAPP as the Android activity. onCreate makes the window full-screen,
 * builds a root FrameLayout, creates the game view, registers the bitmap font plus the BLE and
 * Android platform interfaces, and then plays a logo animation. Only after the logo fades out is
 * the game view attached and location access requested. A granted permission opens the system
 * location settings. Returning from settings with location on asks the BLE interface to open
 * Bluetooth if it reports closed. Back asks for confirmation before exiting, and onDestroy ends
 * the whole process.
 */
package com.zalvefen.faner.hygienekey;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zalvefen.faner.HygienekeyAPP;
import com.zalvefen.faner.hygienekey.platform.AndroidBleController;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.library.android.AndroidBitmapFont;
import com.zalvefen.library.android.GlobalUIUtils;
import com.zalvefen.library.android.platform.AndroidPlatformInterface;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.FontManager;
import org.welnetia.framework.I18N;

public class AndroidLauncher extends AndroidApplication
{

    /**
     * Code 1 is used both for the Android 12+ Bluetooth scan/connect request and for the
     * pre-Android-10 coarse-location request. onRequestPermissionsResult handles either one by
     * opening location settings on grant, or by showing a toast on denial.
     */
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
    private static final int REQUEST_CODE_ACCESS_BACKGROUND_LOCATION = 2;
    /**
     * Matched only in onActivityResult. The permission codes are matched in
     * onRequestPermissionsResult, a separate callback.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 2;

    /**
     * Created in onCreate but added to the layout only in gameCreate, after the logo animation
     * ends.
     */
    private View glView;
    /**
     * Root view of the activity. It is also handed to AndroidPlatformInterface.
     */
    private FrameLayout layout;
    /**
     * Set in onCreate and returned by getActivity; it stays null until the first onCreate.
     */
    private static AndroidLauncher activity;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects requestWindowFeature once the
        // content has been set.
        initSetWindowFeature();
        layout = new FrameLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.activity = this;
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Creates the GL view for the game without attaching it, so the logo is shown alone first.
        glView = initializeForView(new HygienekeyAPP(), config);
        FontManager.registerPlatformBitmapFont(new AndroidBitmapFont(this));
        PlatformManager.registerPlatformInterface(new AndroidBleController(AndroidLauncher.this));
        PlatformManager.registerPlatformInterface(new AndroidPlatformInterface(this, layout));
        PlatformManager.getPlatformInterface(PlatformInterface.class).setSystemFullScreen(true);
        setContentView(layout);
        showLogoView();
        // Android 12 and later need BLUETOOTH_SCAN and BLUETOOTH_CONNECT granted at runtime. Both
        // are requested together if either one is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            if (AndroidApiHelper.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED || AndroidApiHelper.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
            {
                AndroidApiHelper.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
            }
        }
    }
    private void initSetWindowFeature()
    {
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // setSystemUiVisibility replaces the whole flag set, so only the flags from the next
            // call stay in effect.
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                // Short-edges mode lets the layout extend into the display-cutout area.
                AndroidApiHelper.setLayoutInDisplayCutoutMode(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }
            getWindow().setAttributes(layoutParams);
        }
    }
    /**
     * Runs only from the fade-out listener, so the game view appears, and location is requested,
     * only after the logo has gone.
     */
    private void gameCreate()
    {   layout.addView(glView);
        requestLocationService();
    }

    /**
     * Fades the logo in over 1 s, holds it for 1 s using the handler inherited from
     * AndroidApplication, fades it out over 1 s, then removes it and calls gameCreate. The game
     * view therefore appears about 3 s after onCreate.
     */
    private void showLogoView()
    {
        final View logoView = LayoutInflater.from(this).inflate(R.layout.zalvefen_logo_view, null);
        layout.addView(logoView);
        logoView.setVisibility(View.VISIBLE);
        final AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);// 规定动画显示在当前方案(0,1),为消失方案(1,0)
        alphaAnimation2.setDuration(1000);
        alphaAnimation2.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                //播放动画之前执行的方法
            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                layout.removeView(logoView);
                logoView.setVisibility(View.GONE);
                gameCreate();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);// 规定动画显示在当前方案(0,1),为消失方案(1,0)
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                //播放动画之前执行的方法
            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // 设置动画播放间隔时间

                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        logoView.startAnimation(alphaAnimation2);
                    }
                }, 1000);
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        logoView.startAnimation(alphaAnimation);
    }
    /**
     * Counts location as on when either the network provider or the GPS provider is enabled.
     */
    public static boolean isLocationEnable(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return networkProvider || gpsProvider;
    }
    /**
     * Opens the system location settings screen. The return is handled in onActivityResult under
     * REQUEST_CODE_LOCATION_SETTINGS.
     */
    private void startLocationService()
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
    }
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The location settings screen returns RESULT_CANCELED when left with back, so that result
        // is handled the same as RESULT_OK.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case REQUEST_CODE_LOCATION_SETTINGS:
                    boolean isLocationEnable = isLocationEnable(this);
                    if (isLocationEnable)
                    {
                        int bleState = PlatformManager.getPlatformInterface(BleInterface.class).getBleState();
                        // Asks the BLE interface to turn Bluetooth on only when it reports it
                        // closed.
                        if(bleState == BleInterface.BLE_CLOSED) {
                            //自动帮它开启蓝牙
                            PlatformManager.getPlatformInterface(BleInterface.class).requestOpenBle();
                        }
                    }
                    else
                    {
                        // Reached when the user returns from settings with both providers still
                        // off.
                        Toast.makeText(this, "Failed to open location service and search bluetooth", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * On Android 10 and later it asks for fine and coarse location under code 2. On Android 6 to 9
     * it asks for coarse location under code 1, with a toast first if the user denied it before.
     * Each request is made only after the user confirms the dialog. Below Android 6, or when
     * coarse location is already granted, nothing happens, so location settings are not opened
     * from here.
     */
    private void requestLocationService()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) //Android 10 以上
        {
            if (AndroidApiHelper.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                GlobalUIUtils.showMessageDialog(this, getResources().getString(R.string.zalvefen_hint), getResources().getString(R.string.zalvefen_request_location_hint), getResources().getString(R.string.zalvefen_sure), getResources().getString(R.string.zalvefen_cancel), new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AndroidApiHelper.requestPermissions(AndroidLauncher.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ACCESS_BACKGROUND_LOCATION);
                    }
                });

            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  //需要权限
        {

            if (AndroidApiHelper.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                if (AndroidApiHelper.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
                {
                    Toast.makeText(this, "Please enable position permission to search bluetooth", Toast.LENGTH_SHORT).show();
                }
                GlobalUIUtils.showMessageDialog(this, getResources().getString(R.string.zalvefen_hint), getResources().getString(R.string.zalvefen_request_location_hint), getResources().getString(R.string.zalvefen_sure), getResources().getString(R.string.zalvefen_cancel), new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AndroidApiHelper.requestPermissions(AndroidLauncher.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
                    }
                });
            }
        }

    }

    /**
     * Only grantResults[0] is checked: ACCESS_FINE_LOCATION for the Android 10+ request, and
     * BLUETOOTH_SCAN for the Android 12 Bluetooth request. An empty array, as when the request is
     * interrupted, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // A denial under this code shows no toast, unlike the code-1 case.
            case REQUEST_CODE_ACCESS_BACKGROUND_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    //启动位置服务
                    startLocationService();
                }

                break;
            case REQUEST_CODE_ACCESS_COARSE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    //启动位置服务
                        startLocationService();
                }
                else
                {
                    Toast.makeText(this, "Failed to open location service and search bluetooth", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * super is not called, so Back alone never closes the activity. Only confirming the dialog,
     * whose texts come from I18N, exits through Gdx.app.exit.
     */
    @Override
    public void onBackPressed()
    {
        GlobalUIUtils.showMessageDialog(AndroidLauncher.this, I18N.get(205), I18N.get(206), I18N.get(207), I18N.get(208), new Runnable()
        {
            @Override
            public void run()
            {
                Gdx.app.exit();
            }
        });
    }

    /**
     * The cast assumes the registered PlatformInterface is the AndroidPlatformInterface from
     * onCreate.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        ((AndroidPlatformInterface) PlatformManager.getPlatformInterface(PlatformInterface.class)).onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ((AndroidPlatformInterface) PlatformManager.getPlatformInterface(PlatformInterface.class)).onPause();
    }
    /**
     * Killing the process after super.onDestroy means static state, such as the User instance and
     * the activity field, does not carry over into the next launch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Lets other code reach the running activity. It returns null before onCreate.
     */
    public  static AndroidLauncher getActivity(){
         return activity;
    }
}
