package com.zero.xbzx.ui.photopicker.fragment;

import androidx.fragment.app.Fragment;

/**
 * Picker page of the photo picker. camerPath holds the file of a camera capture that no screen
 * has taken yet: a screen that finds it non-empty on resume processes that file and clears it.
 * Captures made through PhotoPickerActivity come back as its result instead, so it stays empty
 * there.
 */
public class PhotoPickerFragment extends Fragment {

    public static String camerPath = "";
}
