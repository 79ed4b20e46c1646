/*
 * Shows a category list that has an extra Favorites row fixed at position 0, followed by one row
 * per element of the list given to the constructor. Each row above 0 shows the category one place
 * earlier in the list; its name and ids come from a Live or a Movie, and a click reports them
 * through AdapterEvents.onCategoryClick, while the Favorites row reports FAV for both ids.
 * selectedPos decides which row is bound with the selected background. lastPressed remembers the
 * highlighted view so that a click can return it to the normal selector before highlighting the
 * clicked row.
 */
package ultra.com.androidteam.ultraiptv.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.RealmObject;

import java.util.List;

import ultra.com.androidteam.ultraiptv.R;
import ultra.com.androidteam.ultraiptv.api.models.Live;
import ultra.com.androidteam.ultraiptv.api.models.Movie;
import ultra.com.androidteam.ultraiptv.interfaces.AdapterEvents;

public class PackagesList extends RecyclerView.Adapter<PackagesList.MyHolder> {
    final int sdk = Build.VERSION.SDK_INT;
    /**
     * Each element must be a Live or a Movie: binding casts any element that is not a Live to
     * Movie, which throws for other types.
     */
    private List<RealmObject> categories;
    private AdapterEvents adapterEvents;
    private Context mContext;
    private final LayoutInflater mLayout;
    /**
     * Row position shown as selected, where the Favorites row counts as 0.
     */
    private int selectedPos;
    /**
     * Highlighted view, set by binding the selected row or by a click; while it is null, a click
     * has no previous row to reset.
     */
    private View lastPressed = null;

    /**
     * categories is typed Object and cast to a list here, so an argument that is not a List fails
     * at once with ClassCastException, while its elements are checked only when rows are bound.
     */
    public PackagesList(Context context, Object categories, AdapterEvents adapterEvents, int selected) {
        this.mContext = context;
        this.categories = (List<RealmObject>) categories;
        this.adapterEvents = adapterEvents;
        this.selectedPos = selected;
        this.mLayout = LayoutInflater.from(mContext);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder myholder;
        View view = null;
        view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.package_row, parent, false);
        myholder = new MyHolder(view);
        return myholder;
    }

    /**
     * Uses the row position as the id, so a category's id changes when rows are inserted or
     * removed before it.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // The background is set on every bind, and the else branch resets it, because a recycled
        // view keeps the background it had in its earlier row.
        if (position == selectedPos) {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                holder.itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_tab_selected));
            } else {
                holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.btn_tab_selected));
            }
            lastPressed = holder.itemView;
        } else {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                holder.itemView.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.selector));
            } else {
                holder.itemView.setBackground(mContext.getResources()
                        .getDrawable(R.drawable.selector));
            }
        }

        // Position 0 is not backed by the list; it is the Favorites row, and its label comes from
        // a string resource.
        if (position == 0) {
            holder.txtName.setText(R.string.favorite);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lastPressed != null) {
                        // Clears the old background before the selector drawable is applied.
                        lastPressed.setBackgroundResource(0);
                        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                            lastPressed.setBackgroundDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.selector));
                        } else {
                            lastPressed.setBackground(mContext.getResources()
                                    .getDrawable(R.drawable.selector));
                        }
                    }
                    // Records the position this row was bound with, and the same value goes to the
                    // callback.
                    selectedPos = position;

                    // Favorites has no category object, so it passes the literal FAV as both the
                    // category id and the parent id, and always true as the last argument.
                    adapterEvents.onCategoryClick(position, "FAV", "FAV", true);
                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_tab_selected));
                    } else {
                        holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.btn_tab_selected));
                    }
                    lastPressed = holder.itemView;
                }
            });

        } else {
            // Shifts by one to skip the Favorites row: position 1 maps to element 0 and position 3
            // to element 2.
            if (categories.get(position - 1) instanceof Live) {
                final Live live = (Live) categories.get(position - 1);
                holder.txtName.setText(live.getCategory_name());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lastPressed != null) {
                            lastPressed.setBackgroundResource(0);
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                lastPressed.setBackgroundDrawable(mContext.getResources()
                                        .getDrawable(R.drawable.selector));
                            } else {
                                lastPressed.setBackground(mContext.getResources()
                                        .getDrawable(R.drawable.selector));
                            }
                        }
                        selectedPos = position;

                        // Reports the row position with this category's id and parent id.
                        adapterEvents.onCategoryClick(position, live.getCategory_id(), live.getParent_id(), true);
                        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_tab_selected));
                        } else {
                            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.btn_tab_selected));
                        }
                        lastPressed = holder.itemView;
                    }
                });
            } else {
                // Any element that is not a Live is treated as a Movie.
                final Movie movie = (Movie) categories.get(position - 1);
                holder.txtName.setText(movie.getCategory_name());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lastPressed != null) {
                            lastPressed.setBackgroundResource(0);
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                lastPressed.setBackgroundDrawable(mContext.getResources()
                                        .getDrawable(R.drawable.selector));
                            } else {
                                lastPressed.setBackground(mContext.getResources()
                                        .getDrawable(R.drawable.selector));
                            }
                        }
                        // Same steps as the Live branch: reset the old row, record the position,
                        // tell the listener, then highlight and remember this row.
                        selectedPos = position;

                        adapterEvents.onCategoryClick(position, movie.getCategory_id(), movie.getParent_id(), true);
                        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_tab_selected));
                        } else {
                            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.btn_tab_selected));
                        }
                        lastPressed = holder.itemView;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for Favorites: an empty list still gives 1 row, and a list of 5 gives 6.
        return this.categories.size() + 1;
    }


    /**
     * Keeps the name view of a package_row so that binding sets text without looking it up again.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView txtName;

        public MyHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
        }
    }

}
