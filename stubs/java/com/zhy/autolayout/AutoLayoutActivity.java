// Stand-in for zhy AutoLayout's AutoLayoutActivity: a plain AppCompatActivity (the layouts are in dp, nothing to scale).
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
