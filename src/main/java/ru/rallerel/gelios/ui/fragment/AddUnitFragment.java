/*
 * Shows a camera preview, detects QR codes, parses the first readable code into key/value pairs,
 * and hands them to the parent fragment, or else the activity, through ScanQrListener.
 * onCreateView builds the detector and camera source. onResume installs the detection processor
 * and the surface callback. Surface creation requests the camera permission and starts the camera,
 * and onPause stops it. After one successful parse, detection is ignored until resetScan is
 * called, and the same result map is cleared and refilled on every parse.
 */
package ru.rallerel.gelios.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.presenter.AddUnitPresenter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class AddUnitFragment extends BaseFragment<AddUnitPresenter> {

    private ScanQrListener parentListener;
    private static final Logger logger = LoggerFactory.getLogger(AddUnitFragment.class);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A parent fragment takes priority over the activity, and whichever is used must
            // implement ScanQrListener, or the cast fails and attaching throws.
            if (getParentFragment() != null) {
                parentListener = (ScanQrListener) getParentFragment();
            } else {
                parentListener = (ScanQrListener) getActivity();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("SelectZonesFragment container must implement SelectUnitsParentListener");
        }
    }

    protected SurfaceView cameraView;
    CameraSource cameraSource;
    BarcodeDetector barcodeDetector;
    /**
     * Gates result delivery, since frames keep arriving after a successful scan. It is cleared on
     * the first successful parse and set again only by resetScan.
     */
    protected boolean scanQRCode = true;
    /**
     * One map instance is reused: the listener receives this same object, and the next parseQr
     * clears it.
     */
    protected Map<String, String> scanResult = new HashMap<String, String>();

    public interface ScanQrListener {
        void onScanResult(Map<String, String> result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.content_qrcode, container, false);
        findViews(mainView);
        init();
        return mainView;
    }

    protected void findViews(View fragmentView) {
        cameraView = fragmentView.findViewById(R.id.camera_view);
    }

    /**
     * Restricts detection to QR codes and wires the detector to the camera source, so every frame
     * the camera delivers is passed to it.
     */
    protected void init() {
        barcodeDetector =
                new BarcodeDetector.Builder(requireContext())
                        .setBarcodeFormats(Barcode.QR_CODE)
                        .build();
        cameraSource = new CameraSource.Builder(requireContext(), barcodeDetector)
                .setAutoFocusEnabled(true)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {  }
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive from the camera's frame processing rather than the main
                // thread, which is why the listener call below is posted to the UI thread.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if(scanQRCode && barcodes.size() > 0) {
                    // Only the first detected barcode is parsed; a frame whose first code has no
                    // valid pairs leaves scanning enabled.
                    if(parseQr(barcodes.valueAt(0))){
                        scanQRCode = false;
                        requireActivity().runOnUiThread(() -> parentListener.onScanResult(scanResult));
                    }
                }
            }
        });

        // Added on resume and removed on pause, so the camera is started from surface creation
        // only while the fragment is in the foreground.
        cameraView.getHolder().addCallback(surfaceHolderCallback);
    }

    @Override
    public void onPause() {
        super.onPause();

        cameraView.getHolder().removeCallback(surfaceHolderCallback);
        cameraSource.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The detector is released with the view, and the next onCreateView builds a fresh one
        // through init.
        barcodeDetector.release();
    }

    SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The camera starts only after the permission is granted. A denial or an error from
            // the request leaves the preview empty without any message.
            RxPermissions.getInstance(requireActivity()).request(Manifest.permission.CAMERA)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() { }
                @Override
                public void onError(Throwable e) { }
                @Override
                public void onNext(Boolean granted) {
                    if (granted) {
                        try {
                            cameraSource.start(cameraView.getHolder());
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            logger.error(e.getMessage());
                        }
                    }
                }
            });
        }
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stopping also waits on the permission request, and the camera is stopped only if it
            // is granted.
            RxPermissions.getInstance(requireActivity()).request(Manifest.permission.CAMERA)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {
                }
                @Override
                public void onError(Throwable e) {
                }
                @Override
                public void onNext(Boolean granted) {
                    if (granted) {
                        try {
                            cameraSource.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    };

    // QR payload is a list of "key:value" pairs separated by ';'
    boolean parseQr(Barcode barcode){
        // For example, "id:42;name:car" gives {id=42, name=car}. StringUtils.split drops empty
        // tokens, so ";;" adds nothing. A pair without a colon is skipped. In "a:b:c" only a→b is
        // kept, and a repeated key keeps its last value. The method returns true only if at least
        // one pair was stored.
        String[] data = StringUtils.split(barcode.rawValue, ";");
        scanResult.clear();
        for (String pair : data) {
            String[] prop = StringUtils.split(pair, ":");
            if(prop.length >= 2) {
                scanResult.put(prop[0], prop[1]);
            }
        }
        return scanResult.size() > 0;
    }

    /**
     * Called by the owner once it has handled a result, so the next detected code is delivered.
     */
    public void resetScan(){
        scanQRCode = true;
    }

}
