/*
 * Declares typed view lookups by resource id, one per common widget or layout class, so callers
 * get the concrete type without a cast. The generic view method lets the type the caller assigns
 * to decide the return type.
 */
package per.xjx.xand.core.interfaces;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public interface IFindView {

    FrameLayout frameLayout(@IdRes int id);

    RelativeLayout relativeLayout(@IdRes int id);

    LinearLayout linearLayout(@IdRes int id);

    ScrollView scrollView(@IdRes int id);

    ListView listView(@IdRes int id);

    ImageView imageView(@IdRes int id);

    Button button(@IdRes int id);

    EditText editText(@IdRes int id);

    TextView textView(@IdRes int id);

    <T extends View> T view(@IdRes int id);
}
