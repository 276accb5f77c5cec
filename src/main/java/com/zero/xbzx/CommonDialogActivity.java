package com.zero.xbzx;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Activity that shows one fragment, chosen by subclasses from the "type" extra, as its whole
 * content.
 */
public abstract class CommonDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment that was shown.
        if (savedInstanceState == null) {
            showSelectedFragment();
        }
    }

    /**
     * 0 when the starting intent carries no type.
     */
    protected int getFragmentType() {
        return getIntent().getIntExtra("type", 0);
    }

    /**
     * Picks the fragment for getFragmentType() and passes it to showFragment().
     */
    protected abstract void showSelectedFragment();

    /**
     * Puts the fragment in place of the one shown before; showing the current one again does
     * nothing.
     */
    protected void showFragment(Fragment fragment) {
        if (fragment.isAdded()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }
}
