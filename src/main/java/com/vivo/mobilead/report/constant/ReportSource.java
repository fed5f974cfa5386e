package com.vivo.mobilead.report.constant;

/** Which kind of ad a report comes from. */
public enum ReportSource {
    NATIVE_EXPRESS
}
