/*
 * Shows a grid of scanned media one folder at a time and lets the user toggle items into the
 * shared SelectedImageManager selection. It returns that selection to the caller as a serializable
 * list under "selectItems". onCreate clears the selection, then loadConfig sets the limit and any
 * pre-selected items, permissions are checked, and a scan task runs through ImageTaskManager. Its
 * FolderLoadCallback fills the grid with the first folder and builds the folder popup on the UI
 * thread. Previews put a list in ImageDataHolder and open ImagePreActivity with request code 1,
 * and a RESULT_OK from it finishes this screen with the current selection.
 */
package com.obnolia.imagepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnolia.imagepicker.R;
import com.obnolia.imagepicker.adapter.ImageFoldersAdapter;
import com.obnolia.imagepicker.adapter.ImagePickerAdapter;
import com.obnolia.imagepicker.callback.ImageLoadCallback;
import com.obnolia.imagepicker.core.ImageDataHolder;
import com.obnolia.imagepicker.core.PermissionUtils;
import com.obnolia.imagepicker.manager.ImageTaskManager;
import com.obnolia.imagepicker.manager.PickerConfig;
import com.obnolia.imagepicker.manager.SelectedImageManager;
import com.obnolia.imagepicker.model.ImageFolder;
import com.obnolia.imagepicker.model.ImageItem;
import com.obnolia.imagepicker.scan.ImageScanTask;
import com.obnolia.imagepicker.scan.ImageVideoScanTask;
import com.obnolia.imagepicker.scan.VideoScanTask;
import com.obnolia.imagepicker.view.FolderPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends AppCompatActivity implements ImagePickerAdapter.ItemClickListener, ImageFoldersAdapter.FolderChangeListener {

    /**
     * Also passed to SelectedImageManager.setMaxSelect in loadConfig, and shown in the confirm
     * text and in the limit toast.
     */
    private int maxCount;            // 图片的最大选择数量
    /**
     * Together with useVideo, picks the scan task in loadImages.
     */
    private boolean useCamera;

    private boolean useVideo;

    private TextView previewView;

    private TextView commitView;

    private TextView folderView;

    private TextView titleView;

    private ImageView backView;

    private RecyclerView recyclerView;

    private RelativeLayout bottomLayout;
    private FolderPopupWindow folderPopup;

    /**
     * Set only when the scan callback runs; onFolderChanged indexes it by the popup position.
     */
    private List<ImageFolder> folderList;
    /**
     * Backing list shared with imageAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps reading the same list object.
     */
    private List<ImageItem> imageList;

    private GridLayoutManager gridLayoutManager;

    private String title;

    /**
     * Span count handed to the GridLayoutManager.
     */
    private int columnCount = 4;

    private ImagePickerAdapter imageAdapter;

    /**
     * Asks for camera and storage together under request code 3, which onRequestPermissionsResult
     * matches; if PermissionUtils already reports them granted, the scan starts at once.
     */
    private void checkPermissions() {
        if (!PermissionUtils.hasPermissions(this)) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 3);
        } else {
            loadImages();
        }
    }

    /**
     * The selection is copied into a new ArrayList before clearSelected runs, so the returned
     * extra still holds the items after the shared manager is emptied.
     */
    private void finishWithSelection() {
        ArrayList<ImageItem> selectedItems = new ArrayList<>(SelectedImageManager.getInstance().getSelectedItems());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectItems", selectedItems);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        SelectedImageManager.getInstance().clearSelected();
        finish();
    }

    /**
     * Produces the same result as finishWithSelection; it runs when the preview screen returns
     * RESULT_OK.
     */
    private void finishWithResult() {
        ArrayList<ImageItem> selectedItems = new ArrayList<>(SelectedImageManager.getInstance().getSelectedItems());
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectItems", selectedItems);
        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        SelectedImageManager.getInstance().clearSelected();
        finish();
    }

    /**
     * loadConfig must fill maxCount, the flags and title before checkPermissions can start a scan
     * and before initView reads title. If the scan callback comes from another thread,
     * runOnUiThread posts it, so it runs only after onCreate has finished setupRecyclerView.
     */
    private void initComponents() {
        loadConfig();
        checkPermissions();
        initView();
        setupRecyclerView();
        bindListeners();
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon drops the selection without calling setResult, so the caller gets
                // the default canceled result.
                SelectedImageManager.getInstance().clearSelected();
                finish();
            }
        });

        folderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // folderPopup stays null until the scan callback has run, so taps before then do
                // nothing; the popup's dismiss listener undoes the dimming.
                if (folderPopup != null) {
                    setWindowAlpha(0.7f);
                    folderPopup.showAsDropDown(bottomLayout, 0, 0);
                }
            }
        });

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview();
            }
        });
    }
    private void setupRecyclerView() {
        gridLayoutManager = new GridLayoutManager(this, columnCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        imageList = new ArrayList<>();
        // The cast holds because imageList was just created as an ArrayList.
        imageAdapter = new ImagePickerAdapter(this, (ArrayList<ImageItem>) imageList);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this);
    }
    private void openPreview() {
        ArrayList<ImageItem> selectedItems = new ArrayList<>(SelectedImageManager.getInstance().getSelectedItems());
        // Nothing opens when the selection is empty; otherwise the preview gets only the selected
        // items and starts at index 0.
        if(selectedItems.size()>0){
            ImageDataHolder.getInstance().setImages(selectedItems);

            Intent previewIntent = new Intent(ImagePickerActivity.this, ImagePreActivity.class);
            previewIntent.putExtra("imagePosition",0);

            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(previewIntent, 1);
        }
    }
    private void setWindowAlpha(float f) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = f;
        getWindow().setAttributes(params);
    }

    /**
     * useCamera true with useVideo false gives ImageScanTask, and false with true gives
     * VideoScanTask; both true gives ImageVideoScanTask. The null check catches the both-false
     * case, which also falls back to ImageVideoScanTask.
     */
    private void loadImages() {
        Runnable activeLoader = null;
        if (useCamera && useVideo) {
            activeLoader = new ImageVideoScanTask(this, new FolderLoadCallback());
        }
        if (!useCamera && useVideo) {
            activeLoader = new VideoScanTask(this, new FolderLoadCallback());
        }
        if (useCamera && !useVideo) {
            activeLoader = new ImageScanTask(this, new FolderLoadCallback());
        }
        if (activeLoader == null) {
            activeLoader = new ImageVideoScanTask(this, new FolderLoadCallback());
        }
        ImageTaskManager.getInstance().execute(activeLoader);
    }

    /**
     * A count of 0 disables the commit button. Counts from 1 to maxCount enable it and format
     * count and limit through confirm_msg, for example 2 and 9. A count above maxCount leaves the
     * button as it was.
     */
    private void refreshCommitState() {
        int count = SelectedImageManager.getInstance().getSelectedItems().size();
        previewView.setText(count > 0 ? ("预览" + "(" + count + ")") : "预览");
        if (count == 0) {
            commitView.setEnabled(false);
            commitView.setText(getString(R.string.confirm));
        } else if (count <= maxCount) {
            commitView.setEnabled(true);
            commitView.setText(String.format(this.getString(R.string.confirm_msg), count, maxCount));
        }
    }

    /**
     * Receives the scan result; the work is posted with runOnUiThread because it touches views and
     * the adapter.
     */
    class FolderLoadCallback implements ImageLoadCallback {

        @Override
        public void onFoldersLoaded(List<ImageFolder> folders) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads index 0 with no size check, so at least one folder must be reported;
                    // the first folder is the one shown at start.
                    folderView.setText(folders.get(0).getFolderName());
                    imageList.addAll(folders.get(0).getImageList());
                    imageAdapter.notifyDataSetChanged();
                    // folderList gets its own copy of the folders passed in, and the popup is
                    // built from that copy.
                    folderList = new ArrayList<>(folders);
                    folderPopup = new FolderPopupWindow(ImagePickerActivity.this, folderList);
                    folderPopup.setAnimationStyle(R.style.imageFolderAnimator);
                    folderPopup.getAdapter().setOnImageFolderChangeListener(ImagePickerActivity.this);
                    // Restores the full window opacity that was set to 0.7 when the popup opened.
                    folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setWindowAlpha(1.0f);
                        }
                    });
                    refreshCommitState();
                }
            });
        }
    }

    @Override
    public void onFolderChanged(View view, int position) {
        // position is the index in folderList reported by the popup's adapter.
        ImageFolder folder = folderList.get(position);
        String folderName = folder.getFolderName();
        if (!TextUtils.isEmpty(folderName)) {
            folderView.setText(folderName);
        }
        // Cleared and refilled in place so that imageAdapter, which holds this same list, shows
        // the new folder.
        imageList.clear();
        imageList.addAll(folder.getImageList());
        imageAdapter.notifyDataSetChanged();
        folderPopup.dismiss();
    }

    @Override
    public void onImageSelected(View view, int position) {
        // getImageItem is null-checked; when it returns null, only the commit state is refreshed.
        ImageItem clickedItem = imageAdapter.getImageItem(position);
        if (clickedItem != null) {
            boolean success = SelectedImageManager.getInstance().toggleItem(clickedItem);
            // When toggleItem returns false, the cell is not redrawn and the toast shows maxCount.
            if (success) {
                imageAdapter.notifyItemChanged(position);
            } else {
                Toast.makeText(this, String.format(this.getString(R.string.select_image_max), maxCount), Toast.LENGTH_SHORT).show();
            }
        }
        refreshCommitState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the preview's RESULT_OK under request 1 ends the picker. On any other result the
        // picker stays open, and onResume redraws the grid and the button.
        if(resultCode == RESULT_OK&&requestCode==1){
            finishWithResult();
        }
    }

    @Override
    public void onBackPressed() {
        // The shared selection is not cleared here; onCreate clears it on the next launch.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepicker);
        // Runs before initComponents, so a left-over selection is emptied and loadConfig's
        // pre-selected items are kept.
        SelectedImageManager.getInstance().clearSelected();
        initComponents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from getting the loader or clearing its cache is only printed, so
            // closing the screen goes ahead.
            PickerConfig.getInstance().getImageLoader().clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results come in the order requested: index 0 is camera and index 1 is storage.
        // Both must be granted to scan; otherwise a tip is shown and the screen closes.
        if (requestCode == 3) {
            if (grantResults.length >= 1) {
                boolean cameraAllowed = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean storageAllowed = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (cameraAllowed && storageAllowed) {
                    loadImages();
                } else {
                    Toast.makeText(this, getString(R.string.permission_tip), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws after the preview returns, since ImagePreActivity changes the same
        // SelectedImageManager selection.
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
            refreshCommitState();
        }
    }

    /**
     * The save path value becomes the title, isShowCamera sets useCamera and isEnableOriginal sets
     * useVideo. In select mode 1, any configured items are added to the selection, which is why
     * onCreate clears it before this runs.
     */
    protected void loadConfig() {
        title = PickerConfig.getInstance().getSavePath();
        useCamera = PickerConfig.getInstance().isShowCamera();
        useVideo = PickerConfig.getInstance().isEnableOriginal();
        maxCount = PickerConfig.getInstance().getMaxSelectCount();
        // 设置最大选择数量
        SelectedImageManager.getInstance().setMaxSelect(maxCount);
        if (PickerConfig.getInstance().getSelectMode() == 1) {
            ArrayList<ImageItem> preSelected = PickerConfig.getInstance().getImageItems();
            if (null != preSelected && preSelected.size() > 0) {
                SelectedImageManager.getInstance().addItems(preSelected);
            }
        }
    }

    private void initView() {
        backView = (ImageView) ImagePickerActivity.this.findViewById(R.id.iv_actionBar_back);
        titleView = (TextView) ImagePickerActivity.this.findViewById(R.id.tv_title);
        commitView = (TextView) ImagePickerActivity.this.findViewById(R.id.tv_commit);
        previewView = (TextView) ImagePickerActivity.this.findViewById(R.id.tv_preview);
        recyclerView = (RecyclerView) ImagePickerActivity.this.findViewById(R.id.rv_images);
        folderView = (TextView) ImagePickerActivity.this.findViewById(R.id.tv_folders);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        // An empty title falls back to the image_picker string.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(ImagePickerActivity.this.getString(R.string.image_picker));
        } else {
            titleView.setText(title);
        }
    }

    @Override
    public void onImagePreview(View view, int position) {
        if (imageList != null) {
            // The whole current folder list goes to ImageDataHolder, so the tapped grid position
            // is also the start index in the preview.
            ImageDataHolder.getInstance().setImages(imageList);

            // 创建预览Activity
            Intent previewIntent = new Intent(ImagePickerActivity.this, ImagePreActivity.class);
            previewIntent.putExtra("imagePosition",position);

            startActivityForResult(previewIntent, 1);
        }
    }
}
