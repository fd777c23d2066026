/*
 * Home screen that links to the editor, the saved-work gallery and the policy screen. It asks for
 * camera and storage permission at launch and again when the start button is pressed. The base
 * class then calls onPermissionsGranted. isClick tells the two requests apart, so the editor opens
 * only after a grant that followed a press of the start button.
 */
package com.evverex.vehicle.hoarding;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.evverex.vehicle.hoarding.gallery.MyGallery;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends RunTimePermiss implements View.OnClickListener {
    private Button startBtn, myWork,policyBtn;
    /**
     * Passed as the request code to requestAppPermissions and handed back to onPermissionsGranted.
     */
    static final int PERMISSION_REQUEST_CODE = 1;
    private boolean isClick=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StartAppSDK.init(this, "212402650", false);
        setContentView(R.layout.activity_main);

        // Cleared on creation so that granting the launch-time request does not open the editor.
        isClick=false;
        showPermission();

        startBtn = findViewById(R.id.startBtn);
        myWork = findViewById(R.id.myWork);
        policyBtn = findViewById(R.id.policyBtn);

        startBtn.setOnClickListener(this);
        myWork.setOnClickListener(this);
        policyBtn.setOnClickListener(this);
    }

    private void showPermission() {
        String[] permissionArrays = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestAppPermissions(permissionArrays, R.string.msg, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // A grant from the launch-time request does nothing here; only a grant after the start
        // button was pressed opens BackChangerActivity.
        if(isClick) {
            Intent in = new Intent(MainActivity.this, BackChangerActivity.class);
            startActivity(in);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startBtn:
                // Set before the request, so the grant callback knows the user asked to start.
                isClick=true;
                showPermission();
                break;

            case R.id.myWork:
                Intent in = new Intent(this, MyGallery.class);
                startActivity(in);
                break;

            case R.id.policyBtn:
                Intent pin = new Intent(this, PolicyClass.class);
                startActivity(pin);
                break;
        }
    }
}
