/*
 * Parses a parking-points XML response into ParkingPoint objects, one for each row element
 * directly under the rows root. The provider's listener fills a ParkingPoint from a row's
 * attributes on the start tag. On the end tag it adds that point to the inherited response holder,
 * a ParkingPointResponse, using the item field to carry the point between the two callbacks.
 */
package com.sylevan.android.parser;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.RootElement;

import com.sylevan.android.data.entity.ParkingPoint;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

/**
 * Parser for parking points response.
 */
public class ParkingPointParser extends AbstractXMLParser<ParkingPointParser.ParkingPointResponse> {
    @Override
    protected AbstractHandlerProvider<ParkingPointResponse> getHandlerProvider() {
        return new ParkingPointHandlerProvider();
    }

    // region holder
    /**
     * Holder for parse results.
     */
    public static class ParkingPointResponse {
        /**
         * Final, and filled in document order. getParkingPoints returns this list itself, so
         * changes made by callers affect the parsed result.
         */
        private final List<ParkingPoint> parkingPoints;

        /**
         * Instantiates a new response object.
         */
        public ParkingPointResponse(){
            parkingPoints = new ArrayList<>();
        }

        public List<ParkingPoint> getParkingPoints() {
            return parkingPoints;
        }
    }
    // endregion

    // region handler provider
    private static class ParkingPointHandlerProvider extends AbstractHandlerProvider<ParkingPointResponse> {
        private static final String ROOT_ROWS = "rows";
        private static final String ELEMENT_ROW = "row";
        /**
         * Matched character for character against the attribute names on each row, so these values
         * must stay exactly as written.
         */
        private static final String ODOMETR = "odometr";
        private static final String LAT = "lat";
        private static final String LON = "lon";
        private static final String MINUTES = "minutes";
        private static final String DTB = "dtb";
        private static final String DTE = "dte";

        /**
         * Holds the point being built between start and end of one row. Rows cannot nest under
         * this root setup, so the point is never replaced before it is added.
         */
        private ParkingPoint item;

        // region overrides
        @Override
        protected ParkingPointResponse createResponseHolder() {
            return new ParkingPointResponse();
        }

        @Override
        protected ContentHandler getContentHandler() {
            RootElement root = new RootElement(ROOT_ROWS);
            final Element row = root.getChild(ELEMENT_ROW);

            row.setElementListener(new ElementListener() {
                @Override
                public void start(Attributes attributes) {
                    item = new ParkingPoint();

                    // Odometer, minutes and both dates stay raw strings and are null when the
                    // attribute is missing. Only latitude and longitude are converted to numbers,
                    // through getDouble.
                    item.setOdometry(attributes.getValue(ODOMETR));
                    item.setLatitude(getDouble(attributes, LAT));
                    item.setLongitude(getDouble(attributes, LON));
                    item.setTime(attributes.getValue(MINUTES));
                    item.setDateBegin(attributes.getValue(DTB));
                    item.setDateEnd(attributes.getValue(DTE));
                }

                @Override
                public void end() {
                    // Appends on the closing tag, so the list ends up with one point per complete
                    // row.
                    response.getParkingPoints().add(item);
                }
            });

            return root.getContentHandler();
        }
        // endregion
    }
    // endregion
}
