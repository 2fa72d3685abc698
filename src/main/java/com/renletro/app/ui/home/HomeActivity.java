/*
 * An activity that finishes as soon as the superclass onCreate returns, so it closes without ever
 * showing content.
 */
package com.renletro.app.ui.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * @deprecated Closes immediately on creation.
 */
@Deprecated
public class HomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
