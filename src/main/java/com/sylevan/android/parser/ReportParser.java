/*
 * Parses a report XML response into a single Report rather than a list. The holder from
 * createResponseHolder is the Report itself, and the row listener writes each row's attributes
 * straight into it, so no per-row object or list is kept. With several rows, each start overwrites
 * the same ten fields, leaving the values of the last row. With no rows, the Report keeps whatever
 * its constructor set.
 */
package com.sylevan.android.parser;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.RootElement;

import com.sylevan.android.data.entity.Report;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

/**
 * Parser for report response.
 */
public class ReportParser extends AbstractXMLParser<Report> {
    @Override
    protected AbstractHandlerProvider<Report> getHandlerProvider() {
        return new ReportHandlerProvider();
    }

    // region handler provider
    private static class ReportHandlerProvider extends AbstractHandlerProvider<Report> {
        /**
         * ROOT_ROWS and ELEMENT_ROW name elements. The remaining constants name the attributes
         * read from a row and must match them exactly.
         */
        private static final String ROOT_ROWS = "rows";
        private static final String ELEMENT_ROW = "row";
        private static final String TOTAL_TIME = "total_time";
        private static final String TRAFFIC_TIME = "traffic_time";
        private static final String TOTAL_DISTANCE = "total_distance";
        private static final String AVERAGE_SPEED = "average_speed";
        private static final String AVERAGE_SPEED_W_STOP = "average_speed_w_stop";
        private static final String STOP_MINUTES = "stop_minutes";
        private static final String STOP_COUNT = "stop_count";
        private static final String MAX_SPEED = "max_speed";
        private static final String LIMIT_SPEED = "limit_speed";
        private static final String LIMIT_TIME = "limit_time";

        // region overrides
        @Override
        protected Report createResponseHolder() {
            // This Report is the object the base parser produces, so setting its fields in start
            // is the whole result of the parse.
            return new Report();
        }

        @Override
        protected ContentHandler getContentHandler() {
            RootElement root = new RootElement(ROOT_ROWS);
            final Element row = root.getChild(ELEMENT_ROW);

            row.setElementListener(new ElementListener() {
                @Override
                public void start(Attributes attributes) {
                    // Writes into response directly. Unlike the list parsers, there is no item to
                    // hand over to end. Every value goes through getInteger, so distances, times
                    // and speeds are all stored as integers.
                    response.setTotalTime(getInteger(attributes, TOTAL_TIME));
                    response.setTrafficTime(getInteger(attributes, TRAFFIC_TIME));
                    response.setTotalDistance(getInteger(attributes, TOTAL_DISTANCE));
                    response.setAverageSpeed(getInteger(attributes, AVERAGE_SPEED));
                    response.setAverageSpeedWithStops(getInteger(attributes, AVERAGE_SPEED_W_STOP));
                    response.setStopMinutes(getInteger(attributes, STOP_MINUTES));
                    response.setStopCount(getInteger(attributes, STOP_COUNT));
                    response.setMaxSpeed(getInteger(attributes, MAX_SPEED));
                    response.setLimitSpeed(getInteger(attributes, LIMIT_SPEED));
                    response.setLimitTime(getInteger(attributes, LIMIT_TIME));
                }

                // Left empty because start has already stored everything in the Report. Nothing
                // needs to happen when the row closes.
                @Override
                public void end() {
                }
            });

            return root.getContentHandler();
        }
        // endregion
    }
    // endregion
}
