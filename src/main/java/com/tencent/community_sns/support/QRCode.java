/*
 * Renders a text string as a QR code PNG in a folder on external storage and returns the written
 * file's path. The two-argument form delegates with no icon. The four-argument form prepares the
 * folder and file, encodes with ZXing at the highest error correction, and turns the matrix into a
 * bitmap through AppUtil. It then optionally paints a framed icon over the center, writes the PNG
 * through AppUtil and recycles the bitmap.
 */
package com.tencent.community_sns.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.tencent.community_sns.utils.AppUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QRCode {

    private String path;
    /**
     * The name is fixed, so every call for the same path overwrites the same file.
     */
    private String name="code.png";

    public QRCode(String path) {
        this.path=path;
    }

    public String getQRCode( String info,int width, int height){

        return getQRCode(null,info,width,height);

    }

    public String getQRCode(Bitmap icon,String info,int width, int height){
        try{
            File file = new File(AppUtil.getSDCardPath()+File.separator+path);
            if(!file.exists()){
                file.mkdirs();
            }

            File codeFile= new File(file.getPath()+File.separator+name);
            if(!codeFile.exists()){
                codeFile.createNewFile();
            }

            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // Level H keeps the code readable even though the center icon hides part of it.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 10);
            // QRCodeWriter returns a matrix at least the requested size, so later sizes come from
            // the matrix, not from width and height.
            BitMatrix bitMatrix =new QRCodeWriter().encode(info,BarcodeFormat.QR_CODE,width,height,hints);

            Bitmap b_img = AppUtil.bitMatrixToBitMap(bitMatrix);
            try{
                // The icon square is 15% of the matrix width. With a 300-pixel matrix, cropWidth
                // is 45, and left and top are both (300-45)/2 = 127.
                int cropWidth =(int)Math.floor(bitMatrix.getWidth() * 0.15);
                int left =(b_img.getWidth() - cropWidth) / 2;
                int top =(b_img.getHeight() - cropWidth) / 2;

                if (icon != null) {//增加白色边框
                    Paint borderPaint = new Paint();
                    Canvas canvas = new Canvas(b_img);
                    borderPaint.setColor(Color.BLACK);
                    // A black square 5 pixels beyond the icon, with a white square 4 pixels beyond
                    // it on top, leaves a 1-pixel black outline around a 4-pixel white ring.
                    canvas.drawRect(new Rect(left-5, top-5, left+cropWidth+5, top+cropWidth+5), borderPaint);
                    borderPaint.setColor(Color.WHITE);
                    canvas.drawRect(new Rect(left-4, top-4, left+cropWidth+4, top+cropWidth+4), borderPaint);

                    canvas.drawBitmap(icon,new Rect(0,0,icon.getWidth(),icon.getHeight()),new Rect(left,top,left+cropWidth,top+cropWidth),null);
                }

                AppUtil.bitmapToPNG(b_img, codeFile);
                return codeFile.getPath();
            }finally{
                // This runs after the PNG is written or on failure; the returned path stays valid
                // because the file is already on disk.
                b_img.recycle();
            }
        }catch(Exception e){
            // Any failure, including I/O and encoding errors, reaches the caller unchecked.
            throw new RuntimeException(e);
        }
    }

}
