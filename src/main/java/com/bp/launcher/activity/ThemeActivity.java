package com.bp.launcher.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the launcher's settings screens, which bring their own toolbar.
 */
public class ThemeActivity extends AppCompatActivity {
}
