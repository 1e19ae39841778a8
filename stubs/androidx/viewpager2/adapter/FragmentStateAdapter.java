// Stand-in for androidx.viewpager2.adapter.FragmentStateAdapter (AndroidX viewpager2): a
// RecyclerView.Adapter whose pages are fragments. Each page is a frame with its own view id; when
// it is bound, the fragment from createFragment(position) is added into that frame through the
// FragmentManager, and removed again when the page is recycled.
package androidx.viewpager2.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * Unlike the AndroidX class, it saves no fragment state. A recycled page's fragment is removed
 * without saving its state, and nothing is kept across configuration changes.
 */
public abstract class FragmentStateAdapter extends RecyclerView.Adapter<FragmentStateAdapter.FragmentViewHolder> {

    public static final class FragmentViewHolder extends RecyclerView.ViewHolder {
        Fragment fragment;

        FragmentViewHolder(FrameLayout container) {
            super(container);
        }

    }

    private final FragmentManager fragmentManager;
    private final Lifecycle lifecycle;
    private final HashMap<Long, Fragment> fragments = new HashMap<>();

    public FragmentStateAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager(), activity.getLifecycle());
    }

    public FragmentStateAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager(), fragment.getLifecycle());
    }

    /**
     * The lifecycle is kept but never observed here, while AndroidX watches it to time fragment
     * transactions and clean up pages.
     */
    public FragmentStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        this.fragmentManager = fragmentManager;
        this.lifecycle = lifecycle;
        super.setHasStableIds(true);
    }

    public abstract Fragment createFragment(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setSaveEnabled(false);
        return new FragmentViewHolder(container);
    }

    @Override
    public final void onBindViewHolder(FragmentViewHolder holder, int position) {
        removeFragment(holder);
        long id = getItemId(position);
        Fragment fragment = fragments.get(id);
        if (fragment == null || fragment.isAdded()) {
            fragment = createFragment(position);
            fragments.put(id, fragment);
        }
        holder.fragment = fragment;
        if (holder.itemView.isAttachedToWindow()) {
            // Every fragment added here can reach RESUMED, while AndroidX caps every page except
            // the current one at STARTED.
            fragmentManager.beginTransaction().add(holder.itemView.getId(), fragment, "f" + id).commitNow();
        } else {
            final Fragment f = fragment;
            holder.itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (holder.fragment == f && !f.isAdded()) {
                        fragmentManager.beginTransaction().add(v.getId(), f, "f" + id).commitNow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    @Override
    public final void onViewRecycled(FragmentViewHolder holder) {
        removeFragment(holder);
    }

    private void removeFragment(FragmentViewHolder holder) {
        if (holder.fragment != null && holder.fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(holder.fragment).commitNow();
        }
        holder.fragment = null;
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        throw new UnsupportedOperationException("Stable Ids are required for the adapter to function properly");
    }
}
