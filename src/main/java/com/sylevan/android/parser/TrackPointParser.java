/*
 * Converts a track XML response into an ordered list of TrackPoint objects, one per row element
 * directly under the rows root. getHandlerProvider supplies a TrackPointsHandlerProvider, whose
 * listener builds a TrackPoint from a row's attributes when the row opens. When the row closes,
 * the listener appends that point to the inherited TrackPointsResponse. The item field links the
 * two callbacks for the row being read.
 */
package com.sylevan.android.parser;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.RootElement;

import com.sylevan.android.data.entity.TrackPoint;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

/**
 * Parser for track points response.
 */
public class TrackPointParser extends AbstractXMLParser<TrackPointParser.TrackPointsResponse> {
    @Override
    protected AbstractHandlerProvider<TrackPointsResponse> getHandlerProvider() {
        return new TrackPointsHandlerProvider();
    }

    // region holder
    /**
     * Holder for parse results.
     */
    public static class TrackPointsResponse {
        /**
         * Final. Points appear in the order their rows close, which is document order.
         * getTrackPoints returns this list itself rather than a copy.
         */
        private final List<TrackPoint> trackPoints;

        public TrackPointsResponse() {
            trackPoints = new ArrayList<>();
        }

        public List<TrackPoint> getTrackPoints() {
            return trackPoints;
        }
    }
    // endregion

    // region handler provider
    private static class TrackPointsHandlerProvider extends AbstractHandlerProvider<TrackPointsResponse> {
        private static final String ROOT_ROWS = "rows";
        private static final String ELEMENT_ROW = "row";
        /**
         * Attribute names on each row, matched exactly. The XML spelling must be kept here, not
         * corrected.
         */
        private static final String ODOMETR = "odometr";
        private static final String LAT = "lat";
        private static final String LON = "lon";
        private static final String DATE = "date";
        private static final String SPEED = "speed";
        private static final String SAT = "sat";
        private static final String GSM = "gsm";
        private static final String POWER = "power";
        private static final String VECTOR = "vector";
        private static final String AINF1 = "ainf1";
        private static final String QF1 = "qf1";
        private static final String VOLTAGE = "voltage";

        /**
         * The point under construction. It is created in start and appended in end of the same
         * row; since rows match only at the first level, they cannot nest.
         */
        private TrackPoint item;

        // region overrides
        @Override
        protected TrackPointsResponse createResponseHolder() {
            return new TrackPointsResponse();
        }

        @Override
        protected ContentHandler getContentHandler() {
            RootElement root = new RootElement(ROOT_ROWS);
            final Element row = root.getChild(ELEMENT_ROW);

            row.setElementListener(new ElementListener() {
                @Override
                public void start(Attributes attributes) {
                    item = new TrackPoint();

                    // Unlike ParkingPointParser, the odometer is parsed as a double here and speed
                    // as an integer. Date, satellites, fuel, fuel consumption and voltage stay raw
                    // strings, null when absent.
                    item.setOdometry(getDouble(attributes, ODOMETR));
                    item.setLatitude(getDouble(attributes, LAT));
                    item.setLongitude(getDouble(attributes, LON));
                    item.setDate(attributes.getValue(DATE));
                    item.setSpeed(getInteger(attributes, SPEED));
                    item.setSatellites(attributes.getValue(SAT));
                    item.setGsmSignal(getInteger(attributes, GSM));
                    item.setPower(getInteger(attributes, POWER));
                    item.setVector(getInteger(attributes, VECTOR));
                    item.setFuel(attributes.getValue(AINF1));
                    item.setFuelConsumption(attributes.getValue(QF1));
                    item.setVoltage(attributes.getValue(VOLTAGE));
                }

                @Override
                public void end() {
                    // Adding on the closing tag means only rows with both a start and an end reach
                    // the list.
                    response.getTrackPoints().add(item);
                }
            });

            return root.getContentHandler();
        }
        // endregion
    }
    // endregion
}
