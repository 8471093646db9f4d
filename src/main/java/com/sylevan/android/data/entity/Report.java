/*
 * Holds one set of trip statistics as a persisted row: times, distance, speeds, stop figures and
 * limit values, all as int. The class has no logic of its own; each field is read and written
 * through a plain getter and setter pair. An instance is filled by code elsewhere and stored or
 * read back through a DAO.
 */
package com.sylevan.android.data.entity;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "Reports")
public class Report {

    // Id
    @Id
    @GeneratedValue
    @Column(name = "ID", unique = true, nullable = false)
    private int id;

    // Total time
    @Column(name = "totalTime")
    private int totalTime;

    // Traffic time
    @Column(name = "trafficTime")
    private int trafficTime;

    // Total distance
    @Column(name = "totalDistance")
    private int totalDistance;

    // Average speed
    @Column(name = "averageSpeed")
    private int averageSpeed;

    // Average speed with stops
    @Column(name = "averageSpeedWithStops")
    private int averageSpeedWithStops;

    // Stops, minutes
    @Column(name = "stopMinutes")
    private int stopMinutes;

    // Stops, count
    @Column(name = "stopCount")
    private int stopCount;

    // Max speed
    @Column(name = "maxSpeed")
    private int maxSpeed;

    // Limit speed
    @Column(name = "limitSpeed")
    private int limitSpeed;

    // Limit time
    @Column(name = "limitTime")
    private int limitTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Every field is a primitive int, so none can be null, and a value never set reads as 0 rather
     * than as missing.
     */
    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getTrafficTime() {
        return trafficTime;
    }

    public void setTrafficTime(int trafficTime) {
        this.trafficTime = trafficTime;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getAverageSpeedWithStops() {
        return averageSpeedWithStops;
    }

    public void setAverageSpeedWithStops(int averageSpeedWithStops) {
        this.averageSpeedWithStops = averageSpeedWithStops;
    }

    /**
     * stopMinutes and stopCount are independent ints with nothing tying them together here. Zero
     * stops with nonzero minutes, or a negative value, is stored as given.
     */
    public int getStopMinutes() {
        return stopMinutes;
    }

    public void setStopMinutes(int stopMinutes) {
        this.stopMinutes = stopMinutes;
    }

    public int getStopCount() {
        return stopCount;
    }

    public void setStopCount(int stopCount) {
        this.stopCount = stopCount;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }
}
