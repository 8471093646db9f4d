/*
 * Row of the TrackPoints table: one reading with position, time, speed, vector and sensor values.
 * HistoryMapActivity takes the list from TrackDataManager in order. Every point becomes a dot
 * marker titled with its date, the first one sets the camera, and a tapped point opens
 * TrackPointDialog.
 */
package com.sylevan.android.data.entity;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One point of the loaded track period. odometry is in metres from the start of the period.
 */
@Table(name = "TrackPoints")
public class TrackPoint {

    /**
     * Generated key. HistoryMapActivity centres on the list's first element, whatever its id.
     */
    @Id
    @GeneratedValue
    @Column(name = "id")
    private int id;

    /**
     * A double, unlike ParkingPoint.odometry, which is text.
     */
    @Column(name = "odometry")
    private double odometry;

    @Column(name = "latitude")
    private double latitude;

    @Column(name = "longitude")
    private double longitude;

    /**
     * Kept as text and used unchanged as the marker title.
     */
    @Column(name = "date")
    private String date;

    /**
     * An int here, while MapInfo and MapInfoDetails keep speed as text.
     */
    @Column(name = "speed")
    private int speed;

    /**
     * satellites is a string, while gsmSignal and power are ints.
     */
    @Column(name = "satellites")
    private String satellites;

    @Column(name = "gsmSignal")
    private int gsmSignal;

    @Column(name = "power")
    private int power;

    @Column(name = "vector")
    private int vector;

    /**
     * fuel, fuelConsumption and voltage are text as received, with no parsing here.
     */
    @Column(name = "fuel")
    private String fuel;

    @Column(name = "fuelConsumption")
    private String fuelConsumption;

    @Column(name = "voltage")
    private String voltage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getOdometry() {
        return odometry;
    }

    public void setOdometry(double odometry) {
        this.odometry = odometry;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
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

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }
}
