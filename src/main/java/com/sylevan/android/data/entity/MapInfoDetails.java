/*
 * Plain holder with no persistence annotations. It carries the same status and position fields as
 * MapInfo, with matching names and types, so values copy across one to one. It holds none of
 * MapInfo's identity, grouping or display fields.
 */
package com.sylevan.android.data.entity;

/**
 * Current position and status of one object, as loaded with the markers. Not stored.
 */
public class MapInfoDetails {

    /**
     * Primitive, so never null; 0.0 until set, the same as longitude.
     */
    private double latitude;

    private double longitude;

    private boolean online;

    private boolean engineOn;

    /**
     * Text as received; nothing in this class parses it.
     */
    private String date;

    /**
     * Text like MapInfo.speed, not the int used by TrackPoint.speed.
     */
    private String speed;

    /**
     * An int, as in MapInfo and TrackPoint.
     */
    private int vector;

    private String satellites;

    /**
     * gsmSignal and power are ints with no range check here.
     */
    private int gsmSignal;

    private int power;

    private String voltage;

    /**
     * fuel, fuelConsumption and voltage stay strings as received.
     */
    private String fuel;

    private String fuelConsumption;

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

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isEngineOn() {
        return engineOn;
    }

    public void setEngineOn(boolean engineOn) {
        this.engineOn = engineOn;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public int getVector() {
        return vector;
    }

    public void setVector(int vector) {
        this.vector = vector;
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

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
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
}
