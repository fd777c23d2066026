/*
 * Activity that only inflates the policy_class layout when created; everything it shows comes from
 * that layout.
 */
package com.evverex.vehicle.hoarding;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's privacy policy.
 */
public class PolicyClass extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_class);
    }
}
