// Stand-in for the app's QR builder: encodes with zxing core's QRCodeWriter, translating the
// QREntity hints into zxing's.
package com.google.zxing.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.EnumMap;
import java.util.Map;

public final class QRBuilder {

    private QRBuilder() {
    }

    /**
     * Hints may be null. ERROR_CORRECTION takes a QREntity.ErrorCorrectionLevel and MARGIN a
     * number of modules. An encoding failure is thrown as a RuntimeException.
     */
    public static BitMatrix build(String content, int width, int height, Map<QREntity.EncodeHintType, Object> hints) {
        Map<EncodeHintType, Object> zxingHints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        if (hints != null) {
            for (Map.Entry<QREntity.EncodeHintType, Object> e : hints.entrySet()) {
                Object value = e.getValue();
                switch (e.getKey()) {
                    case ERROR_CORRECTION:
                        if (value instanceof QREntity.ErrorCorrectionLevel) {
                            value = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(
                                    ((QREntity.ErrorCorrectionLevel) value).name());
                        }
                        zxingHints.put(EncodeHintType.ERROR_CORRECTION, value);
                        break;
                    case MARGIN:
                        zxingHints.put(EncodeHintType.MARGIN, value);
                        break;
                    default:
                        break;
                }
            }
        }
        try {
            return new BitMatrix(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, zxingHints));
        } catch (WriterException e) {
            throw new RuntimeException(e);
        }
    }
}
