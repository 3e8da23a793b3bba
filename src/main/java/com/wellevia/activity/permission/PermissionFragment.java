/*
 * Asks for runtime permissions without a view of its own. newInstance packs the request code, the
 * tips and a map from each permission to its explanation into the arguments, and show adds the
 * fragment. The granted, denied and permanently denied lists fill across onCreate and every retry
 * round. finish hands the listener these same list objects, not copies. The listener has to be set
 * before show, because onCreate may report at once when nothing needs asking.
 */
package com.wellevia.activity.permission;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.activity.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 无界面的权限申请 Fragment：先弹提示框（tips[0] 加各权限说明），再发起系统申请；
 * 被拒绝时弹重试框（tips[2]），结果只回调一次，随后移除自身。
 */
public class PermissionFragment extends Fragment {

    private static final String TAG = "PermissionFragment";
    private static final String KEY_REQUEST_CODE = "request_code";
    private static final String KEY_TIPS = "tips";
    private static final String KEY_PERMISSIONS = "permissions";

    /**
     * Shared by the first round and the retry rounds: a permission granted on a retry joins the
     * ones already granted at start.
     */
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();
    private final List<String> permanentlyDenied = new ArrayList<>();
    /**
     * Cleared after the first report; if it is still null when finish runs, the result is dropped.
     */
    private PermissionResultListener listener;
    private String[] tips;

    /**
     * 权限申请结果：已授予、被拒绝、被永久拒绝（不再询问）
     */
    public interface PermissionResultListener {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied);
    }

    public static PermissionFragment newInstance(int requestCode, String[] tips, Map<String, String> permissions) {
        Bundle args = new Bundle();
        args.putInt(KEY_REQUEST_CODE, requestCode);
        args.putStringArray(KEY_TIPS, tips);
        // The LinkedHashMap copy is Serializable and keeps the caller's iteration order, so the
        // explanations appear in the dialog in that order.
        args.putSerializable(KEY_PERMISSIONS, new LinkedHashMap<>(permissions));
        PermissionFragment fragment = new PermissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setPermissionResultListener(PermissionResultListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager fragmentManager) {
        // The commit runs later on the main thread, not inside show; allowing state loss lets it
        // go through even after the activity has saved its state.
        fragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tips = getArguments().getStringArray(KEY_TIPS);
        Map<String, String> permissions = (Map<String, String>) getArguments().getSerializable(KEY_PERMISSIONS);
        // 已授予的权限跳过，只为其余的弹框并申请
        final List<String> pending = new ArrayList<>();
        // For example, with tips {"Needed:"} and {CAMERA: "Take photos", RECORD_AUDIO: ""}, both
        // ungranted, the message becomes "Needed:\nTake photos". RECORD_AUDIO is still requested
        // even though its explanation is empty.
        StringBuilder message = new StringBuilder(tip(0));
        for (Map.Entry<String, String> entry : permissions.entrySet()) {
            // Below API 23, permissions are granted at install time, so every entry counts as
            // granted there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || getActivity().checkSelfPermission(entry.getKey()) == PackageManager.PERMISSION_GRANTED) {
                granted.add(entry.getKey());
            } else {
                pending.add(entry.getKey());
                if (!TextUtils.isEmpty(entry.getValue())) {
                    message.append('\n').append(entry.getValue());
                }
            }
        }
        // Everything is already granted, so the result is reported with no dialog.
        if (pending.isEmpty()) {
            finish();
            return;
        }
        showDialog(message.toString(), "wellevia_permission_perm_confirm", new Runnable() {
            @Override
            public void run() {
                request(pending);
            }
        }, pending);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final List<String> retry = new ArrayList<>();
        // Each answered permission lands in exactly one list: granted, retry when the system would
        // still show a rationale, or otherwise permanently denied. An empty grantResults, as on an
        // interrupted request, sends each permission to retry or permanently denied.
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (shouldShowRequestPermissionRationale(permissions[i])) {
                retry.add(permissions[i]);
            } else {
                permanentlyDenied.add(permissions[i]);
            }
        }
        if (retry.isEmpty()) {
            finish();
            return;
        }
        // The retry dialog shows only tips[2], without the per-permission explanations. Confirming
        // asks again for just the retry batch, whose answer returns here, so rounds repeat until
        // nothing is left to retry or the user cancels.
        showDialog(tip(2), "wellevia_permission_perm_retry", new Runnable() {
            @Override
            public void run() {
                request(retry);
            }
        }, retry);
    }

    private void request(List<String> permissions) {
        requestPermissions(permissions.toArray(new String[0]), getArguments().getInt(KEY_REQUEST_CODE));
    }

    /**
     * 确认后执行 onConfirm；取消时 refused 记为被拒绝并结束
     */
    private void showDialog(String message, String confirmKey, final Runnable onConfirm, final List<String> refused) {
        // The dialog cannot be cancelled, so only its two buttons close it, and each of them leads
        // either to a new request or to finish.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString(getActivity(), confirmKey), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.run();
                    }
                })
                .setNegativeButton(ResourceUtil.getString(getActivity(), "wellevia_permission_perm_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel records the whole batch as denied, not as permanently
                                // denied, even in a retry round.
                                denied.addAll(refused);
                                finish();
                            }
                        })
                .show();
    }

    private String tip(int index) {
        // A missing tips array, a short array or a null entry gives "", so tips of length 2 yields
        // "" for index 2.
        return tips != null && tips.length > index && tips[index] != null ? tips[index] : "";
    }

    private void finish() {
        if (listener != null) {
            listener.onPermissionResult(granted, denied, permanentlyDenied);
            // Clearing the listener makes any later finish call report nothing more.
            listener = null;
        }
        // The fragment removes itself whether or not a listener was set.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
