/*
 * Runs a full-screen swipe gallery of image paths. init binds the views, gives the paths to a
 * ViewPager adapter, jumps to the requested page and may start a one-time swipe hint. Page changes
 * keep currentPosition and the "n / total" label in step and reset the rotation cycle, so
 * rotateImage starts again at 90 degrees on each new page. Tapping an image closes the activity.
 * The hint's shown-once flag lives in SettingsStore and is picked by the activity's isCorrectWork
 * mode, both when deciding to show the hint and when hideGuide clears it. init must run before the
 * other public methods, as it sets every view field.
 */
package com.zero.xbzx.module.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zero.xbzx.R;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.common.view.adapter.ImagePreviewAdapter;
import com.zero.xbzx.ui.RotateTransformation;

import java.io.File;
import java.util.List;

public class ImagePreviewPresenter extends ActivityPresenter<ImagePreviewActivity> {
    private List<String> imagePaths;//滑动浏览的图片地址

    private ViewPager viewPager;//滑动浏览的图片控制容器
    private TextView editButton;
    private TextView pageIndexView;//显示位置的文字
    private RelativeLayout guideLayout;
    private ImageView guideIcon;
    private TextView guideText;

    private ImagePreviewAdapter adapter;

    private int currentPosition;//当前显示图片在列表中对应的索引位置

    /**
     * Cycles 0 to 3. Each value picks the next angle in rotateImage, and it wraps back to 0 after
     * the 360-degree step.
     */
    private int rotateStep = 0;//旋转动作state
    /**
     * Absolute angle from the unrotated image, not an increment, because each rotation reloads the
     * source image.
     */
    private float rotateAngle = 90f;

    /**
     * 显示第几页
     */
    private void updatePageIndex(int currentPageIndex) {
        // Stored here so getCurrentPosition reflects both swipes and setCurrentPage calls.
        currentPosition = currentPageIndex;
        // Turns the zero-based index into a one-based label, e.g. index 2 of 5 images shows "3 /
        // 5".
        String index = (currentPageIndex + 1) + " / " + imagePaths.size();
        pageIndexView.setText(index);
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
        // Converted to pixels so the slide covers the same physical distance at any screen
        // density; the icon moves from +width to -width.
        int width = ScreenUtils.dpToPxAppContext(20);
        TranslateAnimation animation = new TranslateAnimation(width, -width, 0, 0);
        animation.setDuration(1600);//设置动画持续时间
        animation.setFillEnabled(true);

        // The repeat count is added to the first run, so there are at most 100 passes of 1600 ms
        // before onAnimationEnd hides the layout, unless hideGuide clears it first.
        animation.setRepeatCount(99); //设置重复次数
        // Keeps the icon at its end offset instead of snapping back before the layout is hidden.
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

    public void rotateImage() {
        // Example: three taps give 90, 180 and 270. A fourth gives 360, which shows the original
        // orientation and wraps the step to 0.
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
        // Uses the pager's item rather than currentPosition, so the image actually on screen is
        // the one rotated.
        final String imagePath = imagePaths.get(viewPager.getCurrentItem());
        Uri uri;
        String schemeStart = "http";
        // Any path starting with "http", which includes https, loads as a URL; every other string
        // is treated as a local file path.
        if(imagePath.startsWith(schemeStart)){
            uri = Uri.parse(imagePath);
        }else{
            uri = Uri.fromFile(new File(imagePath));
        }
        GlideRequest<Drawable> request = GlideHelper.withContext(getContext())
                .load(uri);
        request.transform(new RotateTransformation(rotateAngle));
        // Shows a 10%-size version first while the full rotated image loads.
        request.thumbnail(0.1f).into(adapter.getCurrentPhoto());
    }

    public void hideGuide() {
        // The animation check makes this do nothing when the hint was never started or was already
        // cleared, so the setting only changes after the hint has been shown.
        if(activity!=null && guideIcon.getAnimation()!=null){
            if(activity.isCorrectWork){
                // Clearing the flag stops init from showing the hint again in this mode.
                if (SettingsStore.isCorrectGroupSlidePictureGuide()) {
                    SettingsStore.setCorrectGroupSlidePictureGuide(false);
                }
            }else{
                if (SettingsStore.isGroupSlidePictureGuide()) {
                    SettingsStore.setGroupSlidePictureGuide(false);
                }
            }
            guideIcon.clearAnimation();
            guideLayout.setVisibility(View.GONE);
        }
    }

    public void setCurrentPage(int position) {
        updatePageIndex(position);
        // The label is updated directly as well, because ViewPager fires no page-selected callback
        // when the target is already the current item.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Throws if imagePaths is empty, as there is then no item to index.
     */
    public String getCurrentPath(){
        return imagePaths.get(viewPager.getCurrentItem());
    }

    public void init(List<String> imagePaths, int position, boolean editMode) {
        // Assigned first because updatePageIndex and the hint check both read its size.
        this.imagePaths = imagePaths;
        viewPager = (ViewPager) findView(R.id.vp_image);
        pageIndexView = (TextView) findView(R.id.tv_pic_index);
        editButton = (TextView) findView(R.id.editPicTv);
        guideLayout = (RelativeLayout) findView(R.id.guideLayout);
        guideIcon = (ImageView) findView(R.id.iv_guide);
        guideText = (TextView) findView(R.id.tv_guide);
        adapter = new ImagePreviewAdapter();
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

        adapter.setOnItemClickListener((url, position1) -> onItemClick(url, position1));
        viewPager.setCurrentItem(position);
        if (!editMode) {
            editButton.setVisibility(View.GONE);
        }
        // Called explicitly because onPageSelected does not fire when the requested position is
        // already current, e.g. position 0.
        updatePageIndex(position);

        boolean showGuide = false;
        // One-pass block: break exits as soon as the current mode's flag has been checked. With a
        // null activity or fewer than two images the hint stays off.
        do {
            if (activity != null && imagePaths.size() >= 2) {
                if(activity.isCorrectWork){
                    if (SettingsStore.isCorrectGroupSlidePictureGuide()) {
                        guideText.setText("左右滑动可以批改其他作业哦~");
                        showGuide = true;
                    }
                    break;
                }else{
                    if (SettingsStore.isGroupSlidePictureGuide()) {
                        guideText.setText("左右滑动可以查看其它图片");
                        showGuide = true;
                    }
                    break;
                }
            }
        } while (false);
        if (!showGuide) {
            return;
        }
        // Tapping anywhere on the hint dismisses it and clears its flag.
        guideLayout.setOnClickListener(v -> onGuideClick(v));
        startGuideAnimation();
    }

}
