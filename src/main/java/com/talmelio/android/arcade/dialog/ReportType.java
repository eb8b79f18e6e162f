package com.talmelio.android.arcade.dialog;

/**
 * What a report on a game is about; its name is sent as the report's reason.
 */
public enum ReportType {
    MISSING_ACCOMPLISMENT
}
