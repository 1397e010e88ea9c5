package com.quadefen.helper.barcodeScanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quadefen.helper.R;

import java.util.List;

/**
 * Full-screen camera scanner that decodes one code and returns it as a vision Barcode under
 * "Barcode" with CommonStatusCodes.SUCCESS. Back returns no data, which callers treat as no scan.
 */
public class BarcodeCaptureActivity extends Activity implements BarcodeCallback {

    // zxing formats and the vision constants of the same name, pairwise. A format missing here
    // (MaxiCode, RSS, UPC/EAN extension) has no vision constant and is returned as 0.
    private static final BarcodeFormat[] ZXING_FORMATS = {BarcodeFormat.AZTEC, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13,
            BarcodeFormat.ITF, BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E};
    private static final int[] VISION_FORMATS = {Barcode.AZTEC, Barcode.CODABAR, Barcode.CODE_39, Barcode.CODE_93, Barcode.CODE_128,
            Barcode.DATA_MATRIX, Barcode.EAN_8, Barcode.EAN_13, Barcode.ITF, Barcode.PDF417, Barcode.QR_CODE, Barcode.UPC_A, Barcode.UPC_E};

    private DecoratedBarcodeView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.barcode_capture);
        scannerView = findViewById(R.id.barcode_scanner);
        // Camera settings are read when the camera opens, so they must be set before onResume.
        scannerView.getBarcodeView().getCameraSettings().setAutoFocusEnabled(getIntent().getBooleanExtra("AutoFocus", false));
        scannerView.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.pause();
    }

    /** The scanner's decoded code, handed back to the caller as a vision Barcode. */
    @Override
    public void barcodeResult(BarcodeResult result) {
        Barcode barcode = new Barcode();
        for (int i = 0; i < ZXING_FORMATS.length; i++)
            if (ZXING_FORMATS[i] == result.getBarcodeFormat()) barcode.format = VISION_FORMATS[i];
        barcode.displayValue = result.getText();
        barcode.rawValue = result.getText();
        setResult(CommonStatusCodes.SUCCESS, new Intent().putExtra("Barcode", barcode));
        finish();
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
