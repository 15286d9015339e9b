/*
 * Shows and hides the single in-game menu dialog. show sends a user without a valid token to the
 * auth dialog; otherwise it removes any visible fragment with the same tag and then shows the
 * menu. The menu is also dismissed when the activity pauses or is destroyed.
 */
package com.ixtalor.sdk.factory;

import android.app.Activity;
import android.app.Fragment;

import com.ixtalor.core.util.LogUtil;
import com.ixtalor.sdk.XTApiManager;
import com.ixtalor.sdk.data.db.AccountHelper;
import com.ixtalor.sdk.ui.menu.MenuFragment;

public class MenuFactory extends XTApiAbstract {
    // 菜单
    private final MenuFragment menuFragment = new MenuFragment();

    public MenuFactory(Activity activity) {
        super(activity);
    }

    /**
     * 显示菜单弹窗
     */
    public void show() {
        if (!AccountHelper.getDefault().isAuthToken()) {
            XTApiManager.with(getActivity()).auth().showAuthDialog();
        } else {
            try {
                String tag = MenuFragment.class.getSimpleName();
                Fragment fragment = getFragmentManager().findFragmentByTag(tag);
                // Removing a visible copy first prevents two menus under one tag.
                if (fragment != null && fragment.isVisible()) {
                    getFragmentManager().beginTransaction().remove(fragment).commit();
                }

                menuFragment.showDialog(getFragmentManager(), tag);
            } catch (Exception e) {
                LogUtil.e("show menu failure!");
            }
        }
    }

    /**
     * 隐藏菜单弹窗
     */
    public void dismiss() {
        try {
            if (menuFragment.isVisible()) menuFragment.dismiss();
        } catch (Exception e) {
            LogUtil.e("dismiss menu failure!");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dismiss();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dismiss();
    }
}
