/*
 * Parses a rows document of position rows into a map from object id to MapInfoDetails. For each
 * row, start records the id and builds a details object from its attributes, and end stores it
 * under that id; the id and item fields carry the values between the two callbacks. Coordinates
 * become doubles, several attributes become ints or flags, and the rest are kept as raw strings.
 */
package com.sylevan.android.parser;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.RootElement;

import com.sylevan.android.data.entity.MapInfoDetails;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

public class MapInfoDetailsParser extends AbstractXMLParser<MapInfoDetailsParser.MapDetailsResponse> {

    @Override
    protected AbstractHandlerProvider<MapDetailsResponse> getHandlerProvider() {
        return new MapDetailsHandlerProvider();
    }

    public static class MapDetailsResponse {

        /**
         * Keyed by row id; a repeated id replaces the earlier entry, so the last row for an object
         * wins.
         */
        private HashMap<Integer, MapInfoDetails> mapInfoDetails = new HashMap<Integer, MapInfoDetails>();

        public HashMap<Integer, MapInfoDetails> getMapInfoDetails() {
            return mapInfoDetails;
        }
    }

    private static class MapDetailsHandlerProvider extends AbstractHandlerProvider<MapDetailsResponse> {

        private static final String ROOT_ROWS = "rows";
        private static final String ELEMENT_ROW = "row";

        private static final String ID = "id";
        private static final String LAT = "lat";
        private static final String LON = "lon";
        private static final String STATUS = "status";
        private static final String LOGCH1 = "logch1";
        private static final String DATE = "date";
        private static final String SPEED = "speed";
        private static final String VECTOR = "vector";
        private static final String SAT = "sat";
        private static final String GSM = "gsm";
        private static final String POWER = "power";
        private static final String VOLTAGE = "voltage";
        private static final String AINF1 = "ainf1";
        private static final String QF1 = "qf1";

        /**
         * Kept in a field because end receives no attributes.
         */
        private int id;
        private MapInfoDetails item;

        @Override
        protected ContentHandler getContentHandler() {

            RootElement rows = new RootElement(ROOT_ROWS);
            Element row = rows.getChild(ELEMENT_ROW);

            row.setElementListener(new ElementListener() {
                @Override
                public void end() {
                    response.getMapInfoDetails().put(id, item);
                }

                @Override
                public void start(Attributes attributes) {
                    // Parsed directly rather than through getInteger, so a missing or non-numeric
                    // id throws NumberFormatException out of the parse instead of becoming 0.
                    id = Integer.parseInt(attributes.getValue(ID));

                    item = new MapInfoDetails();
                    // Missing or malformed coordinates become 0.0 through getDouble.
                    item.setLatitude(getDouble(attributes, LAT));
                    item.setLongitude(getDouble(attributes, LON));

                    // These flags are true only for a positive value: status "1" sets online,
                    // while "0" or a missing status leaves it false.
                    item.setOnline(getInteger(attributes, STATUS) > 0);
                    item.setEngineOn(getInteger(attributes, LOGCH1) > 0);
                    // Date, speed, satellites, voltage and both fuel values are stored unparsed,
                    // leaving their format to whoever reads them.
                    item.setDate(attributes.getValue(DATE));
                    item.setSpeed(attributes.getValue(SPEED));
                    // Vector, GSM and power are converted to int, with 0 as the fallback.
                    item.setVector(getInteger(attributes, VECTOR));
                    item.setSatellites(attributes.getValue(SAT));
                    item.setGsmSignal(getInteger(attributes, GSM));
                    item.setPower(getInteger(attributes, POWER));
                    item.setVoltage(attributes.getValue(VOLTAGE));
                    item.setFuel(attributes.getValue(AINF1));
                    item.setFuelConsumption(attributes.getValue(QF1));

                }
            });
            return rows.getContentHandler();
        }

        @Override
        protected MapDetailsResponse createResponseHolder() {
            return new MapDetailsResponse();
        }
    }
}
