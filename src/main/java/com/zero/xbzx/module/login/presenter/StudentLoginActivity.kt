/*
 * Hosts the whole student login flow in one activity, tracking its fragments in fragmentStack and
 * setting the title bar's left icon, left title and right title to suit the top fragment. onCreate
 * puts the login fragment at the base of the stack; once storage permission is available, it
 * resolves the promotion channel from settings or from a JSON file in the app directory. The
 * base-class hooks onRestoreData, onInitData and onInitView show the code-login, phone-binding and
 * password-setting fragments, creating each one only once. Back presses and title clicks go
 * through onBackAction, which pops the stack, finishes at the base or hands off to the bind or
 * password fragment.
 */
package com.zero.xbzx.module.login.presenter

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.common.stats.EventTracker
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity
import com.zero.xbzx.module.account2.SettingsStore
import com.zero.xbzx.module.PictureDirs
import com.zero.xbzx.student.MainApplication
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils
import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.util.isNotNull
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 登录页:【登录、注册、绑定手机号、设置密码】等
 *
 */
class StudentLoginActivity : LoginActivity(), View.OnClickListener, CoroutineScope by GlobalScope {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        titleView = findViewById<TitleBarLayout>(R.id.title_layout).apply {
            leftIconView.visibility = View.GONE
        }
        // The login fragment is recorded as newLoginFragment and as the first fragmentStack entry,
        // which onBackAction treats as the base of the stack.
        supportFragmentManager.beginTransaction().apply {
            val fragment = LoginFragment()
            newLoginFragment = fragment
            add(R.id.fragment_login, fragment)
            commit()
            fragmentStack.add(fragment)
        }
        titleView.rightTitleView.setOnClickListener(this@StudentLoginActivity)

        setStatusBarStyle(false, 0)
        titleView.rightTitleView.visibility = View.GONE
        // The channel lookup touches external storage, so it runs only once read and write
        // permission is held; a denial just shows a toast and the channel stays unresolved.
        val hasPermission = checkPermission(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (hasPermission) {
            getPopularizeChannel()
        } else {
            requestPermission(
                "需要申请开通系统文件读写权限",
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                object : PermissionListener {
                    override fun onGetPermission() {
                        getPopularizeChannel()
                    }

                    override fun onPermissionDenied() {
                        ToastUtils.showPlainToast("需要开通文件读写权限，请到设置中打开权限！")
                    }
                })
        }
    }

    /**
     * 获取推广渠道
     */
    private fun getPopularizeChannel() {
        launch {

            // GlobalScope has no dispatcher of its own, so this work runs on Dispatchers.Default
            // rather than the main thread; nothing awaits its result.
            async {
                val version = SettingsStore.getPopularizeChannel()
                // A stored value in [1000, 2000) is used as is. For example, 1500 becomes
                // channelVersion with no file access, while a stored 7 falls through to the file
                // lookup.
                if (isInRequestCodeRange(version)) {
                    MainApplication.channelVersion = version
                } else {
                    PictureDirs.createXbzxDir()
                    val file = File(
                        PictureDirs.getXbzxDir() +
                                File.separator + ".popularize_channel.json"
                    )
                    if (file.exists()) {
                        val jsonStr = FileUtils.readStringFromFile(file)
                        if (!jsonStr.isNullOrBlank()) {
                            val map: Map<String, Int> = GsonCreator.getGson().fromJson(
                                jsonStr,
                                object : TypeToken<Map<String, Int>>() {
                                }.type
                            )
                            // An empty map or a missing popularizeChannel key leaves the channel
                            // unset, and the return below still skips writing the default.
                            if (!map.isEmpty()) {
                                val channel = map["popularizeChannel"]
                                if (channel.isNotNull()) {
                                    MainApplication.channelVersion = channel!!
                                    SettingsStore.setPopularizeChannel(channel)
                                }
                            }
                            return@async
                        }
                    }
                    /** 文件中不存在，默认存储渠道 7 */
                    SettingsStore.setPopularizeChannel(7)
                    // This point is reached when the file is missing or blank; the default map is
                    // written with append off, replacing any existing content.
                    val map = mapOf("popularizeChannel" to 7)
                    val jsonStr = GsonCreator.getGson().toJson(map)
                    FileUtils.writeFile(jsonStr, file, false)
                }
            }

        }
    }

    /**
     * 是否在 [1000, 2000) 范围内
     * @param requestCode 待检查的值
     * @return 是否在范围内
     */
    private fun isInRequestCodeRange(requestCode: Int): Boolean = requestCode in 1000 until 2000

    /**
     * cancel() throws on a scope whose context has no Job, so it is called only when one is
     * present.
     */
    override fun onDestroy() {
        if (coroutineContext[Job].isNotNull()) {
            cancel()
        }
        super.onDestroy()
    }

