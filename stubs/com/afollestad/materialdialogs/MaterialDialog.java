// Stand-in for material-dialogs 0.9 (not served for androidx): the Builder with a title and a
// single-choice item list, built on an appcompat AlertDialog. Tapping an item calls the callback and
// closes the dialog (there is no positive button).
package com.afollestad.materialdialogs;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.Collection;

/**
 * material-dialogs 0.9 builds MaterialDialog on its own Dialog subclass and lists items in a
 * RecyclerView. This stub is an AlertDialog holding a ListView, so view lookups in tests see the
 * stub's layout.
 */
public class MaterialDialog extends AlertDialog {
    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        if (builder.title != null) setTitle(builder.title);
        if (builder.items != null) {
            final ListView list = new ListView(builder.context);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<>(builder.context, android.R.layout.simple_list_item_single_choice, builder.items));
            if (builder.selectedIndex >= 0) list.setItemChecked(builder.selectedIndex, true);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    boolean keep = builder.singleChoiceCallback != null
                            && builder.singleChoiceCallback.onSelection(MaterialDialog.this, view, position, builder.items[position]);
                    if (keep) builder.selectedIndex = position;
                    else list.setItemChecked(position, false);
                    if (builder.autoDismiss) dismiss();
                }
            });
            setView(list);
        }
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence[] items;
        protected int selectedIndex = -1;
        protected ListCallbackSingleChoice singleChoiceCallback;
        protected boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder items(int itemsRes) {
            return items(context.getResources().getTextArray(itemsRes));
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder items(Collection<?> collection) {
            CharSequence[] array = new CharSequence[collection.size()];
            int i = 0;
            for (Object o : collection) array[i++] = String.valueOf(o);
            this.items = array;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
