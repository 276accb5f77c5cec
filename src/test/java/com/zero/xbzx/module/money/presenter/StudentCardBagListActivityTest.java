/*
 * Tests the card bag against a stub backend holding three teacher-selection cards for the student:
 * two usable and one expired. The usable list must hold exactly the two usable cards, found by the
 * card number the screen prints. The lost-cards screen must hold the expired one, marked as
 * unusable. Using the first usable card must start the question photo screen with enterType 0. The
 * helpers build the expected card-number text and unwrap the list views from the layouts.
 */
package com.zero.xbzx.module.money.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.module.question.presenter.SelectPicActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubBackend;

/**
 * The card bag lists the student's usable teacher-selection cards, the expired ones are on
 * the lost-cards screen, and using a card opens the question photo screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentCardBagListActivityTest {

    private static final String PHONE = "13800000066";
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void usableAndExpiredCardsAreListedApartAndACardIsUsed() {
        signIn(backend, PHONE);
        // Two cards are made with 30 and one with -1; the test treats the -1 card as expired. The
        // account's card list therefore holds the two usable cards at indexes 0 and 1 and the
        // expired one at index 2.
        JobHarness.teacherCards(backend, PHONE, 2, 30);
        JobHarness.teacherCards(backend, PHONE, 1, -1);
        @SuppressWarnings("unchecked")
        List<JsonObject> cards = (List<JsonObject>) backend.accountByPhone(PHONE).data.get("teacherCards");

        Activity bag = open(StudentCardBagListActivity.class);
        RecyclerView valid = list(bag.findViewById(R.id.recyclerView));
        await("the usable cards", () -> valid.getAdapter() != null && valid.getAdapter().getItemCount() == 2);
        String rows = text(valid);
        assertTrue(rows, rows.contains(cardNumber(cards.get(0))) && rows.contains(cardNumber(cards.get(1))));
        // The expired card must not appear, and no row may carry the unusable label.
        assertTrue(rows, !rows.contains(cardNumber(cards.get(2))) && !rows.contains("不可用"));

        tap(bag, R.id.tv_action_card_lose);
        Activity lost = follow(nextScreen());
        RecyclerView expired = list(lost.findViewById(R.id.rv_redspace_list));
        await("the expired card", () -> expired.getAdapter().getItemCount() == 1);
        assertTrue(text(lost), text(lost).contains("我的卡券") && text(expired).contains(cardNumber(cards.get(2)))
                && text(expired).contains("不可用"));

        // Camera and storage permissions are granted before the card is used, since using it leads
        // to the photo screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View firstRow = valid.getChildAt(0);
        tap(firstRow.findViewById(R.id.giveTv));
        Intent ask = nextScreen();
        assertEquals(SelectPicActivity.class.getName(), ask.getComponent().getClassName());
        // The default of -1 makes a missing extra fail rather than read as 0.
        assertEquals(0, ask.getIntExtra("enterType", -1));
    }

    /** The card bag shows the last 10 characters of a card's id. */
    private static String cardNumber(JsonObject card) {
        String id = card.get("id").getAsString();
        // Math.max keeps substring valid for ids shorter than 10: a 12-character id gives its last
        // 10, while a 3-character id is kept whole.
        return "卡号：" + id.substring(Math.max(0, id.length() - 10));
    }

    /** The list inside a list view of the layouts (IEmptyRecyclerView wraps a RecyclerView). */
    private static RecyclerView list(View view) {
        // Views that are not IEmptyRecyclerView are cast directly, so this expects a RecyclerView
        // in that case.
        return view instanceof IEmptyRecyclerView ? ((IEmptyRecyclerView) view).getRecycler() : (RecyclerView) view;
    }
}
