/*
 * Binds Session objects to the same card layout, with styling taken from the app-wide
 * ThemeManager. Diffing matches items by id and rebinds a matched card only when its name differs.
 * On every bind the holder sets the name, the duration in whole minutes and the enum name of the
 * category. It then switches the ThemeManager to that category's mode before reading the card
 * gradient, the text colour and the text styles, so those reads depend on that order.
 */
package com.renletro.app.ui.home;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.renletro.app.R;
import com.renletro.app.SunriseApp;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.theme.ThemeManager;

public class SessionCardAdapter extends ListAdapter<Session, SessionCardAdapter.ViewHolder> {

    /**
     * Receives the Session whose card was tapped.
     */
    public interface OnSessionClickListener {
        void onSessionClick(Session session);
    }

    private final OnSessionClickListener listener;

    public SessionCardAdapter(OnSessionClickListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    private static final DiffUtil.ItemCallback<Session> DIFF_CALLBACK =
        new DiffUtil.ItemCallback<Session>() {
            @Override
            public boolean areItemsTheSame(@NonNull Session oldItem, @NonNull Session newItem) {
                // Items are matched purely by id.
                return oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull Session oldItem, @NonNull Session newItem) {
                // Only id and name are compared, so a change in duration or category alone does
                // not rebind a matched card.
                return oldItem.getId().equals(newItem.getId()) &&
                       oldItem.getName().equals(newItem.getName());
            }
        };

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_session_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Session session = getItem(position);
        // The manager is fetched from the application on every bind, and this cast requires the
        // application class to be SunriseApp.
        ThemeManager themeManager = ((SunriseApp) holder.itemView.getContext().getApplicationContext())
                .getAppContainer().themeManager;
        holder.bind(session, listener, themeManager);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvDuration;
        private final TextView tvCategory;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName     = itemView.findViewById(R.id.tv_session_name);
            tvDuration = itemView.findViewById(R.id.tv_session_duration);
            tvCategory = itemView.findViewById(R.id.tv_session_category);
        }

        void bind(Session session, OnSessionClickListener listener, ThemeManager themeManager) {
            tvName.setText(session.getName());

            // Duration: convert seconds to minutes for display
            int minutes = session.getTotalDuration() / 60;
            tvDuration.setText(minutes + " min");

            // name() gives the enum constant's identifier, not a localized label.
            tvCategory.setText(session.getCategory().name());

            // Apply category-specific gradient and styling
            themeManager.setMode(session.getCategory().name());
            // Converts 24dp to pixels. At density 2.0 the radius is 48 px.
            float radiusPx = itemView.getContext().getResources().getDisplayMetrics().density * 24; // 24dp
            GradientDrawable gradient = themeManager.getCardGradient(radiusPx);
            // The gradient replaces the whole item background, including whatever the layout set.
            itemView.setBackground(gradient);

            // Apply text colors
            int textColor = themeManager.getTextOnBackgroundColor();
            // All three texts get the same colour, which the theme supplies for text on its
            // background.
            tvName.setTextColor(textColor);
            tvCategory.setTextColor(textColor);
            tvDuration.setTextColor(textColor);

            // Apply font
            themeManager.applyTextStyle(tvName, "title");
            // The style role strings "title", "caption" and "body" are passed to ThemeManager as
            // given.
            themeManager.applyTextStyle(tvCategory, "caption");
            themeManager.applyTextStyle(tvDuration, "body");

            // Click handler
            itemView.setOnClickListener(v -> listener.onSessionClick(session));
        }
    }
}
