/*
 * Base Unity activity that, on create, goes immersive full screen, keeps the screen on,
 * initializes the resource, language and utility helpers, and stores the subclass's SdkApiBase in
 * a static field that pause and resume are forwarded to. It then covers the Unity view with a
 * splash built from drawables named launch_screen, launch_screen_1 and so on. Two or more images
 * play as a slideshow at one image per second, and a single image is shown still. onGameLaunched
 * logs the time since onCreate and fades the splash out on the UI thread. A hide requested
 * mid-slideshow waits until the last image has been shown. Dialog, toast and relaunch helpers are
 * also offered to callers.
 */
package com.pelvero.jz3d;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvero.jz3d.sdk.api.SdkApiBase;
import com.pelvero.jz3d.utils.LanguageUtil;
import com.pelvero.jz3d.utils.LogUtil;
import com.pelvero.jz3d.utils.ResourceLoader;
import com.pelvero.jz3d.utils.ResourceUtil;
import com.pelvero.jz3d.utils.UtilsHelper;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class GYBaseActivity extends UnityPlayerActivity {

  /**
   * Fallback language code returned by getDefaultLanguage unless a subclass overrides it.
   */
  protected static final String DEFAULT_LANGUAGE = "cn";

  /**
   * Milliseconds each slideshow image stays on screen before the next one is posted.
   */
  private static int SPLASH_DELAY = 1000;

  /**
   * Static, so it is shared by all instances and reassigned by each onCreate; it is null when
   * initSdkApi returns null, which is why pause and resume check it.
   */
  public static SdkApiBase sdkApi;
  /**
   * Non-null only while a splash is attached; onAnimationEnd sets it back to null, which lets
   * showSplash build a new one.
   */
  protected ImageView mSplashView;
  /**
   * Wall-clock start set in onCreate; onGameLaunched subtracts it to log the launch duration in
   * milliseconds.
   */
  protected long      mLaunchTime = 0;
  protected boolean   mIsGameLaunched = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mLaunchTime = System.currentTimeMillis();

    hideVirtualButton();
    this.setKeepScreenOn(true);

    ResourceLoader.setContext(this);
    LanguageUtil.init(this);
    UtilsHelper.init(this);

    // 通过子类实现提供SdkApi
    sdkApi = initSdkApi();
    // A null result is only printed as a stack trace and creation carries on, so the lifecycle
    // forwarding elsewhere must tolerate a null sdkApi.
    if (sdkApi==null)
      try {
        throw new Exception("initSdkApi function must be overrided!");
      } catch (Exception e) {
        e.printStackTrace();
      }
    mIsGameLaunched = false;
    // showSplash does nothing if mUnityPlayer is null or a splash is already attached.
    showSplash();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (sdkApi != null)
      sdkApi.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (sdkApi != null)
      sdkApi.resume();
  }

  /**
   *   隐藏虚拟按键 拓展了刘海屏的处理 API>=28
   */
  protected void hideVirtualButton() {
    Window window = this.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // The LAYOUT flags let content draw under the system bars, and the HIDE and FULLSCREEN flags
    // with IMMERSIVE_STICKY keep both bars hidden, showing them only briefly after a swipe.
    lp.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE // Activity不会因为显示或隐藏UI时，而被重新Layout
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 去掉虚拟按键
            | View.SYSTEM_UI_FLAG_FULLSCREEN //全屏
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // 再次滑动屏幕才显示系统栏
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      //允许全屏内容延伸至刘海区
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
    // The attributes are changed on a local object, so they take effect only once they are written
    // back here.
    window.setAttributes(lp);
  }

  //在onCreate()方法中添加下面语句，使屏幕常亮
  protected void setKeepScreenOn(boolean bKeepOn) {
    this.getWindow().getDecorView().setKeepScreenOn(bKeepOn);
  }

  private boolean isFileExists(String strFile) {
    AssetManager assetManager = this.getAssets();
    try {
      assetManager.open(strFile);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }
  /**
   * Static state shared with hideSplash: isPlayingSlide stays true while images remain to be
   * shown, and isHideSplash records a hide request that arrived during the slideshow.
   */
  private static boolean isPlayingSlide;
  private static boolean isHideSplash;
  private void playSlideshow(List<Integer> splashImageList) {
    isPlayingSlide = true;
    // A no-argument Handler uses the calling thread's looper, so the slideshow runnable runs on
    // the same thread as showSplash, the UI thread when called from onCreate.
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      // count is the index of the next image; with three images the runnable shows 0, 1 and 2 one
      // second apart, and on its fourth run clears isPlayingSlide and performs any deferred hide.
      int count = 0;
      @Override
      public void run() {
        if (count < splashImageList.size()) {
          // Overrides the CENTER_CROP set in showSplash, so each slide is scaled to fit entirely
          // inside the view.
          mSplashView.setScaleType(ImageView.ScaleType.FIT_CENTER);
          mSplashView.setImageResource(splashImageList.get(count));
          count++;
          handler.postDelayed(this, SPLASH_DELAY);
        } else {
          isPlayingSlide = false;
          if (isHideSplash) {
            hideSplash();
          }
        }
      }
    }, 0);
    // The zero-delay post runs only after this method returns, so the view is attached here before
    // the first image is set.
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );
    mUnityPlayer.addView(mSplashView, params);
  }

  public void showSplash() {
    LogUtil.LOGD("showSplash");
    // Guarded so a second call while a splash is attached adds nothing; without a Unity player no
    // splash is created at all.
    if (mSplashView == null && mUnityPlayer != null) {
      List<Integer> splashImageList = new ArrayList<>();
      Resources resources = getResources();
      int index = 0;
      // Probes names in order until the first missing one, so with launch_screen, launch_screen_1
      // and launch_screen_3 only the first two are used; getIdentifier returns 0 when no drawable
      // has that name.
      while (true) {
        int resourceId;
        if (index == 0) {
          // 加载 launch_screen.png
          resourceId = resources.getIdentifier("launch_screen", "drawable", getPackageName());
        } else {
          // 加载 launch_screen_${index}.png
          resourceId = resources.getIdentifier("launch_screen_" + index, "drawable", getPackageName());
        }
        if (resourceId == 0) {
          break;
        }
        splashImageList.add(resourceId);
        index++;
      }
      mSplashView = new ImageView(this);
      mSplashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // The background colour fills any area that the image leaves uncovered.
      mSplashView.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(this, "splash_bg_color")));

      if(splashImageList.size() >= 2) {
        playSlideshow(splashImageList);
      } else {
        // With no launch_screen image the splash shows its background colour alone.
        if (!splashImageList.isEmpty())
          mSplashView.setImageResource(splashImageList.get(0));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mUnityPlayer.addView(mSplashView, params);
      }
    }
  }

  public void hideSplash() {
    LogUtil.LOGD("hideSplash");
    if (mSplashView != null && mUnityPlayer != null) {
      // A hide during the slideshow is only recorded; the slideshow runnable calls hideSplash
      // again after its last image.
      if (isPlayingSlide) {
        isHideSplash = true;
        return;
      }
      isHideSplash = false;
      // Fades out over 200 ms, and the view is removed only when the animation ends, so until then
      // mSplashView stays non-null and showSplash does nothing.
      Animation anim = new AlphaAnimation(1.0f, 0.0f);
      anim.setDuration(200);
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
          LogUtil.LOGD("onAnimationEnd");
          if (mSplashView != null) {
            mUnityPlayer.removeView(mSplashView);
            mSplashView = null;
          }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      mSplashView.startAnimation(anim);
    }
  }

  public void onGameLaunched() {
    mIsGameLaunched = true;
    // Logs the milliseconds elapsed since onCreate; hideSplash is posted to the UI thread because
    // it touches views and callers may be on another thread.
    LogUtil.LOGW("Game launch time: %sms", String.valueOf(System.currentTimeMillis() - mLaunchTime));
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        hideSplash();
      }
    });
  }

  //**************************************@以下为外部调用API****************************************************
  public AlertDialog showAlertDialog(String title, String message, DialogInterface.OnClickListener positiveListener, String positiveText, DialogInterface.OnClickListener negativeListener, String negativeText) {
    // show() is called here, so the returned dialog is already visible and the caller can keep it
    // to dismiss it later.
    return new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText, positiveListener)
            .setNegativeButton(negativeText, negativeListener)
            .show();
  }

  public void showToast(String text) {
    showToast(text, Toast.LENGTH_SHORT);
  }

  public void showToast(int resId) {
    showToast(resId, Toast.LENGTH_SHORT);
  }

  public void showToast(String text, int duration) {
    // Null or empty text is skipped and no toast appears; the resource-id overloads have no such
    // check.
    if (text != null&&!text.equals("")){ //串出检测下避免空指针异常
      Toast.makeText(this,text,duration).show();
    }
  }

  public void showToast(int resId, int duration) {
    Toast.makeText(this,resId,duration).show();
  }

  public void relaunchApp(long delayMillis) {
    // A zero or negative delay falls back to 1000 ms, so relaunchApp(0) restarts the app about one
    // second later.
    long delayTime = delayMillis <= 0? 1000 : delayMillis;

    Intent i = getBaseContext().getPackageManager()
            .getLaunchIntentForPackage(getBaseContext().getPackageName());

    PendingIntent pendingIntent;
    //Android 12 及以上需要声明 PendingIntent 可变性
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
      pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }else{
      pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);
    }

    AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    //设置app重启
    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayTime, pendingIntent);

    // 杀掉进程
    System.exit(0);
  }

  public UnityPlayer getUnityPlayer(){
    return mUnityPlayer;
  }

  public String getDefaultLanguage() {
    return DEFAULT_LANGUAGE;
  }

  //以下由子类实现
  abstract protected SdkApiBase initSdkApi();
}
