/*
 * A Robolectric unit test binds the question-card adapter directly, with no backend. It builds
 * three cards with fixed creation and expiry times and binds each position through a holder of
 * that position's view type. It then reads the row texts to check the uses left, the grade label,
 * the date text and which parts are shown for each card type. Both the adapter's dates and the
 * expected dates are formatted in the default time zone.
 */
package com.zero.xbzx.module.vipuser.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.workcard.model.LearnCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Rules of the question-card list (StudentVipPaySuccessActivity): the uses left are the
 * limit less the uses made, an unlimited card (type 0) says so and has no usage row, a star card
 * (type 4) shows its stars, and a card valid for one day only names that day.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSetingAdapterTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * A fixed creation time in epoch milliseconds, so the expected date strings don't depend on
     * when the test runs.
     */
    private static final long START = 1_760_000_000_000L;

    @Test
    public void usesLeftAndValidityFollowTheCardType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardSetingAdapter adapter = new CardSetingAdapter(activity);
        // In order: a counted card with 30 uses and 12 made, an unlimited card of type 0 valid for
        // half a day, and a star card of type 4 with 5 uses, 2 made and 8 stars.
        adapter.setCards(Arrays.asList(
                card(2, "212", 30, 12, 0, 30 * DAY),
                card(0, "211", 0, 0, 0, DAY / 2),
                card(4, "213", 5, 2, 8, 90 * DAY)));
        FrameLayout parent = new FrameLayout(activity);

        View counted = bind(adapter, parent, 0);
        // Uses left is the limit less the uses made: 30 - 12 = 18.
        assertEquals("18", text(counted, R.id.tv_text_score));
        assertEquals("30", text(counted, R.id.tv_text_min_limit));
        assertEquals("初中", text(counted, R.id.tv_text_category));
        assertEquals(View.VISIBLE, counted.findViewById(R.id.tv_limit).getVisibility());
        // A card valid for several days shows its creation and expiry dates joined by a dash.
        assertEquals(day(START) + "-" + day(START + 30 * DAY), text(counted, R.id.tv_text_date));

        View unlimited = bind(adapter, parent, 1);
        assertEquals("无限", text(unlimited, R.id.tv_text_score));
        assertEquals("小学", text(unlimited, R.id.tv_text_category));
        assertEquals(View.GONE, unlimited.findViewById(R.id.tv_limit).getVisibility());
        // Half a day of validity stays within one day, so the row names that day instead of giving
        // a range.
        assertEquals("仅限于" + new SimpleDateFormat("MM月dd日").format(new Date(START + DAY / 2)) + "当日使用",
                text(unlimited, R.id.tv_text_date));

        View stars = bind(adapter, parent, 2);
        // The star card shows its uses left in its own field: 5 - 2 = 3.
        assertEquals("3", text(stars, R.id.tv_remain_count));
        assertEquals("8", text(stars, R.id.tv_text_star));
        assertEquals("高中", text(stars, R.id.tv_text_category));
    }

    private static LearnCard card(int type, String grade, int limit, int used, int star, long valid) {
        LearnCard card = new LearnCard();
        card.setType(type);
        card.setGrade(grade);
        card.setLimit(limit);
        card.setTotal(used);
        card.setStar(star);
        card.setCreateTime(START);
        card.setExpireTime(START + valid);
        return card;
    }

    /**
     * Creates the holder for the view type at that position, as a RecyclerView would, so each card
     * type gets its own layout.
     */
    private static View bind(CardSetingAdapter adapter, FrameLayout parent, int position) {
        CardSetingAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
    }
}
