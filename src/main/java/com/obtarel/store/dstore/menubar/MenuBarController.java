/*
 * The store's floating menu bar (LCXSDK.showMenuBar): a button over the game at the chosen edge
 * that opens a row of shortcuts (account centre, customer service, the two agreements). Also keeps
 * the SDK's agreement and customer-service pieces the store screens open.
 */
package com.obtarel.store.dstore.menubar;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obtarel.lcx.sdk.MenuBarPosition;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.domain.interfaces.StoreInterface;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.settings.AccountDialog;

/**
 * One shared instance holds the bar view of the last show. The agreement and customer-service
 * interfaces are static, set by init for every caller, and null until init runs. show always
 * replaces an earlier bar; hide takes it off the screen.
 */
public class MenuBarController {
    private static final String PRIVACY_AGREEMENT = "com.obtarel.lcm.privacy_agreement";
    private static final String USER_AGREEMENT = "com.obtarel.lcm.user_agreement";

    private static final MenuBarController INSTANCE = new MenuBarController();

    /**
     * Both interfaces stay null until init. openWebDialog and the customer-service shortcut check
     * for null before using them.
     */
    private static StoreInterface.AgreementInterface mAgreementInterface;
    private static StoreInterface.CustomerServiceInterface mCustomerServiceInterface;

    /**
     * The bar built by the last show. It is null before the first show and after hide(.., true).
     * After hide(.., false) it is still set but detached.
     */
    private View mMenuView;

    private MenuBarController() {
    }

    public static MenuBarController get() {
        return INSTANCE;
    }

    public static void init(StoreInterface.AgreementInterface agreementInterface,
                            StoreInterface.CustomerServiceInterface customerServiceInterface) {
        mAgreementInterface = agreementInterface;
        mCustomerServiceInterface = customerServiceInterface;
    }

    public static StoreInterface.AgreementInterface getAgreementInterface() {
        return mAgreementInterface;
    }

    /**
     * Opens the agreement an action key names (privacy 0, user 1) through the SDK's agreements.
     */
    public static void openWebDialog(Context context, String actionKey) {
        // Without an interface, or when it reports no agreement, the request is only logged.
        if (mAgreementInterface == null || !mAgreementInterface.agreementAvailable()) {
            StoreLog.e("openWebDialog: no agreement available for " + actionKey);
            return;
        }
        // Privacy maps to 0 and user to 1. Any other key matches neither branch and does nothing,
        // without a log.
        if (PRIVACY_AGREEMENT.equals(actionKey)) {
            mAgreementInterface.showAgreement(context, 0);
        } else if (USER_AGREEMENT.equals(actionKey)) {
            mAgreementInterface.showAgreement(context, 1);
        }
    }

    /**
     * True only when a bar exists and is attached to a parent. A bar taken off with hide(..,
     * false) gives false.
     */
    public boolean isShowing() {
        return mMenuView != null && mMenuView.getParent() != null;
    }

    public void show(final Activity activity, MenuBarPosition position) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            StoreLog.e("Menu bar: no content view to show on.");
            return;
        }
        // The old bar is removed and forgotten before a new one is built. So calling show twice
        // leaves one bar from this controller on screen, not two.
        hide(activity, true);
        final LCXResources res = LCXResources.getInstance(activity);
        // The view is inflated against content so it gets layout params, but with false it is not
        // attached yet; addView below attaches it.
        mMenuView = LayoutInflater.from(activity).inflate(res.getLayoutId("dena_store_menubar"), content, false);
        final View items = mMenuView.findViewById(res.getId("dena_store_menubar_items"));
        // The shortcut row starts collapsed. The main button toggles it between VISIBLE and GONE.
        items.setVisibility(View.GONE);
        mMenuView.findViewById(res.getId("dena_store_menubar_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.setVisibility(items.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // One listener serves all four shortcuts. It collapses the row first, then dispatches on
        // the clicked view's id, which it looks up by name through LCXResources.
        View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.setVisibility(View.GONE);
                int id = v.getId();
                if (id == res.getId("dena_store_menubar_account")) {
                    new AccountDialog(activity).show();
                } else if (id == res.getId("dena_store_menubar_customer_service")) {
                    // Customer service opens only when init supplied the interface and it reports
                    // itself available. Otherwise the click only collapses the row.
                    if (mCustomerServiceInterface != null && mCustomerServiceInterface.customerServiceAvailable()) {
                        mCustomerServiceInterface.showCustomerService(activity);
                    }
                } else if (id == res.getId("dena_store_menubar_privacy_agreement")) {
                    openWebDialog(activity, PRIVACY_AGREEMENT);
                } else if (id == res.getId("dena_store_menubar_user_agreement")) {
                    openWebDialog(activity, USER_AGREEMENT);
                }
            }
        };
        for (String name : new String[]{"dena_store_menubar_account", "dena_store_menubar_customer_service",
                "dena_store_menubar_privacy_agreement", "dena_store_menubar_user_agreement"}) {
            mMenuView.findViewById(res.getId(name)).setOnClickListener(itemClick);
        }
        // The bar is added to the content frame at wrap-content size, and the gravity puts it at
        // the chosen edge. bringToFront then keeps it above the views that were added before it.
        content.addView(mMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravityOf(position)));
        mMenuView.bringToFront();
    }

    /**
     * A null position counts as CENTER_LEFT. CENTER_LEFT, and any value not listed, falls to the
     * default: vertically centred at the start edge. For example, BOTTOM_RIGHT gives BOTTOM | END.
     */
    private static int gravityOf(MenuBarPosition position) {
        if (position == null) position = MenuBarPosition.CENTER_LEFT;
        switch (position) {
            case TOP_LEFT:
                return Gravity.TOP | Gravity.START;
            case BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.START;
            case TOP_RIGHT:
                return Gravity.TOP | Gravity.END;
            case CENTER_RIGHT:
                return Gravity.CENTER_VERTICAL | Gravity.END;
            case BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.END;
            default:
                return Gravity.CENTER_VERTICAL | Gravity.START;
        }
    }

    /**
     * Takes the bar off the screen; with forget, it is dropped and a later show builds a new one.
     */
    public void hide(Activity activity, boolean forget) {
        // The parent check lets hide run when no bar was ever shown, or when the bar is already
        // detached.
        if (mMenuView != null && mMenuView.getParent() != null) {
            ((ViewGroup) mMenuView.getParent()).removeView(mMenuView);
        }
        if (forget) {
            mMenuView = null;
        }
    }
}
