/*
 * Title-less dialog that shows one parking stop: owner and driver from MapInfo, then the begin and
 * end dates, the duration in minutes and the odometer reading from the ParkingPoint. onCreate sets
 * the layout and then fills each row. A row whose value is empty, or "0" for minutes and odometer,
 * is hidden with GONE instead of being left blank. The done button dismisses the dialog.
 */
package com.sylevan.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sylevan.android.R;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.entity.ParkingPoint;

import java.text.DecimalFormat;

public class ParkingDialog extends Dialog {
    private final MapInfo mapInfo;
    private final ParkingPoint parkingPoint;

    public ParkingDialog(Context context, MapInfo mapInfo, ParkingPoint parkingPoint) {
        super(context);

        this.mapInfo = mapInfo;
        this.parkingPoint = parkingPoint;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, which is why the title is
        // removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_parking);

        initViews();
    }

    /**
     * Runs after setContentView, since every init method looks up its views in dialog_parking.
     */
    private void initViews() {
        initOwner();
        initDriver();
        initParkedFrom();
        initParkedTo();
        initMinutes();
        initOdometry();

        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initOwner() {
        TextView owner = (TextView) findViewById(R.id.owner);
        owner.setText(mapInfo.getOwner());
    }

    private void initDriver() {
        TextView driver = (TextView) findViewById(R.id.driver);
        driver.setText(mapInfo.getDriver());
    }

    private void initParkedFrom() {
        TextView parkedFrom = (TextView) findViewById(R.id.parked_from);
        // Hides the whole row, label included, not just the value text.
        if (TextUtils.isEmpty(parkingPoint.getDateBegin())) {
            findViewById(R.id.parked_from_row).setVisibility(View.GONE);
        } else {
            parkedFrom.setText(parkingPoint.getDateBegin());
        }
    }

    private void initParkedTo() {
        TextView parkedTo = (TextView) findViewById(R.id.parked_to);
        if (TextUtils.isEmpty(parkingPoint.getDateEnd())) {
            findViewById(R.id.parked_to_row).setVisibility(View.GONE);
        } else {
            parkedTo.setText(parkingPoint.getDateEnd());
        }
    }

    private void initMinutes() {
        TextView minutes = (TextView) findViewById(R.id.minutes);
        // Only the exact string "0" counts as zero here, so a value like "0.0" is still shown. For
        // example, "25" becomes "25 " followed by the min string.
        if (TextUtils.isEmpty(parkingPoint.getTime()) || parkingPoint.getTime().equals("0")) {
            findViewById(R.id.minutes_row).setVisibility(View.GONE);
        } else {
            minutes.setText(parkingPoint.getTime() + " " + getContext().getString(R.string.min));
        }
    }

    private void initOdometry() {
        TextView odometry = (TextView) findViewById(R.id.odometer);

        if (TextUtils.isEmpty(parkingPoint.getOdometry()) || parkingPoint.getOdometry()
                .equals("0")) {
            findViewById(R.id.odometer_row).setVisibility(View.GONE);
        } else {
            // The stored reading is divided by 1000 and shown with at most one decimal; for
            // example, "12340" gives 12.34, which is formatted as "12.3" and followed by the km
            // string.
            double odo = Double.parseDouble(parkingPoint.getOdometry());
            DecimalFormat df = new DecimalFormat("#.#");

            odometry.setText(
                    df.format(odo / 1000.0) + " " + getContext().getString(R.string.km));
        }
    }

}
