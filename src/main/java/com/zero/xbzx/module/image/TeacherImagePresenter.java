/*
 * Runs a teacher's image viewer. init styles the title bar, fills a ViewPager with the image
 * paths, shows the page count in the title and may start a swipe hint. Read mode shows the
 * voice-explanation button, the edit entry and the rotate button; otherwise these are hidden. The
 * record button has three looks, set by resetRecordButton, showRecording and showRecordEnd, and
 * the public recording flag tracks which one is showing. Rotation works as a cycle of absolute
 * angles that each page change resets, and hideGuide clears the hint's shown-once flag in
 * SettingsStore.
 */
package com.zero.xbzx.module.image;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.common.presenter.TeacherImageActivity;
import com.zero.xbzx.module.common.view.adapter.ImagePreviewAdapter;
import com.zero.xbzx.ui.RotateTransformation;
import com.zero.xbzx.ui.ViewPagerFixed;

import java.io.File;
import java.util.List;

public class TeacherImagePresenter extends ActivityPresenter<TeacherImageActivity> {
    private TextView titleView;
    /**
     * Public so callers can read the paths; it is only set in init.
     */
    public List<String> imagePaths;//滑动浏览的图片地址

    private ViewPagerFixed viewPager;//滑动浏览的图片控制容器
    private View recordLayout;
    private View recordIcon;
    private TextView recordText;
    private TextView editText;
    private TextView rotateButton;
    private RelativeLayout guideLayout;
    private ImageView guideIcon;

    private ImagePreviewAdapter adapter;

    private int rotateStep = 0;//旋转动作state
    private float rotateAngle = 90f;

    /**
     * True only while the look set by showRecording is on screen; resetRecordButton and
     * showRecordEnd set it back to false.
     */
    public boolean recording = false;

    /**
     * 显示第几页
     */
    private void updatePageIndex(int currentPageIndex) {
        // Example: index 0 of 3 images shows "1 / 3" in the title bar.
        String index = (currentPageIndex + 1) + " / " + imagePaths.size();
        titleView.setText(index);
    }

    /**
     * 点击指引的提示
     */
    private void onGuideClick(View view) {
        hideGuide();
    }

