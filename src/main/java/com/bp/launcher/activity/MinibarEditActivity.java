/*
 * Lets the user choose which minibar items are shown and in what order, using a draggable list of
 * checkbox rows and an on/off switch. Rows start from the saved selection, and the checkbox and
 * drag handlers change the adapter's items in place. onPause writes the ids of the checked rows,
 * in their current order, back to LauncherPrefs. The switch is saved as soon as it changes, and
 * the home activity's minibar is updated at that moment.
 */
package com.bp.launcher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.BpApplication;
import com.bp.engine.util.LauncherPrefs;
import com.bp.launcher.util.MinibarItems;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter_extensions.drag.ItemTouchCallback;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

public class MinibarEditActivity extends ThemeActivity implements ItemTouchCallback {
    Toolbar toolbar;
    SwitchCompat enableSwitch;
    RecyclerView recyclerView;

    private FastItemAdapter<Item> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minibar_edit);
        toolbar = findViewById(R.id.toolbar);
        enableSwitch = findViewById(R.id.enableSwitch);
        recyclerView = findViewById(R.id.recyclerView);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);

        }
        setTitle(R.string.minibar);

        adapter = new FastItemAdapter<Item>();
        // The drag callback reports moves to itemTouchOnMove on this activity.
        SimpleDragCallback touchCallback = new SimpleDragCallback(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback); // For Drag
        touchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ArrayList<MinibarItems.MinibarItem> minibarItems = LauncherPrefs.getInstance().getMinibarItems();

        // One row is added for every entry in the item list: the saved entries first, checked and
        // in their saved order, then the others, unchecked.
        ArrayList<MinibarItems.MinibarItem> rows = new ArrayList<MinibarItems.MinibarItem>(minibarItems);
        for (MinibarItems.MinibarItem minibarItem : MinibarItems.allItems) {
            if (!rows.contains(minibarItem)) {
                rows.add(minibarItem);
            }
        }
        for (MinibarItems.MinibarItem minibarItem : rows) {
            boolean enabled = minibarItems.contains(minibarItem);
            adapter.add(new Item(minibarItem, enabled));
        }

        // The label follows the switch state, both here and in the listener below.
        boolean checked = LauncherPrefs.getInstance().isMinibarEnabled();
        enableSwitch.setChecked(checked);
        enableSwitch.setText(checked ? R.string.on : R.string.off);
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                compoundButton.setText(isChecked ? R.string.on : R.string.off);
                LauncherPrefs.getInstance().setMinibarEnabled(isChecked);
                // The home activity may not exist, so the minibar is updated only when it does.
                if (BpApplication.getHomeActivity() != null) {
                    BpApplication.getHomeActivity().updateMinibar();
                }
            }
        });

        // The result is always OK, whether or not anything was changed.
        setResult(RESULT_OK);
    }

    /**
     * Saves on every pause, keeping only checked rows in display order. For example, saved [A, C]
     * with all items [A, B, C] gives rows A, C, B; checking B and dragging it to the top saves [B,
     * A, C]. Unchecked rows are not saved, so they come back at the end next time.
     */
    @Override
    protected void onPause() {
        ArrayList<String> minibarItems = new ArrayList<String>();
        for (Item item : adapter.getAdapterItems()) {
            if (item.enabled) {
                minibarItems.add(item.minibarItem.id.toString());
            }
        }
        LauncherPrefs.getInstance().setMinibarItems(minibarItems);
        super.onPause();
    }

    @Override
    protected void onStop() {
        HomeActivity.activityHolder.refresh();
        super.onStop();
    }

    /**
     * Swaps the two entries in the adapter's own list so that onPause reads the order shown on
     * screen; returning true accepts the move.
     */
    @Override
    public boolean itemTouchOnMove(int oldPosition, int newPosition) {
        Collections.swap(adapter.getAdapterItems(), oldPosition, newPosition);
        adapter.notifyAdapterItemMoved(oldPosition, newPosition);
        return true;
    }

    /**
     * Nothing is needed on drop, because the order was already updated during the move.
     */
    @Override
    public void itemTouchDropped(int position, int direction) {
    }

    /**
     * One row of the list: the minibar item it shows and whether it is checked. The row's checkbox
     * changes enabled, and onPause reads it.
     */
    static public class Item extends AbstractItem<Item, Item.ViewHolder> {
        public final MinibarItems.MinibarItem minibarItem;
        public boolean enabled;

        public Item(MinibarItems.MinibarItem minibarItem, boolean enabled) {
            this.minibarItem = minibarItem;
            this.enabled = enabled;
        }

        @Override
        public int getType() {
            // Every row uses the same layout, so a single view type is enough.
            return 0;
        }

        @Override
        public void bindView(MinibarEditActivity.Item.ViewHolder holder, List payloads) {
            holder.titleView.setText(minibarItem.title);
            holder.subtitleView.setText(minibarItem.summary);
            holder.iconView.setImageResource(minibarItem.icon);
            // The old listener is removed before setChecked because a recycled holder still
            // carries the listener of the item it last showed. That listener would otherwise
            // receive this item's state.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(enabled);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    enabled = isChecked;
                }
            });
            super.bindView(holder, payloads);
        }

        @Override
        public MinibarEditActivity.Item.ViewHolder getViewHolder(View view) {
            return new MinibarEditActivity.Item.ViewHolder(view);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_edit_minibar;
        }


        public static class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView subtitleView;
            ImageView iconView;
            CheckBox checkBox;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv);
                subtitleView = itemView.findViewById(R.id.tv2);
                iconView = itemView.findViewById(R.id.iv);
                checkBox = itemView.findViewById(R.id.cb);
            }
        }
    }
}
