package com.zero.xbzx.common.mvp.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.mvp.permission.PermissionRequestCallback;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Activity whose content view comes from a view delegate of type T, built by reflection from
 * getViewDelegateClass(). Also asks for runtime permissions on behalf of its screens.
 */
public abstract class PresenterActivity<T extends ViewLifecycle> extends AppCompatActivity
        implements PermissionRequestCallback {

    /**
     * Request code of every requestPermission call; results with other codes are left alone.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x5E1;

    protected T mViewDelegate;

    /**
     * Listener of the request in flight; a new request replaces it.
     */
    private PermissionListener permissionListener;

    /**
     * getViewDelegateClass() runs during construction, before subclass fields are set, so it must
     * not read them. If it returns null, there is no delegate and no content view is set here.
     */
    public PresenterActivity() {
        mViewDelegate = createViewDelegate();
    }

    private T createViewDelegate() {
        try {
            Class<T> delegateClass = getViewDelegateClass();
            if (delegateClass == null) {
                return null;
            }
            Constructor<T> constructor = delegateClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("create view delegate error!", e);
        }
    }

    protected abstract Class<T> getViewDelegateClass();

    /**
     * Called once the delegate's view is the content view; subclasses attach their listeners here.
     */
    protected void bindEventListener() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mViewDelegate != null) {
            mViewDelegate.attachContext(this);
            setContentView(mViewDelegate.createView(getLayoutInflater()));
        }
        bindEventListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mViewDelegate != null) {
            mViewDelegate.destroy();
        }
    }

    /**
     * Whether every one of the permissions is granted already.
     */
    public boolean checkPermission(String... permissions) {
        return PermissionHelper.hasPermissions(this, permissions);
    }

    /**
     * Calls listener.onGetPermission() at once when every permission is already granted. Otherwise
     * the rationale is shown first, and the listener hears the outcome of the system dialog. A
     * rationale that is cancelled requests nothing and calls nothing.
     */
    public void requestPermission(String rationale, String[] permissions, PermissionListener listener) {
        if (PermissionHelper.hasPermissions(this, permissions)) {
            if (listener != null) {
                listener.onGetPermission();
            }
            return;
        }
        permissionListener = listener;
        PermissionHelper.requestWithRationale(this, rationale, REQUEST_CODE_PERMISSION, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        // An interrupted request comes back empty and counts as denied.
        if (grantResults.length == 0) {
            notifyPermissionDenied();
            return;
        }
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionAllGranted() {
        PermissionListener listener = permissionListener;
        permissionListener = null;
        if (listener != null) {
            listener.onGetPermission();
        }
    }

    /**
     * Only some of the permissions were granted, which is not enough for the caller.
     */
    @Override
    public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
        notifyPermissionDenied();
    }

    /**
     * A permission denied with "don't ask again" can only be turned on in the app settings, so
     * the settings dialog is offered for it.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
        notifyPermissionDenied();
        PermissionHelper.showSettingsDialog(this, "权限被拒绝，可在应用设置中开启",
                android.R.string.ok, android.R.string.cancel, null, deniedPermissions);
    }

    private void notifyPermissionDenied() {
        PermissionListener listener = permissionListener;
        permissionListener = null;
        if (listener != null) {
            listener.onPermissionDenied();
        }
    }
}
