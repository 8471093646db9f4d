/*
 * Row of the ParkingPoints table: where the object stood, from when to when, and the odometry at
 * that stop. HistoryMapActivity draws each one with the object's icon, titles it with dateBegin,
 * and passes it to ParkingDialog when tapped.
 */
package com.sylevan.android.data.entity;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One parking stop of the loaded track period. time is its length in minutes.
 */
@Table(name = "ParkingPoints")
public class ParkingPoint {

    /**
     * Generated key, so rows can be inserted without an id from the data.
     */
    @Id
    @GeneratedValue
    @Column(name = "id")
    private int id;

    /**
     * Text here, while TrackPoint.odometry is a double.
     */
    @Column(name = "odometry")
    private String odometry;

    /**
     * A string, so any arithmetic on the minutes must parse it first.
     */
    @Column(name = "time")
    private String time;

    /**
     * Used unchanged as the marker title on the history map.
     */
    @Column(name = "dateBegin")
    private String dateBegin;

    @Column(name = "dateEnd")
    private String dateEnd;

    /**
     * Doubles passed straight into LatLng for the marker position.
     */
    @Column(name = "latitude")
    private double latitude;

    @Column(name = "longitude")
    private double longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOdometry() {
        return odometry;
    }

    public void setOdometry(String odometry) {
        this.odometry = odometry;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(String dateBegin) {
        this.dateBegin = dateBegin;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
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
}
