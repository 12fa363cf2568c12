/*
 * Shows an account settings dialog. It fetches the user's account data as JSON, parses it into an
 * AccountResult held in mEntity, and fills an ID row and a grid of setting items from it. Tapping
 * a grid item dispatches on the item's code to a sub-dialog or action. Set and bind dialogs hand
 * back a fresh AccountResult through a FunctionCallback, which replaces mEntity and refreshes the
 * adapter. mEntity and mAdapter stay null until the fetch succeeds. Repeated title taps drive a
 * Timer-based counter that can open a debug tool, and that timer stops when the dialog stops.
 */
package com.obtarel.store.dstore.auth.settings;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.common.utils.DeviceUtil;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.lcx.sdk.common.utils.ToastUtils;
import com.obtarel.store.common.event.StoreEventLogger;
import com.obtarel.store.common.event.StoreLogEvent;
import com.obtarel.store.common.utils.CsUtils;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.DenaAuthProvider;
import com.obtarel.store.dstore.auth.model.AccountResult;
import com.obtarel.store.dstore.auth.settings.bind.BindThirdPartyAccountDialog;
import com.obtarel.store.dstore.auth.settings.email.BindEmailDialog;
import com.obtarel.store.dstore.auth.settings.email.ModifyEmailDialog;
import com.obtarel.store.dstore.auth.settings.inherit.AccountInheritUtils;
import com.obtarel.store.dstore.auth.settings.logout.LogoutDialog;
import com.obtarel.store.dstore.auth.settings.logout.LogoutUtils;
import com.obtarel.store.dstore.auth.settings.mobile.BindMobileDialog;
import com.obtarel.store.dstore.auth.settings.mobile.ModifyMobileDialog;
import com.obtarel.store.dstore.auth.settings.password.ModifyPasswordDialog;
import com.obtarel.store.dstore.auth.settings.password.SetPasswordDialog;
import com.obtarel.store.dstore.auth.utils.AccountUtils;
import com.obtarel.store.dstore.auth.utils.AuthUtils;
import com.obtarel.store.dstore.auth.utils.ClickUtils;
import com.obtarel.store.dstore.menubar.MenuBarController;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AccountDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

  /**
   * Tap threshold for the debug tool; the tick compares it against the taps counted since the
   * previous tick plus one.
   */
  private final int MAX_TRIGGER_TIMES = 5;
  private final Activity mActivity;
  private LinearLayout mContainer;
  private ImageView mCloseIv;
  private ImageView mDenaIdIv;
  private TextView mDenaIdTextTv;
  private TextView mDenaIdTv;
  private ImageView mCopyIv;
  private GridView mGridView;
  private FrameLayout mGridParent;
  private RelativeLayout mIdLayout;
  private AccountResult mEntity;
  private AccountAdapter mAdapter;
  private TextView mTitleTv;
  private Timer mTimer;
  /**
   * Title taps counted since the last timer tick. It is read and written only on the UI thread: in
   * onClick and in the runnable posted by the tick.
   */
  private int mClickTimes;

  public AccountDialog(Activity activity) {
    super(activity, LCXResources.getInstance(activity).getStyleId("LCMBaseTransparentDialog"));
    mActivity = activity;

    // initView also starts the user-info request, so the request goes out before listeners and
    // skin are applied.
    initView();
    initListener();
    applySkin();
  }

  private void initView() {
    LCXResources mResource = LCXResources.getInstance(mActivity);
    setContentView(mResource.getLayoutId("dena_store_account_dialog"));
    mContainer = findViewById(mResource.getId("dena_store_account_container"));
    mIdLayout = findViewById(mResource.getId("dena_store_account_layout_id"));
    mGridParent = findViewById(mResource.getId("dena_store_account_grid_parent"));
    mTitleTv = findViewById(mResource.getId("dena_store_account_title"));
    mCloseIv = findViewById(mResource.getId("dena_store_account_close"));
    mDenaIdIv = findViewById(mResource.getId("dena_store_account_iv_id"));
    mDenaIdTextTv = findViewById(mResource.getId("dena_store_account_tv_id_text"));
    mDenaIdTv = findViewById(mResource.getId("dena_store_account_tv_id"));
    mCopyIv = findViewById(mResource.getId("dena_store_account_iv_copy"));
    mGridView = findViewById(mResource.getId("dena_store_account_gridview"));
    getUserInfo();
  }

  private void initListener() {
    mCloseIv.setOnClickListener(this);
    mCopyIv.setOnClickListener(this);
    mTitleTv.setOnClickListener(this);
    mGridView.setOnItemClickListener(this);
    // The dialog can only be left through its own controls or the back key, not by tapping outside
    // it.
    setCanceledOnTouchOutside(false);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == mCloseIv.getId()) {
      dismiss();
      // The timer is cancelled here and again in onStop; cancelTimer tolerates the repeat because
      // it nulls mTimer.
      cancelTimer();
    } else if (id == mCopyIv.getId()) {
      // Relies on the user-info response having been parsed, since mEntity is null before then.
      AppUtil.copyToClipboard(mActivity, mEntity.getUserInfo().getUserId());
      ToastUtils.showLongToast(
          mActivity, LCXResources.getInstance(mActivity).getString("settings_common_copy_to_clipboard"));
    } else if (id == mTitleTv.getId()) {
      // In debug mode taps are ignored, so no timer is started.
      if (!AccountUtils.isDebugMode()) {
        // The timer is created only on the first tap; later taps just raise the count.
        startTimer();
        mClickTimes++;
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Item taps go through only when ClickUtils.clickable allows it for the grid.
    if (ClickUtils.clickable(mGridView)) {
      handleItemClicked(position);
    }
  }

  private void handleItemClicked(int position) {
    LCXLog.e("position: " + position);
    // The position indexes the current mEntity's item list, and the codes below choose the action.
    // An unknown code does nothing.
    AccountResult.Item item = mEntity.getItemList().get(position);
    switch (item.getItemCode()) {
      case "password":
        showPasswordDialog(item);
        break;
      case "phone":
        showPhoneDialog(item);
        break;
      case "email":
        showEmailDialog(item);
        break;
      case "bindAccount":
        new BindThirdPartyAccountDialog(mActivity, mEntity, callback).show();
        break;
      case "cancellation":
        CsUtils.showAccountCancellation(mActivity);
        break;
      case "inherit":
        AccountInheritUtils.inheritAccount(mActivity, mEntity, callback);
        break;
      case "scan":
        AuthUtils.scanCode(mActivity);
        break;
      case "privatePolicy":
        MenuBarController.openWebDialog(mActivity, "com.obtarel.lcm.privacy_agreement");
        break;
      case "userAgreement":
        MenuBarController.openWebDialog(mActivity, "com.obtarel.lcm.user_agreement");
        break;
      case "logout":
        // This dialog is hidden before the logout prompt appears; the prompt's cancel path shows
        // it again.
        dismiss();
        showLogoutDialog();
        break;
      default:
        break;
    }
  }

  /**
   * Builds a JSON payload such as {"type":"pwd","source":"inner"} for the link-start event.
   */
  private void logBindStart(String type) {
    Map<String, String> map = new HashMap<>();
    map.put("type", type);
    map.put("source", "inner");
    StoreEventLogger.logEvent(StoreLogEvent.D_ACCOUNT_LINK_INIT, new JSONObject(map).toString());
  }

  /**
   * Same payload shape as logBindStart, sent as the link-success event.
   */
  private void logBindSuccess(String type) {
    Map<String, String> map = new HashMap<>();
    map.put("type", type);
    map.put("source", "inner");
    StoreEventLogger.logEvent(StoreLogEvent.D_ACCOUNT_LINK_SUCCESS, new JSONObject(map).toString());
  }

  private void showPasswordDialog(AccountResult.Item item) {
    // A status of 0 opens the set-password flow; any other status opens the change-password
    // dialog.
    if (item.getStatus() == 0) {
      this.logBindStart("pwd");
      new SetPasswordDialog(mActivity, mEntity, new FunctionCallback() {
        @Override
        public void onComplete(AccountResult entity) {
          mEntity = entity;
          mAdapter.notifyDataSetChanged();
          // A success is logged only if the returned data now marks the password item as set, so a
          // result that leaves status 0 logs nothing.
          if (hasPassword()) {
            logBindSuccess("pwd");
          }
        }
      }, false).show();
    } else {
      new ModifyPasswordDialog(mActivity).show();
    }
  }

  private void showEmailDialog(AccountResult.Item item) {
    // An email can only be bound once a password exists. Otherwise the password is set first, and
    // the email flow continues from its callback.
    if (hasPassword()) {
      bindEmail(item);
    } else {
      this.logBindStart("pwd");
      new SetPasswordDialog(mActivity, mEntity, new FunctionCallback() {
        @Override
        public void onComplete(AccountResult entity) {
          mEntity = entity;
          mAdapter.notifyDataSetChanged();
          if (hasPassword()) {
            logBindSuccess("pwd");
            // Continues with the item that was tapped. Its status was read before the password
            // step, so the choice between bind and modify uses that earlier value.
            bindEmail(item);
          }
        }
      }, false).show();
    }
  }

  private void bindEmail(AccountResult.Item item) {
    if (item.getStatus() == 0) {
      this.logBindStart("email");
      new BindEmailDialog(mActivity, mEntity, new FunctionCallback() {
        @Override
        public void onComplete(AccountResult entity) {
          mEntity = entity;
          mAdapter.notifyDataSetChanged();
          // The grid item code for email is "email", matching the logged type.
          if (bindSuccess("email")) {
            logBindSuccess("email");
          }
        }
      }, false).show();
    } else {
      new ModifyEmailDialog(mActivity, mEntity, callback).show();
    }
  }

  private void showPhoneDialog(AccountResult.Item item) {
    if (item.getStatus() == 0) {
      this.logBindStart("mobile");
      new BindMobileDialog(mActivity, mEntity, new FunctionCallback() {
        @Override
        public void onComplete(AccountResult entity) {
          mEntity = entity;
          mAdapter.notifyDataSetChanged();
          // The grid item code is "phone", while the logged event type is "mobile".
          if (bindSuccess("phone")) {
            logBindSuccess("mobile");
          }
        }
      }, false).show();
    } else {
      // The modify dialogs use the shared callback, which refreshes the data but logs nothing.
      new ModifyMobileDialog(mActivity, mEntity, callback).show();
    }
  }

  private void showLogoutDialog() {
    LogoutUtils.showLogoutDialog(
        mActivity,
        new LogoutDialog.OnLogoutListener() {
          @Override
          public void onLogout() {
            // Logout uses the login method and listener held statically by DenaAuthProvider.
            AuthUtils.logout(
                DenaAuthProvider.mCurrentLoginMethod,
                mActivity,
                DenaAuthProvider.mLogoutListener);
          }

          @Override
          public void onCancel() {
            // Cancelling the logout prompt re-shows this dialog, which was dismissed before the
            // prompt opened.
            show();
          }
        });
  }

  private void applySkin() {
    LCXSkin.apply(
        mActivity,
        new LCXSkin.Styleable[] {
          new LCXSkin.Styleable(mContainer, LCXSkin.Style.DIALOG_B),
          new LCXSkin.Styleable(mCloseIv, LCXSkin.Style.ICON_CLOSE),
          new LCXSkin.Styleable(mTitleTv, LCXSkin.Style.TITLE_A),
          new LCXSkin.Styleable(mDenaIdIv, LCXSkin.Style.ICON_ACCOUNT),
          new LCXSkin.Styleable(mCopyIv, LCXSkin.Style.ICON_COPY),
          new LCXSkin.Styleable(mDenaIdTextTv, LCXSkin.Style.CONTENT_C1),
          new LCXSkin.Styleable(mDenaIdTv, LCXSkin.Style.CONTENT_C1),
          new LCXSkin.Styleable(mIdLayout, LCXSkin.Style.SUBAREA),
          new LCXSkin.Styleable(mGridParent, LCXSkin.Style.SUBAREA)
        });
  }

  private void initData(String response) {
    try {
      // The close button is made visible whether or not parsing succeeds; onError does the same.
      mCloseIv.setVisibility(View.VISIBLE);
      mEntity = new Gson().fromJson(response, AccountResult.class);
      if (mEntity != null) {
        // The ID row is shown only when the user info exists and is flagged visible.
        if (isIdLayoutVisible()) {
          mDenaIdTv.setText(mEntity.getUserInfo().getUserId());
          mIdLayout.setVisibility(View.VISIBLE);
        }
        mAdapter = new AccountAdapter(mActivity, getItemList());
        // Margins depend on the ID row, so they are computed after its visibility is decided.
        mGridParent.setLayoutParams(getGridLayoutParams(isIdLayoutVisible()));
        mGridParent.setVisibility(View.VISIBLE);
        mGridView.setAdapter(mAdapter);
      }
    } catch (Exception e) {
      StoreLog.e("parse json error: " + e);
    }
  }

  private boolean isIdLayoutVisible() {
    return mEntity != null && mEntity.getUserInfo() != null && mEntity.getUserInfo().getVisible();
  }

  /**
   * With the ID row shown, the grid gets 10 dp on top and 0 dp at the bottom; without it, 30 dp
   * and 20 dp fill the space the row would take. The values are converted to pixels for the
   * current device. The params are LinearLayout ones, matching a grid frame placed inside a
   * LinearLayout.
   */
  private LinearLayout.LayoutParams getGridLayoutParams(boolean isIdLayoutVisible) {
    int left = 0, right = 0;
    int top = DeviceUtil.dip2px(getContext(), isIdLayoutVisible ? 10 : 30);
    int bottom = DeviceUtil.dip2px(getContext(), isIdLayoutVisible ? 0 : 20);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.setMargins(left, top, right, bottom);
    return layoutParams;
  }

  private List<AccountResult.Item> getItemList() {
    // When the server sends no items or an empty list, default items are built from AccountUtils
    // codes with only their code set, and they are stored back into mEntity so later lookups see
    // the same list.
    if (mEntity.getItemList() == null || mEntity.getItemList().isEmpty()) {
      List<AccountResult.Item> items = new ArrayList<>();
      String[] itemCodes = AccountUtils.getDefaultItemCodes(mActivity);
      for (String code : itemCodes) {
        AccountResult.Item item = new AccountResult.Item();
        item.setItemCode(code);
        items.add(item);
      }
      mEntity.setItemList(items);
    }
    return mEntity.getItemList();
  }

  // A status of 0 means the item has not been set up yet.
  private boolean hasPassword() {
    // Looks at the first item coded "password"; if there is none, the password counts as not set.
    List<AccountResult.Item> items = mEntity.getItemList();
    for (AccountResult.Item item : items) {
      if ("password".equals(item.getItemCode())) {
        return item.getStatus() != 0;
      }
    }
    return false;
  }

  /**
   * Generalises hasPassword to any item code, e.g. bindSuccess("email") is true once the email
   * item's status is non-zero.
   */
  private boolean bindSuccess(String type) {
    List<AccountResult.Item> items = mEntity.getItemList();
    for (AccountResult.Item item : items) {
      if (type.equals(item.getItemCode())) {
        return item.getStatus() != 0;
      }
    }
    return false;
  }

  // Opens the debug tool when the title is tapped often enough within one timer period.
  private void startTimer() {
    if (mTimer == null) {
      mTimer = new Timer();
      TimerTask task =
          new TimerTask() {
            @Override
            public void run() {
              // The tick's work runs on the main thread, where the title taps count.
              mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  // Because the first tick fires at once, the first tap is usually cleared by it;
                  // for example, four more taps before the next tick give 4 + 1 >= 5 and open the
                  // tool.
                  if (mClickTimes + 1 >= MAX_TRIGGER_TIMES) {
                    AccountUtils.openDebugTool(mActivity);
                    // Once the tool opens, the timer stops; a later title tap starts counting
                    // afresh.
                    cancelTimer();
                  }
                  // The count is cleared at every tick, so taps only add up within one 3-second
                  // period.
                  mClickTimes = 0;
                }
              });
            }
          };
      // No initial delay, then a tick every 3000 ms until cancelled.
      mTimer.schedule(task, 0L, 3000L);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // However the dialog goes (close button, logout or back key), its tick stops; a later title
    // tap starts a fresh timer.
    cancelTimer();
  }

  private void cancelTimer() {
    if (mTimer != null) {
      mTimer.cancel();
      // Nulling the field lets startTimer create a new Timer on the next title tap.
      mTimer = null;
    }
  }

  private void getUserInfo() {
    SettingsTask.getUserInfo(
        new SettingsTask.OnGetUserInfoListener() {
          @Override
          public void onSuccess(String result) {
            // mEntity, the grid and the adapter are all built from this response, and nothing in
            // this class runs the request again.
            initData(result);
          }

          @Override
          public void onError(HttpError e) {
            mCloseIv.setVisibility(View.VISIBLE);
            StoreLog.e("Failed to get account info data: " + e);
          }
        });
  }

  /**
   * The shared callback for the third-party bind, inherit and modify flows. It swaps in the
   * returned data and refreshes the grid without logging any events.
   */
  private final FunctionCallback callback =
      new FunctionCallback() {
        @Override
        public void onComplete(AccountResult entity) {
          mEntity = entity;
          mAdapter.notifyDataSetChanged();
        }
      };

  /**
   * Sub-dialogs report the updated account data through this interface once they complete.
   */
  public interface FunctionCallback {
    void onComplete(AccountResult entity);
  }
}
