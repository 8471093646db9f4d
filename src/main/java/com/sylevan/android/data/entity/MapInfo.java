/*
 * Row of the MapInfo table for one object: who it is, its last reported status and position, and
 * how it is drawn and grouped. HistoryMapActivity reads it for its title and the parking icon, and
 * passes it to the point and parking dialogs. Status values such as speed, fuel and voltage are
 * kept as text, while signal and power are ints.
 */
package com.sylevan.android.data.entity;

import android.graphics.Bitmap;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One tracked object with its last known position and status. checked marks the object chosen
 * as the map filter; marker caches its drawn icon and is not stored.
 */
@Table(name = "MapInfo")
public class MapInfo {

    /**
     * Set from the data, not generated; HistoryMapActivity looks rows up by this id through
     * getMapInfoByID.
     */
    @Id
    @Column(name = "id")
    private int id;

    /**
     * Its getter is getVisible, unlike the is-prefixed getters of the other booleans.
     */
    @Column(name = "visible")
    private boolean visible;

    @Column(name = "imei")
    private String imei;

    /**
     * Shown as HistoryMapActivity's title.
     */
    @Column(name = "owner")
    private String owner;

    @Column(name = "driver")
    private String driver;

    @Column(name = "type")
    private int type;

    @Column(name = "online")
    private boolean online;

    /**
     * Kept as received text; nothing in this class parses it.
     */
    @Column(name = "date")
    private String date;

    @Column(name = "engineTrackEnabled")
    private boolean engineTrackEnabled;

    @Column(name = "engineOn")
    private boolean engineOn;

    /**
     * Text here, while TrackPoint.speed is an int, so copying between the two needs a conversion.
     */
    @Column(name = "speed")
    private String speed;

    @Column(name = "satellites")
    private String satellites;

    /**
     * gsmSignal and power are plain ints with no range check in this class.
     */
    @Column(name = "gsmSignal")
    private int gsmSignal;

    @Column(name = "power")
    private int power;

    @Column(name = "trackerType")
    private int trackerType;

    @Column(name = "voltage")
    private String voltage;

    /**
     * A plain int with no link enforced in this class.
     */
    @Column(name = "groupID")
    private int groupID;

    @Column(name = "color")
    private int color;

    /**
     * Same name and type as the vector fields of TrackPoint and MapInfoDetails.
     */
    @Column(name = "vector")
    private int vector;

    @Column(name = "fuel")
    private String fuel;

    @Column(name = "fuelConsumption")
    private String fuelConsumption;

    @Column(name = "maxSpeed")
    private int maxSpeed;

    @Column(name = "stopSpeed")
    private int stopSpeed;

    /**
     * Lower-case c in the field, the column and the accessors alike.
     */
    @Column(name = "fuelcontrol")
    private boolean fuelcontrol;

    /**
     * Primitive doubles, so never null; they are 0.0 until set.
     */
    @Column(name = "latitude")
    private double latitude;

    @Column(name = "longitude")
    private double longitude;

    /**
     * A stored column, unlike the cached marker below.
     */
    @Column(name = "checked")
    private boolean checked;

    private Bitmap marker;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isEngineTrackEnabled() {
        return engineTrackEnabled;
    }

    public void setEngineTrackEnabled(boolean engineTrackEnabled) {
        this.engineTrackEnabled = engineTrackEnabled;
    }

    public boolean isEngineOn() {
        return engineOn;
    }

    public void setEngineOn(boolean engineOn) {
        this.engineOn = engineOn;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSatellites() {
        return satellites;
    }

    public void setSatellites(String satellites) {
        this.satellites = satellites;
    }

    public int getGsmSignal() {
        return gsmSignal;
    }

    public void setGsmSignal(int gsmSignal) {
        this.gsmSignal = gsmSignal;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getTrackerType() {
        return trackerType;
    }

    public void setTrackerType(int trackerType) {
        this.trackerType = trackerType;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getVector() {
        return vector;
    }

    public void setVector(int vector) {
        this.vector = vector;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getFuelConsumption() {
        return fuelConsumption;
    }

    public void setFuelConsumption(String fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getStopSpeed() {
        return stopSpeed;
    }

    public void setStopSpeed(int stopSpeed) {
        this.stopSpeed = stopSpeed;
    }

    public boolean isFuelcontrol() {
        return fuelcontrol;
    }

    public void setFuelcontrol(boolean fuelcontrol) {
        this.fuelcontrol = fuelcontrol;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns null until setMarker has been called on this instance.
     */
    public Bitmap getMarker() {
        return marker;
    }

    public void setMarker(Bitmap marker) {
        this.marker = marker;
    }
}
