/*
 * Binds ExpandItem rows into holders whose lower part is an ExpandableLinearLayout, and keeps in
 * expandedStates whether each position is open. On bind, a row's colors, interpolator, open state
 * and arrow angle are restored from that map. A click on the arrow toggles the layout through
 * ToggleClickListener, and RowExpandListener then animates the arrow and writes the new state
 * back. The context saved in onCreateViewHolder is used while binding, which RecyclerView always
 * calls after creating a holder.
 */
package com.evmetec.wxhfds.ui.expand;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.evmetec.wxhfds.R;

import java.util.List;

public class RecyclerViewRecyclerAdapter extends RecyclerView.Adapter {

    private final List<ExpandItem> items;
    private Context context;

    public RecyclerViewRecyclerAdapter(List<ExpandItem> items) {
        this.items = items;
        // Field initializers run before this body, so expandedStates already exists here even
        // though it is declared at the end of the class; positions 0 to size-1 all start open.
        for (int i = 0; i < items.size(); i++) {
            expandedStates.append(i, true);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        final ExpandItem item = items.get(position);

        // Keeps this holder out of the recycling pool, so it is not reused for another position
        // while its listeners hold this position.
        viewHolder.setIsRecyclable(false);

        viewHolder.title.setText(item.title);
        viewHolder.subtitle.setText(item.subtitle);
        viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, item.bgColor));

        viewHolder.expandableLayout.setInRecyclerView(true);
        viewHolder.expandableLayout.setBackgroundColor(ContextCompat.getColor(context, item.expandBgColor));
        viewHolder.expandableLayout.setInterpolator(item.interpolator);
        viewHolder.expandableLayout.setExpanded(expandedStates.get(position));
        viewHolder.expandableLayout.setListener(new RowExpandListener(this,viewHolder,position));
        // 180 degrees marks an open row and 0 a closed one, the same end angles RowExpandListener
        // animates between.
        viewHolder.expandButton.setRotation(expandedStates.get(position) ? 180f : 0f);
        viewHolder.expandButton.setOnClickListener(new ToggleClickListener(this,viewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.recycler_view_list_row, viewGroup, false);
        return new ViewHolder(view);

    }

    /**
     * Builds an unstarted 300 ms linear rotation of target from start to end degrees; the caller
     * starts it.
     */
    public ObjectAnimator createRotationAnimator(final View target, final float start, final float end) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", start, end);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        return animator;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;
        public RelativeLayout expandButton;
        public ExpandableLinearLayout expandableLayout;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.textView);
            subtitle = (TextView) v.findViewById(R.id.textview_expand);
            expandButton = (RelativeLayout) v.findViewById(com.hemai.wxhfds.R.id.button);
            expandableLayout = (ExpandableLinearLayout) v.findViewById(R.id.expandableLayout);
        }
    }

    SparseBooleanArray expandedStates = new SparseBooleanArray();
}
