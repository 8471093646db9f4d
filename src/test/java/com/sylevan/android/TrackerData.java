/*
 * Builds the tests' data set of firms, users, groups and trackers with their points as one XML
 * string. It writes the string to a temporary UTF-8 file and hands the file to
 * AppHost.startServer. The user, tracker and point helpers each append one element. The tracker
 * helper leaves its element open, so each block of points must be followed by a closing tracker
 * tag, and the root element is closed after the last tracker. The int constants let test code look
 * up the trackers whose data is built here.
 */
package com.sylevan.android;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stub.host.AppHost;

/**
 * The tests' own data for the tracker-server stand-in, written to a temporary file and served
 * once per JVM. Point times are minutes before the server's start, so every point is known.
 */
final class TrackerData {

    /**
     * Each id is also written as its tracker's id, and tracker() derives the imei from it, so 301
     * gives imei 35301.
     */
    static final int CAB = 301;
    static final int VAN = 302;
    static final int OLD_CAR = 303;
    static final int LONG_HAUL = 304;
    /**
     * The loop below uses this count, so the LONG_HAUL times run from -1200 to -1 and the newest
     * point is one minute before the start.
     */
    static final int LONG_HAUL_POINTS = 1200;

    private TrackerData() {
    }

    static void serve() throws Exception {
        StringBuilder xml = new StringBuilder("<data>\n");
        xml.append("<firm id='1' name='Dealer Co'/><firm id='2' name='Farm Ltd' parent='1'/>")
                .append("<firm id='3' name='City Cabs'/><firm id='4' name='Late Ltd'/>\n");
        user(xml, 1, 1, "dealer", "dpw", "Dana Dealer", "dealer='1' manager='1'");
        user(xml, 2, 2, "clerk", "cpw", "Carl Clerk", "");
        user(xml, 3, 2, "farmer", "fpw", "Fred Farmer", "writer='1'");
        user(xml, 4, 3, "anna", "apw", "Anna Manager", "manager='1'");
        user(xml, 5, 4, "late", "lpw", "Lou Late", "debtor='1' manager='1'");
        // The values hold &apos; references because the attributes are single-quoted; the parser
        // turns them into apostrophes, so this login reads o'neil.
        user(xml, 6, 3, "o&apos;neil", "it&apos;s", "Olga O&apos;Neil", "");
        xml.append("<group id='21' firm='2' name='Tractors'/><group id='31' firm='3' name='Sedans'/>")
                .append("<group id='32' firm='3' name='Vans'/>\n");

        // A stop of 20 minutes, then 30 km north with two runs over the 60 km/h limit.
        tracker(xml, CAB, 3, 31, "Cab One", "Ivan Driver", 0, 0xFF0000, 60, 10);
        point(xml, -60, 50.0, 0, 0, 9, 4, 2, "12.5");
        point(xml, -50, 50.0, 0, 0, 9, 4, 2, "12.5");
        point(xml, -40, 50.0, 0, 0, 9, 4, 2, "12.5");
        // Each 0.09 degree step of latitude is about 10 km, which gives the 30 km; speeds 70 and
        // 80 are above maxspeed 60, and the 50 between them is below it.
        point(xml, -30, 50.09, 70, 0, 9, 4, 2, "12.5");
        point(xml, -20, 50.18, 50, 0, 8, 3, 1, "12.4");
        point(xml, -10, 50.27, 80, 0, 5, 1, 0, "12.2");
        point(xml, -5, 50.27, 40, 90, 5, 1, 0, "12.1");
        xml.append("</tracker>\n");

        tracker(xml, VAN, 3, 32, "Van Two", "", 3, 0x0000FF, 90, 5);
        // Two points at one place, 28 minutes apart, both with speed 0.
        point(xml, -30, 50.5, 0, 0, 7, 2, 1, "0");
        point(xml, -2, 50.5, 0, 0, 7, 2, 1, "0");
        xml.append("</tracker>\n");

        tracker(xml, OLD_CAR, 3, 31, "Old Car", "", 1, 0x00FF00, 90, 5);
        // The only point lies 3000 minutes (50 hours) before the start and has zero satellites.
        point(xml, -3000, 49.9, 0, 0, 0, 0, 3, "0");
        xml.append("</tracker>\n");

        // More than 1000 points, one a minute, 11 m apart.
        tracker(xml, LONG_HAUL, 3, 32, "Long Haul", "", 2, 0xFFAA00, 90, 5);
        for (int i = 0; i < LONG_HAUL_POINTS; i++) {
            // Latitude grows by 0.0001 degree a point, about 11 m, so the track ends at 51.0 +
            // 1199 * 0.0001 = 51.1199.
            point(xml, i - LONG_HAUL_POINTS, 51.0 + i * 0.0001, 30, 0, 9, 4, 2, "12.0");
        }
        xml.append("</tracker>\n");

        // This tracker belongs to firm 2, whose parent is firm 1, and no constant names its id.
        tracker(xml, 201, 2, 21, "Tractor", "", 0, 0x888888, 40, 5);
        point(xml, -5, 48.0, 10, 180, 9, 4, 2, "12.0");
        xml.append("</tracker>\n</data>\n");

        // startServer reads the file only when no server has been started yet in this JVM, so
        // later calls keep the first data in use.
        Path file = Files.createTempFile("tracker-test", ".xml");
        Files.write(file, xml.toString().getBytes(StandardCharsets.UTF_8));
        AppHost.startServer(file);
    }

    private static void user(StringBuilder xml, int id, int firm, String login, String password, String name,
                             String flags) {
        // flags goes in unescaped and must be whole attributes or empty; no value is escaped, so
        // callers write entities themselves.
        xml.append(String.format("<user id='%d' firm='%d' login='%s' password='%s' name='%s' %s/>%n",
                id, firm, login, password, name, flags));
    }

    private static void tracker(StringBuilder xml, int id, int firm, int group, String owner, String driver,
                                int type, int color, int maxSpeed, int stopTime) {
        // The color goes out as a decimal int, for example 0xFF0000 as 16711680.
        xml.append(String.format("<tracker id='%d' firm='%d' group='%d' imei='35%d' owner='%s' driver='%s' "
                        + "type='%d' color='%d' tracker_type='0' engine='1' maxspeed='%d' stoptime='%d' "
                        + "fuelcontrol='1'>%n", id, firm, group, id, owner, driver, type, color, maxSpeed,
                stopTime));
    }

    private static void point(StringBuilder xml, int t, double lat, int speed, int vector, int sat, int gsm,
                              int power, String voltage) {
        // Locale.US keeps the decimal point a dot under any default locale, and %.4f keeps the
        // 0.0001 steps of LONG_HAUL; longitude is always 30.0.
        xml.append(String.format(java.util.Locale.US, "<p t='%d' lat='%.4f' lon='30.0' speed='%d' vector='%d' "
                        + "sat='%d' gsm='%d' power='%d' voltage='%s' logch1='1' fuel='40' qf1='2.5'/>%n",
                t, lat, speed, vector, sat, gsm, power, voltage));
    }
}
