// Stand-in for the MTA statistics SDK's report strategies.
package com.tencent.stat;

public enum StatReportStrategy {
    APP_LAUNCH
}
