package com.quadefen.helper.loyaltyCardPackage;

import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.quadefen.helper.R;
import com.quadefen.helper.dataBaseHelperPackage.DataBaseHelper;
import com.quadefen.helper.utilityPackage.BottomSheetCameraPicker;
import com.quadefen.helper.utilityPackage.Global;
import com.quadefen.helper.utilityPackage.IntentHandlerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One card: its code and points, a full-screen barcode, and a front and a back photo. Opened from
 * the shop screen it can also detach the card from the shop, the only case that returns RESULT_OK.
 */
public class LoyaltyCardActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, BottomSheetCameraPicker.BottomSheetListener {

    private DataBaseHelper db;
    private String nameCard;
    private EditText codeEditText, pointsEditText;
    /**
     * Front and back photo as stored: a file path for a camera shot, a content uri for a gallery
     * image, or null.
     */
    private final String[] photos = new String[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IntentHandlerActivity reads the extras of whatever comes back, so even Back returns an
        // Intent.
        setResult(RESULT_CANCELED, new Intent());
        db = DataBaseHelper.getInstance(this);
        nameCard = getIntent().getStringExtra("nameCard");
        ArrayList<String> info = db.getLoyaltyCardInfoFromNameCard(nameCard);
        // A shop can still name a card deleted from the list.
        if (info.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_loyalty_card);
        ((TextView) findViewById(R.id.textview_namecard)).setText(nameCard);
        codeEditText = findViewById(R.id.input_codecard);
        pointsEditText = findViewById(R.id.input_points);
        codeEditText.setText(info.get(0));
        pointsEditText.setText(info.get(1));
        for (int id : new int[]{R.id.imagebutton_save, R.id.imagebutton_scan, R.id.imagebutton_barcode, R.id.button_detach, R.id.imageview_front, R.id.imageview_back})
            findViewById(id).setOnClickListener(this);
        findViewById(R.id.imageview_front).setOnLongClickListener(this);
        findViewById(R.id.imageview_back).setOnLongClickListener(this);
        if ("TabLayoutActivity".equals(getIntent().getStringExtra("callingClass")))
            findViewById(R.id.button_detach).setVisibility(View.VISIBLE);
        showPhoto(R.id.imageview_front, info.get(2));
        showPhoto(R.id.imageview_back, info.get(3));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imagebutton_save:
                saveCard();
                break;
            case R.id.imagebutton_scan:
                Intent intent = new Intent(this, IntentHandlerActivity.class);
                intent.putExtra(Global.TYPE_INTENT, Global.CAMERA_INTENT).putExtra("cameraMode", Global.REQUEST_CODE_LOYALTYCARD_CAPTURE_DIALOG);
                startActivityForResult(intent, Global.REQUEST_CODE_LOYALTYCARD_CAPTURE_DIALOG);
                break;
            case R.id.imagebutton_barcode:
                String code = codeEditText.getText().toString().trim();
                if (code.isEmpty())
                    Toast.makeText(this, getString(R.string.info_loyaltyCard_empty), Toast.LENGTH_SHORT).show();
                else
                    startActivity(new Intent(this, ShowBarcodeActivity.class).putExtra("codeCard", code));
                break;
            case R.id.button_detach:
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            default:
                BottomSheetCameraPicker picker = BottomSheetCameraPicker.newInstance();
                picker.setImageClicked(view.getId());
                picker.show(getSupportFragmentManager(), "cameraPicker");
        }
    }

    @Override
    public boolean onLongClick(View view) {
        setPhoto(view.getId(), null);
        return true;
    }

    @Override
    public void onButtonClicked(String source, int imageClicked) {
        boolean front = imageClicked == R.id.imageview_front;
        if (source.equals("camera"))
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                    front ? Global.REQUEST_CODE_LOYALTYCARD_FRONT_PHOTO_CAMERA : Global.REQUEST_CODE_LOYALTYCARD_BACK_PHOTO_CAMERA);
        else
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    front ? Global.REQUEST_CODE_LOYALTYCARD_FRONT_PHOTO_IMAGE_PICKER : Global.REQUEST_CODE_LOYALTYCARD_BACK_PHOTO_IMAGE_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Global.REQUEST_CODE_LOYALTYCARD_CAPTURE_DIALOG) {
            if (resultCode == CommonStatusCodes.SUCCESS && data != null) {
                codeEditText.setText(((Barcode) data.getParcelableExtra("Barcode")).displayValue);
                saveCard();
            } else
                Toast.makeText(this, getString(R.string.barcode_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (resultCode != RESULT_OK || data == null)
            return;
        int image = requestCode == Global.REQUEST_CODE_LOYALTYCARD_FRONT_PHOTO_CAMERA || requestCode == Global.REQUEST_CODE_LOYALTYCARD_FRONT_PHOTO_IMAGE_PICKER
                ? R.id.imageview_front : R.id.imageview_back;
        if (requestCode == Global.REQUEST_CODE_LOYALTYCARD_FRONT_PHOTO_CAMERA || requestCode == Global.REQUEST_CODE_LOYALTYCARD_BACK_PHOTO_CAMERA) {
            // Without EXTRA_OUTPUT the camera app returns only a small bitmap, kept here as a file.
            // IntentHandlerActivity makes the folder, but only logs a failure.
            new File(Global.PATH_DIR_LOYALTYCARD_HELPER).mkdirs();
            String path = Global.PATH_DIR_LOYALTYCARD_HELPER + System.currentTimeMillis() + ".jpg";
            try (FileOutputStream out = new FileOutputStream(path)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
                setPhoto(image, path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (data.getData() != null)
            setPhoto(image, data.getData().toString());
    }

    private void saveCard() {
        String code = codeEditText.getText().toString().trim();
        String points = pointsEditText.getText().toString().trim();
        try {
            // An empty code is stored as no code, as a new card has, so it clashes with no other.
            db.updateLoyaltyCard(code.isEmpty() ? null : code, points.isEmpty() ? "0" : points, nameCard);
            Toast.makeText(this, getString(R.string.info_loyaltycard_saved), Toast.LENGTH_SHORT).show();
        } catch (SQLiteConstraintException e) {
            Toast.makeText(this, getString(R.string.info_loyaltycard_code_exists), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores a photo, or clears it when photo is null, and shows it. A replaced camera shot is
     * deleted; a gallery uri names no file, so deleting it does nothing.
     */
    private void setPhoto(int image, String photo) {
        boolean front = image == R.id.imageview_front;
        if (photos[front ? 0 : 1] != null)
            new File(photos[front ? 0 : 1]).delete();
        if (photo != null && front)
            db.updateFrontPhotoLoyaltyCard(nameCard, photo);
        else if (photo != null)
            db.updateBackPhotoLoyaltyCard(nameCard, photo);
        else if (front)
            db.deleteFrontPhotoLoyaltyCard(nameCard);
        else
            db.deleteBackPhotoLoyaltyCard(nameCard);
        showPhoto(image, photo);
    }

    private void showPhoto(int image, String photo) {
        photos[image == R.id.imageview_front ? 0 : 1] = photo;
        Glide.with(this).load(photo).placeholder(android.R.drawable.ic_menu_camera).into((ImageView) findViewById(image));
    }
}
