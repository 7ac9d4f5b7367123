/*
 * Builds the app's dialogs on Dialog, with the system title removed in the constructor. progress
 * shows a bare ProgressBar at once and returns the dialog so the caller can dismiss it. Builder
 * collects a title resource and a string-array resource with a click listener. create inflates
 * custom_dialog, fills its title and list and wires the list clicks, but does not show the dialog.
 */
package com.talromex.mway.xjmusic.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talromex.mway.xjmusic.adapter.NameListAdapter;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.Arrays;

/**
 * The app's dialog without a system title: a spinning progress dialog, or a titled list of items
 * made by the Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Android requires window features to be set before content, and both factories set
        // content only after the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shows and returns a progress dialog; the caller dismisses it when its task ends.
     */
    public static CustomDialog progress(Context context, boolean cancelable,
            DialogInterface.OnCancelListener listener) {
        CustomDialog dialog = new CustomDialog(context);
        // The progress dialog has no text and no layout file, only the spinner.
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        // The listener runs only when the dialog is cancelled, not on a plain dismiss.
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }

    public static class Builder {
        private final Context context;
        /**
         * Zero means unset, and create then leaves the layout's title text as it is.
         */
        private int titleId;
        /**
         * Zero leaves the list without an adapter, so it stays empty.
         */
        private int itemsId;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            this.itemsId = itemsId;
            this.listener = listener;
            return this;
        }

        /**
         * A tapped item closes the dialog, then reaches the listener with its index.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            TextView title = (TextView) view.findViewById(R.id.text_dialogTitle);
            if (titleId != 0) {
                title.setText(titleId);
            }
            ListView list = (ListView) view.findViewById(R.id.list_dialogItems);
            if (itemsId != 0) {
                // The array's order sets the index that a tapped item reports to the listener.
                String[] items = context.getResources().getStringArray(itemsId);
                list.setAdapter(new NameListAdapter(context, Arrays.asList(items)));
            }
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Dismissing first lets the listener show another dialog without this one
                    // still on screen.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, position);
                    }
                }
            });
            TypefaceUtils.applyFontByLocale(context, view);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
