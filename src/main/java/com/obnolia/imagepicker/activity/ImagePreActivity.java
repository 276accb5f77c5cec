/*
 * Pages through the list held by ImageDataHolder, starting at the "imagePosition" extra, and lets
 * the user toggle the shown item in the shared SelectedImageManager. A horizontal thumbnail strip
 * mirrors the selection in the local selectedImages list. Paging highlights the current item in
 * the strip, and tapping a thumbnail pages to that item. setupAll runs initView first and the
 * pager before the thumbnails, because setupViewPager sets images and currentPosition. Commit
 * returns RESULT_OK with an empty intent, and the caller reads the selection from the manager.
 */
package com.obnolia.imagepicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obnolia.imagepicker.R;
import com.obnolia.imagepicker.adapter.ImagePreThumbAdapter;
import com.obnolia.imagepicker.adapter.ImagePreViewAdapter;
import com.obnolia.imagepicker.core.ImageDataHolder;
import com.obnolia.imagepicker.manager.PickerConfig;
import com.obnolia.imagepicker.manager.SelectedImageManager;
import com.obnolia.imagepicker.model.ImageItem;
import com.obnolia.imagepicker.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePreActivity extends AppCompatActivity {

    private TextView commitView;
    private TextView titleView;
    private HackyViewPager viewPager;
    private ImagePreViewAdapter viewAdapter;
    private ImagePreThumbAdapter thumbAdapter;
    private ImageView checkIcon;
    private RecyclerView thumbRecyclerView;
    private LinearLayout selectLayout;
    private List<ImageItem> images;
    private List<ImageItem> selectedImages;
    /**
     * Start index from the intent, used for the first page, the title and the strip highlight;
     * paging does not update it.
     */
    private int currentPosition = 0; // 当前显示的图片
    private void setupAll() {
        initView();
        setupViewPager();
        setupThumbnails();
        showCurrentImage();
        bindListeners();
    }
    /**
     * Runs once after setup; refreshSelectionState copies the manager's existing selection into
     * the strip.
     */
    private void showCurrentImage() {
        updateCheckIcon(images.get(currentPosition));
        updateCommitButton();
        refreshSelectionState();
    }

    private void bindListeners() {
        findViewById(R.id.iv_actionBar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // The title is 1-based: position 0 of 5 items shows 1/5.
                titleView.setText(String.format("%d/%d", (position + 1), images.size()));
                updateCheckIcon(images.get(position));
                ImageItem currentItem = images.get(position);
                if (currentItem != null && thumbAdapter != null) {
                    thumbAdapter.setCurrentImage(currentItem);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode 0, picking an unselected item first empties both the strip list
                // and the manager, so one item stays selected. Tapping the already selected item
                // skips the clear and just toggles it.
                if (PickerConfig.getInstance().getSelectMode() == 0 &&
                        !SelectedImageManager.getInstance().getSelectedItems().contains(images.get(viewPager.getCurrentItem()))) {
                    selectedImages.clear();
                    SelectedImageManager.getInstance().clearSelected();
                }
                boolean canSelect = SelectedImageManager.getInstance().toggleItem(images.get(viewPager.getCurrentItem()));
                // A false result means the manager refused the toggle, and the toast shows its
                // getMaxSelect limit.
                if (canSelect) {
                    ImageItem currentImage = images.get(viewPager.getCurrentItem());
                    updateCheckIcon(currentImage);
                    updateCommitButton();
                    syncSelection(currentImage);
                } else {
                    Toast.makeText(ImagePreActivity.this, String.format(getString(R.string.select_image_max), SelectedImageManager.getInstance().getMaxSelect()), Toast.LENGTH_SHORT).show();
                }
            }
        });


        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries no extras; ImagePickerActivity treats RESULT_OK as the signal
                // to finish with the manager's selection.
                Intent data = new Intent();
                setResult(RESULT_OK,data);
                finish();
            }
        });

        thumbAdapter.setOnItemClickListener(new ImagePreThumbAdapter.ThumbClickListener() {
            @Override
            public void onThumbClick(View view, ImageItem position) {
                thumbAdapter.setCurrentImage(position);
                // Maps the tapped item back to its index in images so the pager can jump to it.
                int index = SelectedImageManager.getInstance().indexOfItem(images, position);
                viewPager.setCurrentItem(index);
            }
        });
    }
    /**
     * Adds the item to the strip list when the manager reports it selected, otherwise removes it,
     * and redraws the whole strip each call.
     */
    private void toggleSelection(ImageItem item){
        if(SelectedImageManager.getInstance().isSelected(item)){
            selectedImages.add(item);
        }else{
            selectedImages.remove(item);
        }
        thumbAdapter.notifyDataSetChanged();
    }
    private void setupViewPager() {
        // The list ImagePickerActivity stored in ImageDataHolder just before starting this screen.
        images = ImageDataHolder.getInstance().getImages();
        currentPosition = getIntent().getIntExtra("imagePosition", 0);
        viewAdapter = new ImagePreViewAdapter(this, images);
        viewPager.setAdapter(viewAdapter);
        viewPager.setCurrentItem(currentPosition);
        titleView.setText(String.format("%d/%d", (currentPosition + 1),images.size()));
    }

    private void setupThumbnails() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbRecyclerView.setLayoutManager(linearLayoutManager);

        // The strip's own list, kept in step with the manager by toggleSelection and
        // syncSelection.
        selectedImages = new ArrayList<>();
        selectedImages.clear();
        thumbAdapter = new ImagePreThumbAdapter(this, selectedImages);
        thumbRecyclerView.setAdapter(thumbAdapter);
        // 滚动到当前选中的位置
        thumbRecyclerView.smoothScrollToPosition(currentPosition);
    }
    private void updateCheckIcon(ImageItem currentItem) {
        if (SelectedImageManager.getInstance().isSelected(currentItem)) {
            checkIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_image_checked));
        } else {
            checkIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_image_check));
        }
    }

    /**
     * Uses the same rule as the picker: 0 disables the button, and 1 up to the limit enables it
     * with the count and limit. Above the limit the button is left unchanged.
     */
    private void updateCommitButton() {
        int maxSelect = SelectedImageManager.getInstance().getMaxSelect();
        int selectedCount = SelectedImageManager.getInstance().getSelectedItems().size();
        if (selectedCount == 0) {
            commitView.setEnabled(false);
            commitView.setText(getString(R.string.confirm));
        } else if (selectedCount <= maxSelect) {
            commitView.setEnabled(true);
            commitView.setText(String.format(getString(R.string.confirm_msg), selectedCount, maxSelect));
        }
    }

    /**
     * Mirrors one toggle into the strip. The item at the pager's current position is added or
     * removed according to its new state, then the strip scrolls to it. After a removal, indexOf
     * returns -1 and no scroll happens.
     */
    private void syncSelection(ImageItem currentItem) {
        boolean isSelected = SelectedImageManager.getInstance().isSelected(currentItem);

        // 获取当前显示图片的位置
        int currentItemPos = viewPager.getCurrentItem();

        // 在 selectedImages 中添加或删除选中的图片
        if (isSelected) {
            selectedImages.add(images.get(currentItemPos));
        } else {
            selectedImages.remove(images.get(currentItemPos));
        }

        // 通知 RecyclerView 更新列表
        thumbAdapter.notifyDataSetChanged();

        // 滚动到当前选中的项
        int thumbPos = selectedImages.indexOf(currentItem);
        if (thumbPos >= 0) {
            thumbRecyclerView.smoothScrollToPosition(thumbPos);
        }
    }
    /**
     * Every item the manager returns is selected, so each toggleSelection call appends it to
     * selectedImages.
     */
    private void refreshSelectionState(){
        for(ImageItem item:SelectedImageManager.getInstance().getSelectedItems()){
            toggleSelection(item);
        }
        // Highlights the start item in the strip.
        ImageItem currentItem = images.get(currentPosition);
        if (currentItem != null && thumbAdapter != null) {
            thumbAdapter.setCurrentImage(currentItem);
        }
    }
    private void initView() {
        titleView = findViewById(R.id.tv_title);
        commitView = findViewById(R.id.tv_commit);
        viewPager = findViewById(R.id.vp_main_preImage);
        selectLayout = findViewById(R.id.ll_pre_select);
        checkIcon = findViewById(R.id.iv_item_check);
        thumbRecyclerView = findViewById(R.id.re_preImage);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_image);
        setupAll();
    }
}
