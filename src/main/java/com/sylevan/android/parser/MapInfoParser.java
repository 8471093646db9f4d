/*
 * Turns a tracker-unit XML response into a list of MapInfo objects, one per row element directly
 * under the rows root. getHandlerProvider gives the base parser a MapInfoHandlerProvider, whose
 * getContentHandler attaches an android.sax listener to each row. The listener's start builds a
 * MapInfo from the row's attributes, and its end appends it to the inherited response holder, a
 * MapInfoResponse made by createResponseHolder. The item field carries the object between the two
 * callbacks, so start must run before the matching end for the same row.
 */
package com.sylevan.android.parser;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.RootElement;

import com.sylevan.android.data.entity.MapInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

/**
 * Parser for map info (tracker units) response.
 */
public class MapInfoParser extends AbstractXMLParser<MapInfoParser.MapInfoResponse> {
    /**
     * Each call builds a fresh provider, so its item field starts unset and is never shared with a
     * provider from another call.
     */
    @Override
    protected AbstractHandlerProvider<MapInfoResponse> getHandlerProvider() {
        return new MapInfoHandlerProvider();
    }

    // region holder
    /**
     * Holder for parse results.
     */
    public static class MapInfoResponse {
        /**
         * Starts empty and grows by one entry per closed row, in document order. getMapInfos
         * returns this same list, not a copy, so callers see the parsed data and can change it.
         */
        private ArrayList<MapInfo> mapInfos;

        /**
         * Instantiates a new response object.
         */
        public MapInfoResponse() {
            mapInfos = new ArrayList<>();
        }

        /**
         * Parsed tracker elements.
         * @return the list
         */
        public ArrayList<MapInfo> getMapInfos() {
            return mapInfos;
        }
    }
    // endregion

    // region handler provider
    private static class MapInfoHandlerProvider extends AbstractHandlerProvider<MapInfoResponse> {
        /**
         * The string values below are matched exactly against attribute names on each row.
         */
        private static final String ROOT_ROWS = "rows";
        /**
         * These two are element names, not attribute names. ROOT_ROWS names the document root and
         * ELEMENT_ROW its direct children. The constants after them name the attributes read from
         * each row.
         */
        private static final String ELEMENT_ROW = "row";
        private static final String IS_VISIBLE = "visible";
        private static final String ID = "id";
        private static final String IMEI = "imei";
        private static final String OWNER = "owner";
        private static final String DRIVER = "driver";
        private static final String TYPE = "type";
        private static final String STATUS = "status";
        private static final String DATE = "date";
        private static final String ENGINE = "engine";
        private static final String LOGCH1 = "logch1";
        private static final String SPEED = "speed";
        private static final String SAT = "sat";
        private static final String GSM = "gsm";
        private static final String POWER = "power";
        private static final String TRACKER_TYPE = "tracker_type";
        private static final String VOLTAGE = "voltage";
        private static final String GROUP_ID = "group_id";
        private static final String COLOR = "color";
        private static final String VECTOR = "vector";
        private static final String AINF1 = "ainf1";
        private static final String QF1 = "qf1";
        private static final String MAX_SPEED = "maxspeed";
        private static final String STOP_TIME = "stoptime";
        private static final String FUELCONTROL = "fuelcontrol";

        /**
         * Set in start and read in end for the same row. Row elements are matched only directly
         * under the root, so they cannot nest and replace the item midway.
         */
        private MapInfo item;

        // region overrides
        @Override
        protected ContentHandler getContentHandler() {
            // The listener fires only when the root element is rows with no namespace. Elements
            // named row at any depth other than the first level under it are ignored.
            RootElement root = new RootElement(ROOT_ROWS);
            final Element row = root.getChild(ELEMENT_ROW);

            row.setElementListener(new ElementListener() {
                @Override
                public void start(Attributes attributes) {
                    item = new MapInfo();

                    // Flag attributes become booleans through a positive test: visible="1" gives
                    // true, while "0" or any negative number gives false. The same rule applies to
                    // status, engine, logch1 and fuelcontrol.
                    item.setVisible(getInteger(attributes, IS_VISIBLE) > 0);
                    item.setId(getInteger(attributes, ID));
                    // Plain string fields use Attributes.getValue directly, which returns null
                    // when the attribute is absent. So imei, owner, driver, date, speed, sat,
                    // voltage, ainf1 and qf1 can leave null in MapInfo.
                    item.setImei(attributes.getValue(IMEI));
                    item.setOwner(attributes.getValue(OWNER));
                    item.setDriver(attributes.getValue(DRIVER));
                    item.setType(getInteger(attributes, TYPE));
                    item.setOnline(getInteger(attributes, STATUS) > 0);
                    item.setDate(attributes.getValue(DATE));
                    item.setEngineTrackEnabled(getInteger(attributes, ENGINE) > 0);
                    item.setEngineOn(getInteger(attributes, LOGCH1) > 0);
                    item.setSpeed(attributes.getValue(SPEED));
                    item.setSatellites(attributes.getValue(SAT));
                    item.setGsmSignal(getInteger(attributes, GSM));
                    item.setPower(getInteger(attributes, POWER));
                    item.setTrackerType(getInteger(attributes, TRACKER_TYPE));
                    item.setVoltage(attributes.getValue(VOLTAGE));
                    item.setGroupID(getInteger(attributes, GROUP_ID));
                    item.setColor(getInteger(attributes, COLOR));
                    item.setVector(getInteger(attributes, VECTOR));
                    item.setFuel(attributes.getValue(AINF1));
                    item.setFuelConsumption(attributes.getValue(QF1));
                    item.setMaxSpeed(getInteger(attributes, MAX_SPEED));
                    item.setStopSpeed(getInteger(attributes, STOP_TIME));
                    item.setFuelcontrol(getInteger(attributes, FUELCONTROL) > 0);
                }

                @Override
                public void end() {
                    // Adding on the end tag rather than in start means a row counts only once its
                    // element has closed. Rows are appended in the order they appear in the
                    // document.
                    response.getMapInfos().add(item);
                }
            });

            // The returned handler is what drives the SAX parse. The row listener above is already
            // attached to this root when the handler is handed back.
            return root.getContentHandler();
        }

        @Override
        protected MapInfoResponse createResponseHolder() {
            return new MapInfoResponse();
        }
        // endregion
    }
    // endregion
}
