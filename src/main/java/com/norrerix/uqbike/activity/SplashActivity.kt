/*
 * Shows a full-screen launch page that either counts down to the main screen or, on first run,
 * waits for the privacy dialog. A cached splash advert may be shown, and tapping it stops the
 * countdown and opens the advert's target. Every exit path goes through toMainActivity, which
 * starts MainActivity and finishes this page. The countdown is held in countdownDisposable so that
 * the advert click, a restart and onDestroy can all cancel it. When the advert screen returns,
 * onActivityResult sends the user on to the main screen.
 */
package com.norrerix.uqbike.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.norrerix.maintenance.utils.fullScreen
import com.norrerix.uqbike.BuildConfig
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.base.BaseActivity
import com.norrerix.uqbike.bean.Advertising
import com.norrerix.uqbike.dialog.PrivacyDialog
import com.norrerix.uqbike.mvp.model.ImageModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.OnePassLoginModel
import com.yankaibang.plugin.ClickAntiShakeHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_splash.*
import java.util.concurrent.TimeUnit

/**
 * 启动页
 */
class SplashActivity : BaseActivity(), PrivacyDialog.Callback {

    companion object {
        /**
         * Request code for the advert screen; onActivityResult does not check it.
         */
        private const val REQUEST_AD = 1
    }

    /**
     * 倒计时时长（秒）
     */
    private val TIME_DURATION = 3L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 避免从桌面启动程序后，会重新实例化入口类的activity
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && Intent.ACTION_MAIN == intent.action
        ) {
            // A second launcher start while the task already exists just closes this copy, so the
            // existing task is reused.
            finish()
            return
        }
        // 全屏
        fullScreen()
        setContentView(R.layout.activity_splash)
        // 跳过
        text_skip.setOnClickListener(object : View.OnClickListener {
            // Each listener holds its own helper, so repeated taps on the skip button within its
            // check window are dropped.
            val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                toMainActivity()
            }
        })
        text_version.text = BuildConfig.VERSION_NAME
        // 广告
        handleSplashAd()
        getAdDeposit()
        // Before privacy consent the countdown never starts and the skip button is hidden, so only
        // the dialog's callback can leave this page.
        if (Glob.agreePrivacy) {
            startCountdown(TIME_DURATION)
        } else {
            text_skip.visibility = View.INVISIBLE
            lifecycleDialogHelper.show(PrivacyDialog())
        }
    }

    /**
     * Null until the first countdown starts; the value of the running countdown, if any.
     */
    private var countdownDisposable: Disposable? = null

    override fun onDestroy() {
        // Disposing here stops the interval from calling onCountDown after the views are gone.
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * 开始倒计时
     */
    private fun startCountdown(time: Long) {
        // Only one countdown may run; a new call cancels the old one.
        countdownDisposable?.dispose()
        // 每秒发出剩余秒数，到 0 为止
        countdownDisposable = Observable
            .interval(0, 1, TimeUnit.SECONDS)
            .map { time - it }
            .takeUntil { it == 0L }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = this::onCountDown)
    }

    /**
     * 显示倒计时
     */
    private fun onCountDown(time: Long) {
        // With time 3 the interval emits 0, 1, 2, 3, which map to 3, 2, 1, 0; takeUntil lets the
        // final 0 through and then completes.
        text_skip.text = getString(R.string.skip, time)
        // Reaching 0 leaves the page exactly once, since the stream ends after that value.
        if (time == 0L) {
            toMainActivity()
        }
    }

    /**************************************到首页*************************************************/

    private fun toMainActivity() {
        startActivity(MainActivity.createIntent(this))
        finish()
    }

    /**************************************处理广告*************************************************/

    /**
     * 处理广告
     */
    private fun handleSplashAd() {
        // With no cached advert the image keeps no click listener and only the countdown runs.
        val splashAd = ImageModel.splashAd
        if (splashAd != null) {
            // 获取缓存的广告图片信息
            ImageModel.getSplashImageFile(splashAd.imageId)
            // 显示广告
            showAdImage(splashAd)
            // 点击广告
            setAdClickListener(splashAd)
        }
    }

    /**
     * 显示广告图片
     */
    private fun showAdImage(splashAd: Advertising) {
        // 获取广告图片
        val splashImageFile = ImageModel.getSplashImageFile(splashAd.imageId)
        // 显示广告图片
        Glide.with(this)
            .load(splashImageFile)
            .apply(
                RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
            )
            .into(image_splash)
    }

    /**
     * 点击广告
     */
    private fun setAdClickListener(splashAd: Advertising) {
        image_splash.setOnClickListener(object : View.OnClickListener {
            val clickHelper = ClickAntiShakeHelper()
            override fun onClick(v: View) {
                if (!clickHelper.check(v)) {
                    return
                }
                // If the advert yields no intent the tap does nothing and the countdown keeps
                // running.
                splashAd.urlIntent(this@SplashActivity)?.let {
                    // 取消倒计时
                    countdownDisposable?.dispose()
                    // 启动界面
                    startAdIntent(it, splashAd.urlNeedLogin())
                }
            }
        })
    }

    /**
     * 启动广告界面
     */
    private fun startAdIntent(intent: Intent, needLogin: Boolean) {
        // An advert that needs login is handed to the one-pass login flow instead of being opened
        // directly.
        if (needLogin && !Glob.isLogin()) {
            OnePassLoginModel.onePass(intent)
        } else {
            startActivityForResult(intent, REQUEST_AD)
        }
    }

    /**
     * Any returning result, whatever its request or result code, moves on to the main screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 关闭广告界面，跳转到主页
        toMainActivity()
    }

    /**
     * 获取广告押金
     */
    private fun getAdDeposit() {
        // The request's items and errors are both ignored; only the request itself is made.
        LocationModel.requestLocation()
            .subscribeBy(onError = {}, onNext = {})
    }

    /**************************************确认隐私*************************************************/

    override fun onPrivacyResult(agree: Boolean) {
        // Agreeing is stored in Glob and skips the countdown entirely; refusing closes the page.
        if (agree) {
            Glob.agreePrivacy = true
            toMainActivity()
        } else {
            finish()
        }
    }

}
