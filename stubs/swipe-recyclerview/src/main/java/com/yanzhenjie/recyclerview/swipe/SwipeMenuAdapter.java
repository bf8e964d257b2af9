// Stand-in for the app's merged SwipeMenuRecyclerView (com.yanzhenjie.recyclerview.swipe, 1.0.x-style API with the
// app's two-argument onCompatBindViewHolder): an adapter whose rows are the app's content views, wrapped in a
// SwipeMenuLayout when the SwipeMenuRecyclerView's creator gives them a menu.
package com.yanzhenjie.recyclerview.swipe;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    public abstract void onCompatBindViewHolder(VH holder, int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        VH holder = onCompatCreateViewHolder(content, viewType);
        if (!(parent instanceof SwipeMenuRecyclerView)) return holder;
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
        SwipeMenuCreator creator = recyclerView.getSwipeMenuCreator();
        if (creator == null) return holder;
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        creator.onCreateMenu(left, right, viewType);
        if (left.getMenuItems().isEmpty() && right.getMenuItems().isEmpty()) return holder;
        // The holder was made for the content view; the row RecyclerView lays out is the layout around it.
        SwipeMenuLayout row = new SwipeMenuLayout(parent.getContext(), content, left, right, holder, recyclerView);
        try {
            Field itemView = RecyclerView.ViewHolder.class.getDeclaredField("itemView");
            itemView.setAccessible(true);
            itemView.set(holder, row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onCompatBindViewHolder(holder, position);
    }
}
