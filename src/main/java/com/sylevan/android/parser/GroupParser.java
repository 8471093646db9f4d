/*
 * Parses a rows document into a list of Group objects, one for each row element directly under the
 * root. The row listener's start creates a Group from the id and name attributes, and end adds it
 * to the response list; the item field carries the group between the two callbacks.
 */
package com.sylevan.android.parser;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.RootElement;

import com.sylevan.android.data.entity.Group;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

public class GroupParser extends AbstractXMLParser<GroupParser.GroupsResponse> {

    @Override
    protected AbstractHandlerProvider<GroupsResponse> getHandlerProvider() {
        return new GroupsHandlerProvider();
    }

    private static class GroupsHandlerProvider extends AbstractHandlerProvider<GroupsResponse> {

        private static final String ELEMENT_ROW = "row";
        private static final String ROOT_ROWS = "rows";

        private static final String ID = "id";
        private static final String NAME = "name";

        /**
         * The group of the row currently open, set in start and consumed in end.
         */
        private Group item;

        @Override
        protected GroupsResponse createResponseHolder() {
            return new GroupsResponse();
        }

        @Override
        protected ContentHandler getContentHandler() {

            RootElement rows = new RootElement(ROOT_ROWS);
            Element row = rows.getChild(ELEMENT_ROW);

            row.setElementListener(new ElementListener() {

                @Override
                public void start(Attributes attrs) {
                    item = new Group();
                    // A missing or non-numeric id becomes 0 through getInteger; an absent name
                    // stays null.
                    item.setId(getInteger(attrs, ID));
                    item.setName(attrs.getValue(NAME));
                }

                @Override
                public void end() {
                    // Groups keep document order, and duplicates are kept as separate entries.
                    response.getGroupList().add(item);
                }
            });
            return rows.getContentHandler();
        }
    }

    public static class GroupsResponse {
        private List<Group> groupList = new ArrayList<Group>();


        public List<Group> getGroupList() {
            return groupList;
        }
    }
}
