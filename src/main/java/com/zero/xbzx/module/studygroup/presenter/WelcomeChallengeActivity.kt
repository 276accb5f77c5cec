/*
 * Screen for a study challenge. It reads the study id from the launching intent, has the view
 * delegate set up its views, and on each resume asks the presenter to reload the challenge info
 * and the talent list. All clicks go through one handler. That handler either finishes the screen,
 * opens the talent hall, or calls a presenter action chosen by the user status the view reports.
 * The public methods give other code a way to open the picture picker, the homework album, a
 * reward dialog or the timed-study screen from this activity.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.zero.xbzx.AppContext
import com.zero.xbzx.format.AlbumLauncher
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.permission.PermissionHelper
import com.zero.xbzx.common.mvp.permission.PermissionListener
import com.zero.xbzx.format.DialogUtils
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.question.presenter.SelectPicActivity
import com.zero.xbzx.module.studygroup.presenter2.WelcomeChallengePresenter
import com.zero.xbzx.module.studygroup.view.WelcomeChallengeView
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.dipToPx
import com.zero.xbzx.util.putExtrasToIntent
import com.zero.xbzx.util.setTextColorRes
import com.zero.xbzx.util.setTextSizeRes

class WelcomeChallengeActivity : AppBaseActivity<WelcomeChallengeView, WelcomeChallengePresenter>() {

  /**
   * Set once in onCreate. It becomes an empty string when the intent has no "id" extra, so
   * openTimingStudy always has a value to pass on.
   */
  private lateinit var studyId: String

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    studyId = intent.getStringExtra("id") ?: ""
    mViewDelegate.initViews()
  }

  override fun onResume() {
    // This runs on every return to the screen, not only on first show. The data is reloaded after
    // coming back from the talent hall or the timed-study screen.
    mBinder.loadChallengeInfo()
    mBinder.loadSmallTalent()
    super.onResume()
  }

  override fun bindEventListener() {
    // One listener serves all five ids, and handleClick dispatches on the clicked view's id.
    mViewDelegate.setOnClickListeners(View.OnClickListener {
      handleClick(it)
    },
        R.id.btnBack,
        R.id.tvBtnStatusChallenge,
        R.id.tvReceiveRewards,
        R.id.tvRules,
        R.id.tvTalentHall
    )
  }

  private fun handleClick(view: View) {
    when (view.id) {
      R.id.btnBack -> {
        finish()
      }
      R.id.tvTalentHall -> {
        startActivity(Intent(applicationContext, ChallengeTalentHallActivity::class.java))
      }
      // The action depends on the status code from the view delegate. 0 restarts the challenge
      // with the stored avatar and nickname, 2 opens the talent hall just as tvTalentHall does,
      // and any other value ignores the click.
      R.id.tvBtnStatusChallenge -> when (mViewDelegate.getUserStatus()) {
        0 -> mBinder.restartChallenge(UserPrefs.getAvatar(), UserPrefs.getNickname())
        2 -> startActivity(Intent(applicationContext, ChallengeTalentHallActivity::class.java))
        else -> {
        }
      }
      R.id.tvReceiveRewards -> {
        mBinder.receiveAward(UserPrefs.getEducation())
      }
      R.id.tvRules -> showRulesDialog()
      else -> {
      }
    }
  }

  private fun dismissDialog(dialog: Dialog, view: View) {
    dialog!!.dismiss()
  }

  private fun dismissCommDialog(dialog: CommDialog, view: View) {
    dialog!!.dismiss()
  }

  @SuppressLint("SetTextI18n")
  private fun showRulesDialog() {
    val dialog = CommDialog(this).apply {
      // Title and body both embed getFinishDays(), so the rules show the same day count as the
      // view; for example, 21 puts "21" at the start of the title.
      setContentTitle("${mViewDelegate.getFinishDays()}天学霸养成计划规则")
      setPositiveButton("我知道了") { dismissCommDialog(this, it) }
      hideClose()
    }
    dialog.okTv.setBackgroundResource(R.drawable.bg_state_list_blue_right_bottom_6dp)
    dialog.contentTv.typeface = Typeface.DEFAULT_BOLD
    // The rules body is a plain TextView that replaces the dialog's content view.
    val tv = TextView(applicationContext).apply {
      setTextSizeRes(R.dimen.textSize_16)
      text = getString(R.string.rules_challenge_info, mViewDelegate.getFinishDays())
      setTextColorRes(R.color.textColor_primary)
      // -2 is LayoutParams.WRAP_CONTENT for width and height. The margins are 16dp left, 11dp top,
      // 7dp right and 0 bottom, converted to pixels and truncated by toInt().
      layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
        setMargins(dipToPx(this@WelcomeChallengeActivity, 16f).toInt(), dipToPx(this@WelcomeChallengeActivity, 11f).toInt(),
            dipToPx(this@WelcomeChallengeActivity, 7f).toInt(), 0)
      }
      // Adds 5dp of extra space between lines, with a multiplier of 1 so there is no scaling.
      setLineSpacing(dipToPx(this@WelcomeChallengeActivity, 5f).toFloat(), 1f)
    }
    dialog.setContentView(tv)
    dialog.show()
  }

  override fun getViewDelegateClass(): Class<WelcomeChallengeView> = WelcomeChallengeView::class.java

  override fun getDataBinder(): WelcomeChallengePresenter {
    return WelcomeChallengePresenter()
  }

  /**
   * 获取相册权限后，打开相册
   * */
  fun openCameraPicker() {
    val contextAct = AppContext.getInstance().context
    // The picker opens directly only when all three permissions are already granted. Otherwise the
    // request path opens it from onGetPermission once they are granted.
    if (PermissionHelper.hasPermissions(contextAct,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    ) {
      val intent = Intent(AppContext.getInstance().context, SelectPicActivity::class.java).apply {
        // enterType 0 is passed to SelectPicActivity, and both branches use the same value.
        putExtra("enterType", 0)
      }
      startActivity(intent)
    } else {
      // Any exception thrown while requesting permission is printed and swallowed, so in that case
      // the picker does not open.
      try {
        requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？",
            arrayOf(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
            object : PermissionListener {
              override fun onPermissionDenied() {
                Toast.makeText(AppContext.getInstance().context, "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show()
              }

              override fun onGetPermission() {
                val intent = Intent(AppContext.getInstance().context, SelectPicActivity::class.java).apply {
                  putExtra("enterType", 0)
                }
                startActivity(intent)
              }
            })
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  /**
   * 打开相册提问作业辅导（提问入口 1）
   * */
  fun openHomeworkGuide() {
    // 1 is the homework-guide entry number named in the doc comment above.
    AlbumLauncher.openAlbum(this, 1, null)
  }

  /**
   * 领取奖励
   * */
  fun showSuccessDialog(message: String) {
    val view = layoutInflater.inflate(R.layout.receive_suc_dialog, null, false)
    val dialog = DialogUtils.createDialog(this, view, false)
    val tvContent = view.findViewById<TextView>(R.id.tvContent)
    val ivClose = view.findViewById<ImageView>(R.id.ivClose)
    view.findViewById<TextView>(R.id.tvTitle).text = "恭喜你"
    tvContent.text = "【我的】-【提问次卡】"
    // The caller's message goes in the warning line while the title and content text are fixed.
    // The close icon is hidden, which leaves the button to dismiss the dialog.
    view.findViewById<TextView>(R.id.tvWarning).text = message
    ivClose.visibility = View.GONE
    val btnTv = view.findViewById<TextView>(R.id.btnTv)
    btnTv.text = "我知道了"
    btnTv.setOnClickListener { dismissDialog(dialog, it) }
    dialog.show()
  }

  /**
   * 跳转定时学习页面
   * */
  fun openTimingStudy() {
    // The pairs are spread into putExtrasToIntent. is_my_timing is always true here, and id is the
    // studyId read in onCreate, which may be empty.
    val array = arrayOf("id" to studyId, "is_my_timing" to true)
    val intent = Intent(applicationContext, NewTimeStudyActivity::class.java).apply {
      putExtrasToIntent(this, *array)
    }
    startActivity(intent)
  }
}
