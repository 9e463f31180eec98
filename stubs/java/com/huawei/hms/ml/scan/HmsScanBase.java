// Stand-in for HMS ScanKit's com.huawei.hms.ml.scan.HmsScanBase (Huawei's scan service is not
// available here): the code type constants.
package com.huawei.hms.ml.scan;

public class HmsScanBase {

    public static final int QRCODE_SCAN_TYPE = 1;
}
