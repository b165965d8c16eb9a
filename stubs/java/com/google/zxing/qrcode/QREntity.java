// Stand-in for the app's QR helper names: the hint keys and error correction levels QRBuilder
// accepts, mapped onto zxing's own in QRBuilder.
package com.google.zxing.qrcode;

public final class QREntity {

    private QREntity() {
    }

    public enum EncodeHintType {
        ERROR_CORRECTION,
        MARGIN
    }

    public enum ErrorCorrectionLevel {
        L,
        M,
        Q,
        H
    }
}
