/*
 * Shows a full-screen poster picked by the intent's "type" extra and wires one submit button whose
 * action depends on that type. onCreate reads the type, chooses the poster URL and button colours,
 * and starts either the ticket-code lookup (type 2) or the binder's info load (type 3). It then
 * downloads the poster with Glide and shows it in a scrollable tiled view or a plain ImageView,
 * depending on the image's height. For type 1, a tap checks the local database for the group, then
 * falls back to a server membership check and possibly a join request. Each request is tracked in
 * a Disposable field that blocks duplicate requests while one is in flight, and onDestroy disposes
 * all three.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi
import com.zero.xbzx.api.tw.TwCodeInfo
import com.zero.xbzx.common.db.DatabaseManager
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultUtils
import com.zero.xbzx.common.stats.StatEventReporter
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.LoadingDialogUtils
import com.zero.xbzx.common.utils.NetworkUtils
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.greendao.gen.StudyGroupDao
import com.zero.xbzx.format.RechargeConfigStore
import com.zero.xbzx.format.StatusBarUtils
import com.zero.xbzx.module.calligraphy.presenter.CalligraphyActivity
import com.zero.xbzx.module.calligraphy.presenter.CalligraphyResultActivity
import com.zero.xbzx.module.group.api.TwApi
import com.zero.xbzx.module.studygroup.presenter2.CalligraphyInfoPresenter
import com.zero.xbzx.module.studygroup.view.OvertakePosterView
import com.zero.xbzx.module.tw.presenter.SignUpActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.isNotNull

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class OvertakePosterActivity : AppBaseActivity<OvertakePosterView, CalligraphyInfoPresenter>() {

    /**
     * Each of these fields is non-null only while its request is running. The method that starts
     * the request returns early when its field is set, and both callbacks reset it to null.
     */
    private var joinGroupDisposable: Disposable? = null
    private var groupInfoDisposable: Disposable? = null
    private var twCodeDisposable: Disposable? = null
    /**
     * Filled by loadTwCode. A tap with type 2 passes it to SignUpActivity only when it is
     * non-null.
     */
    private var twCodeInfo: TwCodeInfo? = null

    private val posterBgUrl = "http://assets.example/official/overtask_poster_bg.png"
    /**
     * A var because onCreate may replace it with contentUrl from the stored config.
     */
    private var contentUrl = "http://assets.example/official/tw_content_android.png"

    private val defaultPosterUrl = "http://assets.example/official/taianshufa.png"

    /**
     * Read once from the intent in onCreate. A value outside 1 to 3 keeps posterBgUrl, leaves the
     * button unstyled, and makes taps do nothing, because neither when block has an else branch.
     */
    var posterType = 1//1:学习小组，2:报名，3:书法
        private set

    override fun getDataBinder(): CalligraphyInfoPresenter {
       return CalligraphyInfoPresenter()
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTranslucent(this)
        StatusBarUtils.setDarkModeForRom(this, true)

        // The default URL is replaced only when the config exists and its contentUrl is non-null;
        // a null contentUrl falls back through the elvis operator.
        val config = RechargeConfigStore.getTwConfig()
        if(isNotNull(config)){
            contentUrl = config?.contentUrl ?: contentUrl
        }

        // A missing extra defaults to type 1.
        posterType = intent.getIntExtra("type", 1)

        var posterUrl = posterBgUrl
        when(posterType){
            1 ->{
                // For type 1 the button is made visible only after the poster downloads
                // successfully, in onResourceReady.
                findViewById<TextView>(R.id.tv_submit).text = "立即报名"
                findViewById<TextView>(R.id.tv_submit).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#f7e290"))
                findViewById<TextView>(R.id.tv_submit).setTextColor(Color.parseColor("#f44b02"))
            }
            2 ->{
                // For type 2 the button's label and visibility are set by loadTwCode's success
                // callback, not here.
                posterUrl = contentUrl
                loadTwCode()
                findViewById<TextView>(R.id.tv_submit).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFDCAD"))
                findViewById<TextView>(R.id.tv_submit).setTextColor(Color.parseColor("#82560C"))
            }
            3 ->{
                // Uses the caller's "url_key" extra, or defaultPosterUrl when that extra is
                // missing.
                posterUrl = intent.getStringExtra("url_key") ?: defaultPosterUrl
                findViewById<TextView>(R.id.tv_submit).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#333333"))
                findViewById<TextView>(R.id.tv_submit).setTextColor(Color.parseColor("#FFFFFF"))
                // The binder is told to expect two completions. The poster callbacks below report
                // one of them through markTaskDone.
                mBinder.setExpectedCount(2)
                mBinder.loadInfo()
            }
        }

        // May be null. It is passed unchanged to the local query and to both server requests used
        // by type 1.
        val groupId = intent.getStringExtra("groupId")

        LoadingDialogUtils.showLoading()
        // Zoom is disabled so the tiled view only displays and scrolls the poster.
        findViewById<SubsamplingScaleImageView>(R.id.subIv).setMinimumScaleType(3)
        findViewById<SubsamplingScaleImageView>(R.id.subIv).setZoomEnabled(false)

        Glide.with(this)
            .download(posterUrl)
            .into(object : SimpleTarget<File>(){
                // Failure still marks the task done, so the binder's completion count does not
                // wait forever on the poster.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    ToastUtils.showToast("加载失败")
                    mBinder.markTaskDone()
                    mBinder.checkAllDone()
                }

                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    if(posterType == 1){
                        findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
                    }
                    // Decoding with inJustDecodeBounds fills only outWidth and outHeight without
                    // allocating pixels. For example, on a 1920-pixel-tall screen, a 3000-pixel
                    // poster goes to the tiled scroll view, while a 1200-pixel poster is fully
                    // decoded into iv_bg.
                    val opts = BitmapFactory.Options()
                    opts.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(resource.absolutePath, opts)

                    // Images at least one screen tall are shown in the scrollable view
                    if(opts.outHeight >= ScreenUtils.getScreenHeight()){
                        findViewById<NestedScrollView>(R.id.scrollView).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_bg).visibility = View.GONE
                        findViewById<SubsamplingScaleImageView>(R.id.subIv).setImage(ImageSource.uri(Uri.fromFile(resource)))
                    }else{
                        findViewById<ImageView>(R.id.iv_bg).visibility = View.VISIBLE
                        findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
                        // A full decode happens only for images shorter than the screen; taller
                        // ones are loaded in tiles by the subsampling view.
                        val bitmap =  BitmapFactory.decodeFile(resource.absolutePath)
                        findViewById<ImageView>(R.id.iv_bg).setBackground(BitmapDrawable(bitmap))
                    }
                    mBinder.markTaskDone()
                    mBinder.checkAllDone()
                }
            })

        findViewById<TextView>(R.id.tv_submit).setOnClickListener{
           // Rapid repeat taps are ignored.
           if(ClickUtils.isFastClick()){
               return@setOnClickListener
           }
           when(posterType){
               1 ->{
                   StatEventReporter.reportEvent(67)
                   // Looks up locally stored groups whose StudyId equals groupId. On a hit, the
                   // first match opens the chat with is_join_group false and no server call is
                   // made.
                   val list = DatabaseManager.getInstance().daoSession.studyGroupDao.queryBuilder()
                           .where(StudyGroupDao.Properties.StudyId.eq(groupId))
                           .build()
                           .list()
                   if(!list.isNullOrEmpty() ){
                       val chatIntent = Intent(applicationContext, StudentGroupChatActivity::class.java)
                       putExtrasToIntent(chatIntent,
                               StudentGroupChatActivity.myWorkGroupsKey to list[0],
                               "is_join_group" to false)
                       startActivity(chatIntent)
                       finish()
                   }else{
                       // When no local row matches, the server decides whether the student is
                       // already a member.
                       checkMembership(groupId)
                   }
               }
               2 ->{
                  // Both branches open SignUpActivity and then finish this screen; only a known
                  // code is passed as "info".
                  if(isNull(twCodeInfo)){
                      startActivity(Intent(applicationContext, SignUpActivity::class.java))
                  }else{
                      val signUpIntent = Intent(applicationContext, SignUpActivity::class.java)
                      putExtrasToIntent(signUpIntent,
                          "info" to twCodeInfo)
                      startActivity(signUpIntent)
                  }
                   finish()
               }
               3 ->{
                   // Uses the view delegate's calligraphyInfo. When it is null the entry screen
                   // opens; otherwise the result screen opens with the info. Unlike the other
                   // types, this branch does not finish the poster screen.
                   if(isNull(mViewDelegate.calligraphyInfo)){
                       startActivity(Intent(applicationContext, CalligraphyActivity::class.java))
                   }else{
                       val resultIntent = Intent(applicationContext, CalligraphyResultActivity::class.java)
                       putExtrasToIntent(resultIntent,
                               "info" to  mViewDelegate.calligraphyInfo)
                       startActivity(resultIntent)
                   }
               }
           }
        }
        findViewById<TitleBarLayout>(R.id.titleView).getLeftIconView().setOnClickListener {
            finish()
        }
    }

    private fun checkMembership(groupId: String?) {
        if(groupInfoDisposable == null){
            // The loading dialog stays up through a following joinGroup call, which dismisses it
            // in its own callbacks.
            LoadingDialogUtils.showLoading()
            groupInfoDisposable = RetrofitHelper.create(TeacherActivityApi::class.java)
                    .myGroupMoreById(groupId)
                    .subscribeOn(Schedulers.io())
                    .flatMap { response -> ResultUtils.processorResult(response) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        groupInfoDisposable = null
                        // A null result skips navigation and only dismisses the loading dialog.
                        val result = response?.result
                        if(result != null){
                            if(!result.isJoin()){
                                // The early return skips dismissLoading here, so the dialog stays
                                // visible while the join request runs.
                                joinGroup(groupId)
                                return@subscribe
                            }else{
                                // Already a member: opens the chat with the server's studyGroup,
                                // marked as not a fresh join.
                                val chatIntent = Intent(applicationContext, StudentGroupChatActivity::class.java)
                                putExtrasToIntent(chatIntent,
                                        StudentGroupChatActivity.myWorkGroupsKey to result.studyGroup,
                                        "is_join_group" to false)
                                startActivity(chatIntent)
                                finish()
                            }
                        }
                        LoadingDialogUtils.dismissLoading()
                    }, {
                        groupInfoDisposable = null
                        LoadingDialogUtils.dismissLoading()
                        // Shows the error's own message when it has one, otherwise a fixed failure
                        // text.
                        if(!TextUtils.isEmpty(it.message)){
                            ToastUtils.showToast(it.message)
                        }else{
                            ToastUtils.showToast("获取小组信息失败")
                        }
                    })
        }
    }

    private fun loadTwCode() {
        // onCreate calls this only for type 2. The guard stops a second request while one is
        // pending.
        if(isNull(twCodeDisposable)){
            twCodeDisposable = RetrofitHelper.create(TwApi::class.java)
                    .codeInfo
                    .subscribeOn(Schedulers.io())
                    .flatMap { respone -> ResultUtils.processorResult(respone) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        twCodeInfo = response.result
                        if(isNull(response.result)){
                            findViewById<TextView>(R.id.tv_submit).text = "立即报名"
                        }else{
                            findViewById<TextView>(R.id.tv_submit).text = "查看我的票券"
                        }
                        findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
                        twCodeDisposable = null
                    }, {
                        twCodeDisposable = null
                        // On error the button's visibility is not changed here. A blank message
                        // from handleRequestError is replaced with a generic failure toast.
                        NetworkUtils.handleRequestError(it, { message, _ ->
                            if(!message.isBlank()){
                                ToastUtils.showToast(message)
                            }else{
                                ToastUtils.showToast("获取数据失败")
                            }
                        })
                    })
        }
    }

    private fun joinGroup(groupId: String?) {
        if(joinGroupDisposable == null){
            // Reached only from checkMembership when the server reports the student has not
            // joined.
            joinGroupDisposable = RetrofitHelper.create(StudentActivityApi::class.java)
                    .studentJoinGroupNew(groupId)
                    .subscribeOn(Schedulers.io())
                    .flatMap { response -> ResultUtils.processorResult(response) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        joinGroupDisposable = null
                        val result = response.result
                        if(result != null && !isNull(result)){
                            // The event tells other screens to refresh their group data before the
                            // chat opens with is_join_group true and this screen finishes.
                            EventBus.getDefault().post(Event("inform_group_update"))
                            val extras = arrayOf(
                                    StudentGroupChatActivity.myWorkGroupsKey to result,
                                    "is_join_group" to true)
                            val myWorkIntent = Intent(applicationContext, StudentGroupChatActivity::class.java)
                            putExtrasToIntent(myWorkIntent, *extras)
                            startActivity(myWorkIntent)
                            finish()
                        }else{
                            // A success response with no group is treated as a failed join.
                            ToastUtils.showToast("参加失败")
                        }
                        LoadingDialogUtils.dismissLoading()
                    }, {
                        joinGroupDisposable = null
                        if(!it.message.isNullOrEmpty()){
                            ToastUtils.showToast(it.message)
                        }else{
                            ToastUtils.showToast("参加失败")
                        }
                        LoadingDialogUtils.dismissLoading()
                    })
        }
    }

    override fun onDestroy() {
        // Disposing pending requests stops their callbacks from touching views or starting
        // activities after this screen is gone.
        joinGroupDisposable?.dispose()
        groupInfoDisposable?.dispose()
        twCodeDisposable?.dispose()
        super.onDestroy()
    }

    override fun getViewDelegateClass(): Class<OvertakePosterView> {
        return OvertakePosterView::class.java
    }
}
