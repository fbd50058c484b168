/*
 * Provides a base activity that uses horizontal fragment transitions, hides the soft keyboard on
 * press-down, pops fragments on back, and wraps AndPermission requests into two overridable hooks,
 * onPermissionSucceed and onPermissionFail. Runtime requests go through applyPermission, then
 * requestPermission, then AndPermission's granted or denied callbacks. When a denial is permanent,
 * the denied names are kept in a static list shared by every instance, and a dialog sends the user
 * to the settings page. onActivityResult re-checks that list when the settings page returns with
 * request code 2000. Install-package and overlay permissions have their own entry points, because
 * applyPermission throws for them.
 */
package com.ai.widget.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.ai.widget.R;
import com.ai.widget.utils.SoftKeyboardUtils;
import com.ai.widget.utils.SystemAlertWindowPermissionUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * <p>描述：基础activity</p>
 */
public abstract class WidgetBaseActivity extends SupportActivity {
    private static final String TAG = "WidgetBaseActivity";
    /**
     * Request code for the settings page; onActivityResult matches results against this value.
     */
    private static final int REQ_CODE_PERMISSION = 2000;
    /**
     * 跳转到设置页用户没有给予过的权限
     */
    private static final List<String> mSettingReqPermissionList = new ArrayList<>();

    /**
     * Created lazily on the first permanent denial and reused afterwards; onDestroy clears it only
     * when it is still showing.
     */
    private AlertDialog permissionDialog;


    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 设置横向动画
        return new DefaultHorizontalAnimator();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press-down event triggers the keyboard call; every event is still passed on to
        // normal dispatch below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            SoftKeyboardUtils.hideKeyboard(ev, this.getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one, not the
        // one that first created the activity.
        setIntent(intent);
    }

    @Override
    public void onBackPressedSupport() {
        // Pops only while more than one fragment is on the stack, so the root fragment is never
        // popped here; with one entry left, the default back handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            super.onBackPressedSupport();
        }
    }


    /**
     * 申请权限：如果不符合权限组的规范需要重写该方法实现权限申请
     */
    protected void applyPermission(String... permissions) {
        // The two special permissions are rejected up front with a RuntimeException that names the
        // method to call instead, so only ordinary runtime permissions reach requestPermission.
        List<String> permissionList = Arrays.asList(permissions);
        if (permissionList.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            throw new RuntimeException("please call applyInstallPackagesPermission method!");
        }
        if (permissionList.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            throw new RuntimeException("please call applyAlertWindowPermission method!");
        }
        permissionList.remove(Manifest.permission.SYSTEM_ALERT_WINDOW);
        permissionList.remove(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        String[] permissionArr = new String[permissionList.size()];
        permissionList.toArray(permissionArr);
        requestPermission(permissionArr);
    }

    /**
     * Requests the given runtime permissions through AndPermission; the result always arrives
     * through onPermissionSucceed or onPermissionFail, either at once or after the settings round
     * trip.
     */
    private void requestPermission(String... permissions) {
        List<String> list = Arrays.asList(permissions);
        String[] permissionArr = new String[list.size()];
        list.remove(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        list.remove(Manifest.permission.SYSTEM_ALERT_WINDOW);
        AndPermission.with(this)
                .runtime()
                .permission(list.toArray(permissionArr))
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        // The rationale step shows nothing to the user and continues the request
                        // immediately.
                        executor.execute();
                    }
                }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                String[] permissionArr = new String[data.size()];
                // Receives the granted permissions as an array; for example, requesting CAMERA and
                // RECORD_AUDIO with both allowed calls onPermissionSucceed(CAMERA, RECORD_AUDIO).
                onPermissionSucceed(data.toArray(permissionArr));
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // 是否有权限被用户总是拒绝。
                boolean hasPermanentDenied = AndPermission.hasAlwaysDeniedPermission(WidgetBaseActivity.this, data);
                // 当有权限被用户永久拒绝时，提示用户到设置中授予，否则回调失败。
                if (hasPermanentDenied) {
                    // The static list is cleared before it is filled, so it holds only the
                    // permissions denied in the latest request. For example, if CAMERA is denied
                    // with "don't ask again", the list becomes [CAMERA] and is checked again after
                    // the user returns from settings.
                    mSettingReqPermissionList.clear();
                    mSettingReqPermissionList.addAll(data);
                    // The dialog is not cancelable and ignores outside touches, so the only way to
                    // leave it is the settings button.
                    if (null == permissionDialog) {
                        permissionDialog = new AlertDialog.Builder(WidgetBaseActivity.this).setCancelable(false).create();
                        permissionDialog.setCanceledOnTouchOutside(false);
                    }
                    // Message and button are set again on every denial, since the same dialog
                    // instance is reused.
                    permissionDialog.setMessage(getString(R.string.go_setting_title));
                    permissionDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.go_setting_permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the app's settings page with REQ_CODE_PERMISSION; its result
                            // is handled in onActivityResult.
                            AndPermission.with(WidgetBaseActivity.this).runtime().setting().start(REQ_CODE_PERMISSION);
                        }
                    });
                    permissionDialog.show();
                } else {
                    // When no denial is permanent, the denied names go straight to
                    // onPermissionFail and no dialog is shown.
                    String[] permissionArr = new String[data.size()];
                    onPermissionFail(data.toArray(permissionArr));
                }
            }
        }).start();
    }

    protected void onPermissionSucceed(String... permissions) {
    }

    protected void onPermissionFail(String... permissions) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Checks the saved list again instead of trusting resultCode, because the settings
            // page reports no grant result. If every saved permission is now held, the success
            // hook runs; if any is still missing, the fail hook gets the whole list.
            case REQ_CODE_PERMISSION: {
                String[] permissions = new String[mSettingReqPermissionList.size()];
                permissions = mSettingReqPermissionList.toArray(permissions);
                if (AndPermission.hasPermissions(this, permissions)) {
                    onPermissionSucceed(permissions);
                } else {
                    onPermissionFail(permissions);
                }
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and released only if it is showing at the moment of destruction;
        // a hidden dialog keeps its reference.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * 应用安装权限
     */
    protected void applyInstallPackagesPermission(File file) {
        // Asks for permission to install the given package file, again continuing past the
        // rationale with no UI.
        AndPermission.with(this)
                .install()
                .file(file)
                .rationale(new Rationale<File>() {
                    @Override
                    public void showRationale(Context context, File data, RequestExecutor executor) {
                        executor.execute();
                    }
                })
                .onGranted(new Action<File>() {
                    @Override
                    public void onAction(File data) {
                        // Both hooks are called with no arguments here, so an override receives an
                        // empty array for install-package results.
                        onPermissionSucceed();
                    }
                })
                .onDenied(new Action<File>() {
                    @Override
                    public void onAction(File data) {
                        onPermissionFail();
                    }
                })
                .start();
    }


    /**
     * 弹窗权限申请
     */
    protected void applyAlertWindowPermission() {
        // Handing the activity to the utility lets it handle the overlay permission outside the
        // AndPermission runtime flow.
        SystemAlertWindowPermissionUtils.requestSystemAlertWindowPermission(this);
    }
}
