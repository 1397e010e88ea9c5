/*
 * Shows an edit form for one item passed in the launching Intent and returns the edited values to
 * the caller. onCreate picks a layout from the dialog type, then changeValues reads the extras,
 * fills the views and wires the listeners. The quantity buttons and the price watcher keep a
 * truncated total in step through setTotalPrice. A camera scan goes through IntentHandlerActivity
 * and comes back in onActivityResult, which hands EAN-13, EAN-8 or UPC-A values to
 * controlBarcodeFromDialog to fill either the barcode or the price field. okButton and
 * cancelButton finish with a result, and both need item to have been read by changeValues first.
 */
package com.quadefen.helper.tabLayoutListPackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.quadefen.helper.R;
import com.quadefen.helper.tabLayoutListPackage.itemPackage.ItemSerializable;
import com.quadefen.helper.utilityPackage.Global;
import com.quadefen.helper.utilityPackage.IntentHandlerActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Edit screen for one item, started for a result. OK returns SUCCESS with a rebuilt item that keeps
 * the original position. Cancel and Back return CANCELED with only the position.
 */
public class PropertiesItemsActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Form fields that okButton reads back; the delete image buttons clear them.
     */
    private EditText modifyEditText, priceEditText, barCodeEditText;
    private AutoCompleteTextView brandEditText;
    /**
     * Enabled or disabled by the name watcher so that it follows whether the name field is empty.
     */
    private Button okButton;
    /**
     * Category spinner whose zero-based row is one less than the item's one-based category number.
     */
    private Spinner spinner;

    /**
     * Item read from the "item" extra; its position is copied into both the OK and the cancel
     * result.
     */
    private ItemSerializable item;

    /**
     * Null when the layout has no quantity view; the quantity listeners and the price watcher are
     * only attached when it exists, and okButton then sends quantity 0.
     */
    private TextView quantityItems;
    /**
     * Made visible only while setTotalPrice has a total to show.
     */
    private TextView totalPriceText, totalPriceValue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int typeDialog;

        // -1 when the extra is absent, which falls through to the sync layout.
        typeDialog = getIntent().getIntExtra(Global.TYPE_DIALOG, -1);

        // The shopping list dialog has quantity controls. Any other value picks the sync layout,
        // where the quantity views may be missing, hence the null checks below.
        if(typeDialog == Global.SHOPPING_LIST_DIALOG)
            setContentView(R.layout.alert_dialog_modify_item);
        else
            setContentView(R.layout.alert_dialog_modify_syncitem);

        modifyTitleActionBar(getString(R.string.alert_dialog_title_modifyitem));
        changeValues();
    }

    private void changeValues() {
        ArrayList<String> brandsList, categoriesList;
        int cPosition;

        // The brand list feeds the autocomplete suggestions; the category list order must match
        // the one-based categoryPosition.
        brandsList = (ArrayList<String>)getIntent().getSerializableExtra("listBrands");
        categoriesList = (ArrayList<String>)getIntent().getSerializableExtra("listCategories");
        item = (ItemSerializable) getIntent().getSerializableExtra("item");
        // One-based category number, or -1 when the extra is absent.
        cPosition = getIntent().getIntExtra("categoryPosition", -1);

        totalPriceText = findViewById(R.id.textview_totalprice);
        totalPriceValue = findViewById(R.id.textview_totalprice_value);
        modifyEditText = findViewById(R.id.input_name);
        priceEditText = findViewById(R.id.input_price);
        barCodeEditText = findViewById(R.id.input_bar_code);
        brandEditText = findViewById(R.id.input_brand);
        Button increaseQuantityButton = findViewById(R.id.button_plus),
                decreaseQuantityButton = findViewById(R.id.button_minus);
        quantityItems = findViewById(R.id.textview_quantity);
        ImageButton cameraDialogButton = findViewById(R.id.imagebutton_camera_dialog),
                deleteNameDialogButton = findViewById(R.id.imagebutton_delete_name_dialog),
                deleteBrandDialogButton = findViewById(R.id.imagebutton_delete_brand_dialog),
                deletePriceDialogButton = findViewById(R.id.imagebutton_delete_price_dialog);

        okButton = findViewById(R.id.ok_button);
        Button cancelButton = findViewById(R.id.cancel_button);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        ArrayAdapter<String> adapterBrands = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, brandsList);
        brandEditText.setAdapter(adapterBrands);

        spinner = findViewById(R.id.spinner_category);
        ArrayAdapter<String> adapterCategories = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categoriesList);
        spinner.setAdapter(adapterCategories);
        // The extra is one-based and the spinner zero-based, so category 3 selects row 2; okButton
        // adds the one back.
        spinner.setSelection(cPosition-1);

        // Starting quantity and total come from the item; with quantity 1 the total stays hidden.
        if(quantityItems != null) {
            quantityItems.setText(String.valueOf(item.getQuantity()));
            setTotalPrice(item.getQuantity(), item.getPrice());
        }

        if(increaseQuantityButton != null) {
            increaseQuantityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the shown text rather than the item, so repeated presses build on each
                    // other.
                    increaseQuantity(quantityItems.getText().toString());
                }
            });
        }

        if(decreaseQuantityButton != null) {
            decreaseQuantityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decreaseQuantity(quantityItems.getText().toString());
                }
            });
        }

        // The scan result arrives in onActivityResult under the same request code.
        cameraDialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PropertiesItemsActivity.this, IntentHandlerActivity.class);
                intent.putExtra(Global.TYPE_INTENT, Global.CAMERA_INTENT);
                // The same code is both the request code and the camera mode.
                intent.putExtra("cameraMode", Global.REQUEST_CODE_BARCODE_CAPTURE_DIALOG);
                startActivityForResult(intent, Global.REQUEST_CODE_BARCODE_CAPTURE_DIALOG);
            }
        });

        deleteNameDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyEditText.setText("");
            }
        });

        deletePriceDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceEditText.setText("");
                // With no price there is no total, so both total views are hidden along with the
                // text.
                totalPriceValue.setVisibility(View.INVISIBLE);
                totalPriceText.setVisibility(View.INVISIBLE);
            }
        });

        deleteBrandDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandEditText.setText("");
            }
        });

        // A null name falls back to a prompt hint; otherwise the hint repeats the name so it is
        // still visible after the field is cleared.
        if(item.getText() == null) {
            modifyEditText.setHint(R.string.alert_dialog_insertName);
            modifyEditText.setText("");
        }
        else {
            modifyEditText.setHint(item.getText());
            modifyEditText.setText(item.getText());
        }

        // The price is both text and hint, so clearing the field still shows the old value.
        priceEditText.setHint(String.valueOf(item.getPrice()));
        priceEditText.setText(String.valueOf(item.getPrice()));
        // Each tap moves focus in and out again; when the field already had focus it also sets a
        // selection running from the end of the text back to the start.
        priceEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(priceEditText.isFocused()) {
                    priceEditText.requestFocus();
                    priceEditText.clearFocus();
                    priceEditText.setSelection(priceEditText.getText().length(),0);
                }
                else {
                    priceEditText.requestFocus();
                    priceEditText.clearFocus();
                }
            }
        });

        // BRAND_STANDARD marks an item with no brand. It is shown as an empty field with the
        // prompt hint instead.
        if(item.getBrand().equals(Global.BRAND_STANDARD)) {
            brandEditText.setText("");
            brandEditText.setHint(getString(R.string.alert_dialog_insertBrand));
        }
        else {
            brandEditText.setText(item.getBrand());
            brandEditText.setHint(String.valueOf(item.getBrand()));
        }

        // A null or empty barcode leaves the field empty with the empty-value hint; otherwise the
        // code is both text and hint.
        if (item.getBarCode() == null)
            barCodeEditText.setHint(getString(R.string.alert_dialog_empty));
        else if(item.getBarCode().isEmpty()) {
            barCodeEditText.setHint(getString(R.string.alert_dialog_empty));
            barCodeEditText.setText(null);
        }
        else {
            barCodeEditText.setHint(item.getBarCode());
            barCodeEditText.setText(item.getBarCode());
        }

        modifyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {/*Do nothing bitch*/}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()!=0)
                    okButton.setEnabled(true);
                if(s.length()==0)
                    okButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // A price change can only alter the total when quantity views exist.
        if(quantityItems != null) {
            priceEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {/*Do nothing bitch*/}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // An empty price is skipped, leaving the last total as it was; a lone "." is
                    // handled inside setTotalPrice.
                    if(charSequence.length()!=0)
                        setTotalPrice(Integer.valueOf(quantityItems.getText().toString()), charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {}
            });
        }
    }

    /**
     * Routes a scanned code by length: 8 digits go to the barcode field as is, 12 digits get a
     * leading zero and go there as 13, 13 digits go there unless they carry a price, and any other
     * length changes nothing.
     */
    public void controlBarcodeFromDialog(String barCode) {
        EditText wrongEditText;

        if(barCode.length() == 8) {
            wrongEditText = barCodeEditText;
        }
        else if(barCode.length() == 13) {
            int prefix;

            prefix = Integer.valueOf(barCode.substring(0, 2));

            // Prefix 20-29: in-store item whose price is encoded in the code
            if(prefix >= 20 && prefix <= 29) {
                // Digits 7-9 are the whole part and 10-11 the cents, so "2100000001235" gives 1
                // and 23 and the text "1.23"; cents under ten get a leading zero, so 5 becomes
                // "05".
                int euro, cent;
                euro = Integer.valueOf(barCode.substring(7, 10));
                cent = Integer.valueOf(barCode.substring(10, 12));
                Toast.makeText(this, getString(R.string.info_proprietary_item), Toast.LENGTH_SHORT).show();
                barCode = euro + "." + (cent < 10 ? "0" : "") + cent;
                wrongEditText = priceEditText;

                // Such a code names a price rather than a product, so the barcode field is emptied
                // and the value goes to the price field.
                barCodeEditText.setText(null);
            }
            else
                wrongEditText = barCodeEditText;
        }
        else if(barCode.length() == 12) {
            barCode = "0" + barCode;
            wrongEditText = barCodeEditText;
        }
        else
            return;

        // Writing into the price field also fires its watcher, so the total follows a price read
        // from a code.
        wrongEditText.setText(barCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int toDo;

        // Results for any other request code are ignored here.
        if(requestCode == Global.REQUEST_CODE_BARCODE_CAPTURE_DIALOG) {
            // A SUCCESS result without data shows the failure message, and any other code shows
            // the error message.
            if(resultCode == CommonStatusCodes.SUCCESS) {
                if(data != null) {
                    Barcode barCode = data.getParcelableExtra("Barcode");

                    // Only EAN-13, EAN-8 and UPC-A pass. These match the 13-, 8- and 12-digit
                    // branches of controlBarcodeFromDialog.
                    if(barCode.format != Barcode.EAN_13 && barCode.format != Barcode.EAN_8 && barCode.format != Barcode.UPC_A) {
                        Toast.makeText(this, getString(R.string.barcode_wrong), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // displayValue is the readable digit string, whose length picks the branch in
                    // controlBarcodeFromDialog.
                    controlBarcodeFromDialog(barCode.displayValue);
                    return;
                }

                toDo = R.string.barcode_failure;
            }
            else
                toDo = R.string.barcode_error;

            Toast.makeText(this, getString(toDo), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty text counts as one before the increment, so the first press gives 2; otherwise the
     * value rises by one. The total is recomputed only when a price is present.
     */
    private void increaseQuantity(String quantityString) {
        String price;

        int newQuantity = 0;

        if(!quantityString.isEmpty())
            newQuantity = Integer.parseInt(quantityString);
        else
            newQuantity++;

        newQuantity++;

        quantityItems.setText(String.valueOf(newQuantity));

        price = priceEditText.getText().toString();

        if(!price.isEmpty()) {
            setTotalPrice(newQuantity, price);
        }
    }

    /**
     * Lowers the quantity by one but never below 1; empty text or a value of 1 changes nothing.
     */
    private void decreaseQuantity(String quantityString) {
        String price;
        if(!quantityString.isEmpty()) {
            int newQuantity = Integer.parseInt(quantityString);

            if (newQuantity > 1) {
                newQuantity--;
                quantityItems.setText(String.valueOf(newQuantity));

                price = priceEditText.getText().toString();

                if(!price.isEmpty()) {
                    setTotalPrice(newQuantity, price);
                }
            }
        }
    }

    /**
     * The total is only shown for more than one unit and a price that is a number, not a lone
     * decimal point. It is truncated, not rounded, to two decimals, so "1.999" times 3 = 5.997
     * shows as 5.99.
     */
    private void setTotalPrice(int quantity, String price) {
        if(quantity > 1 && !price.equals(".")) {
            // BigDecimal.valueOf goes through the double's shortest decimal string, so "1.999"
            // stays exactly 1.999 before the product is taken.
            BigDecimal price1 = BigDecimal.valueOf(Double.parseDouble(price));
            price1 = price1.multiply(new BigDecimal(quantity));
            price1 = price1.setScale(2, RoundingMode.DOWN);
            totalPriceValue.setText(String.valueOf(price1));
            totalPriceValue.setVisibility(View.VISIBLE);
            totalPriceText.setVisibility(View.VISIBLE);
        }
        else {
            totalPriceValue.setVisibility(View.INVISIBLE);
            totalPriceText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back behaves like Cancel, returning CANCELED with the position rather than the default
     * result.
     */
    @Override
    public void onBackPressed() {
        cancelButton();
    }

    /**
     * The title is only set when the theme provides an action bar.
     */
    private void modifyTitleActionBar(String modifyString) {
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null)
            actionBar.setTitle(modifyString);
    }

    private void cancelButton() {
        // Only the item's position is put in the result; no edited values are returned.
        Intent intentTemp = new Intent(this, PropertiesItemsActivity.class);
        intentTemp.putExtra("position", item.getPosition());
        setResult (CommonStatusCodes.CANCELED, intentTemp);
        finish();
    }

    private void okButton() {
        // Barcode, name and brand are trimmed; the price is kept exactly as typed apart from the
        // check below.
        String priceString = priceEditText.getText().toString(),
                barCodeString = barCodeEditText.getText().toString().trim(),
                nameString = modifyEditText.getText().toString().trim(),
                brandString = brandEditText.getText().toString().trim();
        // A lone decimal point is no price, so it is returned as an empty one.
        if(priceString.equals("."))
            priceString = "";

        // Stays 0 on the sync layout, which has no quantity view.
        int quantity = 0;
        if(quantityItems != null)
            quantity = Integer.valueOf(quantityItems.getText().toString());
        // ArrayAdapter ids equal row positions, so the zero-based row plus one gives back the
        // one-based category number read in changeValues.
        int categoryPosition = (int) spinner.getSelectedItemId();
        categoryPosition++;

        // The rebuilt item keeps the original position so the caller gets the same slot back.
        ItemSerializable itemTemp = new ItemSerializable(quantity, nameString, priceString, brandString, barCodeString, categoryPosition, item.getPosition());

        Intent intentTemp = new Intent(this, PropertiesItemsActivity.class);
        intentTemp.putExtra("item", itemTemp);
        setResult (CommonStatusCodes.SUCCESS, intentTemp);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the OK and Cancel buttons are registered with this listener; the other buttons use
        // their own listeners.
        switch (view.getId()) {
            case R.id.ok_button:
                okButton();
                break;
            case R.id.cancel_button:
                cancelButton();
                break;
        }
    }
}
