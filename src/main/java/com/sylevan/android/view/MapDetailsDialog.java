/*
 * Shows the details of one tracked object in a dialog with no title, and can refresh them in
 * place. setData writes the owner, driver, online status and date. Only for an online object does
 * it also fill the engine, speed, voltage, GSM signal, power, satellite and fuel rows and show the
 * online block. For an offline object it hides that block and leaves those views as they were.
 * updateDialog swaps the MapInfo and reruns setData, which needs the views created in onCreate.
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

import java.text.DecimalFormat;

public class MapDetailsDialog extends Dialog {

    private static final String ONLINE = "On-line";
    private static final String OFFLINE = "Off-line";
    /**
     * This field is not final because updateDialog replaces it.
     */
    private MapInfo mapInfo;

    public MapDetailsDialog(Context context, MapInfo mapInfo) {
        super(context);
        this.mapInfo = mapInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_map_details);
        initViews();
    }

    protected void initViews() {

        setData();

        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void setData() {
        final TextView owner = (TextView) findViewById(R.id.owner);
        // The owner text is set every time, unlike the driver and date lines, which are hidden
        // when empty.
        owner.setText(mapInfo.getOwner());

        initDriver();

        initStatus();
        initDate();

        if (mapInfo.isOnline()) {
            initEngine();
            initSpeed();
            initVoltage();
            initGSMLabel();
            initPower();
            initSatellites();
            initFuel();
            initFuelConsumption();

            // The online block becomes visible only after all of its rows are filled.
            findViewById(R.id.dialog_online_content).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dialog_online_content).setVisibility(View.GONE);
        }
    }

    public void updateDialog(MapInfo mapInfo) {
        this.mapInfo = mapInfo;
        setData();
    }

    private void initDriver() {
        final TextView driver = (TextView) findViewById(R.id.driver);

        // A null or empty driver hides the line instead of showing a blank entry.
        if (TextUtils.isEmpty(mapInfo.getDriver())) {
            driver.setVisibility(View.GONE);
        } else {
            driver.setVisibility(View.VISIBLE);
            driver.setText(mapInfo.getDriver());
        }
    }

    private void initStatus() {
        final TextView status = (TextView) findViewById(R.id.status);
        status.setText(mapInfo.isOnline() ? ONLINE : OFFLINE);
        // Text and color both follow isOnline: green "On-line" or red "Off-line".
        status.setTextColor(mapInfo.isOnline() ? Color.GREEN : Color.RED);
    }

    private void initDate() {
        final TextView date = (TextView) findViewById(R.id.date);

        if (TextUtils.isEmpty(mapInfo.getDate())) {
            date.setVisibility(View.GONE);
        } else {
            date.setVisibility(View.VISIBLE);
            date.setText(mapInfo.getDate());
        }
    }

    private void initEngine() {
        final View engineRow = findViewById(R.id.engine_row);

        // The engine row is hidden when engine tracking is off, but its text and color are still
        // set.
        engineRow.setVisibility(mapInfo.isEngineTrackEnabled() ? View.VISIBLE : View.GONE);

        final TextView engine = (TextView) findViewById(R.id.engine);
        // Passing a resource ID to setText loads the string resource, so the label follows the
        // app's localization.
        engine.setText(mapInfo.isEngineOn() ? R.string.engine_on : R.string.engine_off);
        engine.setTextColor(mapInfo.isEngineOn() ? Color.GREEN : Color.RED);
    }

    private void initSpeed() {
        final TextView speed = (TextView) findViewById(R.id.speed);

        // The speed string is shown exactly as given, with no units and no parsing.
        if (TextUtils.isEmpty(mapInfo.getSpeed())) {
            speed.setVisibility(View.GONE);
        } else {
            speed.setVisibility(View.VISIBLE);
            speed.setText(mapInfo.getSpeed());
        }
    }

    private void initVoltage() {
        // The voltage row shows only for values above 0. The text is the raw string, so "12.60" is
        // shown as 12.60.
        final boolean isVisible = Double.parseDouble(mapInfo.getVoltage()) > 0.0;

        final View voltageRow = findViewById(R.id.voltage_row);
        voltageRow.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        final TextView voltage = (TextView) findViewById(R.id.voltage);
        voltage.setText(mapInfo.getVoltage());
    }

    private void initSatellites() {
        final TextView satellites = (TextView) findViewById(R.id.satellites);
        if (TextUtils.isEmpty(mapInfo.getSatellites())) {
            satellites.setVisibility(View.GONE);
        } else {
            satellites.setVisibility(View.VISIBLE);
            satellites.setText(mapInfo.getSatellites());
            // More than 7 satellites, for example 8, shows green; 7 or fewer shows dark yellow.
            satellites.setTextColor(Integer.parseInt(mapInfo.getSatellites()) > 7 ? Color.GREEN : Color.rgb(204, 204, 0));
        }
    }

    private void initFuelConsumption() {
        double fuelConsumption = 0;
        try {
            fuelConsumption = Double.parseDouble(mapInfo.getFuelConsumption());
        } catch (Exception e) {
            // unparsable value is treated as no consumption data
        }

        // The row shows only when fuel control is on and the parsed value is not zero. The #.#
        // pattern keeps at most one decimal, so 12.46 shows as 12.5 and 7.0 as 7.
        if (fuelConsumption == 0 || !mapInfo.isFuelcontrol()) {
            findViewById(R.id.fuel_consumption_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fuel_consumption_row).setVisibility(View.VISIBLE);
            final TextView fuelConsumptionView = (TextView) findViewById(R.id.fuel_consumption);
            DecimalFormat format = new DecimalFormat("#.#");
            fuelConsumptionView.setText(format.format(fuelConsumption));
        }
    }

    private void initFuel() {
        double fuel = 0;
        try {
            fuel = Double.parseDouble(mapInfo.getFuel());
        } catch (Exception e) {
            // unparsable value is treated as no fuel data
        }

        // This uses the same rule as consumption: fuel that is zero or fails to parse, or fuel
        // control being off, hides the row.
        if (fuel == 0 || !mapInfo.isFuelcontrol()) {
            findViewById(R.id.fuel_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fuel_row).setVisibility(View.VISIBLE);
            final TextView fuelView = (TextView) findViewById(R.id.fuel);
            DecimalFormat format = new DecimalFormat("#.#");
            fuelView.setText(format.format(fuel));
        }
    }

    private void initGSMLabel() {
        final TextView gsmSignal = (TextView) findViewById(R.id.gsm_signal);

        int color;
        int textID;
        int signalLevel = mapInfo.getGsmSignal();

        // Levels 1 to 4 map to labels and colors of rising quality. Level 0, a negative level or
        // one above 4 all read as no signal, shown in red.
        switch (signalLevel) {
            case 1:
                color = Color.rgb(255, 153, 0);
                textID = R.string.signal_low;
                break;
            case 2:
                color = Color.rgb(204, 204, 0);
                textID = R.string.signal_average;
                break;
            case 3:
                color = Color.rgb(0, 255, 255);
                textID = R.string.signal_good;
                break;
            case 4:
                color = Color.GREEN;
                textID = R.string.signal_perfect;
                break;
            default:
                color = Color.RED;
                textID = R.string.signal_no_signal;
                break;
        }

        gsmSignal.setTextColor(color);
        gsmSignal.setText(textID);
    }

    private void initPower() {
        int color;
        int textID;

        int power = mapInfo.getPower();
        int type = mapInfo.getTrackerType();
        // Power levels 0 to 2 pick the color by level and the label wording by tracker type. Type
        // 0 uses the discharged, battery and from-line texts, and any other type uses the low,
        // average and full texts. Any other power value shows "no data" in black.
        switch (power) {
            case 0:
                color = Color.RED;
                textID = type == 0 ? R.string.battery_discharged : R.string.battery_low; break;
            case 1:
                color = Color.rgb(204, 204, 0);
                textID = type == 0 ? R.string.battery_battery : R.string.battery_average; break;
            case 2:
                color = Color.GREEN;
                textID = type == 0 ? R.string.battery_from_line : R.string.battery_full; break;
            default:
                color = Color.BLACK;
                textID = R.string.battery_no_data;
                break;
        }

        final TextView powerLabel = (TextView) findViewById(R.id.power);
        powerLabel.setText(textID);
        powerLabel.setTextColor(color);
    }
}