    /**
     * 左右滑动指引的动画
     */
    private void startGuideAnimation() {
        guideLayout.setVisibility(View.VISIBLE);
        // Raw pixel offsets rather than dp, so the distance the icon travels varies with screen
        // density.
        TranslateAnimation animation = new TranslateAnimation(90, -90, 0, 0);
        animation.setDuration(1600);//设置动画持续时间
        animation.setFillEnabled(true);

        // 99 repeats plus the first run, 1600 ms each, before onAnimationEnd hides the hint.
        animation.setRepeatCount(99); //设置重复次数
        animation.setFillAfter(true);
        //设定一个动画监听器
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                guideLayout.setVisibility(View.GONE);

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                guideLayout.setVisibility(View.VISIBLE);
            }
        });
        guideIcon.setAnimation(animation);
        animation.startNow();
    }

    /**
     * 点击图片浏览的事件，关闭大图的展示，重新回到展现的页面
     */
    private void onItemClick(String url, int position) {
        if(activity!=null && !activity.isDestroyed()){
            activity.finish();
        }
    }

    /**
     * Idle look: normal background, white text and a white-tinted record icon to the left of the
     * text.
     */
    public void resetRecordButton(){
        recordLayout.setBackgroundResource(R.drawable.btn_teacher_record_normal);
        recordText.setText("语音讲解");
        recordText.setTextColor(getContext().getResources().getColor(R.color.white));
        recording = false;

        Drawable drawable= activity.getResources().getDrawable(R.mipmap.icon_image_record);

        drawable.setTint(getContext().getResources().getColor(R.color.white));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
        recordText.setCompoundDrawables(drawable, null, null, null);

    }

    public void rotateImage() {
        // Steps through 90, 180, 270 and 360, then back to 90. Each angle is absolute and is
        // applied to a fresh load of the original image.
        if (rotateStep == 0) {
            rotateAngle = 90f;
            rotateStep = 1;
        } else if (rotateStep == 1) {
            rotateAngle = 180f;
            rotateStep = 2;
        } else if (rotateStep == 2) {
            rotateAngle = 270f;
            rotateStep = 3;
        } else if (rotateStep == 3) {
            rotateAngle = 360f;
            rotateStep = 0;
        }
        // Reads the pager's item so the image on screen is the one rotated.
        final String imagePath = imagePaths.get(viewPager.getCurrentItem());
        Uri uri;
        String schemeStart = "http";
        // A path starting with "http", https included, loads as a URL; any other string is treated
        // as a local file path.
        if(imagePath.startsWith(schemeStart)){
            uri = Uri.parse(imagePath);
        }else{
            uri = Uri.fromFile(new File(imagePath));
        }
        GlideRequest<Drawable> request = GlideHelper.withContext(getContext())
                .load(uri);
        request.transform(new RotateTransformation(rotateAngle));
        // A 10%-size thumbnail is shown while the full rotated image loads.
        request.thumbnail(0.1f).into(adapter.getCurrentPhoto());
    }

    public void hideGuide() {
        // Acts only while the hint is animating and its flag is still set. Clearing the flag stops
        // init from showing the hint again.
        if(guideIcon.getAnimation()!=null && SettingsStore.isGroupSlidePictureGuide()){
            SettingsStore.setGroupSlidePictureGuide(false);
            guideIcon.clearAnimation();
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The page left the screen: the slide hint stops animating (its setting is kept, so it shows
     * again next time).
     */
    public void onStop() {
        if (guideIcon != null && guideIcon.getAnimation() != null) {
            guideIcon.clearAnimation();
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finished look: recording background and end text in blue. The icon keeps whatever tint the
     * last showRecording call gave it.
     */
    public void showRecordEnd(){
        recordLayout.setBackgroundResource(R.drawable.btn_teacher_recording);
        recordText.setText(R.string.image_preview_record_end);
        recording = false;
        recordText.setTextColor(getContext().getResources().getColor(R.color.md_lite_blue));
    }

    /**
     * timeDesc fills the placeholder in the recording string, and the icon is tinted blue to match
     * the text.
     */
    public void showRecording(String timeDesc){
        recordLayout.setBackgroundResource(R.drawable.btn_teacher_recording);
        recordText.setText(getContext().getString(R.string.image_preview_recording,timeDesc));
        recordText.setTextColor(getContext().getResources().getColor(R.color.md_lite_blue));
        recording = true;

        Drawable drawable= activity.getResources().getDrawable(R.mipmap.icon_image_record);

        drawable.setTint(getContext().getResources().getColor(R.color.md_lite_blue));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
        recordText.setCompoundDrawables(drawable, null, null, null);
    }

    public void saveImage(String path,String fileName){
        if(activity!=null){
            // The editor always receives ".png" as the extension.
            activity.openImageEditor(path,fileName,".png");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_teacher_preview;
    }

    public String getCurrentPath(){
        return imagePaths.get(viewPager.getCurrentItem());
    }

    public void hideRotateButton(){
        // Disabled as well as hidden so it takes no clicks. GONE also frees its layout space,
        // unlike the INVISIBLE that init uses.
        rotateButton.setEnabled(false);
        rotateButton.setVisibility(View.GONE);
    }

    public void init(boolean isReadMode,List<String> imagePaths, int currentPosition, AoGroup teacher) {
        View view = findView(R.id.common_title_bar_layout);
        view.setBackgroundColor(Color.BLACK);

        titleView = (TextView) findView(R.id.tv_title);
        titleView.setTextColor(ContextCompat.getColor(titleView.getContext(),R.color.white));

        ImageView rightButton = (ImageView) findView(R.id.iv_right);

        guideIcon = (ImageView) findView(R.id.iv_guide);
        TextView guideText = (TextView) findView(R.id.tv_guide);
        guideLayout = (RelativeLayout) findView(R.id.guideLayout);

        // A local title-bar icon, separate from the rotateButton field, which is bound to a
        // different view further down.
        ImageView rotateButton = (ImageView) findView(R.id.iv_navigate_icon);

        editText = (TextView) findView(R.id.editPicTv);

        rightButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);

        rightButton.setImageResource(R.drawable.pic_save);
        rotateButton.setImageResource(R.drawable.pic_rotation);

        this.imagePaths = imagePaths;
        viewPager = (ViewPagerFixed) findView(R.id.vp_image);
        adapter = new ImagePreviewAdapter();

        // Tapping an image closes the activity.
        adapter.setOnItemClickListener((url, position1) -> onItemClick(url, position1));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageIndex(position);
                rotateStep = 0;
                rotateAngle = 90f;
            }
        });
        adapter.setImagePaths(imagePaths);

        // The label is set explicitly because onPageSelected does not fire when the position is
        // already current.
        viewPager.setCurrentItem(currentPosition);
        updatePageIndex(currentPosition);

        recordLayout = findView(R.id.iv_record_layout);
        recordIcon = findView(R.id.iv_record_icon);
        recordText = (TextView) findView(R.id.tv_record);
        this.rotateButton = (TextView) findView(R.id.iv_rotate);
        // In non-read mode the rotate button is disabled and INVISIBLE, so it keeps its space in
        // the layout.
        if(isReadMode){
            recordLayout.setVisibility(View.VISIBLE);

            editText.setVisibility(View.VISIBLE);
            this.rotateButton.setVisibility(View.VISIBLE);
        }else{
            recordLayout.setVisibility(View.GONE);

            editText.setVisibility(View.GONE);
            this.rotateButton.setEnabled(false);
            this.rotateButton.setVisibility(View.INVISIBLE);
        }


        // Runs after recordText is bound, so the button starts in its idle look with recording
        // false.
        resetRecordButton();

        // The hint appears only with two or more images and while its flag is still set.
        if (SettingsStore.isGroupSlidePictureGuide() && imagePaths.size() >= 2) {
            guideLayout.setOnClickListener(v -> onGuideClick(v));
            startGuideAnimation();
        }
    }

}
