/*
 * Question kinds that TiMu.getTiMuType maps from the numeric type id.
 */
package com.zaltatro.android.itembank.config;

public enum TiMuTypeEnum {
    SINGLE, MULTI, JUGDE
}
