/*
 * Stand-in for Suning's OTT statistics SDK (not served by any Maven repository): the kinds of
 * page report.
 */
package com.suning.ottstatistics.tools;

public final class StatisticConstant {
    public enum DataType {
        ONRESUME, ONPAUSE
    }
}
