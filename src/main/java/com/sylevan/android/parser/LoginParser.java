/*
 * Parses a login reply into one LoginInfo, filled from the attributes of row elements under the
 * rows root. Only start events are handled, and every row writes into the same holder, so with
 * several rows the last one's values win. Numeric fields fall back to 0 through getInteger.
 */
package com.sylevan.android.parser;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.sylevan.android.data.entity.LoginInfo;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

public class LoginParser extends AbstractXMLParser<LoginInfo> {

    @Override
    protected AbstractHandlerProvider<LoginInfo> getHandlerProvider() {
        return new LoginHandlerProvider();
    }

    private static class LoginHandlerProvider extends AbstractHandlerProvider<LoginInfo> {

        private static final String ROOT_ROWS = "rows";
        private static final String ELEMENT_ROW = "row";

        private static final String USER_ID = "user_id";
        private static final String FIRM_ID = "firm_id";
        private static final String LOGIN = "login";
        private static final String TITLE = "title";
        private static final String NAME = "name";
        private static final String DEBTOR = "debtor";
        private static final String IS_DEALER = "is_dealer";

        @Override
        protected LoginInfo createResponseHolder() {
            return new LoginInfo();
        }

        @Override
        protected ContentHandler getContentHandler() {

            RootElement rows = new RootElement(ROOT_ROWS);
            Element row = rows.getChild(ELEMENT_ROW);
            // If the document has no row, the holder is returned with whatever values it was
            // created with.
            row.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes) {

                    response.setUserID(getInteger(attributes, USER_ID));
                    response.setFirmID(getInteger(attributes, FIRM_ID));
                    // Text fields stay null when their attribute is absent.
                    response.setLogin(attributes.getValue(LOGIN));
                    response.setTitle(attributes.getValue(TITLE));
                    response.setName(attributes.getValue(NAME));
                    // Flags are true only for a positive number: "1" gives true, while "0", "-1",
                    // a missing or a non-numeric value give false.
                    response.setDeptor(getInteger(attributes, DEBTOR) > 0);
                    response.setDealer(getInteger(attributes, IS_DEALER) > 0);
                }
            });

            return rows.getContentHandler();
        }
    }

}
