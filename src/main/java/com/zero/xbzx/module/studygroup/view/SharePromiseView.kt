/*
 * Fills a share card with the user's nickname, avatar and a QR image, and opens a share dialog on
 * demand. bindShareView must run before anything reads the views, since it assigns them all.
 * showDialog builds the dialog once and reuses it, and the activity passed on that first call
 * stays the share callback.
 */
package com.zero.xbzx.module.studygroup.view

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zero.xbzx.R
import com.zero.xbzx.common.GlideLoader
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter
import com.zero.xbzx.module.account2.StudentPrefs
import com.zero.xbzx.module.account2.UserPrefs
import com.zero.xbzx.module.money.api.ShareDialog
import com.zero.xbzx.module.studygroup.presenter.SharePromiseActivity

class SharePromiseView : BaseLayoutPresenter(){

   private lateinit var tvUserName: TextView
    lateinit var tvShare: TextView
    private lateinit var ivTeacherAvatar: ImageView
    private lateinit var ivUserAvatar: ImageView
    lateinit var rlShareLayout: RelativeLayout

    /**
     * Created on the first showDialog call and reused after that.
     */
    private  var dialog: ShareDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_share_promise
    }


    fun bindShareView(callbackListener: ShareDialog.ShareCallbackListener?, qrCode: String) {
        ivUserAvatar = findView(R.id.iv_user_avatar)
        rlShareLayout = findView(R.id.rl_share_layout)
        ivTeacherAvatar = findView(R.id.iv_teacher_avatar)
        tvShare = findView(R.id.tv_share)
        tvUserName = findView(R.id.tv_user_name)
        // The button text is changed only when the overtake-share flag is set; otherwise the text
        // from the layout stays.
        if (StudentPrefs.isOvertakeShare()){
            tvShare.setText("邀请好友参与超车计划")
        }
        tvUserName.text = "我是${UserPrefs.getNickname()}";
        // The QR code image is loaded into the view named ivTeacherAvatar.
        GlideLoader.loadUrlIntoView(qrCode,ivTeacherAvatar)
        val avatar = UserPrefs.getAvatar()
        GlideLoader.loadCroppedUrl(avatar, ivUserAvatar)

    }

    fun showDialog(activity:SharePromiseActivity?){
       // On later calls the dialog already exists, so a different activity passed in is not
       // registered as its listener.
       if (dialog==null){
           dialog= ShareDialog(getContext(),true,false)
           dialog!!.setShareCallbackListener(activity)
       }
       dialog!!.show()
    }

}
