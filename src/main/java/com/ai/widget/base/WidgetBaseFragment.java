/*
 * Gives nested Fragmentation fragments two things: a way to start new fragments from an outer
 * fragment, and the same AndPermission flow as the base activity. topStart walks up the parent
 * chain and starts the target from the outermost WidgetBaseFragment it reaches. topStartForResult
 * looks at most two levels up. Runtime requests go from applyPermission to requestPermission. On a
 * permanent denial the denied names are stored in a static list shared by every instance, and the
 * settings page opens directly without a dialog. onActivityResult re-checks that list and calls
 * onPermissionSucceed or onPermissionFail.
 */
package com.ai.widget.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ai.widget.utils.SystemAlertWindowPermissionUtils;
import com.ai.widget.view.WidgetBarFragment;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class WidgetBaseFragment extends SupportFragment {

    private static final String TAG = WidgetBarFragment.class.getSimpleName();
    /**
     * Public so that other code can recognize the settings-page request code; it is the same value
     * the activity uses.
     */
    public static final int REQ_CODE_PERMISSION = 2000;
    /**
     * 跳转到设置页用户没有给予过的权限
     */
    private static final List<String> mSettingReqPermissionList = new ArrayList<>();


    /**
     * Starts with launch mode 0, the standard one.
     */
    public void topStart(SupportFragment targetFragment) {
        // Uses launch mode 0 by default.
        topStart(targetFragment, 0);
    }

    /**
     * Starts the target fragment from the highest host it can reach, so nested child fragments do
     * not open pages inside their own container.
     */
    public void topStart(SupportFragment targetFragment, int launchMode) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            // If the grandparent is a WidgetBaseFragment, the call recurses there, climbing two
            // levels per step. For example, with D inside C inside B inside A: D calls B.topStart,
            // and since A has no parent, A.start runs.
            if (parentFragment.getParentFragment() != null && parentFragment.getParentFragment() instanceof WidgetBaseFragment) {
                ((WidgetBaseFragment) parentFragment.getParentFragment()).topStart(targetFragment, launchMode);
            } else if (parentFragment instanceof WidgetBaseFragment) {
                ((WidgetBaseFragment) parentFragment).start(targetFragment, launchMode);
            } else {
                start(targetFragment, launchMode);
            }
        } else {
            start(targetFragment, launchMode);
        }
    }

    /**
     * Unlike topStart, this does not recurse: it starts from the grandparent if that is a
     * SupportFragment, otherwise from the parent, otherwise from this fragment. The startForResult
     * call is made on that chosen fragment.
     */
    public void topStartForResult(SupportFragment targetFragment, int requestCode) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            if (parentFragment.getParentFragment() != null && parentFragment.getParentFragment() instanceof SupportFragment) {
                ((SupportFragment) parentFragment.getParentFragment()).startForResult(targetFragment, requestCode);
            } else if (parentFragment instanceof SupportFragment) {
                ((SupportFragment) parentFragment).startForResult(targetFragment, requestCode);
            } else {
                startForResult(targetFragment, requestCode);
            }
        } else {
            startForResult(targetFragment, requestCode);
        }
    }


    /**
     * 申请权限
     */
    public final void applyPermission(String... permissions) {
        // Final, so subclasses cannot change it. Requests for install-package or overlay
        // permission throw a RuntimeException pointing to the dedicated methods.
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
     * 权限申请
     */
    private void requestPermission(String... permissions) {
        // Runs the AndPermission runtime request. Results arrive through the two hooks directly,
        // or after the user comes back from the settings page.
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
                        // Cancels the pending request at the rationale step instead of continuing
                        // it, unlike the base activity, which calls execute here.
                        executor.cancel();
                    }
                }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                String[] permissionArr = new String[data.size()];
                // Passes the granted permission names to the success hook as an array.
                onPermissionSucceed(data.toArray(permissionArr));
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // 是否有权限被用户总是拒绝。
                boolean hasPermanentDenied = AndPermission.hasAlwaysDeniedPermission(getContext(), data);
                // 当有权限被用户永久拒绝时，跳转到设置中授予，否则回调失败。
                if (hasPermanentDenied) {
                    // The static list is replaced, not appended to, so it reflects only the latest
                    // permanent denial, and it is shared with every other instance of this class.
                    mSettingReqPermissionList.clear();
                    mSettingReqPermissionList.addAll(data);
                    // Skips any explanatory dialog and opens the settings page with request code
                    // 2000 at once.
                    AndPermission.with(WidgetBaseFragment.this).runtime().setting().start(REQ_CODE_PERMISSION);
                } else {
                    // When no denial is permanent, the denied names go to the fail hook and no
                    // settings page is opened.
                    String[] strings = data.toArray(new String[data.size()]);
                    onPermissionFail(strings);
                }
            }
        }).start();
    }


    /**
     * Handles the return from the settings page opened in requestPermission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_PERMISSION: {
                String[] permissions = new String[mSettingReqPermissionList.size()];
                permissions = mSettingReqPermissionList.toArray(permissions);
                // Grant status is read again from the system rather than from resultCode. If every
                // saved permission is now held, the success hook runs; if any is still missing,
                // the fail hook receives the full saved list.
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

    /**
     * 申请权限成功
     */
    protected void onPermissionSucceed(String... permissions) {
    }

    /**
     * 申请权限失败
     */
    protected void onPermissionFail(String... permissions) {
    }

    /**
     * 应用安装权限
     */
    protected void applyInstallPackagesPermission(File file) {
        // Requests permission to install the given file, and its rationale step continues the
        // request without showing anything.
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
                        // The install result is reported with no permission names, so an override
                        // sees an empty varargs array.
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
        // Passes the host activity, not the fragment, to the overlay-permission utility.
        SystemAlertWindowPermissionUtils.requestSystemAlertWindowPermission(getActivity());
    }


}
