// Stand-in for the app's QR bit matrix: a thin wrapper over zxing core's BitMatrix.
package com.google.zxing.qrcode;

public final class BitMatrix {

    private final com.google.zxing.common.BitMatrix matrix;

    public BitMatrix(com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
    }

    public int getWidth() {
        return matrix.getWidth();
    }

    public int getHeight() {
        return matrix.getHeight();
    }

    /** True when the module at column x, row y is dark. */
    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }
}
