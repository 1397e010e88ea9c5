/*
 * Acts as an invisible go-between activity. onCreate reads the TYPE_INTENT extra and starts the
 * barcode scanner, the speech recognizer or a loyalty-card screen, each for a result.
 * onActivityResult copies the relevant data into a fresh Intent, sets this activity's result and
 * finishes, so the caller receives the result through this activity. Anything that failed or is
 * unrecognised gets CommonStatusCodes.ERROR. Permissions are checked first, and
 * onRequestPermissionsResult either restarts the scanner after a camera grant or finishes. Before
 * either loyalty-card screen opens, the card photo directory and its .nomedia file are created.
 */
package com.quadefen.helper.utilityPackage;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.quadefen.helper.R;
import com.quadefen.helper.barcodeScanner.BarcodeCaptureActivity;
import com.quadefen.helper.loyaltyCardPackage.LoyaltyCardActivity;
import com.quadefen.helper.loyaltyCardPackage.LoyaltyCardListActivity;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class IntentHandlerActivity extends Activity {

    /**
     * Returns PERMISSION_GRANTED only when camera and external-storage writing are both already
     * held. Otherwise it fires an asynchronous request with code 201 and returns PERMISSION_DENIED
     * at once. Callers therefore start nothing now, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private int askForPermissions() {
        // From API 23 the activity's own checkSelfPermission is used; older versions go through
        // the support-library checks.
        if (Build.VERSION.SDK_INT >= 23) {
            if ((this.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                return PackageManager.PERMISSION_GRANTED;
            } else {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Global.RECORD_CAMERA_AND_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
                return PackageManager.PERMISSION_DENIED;
            }
        } else if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) && (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            return PackageManager.PERMISSION_GRANTED;

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Global.RECORD_CAMERA_AND_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
        }
        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * cameraMode becomes the request code, and onActivityResult recognises only 9001, 9002 and
     * 9004 as scanner results. A negative value, as when the extra is missing, makes
     * startActivityForResult deliver no result at all.
     */
    private void cameraIntent(int cameraMode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The scanner is started later, from onRequestPermissionsResult, once the camera
                // is granted.
                this.requestPermissions(new String[]{Manifest.permission.CAMERA}, Global.RECORD_CAMERA_PERMISSION_CODE);
                return;
            } else {
                intent = new Intent(this, BarcodeCaptureActivity.class);
            }
        } else if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Before Android 6 a refused camera cannot be asked for here, so the activity
            // finishes and the caller gets its result.
            finish();
            return;
        } else
            intent = new Intent(this, BarcodeCaptureActivity.class);

        intent.putExtra("AutoFocus", true);
        startActivityForResult(intent, cameraMode);
    }

    private void loyaltyCardIntent(int loyaltyCardAction) {
        // Any value other than PICK or SHOW starts nothing.
        if (loyaltyCardAction == Global.LOYALTY_CARD_ACTION_PICK) {
            this.pickLoyaltyCard();
        } else if (loyaltyCardAction == Global.LOYALTY_CARD_ACTION_SHOW) {
            // nameCard and callingClass come from this activity's own launch Intent and are
            // forwarded unchanged.
            this.showLoyaltyCard(this.getIntent().getStringExtra("nameCard"), this.getIntent().getStringExtra("callingClass"));
        }
    }

    private void pickLoyaltyCard() {
        // If a permission is missing, nothing starts here; the pending request is answered in
        // onRequestPermissionsResult.
        if (this.askForPermissions() == PackageManager.PERMISSION_GRANTED) {
            this.createGalleryDirLoyaltyCard();
            Intent intent = new Intent(this, LoyaltyCardListActivity.class);
            intent.putExtra("pickCard", true);
            this.startActivityForResult(intent, Global.REQUEST_CODE_ATTACH_LOYALTYCARD);
        }
    }

    private void showLoyaltyCard(String nameCard, String callingClass) {
        if (this.askForPermissions() == PackageManager.PERMISSION_GRANTED) {
            this.createGalleryDirLoyaltyCard();
            Intent intent = new Intent(this, LoyaltyCardActivity.class);
            intent.putExtra("nameCard", nameCard).putExtra("callingClass", callingClass);
            this.startActivityForResult(intent, Global.REQUEST_CODE_DETACH_LOYALTYCARD);
        }
    }

    private void speechToTextIntent(String voiceLanguage) {
        // A copy of the configuration set to the voice locale gives a context whose resources
        // return the prompt in the spoken language rather than the device language, wherever that
        // translation exists.
        Configuration c = new Configuration(getResources().getConfiguration());
        c.setLocale(new Locale(voiceLanguage));
        Context context = createConfigurationContext(c);
        String speechString = context.getResources().getString(R.string.google_speech_intent_message);
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, speechString);
        // Asks for only the single best transcription.
        voiceIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, voiceLanguage);
        voiceIntent.putExtra("android.speech.extra.DICTATION_MODE", true);
        try {
            this.startActivityForResult(voiceIntent, Global.REQUEST_SPEECH_TO_TEXT);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this, this.getString(R.string.message_google_not_installed), Toast.LENGTH_SHORT).show();
            try {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
            } catch (android.content.ActivityNotFoundException anfe) {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
            }
        }
    }

    /**
     * The .nomedia file tells the media scanner to skip the directory, which keeps card photos out
     * of gallery apps. It is created inside the directory, which is why
     * createGalleryDirLoyaltyCard makes the directory first. An IOException is printed and
     * otherwise ignored.
     */
    public void checkIfNoMediaFileExists() {
        File fileLoyaltyCard = new File(Global.PATH_DIR_LOYALTYCARD_HELPER + ".nomedia");
        try {
            if (!fileLoyaltyCard.exists()) fileLoyaltyCard.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void createGalleryDirLoyaltyCard() {
        File fileLoyaltyCard = new File(Environment.getExternalStorageDirectory(), Global.GALLERY_DIRECTORY_LOYALTY_CARD);
        if (!fileLoyaltyCard.exists()) {
            // mkdirs also creates any missing parent directories. A failure is only logged, and
            // the .nomedia step still runs.
            if (!fileLoyaltyCard.mkdirs()) {
                Log.e("ERROR GALLERY", "Oops! Failed create " + Global.GALLERY_DIRECTORY_LOYALTY_CARD + " directory");
            }
        }
        this.checkIfNoMediaFileExists();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts true and is cleared by any branch whose result cannot be used, so a single check
        // at the end sets the error result.
        boolean isResulted = true;

        Intent intentReturn = new Intent();
        if (requestCode == Global.REQUEST_CODE_BARCODE_CAPTURE || requestCode == Global.REQUEST_CODE_BARCODE_CAPTURE_DIALOG
                || requestCode == Global.REQUEST_CODE_LOYALTYCARD_CAPTURE_DIALOG) {
            if (resultCode == CommonStatusCodes.SUCCESS && data != null) {
                // The barcode Parcelable is forwarded without being unpacked, under the same
                // Barcode key.
                Parcelable barcode = data.getParcelableExtra("Barcode");
                intentReturn.putExtra("Barcode", barcode);
                this.setResult(CommonStatusCodes.SUCCESS, intentReturn);
            } else {
                isResulted = false;
            }
        } else if (requestCode == Global.REQUEST_SPEECH_TO_TEXT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                intentReturn.putExtra(RecognizerIntent.EXTRA_RESULTS, data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
                this.setResult(RESULT_OK, intentReturn);
            } else isResulted = false;
        } else if (requestCode == Global.REQUEST_CODE_ATTACH_LOYALTYCARD) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The whole extras Bundle from the card screen is nested under the
                // LOYALTY_CARD_ACTION key, so the caller reads its values from that inner Bundle.
                intentReturn.putExtra(Global.LOYALTY_CARD_ACTION, data.getExtras());
                this.setResult(RESULT_OK, intentReturn);
            } else isResulted = false;
        } else if (requestCode == Global.REQUEST_CODE_DETACH_LOYALTYCARD) {
            if (resultCode == Activity.RESULT_OK) {
                intentReturn.putExtra(Global.LOYALTY_CARD_ACTION, data.getExtras());
                this.setResult(RESULT_OK, intentReturn);
            } else isResulted = false;
        } else {
            isResulted = false;
        }

        // Failures return CommonStatusCodes.ERROR with an empty Intent rather than
        // RESULT_CANCELED, so callers must check for that code.
        if (!isResulted) this.setResult(CommonStatusCodes.ERROR, intentReturn);
        // Finishing here on every result, matched or not, keeps this activity from staying open
        // after the launched activity returns.
        this.finish();

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set, so the activity shows nothing of its own.
        int typeIntent = this.getIntent().getIntExtra(Global.TYPE_INTENT, Global.NULL_INTENT);
        if (typeIntent == Global.CAMERA_INTENT) this.cameraIntent(this.getIntent().getIntExtra("cameraMode", -1));
        else if (typeIntent == Global.TEXT_TO_SPEECH_INTENT) this.speechToTextIntent(this.getIntent().getStringExtra("voiceLanguage"));
        else if (typeIntent == Global.LOYALTY_CARD_INTENT) this.loyaltyCardIntent(this.getIntent().getIntExtra(Global.LOYALTY_CARD_ACTION, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == Global.RECORD_CAMERA_AND_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE) {
            // Both permissions must be granted. On success the activity only toasts and finishes
            // without setting a result, so the pick or show has to be started again by the caller.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, this.getString(R.string.permission_grant), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Reached after a denial. The settings dialog is offered only when neither
                // permission may show a rationale.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, this.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(this.getString(R.string.alert_dialog_title_warning));
                    builder.setMessage(this.getString(R.string.alert_dialog_message_request_camera_and_write_external));
                    builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //sending user to app settings on permission permanent deny
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package: URI points the details screen at this app.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, Global.REQUEST_PERMISSION_SETTING);
                            finish();
                        }
                    });
                    builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling ends the activity without setting a result.
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    // While a rationale can still be shown, the activity just finishes, and the
                    // next attempt asks again.
                    finish();
                }
            }
        } else if (requestCode == Global.RECORD_CAMERA_PERMISSION_CODE) {
            // Once the camera is granted the scanner starts; a refusal finishes, as above.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                this.cameraIntent(this.getIntent().getIntExtra("cameraMode", -1));
            else
                finish();
        }
    }


}