    /**
     * This is assigned in onCreate, so every title change in the methods below must run after
     * onCreate.
     */
    private lateinit var titleView: TitleBarLayout

    /**
     * Shows the code-login fragment, reusing an existing instance and otherwise passing the saved
     * bundle as its arguments; only the back icon stays visible.
     */
    override fun onRestoreData(savedInstanceState: Bundle?) {
        if (loginCodeFragment == null) {
            loginCodeFragment = StudentLoginCodeFragment().apply {
                arguments = savedInstanceState
            }
        }
        showFragment(loginCodeFragment)
        titleView.leftIconView.visibility = View.VISIBLE
        titleView.leftTitleView.visibility = View.GONE
        titleView.rightTitleView.visibility = View.GONE
    }

    /**
     * Shows the phone-binding fragment, created once with the saved bundle as its arguments; the
     * back icon is hidden and the right title is shown.
     */
    override fun onInitData(savedInstanceState: Bundle?) {
        if (bindPhoneFragment == null) {
            bindPhoneFragment = StudentBindPhoneFragment().apply {
                arguments = savedInstanceState
            }
        }
        showFragment(bindPhoneFragment)
        titleView.leftIconView.visibility = View.GONE
        titleView.leftTitleView.visibility = View.GONE
        titleView.rightTitleView.visibility = View.VISIBLE
    }

    /**
     * Shows the password-setting fragment, created once like the others; the right title's
     * visibility is left as it was.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        if (createPasswordFragment == null) {
            createPasswordFragment = SettingPasswordFragment().apply {
                arguments = savedInstanceState
            }
        }
        showFragment(createPasswordFragment)
        titleView.leftIconView.visibility = View.GONE
        titleView.leftTitleView.visibility = View.GONE
    }


    /**
     * With only the login fragment left, update-password mode falls back to phone login and any
     * other mode finishes the activity. With more fragments, the top one is removed. For example,
     * the stack [login, code] drops the code fragment, shows the left title and pops the back
     * stack.
     */
    override fun onBackAction() {
        if (fragmentStack.size == 1) {
            if (newLoginFragment.isUpdatePwdMode()) {
                newLoginFragment.switchToPhoneLogin()
                titleView.leftIconView.visibility = View.GONE
                titleView.leftTitleView.visibility = View.VISIBLE
            } else {
                finish()
            }
        } else if (fragmentStack.size > 0) {
            val fragment = fragmentStack.removeAt(fragmentStack.size - 1)
            if (fragment === loginCodeFragment) {
                loginCodeFragment = null
                titleView.leftIconView.visibility = View.GONE
                if (fragmentStack.size > 0) {
                    val fragment1 = fragmentStack[fragmentStack.size - 1]
                    if (fragment1 === bindPhoneFragment) {
                        titleView.rightTitleView.visibility = View.GONE
                    } else if (fragment1 === newLoginFragment) {
                        titleView.leftTitleView.visibility = View.VISIBLE
                    }
                }
            } else if (fragment === bindPhoneFragment) {
                // The bind fragment is already gone from fragmentStack; completion navigates away
                // instead of popping the fragment manager.
                bindPhoneFragment.onBindCompleted()
                return
            } else if (fragment === createPasswordFragment) {
                createPasswordFragment.finishPage()
                return
            }
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Title bar state for the first display: only the back icon is visible.
     */
    override fun onFirstShow() {
        titleView.leftIconView.visibility = View.VISIBLE
        titleView.leftTitleView.visibility = View.GONE
        titleView.rightTitleView.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close_login -> {
                onBackAction()
            }
            R.id.tv_register -> {
                // This reads the top of fragmentStack without a size check, so it relies on the
                // base login fragment always being present.
                val fragment = fragmentStack[fragmentStack.size - 1]
                if (fragment === bindPhoneFragment) {
                    onBackAction()
                } else {
                    EventTracker.logEvent("loginTouristInto")
                    startActivity(Intent(this, NewStudentMainActivity::class.java))
                    finish()
                }
            }
            R.id.tv_goto_password -> {
                val fragment = fragmentStack[fragmentStack.size - 1]
                if (fragment === newLoginFragment) {
                    // Each tap toggles the login fragment's mode according to isPhoneLoginMode and
                    // relabels the right title to match.
                    if (newLoginFragment.isPhoneLoginMode()) {
                        newLoginFragment.switchToPhoneLogin()
                        titleView.rightTitleView.text = "手机验证码登录"
                    } else {
                        newLoginFragment.switchToPasswordLogin()
                        titleView.rightTitleView.text = "密码登录"
                    }
                } else if (fragment === createPasswordFragment) {
                    createPasswordFragment.skipSettingAndFinish()
                } else if (fragment === bindPhoneFragment) {
                    onBackAction()
                }
            }
        }
    }

}
