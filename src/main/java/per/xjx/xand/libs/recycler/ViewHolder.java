/*
 * A plain RecyclerView holder that wraps the item view and adds nothing.
 */
package per.xjx.xand.libs.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
