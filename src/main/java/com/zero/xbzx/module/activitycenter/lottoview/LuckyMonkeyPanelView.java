/*
 * Drives an eight-slot lottery ring whose highlight steps from slot to slot, speeds up, slows down
 * and lands on a target slot. While the view is attached to a window, a background thread blinks
 * two images every 250 ms; detaching clears the flags that keep both threads looping. startSpin
 * starts a thread that sleeps for getInterruptTime() and posts tick() to the UI thread. After 30
 * steps, tick requests a stop at the given slot, and landing there ends the spin and calls the
 * callback with that slot.
 */
package com.zero.xbzx.module.activitycenter.lottoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zero.xbzx.student.R;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LuckyMonkeyPanelView extends FrameLayout {

    /**
     * Slots in the order the highlight travels, which differs from the item id numbering; see
     * bindViews.
     */
    private final FocusTarget[] items = new FocusTarget[8];
    private final AtomicInteger currentIndex = new AtomicInteger();
    /**
     * Counts ticks across all spins; the delay only starts shrinking once it reaches 8, one full
     * lap.
     */
    private final AtomicInteger tickCount = new AtomicInteger();
    private final AtomicInteger targetIndex = new AtomicInteger();
    private final AtomicInteger stepCount = new AtomicInteger();
    private final AtomicBoolean running = new AtomicBoolean();
    private final AtomicBoolean spinning = new AtomicBoolean();
    private final AtomicBoolean stopRequested = new AtomicBoolean();
    private final AtomicBoolean landing = new AtomicBoolean();
    /**
     * Current pause between ticks in ms, kept between 50 and 150.
     */
    private AtomicInteger delay = new AtomicInteger(150);

    private ImageView frontImage;
    private ImageView backImage;

    private Runnable tickTask;
    private Runnable blinkTask;
    public LottoCallback callBack;

    public interface LottoCallback {
        void onResult(int index);
    }

    public LuckyMonkeyPanelView(@NonNull Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.view_panel, this);
        bindViews();
    }

    /**
     * With tickCount starting at 0, the first 7 ticks wait 150 ms; from then on each tick cuts 10
     * ms, so tick 8 waits 140 and tick 17 reaches the 50 ms floor. After a stop request each tick
     * adds 10 ms, so going from 50 back to 150 takes 10 ticks.
     */
    private long getInterruptTime() {
        tickCount.incrementAndGet();
        if(stopRequested.get()) { //收到停止请求，但还没停在指定位置，递增中断时间
            delay.set(delay.get() + 10);
            if(delay.get() > 150) {
                delay.set(150);
            }
        } else { // 已开始转，递减中断时间，直到50ms为止，然后匀速滚
            if(tickCount.get() / items.length > 0) {
                delay.set(delay.get() - 10);
            }
            if(delay.get() < 50) {
                delay.set(50);
            }
        }
        return delay.get();
    }

    /**
     * 准备一个tick
     */
    private void prepareTick(int current) {
        // An existing task is reused, so the current value captured when the task was built stays
        // in effect until tickTask is cleared.
        if(tickTask == null) {
            tickTask = () -> tick(current);
        }
    }

    /**
     * 准备一个闪动
     */
    private void prepareBlink() {
        if(blinkTask == null) {
            blinkTask = () -> toggleImages();
        }
    }

    /**
     * 转到下一个
     */
    private void tick(int current) {
        int pre = currentIndex.get();
        currentIndex.incrementAndGet();
        if(currentIndex.get() >= items.length) { //余数，相当于循环播放
            currentIndex.set(0);
        }

        items[pre].setFocus(false);
        items[currentIndex.get()].setFocus(true);

        //每走30步请求停在指定位置
        stepCount.incrementAndGet();
        // The panel requests the stop itself after 30 steps, with current as the target; the step
        // counter then restarts.
        if(stepCount.get() == 30) {
            stopAt(current); //停在指定位置
            stepCount.set(0);
        }

        // Landing needs all three conditions: a stop request, the slowest 150 ms delay and the
        // target slot. Until then the highlight keeps circling slowly. spinning is cleared under
        // the same lock the spin thread holds while posting, so no further tick is queued.
        if(stopRequested.get() && delay.get() == 150 && targetIndex.get() == currentIndex.get()) { // 已停到目标序号
            synchronized (this) { spinning.set(false); }
            landing.set(true);
            items[currentIndex.get()].setFocus(false);
            items[current].setFocus(true);
        } else {
            landing.set(false);
            synchronized (this) { tickTask = null; }
        }

        // Runs on the UI thread, because tick is only reached through post().
        if (callBack != null && landing.get()) {
            callBack.onResult(current);
        }

    }

    /**
     * 切换背景图片
     */
    private void toggleImages() {
        if(frontImage == null || backImage == null) {
            return;
        }
        if(frontImage.getVisibility() == VISIBLE) {
            frontImage.setVisibility(GONE);
            backImage.setVisibility(VISIBLE);
        } else {
            frontImage.setVisibility(VISIBLE);
            backImage.setVisibility(GONE);
        }
    }

    /**
     * 绑定子View
     */
    private void bindViews() {
        frontImage = findViewById(R.id.lotto_light_enable_view);
        backImage = findViewById(R.id.lotto_light_transparent_view);

        PanelItemView item1 = findViewById(R.id.item1);
        PanelItemView item2 = findViewById(R.id.item2);
        PanelItemView item3 = findViewById(R.id.item3);
        PanelItemView item4 = findViewById(R.id.item4);
        PanelItemView item5 = findViewById(R.id.item5);
        PanelItemView item6 = findViewById(R.id.item6);
        PanelItemView item7 = findViewById(R.id.item7);
        PanelItemView item8 = findViewById(R.id.item8);

        // The highlight visits the items in the order 4, 1, 2, 3, 5, 8, 7, 6.
        items[0] = item4;
        items[1] = item1;
        items[2] = item2;
        items[3] = item3;
        items[4] = item5;
        items[5] = item8;
        items[6] = item7;
        items[7] = item6;
    }


    /**
     * 开始闪动的循环线程（与转动隔离）
     */
    private void startLoop() {
        running.set(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every 250 ms the thread posts toggleImages, swapping which of the two images is
                // visible; it exits at the first check after stopLoop.
                while (running.get()) {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    prepareBlink();
                    post(blinkTask);
                }
            }
        }).start();
    }

    /**
     * 停止循环线程
     */
    private void stopLoop() {
        running.set(false);
        spinning.set(false);
        stopRequested.set(false);
    }

    /**
     * 刷新项目
     */
    public void refreshItems() {
        for (FocusTarget item : items) {
            if (item instanceof PanelItemView) {
                PanelItemView panelItemView = (PanelItemView) item;
                panelItemView.updateContent();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    /**
     * 开始转动
     */
    public void startSpin(int current) {
        spinning.set(true);
        stopRequested.set(false);
        delay.set(150);

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (spinning.get()) {
                    try {
                        Thread.sleep(getInterruptTime());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // spinning is checked again under the lock tick takes when landing, so no tick
                    // is posted after the spin has ended.
                    synchronized (LuckyMonkeyPanelView.this) {
                        if (!spinning.get()) {
                            break;
                        }
                        prepareTick(current);
                        post(tickTask);
                    }
                }
            }
        }).start();
    }

    /**
     * 停在指定位置
     */
    public void stopAt(int current) {
        // Only records the target and the request; the ring then slows and lands through
        // getInterruptTime and tick.
        targetIndex.set(current);
        stopRequested.set(true);
    }

    public void setLottoCallBack(LottoCallback lottoCallBack) {
        callBack = lottoCallBack;
    }
}
