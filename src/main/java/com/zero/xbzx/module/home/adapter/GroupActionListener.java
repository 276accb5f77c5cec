package com.zero.xbzx.module.home.adapter;

import android.view.View;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

/**
 * Callbacks from group rows; onGroupLongClick's return value tells Android whether the long press
 * was consumed.
 */
public interface GroupActionListener {
        void onGroupClick(AoGroup item);

        boolean onGroupLongClick(View view, AoGroup item);
    }
