/*
 * Shows one tracked object's details for a chosen time range and, on request, loads the track for
 * that range. It then reports the track length and reveals the map and report buttons. The range
 * defaults to midnight today through now, and two date-time pickers change it. An actual date
 * change hides earlier results and brings back the start button, so figures from an old range are
 * not left on screen. Loading runs through the track manager's observer callbacks, and 1000 points
 * is the limit above which a warning shows and opening the map asks for confirmation.
 */
package com.sylevan.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.sylevan.android.R;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.services.MapDataManager;
import com.sylevan.android.data.services.TrackDataManager;
import com.sylevan.android.intents.activity.DetailsActivityIntent;
import com.sylevan.android.intents.activity.HistoryMapActivityIntent;
import com.sylevan.android.intents.activity.ReportActivityIntent;
import com.sylevan.android.utils.AppUtils;
import com.sylevan.android.view.DateTimePickerDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HistoryDetailsActivity extends BaseActivity
    implements TrackDataManager.TrackObserver {

  private static final String          DATE_FORMAT_PATTERN = "dd MMM yyyy, HH:mm";
  /**
   * Shared by all instances. The MMM month name follows the default locale, giving day,
   * abbreviated month, four-digit year and 24-hour time.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_PATTERN);
  private MapInfo mapInfo;
  private TrackDataManager trackDataManager;
  /**
   * The picker listeners change these Date objects in place instead of replacing them. The click
   * handlers, loadData and startReportScreen therefore all see the latest values through the same
   * references.
   */
  private Date             dateFrom;
  private Date             dateTo;
  private ProgressDialog   progressDialog;
  private Button mapButton;
  private Button reportButton;
  private Button startCalculatingButton;
  /**
   * Null until the first successful load; the map button that reads it is hidden until then.
   */
  private TrackDataManager.TrackMetaData trackMetaData;
  private TextView attentionView;

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_details;
  }

  @Override
  protected void doCreate(Bundle savedInstanceState) {
    WayMapApplication application = (WayMapApplication) getApplication();
    MapDataManager mapDataManager = application.getMapDataManager();
    trackDataManager = application.getTrackDataManager();
    trackDataManager.subscribe(this);
    DetailsActivityIntent intent = new DetailsActivityIntent(getIntent());
    // The object ID carried by the launching intent selects the map entry this screen describes;
    // it is also the ID passed to the track, map and report calls.
    mapInfo = mapDataManager.getMapInfoByID(intent.getObjectID());
    initDates();
    initViews();
    // Created here but shown only when a load begins, in loadData.
    progressDialog = AppUtils.createProgressDialog(this);
  }

  @Override
  protected void onDestroy() {
    trackDataManager.unscribe(this);
    progressDialog.dismiss();
    super.onDestroy();
  }

  /**
   * Requests the track for the current range; the outcome arrives in trackLoaded or
   * trackLoadingFailed.
   */
  private void loadData() {
    trackDataManager.getTrack(mapInfo.getId(), dateFrom, dateTo);
    progressDialog.show();
  }

  @Override
  public void trackLoaded() {
    progressDialog.hide();
    trackMetaData = trackDataManager.getTotalTrack();
    populateTrackInfo();
  }

  /**
   * The start button stays hidden after a failure, so the user must change a date, which shows it
   * again, before retrying. The map and report buttons are also disabled; populateTrackInfo turns
   * them back on.
   */
  @Override
  public void trackLoadingFailed() {
    progressDialog.hide();
    mapButton.setEnabled(false);
    reportButton.setEnabled(false);
    attentionView.setVisibility(View.GONE);
  }

  /**
   * Example: opened at 14:37:12, the range starts at 00:00:00.000 today and ends at 14:37:12.
   * Calendar.getInstance uses the default time zone.
   */
  private void initDates() {
    dateTo = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(dateTo);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    dateFrom = calendar.getTime();
  }

  private void initViews() {
    TextView object = (TextView) findViewById(R.id.object);
    object.setText(mapInfo.getOwner());

    TextView driver = (TextView) findViewById(R.id.driver);
    driver.setText(mapInfo.getDriver());

    attentionView = (TextView) findViewById(R.id.attention_view);

    mapButton = (Button) findViewById(R.id.show_map);
    mapButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gotoMapScreen();
      }
    });

    reportButton = (Button) findViewById(R.id.show_report);
    reportButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startReportScreen();
      }
    });

    startCalculatingButton = (Button) findViewById(R.id.start_track_counting);
    startCalculatingButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadData();
        startCalculatingButton.setVisibility(View.GONE);
      }
    });

    initDateButtons();
    // Starts in the pre-load state, with no track figures and only the start button visible.
    hideDetailsButtons();
  }

  /**
   * Resets to the pre-load state: only the start button shows and the length reads 0 km. Runs at
   * startup and after each date change that is not ignored.
   */
  private void hideDetailsButtons() {
    startCalculatingButton.setVisibility(View.VISIBLE);
    mapButton.setVisibility(View.GONE);
    reportButton.setVisibility(View.GONE);
    attentionView.setVisibility(View.GONE);

    TextView trackLength = (TextView) findViewById(R.id.track_length);
    trackLength.setText("0 " + getString(R.string.km));
  }

  private void gotoMapScreen() {
    // Up to 1000 points opens the map directly. Above that, the user confirms first, and "change
    // period" only closes the dialog.
    if (trackMetaData.getNumberOfPoints() <= 1000) {
      startMapScreen();
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.exceeded_points);
      builder.setNegativeButton(R.string.change_period, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.dismiss();
        }
      });
      builder.setPositiveButton(R.string.show, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          startMapScreen();
          dialog.dismiss();
        }
      });
      builder.create().show();
    }

  }

  private void startMapScreen() {
    startActivity(new HistoryMapActivityIntent(this, mapInfo.getId()));
  }

  private void startReportScreen() {
    // The report screen receives the chosen range, while the map screen gets only the object ID.
    startActivity(new ReportActivityIntent(this, mapInfo.getId(), dateFrom, dateTo));
  }

  private void populateTrackInfo() {
    TextView trackLength = (TextView) findViewById(R.id.track_length);

    // "#.#" keeps at most one decimal and drops a trailing zero. The length is divided by 1000 and
    // labelled km, so it is treated as metres: 12345 becomes "12.3" and 5000 becomes "5".
    DecimalFormat df = new DecimalFormat("#.#");

    trackLength.setText(df.format(trackMetaData.getLength() / 1000.0) + " " + getString(R.string.km));
    // A zero length counts as no data, so a notice appears and the map and report buttons stay
    // hidden.
    boolean isNoData = trackMetaData.getLength() == 0;
    if (isNoData) {
      showDialog(R.string.attention, R.string.no_data_for_period);
    }
    int visibility = isNoData ? View.GONE : View.VISIBLE;
    mapButton.setVisibility(visibility);
    reportButton.setVisibility(visibility);
    // A failed load before this one disabled them.
    mapButton.setEnabled(true);
    reportButton.setEnabled(true);
    // Uses the same 1000-point limit as gotoMapScreen, so the warning shows exactly when opening
    // the map would ask for confirmation.
    attentionView.setVisibility(
        trackMetaData.getNumberOfPoints() <= 1000 ? View.GONE
            : View.VISIBLE);
  }

  private void showDialog(int title, int message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  private void showDateDialog(Date initialDate,
                              DateTimePickerDialog.OnDatePickedListener datePickListener) {
    DateTimePickerDialog dialog = new DateTimePickerDialog(this, initialDate, datePickListener);
    dialog.show();
  }

  /**
   * The returned listener writes the picked time into the given Date and its button label, then
   * resets the results. A pick less than a minute from the current value is ignored, so confirming
   * the picker unchanged keeps the loaded figures.
   */
  private DateTimePickerDialog.OnDatePickedListener createDatePickedListner(final Date dateToUpdate,
                                                                            final Button button) {
    return new DateTimePickerDialog.OnDatePickedListener() {

      @Override
      public void onDatePicked(Date date) {
        if (!sameDate(date, dateToUpdate)) {
          dateToUpdate.setTime(date.getTime());
          button.setText(DATE_FORMAT.format(dateToUpdate));
          hideDetailsButtons();
        }
      }
    };
  }

  // Dates closer than one minute are treated as equal
  private boolean sameDate(Date date1, Date date2) {
    // For example, times 59,999 ms apart count as the same, while 60,000 ms apart count as
    // different.
    return Math.abs(date1.getTime() - date2.getTime()) < 60000;
  }

  private void initDateButtons() {
    Button dateFromView = (Button) findViewById(R.id.date_from);
    dateFromView.setText(DATE_FORMAT.format(dateFrom));
    final DateTimePickerDialog.OnDatePickedListener dateFromListener = createDatePickedListner(
        dateFrom, dateFromView);
    dateFromView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Passes the field itself, so the picker opens at the most recently chosen value.
        showDateDialog(dateFrom, dateFromListener);
      }
    });

    Button dateToView = (Button) findViewById(R.id.date_to);
    dateToView.setText(DATE_FORMAT.format(dateTo));
    final DateTimePickerDialog.OnDatePickedListener dateToListener = createDatePickedListner(
        dateTo, dateToView);
    dateToView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDateDialog(dateTo, dateToListener);
      }
    });
  }

  /**
   * Same setup as the base class except that the home button is not explicitly enabled; the title
   * becomes the details string.
   */
  @Override
  protected void initActionBar() {
    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
    setTitle(R.string.details);
  }
}
