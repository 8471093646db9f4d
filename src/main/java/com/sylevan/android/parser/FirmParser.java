/*
 * Parses a rows document into a list of Firm objects, one for each row element directly under the
 * root. The row listener's start builds a Firm from the name and id attributes, and end appends
 * it; the item field carries the object between the two callbacks.
 */
package com.sylevan.android.parser;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.RootElement;

import com.sylevan.android.data.entity.Firm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

public class FirmParser extends AbstractXMLParser<FirmParser.FirmsResponse> {
    @Override
    protected AbstractHandlerProvider<FirmsResponse> getHandlerProvider() {
        return new FirmsHandlerProvider();
    }

    public static class FirmsResponse {

        private final List<Firm> firms = new ArrayList<Firm>();

        public List<Firm> getFirms() {
            return firms;
        }
    }

    private static class FirmsHandlerProvider extends AbstractHandlerProvider<FirmsResponse> {

        private static final String ROOT_ROWS = "rows";
        private static final String ELEMENT_ROW = "row";

        private static final String ID = "id";
        private static final String NAME = "name";
        /**
         * Holds the row being read from start to end, and is replaced at each new row.
         */
        private Firm item;

        @Override
        protected FirmsResponse createResponseHolder() {
            return new FirmsResponse();
        }

        @Override
        protected ContentHandler getContentHandler() {

            RootElement rows = new RootElement(ROOT_ROWS);
            Element row = rows.getChild(ELEMENT_ROW);

            row.setElementListener(new ElementListener() {
                @Override
                public void end() {
                    // Rows are appended in document order; a rows element with no rows gives an
                    // empty list.
                    response.getFirms().add(item);
                }

                @Override
                public void start(Attributes attributes) {
                    item = new Firm();
                    item.setName(attributes.getValue(NAME));
                    // A missing or non-numeric id becomes 0; a missing name stays null.
                    item.setFirmID(getInteger(attributes, ID));

                }
            });

            return rows.getContentHandler();
        }
    }
}
