/*
 * Renders a loaded work group and handles the viewer's actions. showWork stores the work, the key
 * and the ReadWorkBinder, fills the title and the image list, and on its first success marks the
 * view ready and notifies the listener. toggleLike and the binder callbacks then rely on that
 * stored state. A like is applied to the local work before its request is sent and undone by
 * onLikeFailed. Barrages that were sent successfully are kept in a local list and replayed over
 * the images. Edit mode reveals the answer field and sets needSaveAnswer on any change.
 */
package com.zero.xbzx.module.common.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.GroupImage;
import com.zero.xbzx.api.activity.mode.GroupImagesInfo;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.KeyboardUtils;
import com.zero.xbzx.model.TextHolder;
import com.zero.xbzx.module.common.binder.ReadWorkBinder;
import com.zero.xbzx.module.common.presenter.ReadWorkActivity;
import com.zero.xbzx.module.grouptaskcenter.adapter.WorkImageAdapter;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.widget.BarrageView;

import java.util.ArrayList;
import java.util.List;

/**
 * View of the work viewer: the work's images, a barrage over them, a like and an answer field.
 * The view reports ready once the first images arrive; its buttons act only after that.
 */
public class ReadWorkViewDelegate extends BaseLayoutPresenter {
    /**
     * Set once the answer was changed in edit mode; the screen saves the answers when it closes.
     */
    public boolean needSaveAnswer = false;

    /**
     * Called from onBarrageSent with the text and the work's group id; when null, nobody is told.
     */
    protected OnSendListener onSendListener;

