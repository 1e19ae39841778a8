/*
 * Shows a YouTube playlist as a list of video cards and loads the playlist lazily. While videos is
 * null the adapter reports a single placeholder item. Binding that item starts a background
 * thread, guarded by loading, which fetches the playlist from the repository and posts it through
 * handler. The handler stores the list on the main thread and refreshes the view, which then shows
 * real video items. Each bound card loads its image with Glide, reveals the badge once the image
 * is ready and opens the video URL when the badge is clicked; on television devices the card also
 * enlarges when it takes focus.
 */
package gallery;

import com.bumptech.glide.request.RequestListener;

import app.config.MediaRepository;
import app.config.VideoSection;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.ezanvakti.R;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.GlideException;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public String playlistId;
    public MediaRepository repository;
    /**
     * Null means not loaded yet and switches the adapter to a single placeholder item of view type
     * 0.
     */
    public ArrayList<VideoSection> videos = null;
    /**
     * Set when the first load thread starts; no code in this class clears it, so this class starts
     * at most one load per adapter.
     */
    public boolean loading = false;
    public boolean compact = false;
    /**
     * Decided in the constructor from UiModeManager; stays false if the service is unavailable.
     */
    public boolean tvMode = false;

    public VideoListAdapter(Context context, String playlistId, MediaRepository repository, ArrayList<VideoSection> videoItems) {
        this.playlistId = playlistId;
        this.context = context;
        this.repository = repository;
        this.videos = videoItems;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null) {
            tvMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        }
    }

    public VideoListAdapter(Context context, String playlistId, MediaRepository repository, ArrayList<VideoSection> videoItems, boolean compact) {
        this.playlistId = playlistId;
        this.context = context;
        this.repository = repository;
        this.videos = videoItems;
        this.compact = compact;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null) {
            tvMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.videos == null) {
            return new PlaceholderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, null, false));
        }

        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item, null, false));
    }

    /**
     * A Handler without a Looper binds to the creating thread, so the adapter must be created on
     * the main thread. Message 0 sets the loaded list and refreshes it there, and exceptions are
     * dropped.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0: {
                        // A null result puts the adapter back into placeholder mode, and because
                        // loading stays true, no new load starts.
                        videos = (ArrayList<VideoSection>) msg.obj;
                        notifyDataSetChanged();
                    }
                    break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * The section's items value is appended as the v query parameter of the watch URL, and
     * ACTION_VIEW lets the system choose the app or browser that opens it.
     */
    private void openVideo(int position, View view) {
        if (tvMode) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v=" + (videos.get(position).items)));
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v=" + (videos.get(position).items)));
            context.startActivity(intent);
        }
    }

    /**
     * Runs the repository call on the calling thread, here the background thread started in
     * onBindViewHolder, and hands the result to handler so the list only changes on the main
     * thread.
     */
    public final void loadVideos() {
        handler.obtainMessage(0, repository.getPlaylistItems(playlistId)).sendToTarget();
    }

    /**
     * Forwards a root click to the thumbnail's own click handling; view is not used.
     */
    public static void playThumbnail(VideoViewHolder viewHolder, View view) {
        viewHolder.thumbnail.performClick();
    }

    /**
     * view must be a CardView. Focus raises elevation to 3, scales by 1.06 (a 200 px card draws at
     * 212 px) and makes it opaque; losing focus restores elevation 1, scale 1 and the starting 0.9
     * alpha.
     */
    public static void applyFocusScale(View view, boolean hasFocus) {
        CardView card = (CardView) view;
        if (hasFocus) {
            card.setElevation(3f);
            view.setScaleX(1.06f);
            view.setScaleY(1.06f);
            view.setAlpha(1.0f);
        } else {
            card.setElevation(1f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setAlpha(0.9f);
        }
    }

    @Override
    public int getItemCount() {
        if (videos == null) {
            return 1;
        }
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (videos == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The check runs on every bind, but only the first bind while videos is null starts a
        // thread.
        if (videos == null && !loading) {
            loading = true;
            new Thread(this::loadVideos).start();
        }

        if (holder.getItemViewType() == 1) {
            final VideoListAdapter.VideoViewHolder viewHolder = (VideoViewHolder) holder;
            // The section's label is the Glide image model. The listener returns false from both
            // callbacks so Glide still sets the result on the thumbnail, and the badge becomes
            // visible only after a successful load.
            com.bumptech.glide.Glide
                    .with(viewHolder.thumbnail)
                    .load((videos.get(position)).label)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.badge.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(viewHolder.thumbnail);

            viewHolder.title.setTag(viewHolder);
            viewHolder.title.setText((videos.get(position)).title);

            // Only the badge opens the video; a click elsewhere on the card is forwarded to the
            // thumbnail.
            viewHolder.badge.setOnClickListener(view -> openVideo(position, view));

            viewHolder.rootView.setOnClickListener(view -> playThumbnail(viewHolder, view));

            if (this.compact) {
                viewHolder.title.setText((videos.get(position)).title);
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

                // The product is truncated. For example, density 2.75 gives 550 px.
                viewHolder.thumbnail.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().density * 200);
            }

            // Focus scaling is attached only on television devices, where the holders are made
            // focusable.
            if (tvMode) {
                viewHolder.rootView.setOnFocusChangeListener((view, hasFocus) -> applyFocusScale(view, hasFocus));
            }
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public TextView title;
        public ImageView badge;


        public VideoViewHolder(final View itemView) {
            super(itemView);
            // On television the card must accept focus for focus changes to fire, and it starts at
            // the 0.9 alpha of the unfocused state.
            if (tvMode) {
                itemView.setFocusable(true);
                itemView.setFocusableInTouchMode(true);
                itemView.setAlpha(0.9f);
            }

            this.rootView = itemView;

            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            title = (TextView) itemView.findViewById(R.id.title);

            badge = (ImageView) itemView.findViewById(R.id.badge);
            badge.setAlpha(0.5f);
        }
    }

    /**
     * Shows the loading layout only; binding it does nothing beyond possibly starting the load.
     */
    public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
