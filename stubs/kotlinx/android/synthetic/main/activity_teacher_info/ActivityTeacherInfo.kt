/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout activity_teacher_info
 * (kotlinx.android.synthetic.main.activity_teacher_info.*): each property looks its view up by id in the activity.
 */
package kotlinx.android.synthetic.main.activity_teacher_info

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.widget.EmptyLayoutView

/**
 * Each access searches the views anew and throws NullPointerException for an absent id, whereas
 * the plugin caches found views in the activity and gives null.
 */
val Activity.askNumTv: TextView get() = findViewById(R.id.askNumTv)!!
val Activity.askTv: TextView get() = findViewById(R.id.askTv)!!
val Activity.emptyLayout: EmptyLayoutView get() = findViewById(R.id.emptyLayout)!!
val Activity.evaluateLayout: LinearLayout get() = findViewById(R.id.evaluateLayout)!!
val Activity.evaluateNumTv: TextView get() = findViewById(R.id.evaluateNumTv)!!
val Activity.evaluateRecycler: RecyclerView get() = findViewById(R.id.evaluateRecycler)!!
val Activity.goodNumTv: TextView get() = findViewById(R.id.goodNumTv)!!
val Activity.goodRatioTv: TextView get() = findViewById(R.id.goodRatioTv)!!
val Activity.goodSubjectTv: TextView get() = findViewById(R.id.goodSubjectTv)!!
val Activity.headIv: ImageView get() = findViewById(R.id.headIv)!!
val Activity.likeIv: ImageView get() = findViewById(R.id.likeIv)!!
val Activity.nameTv: TextView get() = findViewById(R.id.nameTv)!!
val Activity.ratingBar: RatingBar get() = findViewById(R.id.ratingBar)!!
val Activity.recommendRecycler: RecyclerView get() = findViewById(R.id.recommendRecycler)!!
val Activity.refreshLayout: SmartRefreshLayout get() = findViewById(R.id.refreshLayout)!!
val Activity.rewardAskNumTv: TextView get() = findViewById(R.id.rewardAskNumTv)!!
val Activity.rewardLikeNumTv: TextView get() = findViewById(R.id.rewardLikeNumTv)!!
