/*
 * Shows a loyalty card code, passed in the codeCard extra, as a large barcode with its digits
 * drawn underneath. onCreate picks EAN_8 or EAN_13 from the code length, encodes the code with
 * ZXing at screen size, renders the digits to a second bitmap and raises this window to full
 * brightness. Any failure in that block is reported with a toast. The OK button closes the
 * activity.
 */
package com.quadefen.helper.loyaltyCardPackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.quadefen.helper.R;

public class ShowBarcodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode);


        // The intent must carry this extra, since its length is read straight away.
        String codeCard = getIntent().getStringExtra("codeCard");
        BarcodeFormat format = BarcodeFormat.EAN_13;

        // If a code has lenght == 8 -> EAN_8 , EAN_13 otherwise is the default code;
        if (codeCard.length() == 8) {
            format = BarcodeFormat.EAN_8;
        }

        // Sizes are in physical pixels of the current display, so the barcode scales with the
        // device.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // The barcode fills the screen width and half the screen height. If encoding throws,
            // the image views stay empty, the brightness is left as it was and a message says so.
            Bitmap bitmap = barcodeEncoder.encodeBitmap(
                    codeCard,
                    format,
                    width,
                    height / 2);
            ImageView imageViewBarCode = findViewById(R.id.barcode);
            imageViewBarCode.setImageBitmap(bitmap);

            ImageView imageViewBarCodeString = findViewById(R.id.barcodeString);
            imageViewBarCodeString.setImageBitmap(createBitmapFromText(codeCard));


            // A brightness of 1 is the maximum and applies only to this window, so leaving the
            // activity returns the screen to its usual level.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = 1;
            getWindow().setAttributes(layoutParams);

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.barcode_wrong), Toast.LENGTH_SHORT).show();
        }



        final Button buttonOk = findViewById(R.id.button_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

    }

    /**
     * Renders text as a tightly cropped bitmap, in the default black paint on a transparent
     * background. The width is the measured advance rounded to the nearest pixel, and the height
     * spans from the ascent to the descent. For example, an ascent of -74.2 and a descent of 19.5
     * give a baseline of 74.2 and a height of (int) (74.2 + 19.5 + 0.5) = 94.
     */
    private Bitmap createBitmapFromText(String text) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float textSize = 80;
        paint.setTextSize(textSize);
        float baseLine = -paint.ascent(); // ascent() is negative

        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseLine + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseLine, paint);
        return image;

    }
}
