/*
 * Shows a list of Session objects as cards in a RecyclerView and hands each tapped card's session
 * to a listener given at construction. ListAdapter diffs every submitted list with DIFF_CALLBACK:
 * items are matched by id, and a matched card is rebound only when its name, category or total
 * duration changed. Each ViewHolder looks up the card's views once. On every bind it fills in the
 * name, the localized category, a rounded minute count taken from the trimmed session, and a
 * category colour used for both the accent strip and the duration text.
 */
package com.renletro.app.ui.home;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.renletro.app.R;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.SessionCategory;
import com.renletro.app.domain.engine.session.SessionTrimmer;

import java.util.Objects;

/**
 * SessionAdapter: RecyclerView adapter for sessions list.
 * Uses DiffUtil for smooth animations.
 */
public class SessionAdapter extends ListAdapter<Session, SessionAdapter.ViewHolder> {

    /**
     * Receives the Session shown on the tapped card; it is called from the click listener that
     * bind sets on the item view.
     */
    public interface OnSessionClickListener {
        void onSessionClick(Session session);
    }

    /**
     * One listener serves every card; it is passed in on each bind instead of being kept by the
     * holders.
     */
    private final OnSessionClickListener listener;

    public SessionAdapter(OnSessionClickListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    private static final DiffUtil.ItemCallback<Session> DIFF_CALLBACK = new DiffUtil.ItemCallback<Session>() {
        @Override
        public boolean areItemsTheSame(@NonNull Session oldItem, @NonNull Session newItem) {
            // A session with a null id never matches any item, so DiffUtil treats it as removed
            // and inserted again rather than updated in place.
            return oldItem.getId() != null && oldItem.getId().equals(newItem.getId());
        }

        // When ids match, a change to any field not compared here does not rebind the card.
        @Override
        public boolean areContentsTheSame(@NonNull Session oldItem, @NonNull Session newItem) {
            // Compares what a card shows: name, category and duration.
            return Objects.equals(oldItem.getName(), newItem.getName())
                    && oldItem.getCategory() == newItem.getCategory()
                    && oldItem.getTotalDuration() == newItem.getTotalDuration();
        }
    };

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the layout params from the XML apply, and attachToRoot is false
        // because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_session_card, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItem reads from the list most recently submitted and diffed.
        holder.bind(getItem(position), listener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final View      accentStrip;
        private final TextView  tvName;
        private final TextView  tvCategory;
        private final TextView  tvDuration;

        ViewHolder(@NonNull View v) {
            super(v);
            // These lookups run once per holder, so recycled holders skip findViewById on every
            // bind.
            accentStrip = v.findViewById(R.id.card_accent_strip);
            tvName      = v.findViewById(R.id.tv_session_name);
            tvCategory  = v.findViewById(R.id.tv_session_category);
            tvDuration  = v.findViewById(R.id.tv_session_duration);
        }

        void bind(Session session, OnSessionClickListener listener) {
            tvName.setText(session.getName());
            // The category must be non-null here, because getLocalizedName is called on it
            // directly.
            tvCategory.setText(session.getCategory().getLocalizedName());

            // Duration in whole minutes (at least 1), based on the trimmed session when available
            Session trimmed = SessionTrimmer.trim(session, 5);
            // SessionTrimmer.trim may return null; in that case the untrimmed duration is used.
            int totalSeconds = (trimmed != null) ? trimmed.getTotalDuration() : session.getTotalDuration();
            // Rounds to the nearest minute with a floor of 1. For example, 149 s gives 2.48, which
            // rounds to 2, while 29 s or 0 s rounds to 0 and is raised to 1.
            int minutes = Math.max(1, (int) Math.round(totalSeconds / 60.0));
            tvDuration.setText(minutes + " min");

            // Colour accent by category
            int color = categoryColor(session.getCategory());
            // A tint colours the existing background drawable, so its shape from the layout is
            // kept.
            accentStrip.setBackgroundTintList(ColorStateList.valueOf(color));
            tvDuration.setTextColor(color);

            // The listener is set again on each bind, so a recycled holder reports the session it
            // now shows, not an earlier one.
            itemView.setOnClickListener(v -> listener.onSessionClick(session));
        }

        /**
         * A null category and any category not listed get the same colour as MORNING.
         */
        private int categoryColor(SessionCategory cat) {
            if (cat == null) return Color.parseColor("#FF8C42");
            switch (cat) {
                case MORNING: return Color.parseColor("#FF8C42"); // warm orange
                case BACK:    return Color.parseColor("#6C63FF"); // violet/indigo
                case OFFICE:  return Color.parseColor("#38B2AC"); // teal/cyan
                case RELAX:   return Color.parseColor("#4A69BD"); // deep blue
                default:      return Color.parseColor("#FF8C42"); // warm orange (fallback)
            }
        }
    }
}
