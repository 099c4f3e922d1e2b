/*
 * RecyclerView adapter that lists POI search results. Each row shows the title with the first
 * match of the keyword in green, a formatted distance with the address, and a check icon on the
 * selected row. A click reads the row's position from its tag, stores it as selectedPosition,
 * rebinds every row and then informs the listener. setItems swaps the whole list and refreshes.
 */
package app.map.search.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltefen.inurse.R;
import com.daltefen.inurse.map.tencent.sdk.TencentSearchBean;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public Context context;
    /**
     * Keeps only the most recently inflated row, not a row per item.
     */
    public View rowView;
    public List<TencentSearchBean.DataBean> items;
    public String keyword;

    public OnItemClickListener listener;

    /**
     * Starts at 0, so the first row shows the check icon before any click.
     */
    public Integer selectedPosition = 0;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public SearchResultAdapter(Context context,List<TencentSearchBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rowView = inflater.inflate(R.layout.item_search_result, parent, false);
        rowView.setOnClickListener(this);
        return new SearchViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return items != null?items.size():0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // With null items getItemCount is already 0, so this is a second guard.
        if (items == null || items.size() <=0) {
            return;
        }
        TencentSearchBean.DataBean poiInfo = items.get(position);

        SearchViewHolder holder = (SearchViewHolder) viewHolder;

        String title = poiInfo.getTitle();

        if (!TextUtils.isEmpty(keyword)) {
            SpannableString s = new SpannableString(title);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#2FC24F"));
            // indexOf is case-sensitive and finds only the first match: title "Park Road Park"
            // with keyword "Park" colours characters 0 to 4 only.
            int matchIndex = title.indexOf(keyword);
            if (matchIndex >= 0) {
                s.setSpan(span, matchIndex, matchIndex + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A keyword that is not found still yields a SpannableString, with no span.
            holder.titleView.setText(s);
        } else {
            holder.titleView.setText(title);
        }
        // A distance of 1500 gives "1.5千米 | " followed by the address.
        holder.addressView.setText(formatDistance(poiInfo.get_distance()) +" | " + poiInfo.getAddress());

        holder.itemView.setOnClickListener(this);
        holder.selectedIcon.setVisibility(position==selectedPosition?View.VISIBLE:View.INVISIBLE);
        // Holders are recycled, so the tag is reset on every bind; onClick reads this position
        // back.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a click leaves the selection unchanged as well.
        if (listener != null) {
            if (v != null && v.getTag() != null) {
                selectedPosition = (Integer)v.getTag();
                // Rebinding every row hides the old check icon and shows the new one.
                notifyDataSetChanged();
                listener.onItemClick(v,(Integer)v.getTag());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;

    }

    public void setItems(List<TencentSearchBean.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<TencentSearchBean.DataBean> getItems() {
        return items;
    }


    public class SearchViewHolder extends
            RecyclerView.ViewHolder {

        public TextView titleView, addressView;
        public ImageView selectedIcon;
        public SearchViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            addressView = itemView.findViewById(R.id.address);
            selectedIcon = itemView.findViewById(R.id.selected);

        }
    }

    /**
     * The test is strictly greater than 1000: 1000 gives "1000米" and 999.6 rounds to "1000米" too.
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    public final String formatDistance(double distance) {
        if (distance > 1000) {
            return String.format("%.1f",distance/1000) +"千米";
        } else {
            return String.format("%.0f",distance) +"米";
        }
    }
}