    private GroupImagesInfo work;
    private ReadWorkBinder binder;
    private int workKey;
    /**
     * Set once, by the first non-null showWork, and never reset.
     */
    private boolean viewReady;
    private OnViewReadyListener onViewReadyListener;
    private WorkImageAdapter imageAdapter;
    /**
     * Barrages start shown; toggleBarrage flips this flag.
     */
    private boolean barrageOpen = true;
    /**
     * Filled only by onBarrageSent, so it holds just the barrages sent from this screen.
     */
    private final List<TextHolder> barrages = new ArrayList<>();
    /**
     * Keeps startEdit from attaching a second TextWatcher when it runs again.
     */
    private boolean editing;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_work;
    }

    /**
     * Runs the listener at once when the view is already ready.
     */
    public void setOnViewReadyListener(OnViewReadyListener listener) {
        onViewReadyListener = listener;
        // Covers a listener registered after the images arrived, which would otherwise miss the
        // one-time ready signal sent from showWork.
        if (viewReady && listener != null) {
            listener.onViewReady();
        }
    }

    /**
     * Shows the loaded images; likes and barrages then go through binder.
     */
    public void showWork(GroupImagesInfo info, int workKey, ReadWorkBinder binder) {
        // A null payload is treated as a load failure and leaves work unset, so the view does not
        // become ready.
        if (info == null) {
            showLoadError(null);
            return;
        }
        this.work = info;
        this.workKey = workKey;
        this.binder = binder;
        TextView titleView = findView(R.id.tv_title);
        titleView.setText(info.getNickname());
        List<String> urls = new ArrayList<>();
        if (info.getImages() != null) {
            for (GroupImage image : info.getImages()) {
                // Prefers the original url and falls back to the thumbnail when the original is
                // null or empty; the image is skipped only when that fallback is null too.
                String url = TextUtils.isEmpty(image.getOriginalUrl()) ? image.getThumbUrl() : image.getOriginalUrl();
                if (url != null) {
                    urls.add(url);
                }
            }
        }
        // The adapter and list are set up once, and later calls only replace the data, since
        // editCloudWork can call showWork again on the same view.
        if (imageAdapter == null) {
            // -2: the images carry no review badge here.
            imageAdapter = new WorkImageAdapter(getContext(), 0, -2);
            RecyclerView recyclerView = findView(R.id.rv_images);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(imageAdapter);
        }
        imageAdapter.setDataList(urls);
        TextView emptyView = findView(R.id.tv_empty);
        // tv_empty also shows load errors, so it is hidden again once images exist.
        if (urls.isEmpty()) {
            emptyView.setText("暂无图片");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Refreshes the like icon and count from the newly loaded work.
        updateLike();
        if (!viewReady) {
            viewReady = true;
            if (onViewReadyListener != null) {
                onViewReadyListener.onViewReady();
            }
        }
    }

    public void showLoadError(String message) {
        TextView emptyView = findView(R.id.tv_empty);
        emptyView.setText(TextUtils.isEmpty(message) ? "加载失败，请稍后重试" : message);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void toggleBarrage() {
        barrageOpen = !barrageOpen;
        // The switch is shown as selected while barrages are off.
        findView(R.id.barrage_switch_layout).setSelected(!barrageOpen);
        BarrageView barrageView = findView(R.id.task_barrage_view);
        if (barrageOpen) {
            barrageView.setVisibility(View.VISIBLE);
            playBarrages();
        } else {
            barrageView.stopScroll();
            barrageView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the typed barrage; an empty one is not sent.
     */
    public void send(int workKey, ReadWorkBinder binder) {
        EditText input = findView(R.id.et_content);
        // The text is trimmed, so whitespace-only input counts as empty, and the trimmed text is
        // what gets sent.
        String content = input.getText().toString().trim();
        if (content.isEmpty()) {
            UIToast.show("请输入弹幕内容");
            return;
        }
        binder.sendBarrage(workKey, content);
    }

    public void onBarrageSent(String content) {
        EditText input = findView(R.id.et_content);
        // The input is cleared only after the server accepted the barrage, so a failed send keeps
        // the text in place.
        input.setText("");
        if (getContext() instanceof Activity) {
            KeyboardUtils.hideKeyboard((Activity) getContext());
        }
        TextHolder holder = new TextHolder();
        holder.setValue(content);
        barrages.add(holder);
        // Raises the work's barrage count locally, without reloading the work.
        work.setBarrage(work.getBarrage() + 1);
        if (barrageOpen) {
            // While barrages are switched off the new one is only stored; it plays the next time
            // they are switched on.
            playBarrages();
        }
        if (onSendListener != null) {
            onSendListener.onSend(content, work.getGroupId());
        }
    }

    public void onBarrageFailed(String message) {
        UIToast.show(TextUtils.isEmpty(message) ? "发送失败，请稍后重试" : message);
    }

    /**
     * A like can't be taken back: the api has no call for it.
     */
    public void toggleLike() {
        // work and binder are set only by showWork, so this must not run before the view is ready.
        if (work.isFavour()) {
            UIToast.show("你已经点过赞了");
            return;
        }
        // The like is applied optimistically: the boolean overload marks it and the int overload
        // raises the count before the request goes out, e.g. 5 becomes 6 at once.
        work.setFavour(true);
        work.setFavour(work.getFavour() + 1);
        updateLike();
        binder.like(workKey);
    }

    public void onLikeFailed(String message) {
        // Undoes the optimistic like. Math.max keeps the count from going below 0, e.g. 6 goes
        // back to 5 and 0 stays 0.
        work.setFavour(false);
        work.setFavour(Math.max(0, work.getFavour() - 1));
        updateLike();
        UIToast.show(TextUtils.isEmpty(message) ? "点赞失败！" : message);
    }

    /**
     * Opens the answer field; a read-only work stays closed.
     */
    public void startEdit() {
        // Only a hosting ReadWorkActivity with onlyReadWork set blocks editing; any other context
        // allows it.
        if (getContext() instanceof ReadWorkActivity && ((ReadWorkActivity) getContext()).onlyReadWork) {
            UIToast.show("该试题只能查看");
            return;
        }
        EditText answerView = findView(R.id.editTv);
        if (!editing) {
            editing = true;
            // Any text change, including one made by code, marks the answers as needing a save.
            answerView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    needSaveAnswer = true;
                }
            });
        }
        answerView.setVisibility(View.VISIBLE);
        answerView.requestFocus();
    }

    public void onPageStop() {
        BarrageView barrageView = findView(R.id.task_barrage_view);
        // Stops the barrage animation when the page stops; it plays again only on the next send or
        // switch-on.
        barrageView.stopScroll();
    }

    private void playBarrages() {
        BarrageView barrageView = findView(R.id.task_barrage_view);
        // The barrages cross once, as in the group chat; each send or switching on plays them again.
        barrageView.stopScroll();
        // With looping off, each play runs through the list once.
        barrageView.setLoop(false);
        barrageView.setSentenceList(barrages);
        barrageView.startScroll();
    }

    private void updateLike() {
        ImageView likeView = findView(R.id.likeIv);
        // Both the icon and the count are read from work, so callers change work first and then
        // call this.
        likeView.setImageResource(work.isFavour() ? R.mipmap.student_like_sel : R.mipmap.student_like_nor);
        TextView countView = findView(R.id.tv_like);
        countView.setText(String.valueOf(work.getFavour()));
    }

    public interface OnViewReadyListener {
        void onViewReady();
    }

    /**
     * Told of each barrage sent: its text and the id of the work group it went to.
     */
    public interface OnSendListener {
        void onSend(String sendContent, String beanLessId);
    }
}
