/*
 * Holds three distinct int constants used as location-state codes.
 */
package com.dalmevex.mall.commercialapp.model;

public class LocateState {
    public static final int SUCCESS = 888;
    public static final int FAILED = 666;
    public static final int LOCATING = 111;
}
