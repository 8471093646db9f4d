/*
 * Base for SAX parsers that turn an XML string into a typed result. Each parseResponse call builds
 * a fresh handler provider, which creates an empty holder, then runs Android's Xml parser with
 * that provider's content handler and returns the filled holder.
 */
package com.sylevan.android.parser;

import android.util.Xml;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public abstract class AbstractXMLParser<T> {

    public T parseResponse(String response) throws SAXException {

        AbstractHandlerProvider<T> handlerProvider = getHandlerProvider();
        Xml.parse(response, handlerProvider.getContentHandler());
        return handlerProvider.response;
    }

    protected abstract AbstractHandlerProvider<T> getHandlerProvider();

    /**
     * Any failure, including an absent attribute, yields 0: "12" gives 12, while "abc" or a
     * missing value gives 0.
     */
    protected static int getInteger(Attributes attributes, String name) {
        int res = 0;
        try {
            res = Integer.parseInt(attributes.getValue(name));
        } catch (Exception e) {
            res = 0;
        }
        return res;
    }

    protected static double getDouble(Attributes attributes, String name) {
        double res;
        try {
            res = Double.parseDouble(attributes.getValue(name));
        } catch (Exception e) {
            res = 0D;
        }
        return res;
    }

    protected static abstract class AbstractHandlerProvider<T> {
        protected T response;

        public AbstractHandlerProvider() {
            // Runs before subclass field initializers, so createResponseHolder must not rely on
            // subclass instance fields.
            this.response = createResponseHolder();
        }

        protected abstract T createResponseHolder();

        protected abstract ContentHandler getContentHandler();
    }
}
