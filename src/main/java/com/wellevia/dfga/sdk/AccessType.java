/*
 * Lists the access regions a reporting config can name; MAIN_LAND is the only one.
 */
package com.wellevia.dfga.sdk;

/**
 * 接入地区
 */
public enum AccessType {
    MAIN_LAND
}
