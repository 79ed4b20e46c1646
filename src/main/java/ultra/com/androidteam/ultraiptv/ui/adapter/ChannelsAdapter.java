/*
 * Binds a list of channels to RecyclerView rows, inflating a grid row when the layout flag passed
 * in is 1 and a list row otherwise. Each bind sets the channel name, loads its icon through
 * Picasso, and wires click and long-click handlers that forward to the AdapterEvents callback. One
 * row is highlighted at a time. selectedPos decides which position gets the selected background
 * when bound, and lastPressed holds the highlighted view so that a click can return it to the
 * normal selector before highlighting the clicked row. Binding and the click handlers both read
 * and change these two fields.
 */
package ultra.com.androidteam.ultraiptv.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import ultra.com.androidteam.ultraiptv.R;
import ultra.com.androidteam.ultraiptv.api.models.Channels;
import ultra.com.androidteam.ultraiptv.interfaces.AdapterEvents;

public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.MyHolder> {
    AdapterEvents adapterEvents;
    private Context mContext;
    private List<Channels> available_channels;
    /**
     * Adapter position drawn with the selected background on bind; changed by clicks and by
     * setSelectedPos.
     */
    private int selectedPos;
    /**
     * View last given the selected background, either by binding the selected position or by a
     * click; while it is null, a click has no previous row to reset.
     */
    private View lastPressed = null;
    /**
     * A value of 1 picks the grid row layout and any other value picks the list row; it is also
     * passed on with every long click.
     */
    private final int mWho;
    /**
     * API level read once per adapter to pick between setBackgroundDrawable, below Jelly Bean (API
     * 16), and setBackground, which exists only from that level on.
     */
    final int sdk = Build.VERSION.SDK_INT;

    public ChannelsAdapter(Context context, List<Channels> available_channels, AdapterEvents adapterEvents, int grid, int selected) {
        this.mContext = context;
        this.available_channels = available_channels;
        this.adapterEvents = adapterEvents;
        this.selectedPos = selected;
        this.mWho = grid;
    }

    /**
     * Only stores the value; rows already on screen keep their background until they are bound
     * again.
     */
    public void setSelectedPos(int pos) {
        this.selectedPos = pos;
    }

    @Override
    public ChannelsAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder myholder;
        View view = null;
        // Both branches build the same holder, so each layout must contain txtName and imgIcon
        // views.
        if (mWho == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.channel_row_grid, parent, false);
            myholder = new MyHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.channel_row_list, parent, false);
            myholder = new MyHolder(view);
        }
        return myholder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // The listeners below capture this channel, so a click reports the stream id of the item
        // last bound to this holder.
        final Channels channels = available_channels.get(position);

        holder.txtName.setText(channels.getName());

        // A null or empty icon URL skips loading. The row's pending loads are cancelled and it shows
        // the placeholder instead of the image its recycled ImageView last showed.
        if (channels.getStream_icon() != null && !channels.getStream_icon().isEmpty()) {
            // The first request uses NetworkPolicy.OFFLINE, so Picasso serves the icon only from
            // its caches; if that fails, onError repeats the request without that policy, which
            // lets it fetch over the network. Both requests use the same placeholder, error image
            // and resize.
            Picasso.with(mContext).load(channels.getStream_icon())
                    .placeholder(R.mipmap.channel_laoding)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(256, 265)
                    .error(R.mipmap.channel_laoding)
                    .into(holder.imgIcon, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(mContext).load(channels.getStream_icon())
                                    .placeholder(R.mipmap.channel_laoding)
                                    .resize(256, 265)
                                    .error(R.mipmap.channel_laoding).into(holder.imgIcon);

                        }
                    });
        } else {
            Picasso.with(mContext).cancelRequest(holder.imgIcon);
            holder.imgIcon.setImageResource(R.mipmap.channel_laoding);
        }

        // On click, the old highlighted row goes back to the normal selector, the new position is
        // recorded, the listener is told, then this row is highlighted and remembered. The
        // position is read from getAdapterPosition when the click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastPressed != null) {
                    // Clears the old background before the selector drawable is applied.
                    lastPressed.setBackgroundResource(0);
                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                        lastPressed.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.selector_recycler));
                    } else {
                        lastPressed.setBackground(mContext.getResources()
                                .getDrawable(R.drawable.selector_recycler));
                    }
                }
                selectedPos = holder.getAdapterPosition();
                adapterEvents.onChannelClick(holder.getAdapterPosition(), channels.getStream_id());
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_tab_selected));
                } else {
                    holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.btn_tab_selected));
                }
                lastPressed = holder.itemView;
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                adapterEvents.onChannelLongClick(holder.getAdapterPosition(), mWho, channels);
                // Consumed, so the click listener does not also fire on release.
                return true;
            }
        });

        // The background is set on every bind, and the else branch resets it, because a recycled
        // view keeps whatever background it had in its earlier row.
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
                        .getDrawable(R.drawable.selector_recycler));
            } else {
                holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.selector_recycler));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so its size at each call decides the row count.
        return this.available_channels.size();
    }

    /**
     * Looks up the name and icon views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public ImageView imgIcon;

        public MyHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);

        }
    }

}
