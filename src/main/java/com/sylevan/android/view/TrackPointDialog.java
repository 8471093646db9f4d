/*
 * Title-less dialog with the details of one track point: owner and driver from MapInfo, and date,
 * speed, voltage, GSM signal, power, satellites, fuel, fuel consumption and odometer from the
 * TrackPoint. initViews fills each view in turn, hides rows whose value is zero or missing, and
 * maps the signal, power and satellite codes to labels and colours. Whether the fuel rows show
 * also depends on MapInfo's fuel-control flag, and the power labels depend on its tracker type.
 * The done button dismisses the dialog.
 */
package com.sylevan.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sylevan.android.R;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.entity.TrackPoint;

import java.text.DecimalFormat;

public class TrackPointDialog extends Dialog {
    private final MapInfo mapInfo;
    private final TrackPoint trackPoint;

    public TrackPointDialog(Context context, MapInfo mapInfo, TrackPoint trackPoint) {
        super(context);

        this.trackPoint = trackPoint;
        this.mapInfo = mapInfo;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_track_detail);

        initViews();
    }

    /**
     * Protected, unlike the other init methods, so a subclass can change how the views are filled;
     * it relies on dialog_track_detail having been set first.
     */
    protected void initViews() {
        TextView owner = (TextView) findViewById(R.id.owner);
        owner.setText(mapInfo.getOwner());

        initDriver();

        initDate();
        initSpeed();
        initVoltage();
        initGSMLabel();
        initPower();
        initSatellites();
        initFuel();
        initFuelConsumption();
        initOdometry();

        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initDriver() {
        TextView driver = (TextView) findViewById(R.id.driver);
        // Hides the driver TextView itself rather than a row, since no driver row is looked up.
        if (TextUtils.isEmpty(mapInfo.getDriver())) {
            driver.setVisibility(View.GONE);
        } else {
            driver.setText(mapInfo.getDriver());
        }
    }

    private void initDate() {
        TextView date = (TextView) findViewById(R.id.date);
        date.setText(trackPoint.getDate());
    }

    private void initSpeed() {
        TextView speed = (TextView) findViewById(R.id.speed);
        // Concatenating with an empty string makes the argument text, so the CharSequence overload
        // of setText is used.
        speed.setText("" + trackPoint.getSpeed());
    }

    private void initVoltage() {
        // The voltage row shows only when the parsed value is above zero; the text is set either
        // way.
        boolean showVoltage = Double.parseDouble(trackPoint.getVoltage()) > 0;
        View voltageRow = findViewById(R.id.voltage_row);
        voltageRow.setVisibility(showVoltage ? View.VISIBLE : View.GONE);

        TextView voltage = (TextView) findViewById(R.id.voltage);
        voltage.setText(trackPoint.getVoltage());
    }

    private void initSatellites() {
        TextView satellites = (TextView) findViewById(R.id.satellites);
        satellites.setText(trackPoint.getSatellites());
        // More than 7 satellites shows green, 7 or fewer a dark yellow; for example, "8" is green
        // and "7" is yellow.
        satellites.setTextColor(
                Integer.parseInt(trackPoint.getSatellites()) > 7 ? Color.GREEN : Color.rgb(204, 204, 0));
    }

    private void initFuelConsumption() {
        double consumption = 0d;

        // A value that fails to parse leaves consumption at 0, which hides the row below.
        try {
            consumption = Double.parseDouble(trackPoint.getFuelConsumption());
        } catch (Exception e) {
        }

        // Values between -0.5 and 0.5 count as no data, and the row is also hidden when MapInfo
        // has fuel control off. For example, 3.47 shows as "3.5".
        if (Math.abs(consumption) < 0.5 || !mapInfo.isFuelcontrol()) {
            findViewById(R.id.fuel_consumption_row).setVisibility(View.GONE);
        } else {
            TextView fuelConsumption = (TextView) findViewById(R.id.fuel_consumption);
            DecimalFormat df = new DecimalFormat("#.#");
            fuelConsumption.setText(df.format(consumption));
        }
    }

    private void initFuel() {
        double fuel = 0d;

        try {
            fuel = Double.parseDouble(trackPoint.getFuel());
        } catch (Exception e) {
        }

        // Same rule as fuel consumption: a near-zero or unparsable level, or fuel control off,
        // hides the row.
        if (Math.abs(fuel) < 0.5 || !mapInfo.isFuelcontrol()) {
            findViewById(R.id.fuel_row).setVisibility(View.GONE);
        } else {
            TextView fuelLevel = (TextView) findViewById(R.id.fuel);
            DecimalFormat df = new DecimalFormat("#.#");
            fuelLevel.setText(df.format(fuel));
        }
    }

    private void initGSMLabel() {
        TextView gsmSignal = (TextView) findViewById(R.id.gsm_signal);

        int labelId;
        int labelColor;

        // Codes 1 to 4 run from low to perfect; 0 and any other code fall through to the red
        // no-signal label.
        switch (trackPoint.getGsmSignal()) {
            case 1:
                labelId = R.string.signal_low;
                labelColor = Color.rgb(255, 153, 0);
                break;
            case 2:
                labelId = R.string.signal_average;
                labelColor = Color.rgb(204, 204, 0);
                break;
            case 3:
                labelId = R.string.signal_good;
                labelColor = Color.CYAN;
                break;
            case 4:
                labelId = R.string.signal_perfect;
                labelColor = Color.GREEN;
                break;
            default:
                labelId = R.string.signal_no_signal;
                labelColor = Color.RED;
                break;
        }

        gsmSignal.setTextColor(labelColor);
        gsmSignal.setText(labelId);
    }

    private void initPower() {
        int value = trackPoint.getPower();
        int type = mapInfo.getTrackerType();

        int power;
        int color;

        switch (value) {
            case 0:
                // Tracker type 0 reads the code as a power source (discharged, battery, from
                // line), and any other type reads it as a charge level (low, average, full).
                power = type == 0 ? R.string.battery_discharged : R.string.battery_low;
                color = Color.RED;
                break;
            case 1:
                power = type == 0 ? R.string.battery_battery : R.string.battery_average;
                color = Color.rgb(204, 204, 0);
                break;
            case 2:
                power = type == 0 ? R.string.battery_from_line : R.string.battery_full;
                color = Color.GREEN;
                break;
            // Codes outside 0 to 2 show the no-data label in black.
            default:
                power = R.string.battery_no_data;
                color = Color.BLACK;
                break;
        }

        TextView powerLabel = (TextView) findViewById(R.id.power);
        powerLabel.setText(power);
        powerLabel.setTextColor(color);
    }

    private void initOdometry() {
        TextView odometry = (TextView) findViewById(R.id.odometer);

        // A zero reading hides the row. Otherwise it is divided by 1000 and shown with one
        // decimal; for example, 15260 becomes "15.3" followed by the km string.
        if (trackPoint.getOdometry() == 0) {
            findViewById(R.id.odometer_row).setVisibility(View.GONE);
        } else {
            DecimalFormat df = new DecimalFormat("#.#");

            odometry.setText(df.format(trackPoint.getOdometry() / 1000.0) + " " + getContext().getString(R.string.km));
        }
    }
}
