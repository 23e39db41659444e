package com.example.gaeasdklibrary;

/**
 * Stand-in for Unity's player activity, which is not part of this build: a plain Activity that
 * MainActivity extends.
 */
public class UnityPlayerActivity extends android.app.Activity {
}
