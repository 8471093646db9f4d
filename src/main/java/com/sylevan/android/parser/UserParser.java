/*
 * Reads a users-list XML response into User objects, one per row element directly under the rows
 * root. The handler provider's listener fills a User from the row's attributes on the start tag.
 * On the end tag it adds that user to the inherited UsersResponse, with the item field holding the
 * user in between.
 */
package com.sylevan.android.parser;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.RootElement;

import com.sylevan.android.data.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

/**
 * Parser for users list response.
 */
public class UserParser extends AbstractXMLParser<UserParser.UsersResponse> {
    @Override
    protected AbstractHandlerProvider<UsersResponse> getHandlerProvider() {
        return new UsersHandlerProvider();
    }

    // region holder
    /**
     * Holder for parse results.
     */
    public static class UsersResponse {
        /**
         * Final, filled in document order. getUsers hands out this same list, so callers see and
         * can modify the parsed users.
         */
        private final List<User> users;

        /**
         * Instantiates a new response object.
         */
        public UsersResponse() {
            users = new ArrayList<>();
        }

        /**
         * Parsed user elements.
         * @return the list
         */
        public List<User> getUsers() {
            return users;
        }
    }
    // endregion

    // region handler provider
    private static class UsersHandlerProvider extends AbstractHandlerProvider<UsersResponse> {
        private static final String ROOT_ROWS = "rows";
        private static final String ELEMENT_ROW = "row";

        /**
         * Attribute names read from each row, matched exactly against the XML.
         */
        private static final String ID = "id";
        private static final String NAME = "name";
        private static final String FIRM_NAME = "firm_name";
        private static final String FIRM_ID = "firm_id";
        private static final String LOGIN = "login";
        private static final String IS_MANAGER = "is_manager";
        private static final String IS_WRITER = "is_writer";

        /**
         * The user being built for the current row. It is set in start and read in end, which
         * always pair up because rows match only at the first level.
         */
        private User item;

        // region overrides
        @Override
        protected UsersResponse createResponseHolder() {
            return new UsersResponse();
        }

        @Override
        protected ContentHandler getContentHandler() {
            RootElement root = new RootElement(ROOT_ROWS);
            final Element row = root.getChild(ELEMENT_ROW);

            row.setElementListener(new ElementListener() {
                @Override
                public void start(Attributes attributes) {
                    item = new User();

                    item.setName(attributes.getValue(NAME));
                    // The firm_name attribute goes into the title field, while firm_id is stored
                    // separately as a number by setFirmID below.
                    item.setTitle(attributes.getValue(FIRM_NAME));
                    item.setLogin(attributes.getValue(LOGIN));
                    item.setId(getInteger(attributes, ID));
                    // Role flags are true only for a positive integer: is_manager="1" gives true,
                    // and "0" or a negative value gives false.
                    item.setManager(getInteger(attributes, IS_MANAGER) > 0);
                    item.setWriter(getInteger(attributes, IS_WRITER) > 0);
                    item.setFirmID(getInteger(attributes, FIRM_ID));
                }

                @Override
                public void end() {
                    // Appends on the end tag, so the list holds one user per completed row, in
                    // document order.
                    response.getUsers().add(item);
                }
            });

            return root.getContentHandler();
        }
        // endregion
    }
    // endregion
}
