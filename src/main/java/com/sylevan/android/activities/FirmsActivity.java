/*
 * Lists firms so the user can pick one, which loads that firm's users and then opens the master
 * screen for a result. Both managers are subscribed to in doCreate, and firms are requested at
 * once. Progress arrives through the observer callbacks: firmsLoaded fills the list and
 * usersLoaded starts the master screen. One progress dialog is shown at start and hidden by every
 * callback, on success or failure. When the master screen returns and the login manager holds no
 * login info, this screen closes as well.
 */
package com.sylevan.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.sylevan.android.R;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.data.entity.Firm;
import com.sylevan.android.data.services.FirmsDataManager;
import com.sylevan.android.data.services.LoginDataManager;
import com.sylevan.android.data.services.UsersDataManager;
import com.sylevan.android.intents.activity.MasterActivityIntent;
import com.sylevan.android.utils.AppUtils;

import java.util.List;

public class FirmsActivity extends BaseActivity implements FirmsDataManager.FirmsDataObserver,
    UsersDataManager.UsersDataObserver {

  private FirmsDataManager firmsDataManager;
  private UsersDataManager usersDataManager;
  private LoginDataManager loginDataManager;
  private ProgressDialog progressDialog;
  private LinearLayout     firmsContainer;

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_firms;
  }

  @Override
  protected void doCreate(Bundle savedInstanceState) {
    WayMapApplication application = (WayMapApplication) getApplication();
    firmsDataManager = application.getFirmsDataManager();
    usersDataManager = application.getUsersDataManager();
    loginDataManager = application.getLoginDataManager();
    firmsDataManager.subscribe(this);
    firmsDataManager.loadFirms();
    // Users are loaded only when a firm row is tapped, so this subscription just has to be in
    // place before the list appears.
    usersDataManager.subscribe(this);
    progressDialog = AppUtils.createProgressDialog(this);
    progressDialog.show();
    initViews();
  }

  private void initViews() {
    firmsContainer = (LinearLayout) findViewById(R.id.object_list);
  }

  /**
   * Unsubscribing stops the managers from calling back into a destroyed activity. dismiss, unlike
   * the hide used in the callbacks, removes the dialog's window.
   */
  @Override
  protected void onDestroy() {
    firmsDataManager.unscribe(this);
    usersDataManager.unscribe(this);
    progressDialog.dismiss();
    super.onDestroy();
  }

  @Override
  public void firmsLoaded() {
    progressDialog.hide();
    populateFirms();
  }

  @Override
  public void firmsLoadingFailed() {
    progressDialog.hide();
  }

  /**
   * Request code 0 is not checked in onActivityResult; any return from the master screen leads to
   * the same login check.
   */
  @Override
  public void usersLoaded() {
    progressDialog.hide();
    startActivityForResult(new MasterActivityIntent(this), 0);
  }

  @Override
  public void usersLoadingFailed() {
    progressDialog.hide();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // If no login info is held once the master screen returns, this screen closes rather than
    // leaving the user on the firm list.
    if (loginDataManager.getLoginInfo() == null)
      finish();
  }

  /**
   * The container is cleared first so that a repeated load does not duplicate rows; a null or
   * empty list leaves it empty. After the loop, item is the last row, and its separator is hidden
   * so no line trails the final entry. The early return guarantees item is non-null at that point.
   */
  private void populateFirms() {
    List<Firm> firms = firmsDataManager.getAllFirms();
    firmsContainer.removeAllViews();
    if (firms == null || firms.isEmpty())
      return;
    LinearLayout item = null;
    for (final Firm firm : firms) {
      item = createObjectItem(firm);
      firmsContainer.addView(item);
    }
    item.findViewById(R.id.separator).setVisibility(View.GONE);
  }

  /**
   * Each row captures its own firm, so a tap loads users for that firm's ID; the result comes back
   * through usersLoaded or usersLoadingFailed.
   */
  private LinearLayout createObjectItem(final Firm firm) {
    LinearLayout item = (LinearLayout) View.inflate(this, R.layout.item_object_list, null);
    TextView name = (TextView) item.findViewById(R.id.object_name);
    name.setText(firm.getName());
    item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectUser(firm.getFirmID());
      }
    });
    return item;
  }

  private void selectUser(int firmID) {
    usersDataManager.loadUsers(firmID);
  }

  /**
   * Same setup as the base class except that the home button is not explicitly enabled here; the
   * title becomes the firms string.
   */
  @Override
  protected void initActionBar() {
    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
    setTitle(R.string.firms);
  }
}
