/*
 * Intent base class that reads extras back with checks. Each retrieve*Extra helper except the
 * ResultReceiver one calls retrieveValue, which checks that the key is present, casts the stored
 * object to the requested class and rejects null. A missing key raises
 * IntentParameterNotExistException, while a wrong type or a null value raises
 * IllegalIntentParameterException; both extend the checked IntentException. Subclasses put extras
 * in their constructors and wrap a received Intent through the copy constructor. Their getters
 * call these helpers and turn any failure into onFatalIntent, which throws an Error.
 */
package com.sylevan.android.intents;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import java.util.Date;

public class BaseIntent extends Intent {

    public BaseIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }

    public BaseIntent(Intent original) {
        super(original);
    }

    /**
     * Creates an intent with no component and no extras, so every retrieve helper fails on it with
     * IntentParameterNotExistException.
     */
    public BaseIntent(){

    }

    protected String retrieveStringExtra(String extraParamName) throws IllegalIntentParameterException, IntentParameterNotExistException {
        return retrieveValue(extraParamName, String.class);
    }

    protected Date retrieveDateExtra(String extraParamName) throws IllegalIntentParameterException, IntentParameterNotExistException {
        return retrieveValue(extraParamName, Date.class);
    }

    /**
     * The Integer from retrieveValue is auto-unboxed, and Class.cast does not convert types. An
     * extra stored as a long, short or String is therefore reported as an invalid type instead of
     * being widened or parsed.
     */
    protected int retrieveIntExtra(String extraParamName) throws IllegalIntentParameterException, IntentParameterNotExistException {
        return retrieveValue(extraParamName, Integer.class);
    }

    protected double retrieveDoubleExtra(String extraParamName) throws IntentParameterNotExistException, IllegalIntentParameterException {
        return retrieveValue(extraParamName, Double.class);
    }

    protected float retrieveFloatExtra(String extraParamName) throws IntentParameterNotExistException, IllegalIntentParameterException {
        return retrieveValue(extraParamName, Float.class);
    }

    protected long retrieveLongExtra(String extraParamName) throws IllegalIntentParameterException, IntentParameterNotExistException {
        return retrieveValue(extraParamName, Long.class);
    }

    /**
     * Only a long[] array passes the cast; a Long[] or any other array type is reported as an
     * invalid type.
     */
    protected long[] retrieveLongArrayExtra(String extraParamName) throws IllegalIntentParameterException, IntentParameterNotExistException {
        return retrieveValue(extraParamName, long[].class);
    }

    protected boolean retrieveBooleanExtra(String extraParamName) throws IllegalIntentParameterException, IntentParameterNotExistException {
        return retrieveValue(extraParamName, Boolean.class);
    }

    /**
     * Reads through getParcelableExtra instead of retrieveValue, so only presence and non-null are
     * checked here. A key stored with a null value is reported as a missing required parameter.
     */
    protected ResultReceiver retrieveResultReceiverExtra(String extraParamName) throws IllegalIntentParameterException, IntentParameterNotExistException {
        if (!hasExtra(extraParamName)) {
            throw new IntentParameterNotExistException(extraParamName + " is not exist.");
        }
        ResultReceiver value = getParcelableExtra(extraParamName);
        if (value == null) {
            throw new IllegalIntentParameterException(extraParamName + " is required parameter.");
        }
        return value;
    }

    /**
     * Presence is checked with hasExtra before the value is read, so a key mapped to null passes
     * that check and is reported as a required parameter, not as missing. Example: a key holding
     * Integer 5 requested as Integer.class returns 5, but the same key requested as String.class
     * fails the cast and reports an invalid type.
     */
    protected <Type> Type retrieveValue(String paramName, Class<Type> type) throws IllegalIntentParameterException, IntentParameterNotExistException {
        if (!hasExtra(paramName)) {
            throw new IntentParameterNotExistException(paramName + " is not exist.");
        }
        Type value = null;

        // getExtras cannot be null here, because hasExtra has just found the key.
        Object object = getExtras().get(paramName);
        if (object != null) {
            try {
                value = type.cast(object);
            } catch (ClassCastException e) {
                throw new IllegalIntentParameterException(paramName + " type is invalid.");
            }
        }
        // Value is null at this point only when the stored object was null, since a successful
        // cast of a non-null object never yields null.
        if (value == null) {
            throw new IllegalIntentParameterException(paramName + " is required parameter.");
        }
        return value;
    }

    /**
     * Always throws an unchecked Error, so callers never continue after it. The message shows the
     * intent's component, which prints as null for an intent built without one.
     */
    public static void onFatalIntent(Intent intent) {
        throw new Error("Invalid intent passed to " + intent.getComponent());
    }


    /**
     * Common checked parent of both parameter failures, so one catch clause can handle either.
     */
    public static class IntentException extends Exception {

        private static final long serialVersionUID = 2288658250189955348L;

        public IntentException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class IllegalIntentParameterException extends IntentException {

        private static final long serialVersionUID = 2288658250189955348L;

        public IllegalIntentParameterException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class IntentParameterNotExistException extends IntentException {

        private static final long serialVersionUID = 2288658250189955348L;

        public IntentParameterNotExistException(String detailMessage) {
            super(detailMessage);
        }
    }
}
