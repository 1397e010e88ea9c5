/*
 * Shows a bottom sheet that offers camera or gallery as the source for an image, and reports the
 * choice to the hosting activity, which must implement BottomSheetListener. Create it with
 * newInstance, because onCreate and setImageClicked both use the arguments bundle that newInstance
 * sets. onCreate restores the image id from that bundle, and onCreateView wires both rows to
 * onClick. onClick then passes the source and that id to the listener and dismisses the sheet.
 */
package com.quadefen.helper.utilityPackage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quadefen.helper.R;

public class BottomSheetCameraPicker extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Set from the host context in onAttach and cleared in onDetach, so it is non-null only while
     * the sheet is attached.
     */
    private BottomSheetListener listener;
    private LinearLayout cameraLayout;
    private LinearLayout galleryLayout;
    /**
     * Passed back unchanged in the callback so the host knows which image the choice is for. It
     * stays 0 unless setImageClicked is called before a click. It is kept in the arguments too, so
     * a sheet that is recreated with its activity still has it.
     */
    private int imageClickedId;

    private void findViewById(View rootView){
        this.cameraLayout = rootView.findViewById(R.id.layout_camera);
        this.galleryLayout = rootView.findViewById(R.id.layout_gallery);
    }

    public static BottomSheetCameraPicker newInstance() {
        BottomSheetCameraPicker bottomSheetCameraPicker = new BottomSheetCameraPicker();
        bottomSheetCameraPicker.setArguments(new Bundle());
        return bottomSheetCameraPicker;
    }

    private void setOnClickListener(){
        this.cameraLayout.setOnClickListener(this);
        this.galleryLayout.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here, when the sheet attaches,
            // rather than on the first click.
            this.listener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BottomSheetListener");
        }
    }

    @Override
    public void onClick(View v) {
        String source;
        // Only the two rows are registered with this listener. Any other id would fall through
        // with no callback and no dismiss.
        switch (v.getId()) {
            case R.id.layout_camera:
                source = "camera";
                // The listener is called before dismiss, while the fragment is still attached and
                // the listener is still set.
                this.listener.onButtonClicked(source, this.imageClickedId);
                dismiss();
                break;
            case R.id.layout_gallery:
                source = "gallery";
                this.listener.onButtonClicked(source, this.imageClickedId);
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the bundle from newInstance. A sheet built with the plain constructor has no
        // arguments, and getArguments fails here.
        this.imageClickedId = getArguments().getInt("imageClicked");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_dialog_camera_picker, container, false);
        this.findViewById(v);
        this.setOnClickListener();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Writes both the field, which serves clicks on this instance, and the argument, which a
     * recreated instance reads back in onCreate. Like onCreate, it needs the bundle from
     * newInstance.
     */
    public void setImageClicked(int imageClicked) {
        this.imageClickedId = imageClicked;
        getArguments().putInt("imageClicked", imageClicked);
    }

    public interface BottomSheetListener {
        void onButtonClicked(String source, int imageClicked);
    }
}
