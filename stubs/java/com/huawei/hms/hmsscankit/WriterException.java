// Stand-in for HMS ScanKit's com.huawei.hms.hmsscankit.WriterException (Huawei's scan service is
// not available here): thrown when a code bitmap cannot be built.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }
}
