/*
 * Connects the login form to the shared LoginDataManager. A button press shows the progress dialog
 * and calls login, and the manager answers through loginSucceeded or loginFailed. The activity
 * subscribes in doCreate and unsubscribes in onDestroy, so the callbacks have a live screen to
 * update. Even on success, the returned LoginInfo is checked before the next screen is chosen.
 */
package com.sylevan.android.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.sylevan.android.R;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.data.entity.LoginInfo;
import com.sylevan.android.data.services.LoginDataManager;
import com.sylevan.android.intents.activity.FirmsActivityIntent;
import com.sylevan.android.intents.activity.MasterActivityIntent;
import com.sylevan.android.utils.AppUtils;
import com.sylevan.android.utils.LocalPreferenceManager;

/**
 * The app's start. Logs in with the typed login and password, then opens the firm list for a
 * dealer or the master screen for anyone else. A debtor does not get in.
 */
public class LoginActivity extends BaseActivity implements LoginDataManager.LoginObserver {

  private LoginDataManager loginDataManager;
  private ProgressDialog progressDialog;
  private EditText loginView;
  private EditText passwordView;
  private CheckBox savePasswordView;

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_login;
  }

  @Override
  protected void doCreate(Bundle savedInstanceState) {
    WayMapApplication application = (WayMapApplication) getApplication();
    loginDataManager = application.getLoginDataManager();
    // Paired with unscribe in onDestroy; the two must stay together.
    loginDataManager.subscribe(this);
    // Created once and reused for every login attempt on this screen.
    progressDialog = AppUtils.createProgressDialog(this);

    loginView = (EditText) findViewById(R.id.login);
    passwordView = (EditText) findViewById(R.id.password);
    savePasswordView = (CheckBox) findViewById(R.id.save_password);
    findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        progressDialog.show();
        // The checkbox state is passed to the manager; this screen writes no preferences itself.
        loginDataManager.login(loginView.getText().toString(), passwordView.getText().toString(),
            savePasswordView.isChecked());
      }
    });
  }

  /**
   * The fields show what the last login saved each time the screen comes back, so a logout that
   * cleared the password leaves its field empty.
   */
  @Override
  protected void onResume() {
    super.onResume();
    boolean savePassword = LocalPreferenceManager.shouldSavePassword(this);
    loginView.setText(LocalPreferenceManager.getUsername(this));
    // Without the save flag the field is cleared, even if a password is still stored.
    passwordView.setText(savePassword ? LocalPreferenceManager.getPassword(this) : "");
    savePasswordView.setChecked(savePassword);
  }

  @Override
  protected void onDestroy() {
    loginDataManager.unscribe(this);
    // Dismissed so the dialog does not outlive the activity's window.
    progressDialog.dismiss();
    super.onDestroy();
  }

  @Override
  public void loginSucceeded() {
    // hide rather than dismiss, so the same dialog can be shown again on the next press.
    progressDialog.hide();
    LoginInfo loginInfo = loginDataManager.getLoginInfo();
    // The server sends no row for a wrong login, which leaves a login info without a user.
    if (loginInfo == null || loginInfo.getUserID() == 0) {
      Toast.makeText(this, R.string.login_refused, Toast.LENGTH_LONG).show();
    } else if (loginDataManager.isDeptor()) {
      Toast.makeText(this, R.string.debtor, Toast.LENGTH_LONG).show();
    } else if (loginInfo.isDealer()) {
      // The login screen is not finished, so it stays behind the next screen.
      startActivity(new FirmsActivityIntent(this));
    } else {
      startActivity(new MasterActivityIntent(this));
    }
  }

  @Override
  public void loginFailed() {
    // Failure only shows a toast; the form keeps what was typed.
    progressDialog.hide();
    Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
  }

  /**
   * The base setup without the home button: this screen has nowhere to go back to.
   */
  @Override
  protected void initActionBar() {
    // Standard navigation with the title shown; setDisplayHomeAsUpEnabled is not called here.
    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
    setTitle(R.string.app_name);
  }
}
