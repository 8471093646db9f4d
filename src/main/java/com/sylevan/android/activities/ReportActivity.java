/*
 * Shows a trip report for one object over a date range. doCreate reads the object ID and both
 * dates from the intent, shows a progress dialog, subscribes this activity as an observer of the
 * report data manager and asks it to load. reportLoaded fills the labels from the loaded report
 * and the object's MapInfo, then hides the dialog; reportLoadingFailed only hides it. onDestroy
 * unsubscribes and dismisses the dialog. Durations come from the report as minute totals, shown as
 * hours and minutes, and distance as metres, shown as kilometres.
 */
package com.sylevan.android.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.sylevan.android.R;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.entity.Report;
import com.sylevan.android.data.services.ReportDataManager;
import com.sylevan.android.intents.activity.ReportActivityIntent;
import com.sylevan.android.utils.AppUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportActivity extends BaseActivity implements ReportDataManager.ReportDataObserver {

    /**
     * Each period bound is shown as day, abbreviated month and year, then 24-hour time.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
    /**
     * Divisor used to split minute totals into hours and remaining minutes.
     */
    private static final int MINUTES_IN_HOUR = 60;
    private ReportDataManager reportDataManager;
    private MapInfo mapInfo;
    private Date dateFrom, dateTo;
    private ProgressDialog progressDialog;
    /**
     * Up to two decimals with trailing zeros dropped, e.g. 12.5 gives "12.5" and 3.456 gives
     * "3.46".
     */
    final DecimalFormat FORMAT = new DecimalFormat("#.##");

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_report;
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        final WayMapApplication application = (WayMapApplication) getApplication();
        final ReportActivityIntent intent = new ReportActivityIntent(getIntent());
        // The dialog is shown before loading starts and stays up until one of the observer
        // callbacks hides it.
        progressDialog = AppUtils.createProgressDialog(this);
        progressDialog.show();
        // The object's ID and its max speed are what the report is loaded for, and the same
        // MapInfo supplies the labels later.
        mapInfo = application.getMapDataManager().getMapInfoByID(intent.getObjectID());
        dateFrom = intent.getDateFrom();
        dateTo = intent.getDateTo();
        reportDataManager = application.getReportDataManager();
        // Subscribing comes before loadReport so this activity is registered before loading
        // starts.
        reportDataManager.subscribe(this);
        reportDataManager.loadReport(mapInfo.getId(), dateFrom, dateTo, mapInfo.getMaxSpeed());
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the manager from calling back into a destroyed activity; the dialog
        // is dismissed here because the callbacks only hide it.
        reportDataManager.unscribe(this);
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void initActionBar() {
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        setTitle(R.string.report);
    }

    @Override
    public void reportLoaded() {
        populateReport();
        progressDialog.hide();
    }

    private void populateReport() {
        // Reads the report the manager holds after loading; this method runs only from
        // reportLoaded.
        final Report report = reportDataManager.getReport();

        TextView textView = (TextView) findViewById(R.id.object_label);
        textView.setText(mapInfo.getOwner());
        textView = (TextView) findViewById(R.id.driver_label);
        textView.setText(mapInfo.getDriver());

        textView = (TextView) findViewById(R.id.period_label);
        textView.setText(DATE_FORMAT.format(dateFrom) + "\n" + DATE_FORMAT.format(dateTo));

        textView = (TextView) findViewById(R.id.total_time_label);
        // A minute total is split by integer division and remainder, e.g. 135 gives 2 hours 15
        // min.
        int hours = report.getTotalTime() / MINUTES_IN_HOUR;
        int min = report.getTotalTime() % MINUTES_IN_HOUR;
        textView.setText("" + hours + " " + getString(R.string.hours) + " "
                + min + " " + getString(R.string.min));

        textView = (TextView) findViewById(R.id.move_time_label);
        hours = report.getTrafficTime() / MINUTES_IN_HOUR;
        min = report.getTrafficTime() % MINUTES_IN_HOUR;
        textView.setText("" + hours + " " + getString(R.string.hours) + " "
                + min + " " + getString(R.string.min));

        textView = (TextView) findViewById(R.id.total_distance_label);
        // Dividing by 1000.0 converts metres to kilometres as a double, e.g. 12340 gives "12.34"
        // with FORMAT.
        double distance = report.getTotalDistance() / 1000.0;
        textView.setText(FORMAT.format(distance)
                + getString(R.string.km));

        // Shared speed unit suffix, with a leading space, appended to every speed label below.
        String distanceContent = " " + getString(R.string.km)
                + "/" + getString(R.string.hour);
        textView = (TextView) findViewById(R.id.average_speed_label);
        textView.setText(report.getAverageSpeed() + " "
                + distanceContent);

        textView = (TextView) findViewById(R.id.average_speed_in_stop_label);
        textView.setText(report.getAverageSpeedWithStops() + distanceContent);
        textView = (TextView) findViewById(R.id.parking_time_limit_label);
        textView.setText(mapInfo.getStopSpeed() + getString(R.string.min));

        textView = (TextView) findViewById(R.id.total_parking_time_label);
        hours = report.getStopMinutes() / MINUTES_IN_HOUR;
        min = report.getStopMinutes() % MINUTES_IN_HOUR;
        textView.setText("" + hours + " " + getString(R.string.hours) + " "
                + min + " " + getString(R.string.min));

        textView = (TextView) findViewById(R.id.parking_count_label);
        textView.setText("" + report.getStopCount());

        textView = (TextView) findViewById(R.id.max_speed_label);
        textView.setText("" + report.getMaxSpeed() + distanceContent);

        textView = (TextView) findViewById(R.id.speed_limit_label);
        // The speed limit shown is the object's max speed, the same value passed to loadReport.
        textView.setText("" + mapInfo.getMaxSpeed() + distanceContent);

        textView = (TextView) findViewById(R.id.excesses_count_label);
        textView.setText("" + report.getLimitSpeed());

        textView = (TextView) findViewById(R.id.excesses_time_label);
        hours = report.getLimitTime() / MINUTES_IN_HOUR;
        min = report.getLimitTime() % MINUTES_IN_HOUR;
        textView.setText("" + hours + " "
                + getString(R.string.hours) + " " + min + " "
                + getString(R.string.min));

        textView = (TextView) findViewById(R.id.excesses_in_percents_label);

        // Taken as doubles so the percentage below uses floating-point rather than integer
        // division.
        double totalTime = report.getTotalTime();
        double excesses = report.getLimitTime();
        // Share of the total time spent over the speed limit, in percent: 30 of 120 minutes gives
        // "25". A period of no time has no excesses: "0".
        double percentage = totalTime == 0 ? 0 : (excesses * 100.0) / totalTime;
        textView.setText(FORMAT.format(percentage));
    }

    @Override
    public void reportLoadingFailed() {
        // On failure the dialog is hidden and the labels keep their layout values.
        progressDialog.hide();
    }
}
