/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout layout_my_like_teacher
 * (kotlinx.android.synthetic.main.layout_my_like_teacher.*): each property looks its view up by id in the fragment's view.
 */
package kotlinx.android.synthetic.main.layout_my_like_teacher

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zero.xbzx.R
import com.zero.xbzx.widget.EmptyLayoutView

/**
 * Without a fragment view requireView() throws IllegalStateException and a missing id throws
 * NullPointerException, where the plugin returns null; every access searches anew.
 */
val Fragment.emptyLayout: EmptyLayoutView get() = requireView().findViewById(R.id.emptyLayout)!!
val Fragment.headIv: ImageView get() = requireView().findViewById(R.id.headIv)!!
val Fragment.myLikeLayout: LinearLayout get() = requireView().findViewById(R.id.myLikeLayout)!!
val Fragment.myLikeRecycler: RecyclerView get() = requireView().findViewById(R.id.myLikeRecycler)!!
val Fragment.nameTv: TextView get() = requireView().findViewById(R.id.nameTv)!!
val Fragment.openLayout: LinearLayout get() = requireView().findViewById(R.id.openLayout)!!
val Fragment.openSwitch: Switch get() = requireView().findViewById(R.id.openSwitch)!!
val Fragment.recommendLayout: LinearLayout get() = requireView().findViewById(R.id.recommendLayout)!!
val Fragment.recommendRecycler: RecyclerView get() = requireView().findViewById(R.id.recommendRecycler)!!
val Fragment.refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)!!
val Fragment.unLikeHintLayout: LinearLayout get() = requireView().findViewById(R.id.unLikeHintLayout)!!
