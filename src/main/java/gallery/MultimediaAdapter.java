/*
 * Binds a grid of photo thumbnails in a RecyclerView and opens the chosen photo in a wallpaper
 * fragment. Each holder is built once with a fixed thumbnail width and card padding that depends
 * on compact mode. onBindViewHolder then picks a URL for each item from the offline flag and the
 * item's column, loads it with Glide and attaches a click listener. A click copies the selected id
 * and the whole item list onto the hosting MultimediaActivity before showing the fragment. Null
 * list entries render as empty cells.
 */
package gallery;

import app.config.PhotoItem;
import app.config.WallpaperFragment;

import app.prayer.NetworkUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.multimedia.MultimediaActivity;

import java.util.ArrayList;

public class MultimediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host activity; onThumbnailClick casts it to MultimediaActivity, so any other context fails
     * on click.
     */
    public Context context;
    public ArrayList<PhotoItem> items;
    /**
     * Thumbnail width in pixels, set as the layout width of every holder; the height wraps, so
     * adjustViewBounds keeps the image's aspect ratio.
     */
    public int imageWidth;
    public boolean compactThumbs;
    public boolean offlineMode;

    public MultimediaAdapter(Context context, ArrayList<PhotoItem> items, int imageWidth, boolean compactThumbs, boolean offlineMode) {
        this.items = items;
        this.context = context;
        this.imageWidth = imageWidth;
        this.compactThumbs = compactThumbs;
        this.offlineMode = offlineMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same layout, so viewType is ignored.
        return new ThumbnailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item, null, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;

        thumbnailHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Column within a row of four: position 6 gives column 2 and, in compact mode, the
        // _160x284 suffix, while position 4 gives column 0 and _tb.
        int column = position % 4;

        String fileSize;

        // in compact mode the two middle columns of each row of four use the larger size
        if (this.compactThumbs && (column == 1 || column == 2)) {
            fileSize = "_160x284";
        } else {
            fileSize = "_tb";
        }


        // A null entry clears the recycled holder's previous image and click listener, then
        // returns before loading.
        if (items.get(position) == null) {
            com.bumptech.glide.Glide.with(thumbnailHolder.thumbnail).clear(thumbnailHolder.thumbnail);
            thumbnailHolder.thumbnail.setImageDrawable(null);
            thumbnailHolder.thumbnail.setOnClickListener(null);
            return;
        }


        String imageUrl;

        // Offline URLs use the path prefix and no size suffix, so fileSize only matters online;
        // online, media id 42 at column 1 in compact mode yields the base followed by
        // /thumbnails/42_160x284.jpg.
        if (offlineMode) {
            imageUrl = NetworkUtil.buildSecondaryBase()+NetworkUtil.getPathPrefix() + items.get(position).getMediaId() + ".jpg";
        } else {
            imageUrl = NetworkUtil.buildSecondaryBase() + "/thumbnails/" + items.get(position).getMediaId() + fileSize + ".jpg";
        }


        com.bumptech.glide.Glide
                .with(thumbnailHolder.thumbnail)
                .load(imageUrl)
                .into(thumbnailHolder.thumbnail);


        thumbnailHolder.title.setTag(thumbnailHolder);

        // The listener captures the position at bind time, so the list must be rebound after items
        // change or a click reads the wrong entry.
        thumbnailHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onThumbnailClick(position, view);
            }
        });
    }

    private void onThumbnailClick(int position, View view) {

        //capture the click
        ((MultimediaActivity) context).selectedId = items.get(position).getMediaId();

        ((MultimediaActivity) context).items = items;

        ((MultimediaActivity) context).showFragment(new WallpaperFragment(offlineMode));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView title;
        public View rootView;
        public ImageView badge;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            thumbnail.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, -2));
            thumbnail.setAdjustViewBounds(true);

            // The thumbnail's direct parent must be a CardView; its compat padding is dropped in
            // compact mode.
            CardView cardView = (CardView) thumbnail.getParent();

            //check compact mode for card padding
            cardView.setUseCompatPadding(!compactThumbs);

            title = (TextView) itemView.findViewById(R.id.title);
            title.setVisibility(View.GONE);

            badge = (ImageView) itemView.findViewById(R.id.badge);
            badge.setVisibility(View.GONE);
        }
    }
}
