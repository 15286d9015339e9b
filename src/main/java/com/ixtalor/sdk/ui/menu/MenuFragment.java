/*
 * Builds the menu in code. The switch starts from the saved preference, which defaults to shown
 * when nothing is saved. Each toggle is saved first and then applied through the manager's
 * setFloating. Logout goes through the manager's auth object.
 */
package com.ixtalor.sdk.ui.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.Switch;

import com.ixtalor.core.util.ActivityOrientation;
import com.ixtalor.core.util.PreferencesHelper;
import com.ixtalor.sdk.XTApiManager;
import com.ixtalor.sdk.data.db.AccountHelper;

/** The account menu: the nickname, the floating ball's switch and logout. */
public class MenuFragment extends DialogFragment {

    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Switch floating = new Switch(getActivity());
        floating.setText("显示悬浮球");
        floating.setChecked(PreferencesHelper.getDefault()
                .getBoolean(XTApiManager.KEY_FLOATING_WINDOW_STATUS, true));
        floating.setOnCheckedChangeListener((button, isChecked) -> {
            // Saved first, so the stored choice matches the ball's state the next time the menu
            // opens.
            PreferencesHelper.getDefault().put(XTApiManager.KEY_FLOATING_WINDOW_STATUS, isChecked);
            XTApiManager.with(getActivity()).setFloating(isChecked);
        });
        return new AlertDialog.Builder(getActivity())
                .setTitle("个人中心")
                .setMessage("昵称：" + AccountHelper.getDefault().getNickname())
                .setView(floating)
                .setPositiveButton("退出登录",
                        (dialog, which) -> XTApiManager.with(getActivity()).auth().logout())
                .setNegativeButton("关闭", null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityOrientation.fitWidth(getDialog());
    }
}
